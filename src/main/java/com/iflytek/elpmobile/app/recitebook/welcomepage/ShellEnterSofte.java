/*
 * An activity shell that hosts one scene, which in turn hosts ActorEnterSofteWare in the startup
 * layout. onCreate resets Director for this activity and starts the sync service when no data is
 * loaded yet. clickInSoftwareMain opens the book frame and finishes this activity; handler codes
 * 2104 and 2105 lead to the same place. The back key either passes through or restarts the root
 * frame, depending on the loaded data and the app_used flag.
 */
package com.iflytek.elpmobile.app.recitebook.welcomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.ShellBookFrame;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.service.AlarmReceiver;
import com.iflytek.elpmobile.logicmodule.user.controller.MobileUploadEvent;
import com.iflytek.elpmobile.utils.IniUtils;

public class ShellEnterSofte extends BaseShell {
	public class SceneEnterSofte extends BaseScene {
		private BaseActor mStartActor = null;

		/**
		 * The actor is created before the view is attached, so getStartActor returns it from
		 * construction on.
		 */
		public SceneEnterSofte(BaseShell shell, View view) {
			super(shell);
			mStartActor = new ActorEnterSofteWare(this);
			this.AttachView(view);
		}

		public Boolean isAutoPlay() {
			return false;
		}

		public String getSceneName() {
			return getClass().getSimpleName();
		}

		public BaseActor getStartActor() {
			return mStartActor;
		}

		protected void onShowScence() {
		}

		protected void onCloseScence() {
		}

		protected void onInitScence() {
		}

		protected void onReleaseScence() {
		}

		public void onLoadView() {
			// Binds the start actor to the sub-view with this id inside the attached layout.
			bindView2Actor(mStartActor, R.id.enter_softeware_main_actor);
		}

		public void OnCanNext(Boolean canNext) {

		}

		public void OnCanPrevious(Boolean canPrev) {

		}
	}	

	private SceneEnterSofte mStartScene = null;

	@Override
	public void onLoadView() {
		// The scene is built only after the layout has been bound, since it attaches that view.
		View v = BindView(false, R.layout.enter_softeware_main);
		mStartScene = new SceneEnterSofte(this, v);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closing and then initialising again resets Director for this activity.
		Director.getInstance().close();
		Director.getInstance().InitActivity(this);
		AppModule.instace().setMobileApkEvent(new MobileUploadEvent());
		// The sync service starts only when Director has no data loaded.
		if (!Director.getInstance().hasLoadData()) {
			AlarmReceiver.startTaskSyncService(this);
		}
	}

	@Override
	public boolean handleMessage(Context context, int what, Object arg) {
		switch (what) {
		case 2104:
		case 2105:
			clickInSoftwareMain();
			finish();
			break;
		default:
			break;
		}
		// Always returns false, whichever code arrives.
		return false;
	}
	
	public void clickInSoftwareMain() {
		// The guard stops a second launch once this activity is already finishing.
		if (isFinishing()) return;
		Intent jumpmain = new Intent();
		jumpmain.setClass(ShellEnterSofte.this, ShellBookFrame.class);
		startActivityForResult(jumpmain, 0);
		finish();
	}

	@Override
	public void onDestroy() {
		// Tells the mobile event handler that the start actor has ended before the activity is
		// torn down.
		AppModule.instace().getMobileApkEvent()
				.onActorEndMe(mStartScene.getStartActor());
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With data loaded and app_used equal to 1, the key is reported as not handled and
			// super is skipped. Otherwise the root frame is started with CLEAR_TOP, and the key
			// still goes on to super.
			if (Director.getInstance().hasLoadData()
					&& IniUtils.getInt("app_used", 0) == 1) {
				return false;
			} else {
				Intent intent = new Intent();
				intent.setClass(ShellEnterSofte.this, ShellRootFrame.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
