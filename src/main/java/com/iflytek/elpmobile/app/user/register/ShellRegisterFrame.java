/*
 * Hosts the registration screen: the shell inflates the setting_register layout and wraps it in a
 * single SceneRegister whose start actor is an ActorRegister. The shell forwards handled messages
 * down through the scene to that actor. Activity results first go to CropHelper with code 2110,
 * the code ActorRegister.handleMessage reacts to. The exit menu handler is chosen from the global
 * application id.
 */
package com.iflytek.elpmobile.app.user.register;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.common_ui.cropimage.CropHelper;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

public class ShellRegisterFrame extends BaseShell {

	public class SceneRegister extends BaseScene {
		private ActorRegister mActorRegister = null;

		public SceneRegister(BaseShell shell, View view) {
			super(shell);
			// The actor is created in the constructor, so getStartActor and handleMessage have it
			// as soon as the scene exists.
			mActorRegister = new ActorRegister(this);

			AttachView(view);
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public String getSceneName() {

			return getClass().getSimpleName();
		}

		@Override
		public BaseActor getStartActor() {

			return mActorRegister;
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
			// Binds the register actor to the setting_register_ui view inside the layout passed to
			// the constructor.
			bindView2Actor(mActorRegister, R.id.setting_register_ui);
		}

		public boolean handleMessage(Context context, int what, Object obj) {
			mActorRegister.handleMessage(context, what, obj);
			return false;
		}

	}

	private SceneRegister mStartScene = null;

	public ShellRegisterFrame() {
		// parseInt throws NumberFormatException if the application id is not numeric; ids other
		// than 1000 and 5000 leave mBaseMenu unassigned here.
		int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
		switch (appId) {
			case 1000:
				mBaseMenu = new DictateExitMenuHandle(this);
				break;

			case 5000:
				mBaseMenu = new ReciteExitMenuHandle(this);
				break;
		}
	}

	@Override
	public void onLoadView() {
		View v = null;

		v = BindView(false, R.layout.setting_register);

		// The scene is created only here, so handleMessage relies on onLoadView having run first.
		mStartScene = new SceneRegister(this, v);
	}

	@Override
	public BaseScene getStartScene() {
		return mStartScene;
	}

	@Override
	public String getShellName() {

		return getClass().getSimpleName();
	}

	@Override
	public void OnClosed() {
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		mStartScene.handleMessage(context, what, obj);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CropHelper sees the result before the base class does.
		new CropHelper(this).handleResult(getContext(), requestCode, resultCode, data, 2110);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
