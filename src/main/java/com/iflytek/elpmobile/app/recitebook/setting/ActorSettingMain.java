/*
 * Drives a settings screen: findView binds the layout's controls and routes their clicks to
 * onClick, which dispatches by view id to toggles, a choice dialog and the screens for login,
 * registration, profile, orders, feedback, recommended apps and about. Each of the four toggles
 * reads its current value from GlobalVariables, swaps the switch drawable, writes the flipped
 * value back and persists it as a string through mHelper, while onOffInit, onOffBgInit and
 * Initialize paint the same drawables from the stored values at load. onLoadView must run findView
 * before showUserAccount and Initialize, since both use the fields it fills. Closing goes through
 * finishSetting, whose isFinishing flag makes clicks and key presses do nothing until the exit
 * animation ends and finishes the activity.
 */
package com.iflytek.elpmobile.app.recitebook.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.apk_3rd.Shell3rdApk;
import com.iflytek.elpmobile.app.feedback.ShellFeedbackFrame;
import com.iflytek.elpmobile.app.prober.eyeprotect.ApplicationProber;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.trademanage.ShellTradeManage;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.app.user.login.ShellLoginFrame;
import com.iflytek.elpmobile.app.user.register.ShellRegisterFrame;
import com.iflytek.elpmobile.app.user.register.ShellRuleFrame;
import com.iflytek.elpmobile.app.user.userinfo.ShellModifyFrame;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.AlertInstance;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONException;

/**
 * Serves both as the screen's actor and, through handleMessage, as a controller that reacts to
 * integer message tokens by refreshing the account area and head image.
 */
public class ActorSettingMain extends BaseActor implements IBaseController {

    /**
     * Created in the constructor and reused for every choice dialog opened through setData.
     */
    private DialogSetting mShowDialog = null;
    private UserUIControllor mUIControllor;
    private TextView mUserNameText = null;
    private ImageView mUserHeadImg = null;
    private TextView mDownloadBookText = null;
    private Button mPromptBtn = null;
    private Button mPushInforBtn;
    private Button mAtuoRemindBtn = null;
    private Button mEyeprotectSwitch = null;
    private RelativeLayout mEyeProtectDurationLayout = null;
    private ImageButton mEyeProtectBg = null;
    private ImageView mEyeProtectLine = null;
    private TextView mEyeProtectDurationText = null;
    /**
     * Only read and written through ismState and setmState; nothing else in this class uses it.
     */
    private boolean mState = true;
    /**
     * Kept as a field so the update callback in checkUpdate can pass it to showUpdateDialog after
     * checkUpdate has returned.
     */
    private Context mCxt;
    /**
     * Only read and written through IsHide and setHide; nothing else in this class uses it.
     */
    private boolean mIsHide = true;

    public boolean ismState() {
        return mState;
    }

    public void setmState(boolean mState) {
        this.mState = mState;
    }

    public ImageView getHeadImage() {
        // Looks the view up again on each call instead of returning mUserHeadImg, so it reflects
        // the current layout.
        return (ImageView) findViewById(R.id.user_setting_head_image);
    }

    public void setHide(boolean isHide) {
        this.mIsHide = isHide;
    }

    public boolean IsHide() {
        return this.mIsHide;
    }

    public ActorSettingMain(BaseScene scene) {
        super(scene);
        // The layout id must be set here, before the base class inflates the view that findView
        // later searches.
        mResourceId = R.layout.user_setting_main;
        mShowDialog = new DialogSetting(getContext());
        mUIControllor = new UserUIControllor(this);
        mHelper = new UserSettingHelper();
    }

