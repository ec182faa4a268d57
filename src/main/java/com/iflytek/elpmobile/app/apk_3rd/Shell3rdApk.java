/*
 * Builds the third-party app screen. The constructor picks an exit-menu handler from the
 * application id. onLoadView inflates the main layout and creates Scene3rdApk, which owns one
 * Actor3rdApk and binds it to the main UI view. getStartScene returns null until onLoadView has
 * run.
 */
package com.iflytek.elpmobile.app.apk_3rd;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

/**
 * Apk3rd版本Shell，负责显示第三方应用列表
 */
public class Shell3rdApk extends BaseShell {

    /**
     * Set only in onLoadView.
     */
    private Scene3rdApk mStartScene = null;

    /**
     * Inner, non-static scene, so each instance belongs to one enclosing shell.
     */
    public class Scene3rdApk extends BaseScene {
        private Actor3rdApk mStartActor = null;


        public Scene3rdApk(BaseShell shell, View view) {
            super(shell);
            // The actor is created before AttachView runs, so getStartActor and onLoadView always
            // find it set.
            mStartActor = new Actor3rdApk(this);
            this.AttachView(view);
        }


        @Override
        public BaseActor getStartActor() {
            return this.mStartActor;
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
            // Attaches the actor to the main UI view inside the layout bound by the shell.
            bindView2Actor(mStartActor, R.id.shell3rdapk_simpleadapt_main_ui);
        }

    }

    public Shell3rdApk() {
        super();
        // parseInt throws NumberFormatException if the application id is not a decimal integer.
        int appId = Integer.parseInt(BaseGlobalVariables.getApplicationId());
        // The id 1000 selects DictateExitMenuHandle and 5000 selects ReciteExitMenuHandle; any
        // other id leaves mBaseMenu as the superclass set it.
        switch (appId) {
            case 1000: {
                mBaseMenu = new DictateExitMenuHandle(this);
                break;
            }
            case 5000:
                mBaseMenu = new ReciteExitMenuHandle(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadView() {
        View v = this.BindView(false, R.layout.shell3rdapk_simpleadapt_main);
        mStartScene = new Scene3rdApk(this, v);
    }


    @Override
    public BaseScene getStartScene() {
        return mStartScene;
    }


    @Override
    public void OnClosed() {

    }


    @Override
    public boolean handleMessage(Context context, int msgID, Object param) {
        // Returns false for every message id, so this shell handles no messages.
        return false;
    }

}
