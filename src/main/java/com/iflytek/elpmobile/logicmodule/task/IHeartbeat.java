/*
 * Callback called by HeartbeatListener once per HandleTask tick.
 */
package com.iflytek.elpmobile.logicmodule.task;

public interface IHeartbeat {
	public void heartbeat();
}
