/*
 * Keeps a process-wide registry of live BaseActivity instances and relays their lifecycle to two
 * audiences. Each lifecycle call first broadcasts the event code through the AppModule message
 * center, then through the activity's own message center. BaseActivity drives it from onCreate,
 * onResume, onPause and onDestroy, so an activity must be registered before sendMessage and
 * getActor can find it. The static helpers inflate layouts and find, fill or wire child views by
 * resource id, and the inflating ones log failures and return null.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.BaseArray;
import com.iflytek.elpmobile.utils.Logging;

import java.util.HashSet;

public class ActivityCenter extends BaseArray{
    
    // 当Activity创建时
    public static final int ON_ACTIVITY_CREATE = 1;
    // 当Activity结束时
    public static final int ON_ACTIVITY_DESTROY = 2;
    // 当Activity激活时
    public static final int ON_ACTIVITY_RESUME = 3;
    // 当Activity暂停时
    public static final int ON_ACTIVITY_PAUSE = 4;
    
    /**
     * Created eagerly when the class loads, so instance() needs no null check.
     */
    private static ActivityCenter sContextCenter = new ActivityCenter();

    public static ActivityCenter instance()
    {
        return sContextCenter;
    }

    public void RegisterActivity(BaseActivity activity)
    {
        // The entry is inserted at index mHandlerCount before anything is broadcast, so handlers
        // reacting to ON_ACTIVITY_CREATE can already reach this activity through sendMessage or
        // getActor.
        addInArray(activity, mHandlerCount);
        // 总线
        AppModule.instace().broadcast(activity, ON_ACTIVITY_CREATE, null); 
        // 窗体
        activity.broadcast(activity, ON_ACTIVITY_CREATE, null);
    
    }

    public void UnRegisterActivity(BaseActivity activity)
    {
        int nPos = indexOfChild(activity);
        // An activity that was never registered, or was already removed, is ignored, so a second
        // destroy broadcasts nothing.
        if (nPos >= 0)
        {
            removeFromArray(nPos);
            // 总线
            AppModule.instace().broadcast(activity, ON_ACTIVITY_DESTROY, null);
            // 窗体
            activity.broadcast(activity, ON_ACTIVITY_DESTROY, null);
        }
    }
    
    /**
     * Scans the registered entries in array order and asks each one that is a BaseShell for an
     * actor with this class name and index. The first non-null answer wins, non-shell activities
     * are skipped, and null means no shell produced one.
     */
    public BaseActor getActor(String clsName, int index) {
        
        for (int i = 0; i < getCount(); i++) {
            Object obj = mHandlers[i];
            if (obj instanceof BaseShell) {
                
                BaseActor actor = ((BaseShell)obj).GetActor(clsName, index);
                if (actor != null) {
                    return actor;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Unlike the register and unregister paths, resume and pause do not check registration; they
     * broadcast to the bus and then to the activity on every call.
     */
    public void resume(BaseActivity activity) {
        AppModule.instace().broadcast(activity, ON_ACTIVITY_RESUME, null); 
        // 窗体
        activity.broadcast(activity, ON_ACTIVITY_RESUME, null);
    }
    
    public void pause(BaseActivity activity) {
        AppModule.instace().broadcast(activity, ON_ACTIVITY_PAUSE, null); 
        // 窗体
        activity.broadcast(activity, ON_ACTIVITY_PAUSE, null);
    }
    
    /**
     * The context is both the lookup key and the message source, and only the matching registered
     * activity's handlers receive the message. Returns false and sends nothing when the context is
     * not registered.
     */
    public boolean sendMessage(Context context, int msgCode, Object data) {
        
        boolean isValide = false;
        int nPos = indexOfChild(context);
        if (nPos > -1) {
            ((BaseActivity)mHandlers[nPos]).broadcast(context, msgCode, data);
            isValide = true;
        }
        return isValide;
    }
    
    /**
     * 像ViewGroup添加一个UI控件，通常用于动态加载一个UI组件，并获取它的Root元素
     * 
     * @param v 挂载控件的ViewGroup 
     * @param ctrl_id 控件的资源Id
     * @return 控件的Root元素
     */
    public static View addView(ViewGroup v, int ctrl_id) {
        
        View child = null;
        try {
            
            // Existing children are snapshotted before inflation so the newly attached views can
            // be told apart by identity afterwards.
            HashSet<View> hs = new HashSet<View>();
            for (int i = 0; i < v.getChildCount(); i++) {
                hs.add(v.getChildAt(i));
            }
            // Inflating with v as root attaches the layout to v and returns v itself rather than
            // the new view, which is why the children are compared instead.
            View.inflate(v.getContext(), ctrl_id, v);        
            int i;
            // The first child missing from the snapshot is the result; if several were added only
            // the first is returned, and if none was found i ends equal to the child count and
            // null is returned.
            for (i = 0; i < v.getChildCount(); i ++) {
               
                View vv = v.getChildAt(i);
                if (!hs.contains(vv)) {
                    break;
                }
            }
            
            if (i < v.getChildCount()) {
                child = v.getChildAt(i);
            }
        }
        catch (Exception e) {
            Logging.d("SenceCenter", e.toString());
            e.printStackTrace();
        }
 
        return child;
    }
    
    /**
     * 根据ViewId获取View实例
     * 
     * @param context 挂载控件的Context 
     * @param ctrl_id 控件的资源Id
     * @return 控件的Root元素
     */
    public static View getView(Context context, int ctrl_id)
    {
        View nv = null;
        try 
        {
            // With a null root the layout is inflated detached, and no parent layout params are
            // generated for it.
            nv = View.inflate(context, ctrl_id, null);
        }
        catch (Exception e) 
        {
            Logging.d("SenceCenter", e.toString());
            e.printStackTrace();
        }
        return nv;

    }
    
    public static View getView(Context context, int ctrl_id, ViewGroup root) {
        
        View nv = null;
        try 
        {
            // With a non-null root the inflated views are attached to it and the returned view is
            // the root, not the inflated layout.
            nv = View.inflate(context, ctrl_id, root);
        }
        catch (Exception e) 
        {
            Logging.d("SenceCenter", e.toString());
            e.printStackTrace();
        }
        
        return nv;
    }
    
    public static ViewGroup getViewGroup(Context context, int ctrl_id) {
        
        View v = null;
        try
        {
            v = View.inflate(context, ctrl_id, null);
        }
        catch (Exception e) 
        {
            Logging.d("SenceCenter", e.toString());
            e.printStackTrace();
        }
        
        // A layout whose top view is not a ViewGroup yields null, just like a failed inflation.
        if (v != null && v instanceof ViewGroup) {
            v = (ViewGroup)v;
        }
        else {
            v = null;
        }
        return (ViewGroup)v;
    }
    
    public static boolean isSameView(View v1, View v2) {
        
        // Views match when they are the same object, or when both carry the same id and that id is
        // non-zero, so two distinct views with id 0 never match.
        return v1 != null && v2 != null && (v1 == v2 || v1.getId()!=0 && v1.getId() == v2.getId());
    }  
    
    /**
     * 查找ViewGroup元素中的Control，并设置值
     * 
     * @param v 顶级ViewGroup对象
     * @param ctrl_id 控件ID
     * @param text 要设置的文本
     */
    public static void setViewText(View v, int ctrl_id, String text) {
        
        if (v != null) {
            
            // findViewById also tests v itself, so ctrl_id may be v's own id. A missing id or a
            // view that is not a TextView leaves everything unchanged.
            View child = v.findViewById(ctrl_id);
            if (child instanceof TextView) {
                ((TextView)child).setText(text);
            }
            else if (child instanceof Button) {
                ((Button)child).setText(text);
            }
        }
    }
    
    /**
     * 设置ImageView的数据
     */
    public static void setImageView(View v, int ctrl_id, Bitmap bm) {
        
        if (v != null) {
            
            // Does nothing when the id is absent or the view is not an ImageView.
            View child = v.findViewById(ctrl_id);
            if (child instanceof ImageView) {
                ((ImageView)child).setImageBitmap(bm);
            }
        }
    }
    
    /**
     * 设置控件点击事件
     * 
     * @param v 顶级ViewGroup对象
     * @param ctrl_id 控件ID
     * @return 控件
     */
    public static View setOnClickListener(View v, int ctrl_id, View.OnClickListener l) {
        
        View child = null;
        if (v != null) {
            
            // The found child is returned so the caller can keep using it; null comes back when v
            // is null or the id is absent.
            child = v.findViewById(ctrl_id);
            if (child != null) {
                child.setOnClickListener(l);
            }
        }
        return child;
    }
}
