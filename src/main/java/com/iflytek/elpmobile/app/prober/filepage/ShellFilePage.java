package com.iflytek.elpmobile.app.prober.filepage;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellFilePage extends BaseShell {

	// 启动场景
	private SceneFilePage mStartScene = null;

	@Override
	public void onLoadView() {
		View viewFilePage = BindView(false, R.layout.receive_accept_text);

		// Until this runs, getStartScene returns null.
		mStartScene = new SceneFilePage(this, viewFilePage);
	}

	@Override
	public void OnClosed() {
		
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public boolean handleMessage(Context context, int msgId, Object param) {
		// No messages are handled here.
		return false;
	}

	/**
	 * 文件页面场景
	 * 
	 */
	public class SceneFilePage extends BaseScene {

		public SceneFilePage(BaseShell shell, View viewScene) {
			super(shell);

			// The actor must exist before the view is attached, since onLoadView binds it to
			// file_page_main.
			mStartActor = new ActorFilePage(this);
			this.AttachView(viewScene);
		}

		@Override
		protected void onShowScence() {
			
		}

		@Override
		protected void onCloseScence() {
			
		}

		@Override
		protected void onInitScence() {
			
		}

		@Override
		protected void onReleaseScence() {
			
		}

		@Override
		public String getSceneName() {
			// Gives "SceneFilePage".
			return this.getClass().getSimpleName();
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public void OnCanNext(Boolean canSkip) {

		}

		@Override
		public void OnCanPrevious(Boolean canBack) {

		}

		private BaseActor mStartActor = null;

		@Override
		public void onLoadView() {

			this.bindView2Actor(mStartActor, R.id.file_page_main);

		}

		@Override
		public BaseActor getStartActor() {
			return mStartActor;
		}
	}

}
