package com.iflytek.elpmobile.utils.network.model;

import com.iflytek.elpmobile.utils.network.TaskInfo;

/**
 * 网络状态监听接口
 *
 */
public interface NetworkStatusListener {
	
	//状态更新(连接开始，完成，失败等)
	void onProcess(TaskInfo pTaskInfo);
}
