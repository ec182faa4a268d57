/*
 * Shows either an about page or the terms-of-use page in a WebView, chosen by the rule_about int
 * extra of the launching intent. A value of 4 loads html/about.html from the assets with the app
 * version substituted for its placeholder, and 5 loads rule.html by URL. Any other value,
 * including the default 3, sets no title and loads nothing. Leaving from the terms page sets
 * result code 1 before finishing.
 */
package com.iflytek.elpmobile.app.user.register;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;

import org.json.JSONException;

public class ActorRule extends BaseActor 
{
	private static final String mBaseRuleUrl = "file:///android_asset/html/rule.html";
	private static final String mEncoding = "utf-8";
	private static final String mMimeType = "text/html";
	private static final String mUrl = "html/about.html";

	private static final String TITLE_RULE = "使用条款";
	private static final String TITLE_ABOUT = "关于";

	private int mViewType = 3;
	
	private String mVeision = "";
	
	private WebView mWebView = null;
	private TextView mTitle_tv = null;;

	public ActorRule(BaseScene scene) 
	{
		super(scene);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.goback)
		{
			onBackClick();
		}
		
	}

	@Override
	public void onLoadView() 
	{
		Button btnGoBack = (Button) findViewById(R.id.goback);
		mWebView = (WebView) findViewById(R.id.rule_web);

		mTitle_tv = (TextView) findViewById(R.id.title_tv);
		
		btnGoBack.setOnClickListener(this);

		mVeision = AppInfoUtils.getAppVersionName();
		//进入此页面的类型，默认界面值为3
		//4表示该页面为关于界面;5表示该页面为使用条款界面
		mViewType = getContext().getIntent().getIntExtra("rule_about", 3);
		if(mViewType == 4)
		{
			showAboutView();
		}
		if(mViewType == 5)
		{
			showRuleView();
		}	
		
		super.onLoadView();
		
		
	}
	
	private void showAboutView()
	{
		mTitle_tv.setText(TITLE_ABOUT);
		// Color 0 is fully transparent, so the layout behind the WebView shows through.
		mWebView.setBackgroundColor(0);
        // The page is passed as data rather than loaded by URL, because the version must be
        // substituted first.
        mWebView.loadDataWithBaseURL(null, replaceHtmlContent(), mMimeType, mEncoding, null);
	}
	
	private String replaceHtmlContent() 
	{
		String args = "<!--VERSION_NUMBER-->";
		String data = ReadFileUtils.getContent(getResources().getAssets(), mUrl);
		// Every occurrence of the placeholder is replaced by the version name read in onLoadView.
		return data.replace(args, mVeision);
	}
	private void showRuleView()
	{
		mTitle_tv.setText(TITLE_RULE);
		mWebView.loadUrl(mBaseRuleUrl);
		mWebView.setBackgroundColor(0);  
	}

	private void onBackClick()
	{
		// 如果进来时从注册页面，则返回时传值给注册页面
		if(mViewType == 5)
		{
	        Intent intent = new Intent();  
			intent.setClass(getContext(), ShellRegisterFrame.class);
			getContext().setResult(1, intent);
		}
		getContext().finish();
	}
	
	
	@Override
	public void onClose() 
	{
		super.onClose();
	}
	
	@Override
	public BaseActor getPrevActor() 
	{
		return null;
	}

	@Override
	public BaseActor getNextActor() 
	{
		return null;
	}

	@Override 
	public IActorResult update() throws JSONException
	{
		return null;
	}

	@Override
	public String getActorName()
	{
		// Any view type other than 5, including the default, reports "About".
		if(mViewType == 5)
			return "Rule";
		else
			return "About";
	}
	
	

}
