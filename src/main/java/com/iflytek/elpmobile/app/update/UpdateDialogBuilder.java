/*
 * Maps each UpdateStatus to a dialog on the held Activity and chains the update steps through
 * button callbacks and recursive showDialog calls. checkConditions picks the starting status:
 * CheckNew when the temp path is writable, a network exists and installs are allowed, and
 * otherwise the first failing condition. CheckNew and Download show progress dialogs that drive a
 * DialogAction built with this builder. The HasNew confirm button moves on to Download with the
 * same param, and a failed install leads to the InstallError message.
 */
package com.iflytek.elpmobile.app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

import com.iflytek.elpmobile.app.common_ui.dialog.DialogAction;
import com.iflytek.elpmobile.app.common_ui.dialog.DoActionProgressBarDialog;
import com.iflytek.elpmobile.app.update.action.CheckNewAction;
import com.iflytek.elpmobile.app.update.action.DownloadNewAcion;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.UpdateUtils;

/**
 * Dialog创建工厂类
 *   
 *
 */
public class UpdateDialogBuilder {

    private static final String NO_ALLOW_STR = "您的设置不允许安装非安卓市场软件,请在设置中选中未知来源勾选框后再试。\r\n点击确定以打开设置页面。";
    private static final String CANCEL_BTN_TEXT = "取消";
    private static final String NETWORK_WEEK_STR = "网络连接不稳定，请稍后再试。";
    private static final String UNKNOWN_ERROR_STR = "发生未知错误。";
    private static final String INSTALL_ERROR_STR = "安装程序发生错误。";
    private static final String IO_ERROR_STR = "读写文件发生错误。";
    private static final String NO_NEW_STR = "当前版本已是最新，无需更新。";
    private static final String NO_NETWORK_STR = "没有网络连接，请接入网络再试。";
    private static final String ISDOWNLOADING_STR = "正在下载，请稍后...";
    private static final String CANT_WRITE_STR = "无法写入文件。";
    private static final String HAVE_NEW_APK_STR = "软件有新的版本，是否进行更新";
    private static final String CHECK_NEW_STR = "正在检查更新，请稍后...";
    private static final String ISDOWNLODING_TITLE_STR = "正在下载";
    private static final String DETERMINE_BTN_TEXT = "确定";
    private static final String ISCHECKING_TITLE_STR = "正在检查更新";

	/**
	 * Context for every dialog and for starting the settings screen. getActivity exposes it to the
	 * actions.
	 */
	private Activity mContext;
	
	public UpdateDialogBuilder(Activity context) {
		mContext = context;
	}
	
	public Activity getActivity() {
		return mContext;
	}
	
	/**
	 * The checks run in the order write access, network, install permission, and only the first
	 * failure is reported. For example, with no network and no write access the result is
	 * CanNotWrite.
	 */
	public UpdateStatus checkConditions() {
		UpdateStatus ret = UpdateStatus.CheckNew;
		if (!UpdateUtils.UpdateCheckUtils.canWriteFile(BaseGlobalVariables.getELPTempPath())) {
			ret = UpdateStatus.CanNotWrite;
		} else if (!UpdateUtils.UpdateCheckUtils.hasNetwork()) {
			ret = UpdateStatus.NoNetwork;
		} else if(!UpdateUtils.UpdateCheckUtils.IsAllowInstal()) {
			ret = UpdateStatus.NotAllowInstall;
		}
		return ret; 
	}

