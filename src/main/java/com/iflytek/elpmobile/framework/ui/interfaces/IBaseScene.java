package com.iflytek.elpmobile.framework.ui.interfaces;

/**
 * @ClassName: IBaseScene
 * @Description: 场景接口定义
 *
 */
public interface IBaseScene {

    /**
     * 显示场景
     */
    void show();

    /**
     * 关闭场景
     */
    void close();

    /**
     * 释放场景
     */
    void release();

    /**
     * 当前动作索引
     */
    int getCurrentIndex();

}
