/*
 * Drives the change-password screen. When the view loads it wires the back and complete buttons,
 * loads the stored user for the current global user name, and shows that name in a read-only
 * field. Pressing complete runs validate; only if it passes and no request is pending does it send
 * the user name, old password and new password through UserPatternBiz. update later reads the
 * result from NetworkStatusControllor. A zero parse result stores the new password locally and
 * closes the screen, while any other outcome shows a message. isOneTripFinished is the shared
 * guard that stops a second request going out while one is in flight.
 */
package com.iflytek.elpmobile.app.user.userinfo;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.EditType;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.util.HashMap;

import org.json.JSONException;

public class ActorModifyPassword extends BaseActor implements IBaseController {
    private EditText mOldPassword; // 旧的密码字段
    private EditText mNewPassword; // 新的密码字段
    private EditText mEnsurePassword; // 确认的密码字段
    private EditText mUsername; //用户名
    /**
     * Holds the new password accepted by validate, so setUser can copy it into mUserInfo once the
     * server confirms the change.
     */
    private String mPassword; // 密码字段
    /**
     * Set by validate and reset to false at the start of each run, so a pass from an earlier run
     * never lets a request through.
     */
    private boolean isPassed = false; // 检查输入信息是否正确
    private UserInfo mUserInfo = new UserInfo(); // 用户信息
    private UserUIControllor mUIControllor = new UserUIControllor(this); //用来设置输入框内容
    /**
     * False from the moment a request is sent until update sees a result; modifyPassword sends
     * nothing while it is false.
     */
    private boolean isOneTripFinished = true; //标记用户的一次操作是否已经完成

