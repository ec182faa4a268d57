/*
 * Drives the book home screen: it builds a book-list controller over a ListView, shows the current
 * user's name and head portrait, and routes view clicks and numbered messages. Opening a book asks
 * Director for the book and checks that its cover file resolves; if it does not, the book record
 * is deleted, books are reloaded and the screen is rebuilt. The edit-mode flag is read by the
 * click handlers and the portrait listener, so toggling it also turns off selection and avatar
 * upload. onLoadView must run init first, because mBooksControllor and the selector array stay
 * null until then.
 */
package com.iflytek.elpmobile.app.recitebook.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.controller.BooksListController;
import com.iflytek.elpmobile.app.recitebook.setting.ShellSettingFrame;
import com.iflytek.elpmobile.app.user.common.UserUIControllor;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.listcontroller.BaseBooksController;
import com.iflytek.elpmobile.logicmodule.book.listcontroller.IBaseBooksController;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.user.controller.HeadPortraitBiz;
import com.iflytek.elpmobile.logicmodule.user.dao.UserHelper;
import com.iflytek.elpmobile.logicmodule.user.model.UserInfo;
import com.iflytek.elpmobile.utils.OSUtils;

import org.json.JSONException;

/**
 * Registered as the list controller's item-click listener, so openBook and changeBook are called
 * back from the book list.
 */
public class ActorBookMain extends BaseActor implements BaseBooksController.OnBookItemClickListener {

	/**
	 * Shown as the name when no user record exists; init compares against it to leave the name
	 * view unchanged.
	 */
	private static final String NOUSER = "请登录";
	private RelativeLayout mSettingView;
	private ImageView mEditImg;
	private Bitmap mBit = null;
	/**
	 * Holds the navigation entries that resetLinear clears; init gives it a single element, the
	 * online-book entry.
	 */
	private LinearLayout mOnlinebook_selector[] = null;
	private SceneBookMain mSceneBookMain = null;
	private LinearLayout mUsedBooks = null;
	private ImageView mUserHeadportrait = null;
	/**
	 * Created in showBookList and replaced each time init runs; handleMessage skips forwarding
	 * while it is null.
	 */
	private IBaseBooksController mBooksControllor = null;


	private TextView mUsername = null;
	private UserUIControllor mUIControllor;
	
	/**
	 * Changed only by clickBtnEdit; while true, list selection and avatar upload are ignored and
	 * the setting button is hidden.
	 */
	private boolean isEditMode = false;

	public ActorBookMain(SceneBookMain theScene) {
		super(theScene);
    	mSceneBookMain = theScene;
		mResourceId = R.layout.books_main;
		mUIControllor = new UserUIControllor(this);
	}

	@Override
	public String getActorName() {
		return "BookFrame";
	}

	public ImageView getImageView(){
		return mUserHeadportrait;
	}
	
	@Override
	public BaseActor getNextActor() {
		return null;
	}

	@Override
	public BaseActor getPrevActor() {
		return null;
	}