    @Override
    public void onClick(View v) {
        // Ignores every click once finishSetting has started the exit animation, so no new screen
        // or toggle can start on a closing page.
        if (isFinishing) {
            return;
        }
        // Several toggles are reachable from two ids, the image button row and the switch button,
        // so both cases fall through to the same handler.
        switch (v.getId()) {
            case R.id.user_setting_top_imgBtn_back:
                finishSetting();
                break;

            case R.id.user_setting_login_btn:
                onClickLoginBtn();
                break;

            case R.id.user_setting_register_btn:
                onClickRegisterBtn();
                break;

            case R.id.user_trade_manage:
                showMyOrders();
                break;
            case R.id.user_setting_head_image:
                clickSetUserHeadImg();
                break;
            case R.id.user_setting_username_bg:
                clickToUserInfo();
                break;
            case R.id.user_setting_username:
                clickToUserInfo();
                setEyeProtectType();
                break;
            case R.id.user_setting_logoff_btn:
                onClickLogOffBtn();
                break;
            case R.id.user_setting_prompt_imgbtn:
            case R.id.user_setting_prompt_btn:
                setSentenctPrompt();
                break;
            case R.id.user_setting_download_book_btn:
                // Opens the choice dialog for the download setting, passing the text view that
                // shows the choice together with its title and the text currently shown.
                setData(mDownloadBookText, GlobalVariables.getDownloadBookTitle(), String.valueOf(mDownloadBookText.getText()));
                break;
            case R.id.eyeprotect_switch_imgbtn:
            case R.id.user_setting_eyeprotect_switch_btn:
                setEyeProtectType();
                break;
            case R.id.eyeprotect_duration_btn:
                setEyeProtectDuration();
                break;
            case R.id.user_setting_push_information_imgbtn:
            case R.id.user_setting_push_information_btn:
                setPushInformation();
                break;
            case R.id.auto_remind_imgbtn:
            case R.id.user_setting_auto_remind_btn:
                setAutoRemindType();
                break;
            case R.id.user_setting_check_update_btn:
                checkUpdate();
                break;
            case R.id.user_setting_feedback_btn:
                showFeedback();
                break;
            case R.id.user_setting_app_recmmended_btn:
                onClickAppRecmmended();
                break;
            case R.id.user_setting_about_btn:
                onClickAboutEvent();
                break;
            default:
                break;
        }
    }

    private void showMyOrders() {
        Intent intent = new Intent(getContext(), ShellTradeManage.class);
        startActivity(intent);
    }

    /**
     * 功能描述:自动提醒<BR>
     */
    private void setAutoRemindType() {
        // Reads the stored value first; the drawable set below shows the new state, so true leads
        // to prompt_off and the stored value becomes false, persisted as the string "false".
        boolean value = GlobalVariables.getAutoRemindType();
        if (value) {
            mAtuoRemindBtn.setBackgroundResource(R.drawable.prompt_off);
        } else {
            mAtuoRemindBtn.setBackgroundResource(R.drawable.prompt_on);
        }
        value = !value;
        GlobalVariables.setAutoRemindType(value);
        mHelper.updateAutoRemindType(String.valueOf(value));

    }

    /**
     * 功能描述:护眼模式<BR>
     */
    private void setEyeProtectType() {

        // Turning off hides the duration row and its divider, switches the row background and
        // cancels the prober; turning on shows them and starts the prober with the current
        // duration from GlobalVariables.
        boolean value = GlobalVariables.getEyeProtectType();
        if (value) {
            mEyeprotectSwitch.setBackgroundResource(R.drawable.prompt_off);
            mEyeProtectDurationLayout.setVisibility(View.GONE);
            mEyeProtectBg.setBackgroundResource(R.drawable.user_setting_general_bg_selector);
            mEyeProtectLine.setVisibility(View.GONE);
            ApplicationProber.getInstance().cancel();
        } else {
            mEyeprotectSwitch.setBackgroundResource(R.drawable.prompt_on);
            mEyeProtectDurationLayout.setVisibility(View.VISIBLE);
            mEyeProtectBg.setBackgroundResource(R.drawable.user_setting_top_bg_selector);
            mEyeProtectLine.setVisibility(View.VISIBLE);
            ApplicationProber.getInstance().start(null, GlobalVariables.getEyeProtectDuration());
        }
        // The flipped value is written only after the UI and prober have been changed, and is
        // persisted as "true" or "false" so Initialize and onOffBgInit restore the same state on
        // the next load.
        value = !value;
        GlobalVariables.setEyeProtectType(value);
        mHelper.updateEyeProtectType(String.valueOf(value));
    }

    /**
     * 功能描述:护眼时间<BR>
     */
    private void setEyeProtectDuration() {
        // Reuses the same choice dialog as the download setting, with the duration text view as
        // the target and its current text as the content.
        setData(mEyeProtectDurationText, GlobalVariables.getEyeProtectDurationTitle(), String.valueOf(mEyeProtectDurationText.getText()));
    }