    public ActorModifyPassword(BaseScene scene) {
        super(scene);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.goback) {
            goBacktoSetting();
        } else if (id == R.id.register_btn_complete) {
            modifyPassword();
        }
    }

    @Override
    public IActorResult update() throws JSONException {
        TaskInfo task = NetworkStatusControllor.getResult(this); //获取修改密码结果
        // A null task also ends the trip, so the user can press complete again.
        if (task == null) {
            isOneTripFinished = true;
        } else if (task.getStatus() == NetworkStatus.Success
                && !task.isEmpty()) {
            StringBuilder out = new StringBuilder();
            // parseModifyJson returns 0 on success; for any other code, the text it appends to out
            // is shown as the error message.
            int ret = new OnlineUserHelper().parseModifyJson(task.getResult(),
                    out); //解析json字符串

            // On success the flag stays false, because modifyOk closes the screen.
            if (ret != 0) {
                isOneTripFinished = true;
            }

            switch (ret) {
                case 0:
                    setUser();
                    modifyOk();
                    break;
                default: //用户名或密码错误
                    UserUIControllor.popPromptDialog(getContext(), null, out.toString());
                    break;
            }
        } else {
            // Reached on any non-success status, and also on a success with an empty result. It
            // shows a short toast built from the task status, with "网络连接" as the subject, and then
            // ends the trip.
            Toast.makeText(
                    getContext(),
                    NetworkStatusControllor.getMessage(getContext(), task, "网络连接"),
                    Toast.LENGTH_SHORT).show();
            isOneTripFinished = true;
        }
        return null;
    }

    @Override
    public void onLoadView() {
        // Reset on every view load, so a request left pending by an earlier load cannot block the
        // complete button.
        isOneTripFinished = true;
        prepareClickEvent();
        super.onLoadView();
    }

    /**
     * 修改用户密码
     */
    private void modifyPassword() {
        String oldPassword = mOldPassword.getText().toString();
        String newpassword = mNewPassword.getText().toString();
        // validate shows its own dialog on failure, so nothing more is done here when isPassed is
        // false.
        validate();

        if (isPassed && isOneTripFinished) {
            // Cleared before sending, so a quick second tap during the request is ignored.
            isOneTripFinished = false;
            refreshPasswordJson(mUsername.getText().toString().trim(), oldPassword, newpassword);
        }
    }

    public void validate() {// 验证输入的密码
        isPassed = false;
        String result = "";

        // The checks run in order: old, new, confirm. The first non-empty message is shown and the
        // later checks are skipped.
        result = UserPatternBiz.checkPassword(mOldPassword, "请输入原密码",
                "原密码格式不正确", "原密码必须为6-20个字符");

        if (!result.equals("")) {
            UserUIControllor.popPromptDialog(getContext(), null, result);
        } else {
            result = UserPatternBiz.checkPassword(mNewPassword, "请输入新密码",
                    "新密码格式不正确", "新密码必须为6-20个字符");

            if (!result.equals("")) {
                UserUIControllor.popPromptDialog(getContext(), null, result);
            } else {
                String newpassword = mNewPassword.getText().toString();
                result = UserPatternBiz.checkPasswordMatch(mNewPassword,
                        mEnsurePassword, "确认密码不能为空", "确认密码错误");

                if (!result.equals("")) {
                    UserUIControllor.popPromptDialog(getContext(), null, result);
                } else {
                    // Reached only when all three checks return an empty string.
                    mPassword = newpassword;
                    isPassed = true;
                }
            }
        }
    }

    private void modifyOk() {//修改本地密码信息
        // Writes mUserInfo to the local user store; it now carries the app id and new password
        // from setUser.
        UserHelper helper = new UserHelper();
        helper.modifyUser(mUserInfo);
        Toast.makeText(getContext(),
                "用户 " + mUserInfo.getUserName() + " 修改密码成功",
                Toast.LENGTH_SHORT).show();
        // The name is saved both to the ini store and to the in-memory global, so later loads find
        // this user.
        IniUtils.putString("user_name", mUserInfo.getUserName());
        BaseGlobalVariables.setUserName(mUserInfo.getUserName());
        goBacktoSetting();
    }

    /**
     * 准备控件事件
     */
    public void prepareClickEvent() {
        Button btnGoBack = (Button) findViewById(R.id.goback);
        btnGoBack.setOnClickListener(this);
        Button btnComplete = (Button) findViewById(R.id.register_btn_complete);
        btnComplete.setOnClickListener(this);
        UserHelper userHelper = new UserHelper();
        // mUserInfo is replaced here by the stored record for the current global user name; the
        // field's initial empty UserInfo is used only until this runs.
        mUserInfo = userHelper.getUser(BaseGlobalVariables.getUserName());

        mUsername = (EditText) findViewById(R.id.modify_username);
        mUIControllor.setEdit(mUsername, EditType.Name, mUserInfo.getUserName()); //设置用户名并设为无编辑状态
        // Removing the key listener, cursor and input type keeps the user name from being edited.
        mUsername.setKeyListener(null);
        mUsername.setCursorVisible(false);
        mUsername.setInputType(EditorInfo.TYPE_NULL);
        mUsername.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion and is answered with the deleted range itself, so
                // that text stays. Any other source is replaced by an empty string, so nothing is
                // typed in.
                return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
            }
        }});

        mOldPassword = (EditText) findViewById(R.id.modify_oldpassword);
        mOldPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Fake bold only thickens the drawn text; the entered value is unchanged.
        mOldPassword.getPaint().setFakeBoldText(true);

        mNewPassword = (EditText) findViewById(R.id.modify_newpassword);
        mNewPassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mNewPassword.getPaint().setFakeBoldText(true);

        mEnsurePassword = (EditText) findViewById(R.id.modify_ensurepassword);
        mEnsurePassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mEnsurePassword.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onClose() {

        super.onClose();
    }

    @Override
    public String getActorName() {

        return "ModifyPassword";
    }

    @Override
    public BaseActor getPrevActor() {

        return null;
    }

    @Override
    public BaseActor getNextActor() {

        return null;
    }

    /**
     * Sends the change request. The three values go into a parameter map, and UserPatternBiz sends
     * them with a controller that reports back to this actor, whose update reads the result.
     */
    public void refreshPasswordJson(String username, String password, String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", password);
        params.put("new_pwd", newPassword);
        NetworkStatusControllor ctrl = new NetworkStatusControllor(
                2103, this);
        UserPatternBiz.httpModifyPassword(ctrl, params);
    }

    private void setUser() {
        // Called only in the success case of update, so the local copy changes only after the
        // server accepts the new password.
        mUserInfo.setAppId(BaseGlobalVariables.getApplicationId());
        mUserInfo.setPassword(mPassword);
    }

    private void goBacktoSetting() {
        // Hands the launching intent back with result code 1 and closes the activity. Used both by
        // the back button and after a successful change.
        Intent i = getContext().getIntent();
        getContext().setResult(1, i);
        getContext().finish();
    }
}
