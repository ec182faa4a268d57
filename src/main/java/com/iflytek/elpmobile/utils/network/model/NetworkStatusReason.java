/*
 * Names the reasons that can accompany a network task's status, from OK through timeout, I/O, URL,
 * range and account errors, plus NotChange.
 */
package com.iflytek.elpmobile.utils.network.model;

/**
 * 网络状态原因
 *
 */
public enum NetworkStatusReason{
	
	NotChange,
	OK,
	Timeout,
	IOError,
	URLError,
	ConnectionError,
	NetError,
	LocalFileRangeError,
	ServerRangeError,
	UserExit,
	AccountException
}
