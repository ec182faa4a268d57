/*
 * Holds one request's progress, status, reason and response text, written by the network task
 * worker and read when the task finishes.
 */
package com.iflytek.elpmobile.utils.network;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

public class TaskInfo {

	private long mStartTime;
	private String mResult;
	private int mProcess;
	private NetworkStatus mNetworkStatus;
	private NetworkStatusReason mNetworkReason;

	public TaskInfo(long startTime) {
		mStartTime = startTime;
	}

	/**
	 * Returns elapsed milliseconds, not the stored start: created with 1000 and read at 4000, it
	 * gives 3000.
	 */
	public long getStartTime() {
		return System.currentTimeMillis() - mStartTime;
	}

	public int getProcess() {
		return mProcess;
	}

	public String getResult() {
		return mResult;
	}

	public NetworkStatus getStatus() {
		return mNetworkStatus;
	}

	public NetworkStatusReason getReason() {
		return mNetworkReason;
	}

	/**
	 * Decided by StringUtils.isEmpty on the stored result.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(mResult);
	}

	public void setResult(String result) {
		mResult = result;
	}

	public void setProcess(int process) {
		mProcess = process;
	}

	public void setStatus(NetworkStatus networkStatus) {
		mNetworkStatus = networkStatus;
	}

	public void setReason(NetworkStatusReason networkReason) {
		mNetworkReason = networkReason;
	}
}
