/*
 * Supplies a two-item options menu for a BaseShell activity: a settings entry that starts the
 * activity class passed to the constructor, and an exit entry that asks for confirmation before
 * ending the analytics session and exiting the app. The menu framework calls onCreateOptionsMenu
 * to add the items and onOptionsItemSelected for each tap, which dispatches on the item ids 2 and
 * 3 set there. A separate protected method can install a LayoutInflater factory that builds the
 * menu's icon item views by reflection and paints them red. Its class and constructor lookups are
 * cached in static fields shared by every instance.
 */
package com.iflytek.elpmobile.app.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.iflytek.elpmobile.app.analytics.AnalyticsHelper;
import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseMenu;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DictateDefaultMenuHandle implements IBaseMenu {
	
	/**
	 * Activity class launched by the settings item; while it is null, the settings item does
	 * nothing.
	 */
	private Class<?> mShellClass = null;
	
	/**
	 * Host activity, used as the launch context, the dialog context and the inflater source; every
	 * path except the inflater factory checks it for null first.
	 */
	private BaseShell mBaseShell = null;
	
		
	public DictateDefaultMenuHandle(BaseShell shell,Class<?> clas){
		mBaseShell = shell;
		mShellClass = clas;
	}
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids must match the cases in onOptionsItemSelected; the fourth argument is the sort
		// order, so settings comes before exit.
		menu.add(Menu.NONE, 2, 1, "设置")
		.setIcon(R.drawable.icon_setting);
		
		menu.add(Menu.NONE, 3, 2, "退出").setIcon(R.drawable.icon_exit);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for every item, handled or not, so Android's default item handling still
		// runs afterward; unknown ids pass through with no action.
		switch(item.getItemId()){		
		case 2:
			jumpShell();
			break;
		case 3:
			showExitAlertDialog();
			break;
		}
		return false;
	}


	@Override
	public void onOptionsMenuClosed(Menu menu) {
		
	}
	
	/**
	 * Starts mShellClass with the extra "where" set to "menu" so the target can tell it was opened
	 * from this menu; does nothing unless both the shell and the class are set.
	 */
	private void jumpShell(){
		if(mBaseShell != null && mShellClass != null){
			Intent intent = new Intent();
			intent.putExtra("where", "menu");
			intent.setClass(mBaseShell,mShellClass);
			mBaseShell.startActivity(intent);
		}
	}

	/**
	 * Leaves the items from onCreateOptionsMenu unchanged and returns true so the menu is
	 * displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	 /**
	  * Shows a confirmation dialog on the shell's context; nothing appears if the shell is null.
	  */
	 public void showExitAlertDialog(){
		if (mBaseShell != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mBaseShell.getContext());
			builder.setTitle(R.string.dictate_app_prompt);
			builder.setMessage(R.string.dictate_app_exit);
			builder.setPositiveButton(R.string.app_exit_sure, new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the "DictateWord" analytics session first, then dismisses the
						// dialog before asking AppModule to exit the app.
						AnalyticsHelper.getInstance().onEnd(mBaseShell.getContext(), "DictateWord");
						dialog.dismiss();
						AppModule.instace().exitApp(null);
					}
				});
			builder.setNegativeButton(R.string.app_exit_cancel, new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						dialog.dismiss();
					}
				});
				
			AlertDialog dialog = builder.create();  
			dialog.show();
		}
	 }
	 
	 /**
	  * Parameter types of the two-argument View constructor that layout inflation uses; the
	  * looked-up constructor must match them exactly.
	  */
	 private static final Class[] standard_inflater_constructor_signature = new Class[]{Context.class, AttributeSet.class};
	 /**
	  * Cached on the first successful lookup and shared by every instance of this class; a failed
	  * lookup leaves the fields null, so the next inflation retries.
	  */
	 static Class IconMenuItemView_class = null;
	 static Constructor IconMenuItemView_constructor = null;
	 
	 // Installs an inflater factory that creates the internal IconMenuItemView via reflection and tints its background
	 protected void addOptionsMenuHackerInflaterFactory()
	 {
	    // Needs a non-null shell, since the shell is called without a check. Android allows a
	    // factory to be set only once per LayoutInflater, so a second call on the same inflater
	    // throws.
	    LayoutInflater infl = mBaseShell.getLayoutInflater();
	    infl.setFactory(new LayoutInflater.Factory() 
	            {
	                public View onCreateView(String name, final Context context, AttributeSet attrs)
	                 {
	                     // Returning null, for any other tag or on any reflection failure below,
	                     // makes the inflater fall back to its normal view creation.
	                     if (!name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
	                         return null;
	                     else 
	                     {
	                         if (IconMenuItemView_class == null)
	                         {
	                             try
	                             {
	                                 // Loaded through the shell's class loader using the tag name
	                                 // itself.
	                                 IconMenuItemView_class = mBaseShell.getClassLoader().loadClass(name);
	                             }
	                             catch (ClassNotFoundException e)
	                             {
	                                 return null;
	                             }
	                         }
	                         if (IconMenuItemView_class == null)
	                             return null;

	                         if (IconMenuItemView_constructor == null)
	                         {
	                             try
	                             { //not the default constructor, using a standard one provided by android
	                                 // getConstructor finds only public constructors, so a
	                                 // non-public one ends in NoSuchMethodException and a null
	                                 // result.
	                                 IconMenuItemView_constructor = IconMenuItemView_class.getConstructor(
	                                         standard_inflater_constructor_signature);
	                             }
	                             catch (SecurityException e)
	                             {
	                                 return null;
	                             }
	                             catch (NoSuchMethodException e)
	                             {
	                                 return null;
	                             }
	                         }
	                         if (IconMenuItemView_constructor == null)
	                             return null;

	                         View v = null;
	                         try
	                         {
	                             Object[] args = {context, attrs};
	                             // Passes the inflater's own context and attributes, as normal
	                             // inflation would.
	                             v = (View) IconMenuItemView_constructor.newInstance(args);
	                             if (v == null)
	                                 return null;
	                         }
	                         catch (IllegalArgumentException e)
	                         {
	                             return null;
	                         }
	                         catch (InstantiationException e)
	                         {
	                             return null;
	                         }
	                         catch (IllegalAccessException e)
	                         {
	                             return null;
	                         }
	                         catch (InvocationTargetException e)
	                         {
	                             return null;
	                         }

	                         final View v2 = v;

	                         // Posted to the current thread's looper, so the color is set after
	                         // the inflater has returned the view rather than during its creation.
	                         new Handler().post(new Runnable()
	                                 {
	                                     public void run()
	                                     {
	                                         try
	                                         {
	                                             //change menuview's bg here
	                                             v2.setBackgroundColor(Color.RED);
	                                         }
	                                         catch (ClassCastException e)
	                                         {
	                                         }
	                                     }
	                                 });

	                         // The view is returned at once; its background changes only when the
	                         // posted task runs.
	                         return v;
	                     }
	                 }
	            });

	    }
		
}
