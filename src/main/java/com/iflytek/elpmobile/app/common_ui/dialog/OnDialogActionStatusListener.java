package com.iflytek.elpmobile.app.common_ui.dialog;

/**
 * AS对话框模型的状态通知Listener
 */
public interface OnDialogActionStatusListener {
	
	/**
	 * 等待的action进度改变
	 * @param progress 进度值
	 */
	public void onActionProgress(int progress);
	
	/**
	 * 等待的Action完成
	 */
	public void onActionComplete();

}
