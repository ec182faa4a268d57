/*
 * Runs the startup screen. A splash image appears first; two timed handler messages then load the
 * app data, try an automatic login and decide where to go. LOAD_DATA is posted 10 ms after the
 * view loads. Its handler posts WELCOME_PAGE for one second later, then initialises Director,
 * upgrades resources and starts a login request. When WELCOME_PAGE arrives, the actor either asks
 * the shell to open the main screen or replaces the splash with four guide images plus an end
 * page, tracked by a sliding dot. The login result comes back through update(), which fills
 * mUserInfo and, on success, publishes the user name and token globally.
 */
package com.iflytek.elpmobile.app.recitebook.welcomepage;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.mvc.interfaces.IBaseController;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.controllor.NetworkStatusControllor;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.controller.UserPatternBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.OnlineUserHelper;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.EnumLoginType;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.network.TaskInfo;
import com.iflytek.elpmobile.utils.network.model.NetworkStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ActorEnterSofteWare extends BaseActor implements IBaseController {
	// 引导页面数据
	private static final int WELCOME_PAGE = 2;
	/**
	 * Message codes handled by MyHandler.
	 */
	private static final int LOAD_DATA = 3;
	private LinearLayout mTitle = null;

	/**
	 * loadImages adds one more page after these four, so the guide has five pages.
	 */
	private int mImages[] = new int[] { R.drawable.guide_1,
			R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4 };
	private List<View> mGuideViews = new ArrayList<View>();
	private ImageView mCurDot = null;
	/**
	 * mCurPos is the page the dot currently marks; mOffset is the dot's width, used as the step
	 * between pages.
	 */
	private int mCurPos = 0;
	private int mOffset;
	private ViewPager mViewPager = null;
	private FrameLayout mDotLayout = null;
	private View mView = null;

	private int mScreenWidth = 0;
	private EnterSofteAdapter mEnterSofteAdapter = null;
	/**
	 * autoLogin replaces this with the stored user, which may be null, and update() fills it from
	 * the server response.
	 */
	private UserInfo mUserInfo = new UserInfo();

	public ActorEnterSofteWare(BaseScene scene) {
		super(scene);
	}

	@Override
	public void onClick(View v) {
	}

	private void AsyncLoadNetworkData() {
		Director.getInstance().upgradeResourceDataList();
		autoLogin();
	}

	/**
	 * An empty saved user name skips login. Local accounts send their stored password; other
	 * accounts send the name as OpenId and the memo as OAuthFrom. Passing this actor lets the
	 * result reach update() later.
	 */
	private void autoLogin() {
		String userName = IniUtils.getString("user_name", "");
		if (!StringUtils.isEmpty(userName)) {
			UserHelper helper = new UserHelper();
			mUserInfo = helper.getUser(userName);
			if (mUserInfo != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				if (UserHelper.isLocalUser(mUserInfo)) {
					params.put("username", userName);
					params.put("password", mUserInfo.getPassword());
					UserPatternBiz.httpLogin(EnumLoginType.Local, this, params);
				} else {
					params.put("OpenId", userName);
					params.put("OAuthFrom", mUserInfo.getMemo());
					UserPatternBiz.httpLogin(EnumLoginType.OAuth_auto, this,
							params);
				}
			}
		}
	}

	/**
	 * Runs only after the response parsed with code 0. A stored local account is saved again and
	 * gets its head portrait refreshed. The name and token are then published globally, a toast is
	 * shown and broadcast code 16 is sent to the modules.
	 */
	public void autoLoginOK() {
		UserHelper helper = new UserHelper();
		UserInfo oldUser = helper.getUser(mUserInfo.getUserName());
		if (UserHelper.isLocalUser(oldUser)) {
			helper.modifyUser(mUserInfo);
			HeadPortraitBiz.updateHeadPortrait(getContext(), oldUser,
					mUserInfo, "在线获取头像");
		}

		GlobalVariables.setUserName(mUserInfo.getUserName());
		BaseGlobalVariables.setToken(mUserInfo.getToken());
		Toast.makeText(getContext(), "登录成功", Toast.LENGTH_SHORT).show();
		AppModule.instace().broadcast(getContext(), 16, null);
		Director.getInstance().initPayIDs(getContext());
	}

	@Override
	public IActorResult update() throws JSONException {
		// When there is no result task, nothing happens and null is returned.
		TaskInfo task = NetworkStatusControllor.getResult(this);
		if (task != null) {
			if (task.getStatus() == NetworkStatus.Success
					&& !task.isEmpty()) {
				StringBuilder out = new StringBuilder();
				OnlineUserHelper helper = new OnlineUserHelper();
				int ret = helper.parseUserJson(task.getResult(),
						mUserInfo.getPassword(), mUserInfo, out);
				// Only return code 0 counts as success; any other code is ignored without a
				// message.
				switch (ret) {
				case 0:
					autoLoginOK();
					break;
				default:
					break;
				}
			} else {
				// A failed or empty result shows a network message built for the task.
				Toast.makeText(
						getContext(),
						NetworkStatusControllor.getMessage(getContext(), task,
								"网络连接"), Toast.LENGTH_SHORT).show();
			}
		}
		return null;
	}

	@Override
	public void onLoadView() {
		mViewPager = (ViewPager) findViewById(R.id.enter_softeware_main_Pager);
		mTitle = (LinearLayout) findViewById(R.id.enter_softeware_main_linear01);
		mDotLayout = (FrameLayout) findViewById(R.id.enter_softeware_main_frame);

		mDotLayout.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.welcomepage);
		iv.setLayoutParams(params);
		mGuideViews.add(iv);
		mEnterSofteAdapter = new EnterSofteAdapter((ShellEnterSofte) getContext(),
				mGuideViews);
		mViewPager.setAdapter(mEnterSofteAdapter);
		setHandle();
		super.onLoadView();
	}

	private void setHandle() {
		MyHandler myHandler = new MyHandler(ActorEnterSofteWare.this);
		// Only msg.what is used; the Message object itself is never sent.
		Message msg = new Message();
		msg.what = LOAD_DATA;
		myHandler.sendEmptyMessageDelayed(msg.what, 10);
	}

	/**
	 * Switches from splash to guide. The end page must be inflated before loadImages, which
	 * appends mView as the last page.
	 */
	public void onLoadData() {
		mGuideViews.clear();
		mDotLayout.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);

		mView = ActivityCenter.getView(getContext(),
				R.layout.enter_softeware_endpage);
		loadImages();
		mCurDot = (ImageView) findViewById(R.id.enter_softeware_main_dot);

		WindowManager windowManager = getContext().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		// The width is read on each draw, so mOffset stays 0 until the dot has been drawn once;
		// returning true lets drawing go on.
		mCurDot.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mOffset = mCurDot.getWidth();
						return true;
					}
				});
		// A new adapter is set because the page list was cleared and rebuilt.
		mEnterSofteAdapter = new EnterSofteAdapter((ShellEnterSofte) getContext(),
				mGuideViews);
		mViewPager.setAdapter(mEnterSofteAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void loadImages() {
		mViewPager = (ViewPager) findViewById(R.id.enter_softeware_main_Pager);
		// The loop runs mImages.length + 1 times: i from 0 to 3 adds images and i = 4 adds the end
		// page.
		for (int i = 0; i < mImages.length + 1; i++) {
			ImageView iv = new ImageView(getContext());
			if (i < mImages.length) {
				iv.setImageResource(mImages[i]);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				mGuideViews.add(iv);
			} else {
				mGuideViews.add(mView);
			}
		}
	}

	private void moveCursorTo(int position) {
		// The dot slides from its old page slot to the new one; with a 20 px dot, moving from page
		// 1 to page 3 goes from 20 to 60. setFillAfter keeps it at the end position.
		TranslateAnimation anim = new TranslateAnimation(mOffset * mCurPos,
				mOffset * position, 0, 0);
		anim.setDuration(3);
		anim.setFillAfter(true);
		mCurDot.startAnimation(anim);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public void onPageSelected(int position) {
			// The move runs before mCurPos is updated, because the animation starts from the old
			// position.
			moveCursorTo(position);
			mCurPos = position;
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int position) {
		}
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
	 * 引导页面处理消息集合
	 * 
	 */
	public class MyHandler extends Handler {
		/**
		 * A weak reference, so delayed messages do not keep the actor alive; a message for an
		 * actor already collected is dropped.
		 */
		private WeakReference<ActorEnterSofteWare> mActorEnterSofteWare = null;

		public MyHandler(ActorEnterSofteWare actor) {
			mActorEnterSofteWare = new WeakReference<ActorEnterSofteWare>(actor);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WELCOME_PAGE:
				if (mActorEnterSofteWare.get() != null) {
					mActorEnterSofteWare.get().choiceEnterSoftWay();
				}
				break;
			case LOAD_DATA:
				if (mActorEnterSofteWare.get() != null) {
					mActorEnterSofteWare.get().loadInitData();
				}
				break;
			default:
				break;
			}
		}
	}

	private void loadInitData() {
		// WELCOME_PAGE is posted first, so its one-second delay overlaps the loading below.
		// Because it runs on this same thread after this method returns, slow loading only makes
		// it fire right afterwards.
		new MyHandler(this).sendEmptyMessageDelayed(WELCOME_PAGE, 1000);
		Director.getInstance().InitActivity(getContext());
		Director.getInstance().loadDataContext();
		AsyncLoadNetworkData();
	}

	private void choiceEnterSoftWay() {
		// Main screen when the welcome page is off, or when it is on and app_used is 1; guide
		// pages otherwise.
		if (GlobalVariables.isShowWelcomePage()) {
			if (IniUtils.getInt("app_used", 0) == 1) {
				((ShellEnterSofte) getContext()).clickInSoftwareMain();
			} else {
				onLoadData();
			}
		} else {
			((ShellEnterSofte) getContext()).clickInSoftwareMain();
		}
	}

}
