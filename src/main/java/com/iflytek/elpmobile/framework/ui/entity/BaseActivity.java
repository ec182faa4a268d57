/*
 * Base activity that links each subclass into the ActivityCenter registry and relays its lifecycle
 * there. It also owns a per-activity MessageCenter for handlers that subscribe to it. Creation
 * registers the activity and its ViewServer window, resume and pause broadcast through
 * ActivityCenter, and destroy unregisters. BindView inflates a layout resource and installs it as
 * the content view, optionally centred inside a black frame at the scene size from OSUtils.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.ViewServer;

public abstract class BaseActivity extends Activity{
    
    protected ViewGroup mRootViewGroup = null;
    private MessageCenter mMessageCenter = new MessageCenter();
    
    private RelativeLayout mMainView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registration happens right after super.onCreate, so handlers a subclass subscribes later
        // in its own onCreate miss ON_ACTIVITY_CREATE.
        ActivityCenter.instance().RegisterActivity(this);
        ViewServer.get(this).addWindow(this);
	}
    
    @Override
    protected void onDestroy() {
        ActivityCenter.instance().UnRegisterActivity(this);
        super.onDestroy();
        ViewServer.get(this).removeWindow(this);
    }

    @Override
    protected void onPause() {
        // Pause is broadcast before super.onPause and resume after super.onResume, so handlers run
        // while the activity is still resumed on both edges.
        ActivityCenter.instance().pause(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ActivityCenter.instance().resume(this);
        ViewServer.get(this).setFocusedWindow(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	return super.onKeyDown(keyCode, event); 
    } 
    
    /**
     * 关联布局资源
     * 
     * @param forCenter 是否以黑色背景居中显示
     * @param resFile 资源文件的Id
     */
    protected View BindView(boolean forCenter, int resFile) 
    {
        ViewGroup cv = null;
        
        // A resource id of 0 counts as no layout: null is returned and the content view is left
        // unchanged.
        if (resFile != 0) 
        {
            mRootViewGroup = ActivityCenter.getViewGroup(this, resFile);
            if (mRootViewGroup != null) 
            {
            	if(forCenter)
            	{
            		mMainView = new RelativeLayout(this);
            		mMainView.setBackgroundColor(Color.BLACK);
            		mMainView.addView(mRootViewGroup);
            		// The cast relies on addView having given the parentless inflated root default
            		// RelativeLayout params.
            		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mRootViewGroup.getLayoutParams();
            		params.width = OSUtils.getScenceWidth();
            		params.height = OSUtils.getScenceHeight();
            		// The layout keeps the fixed scene width and height and is centred in the
            		// black frame, which shows around it when the screen is larger.
            		params.addRule(RelativeLayout.CENTER_IN_PARENT);
            		mRootViewGroup.setLayoutParams(params);
            		this.setContentView(mMainView);
            	}
            	else
            	{
            		this.setContentView(mRootViewGroup);
            	}
                // Both branches return the inflated layout root, never the black frame.
                cv = mRootViewGroup;
            }
        }
        return cv;
    }
    
    public void SubscribeMsgHandler(IMsgHandler msgHandler)
    {
    	// Each new handler is inserted at index getCount(), after the existing ones.
    	mMessageCenter.addInArray(msgHandler, mMessageCenter.getCount());
    }
    
    public void UnsubscribeMsgHandler(IMsgHandler msgHandler)
    {
    	int nPos = mMessageCenter.indexOfChild(msgHandler);
    	// Unsubscribing a handler that is not present does nothing.
    	if(nPos >= 0)
    	{
    		mMessageCenter.removeFromArray(nPos);
    	}
    }   

    public void broadcast(Context context, int msgID, Object data) 
    {
    	mMessageCenter.broadcast(context, msgID, data);
    }

    public boolean sendMessage(Class<?> dstCls, Context context, int msgId, Object data) 
    {
        return mMessageCenter.sendMessage(dstCls, context, msgId, data);
    }
}
