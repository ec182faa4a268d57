/*
 * Receives progress callbacks for the head-portrait upload started by HeadPortraitBiz.upload and
 * acts only once progress reaches 100. A failed status shows a toast built by
 * NetworkStatusControllor. On success, OnlineUserHelper parses the response. Code 0 updates the
 * stored user's net path and timestamp, saves the temp photo as the local portrait and broadcasts
 * a notice. Any other code shows the text the parser wrote into out.
 */
package com.iflytek.elpmobile.logicmodule.user.controller;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;

public class UploadListener implements NetworkStatusListener
{
	private String mUsername = "";
	private Context mContext = null;
	private String mMessage = "";
	
	public UploadListener(String userName, String message, Context context)
	{
		mUsername = userName;
		mContext = context;
		mMessage = message;
	}
	public void setMessage(String message)
	{
		mMessage = message;
	}
	@Override
	public void onProcess(TaskInfo taskInfo) 
	{
		// Intermediate progress values are ignored.
		if (taskInfo.getProcess() == 100)
		{
			if (taskInfo.getStatus() != NetworkStatus.Success)
			{
				Toast.makeText(mContext, NetworkStatusControllor.getMessage(mContext, taskInfo, mMessage), Toast.LENGTH_SHORT).show();
			}
			else 
			{
				StringBuilder out = new StringBuilder();
				OnlineUserHelper helper = new OnlineUserHelper();
				UserInfo info = new UserInfo();
				// Fills info and out; 0 means success, and any other value uses out as the error
				// text.
				int ret = helper.parseUploadJson(taskInfo.getResult(), info, out);
				switch(ret)
				{
				case 0:
					uplaodOk(info);
					Toast.makeText(mContext, "头像上传成功", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(mContext, out.toString(), Toast.LENGTH_SHORT).show();
					break;
				}

			}
		}
	}
	private void uplaodOk(UserInfo info)
	{
		//1 修改用户头像的网络地址
		UserHelper helper = new UserHelper();
		UserInfo user = helper.getUser(mUsername);
		// Saving the server's timestamp lets isNeedUpdated compare it with later user info.
		user.setNetPath(info.getNetPath());
		user.setTimeStamp(info.getTimeStamp());
		new UserHelper().modifyUser(user);
		
		//2 缓存图片拷贝至用户头像的本地缓存目录
		HeadPortraitBiz.savePhotoToLocal(mUsername);
		
		//3 更新用户头像
		AppModule.instace().broadcast(mContext, 19, null);

	}
}
