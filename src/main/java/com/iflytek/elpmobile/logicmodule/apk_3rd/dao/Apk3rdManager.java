/*
 * Registry for the whole process that holds the recommended app list and, keyed by APK URL, each
 * app's download or install status and its on-screen button. Apk3rDownload reads the status to
 * detect cancellation and writes the cancelled and completed states, while the UI registers
 * buttons and starts downloads through startDownload. getInstance creates the single instance
 * lazily, without locking.
 */
package com.iflytek.elpmobile.logicmodule.apk_3rd.dao;

import android.content.Context;
import android.widget.Button;

import com.iflytek.elpmobile.logicmodule.apk_3rd.model.Apk3rdInfo;
import com.iflytek.elpmobile.utils.network.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: Apk3rdManager
 * @Description: 第三方应用管理控制类
 *
 */
public class Apk3rdManager {

    // 第三方应用列表
    private List<Apk3rdInfo> mApk3rdList = new ArrayList<Apk3rdInfo>();
    
    // 第三方列表状态
    private Map<String, Apk3rdStatus> mApkStatus = new HashMap<String, Apk3rdStatus>();

    // 第三方按钮列表，按下载地址保存
    private Map<String, Button> mApkButtons = new HashMap<String, Button>();

    private static Apk3rdManager sApk3rdManager = null;

    private Apk3rdManager() {

    }

    /**
     * Created on the first call; there is no synchronisation around the check.
     */
    public static Apk3rdManager getInstance() {
        if (sApk3rdManager == null) {
            sApk3rdManager = new Apk3rdManager();
        }
        return sApk3rdManager;
    }

    /**
     * 清理列表
     */
    public void clear() {
        mApk3rdList.clear();
    }

    /**
     * 为第三方添加按钮
     */
    public void addButton(Apk3rdInfo infor, Button button) {
        // Keyed by APK URL, so adding a button for the same URL replaces the earlier one.
        mApkButtons.put(infor.getApkUrl(), button);
    }

    /**
     * 获取第三方按钮
     */
    public Button getButton(Apk3rdInfo infor) {
        // Returns null when no button has been registered for the URL.
        return (mApkButtons.containsKey(infor.getApkUrl()) ? mApkButtons.get(infor.getApkUrl()) : null);
    }

    /**
     * 获取第三方按钮
     */
    public Button getButton(String apkUrl) {
        return (mApkButtons.containsKey(apkUrl) ? mApkButtons.get(apkUrl) : null);
    }
    
    /**
     * 解析下载结果，生成应用列表
     * 
     * @param context
     * @param info
     */
    public void download(Context context, TaskInfo info) {
        Apk3rdHelper apk3rDHelper = new Apk3rdHelper(context);
        // Replaces the whole list with the parsed response, which is an empty list when parsing
        // fails.
        mApk3rdList = apk3rDHelper.parseApk3rd(info.getResult());
    }

    /**
     * 下载应用
     * 
     * @param apk
     */
    private void download(Context context, Button b, Apk3rdInfo apk) {
        // Each call makes its own Apk3rDownload, with its own notification slot.
        Apk3rDownload download = new Apk3rDownload(context);
        download.downFile(b, apk);
    }
    
    /**
     * TODO 应用安装
     * 
     * @param apk
     */
    public void setup(Apk3rdInfo apk) {

    }
    
    public List<Apk3rdInfo> getApk3rdList() {
        return mApk3rdList;
    }

    /**
     * 获取apk状态
     * 
     * @param apk
     */
    public Apk3rdStatus getAPkStatus(Apk3rdInfo apk) {
        // URLs that have never been set report Download_Unkown.
        return (!mApkStatus.containsKey(apk.getApkUrl()) ? Apk3rdStatus.Download_Unkown : mApkStatus.get(apk.getApkUrl()));
    }

    /**
     * 设置apk状态
     * 
     * @param apk
     */
    private void setApkStatus(Apk3rdInfo apk, Apk3rdStatus status) {
        mApkStatus.put(apk.getApkUrl(), status);
    }

    /**
     * APK准备开始下载
     * 
     * @param apk
     */
    public void pendingDownload(Apk3rdInfo apk) {
        setApkStatus(apk, Apk3rdStatus.Download_Pending);
    }

    /**
     * APK开始下载
     * 
     * @param apk
     */
    public void startDownload(Context context, Button b, Apk3rdInfo apk) {
        download(context, b, apk);
        // The download is started first, and only then is the status recorded as Downloading.
        setApkStatus(apk, Apk3rdStatus.Downloading);
    }
    
    /**
     * 取消下载
     * 
     * @param apk
     */
    public void cancalDownlaod(Apk3rdInfo apk) {
    	// Apk3rDownload polls this status on each progress report, so setting it stops a running
    	// download at its next report below 100.
    	setApkStatus(apk, Apk3rdStatus.Download_Cancal);
    }
    
    /**
     * 完成下载
     * 
     * @param apk
     */
    public void completeDownload(Apk3rdInfo apk) {
        setApkStatus(apk, Apk3rdStatus.Downloaded);
    }

    /**
     * APK开始安装
     * 
     * @param apk
     */
    public void startSetup(Apk3rdInfo apk) {
        setup(apk);
        // setup has an empty body, so this only records the Setuping status.
        setApkStatus(apk, Apk3rdStatus.Setuping);
    }
    
    /**
     * 完成安装
     * 
     * @param apk
     */
    public void completeSetup(Apk3rdInfo apk) {
        setApkStatus(apk, Apk3rdStatus.Setup);
    }

    // 当前第三方应用状态
    public enum Apk3rdStatus {
        /**
         * Download_Unkown is never stored; getAPkStatus returns it only for URLs with no entry.
         */
        Download_Unkown,        // 未知
        Download_Pending,       // 下载等待
        Download_Cancal,        // 下载取消
        Downloading,        // 下载中
        Downloaded,         // 完成下载
        Setuping,           // 安装中
        Setup               // 完成安装
    }
}
