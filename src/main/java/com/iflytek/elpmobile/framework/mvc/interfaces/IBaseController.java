package com.iflytek.elpmobile.framework.mvc.interfaces;

import com.iflytek.elpmobile.framework.mvc.model.ViewModel;

import org.json.JSONException;

/**
 * The UI passes in its latest model with setData, and update then returns the new state as an
 * IActorResult.
 */
public interface IBaseController {

	/**
	 * 界面通知模型层数据更新时调用的方法
	 * @param objModel 由Ui层传递过来的最新的数据对象
	 */
	void setData(ViewModel objModel);

	/**
	 * 更新模型层的数据，并返回更新后的结构存放到IActorResult中<br/>
	 * 由Activity调用模型层实现相应的更新动作<br/>
	 * 相当于调用model.action的动作
	 * @return 更新后的结果
	 * @throws JSONException 
	 */
	IActorResult update() throws JSONException;
}