	/**
	 * param carries the download URL for HasNew and Download and the APK path for Install. The
	 * other states ignore it.
	 */
	public void showDialog(UpdateStatus state, final Object param) {
		switch (state) {
		case CheckNew:
			DialogAction ca = new CheckNewAction(this);
			createProgressDialog(ISCHECKING_TITLE_STR, CHECK_NEW_STR, CANCEL_BTN_TEXT, ca, new CloseDialogBtnListener() , ProgressDialog.STYLE_SPINNER,100).show();
			break;
		case HasNew:
			OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Passes the same param on, so the URL given with HasNew becomes the download
					// source.
					showDialog(UpdateStatus.Download, param);
				}
			};
			showMessageDialog(HAVE_NEW_APK_STR, DETERMINE_BTN_TEXT, listener, CANCEL_BTN_TEXT, new CloseDialogBtnListener());
			break;
		case AlreayNew:
		case NoNetwork:
		case CanNotWrite:
		case NetworkWeek:
		case IOError:
		case InstallError:
			showMessageDialog(state);
			break;
		case Download:
			String url = null;
			// Anything that is not a String becomes a null url instead of failing the cast.
			if(param == null) url = null;
			else if(param instanceof String) url = (String) param;
			else url = null;
			DialogAction da = new DownloadNewAcion(url, this);
			DoActionProgressBarDialog dialog = createProgressDialog(ISDOWNLODING_TITLE_STR, ISDOWNLOADING_STR, CANCEL_BTN_TEXT, da, new CloseDialogBtnListener(), ProgressDialog.STYLE_HORIZONTAL,100);
			// Touches outside the dialog don't dismiss the download dialog, but the cancel button
			// still does.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			break;
		case Install:
			// Unlike Download, this cast is unchecked, so a non-String param throws
			// ClassCastException. A null param is passed on to installAPK.
			final String filepath = (String) param;
			boolean isInstall = UpdateUtils.installAPK((String)filepath);
			// Only a false result shows a dialog, and a successful install shows none.
			if (!isInstall) {
				showDialog(UpdateStatus.InstallError, null);
			}
			break;
		case NotAllowInstall:
			listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();//setting
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_SETTINGS);
					// Opens the general settings screen, where the user must find the
					// unknown-sources option.
					mContext.startActivity(intent);
				}
			};
			showMessageDialog(NO_ALLOW_STR, DETERMINE_BTN_TEXT, listener, CANCEL_BTN_TEXT, new CloseDialogBtnListener());
			break;
		default:
			// Every current UpdateStatus constant has a case above, so this branch only matters
			// for constants without one.
			showMessageDialog(UNKNOWN_ERROR_STR, DETERMINE_BTN_TEXT, new CloseDialogBtnListener());
			break;
		}
	}
	
	
	
	private void showMessageDialog(UpdateStatus state) {
		// Any state not listed keeps the unknown-error text. Every branch uses the same confirm
		// button text.
		String text = UNKNOWN_ERROR_STR;
		String buttonText = DETERMINE_BTN_TEXT;
		
		if (state == UpdateStatus.CanNotWrite) {
			text = CANT_WRITE_STR;
			buttonText = DETERMINE_BTN_TEXT;
		} else if (state == UpdateStatus.NoNetwork) {
			text = NO_NETWORK_STR;
			buttonText = DETERMINE_BTN_TEXT;
		} else if (state == UpdateStatus.NetworkWeek) {
			text = NETWORK_WEEK_STR;
			buttonText = DETERMINE_BTN_TEXT;
		} else if (state == UpdateStatus.AlreayNew) {
			text = NO_NEW_STR;
			buttonText = DETERMINE_BTN_TEXT;
		} else if (state == UpdateStatus.IOError) {
			text = IO_ERROR_STR;
			buttonText = DETERMINE_BTN_TEXT;
		} else if (state == UpdateStatus.InstallError) {
			text = INSTALL_ERROR_STR;
			buttonText = DETERMINE_BTN_TEXT;
		}
		
		OnClickListener listener = new CloseDialogBtnListener();
		showMessageDialog(text, buttonText, listener);
	}
	
	private void showMessageDialog(String text, String buttonText, OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(text);
		builder.setPositiveButton(buttonText, listener);
		builder.show();
	}
	
	private void showMessageDialog(String text, String btn1Text, OnClickListener btn1Listener, 
			String btn2Text, OnClickListener btn2Listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(text);
		builder.setPositiveButton(btn1Text, btn1Listener);
		builder.setNegativeButton(btn2Text, btn2Listener);
		builder.show();
	}
	
	private DoActionProgressBarDialog createProgressDialog(String titleString,
			String messageString,String buttonText, DialogAction action, OnClickListener listener, int progressStyle,int max) {
		// The dialog drives the attached action. Progress is measured against max, which both
		// callers set to 100.
		DoActionProgressBarDialog dialog = new DoActionProgressBarDialog(mContext);
		dialog.setAction(action);
		dialog.setProgressStyle(progressStyle);
		dialog.setTitle(titleString);

		dialog.setMax(max);
		dialog.setMessage(messageString);
		// Determinate mode, so the horizontal download bar shows the progress set against max.
		dialog.setIndeterminate(false);
		dialog.setButton(buttonText,listener);
		return dialog;
		
	}
	
	/**
	 * Shared handler for the cancel and confirm buttons that only dismisses the dialog, which ends
	 * the flow at that step.
	 */
	private class CloseDialogBtnListener implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}


}
