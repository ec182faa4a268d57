/*
 * Hosts a single scene built from the study_chioce layout, and that scene owns a single
 * ActorStudyChioce bound to the study_chioce view id. Messages and the back key travel shell to
 * scene to actor. The menu handle is given this shell and the settings shell class. The scene
 * exists only after onLoadView, so handleMessage and onKeyDown rely on the framework loading the
 * view first.
 */
package com.iflytek.elpmobile.app.recitebook.passage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.menu.ReciteDefaultMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellStudyChioce extends BaseShell{

	private ScenceStudyChioce mStartScene = null;

	public ShellStudyChioce() {
		mBaseMenu = new ReciteDefaultMenuHandle(this, ShellSettingFrame.class);
	}
	
	@Override
	public void onLoadView() {
		// The scene is created here, so mStartScene stays null until onLoadView has run.
		View v = BindView(false, R.layout.study_chioce);
		mStartScene = new ScenceStudyChioce(this, v);
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public String getShellName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void OnClosed() {
		
	}

	@Override
	public boolean handleMessage(Context context, int what, Object param) {
		// The incoming context and param are not forwarded: the scene receives this shell's
		// getContext() and null, so only the message code reaches the actor.
		return mStartScene.handleMessage(getContext(), what, null);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch(paramInt){
			// Back is handed to the actor first. super.onKeyDown still runs for every key, so
			// default handling is not suppressed.
			case KeyEvent.KEYCODE_BACK:
				mStartScene.onKeyDown();
				break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	/**
	 * 组件
	 *
	 */
	public class ScenceStudyChioce extends BaseScene{

		private BaseActor mStartActor = null;

		
		public ScenceStudyChioce(BaseShell shell, View view) {
			super(shell);
			
			// The actor exists before AttachView, so onLoadView can bind it to the study_chioce
			// view id.
			mStartActor = new ActorStudyChioce(this);
			
			AttachView(view);
		}

		/**
		 * The cast holds because the constructor always stores an ActorStudyChioce in mStartActor.
		 */
		public void onKeyDown(){
			((ActorStudyChioce)mStartActor).onKeyDown();
		}
		
		@Override
		public BaseActor getStartActor() {
			return mStartActor;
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
		
		
		public boolean handleMessage(Context context, int what, Object param) {
			return ((ActorStudyChioce)mStartActor).handleMessage(getContext(), what, null);
		}

		@Override
		public void onLoadView() {
			bindView2Actor(mStartActor, R.id.study_chioce);
		}
	}

}
