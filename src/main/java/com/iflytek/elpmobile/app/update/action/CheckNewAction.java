/*
 * Checks for a newer app version by sending an HTTP GET to an update endpoint built from global
 * settings, then asks the delegate dialog builder to show the outcome. Once the network task
 * reports Fail or Success, the listener is told the action finished. A failure shows NetworkWeek.
 * A success parses the JSON body and shows HasNew with its "url" field, or AlreayNew. onProcess
 * drops callbacks when the delegate's activity is gone or finishing, or after cancelAction has set
 * the user-cancel flag. The delegate must be an UpdateDialogBuilder, because onProcess casts it.
 */
package com.iflytek.elpmobile.app.update.action;

import android.util.Log;

import com.iflytek.elpmobile.app.common_ui.dialog.AbstractDialogAction;
import com.iflytek.elpmobile.app.update.UpdateDialogBuilder;
import com.iflytek.elpmobile.app.update.UpdateStatus;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.UpdateUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewAction extends AbstractDialogAction implements NetworkStatusListener {
	private TaskHandle mHandle;
	private static final String VERSION_STR = "version";
	private static final String URL_STR = "url";
	private boolean mIsUserCancel = false;
	private static final String TAG = "CheckNewAction";

	/**
	 * 构造函数
	 * @param delegate
	 */
	public CheckNewAction(Object delegate) {
		super(delegate);
	}
	@Override
	public void doAction() {
		HTTPUtils.httpGet(getUpdateUrl(), this);
	}
	// 构造检查更新的地址
	private String getUpdateUrl() {
		// Joins the resource URL, application id and source id; for example "R", "A" and "S" give
		// "R/update/A?src=S".
		return String.format("%s/update/%s?src=%s", BaseGlobalVariables.getResourceUrl(), BaseGlobalVariables.getApplicationId(), BaseGlobalVariables.getSourceId());
	}
	@Override
	public void cancelAction() {
		if (null != mHandle) {
			mHandle.cancelTask();
		}
		// The flag is set even when there is no handle, so every later onProcess callback returns
		// without showing a dialog.
		mIsUserCancel = true;
	}
	@Override
	public void onProcess(TaskInfo info) {
		// 如果对应的Activity已经被销毁，则取消任务
		UpdateDialogBuilder builder = (UpdateDialogBuilder) getDelegate();
		// This check runs before the user-cancel check, so once the activity is gone, each further
		// callback calls cancelAction again.
		if (null == builder.getActivity() || builder.getActivity().isFinishing()) {
			cancelAction();
			Log.v("DialogAction", " CheckNewAction cancelAction()");
			return;
		}
		//用户主动取消
		if (mIsUserCancel) {
			return;
		}
		NetworkStatus status = info.getStatus();
		// 对结果进行分析
		if (NetworkStatus.Fail == status || NetworkStatus.Success == status) {
			// 结束更新
			if (null != mListener) {
				mListener.onActionComplete();
			}
			switch (status) {
			case Fail: // 网络异常
				// 显示更新失败的界面，网络异常
				builder.showDialog(UpdateStatus.NetworkWeek, null);
				break;
			case Success: { // 执行成功，对服务器返回的内容进行分析
				// 判断服务端的返回情况
				UpdateStatus result = UpdateStatus.AlreayNew;
				String url = null;
				String temp = info.getResult();
				if (null != temp) {
					JSONObject json = null;
					try {
						json = new JSONObject(temp);
					} catch (JSONException e) {
						Logging.e("TAG",String.format("check update error!e.getMessage:%s", e.getMessage()));
					}
					// 解析失败时按已是最新版本处理
					if (null != json) {
						String version = json.optString(VERSION_STR);
						if (UpdateUtils.hasNewVersion(version)) {
							result = UpdateStatus.HasNew;
							// optString yields an empty string when the key is absent, so HasNew
							// can be shown with an empty url.
							url = json.optString(URL_STR);
						}
					}
				}
				// 显示更新的界面
				builder.showDialog(result, url);
				break;
			}
			default:
				break;
			}
		}
	}
}
