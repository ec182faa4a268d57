/*
 * Shows one online book's details as an activity, binding the online_bookinfo layout to an inner
 * scene. That scene's only actor is an ActorOnlineBookDetail, attached to the online_book_detail
 * view. Key events go to the actor through the scene and then to the base shell, whatever the
 * actor did with them. Messages and activity results are ignored.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.menu.ReciteDefaultMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellOnlineBookDownload extends BaseShell {

    /**
     * Created in onLoadView; onKeyDown forwards every key to it.
     */
    private SceneEnterSofte mStartScene = null;

    @Override
    public String getShellName() {
        // A fixed name, unlike the other shells, which return their class's simple name.
        return "ShellOnlineBookDwd";
    }

    @Override
    public void onLoadView() {
        View view = BindView(false, R.layout.online_bookinfo);
        mStartScene = new SceneEnterSofte(this, view);
    }

    @Override
    public BaseScene getStartScene() {
        return mStartScene;
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scene's return value is not used, so the base shell sees every key.
        mStartScene.onKeyDown(keyCode, event);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void OnClosed() {

    }

    public ShellOnlineBookDownload() {
        // Uses the same menu handler and settings screen as the book frame.
        mBaseMenu = new ReciteDefaultMenuHandle(this, ShellSettingFrame.class);
    }

    public class SceneEnterSofte extends BaseScene {

        private BaseActor mStartActor = null;

        public SceneEnterSofte(BaseShell shell, View view) {
            super(shell);
            // The actor is built before AttachView, so it exists when the view is attached.
            mStartActor = new ActorOnlineBookDetail(this);
            AttachView(view);
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            ((ActorOnlineBookDetail) mStartActor).onKeyDown(keyCode, event);
            // Always returns true, but the shell does not read the value.
            return true;
        }

        @Override
        public String getSceneName() {
            return this.getClass().getSimpleName();
        }

        @Override
        public BaseActor getStartActor() {
            return mStartActor;
        }

        @Override
        protected void onInitScence() {

        }

        @Override
        protected void onShowScence() {

        }

        @Override
        protected void onCloseScence() {

        }

        @Override
        protected void onReleaseScence() {


        }

        @Override
        public void OnCanNext(Boolean canNext) {

        }

        @Override
        public void OnCanPrevious(Boolean canPrev) {

        }

        /**
         * 是否继续播放
         *
         * @return
         */
        @Override
        public Boolean isAutoPlay() {
            return false;
        }

        /**
         * Binding attaches the detail actor to the online_book_detail view inside the layout the
         * shell bound.
         */
        @Override
        public void onLoadView() {
            // 绑定
            bindView2Actor(mStartActor, R.id.online_book_detail);
        }

    }

}
