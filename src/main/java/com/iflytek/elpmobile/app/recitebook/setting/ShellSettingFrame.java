/*
 * Hosts the user setting screen as a shell holding one scene with one actor. onLoadView inflates
 * the layout and creates SceneSetting, which creates ActorSettingMain and binds it to the
 * user_setting_main view. Messages pass from shell to scene to actor, and the back key takes the
 * same route while other keys go to BaseShell. Activity results go to CropHelper. mStartScene
 * stays null until onLoadView runs, so message and back-key handling depend on it having run.
 */
package com.iflytek.elpmobile.app.recitebook.setting;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.cropimage.CropHelper;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class ShellSettingFrame extends BaseShell {
    private SceneSetting mStartScene = null;

    public class SceneSetting extends BaseScene {
        private ActorSettingMain mActorSettingMain = null;

        public SceneSetting(BaseShell shell, View view) {
            super(shell);
            mActorSettingMain = new ActorSettingMain(this);
            AttachView(view);
        }

        @Override
        public Boolean isAutoPlay() {
            return false;
        }

        @Override
        public String getSceneName() {
            // Yields the simple class name, "SceneSetting", as the scene name.
            return this.getClass().getSimpleName();
        }

        @Override
        public BaseActor getStartActor() {
            return mActorSettingMain;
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
        public void onLoadView() {
            bindView2Actor(this.mActorSettingMain, R.id.user_setting_main);
        }

        @Override
        public void OnCanNext(Boolean canNext) {
        }

        @Override
        public void OnCanPrevious(Boolean canPrev) {
        }

        public boolean handleMessage(Context context, int what, Object obj) {
            mActorSettingMain.handleMessage(context, what, obj);
            // Always returns false, whatever the actor does with the message.
            return false;
        }

        public boolean onKeyDown(int keyCode, KeyEvent event) {
            mActorSettingMain.onKeyDown(keyCode, event);
            // Always reports the key as handled, so the back key is consumed here.
            return true;
        }
    }

    public ShellSettingFrame() {
        // The menu handler is set up in the constructor, before any view is loaded.
        mBaseMenu = new ReciteExitMenuHandle(this);
    }

    @Override
    public void onLoadView() {
        // The scene must be created after the layout is inflated, since it attaches to the
        // returned view.
        View v = BindView(false, R.layout.user_setting_main);
        this.mStartScene = new SceneSetting(this, v);
    }

    @Override
    public BaseScene getStartScene() {
        return mStartScene;
    }

    @Override
    public String getShellName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void OnClosed() {

    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        mStartScene.handleMessage(context, what, obj);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mStartScene.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropHelper cropHelper = new CropHelper(this);
        // 2112 is passed to CropHelper unchanged, and the base handler runs afterwards.
        cropHelper.handleResult(this.getContext(), requestCode, resultCode, data, 2112);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
