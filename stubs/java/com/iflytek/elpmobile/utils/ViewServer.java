package com.iflytek.elpmobile.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the debugging window server (the HierarchyViewer helper) that BaseActivity
 * registers its windows with. No package of it can be had; it serves nothing and does nothing.
 */
public class ViewServer {

	private static ViewServer sServer;

	public static synchronized ViewServer get(Context context) {
		if (sServer == null) {
			sServer = new ViewServer();
		}
		return sServer;
	}

	public void addWindow(Activity activity) {
	}

	public void removeWindow(Activity activity) {
	}

	public void setFocusedWindow(Activity activity) {
	}
}
