package com.iflytek.elpmobile.app.recitebook.welcomepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.elpmobile.app.analytics.AnalyticsHelper;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.user.controller.MobileUploadEvent;

/**
 * Launcher and bottom of the task. It sets the screens' analytics hook (fetched by every
 * BaseShell's onCreate), begins the analytics session and starts the splash, showing nothing
 * itself; every "leave" path starts it again with FLAG_ACTIVITY_CLEAR_TOP, which clears the
 * screens above it and ends the app here.
 */
public class ShellRootFrame extends BaseShell {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppModule.instace().setMobileApkEvent(new MobileUploadEvent());
		super.onCreate(savedInstanceState);
		AnalyticsHelper.getInstance().onStart(this, "ReciteBook");
		Intent intent = new Intent();
		intent.setClass(this, ShellEnterSofte.class);
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public BaseScene getStartScene() {
		return null;
	}

	@Override
	public void OnClosed() {
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}
}