    /**
     * 功能描述:推送信息<BR>
     */
    private void setPushInformation() {

        // Same flip as the other toggles: true shows prompt_off and stores false, false shows
        // prompt_on and stores true.
        boolean value = GlobalVariables.getPushInfor();
        if (value) {
            mPushInforBtn.setBackgroundResource(R.drawable.prompt_off);
        } else {
            mPushInforBtn.setBackgroundResource(R.drawable.prompt_on);
        }
        value = !value;
        GlobalVariables.setPushInfor(value);
        mHelper.updatePushInformation(String.valueOf(value));

    }

    private void setSentenctPrompt() {

        // Sets the new value explicitly in each branch rather than negating it afterwards; the
        // result is the same flip as the other toggles.
        boolean value = GlobalVariables.getSentencePrompt();
        if (value) {
            mPromptBtn.setBackgroundResource(R.drawable.prompt_off);
            value = false;
        } else {
            mPromptBtn.setBackgroundResource(R.drawable.prompt_on);
            value = true;
        }
        GlobalVariables.setSentencePrompt(value);
        mHelper.updateSentencePrompt(String.valueOf(value));
    }

    private void setData(TextView textView, String itemTitle, String itemContent) {
        // Delegates the whole dialog to DialogSetting, giving it the text view so the dialog knows
        // which row it belongs to.
        mShowDialog.showReciteDialog(textView, itemTitle, itemContent);
    }

    private void showFeedback() {
        Intent intent = new Intent();
        intent.setClass(getContext(), ShellFeedbackFrame.class);
        startActivity(intent);
    }

    private void onClickAppRecmmended() {
        Intent intent = new Intent();
        intent.setClass(getContext(), Shell3rdApk.class);
        startActivity(intent);
    }

    private void onClickAboutEvent() {
        Intent intent = new Intent();
        // The "rule_about" extra with value 4 is read by ShellRuleFrame to choose which content it
        // shows.
        intent.putExtra("rule_about", 4);
        intent.setClass(getContext(), ShellRuleFrame.class);
        startActivity(intent);
    }

