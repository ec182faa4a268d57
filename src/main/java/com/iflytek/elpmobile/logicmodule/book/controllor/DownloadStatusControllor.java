/*
 * Forwards network task results to an MVC controller on the main thread. onProcess and
 * setCompleted each wrap a TaskInfo in a ViewModel tagged with the fixed command and post it to
 * this Handler. handleMessage then gives it to the controller and calls update. Only results at
 * progress 100, or with a status other than Init, Process or Success, are posted.
 */
package com.iflytek.elpmobile.logicmodule.book.controllor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

public class DownloadStatusControllor extends Handler implements NetworkStatusListener {

	private int mCommand = 0;
	private IBaseController mController = null;
	
	public DownloadStatusControllor(Context context, int command, IBaseController controller) {
		// Binding to the main looper makes handleMessage run on the UI thread, whatever thread
		// calls onProcess or setCompleted.
		super(context.getMainLooper());
		mCommand = command;
		mController = controller;
	}
	
	@Override
	public void onProcess(TaskInfo result) {

		// Progress 100 is forwarded whatever the status. Otherwise Init, Process and Success are
		// dropped, so a Success reported below 100 never reaches the controller.
		if(mController != null && result.getProcess() == 100){
			ViewModel vm = new ViewModel();
			vm.setCommand(mCommand);
			vm.setModelData(result);
			Message msg = this.obtainMessage(mCommand, vm);
			this.sendMessage(msg);
		}else if(result.getStatus() != NetworkStatus.Init && result.getStatus() != NetworkStatus.Process){
			if(mController != null && result.getStatus() != NetworkStatus.Success){
				ViewModel vm = new ViewModel();
				vm.setCommand(mCommand);
				vm.setModelData(result);
				Message msg = this.obtainMessage(mCommand, vm);
				this.sendMessage(msg);
			}
			
		}
	}

	/**
	 * Builds a success result at progress 100 that carries the url, and sends it the same way
	 * onProcess does, so completion can be reported without a network callback.
	 */
	public void setCompleted(String url){
		if(mController != null){
			TaskInfo result = new TaskInfo(System.currentTimeMillis());
			result.setResult(url);
			result.setStatus(NetworkStatus.Success);
			result.setProcess(100);
			ViewModel vm = new ViewModel();
			vm.setCommand(mCommand);
			vm.setModelData(result);
			Message msg = this.obtainMessage(mCommand, vm);
			this.sendMessage(msg);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {

		if(msg.obj instanceof ViewModel){
			mController.setData((ViewModel)msg.obj);
			// An exception from update is printed and swallowed rather than thrown out of
			// handleMessage.
			try {
				mController.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
