package com.iflytek.elpmobile.framework.ui.interfaces;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.impl.BaseActor;

/**
 * @ClassName: IMobileApkEvent
 * @Description: 动作事件定义
 *
 */
public interface IMobileApkEvent {

    /**
     * 动作开始
     * @param actor
     */
    void onActorStart(BaseActor actor);

    /**
     * 动作结束
     * @param actor
     */
    void onActorEnd(BaseActor actor);

    /**
     * 动作结束之后
     * @param actor
     */
    void onActorEndMe(BaseActor actor);

    /**
     * Apk壳切换到前台
     */
    void onShellResume(Context context);

    /**
     * Apk壳暂停
     */
    void onShellPause(Context context);
}
