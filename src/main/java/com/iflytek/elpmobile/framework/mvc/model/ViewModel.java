/*
 * Carries a command number, an arbitrary data object and a user handler between the UI and model
 * layers, and builds ActorResult replies that keep the command and handler but start with no data.
 */
package com.iflytek.elpmobile.framework.mvc.model;

import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int mCommand = 0;
	private Object mModelData = null;
	private Object mUserHandler = null;
	
	public ViewModel() {}
	
	public ViewModel(int command, Object modelData) {
		mCommand = command;
		if (modelData != null) {
			mModelData = modelData;
		}
	}
	
	public void setCommand(int command) {
		mCommand = command;
	}
	
	public int getCommand() {
		return mCommand;
	}
	
	/**
	 * The reply model copies the command and handler but not the data, so its data stays null
	 * until setResultModel fills it; message becomes the reply's view message code.
	 */
	public IActorResult getResult(int message) {
		ViewModel view = new ViewModel();
		view.mCommand = mCommand;
		view.mUserHandler = mUserHandler;
		
		IActorResult result = new ActorResult(view,message);
		
		return result;
	}
	
	public Object getModelData() {
		return mModelData;
	}
	
	public void setModelData(Object modelData) {
		mModelData = modelData;
	}

	public Object getUserHandler() {
		return mUserHandler;
	}

	public void setUserHandler(Object handler) {
		mUserHandler = handler;
	}
	
	@Override
	public String toString() {
		return "command: " + mCommand + ", data: " + mModelData;
	}
	/**
	 * Parses the data's toString() text as JSON; when that text is not valid JSON the error is
	 * printed and null is returned.
	 */
	public JSONObject parseJson()
	{
		JSONObject result=null;
		try {
			result = new JSONObject(mModelData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
}
