package com.iflytek.elpmobile.framework.ui.interfaces;

import android.content.Context;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;

/**
 * @ClassName: IBaseShell
 * @Description: 环境接口定义
 *
 */
public interface IBaseShell {
    /**
     * 环境名称
     * @return
     */
    String getShellName();

    /**
     * 起始场景
     * @return
     */
    BaseScene getStartScene();

    /**
     * 显示场景
     * @return
     */
    BaseScene getDisplayScene();

    /**
     * 顶层容器
     * @return
     */
    ViewGroup getRootViewGroup();

    /**
     * 获取Context
     * @return
     */
    Context getContext();

    /**
     * 获取应用主控信息
     * @return
     */
    AppModule getAppModule();

    /**
     * 加载控件
     */
    void onLoadView();

    /**
     * 环境关闭
     */
    void OnClosed();

}
