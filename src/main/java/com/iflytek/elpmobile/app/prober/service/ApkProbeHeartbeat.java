package com.iflytek.elpmobile.app.prober.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.iflytek.elpmobile.app.prober.service.model.AppInfo;
import com.iflytek.elpmobile.logicmodule.task.Duration;
import com.iflytek.elpmobile.logicmodule.task.IHeartbeat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracks launcher apps and counts their launches by polling running processes.
 */
public class ApkProbeHeartbeat implements IHeartbeat{

	private Duration mPckDuration = null ;
	
	private Duration mRunningDuration = null ;
	
	private Context mContext = null ;
	
	private Map<String , AppInfo> mPckMap = null ;
	
	private boolean mStart = false ;
	
	private int mAllApp = 0 ;
	
	private int mRunApp = 0 ;
	
	/**
	 * 服务开始时间
	 */
	private String mServiceStartTime = "" ;
	
	private SimpleDateFormat mDf = null ;
	
	public ApkProbeHeartbeat(Context context){
		mContext = context ;
		mPckDuration = new Duration();
		mRunningDuration = new Duration();
		mPckMap = new HashMap<String , AppInfo>() ;
		mDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mServiceStartTime = mDf.format(new Date());
	}
	@Override
	public void heartbeat() {
		// The first heartbeat scans at once; later scans come every 600,000 ms.
		if(!mStart){
			//第一次进行获取 所有程序
			searchPackage();
			
			mPckDuration.update();
			mStart = true ;
		}
		else{
			if(mPckDuration.elapsed(1000*60*10)){
				searchPackage();
				mPckDuration.update();
			}
		}
		
		//10 秒检查一次 现在运行的记录
		if(mRunningDuration.elapsed(10000)){
			searchRunningPackage();
			mRunningDuration.update();
		}
	}
	/**
	 * 搜索主动安装的程序 
	 * 保留已记录程序的启动次数和存活状态
	 * search package in mobile
	 */
	private void searchPackage(){
		 //换成临时带的map  为更新已安装的用
		Map<String , AppInfo> pcks = new HashMap<String , AppInfo>() ;
		
		PackageManager pm =  mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);

        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));

        int sum = 0 ;
        for (ResolveInfo reInfo : resolveInfos) {
            String className = reInfo.activityInfo.name; 
            String pkgName = reInfo.activityInfo.packageName;
            String appLabel = (String)reInfo.loadLabel(pm);
            
            AppInfo appInfo = new AppInfo();
            appInfo.setName(appLabel.trim());
            appInfo.setPackName(pkgName);
            // Keyed by package, so a package with several launcher activities keeps one entry
            // while sum counts each activity.
            pcks.put(pkgName, appInfo);
            
            ++sum ;
        }
        
       
        mAllApp = sum ;
 
        //对比
        Collection<AppInfo> list = mPckMap.values() ;
        Iterator<AppInfo> it = list.iterator();
        // Carries launch count and alive flag over for packages still installed; removed packages
        // drop out.
        while(it.hasNext()){
        	AppInfo old = it.next() ;
        	AppInfo app = pcks.get(old.getPackName()) ;
        	if(app != null){
        		app.setLaunchCount(old.getLaunchCount())  ;
        		app.setAlive(old.isAlive())  ;
        	}
        }
        //更新
        mPckMap.clear() ;
        mPckMap.putAll(pcks) ;
	}
	/**
	 * 搜索正在运行的程序
	 * 暂时不判断 是否被为主动安装的过滤
	 * 
	 */
	private void searchRunningPackage(){
		//上次记录的程序信息
		List<AppInfo> deaList = new ArrayList<AppInfo>() ;
		
		Collection<AppInfo> allList  = mPckMap.values() ;
		Iterator<AppInfo> it = allList.iterator() ;
		while(it.hasNext()){
			AppInfo app = it.next() ;
			
			// Entries not alive last round are kept to detect a start; alive ones are reset and
			// get at least one launch.
			if(!app.isAlive())
				deaList.add(app) ;
			else{
				app.setAlive(false) ;
				
				if(app.getLaunchCount() == 0)
					app.setLaunchCount(1) ;
			}
		}
		
		
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		List<RunningAppProcessInfo> run = am.getRunningAppProcesses();
		int sum = 0 ;
		for(RunningAppProcessInfo ra : run){
			// Only processes named exactly like a package match, so a process named like
			// "pkg:remote" is not counted.
			if(mPckMap.containsKey(ra.processName))
			{
				mPckMap.get(ra.processName).setAlive(true) ;
			}
			
			++sum ;
		}
		
		mRunApp = sum ;
		Iterator<AppInfo> itt = deaList.iterator() ;
		while(itt.hasNext()){
			AppInfo app = itt.next() ;
			AppInfo old = mPckMap.get(app.getPackName()) ;
			// A launch is counted on a not-alive to alive change, e.g. dead, dead, alive adds one.
			if(old.isAlive()){
				old.setLaunchCount(old.getLaunchCount() + 1);
			
			}
		}
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String ,AppInfo > getAppMap(){
		
		return mPckMap ;
	}
	public String getServiceStartTime() {
		return mServiceStartTime;
	}
	public int getAllApp() {
		return mAllApp;
	}
	public int getRunApp() {
		return mRunApp;
	}
	
	
}
