/*
 * Runs the login screen for name/password and social OAuth sign-in. onLoadView wires the buttons
 * and fields, and each login path sends its request through UserPatternBiz.httpLogin. The
 * framework then calls update, which parses the server's reply into the shared mUserInfo. On
 * success, a local login is finished at once, while an OAuth login first fetches the social
 * profile. Both paths save the user locally, set the global name and token, broadcast to other
 * modules and close the activity, and isOneTripFinished stops a second local request while one is
 * pending.
 */
package com.iflytek.elpmobile.app.user.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.EnumLoginType;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.socialoauth.exception.NoAppIdException;
import com.iflytek.elpmobile.socialoauth.exception.NoContextException;
import com.iflytek.elpmobile.socialoauth.exception.NoLoginInfoException;
import com.iflytek.elpmobile.socialoauth.framework.OAuthLoginInfoBuilder;
import com.iflytek.elpmobile.socialoauth.framework.SocialOAuthLoginAPI;
import com.iflytek.elpmobile.socialoauth.model.CallBackListener;
import com.iflytek.elpmobile.socialoauth.model.EnumSocialType;
import com.iflytek.elpmobile.socialoauth.model.IOAuthImpl;
import com.iflytek.elpmobile.socialoauth.model.IOAuthLoginInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class ActorLogin extends BaseActor implements IBaseController {

    //用户输入的值
    private EditText mName_email;
    private EditText mPassword;
    //真假参数
    private boolean isPassed = false;
    /**
     * Local-request guard: login sets it false before sending, and update and onLoadView set it
     * back to true. A successful parse (ret 0) leaves it false while the follow-up runs and the
     * screen closes.
     */
    private boolean isOneTripFinished = true;

    /**
     * Shared user record: filled by OnlineUserHelper.parseUserJson in update and, for OAuth,
     * overwritten field by field in setOauthUser before being saved.
     */
    private UserInfo mUserInfo = null;
    /**
     * Set by login or loginForOAuth before each request so update knows whether to follow up with
     * loginOk or userBind.
     */
    private EnumLoginType loginType;

    /**
     * Activity captured at construction; used for the OAuth SDK calls, the waiting prompt and the
     * avatar download.
     */
    private Activity mContext = null;

    public ActorLogin(BaseScene scene) {
        super(scene);
        mUserInfo = new UserInfo();
        mContext = getContext();
    }

    @Override
    public String getActorName() {
        return "Login";
    }

    /**
     * Dispatches by view id to the five handlers registered in onLoadView.
     */
    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.goback) {
            goBacktoSetting();
        } else if (v_id == R.id.login_btn_complete) {
            login();
        } else if (v_id == R.id.login_via_weibo) {
            loginForOAuth(EnumSocialType.Sina);
        } else if (v_id == R.id.login_via_qq) {
            loginForOAuth(EnumSocialType.Tencent);
        } else if (v_id == R.id.forget_password) {
            forgetPassword();
        }
    }

    @Override
    public IActorResult update() throws JSONException {

        // A null task means nothing is outstanding for this actor, so the guard is released.
        TaskInfo task = NetworkStatusControllor.getResult(this);
        if (task == null) {
            isOneTripFinished = true;
        } else {
            if (task.getStatus() == NetworkStatus.Success && !task.isEmpty()) {
                StringBuilder out = new StringBuilder();
                OnlineUserHelper helper = new OnlineUserHelper();
                // The typed password is passed along with the response body; a return of 0 means
                // mUserInfo was filled, and for -3 the toast shows the text the helper wrote into
                // out.
                int ret = helper.parseUserJson(task.getResult(), mPassword.getText().toString(), mUserInfo, out);

                // Any non-zero result ends the trip so the user can retry.
                if (ret != 0) {
                    isOneTripFinished = true;
                }
                switch (ret) {
                    case 0:
                        // An OAuth login needs the social profile before saving, so it goes
                        // through userBind instead of loginOk.
                        if (loginType == EnumLoginType.OAuth_auto) {
                            userBind();
                        } else {
                            loginOk();
                        }
                        break;
                    case -3:
                        Toast.makeText(getContext(), out.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getContext(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A failed or empty response shows a message built from the task status and
                // releases the guard.
                Toast.makeText(getContext(), NetworkStatusControllor.getMessage(getContext(), task, "登录"), Toast.LENGTH_SHORT).show();
                isOneTripFinished = true;
            }
        }
        return null;
    }

    @Override
    public void onLoadView() {
        // Reset here so a freshly loaded view does not start with local login blocked.
        isOneTripFinished = true;
        TextView txtForgetPassword = (TextView) findViewById(R.id.forget_password);
        txtForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtForgetPassword.setOnClickListener(this);
        Button btnGoBack = (Button) findViewById(R.id.goback);
        btnGoBack.setOnClickListener(this);
        Button btnComplete = (Button) findViewById(R.id.login_btn_complete);
        btnComplete.setOnClickListener(this);

        TextView txtTencentLogin = (TextView) findViewById(R.id.login_via_qq);
        txtTencentLogin.setOnClickListener(this);
        TextView txtSinaLogin = (TextView) findViewById(R.id.login_via_weibo);
        txtSinaLogin.setOnClickListener(this);

        mName_email = (EditText) findViewById(R.id.login_name_email);
        mName_email.getPaint().setFakeBoldText(true);
        mPassword = (EditText) findViewById(R.id.login_password);
        // Masks the typed password characters.
        mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPassword.getPaint().setFakeBoldText(true);

        super.onLoadView();
    }

    @Override
    public void onClose() {
        super.onClose();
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
     * Broadcasts code 2104 only when a global user name is already set, then closes the activity
     * either way.
     */
    private void goBacktoSetting() {
        if (!StringUtils.isEmpty(BaseGlobalVariables.getUserName())) {
            AppModule.instace().broadcast(getContext(), 2104, null);
        }
        getContext().finish();
    }

    private void forgetPassword() {
        Intent intent = new Intent();
        intent.setClass(getContext(), ShellLoginForgetManager.class);
        startActivity(intent);
    }

    /**
     * Local login: if validation fails, only a prompt is shown and nothing is sent. The user name
     * is lower-cased before sending, while the password goes as typed.
     */
    private void login() {
        loginType = EnumLoginType.Local;
        String name_email = mName_email.getText().toString();
        String password = mPassword.getText().toString();
        validate();
        // Needs both a valid form and no request in flight, so repeated taps send a single
        // request.
        if (isPassed && isOneTripFinished) {
            isOneTripFinished = false;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", name_email.toLowerCase());
            params.put("password", password);
            UserPatternBiz.httpLogin(loginType, this, params);
        }


    }

    /**
     * Reads the stored record before modifyUser overwrites it, so updateHeadPortrait gets both the
     * old and the new user. It then publishes the token and name, saves the name under user_name,
     * broadcasts 16 and 6 and leaves the screen.
     */
    private void loginOk() {
        UserHelper helper = new UserHelper();
        UserInfo oldUser = helper.getUser(mUserInfo.getUserName());
        mUserInfo.setLocalPath(HeadPortraitBiz.getHeadFullPath(mUserInfo.getUserName()));
        // Stamps the record with the current local time in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mUserInfo.setLastModifyTime(df.format(new Date()));
        helper.modifyUser(mUserInfo);
        HeadPortraitBiz.updateHeadPortrait(getContext(), oldUser, mUserInfo, "在线获取头像");
        Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
        BaseGlobalVariables.setToken(mUserInfo.getToken());
        BaseGlobalVariables.setUserName(mUserInfo.getUserName());
        IniUtils.putString("user_name", mUserInfo.getUserName());
        AppModule.instace().broadcast(getContext(), 16, null);
        AppModule.instace().broadcast(getContext(), 6, null);
        goBackUserSetting();
    }


    /**
     * Checks in order and stops at the first failure with a prompt dialog: empty name, non-ASCII
     * name, then whatever checkPassword reports. Only an empty string from checkPassword counts as
     * a pass, and isPassed is cleared first so an earlier pass never carries over.
     */
    public void validate() {
        isPassed = false;
        // Looks up by id the same name field that onLoadView stored in mName_email.
        EditText edtText = (EditText) findViewById(R.id.login_name_email);
        String content = "";
        if (StringUtils.isEmpty(edtText.getText().toString())) {
            UserUIControllor.popPromptDialog(getContext(),null,
                    "请输入用户名/邮箱");
        } else {
            String name = mName_email.getText().toString();
            if (!UserPatternBiz.isASCII(name)) {
                UserUIControllor.popPromptDialog(getContext(),null,
                        "用户名/邮箱格式不正确");
            } else {
                content = UserPatternBiz.checkPassword(mPassword, "请输入密码",
                        "密码格式不正确", "密码必须为6-20个字符");
                if (!content.equals("")) {
                    UserUIControllor.popPromptDialog(getContext(),null,
                            content);
                } else {
                    isPassed = true;
                }
            }
        }
    }

    /**
     * If the launching intent's usersetting extra equals "true", the activity just finishes; a
     * missing or different value broadcasts 2104 first.
     */
    private void goBackUserSetting() {
        String userSetting = getContext().getIntent().getStringExtra("usersetting");
        if (userSetting != null && userSetting.equals("true")) {
            getContext().finish();
        } else {
            AppModule.instace().broadcast(getContext(), 2104, null);
            getContext().finish();
        }
    }


    /**
     * OAuth state kept between loginForOAuth and the later userBind; impl is set in the SDK login
     * callback and read again once the server answers.
     */
    private SocialOAuthLoginAPI loginApi;
    private IOAuthImpl impl;
    private OAuthLoginInfoBuilder loginBuilder;
    private EnumSocialType socialType;

    /**
     * Builds provider-specific login info, with an app id plus scope for Tencent or an app id plus
     * redirect URL for Sina. On SDK success, the provider's open id and a provider code go to the
     * server. The checked SDK exceptions are printed and the login goes no further.
     */
    private void loginForOAuth(final EnumSocialType type) {
        loginType = EnumLoginType.OAuth_auto;
        socialType = type;
        loginBuilder = new OAuthLoginInfoBuilder(type);
        switch (type) {
            case Tencent:
                loginBuilder.setAppID("YOUR_QQ_APP_ID");
                loginBuilder.setScope("get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album");
                break;
            case Sina:
                loginBuilder.setAppID("YOUR_SINA_APP_ID");
                loginBuilder.setRedirectURL("http://www.sina.com");
                break;
            default:
                break;
        }
        try {
            loginApi = SocialOAuthLoginAPI.getInstance();
            loginApi.login(mContext, loginBuilder.toOAuthLoginInfo(), new CallBackListener() {
                @Override
                public void onSuccess(Object obj) {

                    impl = (IOAuthImpl) obj;
                    IOAuthLoginInfo loginInfo = impl.getLoginInfo();
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Provider code sent as OAuthFrom: 2 for Tencent, 1 for Sina or any other
                    // type.
                    String s = "1";
                    if (type == EnumSocialType.Tencent) {
                        s = "2";
                    }
                    params.put("OpenId", loginInfo.getOpenID());
                    params.put("OAuthFrom", s);
                    // ActorLogin.this is passed so update on this actor receives the server's
                    // answer.
                    UserPatternBiz.httpLogin(loginType, ActorLogin.this, params);
                }

                @Override
                public void onFail(int ret, String msg) {
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (NoContextException e) {
            e.printStackTrace();
        } catch (NoLoginInfoException e) {
            e.printStackTrace();
        } catch (NoAppIdException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only if the OAuth callback stored impl. It shows a waiting prompt and asks the SDK for
     * the user's profile. On success it packs the nickname, avatar URL, open id, access token,
     * expiry and provider code into a Bundle for OauthLoginOK.
     */
    private void userBind() {
        if (impl != null) {
            UserUIControllor.popPromptDialog(mContext, "正在登录，请稍候");
            impl.pushUserInfo(new CallBackListener() {
                @Override
                public void onSuccess(Object obj) {
                    Bundle userdata = new Bundle();
                    String nickName = impl.getUserInfo().getNickname();
                    String profileImg = impl.getUserInfo().getProfileImg();
                    String openId = impl.getLoginInfo().getOpenID();
                    String tokenValue = impl.getLoginInfo().getAccessToken();
                    String s = "1";
                    if (socialType == EnumSocialType.Tencent) {
                        s = "2";
                    }
                    String tokenExpiresIn = impl.getLoginInfo().getExpiresIn();
                    userdata.putString("tokenType", s);
                    userdata.putString("tokenValue", tokenValue);
                    userdata.putString("OpenId", openId);
                    userdata.putString("nickName", nickName);
                    userdata.putString("profileImg", profileImg);
                    userdata.putString("tokenExpiresIn", tokenExpiresIn);
                    userdata.putString("OAuthFrom", s);
                    OauthLoginOK(userdata);
                }

                @Override
                public void onFail(int ret, String msg) {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * The open id becomes the user name, so the avatar path and the stored record are keyed by it.
     * Email and password are blanked, and the provider code is kept in the memo field.
     */
    private void setOauthUser(Bundle userdata) {
        mUserInfo.setAppId(BaseGlobalVariables.getApplicationId());
        mUserInfo.setName(userdata.getString("nickName"));
        mUserInfo.setUserName(userdata.getString("OpenId"));
        mUserInfo.setEmail("");
        mUserInfo.setPassword("");
        mUserInfo.setLocalPath(HeadPortraitBiz.getHeadFullPath(mUserInfo.getUserName()));
        mUserInfo.setNetPath(userdata.getString("profileImg"));
        mUserInfo.setMemo(userdata.getString("tokenType"));
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mUserInfo.setLastModifyTime(df.format(new Date()));
    }
    /**
     * Saves the OAuth user and downloads its avatar, then posts message 1 so the broadcasts and
     * success toast run on mHandler's thread, and closes the activity.
     */
    private void OauthLoginOK(Bundle userdata) {
        setOauthUser(userdata);
        new UserHelper().modifyUser(mUserInfo);
        HeadPortraitBiz.download(mContext, mUserInfo.getUserName(), "第三方用户头像下载");
        BaseGlobalVariables.setUserName(mUserInfo.getUserName());
        // The token comes from the earlier parseUserJson, since setOauthUser does not set it.
        BaseGlobalVariables.setToken(mUserInfo.getToken());
        Message msg = new Message();
        msg.what = 1;
        mHandler.sendMessage(msg);
        IniUtils.putString("user_name", mUserInfo.getUserName());
        goBackUserSetting();
    }
    /**
     * Created with the looper of the thread that builds the actor. Only what == 1 is handled,
     * broadcasting 16 and 6 as loginOk does.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AppModule.instace().broadcast(getContext(), 16, null);
                AppModule.instace().broadcast(getContext(), 6, null);
                Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
