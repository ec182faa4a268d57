/*
 * Applies the same result filtering as the Handler-based listener, but calls the controller
 * directly on whichever thread calls onProcess. Two static helpers read a TaskInfo back out of an
 * actor's view model and build a failure message for the user.
 */
package com.iflytek.elpmobile.logicmodule.book.controllor;

import android.content.Context;

import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

public class NetworkStatusControllor implements NetworkStatusListener {

	private int mCommand = 0;
	private IBaseController mController = null;
	
	
	public NetworkStatusControllor(int command, IBaseController controller) {
		super();
		mCommand = command;
		mController = controller;
	}
	
	@Override
	public void onProcess(TaskInfo result) {
		// A result at progress 100 is delivered whatever its status. Otherwise only statuses other
		// than Init, Process and Success reach the controller.
		if(mController != null && result.getProcess() == 100){
			ViewModel vm = new ViewModel();
			vm.setCommand(mCommand);
			vm.setModelData(result);
			
			// setData comes before update so the controller already holds this result when update
			// runs.
			mController.setData(vm);
			
			try {
				mController.update();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(result.getStatus() != NetworkStatus.Init && result.getStatus() != NetworkStatus.Process){
			if(mController != null && result.getStatus() != NetworkStatus.Success){
				ViewModel vm = new ViewModel();
				vm.setCommand(mCommand);
				vm.setModelData(result);
			
				mController.setData(vm);
				
				try {
					mController.update();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}

	public static TaskInfo getResult(BaseActor controller){
		ViewModel vm = controller.getDataModel();
		// Returns null when the model data is not a TaskInfo, so callers must check before use.
		if(!(vm.getModelData() instanceof TaskInfo))  return null;
		return (TaskInfo)vm.getModelData();
	}
	
	public static String getMessage(Context context, TaskInfo result, String operation){
		
		// Returns the operation name followed by a fixed Chinese notice that it failed and the
		// network may not be working; for example, "下载" gives "下载失败，您的网络可能不通畅".
		return operation + "失败，您的网络可能不通畅";
	
	}
}
