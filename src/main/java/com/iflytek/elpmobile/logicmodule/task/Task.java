/*
 * Pairs a listener with an optional parameter and forwards HandleTask's three callbacks to it with
 * that parameter; without a listener, each callback does nothing.
 */
package com.iflytek.elpmobile.logicmodule.task;

public class Task<E> {

	private String name = null;
	private HandleTask.ITaskListener<E> mListener = null;
	/**
	 * Stays null unless setParam runs; listeners use null to tell control tasks from work tasks.
	 */
	private E mTaskInfo = null;
	
	public Task(HandleTask.ITaskListener<E> l) {
		mListener = l;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setParam(E e) {
		this.mTaskInfo = e;
	}

	public void onPendingTask(HandleTask handler) {
		if (mListener != null) {
			mListener.onPendingTask(handler, mTaskInfo);
		}
	}

	public void onDoTask() {
		if (mListener != null)
			mListener.onDoTask(mTaskInfo);
	}

	public void onCompletion() {
		if (mListener != null)
			mListener.onCompletion(mTaskInfo);
	}

}
