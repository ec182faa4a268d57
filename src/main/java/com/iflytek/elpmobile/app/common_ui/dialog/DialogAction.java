/*
 * Contract for a dialog-driven task: register a status listener, start the task, cancel it.
 */
package com.iflytek.elpmobile.app.common_ui.dialog;

public interface DialogAction {

	public void setOnDialogActionCompleteListener(OnDialogActionStatusListener listener);
	
	public void doAction();

	public void cancelAction();

}
