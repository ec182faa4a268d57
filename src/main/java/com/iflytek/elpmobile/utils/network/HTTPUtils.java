/*
 * Static entry points that build a task, configure it, start it and return it as a TaskHandle the
 * caller can cancel; results arrive through the listener. download and httpGet differ only in the
 * task type they build. The httpPost overloads choose between form parameters with an in-memory
 * buffer, form parameters with a file, headers with name-value pairs, or headers alone.
 */
package com.iflytek.elpmobile.utils.network;

import android.content.ContentValues;

import com.iflytek.elpmobile.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.utils.network.model.TaskHandle;

import java.io.File;
import java.util.Map;

public class HTTPUtils {
	public final static String HTTP_HEAD_PHOTO = "photo";
	public final static String HTTP_HEAD_SPEEX = "speex";

	
	/**
	 * Builds a GET task with a fixed URL and no listener and only calls init; start is never
	 * called.
	 */
	public static void initHandler(){
		HttpGetTask getTask = new HttpGetTask("http://www.vendor.example", null);
		getTask.init();
	}

	
	public static TaskHandle download(String url, String path, NetworkStatusListener statusListener){
		DownloadTask task = null;
		task = new DownloadTask(url, path, statusListener);
		task.start();
		return task;
	}
	
	public static TaskHandle httpGet(String url, NetworkStatusListener statusListener){
		HttpGetTask task = null;
		task = new HttpGetTask(url, statusListener);
		task.start();
		return task;
	}
	
	public static TaskHandle httpPost(String url, Map<String, String> params, 
			String uploadName, byte[] uploadData, int length, NetworkStatusListener statusListener) {
		HttpPostTask task = null;
		task = new HttpPostTask(url, statusListener);
		task.setParams(params);
		// The length is passed along with the array.
		task.setBuffer(uploadName, uploadData, length);
		task.start();
		
		return task;
	}
	
	public static TaskHandle httpPost(String url, Map<String, String> params, 
			String uploadName, File file, NetworkStatusListener statusListener) {
		HttpPostTask task = null;
		task = new HttpPostTask(url, statusListener);
		task.setParams(params);
		task.setFile(uploadName, file);
		task.start();
		
		return task;
	}
	
	public static TaskHandle httpPost(String url,
			ContentValues heads, ContentValues nameValues,
			NetworkStatusListener statusListener) {
		HttpPostTask task = null;
		task = new HttpPostTask(url, statusListener);
		task.setHead(heads);
		task.setNameValues(nameValues);
		task.start();
		
		return task;
	}
	
	public static TaskHandle httpPost(String url, ContentValues heads,
			NetworkStatusListener statusListener) {
		HttpPostTask task = null;
		task = new HttpPostTask(url, statusListener);
		task.setHead(heads);
		task.start();
		
		return task;
	}
}
