/*
 * Runs as a TimerTask that, on each tick, drains a queue of Task objects and drives each one
 * through its pending, doing and completion callbacks in that order. The queue and the running
 * flag share the queue's lock. Before startTask only initTask accepts tasks; after it only addTask
 * and addTaskList do, and stopTask empties the queue.
 */
package com.iflytek.elpmobile.logicmodule.task;

import java.util.ArrayList;
import java.util.TimerTask;

public class HandleTask extends TimerTask {

	// -------------------------------Public
	// Enum---------------------------------

	public interface ITaskListener<E> {

		void onPendingTask(HandleTask handler, E info);

		void onDoTask(E info);

		void onCompletion(E info);
	}

	public enum TaskType {
		PendingTask, DoingTask, DoneTask, WaitTask,
	}

	// -------------------------------PrivateVariable----------------------------------
	/**
	 * 任务队列
	 */
	private ArrayList<Task<?>> mPendingTask = new ArrayList<Task<?>>();

	private boolean mRunning = false;

	public void startTask() {
		mRunning = true;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void stopTask() {

		synchronized (mPendingTask) {

			mRunning = false;

			mPendingTask.clear();
		}
	}

	public void addTaskList(ArrayList<Task<?>> taskList) {
		synchronized (mPendingTask) {

			if (!mRunning)
				return;

			mPendingTask.addAll(taskList);
		}
	}

	/**
	 * Seeds the queue before startTask; once running, this call is ignored.
	 */
	public void initTask(Task<?> task) {
		synchronized (mPendingTask) {

			if (mRunning)
				return;

			addTask_i(task);
		}
	}

	public void addTask(Task<?> task) {
		synchronized (mPendingTask) {

			if (!mRunning)
				return;

			addTask_i(task);
		}
	}

	private void addTask_i(Task<?> task) {
		synchronized (mPendingTask) {
			mPendingTask.add(task);
		}
	}

	@Override
	public void run() {

		synchronized (mPendingTask) {

			// 把任务队列转移到此副本里面，不干扰外部线程操作队列
			ArrayList<Task<?>> listTask = new ArrayList<Task<?>>();
			// Copying and then clearing means tasks that callbacks add during this loop go into
			// the emptied queue and run on the next tick, not in this pass.
			listTask.addAll(mPendingTask);
			mPendingTask.clear();

			for (Task<?> taskInfo : listTask) {

				// 待运行任务
				taskInfo.onPendingTask(this);

				// 开始执行任务
				taskInfo.onDoTask();

				// 任务执结束
				taskInfo.onCompletion();
			}

			listTask.clear();
		}

	}

}
