/*
 * Handles the end of a head-portrait download. It takes the task outcome from a ViewModel and
 * shows a short toast on failure. On success it copies the shared temporary download file to the
 * user's portrait path and broadcasts a notice. setData must run before update, because getResult
 * reads the stored model. HeadPortraitBiz.download creates this listener and hands it to a
 * DownloadStatusControllor.
 */
package com.iflytek.elpmobile.logicmodule.user.controller;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.mvc.model.ViewModel;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.io.File;

import org.json.JSONException;

public class DownloadListener implements IBaseController 
{
	/**
	 * Set by setData and read by getResult, so update depends on setData having been called first.
	 */
	private ViewModel mViewModel = null;
	private String mUserName = "";
	private Context mContext = null;
	/**
	 * Fallback text given to NetworkStatusControllor.getMessage when the failure toast is built;
	 * setMessage can replace it.
	 */
	private String mMessage = "";
	
	public DownloadListener(String userName, String message, Context context)
	{
		mUserName = userName;
		mContext = context;
		mMessage = message;
	}
	@Override
	public void setData(ViewModel viewModel) 
	{
		mViewModel = viewModel;
	}

	public void setMessage(String message)
	{
		mMessage = message;
	}
	@Override
	public IActorResult update() throws JSONException 
	{
		// Null when the model data is not a TaskInfo, and then update does nothing.
		TaskInfo info = getResult();
		if (info != null)
		{
			// A Success status with an empty result is also treated as failure, so nothing is
			// copied.
			if (info.getStatus() != NetworkStatus.Success || info.isEmpty())
			{
				Toast.makeText(mContext, NetworkStatusControllor.getMessage(mContext, info, mMessage), Toast.LENGTH_SHORT).show();
			}
			else 
			{
				String fullPath = HeadPortraitBiz.getHeadFullPath(mUserName);
				File destFile = new File(fullPath);					
				// The download wrote to the shared temporary file, and copying it to
				// getHeadFullPath(userName) makes it that user's portrait.
				File srcFile = new File(HeadPortraitBiz.getTemporaryPath());
				if (HeadPortraitBiz.copyFile(srcFile, destFile))
				{	
					// notify that the downloaded head portrait is in place
					AppModule.instace().broadcast(mContext, 20, null);
				}
			}
		}
		// Always returns null, so there is no actor result.
		return null;
	}
	public TaskInfo getResult()
	{
		ViewModel model = mViewModel;		
		// instanceof is false for null, so missing model data also gives null.
		if(!(model.getModelData() instanceof TaskInfo))	
			return null;	
		return (TaskInfo)model.getModelData();
	}

}
