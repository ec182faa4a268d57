/*
 * Supplies an options menu whose items depend on two flags: in cancel mode only a cancel item
 * appears, otherwise an optional edit item followed by settings and exit. onPrepareOptionsMenu
 * rebuilds the menu each time it opens, so setEditModel and setCancelEditModel take effect on the
 * next display. Edit and cancel send AppModule broadcasts, settings starts the given activity
 * class, and exit asks for confirmation.
 */
package com.iflytek.elpmobile.app.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.iflytek.elpmobile.app.analytics.AnalyticsHelper;
import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.framework.ui.interfaces.IBaseMenu;

public class GoEditModeMenuHandle implements IBaseMenu {
	
	private Class<?> mShellClass = null;
	
	private boolean mEditModel = false;
	private boolean mCancelEditModel = false;
	private BaseShell mBaseShell = null;
	
		
	public GoEditModeMenuHandle(BaseShell shell,Class<?> clas){
		mBaseShell = shell;
		mShellClass = clas;
	}
	
	public void setEditModel(boolean model){
		mEditModel = model;
	}
	
	public void setCancelEditModel(boolean value){
		mCancelEditModel = value;
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Cancel mode wins over mEditModel: with both flags true only item 5 is added; with both
		// false the menu holds items 3 and 4.
		if(mCancelEditModel){
			menu.add(Menu.NONE, 5, 4, "取消");
		}else{
			if(mEditModel){
				menu.add(Menu.NONE, 2, 1, "编辑模式")
					.setIcon(R.drawable.icon_edit);
			}
			menu.add(Menu.NONE, 3, 2, "设置")
				.setIcon(R.drawable.icon_setting);
			
			menu.add(Menu.NONE, 4, 3, "退出").setIcon(R.drawable.icon_exit);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 2 to 5 match those added in onCreateOptionsMenu; returns false for every item, so
		// default handling still runs.
		switch(item.getItemId()){
		case 2:
			editMode();
			break;
		case 3:
			jumpShell();
			break;
		case 4:
			showExitAlertDialog();
			break;
		case 5:
			cancelEditModel();
			break;
		}
		return false;
	}
	
	private void cancelEditModel(){
		if(mBaseShell != null){
			// 112: leave edit mode
			AppModule.instace().broadcast(mBaseShell.getContext(), 112, null);
		}
	}
	
	public void editMode(){
		if(mBaseShell != null){
			// 111: enter edit mode
			AppModule.instace().broadcast(mBaseShell.getContext(), 111, null);
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		
	}
	
	private void jumpShell(){
		// Does nothing unless both shell and target class are set; the "where" extra marks the
		// launch as coming from the menu.
		if(mBaseShell != null && mShellClass != null){
			Intent intent = new Intent();
			intent.putExtra("where", "menu");
			intent.setClass(mBaseShell,mShellClass);
			mBaseShell.startActivity(intent);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps items from piling up on each opening, since onCreateOptionsMenu
		// only adds.
		menu.clear();
		onCreateOptionsMenu(menu);
		
		return true;
	}
	
	 public void showExitAlertDialog(){
		if (mBaseShell != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mBaseShell.getContext());
			builder.setTitle(R.string.dictate_app_prompt);
			builder.setMessage(R.string.dictate_app_exit);
			builder.setPositiveButton(R.string.app_exit_sure, new DialogInterface.OnClickListener() {
										
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the "DictateWord" analytics session, then dismisses the dialog
						// before asking AppModule to exit the app.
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
	 
		
}
