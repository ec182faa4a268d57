/*
 * Manages users' head-portrait images on disk. One shared temporary file under the ELP temp
 * directory stages new photos and downloads, and per-user files under the portrait root hold the
 * final images. Downloads fetch the user's net path into the temp file, and DownloadListener then
 * copies it to the user file. Uploads post the temp file only while the static isHeadChanged flag
 * is set, and UploadListener handles the reply. The temp path and the flag are static, so every
 * instance and user shares them.
 */
package com.iflytek.elpmobile.logicmodule.user.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.iflytek.elpmobile.logicmodule.book.controllor.DownloadStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class HeadPortraitBiz 
{
	/**
	 * Set by saveTempFile and saveRemoteImage when the temp file holds a new photo. upload clears
	 * it before posting, so a second call does nothing until the next save.
	 */
	private static boolean isHeadChanged = false;
	/**
	 * The single staging file name, appended to the temp directory for all users.
	 */
	private static String TEMPORARY_FILE = "cache.jpg";
	
	//0 获取图书详情
	private static final int CTRL_GET_BOOK_DETAIL = 0;
	
	/**
	 * Sent as the username form field on upload and used as the lookup key on download; it stays
	 * null with the no-argument constructor.
	 */
	private String mUsername;
				
	public HeadPortraitBiz(){}
	public HeadPortraitBiz(String username)
	{
		mUsername = username;
	}
	
	public static String getHeadRootPath()
	{
		return BaseGlobalVariables.getHeadPortraitPath();
	}
	public static String getTemporaryPath()
	{
		return BaseGlobalVariables.getELPTempPath()+ TEMPORARY_FILE;
	}
	public static String getHeadFullPath(String userName)
	{
		// Plain concatenation, so the root must end with a separator and the file name is the user
		// name itself: root "r/head/" plus "tom" gives "r/head/tom".
		return getHeadRootPath() + userName;
	}
	
	private TaskHandle uploadHeadPortrait(NetworkStatusListener listener)
	{
		// For example, user center URL "U" and application id "A" give "U/A/uploadimage".
		String url = String.format("%s/%s/uploadimage", BaseGlobalVariables.getUserCenterUrl(), 
					    BaseGlobalVariables.getApplicationId());
		File file = new File(HeadPortraitBiz.getTemporaryPath());	
		Map<String, String> param = new HashMap<String, String>();
		param.put("username", mUsername);

		// Posts the temp file as the "photo" part only when it exists; otherwise it returns null
		// and no listener callback follows.
		if (file != null && file.exists())
		{
			return HTTPUtils.httpPost(url, param, "photo", file, listener);
		}
		return null;
	}
	public static Bitmap getBitmapFile(String fullFilePath)
	{
		File file = new File(fullFilePath);
		// Returns null when the file is missing or BitmapUtils cannot decode it.
		if (file.exists())
		{
			Bitmap bm = BitmapUtils.getBitmap(fullFilePath);
			if (bm != null)
				return bm;
		}
		
		return null;
	}
	public static void setTempImageView(ImageView iv)
	{
		String fullPath = HeadPortraitBiz.getTemporaryPath();
		Bitmap bm = HeadPortraitBiz.getBitmapFile(fullPath);
		// Leaves the view unchanged when no temp image can be read.
		if (bm != null)
			iv.setImageBitmap(bm);
	}
	public static void setImageView(Context context, ImageView iv, String userName, int defaultID)
	{
		// An empty name shows the default resource. A named user with no readable file keeps
		// whatever the view already shows.
		if (userName.equals(""))
			iv.setImageResource(defaultID);
		else
		{
			String fullPath = HeadPortraitBiz.getHeadFullPath(userName);
			Bitmap bm = HeadPortraitBiz.getBitmapFile(fullPath);
			if (bm != null)
				iv.setImageBitmap(bm);
		}
	}
	public TaskHandle downloadCacheImage(NetworkStatusListener listener)
	{
		UserHelper helper = new UserHelper();
		UserInfo userInfo = helper.getUser(mUsername);
		// Returns null when the user is not stored locally or has no net path, so the listener is
		// never called.
		if (userInfo != null)
		{
			String url = userInfo.getNetPath();
			if (url != null && !url.equals(""))
			{
				String fullPath = HeadPortraitBiz.getTemporaryPath();
				TaskHandle handle = null;
				File myCaptureFile = new File(fullPath);
				// Removes any earlier temp file before the download writes to the same path.
				if(myCaptureFile.exists())
					myCaptureFile.delete();
				
				handle = HTTPUtils.download(url, fullPath, listener);
				return handle;
			}
		}
		return null;
	}
	public static void download(Context context, String userName, String message)
	{
		HeadPortraitBiz biz = new HeadPortraitBiz(userName);
		DownloadListener ctrl = new DownloadListener(userName, message, context);
		// The download result goes to the status controller, which is given DownloadListener; the
		// returned handle is not kept.
		DownloadStatusControllor listener = new DownloadStatusControllor(context, CTRL_GET_BOOK_DETAIL, ctrl);
		biz.downloadCacheImage(listener);
	}
	public static void upload(Context context, String message, String userName)
	{
		// The flag is reset before posting, so a failed upload is not retried unless the photo is
		// saved again or setHeadChangeStatus(true) is called.
		if (isHeadChanged)
		{
			isHeadChanged = false;
			HeadPortraitBiz biz = new HeadPortraitBiz(userName);
			UploadListener listener = new UploadListener(userName, message, context);
			biz.uploadHeadPortrait(listener);
		}
	}
	public static void setHeadChangeStatus(boolean status)
	{
		isHeadChanged = status;
	}
	public static void savePhotoToLocal(String userName)
	{
		String srcPath = getTemporaryPath();
		// Decodes the temp image and re-encodes it rather than copying bytes; nothing is written
		// if decoding fails.
		Bitmap bm = HeadPortraitBiz.getBitmapFile(srcPath);
		if (bm != null)
		{
			String dstPath = getHeadFullPath(userName);
			BitmapUtils.saveFile(bm, dstPath);
		}
	}
	public static void saveTempFile(Bitmap bmp)
	{
		//1保存图片
		String fullPath = HeadPortraitBiz.getTemporaryPath();
		BitmapUtils.saveFile(bmp, fullPath);
		isHeadChanged = true;
	}
	public static void updateHeadPortrait(Context context, UserInfo oldInfo, UserInfo newInfo, String message)
	{
		// Downloads when the timestamps differ, or when the local file is missing even if they
		// match.
		boolean result = isNeedUpdated(oldInfo, newInfo);
		File destFile = new File(HeadPortraitBiz.getHeadFullPath(newInfo.getUserName()));
		
		if(result || !destFile.exists())
			download(context, newInfo.getUserName(), message);
	}
	private static boolean isNeedUpdated(UserInfo oldInfo, UserInfo newInfo)
	{
		// Defaults to true, so missing old info or an empty old timestamp forces an update. Old
		// "5" with new "5" gives false; old "" with new "5" gives true.
		boolean result = true;
		if (oldInfo != null)
		{
			String oldTimeStamp = oldInfo.getTimeStamp();
			String newTimeStamp = newInfo.getTimeStamp();
			if(!StringUtils.isEmpty(oldTimeStamp))
				result = !StringUtils.isEqual(oldTimeStamp, newTimeStamp);
		}
		
		return result;
	}
	/**
	 * Returns false if the source is missing, is not a regular file, is unreadable, or if any I/O
	 * step fails. An existing destination is deleted first.
	 */
	public static boolean copyFile(File fromFile, File toFile)
	{
		if(!fromFile.exists())
			return false;
		if(!fromFile.isFile())
			return false;
		if(!fromFile.canRead())
			return false;
		File parentDir = toFile.getParentFile();// may be null
		if ((parentDir != null) && !parentDir.exists()) 
		{
			toFile.getParentFile().mkdirs();
		}
		if(toFile.exists())
			toFile.delete();
		FileInputStream fosfrom = null;
		FileOutputStream fosto = null;
		try 
		{
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte bt[] = new byte[1024];
			int len;
			while ((len = fosfrom.read(bt)) != -1) 
			{
				fosto.write(bt, 0, len);
			}
			fosto.flush();

			return true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after return true, closing both streams.
			ReadFileUtils.closeCloseable(fosto);
			ReadFileUtils.closeCloseable(fosfrom);
		}
		return false;
	}
	public static Bitmap getRemoteImage(URL aURL) 
	{
		Bitmap bm = null;
			try {
				// Blocking network read; on IOException the method returns null.
				URLConnection conn = aURL.openConnection();
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return bm;
	}
	public static void saveRemoteImage(Bitmap bmp)
	{
		// Like saveTempFile, this overwrites the shared temp file and sets the flag so the next
		// upload posts it.
		String fullPath = HeadPortraitBiz.getTemporaryPath();
		BitmapUtils.saveFile(bmp, fullPath);
		isHeadChanged = true;
	}
}
