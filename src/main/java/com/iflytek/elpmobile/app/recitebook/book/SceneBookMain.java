/*
 * Runs the book screen: a left sliding menu built from ActorBookMain and a right content area. The
 * content area switches between a unit-choice actor for a chosen book and an online-books actor.
 * onLoadView builds the menu, then picks the first panel from the launching intent's menu_type_id
 * extra or from whether the director has a book for the menu's used id. Messages from the shell
 * are routed by code, a fixed set to ActorBookMain (some also to the unit actor) and three others
 * to the online-books actor. Back and menu keys are resolved against the menu's open state and
 * ActorBookMain's edit mode.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.elpmobile.app.analytics.AnalyticsHelper;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.unit.ActorUnitChoice;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

/**
 * 备考界面
 *
 */
public class SceneBookMain extends BaseScene implements SlidingMenu.OnClosedListener {

    /**
     * Created in showSlidingMenu during onLoadView; toggle, showContent, showMenu and
     * setSlidingEnabled do nothing while it is still null.
     */
    private SlidingMenu mSlidingMenu = null; // 菜单

    private ActorBookMain mActorBookMain = null; // 菜单的UI部分
    /**
     * Each content actor is built on its first show and afterwards hidden and reshown rather than
     * rebuilt.
     */
    private ActorUnitChoice mActorUnits = null;
    private ActorOnlineBooks mActorOnlineBooks = null;


    /**
     * Bound to the main looper so that code on another thread can post message 14 to bring the
     * content view back.
     */
    private MyHandler mHandler = null;

    public SceneBookMain(BaseShell shell, View view) {
        super(shell);
        // The menu actor is built before AttachView so that it already exists when the view is
        // attached and when getStartActor is asked for it.
        mActorBookMain = new ActorBookMain(this);
        AttachView(view);
        mHandler = new MyHandler(this, getContext().getMainLooper());
    }

    @Override
    public String getSceneName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public BaseActor getStartActor() {
        return mActorBookMain;
    }

