/*
 * Tracks a time mark and reports whether more than msec milliseconds have passed since it; the
 * mark starts at zero, so elapsed is true until update runs.
 */
package com.iflytek.elpmobile.logicmodule.task;

public class Duration {
	
	private long mLastModifyTime = 0;
	
	public Duration() {
	}
	
	public boolean elapsed(long msec) {
		boolean result = false;
		
		long current = System.currentTimeMillis();
		if (current < mLastModifyTime) { // 系统时间修改了
			update();
		} else {
			long tmp = current - msec;
			if (tmp > mLastModifyTime) {
				result = true;
			}
		}
		
		return result;
	}
	
	public void update() {
		mLastModifyTime = System.currentTimeMillis();
	}

}
