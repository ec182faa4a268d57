/*
 * Drives a polling state machine on a HandleTask that finds audio files and uploads them one at a
 * time. A control task without a parameter steps through PendingTask, DoingTask, DoneTask and
 * WaitTask, and each upload task carries a SpeexInfo and posts it through ISpeexPost. Both kinds
 * of task re-queue work, so the cycle goes on tick after tick. A successful upload is recorded in
 * the database through SpeexHelper.
 */
package com.iflytek.elpmobile.logicmodule.task.speex;

import com.iflytek.elpmobile.logicmodule.task.HandleTask;
import com.iflytek.elpmobile.logicmodule.task.HandleTask.ITaskListener;
import com.iflytek.elpmobile.logicmodule.task.HandleTask.TaskType;
import com.iflytek.elpmobile.logicmodule.task.Task;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.util.ArrayList;
import java.util.List;

public class SpeexTaskListener implements ITaskListener<SpeexInfo> {

	/**
	 * Control ticks to skip after a search finds nothing: with 6, a search that fails at tick 1 is
	 * followed by waits at ticks 2 to 7 and the next search at tick 8.
	 */
	private static final int WAIT_TIMES = 6;

	private int mTimes = 0;
	private TaskType mTaskType = TaskType.PendingTask;
	/**
	 * Files found by the last search that have not yet been queued for upload; they are taken from
	 * the front.
	 */
	private List<SpeexInfo> mPendingList = new ArrayList<SpeexInfo>();
	private HandleTask mHandleTask = null;

	private ISpeexSearch mSpeexSearch = null;
	private ISpeexPost mSpeexPost = null;
	
	private SpeexTaskListener() {
		
	}
	
	/**
	 * Seeds the control task only before startTask, because initTask is refused once the handler
	 * runs.
	 */
	public static SpeexTaskListener getInstance(HandleTask handler) {
		SpeexTaskListener l = new SpeexTaskListener();
		
		if (!handler.isRunning()) {
			Task<SpeexInfo> task = new Task<SpeexInfo>(l);
			handler.initTask(task);
		}
		
		return l;
	}

	public void setSpeexListener(ISpeexSearch l) {
		mSpeexSearch = l;
	}
	
	public void setSpeexPost(ISpeexPost post) {
		mSpeexPost = post;
	}
	
	@Override
	public void onPendingTask(HandleTask handler, SpeexInfo speex) {

		mHandleTask = handler;

		// Upload tasks carry a SpeexInfo and skip the state machine; only the control task
		// advances it.
		if (speex != null)
			return;

		switch (mTaskType) {
		case PendingTask: {
			pendingTask();
		}
			break;
		case DoneTask: {
			doneTask();
		}
			break;
		case WaitTask: {
			waitTask();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDoTask(SpeexInfo speex) {

		if (speex != null) {

			// 马上上传音频给服务器
			httpPostSpeex(speex);
		}

	}

	@Override
	public void onCompletion(SpeexInfo speex) {

		if (speex != null) {

			// After an upload, the control task is queued again so the next tick either queues the
			// next file or finishes the batch.
			addTask(mHandleTask);
		} else {

			switch (mTaskType) {
			case DoingTask: {

				// The control task is not re-queued here; the upload task queued by doingTask
				// re-queues it when done, so uploads and control steps alternate on successive
				// ticks.
				doingTask();

				if (mPendingList.isEmpty()) {

					// Once the last file is queued, DoneTask makes the next control tick switch
					// back to PendingTask for a fresh search.
					mTaskType = TaskType.DoneTask;
				}
			}
				break;
			default: {
				addTask(mHandleTask);
			}
				break;
			}

		}

	}

	private void addSpeexTask(HandleTask handler) {

		// Reached only in DoingTask, which is entered only while the list has entries, so get(0)
		// always finds one.
		SpeexInfo e = mPendingList.get(0);
		Task<SpeexInfo> task = new Task<SpeexInfo>(this);
		task.setParam(e);

		handler.addTask(task);
		mPendingList.remove(e);

		mTaskType = TaskType.DoingTask;
	}

	private void addTask(HandleTask handler) {
		Task<SpeexInfo> task = new Task<SpeexInfo>(this);
		handler.addTask(task);
	}

	private void pendingTask() {

		// 查找所有音频文件
		if (mSpeexSearch != null) {
			List<SpeexInfo> list = mSpeexSearch.searchAudio();

			// 加入待运行列表
			mPendingList.addAll(list);
		}
		
		// 查找不到，等待多久再回来查找
		if (mPendingList.isEmpty()) {
			// Starts the countdown that waitTask decrements on each later control tick.
			mTimes = WAIT_TIMES;
			mTaskType = TaskType.WaitTask;
		}
		else {
			// The same tick's onCompletion then sees DoingTask and queues the first upload at
			// once.
			mTaskType = TaskType.DoingTask;
		}
	}

	private void doingTask() {
		addSpeexTask(mHandleTask);
	}

	private void waitTask() {

		mTimes--;
		if (mTimes <= 0) {
			mTaskType = TaskType.PendingTask;
		}
	}

	private void doneTask() {
		mTaskType = TaskType.PendingTask;
	}

	private void httpPostSpeex(SpeexInfo e) {
		
		if (mSpeexPost != null) {
			// The listener records the file only when the poster reports reason OK with progress
			// 100.
			mSpeexPost.httpPostSpeex(e, new SpeexNetworkListener(e));
		}
	}

	/**
	 * 搜索音频文件
	 */
	public interface ISpeexSearch {

		List<SpeexInfo> searchAudio();
	}
	
	/**
	 * 音频上传工具
	 */
	public interface ISpeexPost {

		public void httpPostSpeex(SpeexInfo info, NetworkStatusListener l);
	}

	class SpeexNetworkListener implements NetworkStatusListener {

		private SpeexInfo mSpeexInfo = null;

		public SpeexNetworkListener(SpeexInfo e) {
			mSpeexInfo = e;
		}

		@Override
		public void onProcess(TaskInfo info) {
			// Only a finished, successful upload is saved; partial progress or a failure leaves
			// the stored count and time unchanged.
			if (info.getReason() == NetworkStatusReason.OK
					&& info.getProcess() == 100) {

				// 如果上传成功，则把文件信息保存到数据库
				SpeexHelper helper = new SpeexHelper(); 
				helper.updateSpeexInfo(mSpeexInfo);
			}
		}

	};

}
