/*
 * Runs a controller's update off the main thread through an AsyncTask and turns its result into a
 * Message for a Handler. postExecute builds a new executor on each call, so each request gets its
 * own task. When the handler is a ControllerHandler, the result code and model data come back as a
 * ViewModel on the main thread.
 */
package com.iflytek.elpmobile.framework.msg.entity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;

/**
 * @Description: 定义任务处理组件,由TaskExecuter创建AsyncTask，用于完成耗时较长的操作，执行完成后传递到handler中
 *               继续进行后续的处理
 */
public class TaskExecuter {
	
	private IBaseController mBaseController = null;
	private Handler         mHandler        = null;
	private AsyncTaskProcessor mAsyncTask  		= null;
	
	private TaskExecuter(IBaseController bc, Handler handler) {
		mBaseController = bc;
		mHandler        = handler;
	}

	//设置任务执行并抛给线程处理
	public static void postExecute(IBaseController bc, Handler handler) {
		TaskExecuter exec = new TaskExecuter(bc, handler);
		exec.start();
	}
	
	//初始化
	public boolean init() {
		mAsyncTask = new AsyncTaskProcessor();
		return true;
	}
	
	//启动处理线程
	public void start() {
		if(init()) {
			mAsyncTask.execute(mBaseController);
		}
	}
	
	//定义线程执行处理
	private class AsyncTaskProcessor extends AsyncTask<IBaseController, Integer, IActorResult> {

		public AsyncTaskProcessor() {
			
		}
		
		
		@Override
		protected IActorResult doInBackground(IBaseController... params) {
			IActorResult res = null;
			
			try {
				IBaseController bc = params[0];
				// A thrown exception leaves the result null, and then onPostExecute sends nothing.
				res = bc.update();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return res;
		}
		
		@Override
		protected void onPostExecute(IActorResult taskInfo) {

			if(taskInfo != null && mHandler != null) {
				Object obj = taskInfo.getModelData();
				
				// The result code becomes the message's what field and the model data becomes its
				// obj.
				Message msg = mHandler.obtainMessage(taskInfo.getResultCode(), obj); 
				mHandler.sendMessage(msg);
			}
		}
	
	}

}