	/**
	 * Always returns false. List codes go straight to the controller; login codes refresh the name
	 * (and for 16 and 18 the portrait) before forwarding; upload codes only refresh the portrait.
	 */
	public boolean handleMessage(Context context, int message, Object obj) {
		switch (message) {
			case 2000:
			case 2001:
			case 2002:
			case 2004:
			case 2005:
					if(mBooksControllor!=null){
						mBooksControllor.handleMessage(context, message, obj);
					}
				break;
				
			case 16:
			case 18:
				// 更新头像
				final String loginUserName = getUserName();
				mUsername.setText(loginUserName);

				HeadPortraitBiz.setImageView(getContext(),mUserHeadportrait,GlobalVariables.getUserName(),R.drawable.photo_default);
				if (mBooksControllor != null)
					mBooksControllor.handleMessage(context, message, obj);
				break;
			case 17:
				mUsername.setText(getUserName());
				if(mBooksControllor!=null)
					mBooksControllor.handleMessage(context, message, obj);
				break;
				
			case 2111:
				// Puts the temporary image in the portrait view, then starts the upload for the
				// current global user name.
				HeadPortraitBiz.setTempImageView(mUserHeadportrait);
	        	HeadPortraitBiz.upload(getContext(),"上传头像",GlobalVariables.getUserName());
				break;
			
			// 头像上传结束后刷新头像
			case 19:
			case 20:
				HeadPortraitBiz.setImageView(getContext(),mUserHeadportrait,GlobalVariables.getUserName(),R.drawable.photo_default);
				break;
			case 21:
				mUsername.setText(getUserName());
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Looks the user up by the global user name on every call; a null record yields the
	 * placeholder, otherwise the stored name.
	 */
	public String getUserName() {
		String username;
		UserHelper helper = new UserHelper();
		UserInfo user = helper.getUser(GlobalVariables.getUserName());
		if (user == null) {
			username = NOUSER;
		} else {
			username = user.getName();
		}

		return username;
	}


	/**
	 * The book list is built before anything else so the controller exists for later resetLinear
	 * calls; selectSD may finish the activity, but the rest of init still runs.
	 */
	public void init() {
		showBookList();
		mUsername = (TextView) findViewById(R.id.username);
		// With no user record, the name is not set and the layout's own text stays.
		if(!NOUSER.equals(getUserName())) {
			mUsername.setText(getUserName());
		}
		mUserHeadportrait = (ImageView) findViewById(R.id.user_head_portrait);
		selectSD();

		HeadPortraitBiz.setImageView(getContext(),mUserHeadportrait,GlobalVariables.getUserName(),R.drawable.photo_default);

		mUserHeadportrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 编辑模式下，关闭上传头像功能
				if(!isEditMode)
					clickToChoice();
			}
		});
		mOnlinebook_selector = new LinearLayout[1];
		mOnlinebook_selector[0] = (LinearLayout) findViewById(R.id.booklist_btn_onlinebook);
		mOnlinebook_selector[0].setFocusable(true);
		mOnlinebook_selector[0].requestFocus();
		
