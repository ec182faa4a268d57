/*
 * Base for objects that hold one view and act as the click listener for its children; subclasses
 * wire controls through setOnClickListener, which registers this wrapper itself.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewWrapper implements View.OnClickListener{
    
    protected View mView = null;
    
    public ViewWrapper() {
        
    }
    
    public ViewWrapper(View view) {
        
        mView = view;
    }
    
    public void AttachView(View view){
        mView = view;
    }
    
    /**
     * Does nothing when the held view is null or is not a ViewGroup.
     */
    protected void AddChildView(View view){
        if(mView instanceof ViewGroup){
            ((ViewGroup) mView).addView(view);
        }
    }
    
    protected View setOnClickListener(int res){
        return ActivityCenter.setOnClickListener(getView(), res, this);
    }     
    
    public View getView(){
        return mView;
    }
    
    /**
     * Hands the view over and detaches it, after which isEmpty is true. findViewById needs a held
     * view again, set through AttachView.
     */
    public View releaseView(){
        View temp = mView;
        mView = null;
        return temp;
    }
    public View findViewById(int resid){
        View view = mView.findViewById(resid);
        return view;
    }
    public boolean isEmpty(){
        return (mView == null);
    }
}
