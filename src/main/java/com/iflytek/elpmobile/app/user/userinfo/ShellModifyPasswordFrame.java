/*
 * Hosts the change-password screen: the shell inflates its layout and builds one scene whose start
 * actor is an ActorModifyPassword bound to the setting_modify_password_ui view. Like the info
 * shell, it picks its exit menu from the numeric application id. Unlike that shell, it does not
 * forward messages to its scene.
 */
package com.iflytek.elpmobile.app.user.userinfo;

import android.content.Context;
import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.menu.DictateExitMenuHandle;
import com.iflytek.elpmobile.app.menu.ReciteExitMenuHandle;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;

public class ShellModifyPasswordFrame extends BaseShell {
    private SceneModifyPassword mStartScene = null; // 修改密码场景

    public ShellModifyPasswordFrame() {
        super();
        // parseInt throws for a non-numeric application id. Ids other than 1000 and 5000 are not
        // assigned a menu by this constructor.
        int appId = Integer.parseInt(BaseGlobalVariables
                .getApplicationId());

        switch (appId) {
            case 1000:
                mBaseMenu = new DictateExitMenuHandle(this);
                break;
            case 5000:
                mBaseMenu = new ReciteExitMenuHandle(this);
                break;
        }
    }

    public class SceneModifyPassword extends BaseScene {
        /**
         * Typed as BaseActor, so the scene uses only the base actor contract.
         */
        private BaseActor mStartActor = null;

        public SceneModifyPassword(BaseShell shell, View view) {
            super(shell);
            mStartActor = new ActorModifyPassword(this);
            AttachView(view);
        }

        @Override
        public Boolean isAutoPlay() {
            return false;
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
            // Binds the start actor to the password part of the inflated layout.
            bindView2Actor(mStartActor, R.id.setting_modify_password_ui);
        }
    }

    @Override
    public BaseScene getStartScene() {
        // Null until onLoadView has run.
        return mStartScene;
    }

    @Override
    public void onLoadView() {
        View v = BindView(false, R.layout.setting_modify_password);
        // The scene exists only after this, so getStartScene returns null before the view loads.
        mStartScene = new SceneModifyPassword(this, v);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // Messages are neither handled here nor passed to the scene.
        return false;
    }

    @Override
    public String getShellName() {
        // A fixed name that differs from the class name, unlike the info shell, which reports its
        // simple class name.
        return "ShellModifyPwdFrame";
    }

    @Override
    public void OnClosed() {

    }
}
