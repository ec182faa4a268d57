package com.iflytek.elpmobile.app.prober.service.model;

/**
 * One launcher app seen by the probe: its label, package, counted launches and whether it ran
 * at the last check.
 */
public class AppInfo {

	private String mName = "" ;
	
	private String mPackName = "" ;
	
	private int mLaunchCount = 0 ;
	
	private boolean mAlive = false ;
	
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getPackName() {
		return mPackName;
	}
	public void setPackName(String packName) {
		mPackName = packName;
	}
	public int getLaunchCount() {
		return mLaunchCount;
	}
	public void setLaunchCount(int launchCount) {
		mLaunchCount = launchCount;
	}
	public boolean isAlive() {
		return mAlive;
	}
	public void setAlive(boolean alive) {
		mAlive = alive;
	}
}
