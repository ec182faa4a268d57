package com.iflytek.elpmobile.logicmodule.apk_3rd.model;

/**
 * 第三方apk信息
 */
public class Apk3rdInfo {
	
	/**
	 * apk图片的url
	 */
	private String mImageUrl = "";
	/**
	 * 按钮标题
	 */
	private String mTitle = "";
	/**
	 * 按钮备注
	 */
	private String mMemo = "";
	/**
	 * apk的包名
	 */
	private String mPackageName = "";
	/**
	 * 下载地址
	 */
	private String mApkUrl = "";
	/**
	 * 类名称，用于启动
	 */
	private String mClassName = "";
	
	/**
	 * 获取图片的下载地址
	 * @return 图片的下载地址
	 */
	public String getImageUrl() {
		return mImageUrl;
	}
	/**
	 * 设置图片的下载地址
	 * @param url 图片的下载地址
	 */
	public void setImageUrl(String url) {
		mImageUrl = url;
	}
	/**
	 * 获取标题
	 * @return 标题
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * 设置标题
	 * @param title 标题
	 */
	public void setTitle(String title){
		this.mTitle = title;
	}	
	/**
	 * 获取备注
	 * @return 备注
	 */
	public String getMemo(){
		return  mMemo;
	}
	/**
	 * 设置备注
	 * @param memo 备注
	 */
	public void setMemo(String memo){
		mMemo = memo;
	}
	
	/**
	 * 获取apk包名
	 * @return apk包名
	 */
	public String getPackageName(){
		return mPackageName;
	}
	/**
	 * 设置apk包名
	 * @param name apk包名
	 */
	public void setPackageName(String name){
		mPackageName = name;
	}
	/**
	 * 获取apk的下载地址
	 * @return apk的下载地址
	 */
	public String getApkUrl(){
		return mApkUrl;
	}
	/**
	 * 设置apk的下载地址
	 * @param apkUrl apk的下载地址
	 */
	public void setApkUrl(String apkUrl){
		mApkUrl = apkUrl;
	}
	/**
	 * 获取类名称
	 * @return  类名称
	 */
	public String getClassName(){
		return mClassName;
	}
	
	/**
	 * 设置类名称
	 * @param name 类名称
	 */
	public void setClassName(String name){
		mClassName = name;
	}
	
	@Override
	public String toString(){
		return "mImageUrl:" + mImageUrl +
				"  mTitle:" + mTitle +
				"  mMemo:" + mMemo +
				"  mPackageName:" + mPackageName + 
				"  mApkUrl:" + mApkUrl + 
				"  mClassName:" + mClassName;
	}
}
