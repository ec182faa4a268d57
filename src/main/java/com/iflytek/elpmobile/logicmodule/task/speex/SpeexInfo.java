/*
 * Holds one audio upload record whose key joins a name and a user id with a dot; getUser and
 * getSpeexName split the key at its last dot.
 */
package com.iflytek.elpmobile.logicmodule.task.speex;

public class SpeexInfo {

	// 格式为: name + "." + userId
	private String mKey = ""; 
	
	// 音频采集的最后时间
	private String mLastTime = "";
	
	// 文件路径
	private String mFile = "";
	
	private int Count = 0;
	
	// 音频识别结果
	private String mResult = "";
	
	public String getKey() {
		return mKey;
	}

	public void setKey(String mKey) {
		this.mKey = mKey;
	}

	public String getLastTime() {
		return mLastTime;
	}

	public void setLastTime(String mLastTime) {
		this.mLastTime = mLastTime;
	}

	public String getFile() {
		return mFile;
	}

	public void setFile(String mFile) {
		this.mFile = mFile;
	}
	
	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}
	
	public String getResult() {
		return mResult;
	}

	public void setResult(String mResult) {
		this.mResult = mResult;
	}
	
	public String getUser() {

		// 获取人员
		int index = mKey.lastIndexOf(".");
		// For the key lesson.1.42 the last dot gives user 42 and name lesson.1; with no dot, the
		// user is empty and the name is the whole key.
		if (index < 0) {
			return "";
		}
		
		return mKey.substring(index + 1);
	}
	
	public String getSpeexName() {
		
		// 获取文件名
		int index = mKey.lastIndexOf(".");
		if (index < 0) {
			return mKey;
		}
		
		return mKey.substring(0, index);
	}
}
