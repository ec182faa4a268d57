package com.iflytek.elpmobile.framework.ui.interfaces;

import com.iflytek.elpmobile.framework.ui.impl.BaseActor;

/**
 * @ClassName: IBaseActor
 * @Description: 活动接口定义
 *
 */
public interface IBaseActor {
    /**
     * 前项活动
     * @return
     */
    BaseActor getPrevActor();

    /**
     * 后项活动
     * @return
     */
    BaseActor getNextActor();

    /**
     * 获取活动时长
     * @return
     */
    int getPlayerTime();

    /**
     * 获取活动名称
     * @return
     */
    String getActorName();

    /**
     * 加载控件
     */
    void onLoadView();

    /**
     * 活动关闭
     */
    void onClose();

    /**
     * 活动开始工作
     */
    void onStartWork();

    /**
     * 活动结束工作
     */
    void onEndWork();
}
