/*
 * Base for dialog actions that keeps a delegate object given at construction and the status
 * listener registered later; subclasses supply doAction and cancelAction.
 */
package com.iflytek.elpmobile.app.common_ui.dialog;

/**
 * 定义含有一个处理加载对象的Action接口
 */
public abstract class AbstractDialogAction implements DialogAction {

	protected Object mDelegate;
	protected OnDialogActionStatusListener mListener;

	protected AbstractDialogAction(Object delegate) {
		mDelegate = delegate;
	}

	public Object getDelegate() {
		return mDelegate;
	}

	@Override
	public void setOnDialogActionCompleteListener(
			OnDialogActionStatusListener listener) {
		this.mListener = listener;
	}
	
}
