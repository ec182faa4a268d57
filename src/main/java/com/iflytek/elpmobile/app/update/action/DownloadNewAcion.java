/*
 * Downloads the file at the given URL to a fixed path in the temp folder and reports progress to
 * the listener. When the task ends, it shows either the install dialog with that path or an error
 * dialog. doAction first deletes any leftover file at the path, and an exception there goes
 * straight to the failure handling. Each callback and the completion step first check the
 * delegate's activity; if it is gone or finishing, they cancel the download and stop. Connection,
 * net, timeout and URL errors show NetworkWeek, and any other failure reason shows IOError.
 */
package com.iflytek.elpmobile.app.update.action;

import android.util.Log;

import com.iflytek.elpmobile.app.common_ui.dialog.AbstractDialogAction;
import com.iflytek.elpmobile.app.update.UpdateDialogBuilder;
import com.iflytek.elpmobile.app.update.UpdateStatus;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.io.File;

public class DownloadNewAcion extends AbstractDialogAction implements NetworkStatusListener {
	private String mUrl;
	private TaskHandle mHandle;
	/**
	 * Static, so the application id is read once when the class is initialized and every instance
	 * uses that same file name.
	 */
	private static final String TEMP_FILE_NAME = BaseGlobalVariables.getApplicationId();
	private String mFileFullPath;

	public DownloadNewAcion(String url, Object delegate) {
		super(delegate);
		mUrl = url;
		// With temp path "T" and application id "A", the file is written to "T/A".
		mFileFullPath = String.format("%s/%s", BaseGlobalVariables.getELPTempPath(), TEMP_FILE_NAME);
	}
	@Override
	public void doAction() {
		try {
			File file = new File(mFileFullPath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) { // 文件的IO异常，进入到出错阶段
			// Here onComplete runs on the caller's thread; the dialog itself is still posted
			// through runOnUiThread.
			onComplete(NetworkStatus.Fail, NetworkStatusReason.IOError);
			return;
		}
		//执行下载操作
		mHandle = HTTPUtils.download(mUrl, mFileFullPath, this);
	}
	@Override
	public void cancelAction() {
		if (null != mHandle) {
			mHandle.cancelTask();
		}		
	}
	@Override
	public void onProcess(TaskInfo info) {
		if (isActivityFinished()) {
			return;
		}
		if (null != mListener) {
			// Progress is forwarded on every callback, including the final Fail or Success one.
			mListener.onActionProgress(info.getProcess());
		}
		NetworkStatus status = info.getStatus();
		if (NetworkStatus.Fail == status || status == NetworkStatus.Success) {
			onComplete(status, info.getReason());
		}
	}
	// 执行完成以后的操作
	private void onComplete(final NetworkStatus status, final NetworkStatusReason reason) {
		if (isActivityFinished()) {
			return;
		}
		if (null != mListener) {
			mListener.onActionComplete();
		}
		final UpdateDialogBuilder builder = (UpdateDialogBuilder) getDelegate();
		// The download reports on its own thread, so the dialog is shown on the activity's UI thread.
		builder.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (status) {
				case Success: // 成功
					// 弹出安装对话框
					builder.showDialog(UpdateStatus.Install, mFileFullPath);
					break;
				case Fail: // 失败,通过原因进行分析
					// For example, a Timeout reason shows NetworkWeek, while an IOError reason
					// falls through to the IOError dialog.
					if (NetworkStatusReason.ConnectionError != reason && NetworkStatusReason.NetError != reason && NetworkStatusReason.Timeout != reason && NetworkStatusReason.URLError != reason) {
						builder.showDialog(UpdateStatus.IOError, null);
					} else {
						builder.showDialog(UpdateStatus.NetworkWeek, null);
					}
					break;
				default:
					break;
				}
			}
		});
	}
	// 判断Activity是否已经被销毁
	private boolean isActivityFinished() {
		UpdateDialogBuilder builder = (UpdateDialogBuilder) getDelegate();
		// 如果对应的Activity已经被销毁，则取消任务
		if (null == builder.getActivity() || builder.getActivity().isFinishing()) {
			cancelAction();
			Log.v("DialogAction", " DownloadNewAcion cancelAction()");
			return true;
		}
		return false;
	}
}
