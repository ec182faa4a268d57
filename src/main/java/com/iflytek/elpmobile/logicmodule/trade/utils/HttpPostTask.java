package com.iflytek.elpmobile.logicmodule.trade.utils;

import com.iflytek.elpmobile.logicmodule.trade.model.IPostCallback;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

/**
 * Form POST of the trade calls: the app's network HttpPostTask, handing the body to the callback
 * once the request has succeeded. Failures are not reported.
 */
public class HttpPostTask extends com.iflytek.elpmobile.utils.network.HttpPostTask {

	public HttpPostTask(String requestUrl, final IPostCallback callback) {
		super(requestUrl, new NetworkStatusListener() {
			@Override
			public void onProcess(TaskInfo info) {
				if (info.getProcess() == 100 && NetworkStatus.Success == info.getStatus()
						&& info.getResult() != null && callback != null) {
					callback.postFinish(info.getResult());
				}
			}
		});
	}
}
