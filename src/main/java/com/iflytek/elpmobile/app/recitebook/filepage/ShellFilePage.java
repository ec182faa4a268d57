/*
 * Hosts a single scene with a single actor for the file page. onLoadView inflates
 * receive_accept_text and builds SceneFilePage on that view. The scene creates ActorFilePage and
 * attaches the view, and its own onLoadView binds the actor to file_page_main. Back and menu keys
 * close the page.
 */
package com.iflytek.elpmobile.app.recitebook.filepage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellFilePage extends BaseShell{

    /**
     * Null until onLoadView runs, so getStartScene returns null before then.
     */
    private SceneFilePage mStartScene = null;

    @Override
    public void onLoadView() {
        View v = BindView(false, R.layout.receive_accept_text);
        mStartScene = new SceneFilePage(this,v);
    }

    @Override
    public BaseScene getStartScene() {
        return mStartScene;
    }

    @Override
    public void OnClosed() {

    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }
    /**
     * 按下键监听函数
     *
     * @param keyCode 按下键值
     * @param event   键事件，控制键是否被按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
        }
        // Every key is reported as handled, so keys other than back and menu are swallowed too.
        return true;
    }

    /**
     * 场景类
     */
    public class SceneFilePage extends BaseScene {

        /**
         * Set once in the constructor and returned as this scene's only actor.
         */
        private BaseActor mStartActor = null;

        public SceneFilePage(BaseShell shell ,View view) {
            super(shell);
            mStartActor = new ActorFilePage(this);
            AttachView(view);
        }
        @Override
        public Boolean isAutoPlay() {
            // The scene never advances by itself.
            return false;
        }

        @Override
        public String getSceneName() {
            // Reports the inner class's simple name, "SceneFilePage".
            return getClass().getSimpleName();
        }

        @Override
        public BaseActor getStartActor() {
            return mStartActor;
        }

        @Override
        public void OnCanNext(Boolean canNext) {

        }

        @Override
        public void OnCanPrevious(Boolean canPrev) {

        }

        @Override
        protected void onShowScence() {

        }

        @Override
        protected void onCloseScence() {

        }

        @Override
        protected void onInitScence() {

        }

        @Override
        protected void onReleaseScence() {

        }

        @Override
        public void onLoadView()
        {
            // Ties the actor to the file_page_main subview of the attached layout.
            bindView2Actor(mStartActor,R.id.file_page_main);
        }
    }
}