    @Override
    protected void onShowScence() {
        super.onShowScence();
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
     * 隐藏所有Actor
     */
    public void hideAllActor() {
        // Only the content actors are hidden; the menu actor is left as it is.
        if (mActorUnits != null) {
            mActorUnits.hideView();
        }
        if (mActorOnlineBooks != null) {
            mActorOnlineBooks.hideView();
        }
    }

    @Override
    protected void onInitScence() {

    }

    /**
     * 滑动效果的切换
     */
    public void toggle() {
        if (mSlidingMenu != null) {
            mSlidingMenu.toggle();
        }
    }

    /**
     * 显示正文View
     */
    public void showContent() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showContent();
        }
    }

    /**
     * 显示侧边菜单View
     */
    public void showMenu() {
        if (mSlidingMenu != null) {
            mSlidingMenu.showMenu();
        }
    }

    @Override
    protected void onCloseScence() {


    }

    @Override
    protected void onReleaseScence() {


    }

    @Override
    public void onLoadView() {

        // When the extra is absent the value 10 is used, which takes the default branch below.
        int typeId = getContext().getIntent().getIntExtra("menu_type_id", 10);
        // The menu is built before either content panel is chosen.
        showSlidingMenu();

        // The value 13 opens online books directly; any other value shows the units of the book in
        // use, falling back to online books when the director has no such book.
        switch (typeId) {
            case 13:
                showOnlineBooks();
                break;
            default:
                if (mActorBookMain != null) {
                    String usedId = mActorBookMain.getUsedId();
                    BookInfo book = Director.getInstance().getBook(usedId);
                    if (book != null) {
                        showUnitList(book);
                    } else {
                        showOnlineBooks();
                    }
                }
                // Written only on the default path, after the content panel has been chosen.
                IniUtils.putInt("app_used", 1);
                break;
        }
    }

    /**
     * 显示左侧菜单
     */
    public void showSlidingMenu() {
        mSlidingMenu = new SlidingMenu(getContext());
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setTouchModeAbove(1);

        // 在DecorView中显示侧边栏偏移的宽度
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        // 滑动菜单之后剩余屏幕的宽度
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        mSlidingMenu.attachToActivity(getContext(), 1);
        // ActorBookMain的view就是MENU
        mSlidingMenu.setMenu(mActorBookMain.getView());
        // The menu takes 85 percent of the scene width, e.g. a width of 720 px gives 612 px.
        mSlidingMenu.setBehindWidth(85 * OSUtils.getScenceWidth() / 100);
        // 设置内容层滑动时候的透明度变化
        mSlidingMenu.setBehindScrollScale(0.0f);

        // Every close of the menu, whether by swipe or by toggle, calls onClosed.
        mSlidingMenu.setOnClosedListener(this);
    }

    /**
     * 显示单元选择界面（右侧）
     *
     * @param book
     */
    public void showUnitList(BookInfo book) {
        // Hiding first leaves only the requested content actor visible.
        hideAllActor();

        // The first call creates and shows the actor, and later calls reuse it; either way the
        // book id is set before the show call.
        if (mActorUnits == null) {
            mActorUnits = new ActorUnitChoice(this);
            mActorUnits.setBookId(book.getId());
            mActorUnits.show();
        } else {
            mActorUnits.setBookId(book.getId());
            mActorUnits.showView();
        }
    }

    /**
     * 显示可下载的教材（右侧）
     */
    public void showOnlineBooks() {
        hideAllActor();

        if (mActorOnlineBooks == null) {
            mActorOnlineBooks = new ActorOnlineBooks(this);
            mActorOnlineBooks.show();
        } else {
            mActorOnlineBooks.showView();
        }
    }

    /**
     * Lists every code that ActorBookMain receives; handleMessage checks this set before anything
     * else.
     */
    private boolean isActorBookMainHandle(int what) {
        boolean ret = false;
        switch (what) {
            case 18:
            case 2111:
            case 2112:
            case 16:
            case 17:
            case 20:
            case 19:
            case 21:
            case 2000:
            case 2002:
            case 2001:
            case 2004:
            case 2005:
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * 处理scence之间的跳转以及相互之间的通信等，这部分需要子类重载来实现
     *
     * @param context
     * @param what
     * @param obj
     */
    public boolean handleMessage(Context context, int what, Object obj) {
        // Codes 16, 17, 18 and 2004 reach the unit actor first, when it exists, and then
        // ActorBookMain; the other codes in the set go to ActorBookMain alone.
        if (isActorBookMainHandle(what)) {
            // 分发
            switch (what) {
                case 16:
                case 17:
                case 18:
                case 2004:
                    if (mActorUnits != null) {
                        mActorUnits.handleMessage(context, what, obj);
                    }
                    break;
            }
            mActorBookMain.handleMessage(context, what, obj);
        } else {
            // 分发
            switch (what) {
                // Codes in neither set are dropped without any handler seeing them.
                case 2013:
                case 2014:
                case 2015:
                    if (mActorOnlineBooks != null) {
                        mActorOnlineBooks.handleMessage(context, what, obj);
                    }
                    break;

            }
        }


        // Returns false whatever was dispatched.
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 18 is acted on: the director's current book, if there is one, is
            // shown in the unit list.
            case 18: {
                BookInfo book = Director.getInstance().getCurrentBook();
                if (book != null) {
                    showUnitList(book);
                }
                break;
            }
        }

    }

    /**
     * 往前一步（SceneBookFrame）
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the menu open, back first leaves edit mode and consumes the key; without edit mode
        // it returns false so the shell handles back. With the menu closed, back toggles the menu
        // and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The menu is used here without a null check, so onLoadView must already have run.
            if (mSlidingMenu.isMenuShowing() == true) {
                AnalyticsHelper.getInstance().onEnd(getContext(), "ReciteBook");

                boolean editMode = mActorBookMain.getEditMode();
                if (editMode) {
                    mActorBookMain.restoreEditMode();
                    return true;
                }

                return false;
            } else {

                toggle();
            }

        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed only while ActorBookMain is in edit mode.
            return mActorBookMain.getEditMode();
        }
        return true;
    }

    public void setSlidingEnabled(boolean canSlide) {

        if (mSlidingMenu != null) {
            mSlidingMenu.setSlidingEnabled(canSlide);

        }
    }


    @Override
    public void onClosed() {
        // Closing the menu always takes ActorBookMain out of edit mode.
        mActorBookMain.restoreEditMode();
    }

    /**
     * 这个Handler为了处理由于子线程中需要调用主界面的Toggle
     *
     */
    public static class MyHandler extends Handler {
        /**
         * The weak reference lets the scene be collected while messages are still queued;
         * handleMessage then skips the work.
         */
        private WeakReference<SceneBookMain> mScene = null;

        public MyHandler(SceneBookMain scene, Looper loop) {
            super(loop);
            mScene = new WeakReference<SceneBookMain>(scene);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only code 14 is acted on, by showing the content view; any other code is
                // ignored.
                case 14:
                    if (mScene.get() != null) {
                        mScene.get().showContent();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
