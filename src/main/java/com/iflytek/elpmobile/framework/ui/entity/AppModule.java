/*
 * Process-wide hub that tracks the displayed shell, maps controller names to class names for actor
 * lookup, and owns a MessageCenter through which shells are subscribed and events are broadcast.
 * ActivityCenter calls broadcast here on every activity lifecycle step, before the activity's own
 * handlers run. switchShell starts another activity by class name from the displayed shell's
 * context and carries a one-shot bundle set by SetBundle. exitApp finishes the subscribed shells
 * except the given class and, when one is given, two fixed root-frame classes.
 */
package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.elpmobile.framework.msg.entity.MessageCenter;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IMobileApkEvent;
import com.iflytek.elpmobile.utils.Logging;

import java.util.Hashtable;

public class AppModule {
    
    public static final String BUNDLE_KEY = "Director_Bundle_Key";
    public static AppModule sAppModule = null;
    private static String TAG = "AppModule";
    /**
     * mStartShell keeps the first shell ever passed to setDisplayShell, while mDisplayShell
     * follows the latest one.
     */
    private BaseShell mStartShell = null;
    private BaseShell mDisplayShell = null;
    private MessageCenter mMessageCenter = new MessageCenter();
    private Bundle mBundle = null;
    
    /**
     * Maps a controller name to the fully qualified class name stored by registerControllor;
     * getActor passes that class name on to ActivityCenter.getActor.
     */
    private Hashtable<String, String> mControllerList = new Hashtable<String, String>();
    
    private IMobileApkEvent mMobileApkEvent = null;
    
    public static AppModule instace() {
        if (sAppModule == null) {
            sAppModule = new AppModule();
        }
        return sAppModule;
    }
    
    public void setDisplayShell(BaseShell shell) {
        
        if (mStartShell == null) {
            mStartShell = shell;
        }
        mDisplayShell = shell;
    }
    
    public void registerControllor(String controllerName, Class<?> cls) {
        
        if (controllerName == null) {
            Logging.d(TAG, "registerControllor controllerName is null");
        }
        
        // The first registration of a name wins, and later calls with the same name keep the
        // earlier class.
        if (!mControllerList.containsKey(controllerName)) {
            mControllerList.put(controllerName, cls.getName());
        }
    }
    
    /**
     * Unknown names return null without consulting ActivityCenter. Known names are translated to
     * the stored class name and searched across the registered shells, with viewID used as the
     * index.
     */
    public BaseActor getActor(String actor, int viewID) {
        
        BaseActor baseActor = null;
        if (!mControllerList.containsKey(actor)) {
            baseActor = null;
        }
        else {
            String cls = mControllerList.get(actor);
            baseActor = ActivityCenter.instance().getActor(cls, viewID);
        }
        
        return baseActor;
    }
    
    public void switchShell(String newShell) {
        
        // Needs setDisplayShell to have been called first. newShell is a fully qualified class
        // name resolved in the package of the displayed shell's context.
        Intent intent = new Intent();
        intent.setClassName(mDisplayShell.getContext(), newShell);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The bundle is consumed: it goes with this launch only and is then cleared, so the next
        // switch carries none unless SetBundle is called again.
        if (mBundle != null) {
            intent.putExtra(BUNDLE_KEY, mBundle);
            mBundle = null;
        }
        mDisplayShell.getContext().startActivity(intent);
    }
    
    public void SetBundle(Bundle extras) {
        mBundle = extras;
    }
    
    public void RegisterShell(BaseShell shell) {
        mMessageCenter.SubscribeMsgHandler(shell);
    }
    
    public void UnRegisterShell(BaseShell shell) {
        mMessageCenter.UnsubscribeMsgHandler(shell);
    }

    public void broadcast(Context context, int msgID, Object data) {
        mMessageCenter.broadcast(context, msgID, data);
    }

    public boolean sendMessage(Class<?> clss, Context context, int msgID, Object data) {
        return mMessageCenter.sendMessage(clss, context, msgID, data);
    }
    
    public void exitApp(Class<?> aliveCls) {
        
        int n = mMessageCenter.getCount();
        for (int i = 0; i < n; i++) {
            
            Object obj = mMessageCenter.getItem(i);
            // The check compares exact classes, so subclasses of aliveCls are still finished, and
            // a null aliveCls keeps nothing alive here.
            if (aliveCls == obj.getClass()) {
                continue;
            }
            
            if (obj instanceof BaseShell) {
                
                // When a class is kept alive, the two root-frame shells named here are kept as
                // well; with a null aliveCls they are finished like the rest.
                if (aliveCls != null && (obj.getClass().getName()
                        .equals("com.iflytek.elpmobile.app.dictateword.welcomepage.ShellRootFrame") || obj.getClass()
                        .getName().equals("com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame")
                    )) {
                    continue;
                }
                ((BaseShell)obj).finish();
            }
        }
    }
    
    public void setMobileApkEvent(IMobileApkEvent bs) {
        mMobileApkEvent = bs;
    }
    
    /**
     * With no listener set, each call returns a new no-op implementation, so callers can fire
     * events without null checks. That no-op is not stored.
     */
    public IMobileApkEvent getMobileApkEvent() {
        if (mMobileApkEvent == null) {
            
            return new IMobileApkEvent() {
                
                @Override
                public void onShellResume(Context context) {
                    
                    
                }
                
                @Override
                public void onShellPause(Context context) {
                    
                }
                
                @Override
                public void onActorStart(BaseActor actor) {
                    
                }
                
                @Override
                public void onActorEndMe(BaseActor actor) {
                    
                }
                
                @Override
                public void onActorEnd(BaseActor actor) {
                    
                }
            };
        }
        
        return mMobileApkEvent;
    }
    private final String mRootNameByDictate = "com.iflytek.elpmobile.app.dictateword.welcomepage.ShellRootFrame";
    private final String mRootNameByRecite = "com.iflytek.elpmobile.app.recitebook.welcomepage.ShellRootFrame";

	public BaseShell getDisplayShell() {
		return mDisplayShell;
	}
}
