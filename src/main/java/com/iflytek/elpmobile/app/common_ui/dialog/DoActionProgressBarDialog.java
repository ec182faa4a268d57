/*
 * Progress dialog that drives a DialogAction: setAction makes the dialog the action's listener,
 * show starts the action, progress reports move the bar, and completion dismisses the dialog.
 */
package com.iflytek.elpmobile.app.common_ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 有进度条的对话框(输入Action对象并自动执行)
 */
@SuppressWarnings("deprecation")
public class DoActionProgressBarDialog extends ProgressDialog implements
	OnDialogActionStatusListener {

	protected DialogAction mAction;

	public DoActionProgressBarDialog(Context context) {
		super(context);
	}

	/**
	 * Call before show, or show starts nothing.
	 */
	public void setAction(DialogAction action) {
		mAction = action;
		if (mAction != null) {
			mAction.setOnDialogActionCompleteListener(this);
		}
	}	
	    
	@Override
	public void show() {
		super.show();				
		if (mAction != null) {
			mAction.doAction();
		}
		
	}

	@Override
	public void dismiss() {
		
		super.dismiss();
		// Every dismiss cancels the action, including the dismiss triggered by onActionComplete.
		if (mAction != null) {			
			mAction.cancelAction();
		}	
		
	}

	@Override
	public void onActionComplete() {
		dismiss();
	}

	@Override
	public void onActionProgress(int progress) {
		setProgress(progress);
	}
}
