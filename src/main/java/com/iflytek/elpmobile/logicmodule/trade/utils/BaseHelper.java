package com.iflytek.elpmobile.logicmodule.trade.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the trade screens.
 */
public class BaseHelper {
	private static ProgressDialog sProgress = null;

	/**
	 * Closes a dialog still showing before it shows the new one.
	 */
	public static void showProgress(Context context, String title, String message,
			boolean indeterminate, boolean cancelable) {
		closeProgress();
		sProgress = ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void closeProgress() {
		if (sProgress != null) {
			if (sProgress.isShowing()) {
				sProgress.dismiss();
			}
			sProgress = null;
		}
	}
}
