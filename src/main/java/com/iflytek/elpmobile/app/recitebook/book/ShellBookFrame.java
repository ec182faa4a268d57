/*
 * Hosts the book screen as an activity, binding the books_frame layout to a SceneBookMain.
 * Messages, activity results and back or menu keys are all passed on to that scene. Before passing
 * a message on, handleMessage updates the director's paid-book ids for codes 16, 17, 18 and 3003.
 * onCreate starts the eye-protection reminder when it is enabled, and onDestroy stops it, ends the
 * start actor and closes the director.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.app.common_ui.cropimage.CropHelper;
import com.iflytek.elpmobile.app.menu.ReciteDefaultMenuHandle;
import com.iflytek.elpmobile.app.prober.eyeprotect.ApplicationProber;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;

/**
 * 备考Activity
 *
 */
public class ShellBookFrame extends BaseShell {

    /**
     * Created in onLoadView; handleMessage, onActivityResult, onKeyDown and onDestroy all use it
     * without a null check.
     */
    private SceneBookMain mStartScene = null;

    public ShellBookFrame() {
        mBaseMenu = new ReciteDefaultMenuHandle(this, ShellSettingFrame.class);
    }

    @Override
    public void onLoadView() {
        // 绑定Frame
        View view = BindView(false, R.layout.books_frame);
        mStartScene = new SceneBookMain(this, view);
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
        switch (what) {
            case 16: // 换教材，需要重新获取支付过的教材信息
                // Code 16 reloads the paid ids from the context, while 17 and 18 clear them; both
                // paths first call exitApp with this class.
                AppModule.instace().exitApp(getClass());
                Director.getInstance().initPayIDs(getContext());
                break;
            case 17: // 重新set book
            case 18:
                AppModule.instace().exitApp(getClass());
                Director.getInstance().cleanPayIDs();
                break;

            // Adds one pay id only when obj is a String; any other object is ignored.
            case 3003:
                if (obj instanceof String) {
                    Director.getInstance().addPayId(obj.toString());
                }

                break;
            default:
                break;
        }
        // 分发
        mStartScene.handleMessage(context, what, obj);

        // Returns false after every code, handled above or not, has been passed on to the scene.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分发
        mStartScene.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to CropHelper with code 2111, which is one of the codes the scene
        // routes to ActorBookMain.
        CropHelper helper = new CropHelper(this);
        helper.handleResult(getContext(), requestCode, resultCode, data, 2111);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                // When the scene consumes back or menu, the shell returns at once and does nothing
                // more.
                ret = mStartScene.onKeyDown(keyCode, event);
                if (ret) {
                    return ret;
                }
                break;
        }

        // Otherwise back starts ShellRootFrame with FLAG_ACTIVITY_CLEAR_TOP, which removes
        // activities above an existing instance of it, and the base class still receives the key
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, ShellRootFrame.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }

        ret = super.onKeyDown(keyCode, event);

        return ret;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //用于保护用户眼睛
        ApplicationProber.getInstance().init(this, ShellRootFrame.class);

        // init runs every time, but the reminder starts only when eye protection is on, using the
        // configured duration.
        if (GlobalVariables.getEyeProtectType()) {
            ApplicationProber.getInstance().start(this, GlobalVariables.getEyeProtectDuration());
        }

    }

    @Override
    public void onDestroy() {

        // Stops the reminder, ends the start actor and closes the director, all before the base
        // class tears the activity down.
        ApplicationProber.getInstance().stopRemind();

        AppModule.instace().getMobileApkEvent().onActorEndMe(mStartScene.getStartActor());
        Director.getInstance().close();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The settings entry is enabled again on every resume, before the base onResume runs.
        RelativeLayout mRightSettingTV = (RelativeLayout) findViewById(R.id.main_bom_setting);
        mRightSettingTV.setEnabled(true);
        super.onResume();
    }
}
