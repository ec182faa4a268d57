/*
 * Holds one update's outcome: the wrapped ViewModel and UI message code, both fixed at
 * construction, plus a result code and message that stay 0 and empty until setResult is called.
 */
package com.iflytek.elpmobile.framework.mvc.model;

import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;

public class ActorResult implements IActorResult {

	private int mViewMsgCode = 0;// 回发给模型层处理的UI消息号--对应模型层中的Update命令
	private ViewModel mViewModel = null;// 数据模型
	private int mResultCode = 0; // 模型层错误码
	private String mResultMsg = ""; // 模型层错误消息
	
	/**
	 * The setters used here are private, so the model and message code cannot change after
	 * construction.
	 */
	public ActorResult(ViewModel model,int uimsgcode) {
		setDataModel(model);
		setViewMsgCode(uimsgcode);
	}
	
	@Override
	public ViewModel getDataModel() {
		return mViewModel;
	}
	
	private void setDataModel(ViewModel model) {
		mViewModel = model;
	}
	
	@Override
	public int getViewMsgCode() {
		return mViewMsgCode;
	}
	
	private void setViewMsgCode(int uimsgcode) {
		mViewMsgCode = uimsgcode;
	}

	@Override
	public void setResult(int errorcode, String errormsg) {
		mResultCode = errorcode;
		mResultMsg = errormsg;
	}

	@Override
	public void setResultModel(Object object) {
		// Data is stored in the wrapped ViewModel rather than in this object, so getModelData
		// reads back exactly what was passed here.
		mViewModel.setModelData(object);
	}
	
	@Override
	public int getResultCode() {
		return mResultCode;
	}

	@Override
	public String getResultMsg() {
		return mResultMsg;
	}

	@Override
	public Object getModelData() {
		// A null model yields null for the data and the handler instead of an exception.
		return mViewModel == null ? null : mViewModel.getModelData();
	}

	@Override
	public Object getUserHandler() {
		return mViewModel == null ? null : mViewModel.getUserHandler();
	}

}
