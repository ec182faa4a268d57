/*
 * Base for network tasks: it holds the parsed URL, one TaskInfo status record and a listener, and
 * gives subclasses a single locked path, onProcess, for updating and reporting that record. The
 * constructor records Create/OK, or Fail/URLError when the URL cannot be parsed, so later steps
 * can check the status before doing any work. Cancelling only raises a flag that subclass loops
 * must poll.
 */
package com.iflytek.elpmobile.utils.network;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;
import com.iflytek.elpmobile.utils.network.model.Task;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractTask implements TaskHandle, Task{
	private static final String TAG = "AbstractTask";
	
	protected URL mURL;
	protected TaskInfo mNetworkInfo;
	protected NetworkStatusListener mStatusListener;
	/**
	 * Volatile so a cancel set from another thread is seen by the worker loop without taking a
	 * lock.
	 */
	protected volatile boolean mNeedCancel = false;
	
	protected Object mStatusLock = new Object();
	
	protected AbstractTask(String url, NetworkStatusListener statusListener) {
		mStatusListener = statusListener;
		
		NetworkStatus status = NetworkStatus.Create;
		NetworkStatusReason reason = NetworkStatusReason.OK;
		
		try {
			mURL = new URL(url);
		} catch (MalformedURLException e) {
			Logging.e(TAG, String.format("new URL error!e.getMessage:%s",e.getMessage()));
			reason = NetworkStatusReason.URLError;
			status = NetworkStatus.Fail;
		}
		mNetworkInfo = new TaskInfo(System.currentTimeMillis());
		mNetworkInfo.setStatus(status);
		mNetworkInfo.setReason(reason);
	}
	
	/**
	 * Progress is always overwritten, while NotChange leaves status or reason as they were; the
	 * listener is called inside the lock, so reports from a timer thread and a worker thread are
	 * handled one at a time.
	 */
	protected void onProcess(int process, NetworkStatus status, NetworkStatusReason reason) {
		synchronized (mStatusLock) {
			mNetworkInfo.setProcess(process);
			if (NetworkStatus.NotChange != status) {
				mNetworkInfo.setStatus(status);
			}
			if (NetworkStatusReason.NotChange != reason) {
				mNetworkInfo.setReason(reason);
			}
			if(mStatusListener != null) {
				mStatusListener.onProcess(mNetworkInfo);
			}
		}
	}
	
	@Override
	public void cancelTask() {
		// Nothing stops here; the running code ends only when it next checks the flag.
		mNeedCancel = true;
	}
}
