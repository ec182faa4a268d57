package com.iflytek.elpmobile.utils.network.model;

/**
 * 网络任务基类接口
 *
 */
public interface Task {

	//加载网络任务配置
	boolean init();
	
	//开始任务
	void start();
	
	//任务结束
	void finish(NetworkStatus pFinalStatus, NetworkStatusReason pStatusReason);
}
