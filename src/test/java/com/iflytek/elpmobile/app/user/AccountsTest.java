package com.iflytek.elpmobile.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.app.common_ui.cropimage.CropImage;
import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.app.user.login.ShellLoginForgetManager;
import com.iflytek.elpmobile.app.user.login.ShellLoginFrame;
import com.iflytek.elpmobile.app.user.register.ShellRegisterFrame;
import com.iflytek.elpmobile.app.user.register.ShellRuleFrame;
import com.iflytek.elpmobile.app.user.userinfo.ShellModifyFrame;
import com.iflytek.elpmobile.app.user.userinfo.ShellModifyPasswordFrame;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Register, log in (name and password, remembered users, Weibo), forgotten and changed password, profile, head portrait, log out, terms and About. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(LocalServer.DEFAULT_PORT);
        BaseGlobalVariables.setUserName("");
        BaseGlobalVariables.setToken("");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registeredUserLogsInFromTheListAndAgainAtTheNextStart() {
        register("pupil1");
        Activity login = open(ShellLoginFrame.class);
        PopupWindow drop = dropDown(login);
        itemView(drop, "pupil1", R.id.item_text).performClick();
        AppDriver.idle(20);
        assertEquals("pupil1", text(login, R.id.login_name_email));
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_btn_complete).performClick();
        AppDriver.waitFor("the login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        restart();
        AppDriver.waitFor("the auto login", () -> "pupil1".equals(BaseGlobalVariables.getUserName()));
        assertFalse(BaseGlobalVariables.getToken().isEmpty());
    }

    @Test
    public void deletingARememberedUserDropsItsRecord() {
        register("pupil2");
        Activity login = open(ShellLoginFrame.class);
        PopupWindow drop = dropDown(login);
        itemView(drop, "pupil2", R.id.delImage).performClick();
        AppDriver.idle(20);
        assertNull(new UserHelper().getUser("pupil2"));
        assertNull(itemView(drop, "pupil2", R.id.delImage));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        register("pupil3");
        Activity login = open(ShellLoginFrame.class);
        type(login, R.id.login_name_email, "pupil3");
        type(login, R.id.login_password, "wrong12");
        login.findViewById(R.id.login_btn_complete).performClick();
        AppDriver.waitFor("the reply", () -> ShadowToast.shownToastCount() > 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequest() {
        AppDriver.boot();
        Activity login = open(ShellLoginFrame.class);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_btn_complete).performClick();
        AppDriver.idle(500);
        assertEquals("请输入用户名/邮箱", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        register("pupil4");
        Activity modify = AppDriver.launch(ShellModifyFrame.class);
        modify.findViewById(R.id.modify_password).performClick();
        Activity password = AppDriver.launch(AppDriver.nextStarted(modify));
        assertTrue(password instanceof ShellModifyPasswordFrame);
        assertEquals("pupil4", text(password, R.id.modify_username));
        type(password, R.id.modify_oldpassword, "secret1");
        type(password, R.id.modify_newpassword, "newpass2");
        type(password, R.id.modify_ensurepassword, "newpass2");
        password.findViewById(R.id.register_btn_complete).performClick();
        AppDriver.waitFor("the change", password::isFinishing);

        Activity login = open(ShellLoginFrame.class);
        type(login, R.id.login_name_email, "pupil4");
        type(login, R.id.login_password, "newpass2");
        login.findViewById(R.id.login_btn_complete).performClick();
        AppDriver.waitFor("the login", login::isFinishing);
    }

    @Test
    public void profileUpdateReachesTheServerAndTheRecord() {
        register("pupil5");
        Activity modify = AppDriver.launch(ShellModifyFrame.class);
        type(modify, R.id.register_name, "李雷同学");
        modify.findViewById(R.id.register_gender).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        modify.findViewById(R.id.register_btn_complete).performClick();
        AppDriver.waitFor("the update", modify::isFinishing);
        assertEquals("用户 pupil5 修改成功", ShadowToast.getTextOfLatestToast());

        restart();
        AppDriver.waitFor("the auto login", () -> "pupil5".equals(BaseGlobalVariables.getUserName()));
        UserInfo user = new UserHelper().getUser("pupil5");
        assertEquals("李雷同学", user.getName());
        assertEquals("女", user.getGender());
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndFetchedAgainAtLogin() throws Exception {
        register("pupil6");
        Activity modify = AppDriver.launch(ShellModifyFrame.class);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        modify.findViewById(R.id.register_head_portrait).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.take_pictures).performClick();
        Intent camera = AppDriver.nextStarted(modify);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);

        Intent cropIntent = AppDriver.nextStarted(modify);
        Activity crop = AppDriver.launch(cropIntent);
        assertTrue(crop instanceof CropImage);
        crop.findViewById(R.id.save).performClick();
        Bitmap cropped = shadowOf(crop).getResultIntent().getParcelableExtra("data");
        assertEquals(150, cropped.getWidth());
        shadowOf(modify).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        AppDriver.idle(20);

        modify.findViewById(R.id.register_btn_complete).performClick();
        AppDriver.waitFor("the upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        File head = new File(HeadPortraitBiz.getHeadFullPath("pupil6"));
        assertTrue(head.isFile());
        assertTrue(new File("target/localserver/" + LocalServer.DEFAULT_PORT + "/heads/pupil6.jpg").isFile());

        head.delete();
        restart();
        AppDriver.waitFor("the head download", head::isFile);
    }

    @Test
    public void weiboSignInLogsInWithTheStandInIdentity() {
        AppDriver.boot();
        Activity login = open(ShellLoginFrame.class);
        login.findViewById(R.id.login_via_weibo).performClick();
        AppDriver.waitFor("the sign-in", login::isFinishing);
        String uid = BaseGlobalVariables.getUserName();
        UserInfo user = new UserHelper().getUser(uid);
        assertEquals("1", user.getMemo());
        assertEquals("weibo_" + uid, user.getName());
        assertEquals(uid, IniUtils.getString("user_name", ""));
    }

    @Test
    public void logOutForgetsTheUserAtTheNextStart() {
        register("pupil7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShellSettingFrame.class);
        Activity settings = AppDriver.launch(intent.putExtra("where", "bookmain"));
        assertEquals(View.VISIBLE, settings.findViewById(com.iflytek.elpmobile.app.recitebook.R.id.user_setting_logined).getVisibility());
        settings.findViewById(com.iflytek.elpmobile.app.recitebook.R.id.user_setting_logoff_btn).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(com.iflytek.elpmobile.app.recitebook.R.id.user_setting_login).getVisibility());
        restart();
        AppDriver.idle(1000);
        assertEquals("", BaseGlobalVariables.getUserName());
    }

    @Test
    public void forgottenPasswordSendsTheMail() {
        register("pupil8");
        Activity login = open(ShellLoginFrame.class);
        login.findViewById(R.id.forget_password).performClick();
        Activity forget = AppDriver.launch(AppDriver.nextStarted(login));
        assertTrue(forget instanceof ShellLoginForgetManager);
        type(forget, R.id.forgetpassword_name, "pupil8");
        type(forget, R.id.forgetpassword_password, "pupil8@example.com");
        shadowOf(forget).setCurrentFocus(forget.findViewById(R.id.forgetpassword_password));
        forget.findViewById(R.id.complete).performClick();
        AppDriver.waitFor("the mail", () -> forget.findViewById(R.id.setting_send_mail_ok) != null);
    }

    @Test
    public void termsAndAboutShowTheirPages() throws Exception {
        AppDriver.boot();
        Activity register = open(ShellRegisterFrame.class);
        register.findViewById(R.id.register_rulemid).performClick();
        Activity rule = AppDriver.launch(AppDriver.nextStarted(register));
        assertEquals("使用条款", text(rule, R.id.title_tv));
        assertEquals("file:///android_asset/html/rule.html", shadowOf((WebView) rule.findViewById(R.id.rule_web)).getLastLoadedUrl());
        rule.getAssets().open("html/rule.html").close();

        Activity about = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellRuleFrame.class).putExtra("rule_about", 4));
        assertEquals("关于", text(about, R.id.title_tv));
        String page = shadowOf((WebView) about.findViewById(R.id.rule_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("版本 1.0"));
    }

    /** The platform's media scanner, which a camera intent's file Uri passes through; it keeps the file Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the app and registers an account (password secret1) from the settings screen's register button. */
    private void register(String name) {
        AppDriver.register(name);
        assertEquals(name, IniUtils.getString("user_name", ""));
        assertNotNull(new UserHelper().getUser(name));
    }

    /** Opens the login or register screen the way the settings screen does. */
    private static Activity open(Class<? extends Activity> screen) {
        return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("usersetting", "true"));
    }

    /** A new start of the app: the in-memory login is gone, the splash logs the remembered user in. */
    private static void restart() {
        BaseGlobalVariables.setUserName("");
        BaseGlobalVariables.setToken("");
        AppDriver.boot();
    }

    private static PopupWindow dropDown(Activity login) {
        login.onWindowFocusChanged(true);
        login.findViewById(R.id.btn_select).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A view of the drop-down's row for the user, or null when no row shows the user. */
    private static View itemView(PopupWindow drop, String user, int id) {
        ListView list = (ListView) drop.getContentView().findViewById(R.id.list);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (user.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_text)).getText().toString())) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
