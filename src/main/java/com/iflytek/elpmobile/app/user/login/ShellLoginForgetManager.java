/*
 * Hosts the forgot-password screen. The constructor picks an exit menu from the global application
 * id, and onLoadView inflates the layout and builds the scene. The scene creates
 * ActorForgetPassword and binds it to its view area, and getStartScene returns null until
 * onLoadView has run.
 */
package com.iflytek.elpmobile.app.user.login;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

 public class ShellLoginForgetManager extends BaseShell {

	public ShellLoginForgetManager() {
		// parseInt throws NumberFormatException if the global id is not numeric; ids other than
		// 1000 and 5000 leave mBaseMenu as it was.
		int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
		switch (appId) {
		case 1000:// 词写
			mBaseMenu = new DictateExitMenuHandle(this);
			break;
		case 5000:// 课文朗读
			mBaseMenu = new ReciteExitMenuHandle(this);
			break;
		default:
			break;
		}
	}

	private SceneLoginForget mStartScene = null;

	@Override
	public void OnClosed() {
	}

	@Override
	public void onLoadView() {
		View v = BindView(false, R.layout.setting_login_forget_password);
		mStartScene = new SceneLoginForget(this, v);
	}

	@Override
	public boolean handleMessage(Context from, int what, Object msgBody) {
		return false;
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public String getShellName() {
		return "ShellLoginForgetPwd";
	}

	public class SceneLoginForget extends BaseScene {

		private BaseActor mStartActor = null;

		/**
		 * The actor is created before the view is attached; the scene's onLoadView later binds it
		 * to the setting_login_forget_password_ui area.
		 */
		public SceneLoginForget(BaseShell shell, View view) {
			super(shell);
			mStartActor = new ActorForgetPassword(this);
			AttachView(view);
		}

		@Override
		public String getSceneName() {
			// Returns the runtime simple class name, here SceneLoginForget.
			return this.getClass().getSimpleName();
		}

		@Override
		public BaseActor getStartActor() {
			return mStartActor;
		}

		@Override
		public void OnCanPrevious(Boolean canPrev) {
		}

		@Override
		public void OnCanNext(Boolean canNext) {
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
		public void onLoadView() {
			bindView2Actor(mStartActor,
					R.id.setting_login_forget_password_ui);
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}
	}
}
