package com.iflytek.elpmobile.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a simple message dialog.
 */
public class AlertInstance {

	private Context mContext;

	private AlertInstance(Context context) {
		mContext = context;
	}

	public static AlertInstance getAlertInstance(Context context) {
		return new AlertInstance(context);
	}

	/**
	 * An "确定" button always closes the dialog (calling okListener if given); a "取消" button is
	 * added only with a cancelListener.
	 */
	public void showAlert(String title, String msg, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", okListener);
		if (cancelListener != null) {
			builder.setNegativeButton("取消", cancelListener);
		}
		builder.show();
	}
}
