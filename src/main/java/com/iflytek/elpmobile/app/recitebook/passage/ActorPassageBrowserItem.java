/*
 * Renders one passage as a page inside the gallery. The owner calls setObject with the passage and
 * its phrase data before the view loads; onLoadView then shows the passage title and, only when a
 * title exists, fills a web view from an HTML template in the assets. The template's placeholders
 * for text type, passage content and width are filled by string substitution, and the page is
 * loaded with the assets folder as base URL so relative links in the template resolve there.
 */
package com.iflytek.elpmobile.app.recitebook.passage;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.WebViewEx;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.engine.adapter.JSAdapterLog;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.SentenceInfo;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * 课文浏览
 */
public class ActorPassageBrowserItem extends BaseActor {
    
	protected static final String BASE_Url = "file:///android_asset/";
	/**
	 * HTML comment markers in list_text.html; replaceHtmlContent replaces every occurrence of
	 * each.
	 */
	protected static final String LIST_TEXT_PASSAGE_TYPE = "<!--LIST_TEXT_PASSAGE_TYPE-->";
	protected static final String LIST_TEXT_PASSAGE_DATA = "<!--LIST_TEXT_PASSAGE_DATA-->";
	protected static final String WEBVIEW_WIDTH = "<!--WEBVIEW_WIDTH-->";
	//课文浏览Html所在路径
	private static final String mUrl = "html/list_text.html";
	//html类型
	private static final String mMimeType = "text/html";
	private static final String mEncoding = "utf-8";
	//原始html中英文部分的宽度
	protected static final int HTML_WIDTH = 480;
	//webview两端空白距离
	  protected static final int START_LENGTH = 0;
	  protected static final int END_LENGTH = 20;
	
	private PassageInfo mPassageInfo = null;
	private PassagePhrInfo mPassagePhrInfo = null;
	
	private WebViewEx mWebView = null;
	private TextView mCurrentPassageCountTV = null;
	
	private OnPreDrawHandler mPreDrawHandler;
	
	private GalleryViewPager mGallery = null;
	
	protected ActorPassageBrowserItem(BaseScene scene, GalleryViewPager gallery) {
		super(scene);
		mGallery = gallery;
		this.mResourceId = R.layout.unit_passage_detail_item;
	}
	
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public IActorResult update() throws JSONException {
		return null;
	}
	
	@Override
	public void onLoadView() {

		mWebView = (WebViewEx) this.findViewById(R.id.unit_passage_item_wv);
		mCurrentPassageCountTV = (TextView) this.findViewById(R.id.unit_passage_current_count);
		
		// setObject must have run first; a null title leaves the web view unloaded and skips
		// super.onLoadView.
		String title = getPassage().getTitle();
		if(title != null){
			mCurrentPassageCountTV.setText(title);
			initWebView();
			super.onLoadView();
		}
		
	}

	private void initWebView() {
		mWebView.setHorizontalFadingEdgeEnabled(false);
		WebSettings wSetting = mWebView.getSettings();
		wSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		if(mPassageInfo != null){
			// Phrase data passed to setObject takes precedence; otherwise the data held by the
			// passage is used.
			if(mPassagePhrInfo == null){
				mPassagePhrInfo = mPassageInfo.getPassagePhrInfo();
			}
			SentenceInfo[] sentences = mPassagePhrInfo.getSentences();
			// Text type 1 when the first sentence is marked as talk, 2 otherwise, including when
			// there are no sentences.
			boolean isTalk = (sentences==null||sentences.length == 0?false:sentences[0].isTalk());
			mWebView.loadDataWithBaseURL(BASE_Url, replaceHtmlContent(mPassagePhrInfo.getContent(), isTalk?1:2 ), mMimeType, mEncoding ,null);
			// Scales the page so the 480-wide template fills the screen width: a 720-wide screen
			// gives 720 / 480 * 100 = 150 percent.
			mWebView.setInitialScale((int)(OSUtils.getScenceWidth() / (double) HTML_WIDTH * 100.0));   
			JSAdapterLog.attachLog(mWebView);
			
			if(getPassage() != null && getPassage().getTitle() == null){

			}
		}
	}
    
	/**
	 * Returns null for empty content; otherwise the width placeholder gets the display width minus
	 * 200, e.g. 520 on a 720-pixel display.
	 */
	private String replaceHtmlContent(StringBuilder content, Integer textType) {
		String data = ReadFileUtils.getContent(getResources().getAssets(), mUrl);
		if(StringUtils.isEmpty(content)){
			data = null;
		}else{
			data = data.replace(LIST_TEXT_PASSAGE_TYPE, textType.toString());
			data = data.replace(LIST_TEXT_PASSAGE_DATA, content.toString());
			int wv_width = getContext().getWindowManager().getDefaultDisplay().getWidth();
			data = data.replace(WEBVIEW_WIDTH, String.valueOf(wv_width-200));
		}
		return data;
	}
	
	public void setObject(PassageInfo passage, PassagePhrInfo passagePhr) {
		this.mPassageInfo = passage;
		this.mPassagePhrInfo = passagePhr;
	}
	
	public PassagePhrInfo getPassagePhr(){
		return mPassagePhrInfo;
	}
	
	public PassageInfo getPassage(){
		return mPassageInfo;
	}
	
	public static void main(String[] args) {
	}
	
	@Override
	public void onClose() {
		super.onClose();
	}
	
	@Override
	public BaseActor getPrevActor() {// 获取前一个Actor
		return null;
	}

	@Override
	public BaseActor getNextActor() {//获取后一个Actor
		return null;
	}
	
	private static class OnPreDrawHandler extends Handler {

		/**
		 * The weak reference lets the item be collected while messages are queued; handleMessage
		 * then does nothing.
		 */
		private WeakReference<ActorPassageBrowserItem> actorRef;

		public OnPreDrawHandler(ActorPassageBrowserItem actor) {
			actorRef = new WeakReference<ActorPassageBrowserItem>(actor);
		}

		public synchronized void handleMessage(Message msg) {
			ActorPassageBrowserItem actor = actorRef.get();
			if (actor != null) {
				String title = actor.getPassage().getTitle();
				if(title != null){
					actor.mCurrentPassageCountTV.setText(title);
				}
			}
		}
	}
}
