/*
 * Contract for an update's outcome: the view model with its data and user handler, the UI message
 * code, and a result code and message.
 */
package com.iflytek.elpmobile.framework.mvc.interfaces;

import com.iflytek.elpmobile.framework.mvc.model.ViewModel;

public interface IActorResult {

	ViewModel getDataModel();

	int getViewMsgCode();

	void setResult(int errorcode,String errormsg);

	void setResultModel(Object object);

	Object getModelData();

	int getResultCode();

	String getResultMsg();

	Object getUserHandler();

}
