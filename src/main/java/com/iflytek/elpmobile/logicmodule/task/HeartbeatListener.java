/*
 * Keeps a heartbeat loop alive on a HandleTask: each time its task runs, every registered
 * IHeartbeat is called, and on completion a fresh task is queued for the next tick. getInstance
 * seeds the first task only while the handler is not yet running, since initTask is refused after
 * that.
 */
package com.iflytek.elpmobile.logicmodule.task;

import java.util.ArrayList;
import java.util.List;

public class HeartbeatListener implements HandleTask.ITaskListener<Object> {
	private HandleTask mHandleTask = null;
	
	private List<IHeartbeat> mTimerList = new ArrayList<IHeartbeat>();
	
	private HeartbeatListener() {
		
	}
	
	public static HeartbeatListener getInstance(HandleTask handler) {
		HeartbeatListener l = new HeartbeatListener();
		
		if (!handler.isRunning()) {
			Task<Object> task = new Task<Object>(l);
			handler.initTask(task);
		}
		
		return l;
	}
	
	public void addTimerList(List<IHeartbeat> l) {
		mTimerList.clear();
		mTimerList.addAll(l);
	}

	@Override
	public void onPendingTask(HandleTask handler, Object task) {
		mHandleTask = handler;
	}

	@Override
	public void onDoTask(Object task) {
		for (IHeartbeat h : mTimerList) {
			h.heartbeat();			
		}
	}

	@Override
	public void onCompletion(Object task) {
		addTask(mHandleTask);
	}

	private void addTask(HandleTask handler) {
		Task<Object> task = new Task<Object>(this);
		handler.addTask(task);
	}
	
}
