/*
 * Hosts the personal-info editing screen: the shell inflates its layout and builds a single scene
 * whose start actor is an ActorModify. Messages pass from the shell to the scene and from the
 * scene to that actor. The constructor picks the exit menu from the numeric application id.
 * Activity results go to a CropHelper before the base handling.
 */
package com.iflytek.elpmobile.app.user.userinfo;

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

public class ShellModifyFrame extends BaseShell {
	private SceneModify mStartScene = null; // 修改个人信息场景
	public ShellModifyFrame() {
		super();
		// parseInt throws if the global application id is not a number. Ids other than 1000 and
		// 5000 are not assigned a menu by this constructor.
		int appId = Integer.parseInt(BaseGlobalVariables
				.getApplicationId());

		switch (appId) {
		case 1000:
			mBaseMenu = new DictateExitMenuHandle(this);
			break;
		case 5000:
			mBaseMenu = new ReciteExitMenuHandle(this);
		}
	}

	public class SceneModify extends BaseScene {
		private ActorModify mActorModify = null;
		public SceneModify(BaseShell shell, View view) {
			super(shell);
			mActorModify = new ActorModify(this);
			AttachView(view);
		}

		@Override
		public Boolean isAutoPlay() {
			return false;
		}

		@Override
		public String getSceneName() {
			return this.getClass().getSimpleName();
		}

		@Override
		public BaseActor getStartActor() {
			return mActorModify;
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
			// Binds the actor to the setting_modify_ui part of the attached layout.
			bindView2Actor(mActorModify, R.id.setting_modify_ui);
		}
		
		public boolean handleMessage(Context context, int type, Object msgObj) {
			// Forwards the message to the actor and reports it as not handled.
			mActorModify.handleMessage(context, type, msgObj);
			return false;
		}
	}

	@Override
	public BaseScene getStartScene() {
		// Null until onLoadView has run.
		return mStartScene;
	}

	@Override
	public void onLoadView() {
		View v = BindView(false, R.layout.setting_modify);
		// The scene is created only here, so getStartScene and handleMessage depend on onLoadView
		// having run first.
		mStartScene = new SceneModify(this, v);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		mStartScene.handleMessage(context, what, obj);
		return false;

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        (new CropHelper(this)).handleResult(getContext(), requestCode, resultCode, data, 2109);
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public String getShellName() {
		// Reports the simple class name, so the name follows any rename of the class.
		return getClass().getSimpleName();
	}

	@Override
	public void OnClosed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
