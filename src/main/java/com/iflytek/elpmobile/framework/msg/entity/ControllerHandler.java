/*
 * Delivers messages on the context's main thread. Each message's code and payload are wrapped in a
 * ViewModel and handed to the controller, which is then asked to refresh.
 */
package com.iflytek.elpmobile.framework.msg.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;

public class ControllerHandler extends Handler {

	private IBaseController mController = null;
	
	public ControllerHandler(Context context, IBaseController controllor) {
		super(context.getMainLooper());
		
		mController = controllor;
	}
	

	@Override
	public void handleMessage(Message msg) {
		ViewModel viewModel = new ViewModel(msg.what, msg.obj);
		
		mController.setData(viewModel);
		
		try {
			// Exceptions thrown by update are printed and not rethrown.
			mController.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