		mEditImg = (ImageView)findViewById(R.id.main_bom_edit_img);
		mSettingView = (RelativeLayout)findViewById(R.id.main_bom_setting);
	}

	//设置当前的控件只最选中状态
	public void currentSelector(View v) {
		// Clears all highlights and then marks the clicked view; only the online-book entry
		// triggers an action, other ids are only highlighted.
		resetLinear();
		v.setBackgroundResource(R.drawable.main2_listing_selector);
		switch (v.getId()) {
		case R.id.booklist_btn_onlinebook:
			clickBtnOnline();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Setting and edit work in either mode; any other registered view goes through
		// currentSelector and is ignored in edit mode.
		switch (v.getId()) {
		case R.id.main_bom_setting:
			clickBtnSetting();
			break;
		case R.id.main_bom_edit:
			clickBtnEdit();
			break;
		default:
			if(!isEditMode){
				currentSelector(v);
			}
			break;
		}
	}

	private void clickBtnBook(BookInfo book) {
		mSceneBookMain.showUnitList(book);//打开资源
		mSceneBookMain.showContent();
	}

	private void clickBtnOnline() {
		mSceneBookMain.showOnlineBooks();
		mSceneBookMain.showContent();
	}

	private void clickBtnSetting() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.main_bom_setting);
		rl.setEnabled(false);
		Intent intent = new Intent();
		intent.putExtra("where", "bookmain");
		intent.setClass(getContext(), ShellSettingFrame.class);
		startActivity(intent);
	}

	public void selectSD() {
		// With no external storage, a toast is shown and the hosting activity is finished.
		boolean is = OSUtils.ExistSDCard();
		if (!is) {
			Toast.makeText(getContext(), "请插入存储卡！", Toast.LENGTH_SHORT).show();
			getContext().finish();
		}
	}

	public void openSingleBook(View v) {
		// Clears all highlights, then colours the clicked view's parent row green.
		resetLinear();
		RelativeLayout mr = (RelativeLayout) v.getParent();
		mr.setBackgroundColor(Color.parseColor("#6db100"));
	}

	//设置导航条目颜色
	public void resetLinear() {
		// Resets the controller's item backgrounds and every navigation entry to the unselected
		// drawable.
		mBooksControllor.resetBackground();
		for (int i = 0; i < mOnlinebook_selector.length; i++) {
			mOnlinebook_selector[i].setBackgroundResource(R.drawable.main_listing_selector);
		}
      
	}

	@Override
	public void onClose() {
		super.onClose();
	}

	@Override
	public void onLoadView() {
		// Views are looked up by init before click listeners are attached to the online, setting
		// and edit ids; the base class then finishes loading.
		init();
		setOnClickListener(R.id.booklist_btn_onlinebook);
		setOnClickListener(R.id.main_bom_setting);
		setOnClickListener(R.id.main_bom_edit);
		super.onLoadView();
	}

	@Override
	public IActorResult update() throws JSONException {
		return null;
	}

	@Override
	public void openBook(String bookId) {
				// Clears highlights first. An unknown id does nothing; a book whose cover does not
				// resolve is removed; otherwise its unit list and the content panel are shown.
				resetLinear();
		// 在打开指定资源
		BookInfo book = Director.getInstance().getBook(bookId);
		if(book!=null){
			boolean check = isCanOpenBook(book);
			if(check){
				clickBtnBook(book);
			}else{
				bookIsExist(book);
			}
		}
		
	}

	@Override
	public void changeBook(String bookId) {
		// An empty id switches to the online books and highlights that entry. Otherwise it acts
		// like openBook, but it neither clears highlights nor calls showContent.
		if(bookId.equals("")){
			mSceneBookMain.showOnlineBooks();
			mOnlinebook_selector[0].setBackgroundResource(R.drawable.main2_listing_selector);
			
		}else{
			BookInfo book = Director.getInstance().getBook(bookId);
			if(book!=null){
				boolean check = isCanOpenBook(book);
				if(check){
					mSceneBookMain.showUnitList(book);
				}else{
					bookIsExist(book);
				}
			}
		}
	}
	
	public String getUsedId(){
		return mBooksControllor.getUsedId();
	}
	
	public boolean getEditMode(){
		return isEditMode;
	}
	
	public void restoreEditMode(){
		// Leaves edit mode by toggling it, which also saves the list state; it does nothing when
		// edit mode is off.
		if(isEditMode){
			clickBtnEdit();
		}
	}
	
	private boolean isCanOpenBook(BookInfo book){
		// A book counts as openable only when Director resolves a position for its cover.jpg, so
		// the cover stands in as the presence check.
		com.iflytek.elpmobile.utils.PackageUtils.FilePosition path = Director.getInstance().getFilePosition(book, "cover.jpg");
		if(path==null){
			return false;
		}else{
			return true;
		}
	}
	
	public void bookIsExist(BookInfo book){
		
		// Deletes the record under the current application id and reloads Director's books. A
		// warning dialog is shown whose button only closes it, then onLoadView rebuilds the screen
		// with a new controller.
		BookHelper helper = new BookHelper();
		helper.deleteBook(GlobalVariables.getApplicationId(), book.getId());
		Director.getInstance().reLoadBooks();
		new AlertDialog.Builder(getContext())
		.setTitle("警告")
		.setMessage("资源已经丢失！")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			
		}
		}).create().show();
		onLoadView();
		
		
	}
	private void showBookList(){
		
		// Binds a new controller to the list view, registers this actor as its item-click
		// listener, and loads the books.
		ListView mList = (ListView)findViewById(R.id.mybooks_list_layout);
		mBooksControllor = new BooksListController(getContext(),mList);
		mBooksControllor.setOnBookItemClickListener(this);
		mBooksControllor.loadBooksView();
		
	}

	private void clickBtnEdit(){
		// The mode is flipped and passed to the controller first; book state is saved only when
		// leaving edit mode.
		isEditMode = !isEditMode;
		mBooksControllor.isOpenEditMode(isEditMode);
		if(isEditMode){
			mSettingView.setVisibility(View.GONE);
			mEditImg.setBackgroundResource(R.drawable.sure_nor);
		}else{
			mSettingView.setVisibility(View.VISIBLE);
			mEditImg.setBackgroundResource(R.drawable.edit_nor);
			mBooksControllor.saveBooksState();
		}
	}


	// 弹出选择对话框
	private void clickToChoice(){
		// 未登录的情况
		if("".equals(GlobalVariables.getUserName())){
			// With no logged-in name, the dialog opens with false. A logged-in user gets it with
			// true only when the stored record is a local user; otherwise nothing happens.
			mUIControllor.popSelectDialog(false,getContext());
		}else{
			// 已登录时，仅本地用户弹出选择对话框
			UserHelper helper = new UserHelper();
			UserInfo user = helper.getUser(GlobalVariables.getUserName());
			if (user != null && UserHelper.isLocalUser(user)) {
				mUIControllor.popSelectDialog(true,getContext());
			}
		}

	}

}