    /**
     * 功能描述:检测更新<BR>
     */
    private void checkUpdate() {
        mCxt = getContext();
        if (mCxt == null) {
            mCxt = getContext();
        }
        // Wi-Fi only is set before update so the check below runs under that restriction.
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.update(mCxt);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(final int updateStatus, final UpdateResponse updateInfo) {
                // Any status other than 0 to 3 falls through the switch and shows nothing.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mCxt, updateInfo);
                        break;
                    case 1: // has no update
                        // Alerts use getContext() at the time the callback runs, while the update
                        // dialog uses the context stored in mCxt.
                        AlertInstance.getAlertInstance(getContext()).showAlert("提示", "当前版本已是最新，无需更新", null, null);
                        break;
                    case 2: // none wifi
                        AlertInstance.getAlertInstance(getContext()).showAlert("提示", "没有wifi连接， 只在wifi下更新", null, null);
                        break;
                    case 3: // time out
                        AlertInstance.getAlertInstance(getContext()).showAlert("提示", "网络连接超时", null, null);
                        break;
                }
            }
        });
    }

    private void clickSetUserHeadImg() {
        final UserHelper helper = new UserHelper();
        UserInfo userInfo = helper.getUser(GlobalVariables.getUserName());
        // Only a local user gets the head image selection dialog; a missing record or a non-local
        // user makes the tap do nothing.
        if (userInfo != null && UserHelper.isLocalUser(userInfo)) {
            mUIControllor.popSelectDialog(true, getContext());
        }
    }

    private void clickToUserInfo() {
        // Checked before the user lookup, so without an SD card no record is read and only the
        // toast is shown.
        if (!OSUtils.ExistSDCard()) {
            Toast.makeText(getContext(), "SD卡不存在，无法查看或修改个人信息", Toast.LENGTH_SHORT).show();
            return;
        }

        UserHelper helper = new UserHelper();
        UserInfo userInfo = helper.getUser(GlobalVariables.getUserName());
        if (userInfo == null) {
            Toast.makeText(getContext(), "找不到您的本地记录，无法查看或修改个人信息", Toast.LENGTH_SHORT).show();
            return;
        } else if (UserHelper.isLocalUser(userInfo)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ShellModifyFrame.class);
            // Login, registration and profile editing all use request code 14, so their results
            // arrive under one code.
            startActivityForResult(intent, 14);
        }

    }

    private void onClickLogOffBtn() {
        // The global name is cleared before broadcasting and refreshing, so showUserAccount reads
        // the cleared name and can switch to the login panel.
        GlobalVariables.setUserName("");
        // Broadcasts token 18, the same token handleMessage treats as a reason to refresh the
        // account area and head image.
        AppModule.instace().broadcast(getContext(), 18, null);
        // Also clears the stored "user_name" entry, not only the in-memory value in
        // GlobalVariables.
        IniUtils.putString("user_name", "");
        showUserAccount();
    }

    private void onClickRegisterBtn() {
        Intent intent = new Intent();
        // Passes "usersetting" as the string "true", not a boolean, so the receiving screen must
        // read it as a string extra.
        intent.putExtra("usersetting", "true");
        intent.setClass(getContext(), ShellRegisterFrame.class);
        startActivityForResult(intent, 14);
    }

    private void onClickLoginBtn() {
        Intent intent = new Intent();
        intent.putExtra("usersetting", "true");
        intent.setClass(getContext(), ShellLoginFrame.class);
        startActivityForResult(intent, 14);
    }

    @Override
    public IActorResult update() throws JSONException {
        // Returns null; the actor supplies no result of its own.
        return null;
    }

    public String getUserName() {
        String retUserName;
        retUserName = GlobalVariables.getUserName();
        return retUserName;
    }

    /**
     * Returns the display name to show: an empty string when no record exists, the record's stored
     * name for a non-local user, and the passed name unchanged for a local user; for example, a
     * non-local "u1" whose record holds "Tom" gives "Tom".
     */
    public String getUserName(String userName) {
        String retUserName = userName;
        UserHelper helper = new UserHelper();

        UserInfo userInfo = helper.getUser(userName);

        if (userInfo == null) {
            retUserName = "";
        } else if (!UserHelper.isLocalUser(userInfo))

        {
            retUserName = userInfo.getName();
        }

        return retUserName;

    }

    @Override
    public void onLoadView() {
        // Must run first, because showUserAccount and Initialize write into the fields it assigns.
        findView();
        showUserAccount();
        Initialize();
        // Reset here so a reloaded screen accepts clicks and keys again even if an earlier close
        // set the flag.
        isFinishing = false;

        Intent intent = getContext().getIntent();
        String where = intent.getStringExtra("where");
        // The slide-in animation plays only when arriving from "bookmain" or "menu"; the extra is
        // then replaced with an empty string so a later reload of the same intent does not replay
        // it.
        if (where != null && (where.equals("bookmain") || where.equals("menu"))) {
            intent.putExtra("where", "");
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
            findViewById(R.id.user_setting_main).startAnimation(anim);
        }
        super.onLoadView();
    }

    private void Initialize() {

        // Shows the stored duration as a number followed by "分钟", for example 30 becomes "30分钟".
        mEyeProtectDurationText.setText(String.valueOf(GlobalVariables.getEyeProtectDuration()) + "分钟");
        onOffInit();
        onOffBgInit();
        String downloadbook = GlobalVariables.getDownloadBook();
        boolean sentenceprompt = GlobalVariables.getSentencePrompt();
        // Maps the stored download setting to a label: 14 becomes the Wi-Fi only text and 15 the
        // any-network text; any other value is shown as the stored text itself.
        switch (StringUtils.parseInt(downloadbook, 0)) {
            case 14:
                downloadbook = "仅在Wi-Fi环境下载";
                break;
            case 15:
                downloadbook = "任何网络都可下载";
                break;
        }
        mDownloadBookText.setText(downloadbook);

        // The two checks are exact opposites, so exactly one drawable is applied, the same ones
        // setSentenctPrompt uses.
        if (sentenceprompt) {
            mPromptBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_on));
        }
        if (!sentenceprompt) {
            mPromptBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.prompt_off));
        }
    }

    /**
     * 功能描述:初始化用户账号显示<BR>
     */
    private void showUserAccount() {
        // Passes the current name through getUserName(String), so an unknown user yields an empty
        // string and shows the login panel.
        String accountName = getUserName(GlobalVariables.getUserName());
        LinearLayout userLogin = (LinearLayout) findViewById(R.id.user_setting_login);
        LinearLayout userLogined = (LinearLayout) findViewById(R.id.user_setting_logined);
        // Null or empty shows the login panel and hides the logged-in panel; otherwise the head
        // image and name are filled before the logged-in panel is shown.
        if (accountName == null || accountName.equals("")) {
            userLogin.setVisibility(View.VISIBLE);
            userLogined.setVisibility(View.GONE);
        } else {
            // Loads the head image by the raw global user name, while the text shows the display
            // name from getUserName, which can differ for non-local users.
            HeadPortraitBiz.setImageView(getContext(), mUserHeadImg, GlobalVariables.getUserName(), R.drawable.photo_img);
            mUserNameText.setText(accountName);
            userLogin.setVisibility(View.GONE);
            userLogined.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        RelativeLayout userNameClickBg = (RelativeLayout) findViewById(R.id.user_setting_username_bg);
        ImageButton btnBackMain = (ImageButton) findViewById(R.id.user_setting_top_imgBtn_back);
        Button loginBtn = (Button) findViewById(R.id.user_setting_login_btn);
        Button RegisterBtn = (Button) findViewById(R.id.user_setting_register_btn);
        Button logOffBtn = (Button) findViewById(R.id.user_setting_logoff_btn);
        Button updateBtn = (Button) findViewById(R.id.user_setting_check_update_btn);
        Button feedbackBtn = (Button) findViewById(R.id.user_setting_feedback_btn);
        Button apk3rdButton = (Button) findViewById(R.id.user_setting_app_recmmended_btn);
        Button aboutBtn = (Button) findViewById(R.id.user_setting_about_btn);
        ImageButton downloadBookBtn = (ImageButton) findViewById(R.id.user_setting_download_book_btn);
        ImageButton promptBtn = (ImageButton) findViewById(R.id.user_setting_prompt_imgbtn);
        // Fields are only the views whose look later changes; the others are kept local because
        // they only need a click listener.
        mAtuoRemindBtn = (Button) findViewById(R.id.user_setting_auto_remind_btn);
        mEyeProtectBg = (ImageButton) findViewById(R.id.eyeprotect_switch_imgbtn);
        mEyeProtectLine = (ImageView) findViewById(R.id.eyeprotect_switch_line);
        mEyeProtectDurationLayout = (RelativeLayout) findViewById(R.id.eyeprotect_duration_layout);
        mEyeprotectSwitch = (Button) findViewById(R.id.user_setting_eyeprotect_switch_btn);
        mEyeProtectDurationText = (TextView) findViewById(R.id.eyeprotect_duration_text);
        mPushInforBtn = (Button) findViewById(R.id.user_setting_push_information_btn);
        mUserNameText = (TextView) findViewById(R.id.user_setting_username);
        mUserHeadImg = (ImageView) findViewById(R.id.user_setting_head_image);
        mDownloadBookText = (TextView) findViewById(R.id.user_setting_download_book_text);
        mPromptBtn = (Button) findViewById(R.id.user_setting_prompt_btn);

        userNameClickBg.setOnClickListener(this);
        btnBackMain.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        RegisterBtn.setOnClickListener(this);
        logOffBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        apk3rdButton.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        downloadBookBtn.setOnClickListener(this);
        mUserHeadImg.setOnClickListener(this);
        // Both the prompt button and its image button row are wired so either tap reaches
        // setSentenctPrompt.
        mPromptBtn.setOnClickListener(this);
        promptBtn.setOnClickListener(this);
        mPushInforBtn.setOnClickListener(this);

        // Views not wired above, such as the auto remind, eye protection, push image button and
        // order rows, are registered by id through the base class helper.
        setListener();
    }

    private void setListener() {
        setOnClickListener(R.id.user_setting_auto_remind_btn);
        setOnClickListener(R.id.auto_remind_imgbtn);
        setOnClickListener(R.id.eyeprotect_switch_imgbtn);
        setOnClickListener(R.id.eyeprotect_duration_btn);
        setOnClickListener(R.id.user_setting_eyeprotect_switch_btn);
        setOnClickListener(R.id.user_setting_push_information_imgbtn);
        setOnClickListener(R.id.user_trade_manage);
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
     * Tokens 16 to 18 refresh the whole account area and head image, 19 and 20 only the head
     * image, and 2112 shows the new head image and uploads it; every token returns false.
     */
    public boolean handleMessage(Context context, int msgToken, Object obj) {
        switch (msgToken) {
            case 16:
            case 17:
            case 18:
                showUserAccount();
                HeadPortraitBiz.setImageView(getContext(), mUserHeadImg, GlobalVariables.getUserName(), R.drawable.photo_img);
                break;
            case 19:
            case 20:
                HeadPortraitBiz.setImageView(getContext(), mUserHeadImg, GlobalVariables.getUserName(), R.drawable.photo_img);
                break;
            case 2112:
                //更改头像成功
                HeadPortraitBiz.setTempImageView(mUserHeadImg);
                // Uploads under the current global user name after the temporary image is shown,
                // so the view updates before the upload result is known.
                HeadPortraitBiz.upload(getContext(), "上传头像", GlobalVariables.getUserName());
                break;
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, including the first, is consumed by returning true; only a key pressed while
        // not already finishing starts the close.
        if (!isFinishing) {
            finishSetting();
        }
        return true;
    }

    private void finishSetting() {
        // Set before the animation starts so onClick and onKeyDown ignore input for its whole
        // duration.
        isFinishing = true;
        bottomOutAnimation();
    }

    /**
     * True from finishSetting until the exit animation ends, and reset again in onLoadView.
     */
    private boolean isFinishing = false;

    public void bottomOutAnimation() {
        final Handler handleer = new Handler();
        // Posts the work to the handler instead of running it inline, so the animation starts on a
        // later pass of the message loop.
        handleer.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = (LinearLayout) getContext().findViewById(R.id.user_setting_main);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);

                final Animation.AnimationListener listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Finishes the activity only when the slide-out ends, then clears the flag
                        // so input is accepted again if the actor is still used.
                        getContext().finish();
                        isFinishing = false;
                    }
                };
                anim.setAnimationListener(listener);
                layout.startAnimation(anim);
            }
        });
    }

    /**
     * 方法描述:自动提醒，推送信息开关初始化
     */
    private void onOffInit() {
        //-------------------自动提醒------------------------------------------
        if (GlobalVariables.getAutoRemindType()) {
            // Uses the same prompt_on and prompt_off drawables as setAutoRemindType, so the loaded
            // switch matches what a toggle would show.
            mAtuoRemindBtn.setBackgroundResource(R.drawable.prompt_on);

        } else {
            mAtuoRemindBtn.setBackgroundResource(R.drawable.prompt_off);
        }

        //-------------------推送信息开关--------------------------------------
        if (GlobalVariables.getPushInfor()) {
            // Paints the push switch from the stored value with the drawables setPushInformation
            // uses.
            mPushInforBtn.setBackgroundResource(R.drawable.prompt_on);

        } else {
            mPushInforBtn.setBackgroundResource(R.drawable.prompt_off);
        }

    }

    /*
     * 功能描述:初始化护眼模式开关的背景
     */
    private void onOffBgInit() {
        //-------------------护眼模式开关到背景-------------------------------
        if (GlobalVariables.getEyeProtectType()) {
            // Mirrors setEyeProtectType's views and drawables for the stored state but does not
            // start or cancel the prober.
            mEyeprotectSwitch.setBackgroundResource(R.drawable.prompt_on);
            mEyeProtectBg.setBackgroundResource(R.drawable.user_setting_top_bg_selector);
            mEyeProtectLine.setVisibility(View.VISIBLE);
            mEyeProtectDurationLayout.setVisibility(View.VISIBLE);
        } else {
            mEyeprotectSwitch.setBackgroundResource(R.drawable.prompt_off);
            mEyeProtectBg.setBackgroundResource(R.drawable.user_setting_general_bg_selector);
            mEyeProtectLine.setVisibility(View.GONE);
            mEyeProtectDurationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述:用户设置页面数据类<BR>
     */
    private UserSettingHelper mHelper;

}
