/*
 * Fetches the JSON list of recommended third-party apps from the app service, parses it into
 * Apk3rdInfo objects, and loads each app's icon either from a local PNG cache or by downloading
 * it. readApk3rd sends the GET request and hands the response to the caller's listener, and the
 * caller passes the body text to parseApk3rd. GetImageHelper holds one icon's URL and cache path;
 * its handler brings download progress back to its own thread and shows the bitmap in the
 * ImageView once the download reaches 100.
 */
package com.iflytek.elpmobile.logicmodule.apk_3rd.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.logicmodule.apk_3rd.model.Apk3rdInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.network.HTTPUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.NetworkStatusReason;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Apk3rdHelper
 * @Description: 数据获取类
 *
 */
public class Apk3rdHelper {

	// 获取后台第三方应用json数据的地址
	private String APK3URL = null;
	
	/**
	 * Static, and set only by the first constructor call; getBitmapByUrlFromFile needs it to load
	 * the default drawable, and while it is null that load throws inside its try block and null is
	 * returned.
	 */
	private static Context mContext;

	
	public Apk3rdHelper(Context context){
		// 初始化第三方app的网络地址
		this.setURL(String.format("%s/message/apprecom.php?appid=5000", context.getString(R.string.appsvc_url)));
		
		if (mContext == null) {
			mContext = context;
		}
	}
	
	public String getURL() {
		return APK3URL;
	}

	public void setURL(String ApkURL) {
		APK3URL = ApkURL;
	}
	
	/**
	 * 解析／加载json数据
	 * 
	 * @param json json类型的字符窜
	 */
	public List<Apk3rdInfo> parseApk3rd(String json) {
		// Any failure, such as null input, invalid JSON, a missing result array or a missing
		// field, is printed and gives an empty list, so the result is never null.
		List<Apk3rdInfo> listApk3rd = null;
        try {
        	listApk3rd = Analysis(json);
        } catch (Exception e) {
            e.printStackTrace();
            listApk3rd = new ArrayList<Apk3rdInfo>();
        }
        return listApk3rd;
    }
	
	/**
	 * 读取方法，通过向url发送get请求获取响应正文，一般为json格式
	 * 
	 * @param listener
	 */
	public void readApk3rd(NetworkStatusListener listener) {
		HTTPUtils.httpGet(getURL(), listener);
    }
	
	/**
	 * 加载方法，调用json解析方法建立由应用实体组成的list
	 * 
	 * @param jsonStr
	 */
	private List<Apk3rdInfo> Analysis(String jsonStr) throws JSONException {
		// Expects an object whose "result" array holds items with title, memo, packetname,
		// classname, imageurl and apkurl strings.
		JSONArray jsonArray = new JSONObject(jsonStr.toString()).getJSONArray("result");
		List<Apk3rdInfo> apk3rdList = new ArrayList<Apk3rdInfo>();
		
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject appJson = jsonArray.getJSONObject(i);
			Apk3rdInfo mApk3rdInfo = new Apk3rdInfo();
			
			mApk3rdInfo.setTitle((appJson.getString("title")));
			// All spaces are removed from the memo text.
			mApk3rdInfo.setMemo((appJson.getString("memo")).replace(" ", ""));
			mApk3rdInfo.setPackageName((appJson.getString("packetname")));
			mApk3rdInfo.setClassName((appJson.getString("classname")));
			mApk3rdInfo.setImageUrl((appJson.getString("imageurl")));
			mApk3rdInfo.setApkUrl((appJson.getString("apkurl")));
			
			new GetImageHelper(mApk3rdInfo);
			apk3rdList.add(mApk3rdInfo);
		}
		
		return apk3rdList;
    }
	
	// 通过Url地址，设置图片
	public static void setBitmapByUrl(ImageView iv,Apk3rdInfo infor){
		// A new helper is made for each call, so the view it records belongs only to this request.
		GetImageHelper helper=new GetImageHelper(infor);
		helper.setBitmapByUrl(iv);
	}
	
	// 通过Url地址，获取Bitmap对象
	public static Bitmap getBitmapByUrlFromFile(Apk3rdInfo infor){
		GetImageHelper helper=new GetImageHelper(infor);
		return helper.getBitmapByUrlFromFile(infor);
	}
	
	// 判断文件是否位于指定目录之下
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	// 内部类，用于网络获取图片
	static class GetImageHelper {

		/**
		 * The view is recorded only when a download is needed, and setProcess does nothing while
		 * it is null.
		 */
		private String mImageUrl = null;
		private String mFilePath = null;
		private ImageView mImageView = null;
		private Apk3rdInfo mInfo = null;

		/**
		 * A Handler built without a looper binds to the looper of the thread that creates the
		 * helper, so helpers must be created on a thread that has one, such as the main thread.
		 */
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				TaskInfo task = (TaskInfo) msg.obj;
				setProcess(task);
			}
		};

		final NetworkStatusListener mListener = new NetworkStatusListener() {

			@Override
			public void onProcess(TaskInfo info) {
				// Passes each report to the handler's thread, where setProcess can touch the
				// ImageView.
				mHandler.sendMessage(mHandler.obtainMessage(0, info));
			}
		};

		public GetImageHelper(Apk3rdInfo info) {
			mInfo = info;
			mImageUrl = info.getImageUrl();
			// The cache file is named after the title, for example <temp>/3rd/Foo.png for the
			// title Foo, which is why both readers check that it stays inside the 3rd directory.
			mFilePath = BaseGlobalVariables.getELPTempPath() + "/3rd/" + mInfo.getTitle() + ".png";
		}

		final void setProcess(TaskInfo info) {
			if (mImageView != null) {
				if (info.getReason() != NetworkStatusReason.OK) {
					Toast.makeText(mImageView.getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
				} else {
					// Reports below 100 are ignored; the file is read only when the download is
					// complete.
					if (info.getProcess() == 100) {
						Bitmap bm = BitmapUtils.getBitmap(mFilePath);
						mImageView.setImageBitmap(bm);
					}
				}
			}
		}

		// 设置网络图片
		public void setBitmapByUrl(ImageView iv) {
			File tempFile = new File(mFilePath);
			if (!isInsideDir(new File(BaseGlobalVariables.getELPTempPath() + "/3rd"), tempFile)) {
				return;
			}
			// A cached file is reused only if it decodes; an unreadable file falls through to a
			// new download over the same path.
			if (tempFile.exists()) {
				Bitmap bm = BitmapUtils.getBitmap(mFilePath);
				if (bm != null) {
					iv.setImageBitmap(bm);
					return;
				}
			}

			mImageView = iv;

			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}

			HTTPUtils.download(mImageUrl, mFilePath, mListener);
		}

		public Bitmap getBitmapByUrlFromFile(Apk3rdInfo info) {
			File tempFile = new File(mFilePath);
			Bitmap bm = null;
			
			if (isInsideDir(new File(BaseGlobalVariables.getELPTempPath() + "/3rd"), tempFile) && tempFile.exists()) {
				bm = BitmapUtils.getBitmap(mFilePath);
			}
			
			// Without a readable cached icon, the bundled apk_download_image drawable is returned
			// instead.
			if(null == bm){
				try {
					bm =  BitmapFactory.decodeResource(mContext.getResources(), R.drawable.apk_download_image);
				} catch (Exception e) {
					e.printStackTrace();
					return bm;
				}
			}
			
			return bm;
		}		
	}
}
