/*
 * Shows a single-choice dialog for one of two settings, picked by comparing the item title with
 * titles read from GlobalVariables, and saves the chosen option. showReciteDialog builds the list
 * with getItemsByTitle and preselects the current value. A click calls updateDataBase, which
 * writes through UserSettingHelper and mirrors the value into GlobalVariables, and then the label
 * is updated.
 */
package com.iflytek.elpmobile.app.recitebook.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.iflytek.elpmobile.app.prober.eyeprotect.ApplicationProber;
import com.iflytek.elpmobile.logicmodule.recite.dao.UserSettingHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.StringUtils;

public class DialogSetting {
	private static final int ADD_SCORE = 1;
	private static final int REDUCE_SCORE = 2;
	private Context mContext = null;
	private UserSettingHelper mHelper = null;
	private String mDownloadBookTitle = GlobalVariables.getDownloadBookTitle();
	private String mEyeProtectDurationTitle = GlobalVariables.getEyeProtectDurationTitle();
	
	public DialogSetting(Context context) {
		mContext = context;
		mHelper = new UserSettingHelper();
	}

	public void showReciteDialog(final TextView textView, final String itemTitle, String itemContent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		
		// An unknown title yields null, and then no dialog is shown at all.
		final String[] items = getItemsByTitle(itemTitle);
		// If itemContent matches no item, the first item is preselected; with duplicate items the
		// last match wins.
		int index = 0;
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].equals(itemContent)) {//判断选中值
				index = i;
			}
		}
		if (items != null) {
			builder.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// updateDataBase catches and logs its own errors, so the label changes even if
					// saving fails.
					updateDataBase(itemTitle, items[which]);
					textView.setText(items[which]);
					dialog.dismiss();					
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void updateDataBase(String itemTitle, String value) {
		
		if (mHelper != null) {
			// Any exception in either branch is caught and logged, so the caller never sees it.
			try {
				// The two download labels are swapped for the codes 14 and 15 before storing; any
				// other text is stored as is.
				if (itemTitle.equals(mDownloadBookTitle)) {
					if(value.equals("仅在Wi-Fi环境下载")){
						value = String.valueOf(14);
					}
					if(value.equals("任何网络都可下载")){
						value = String.valueOf(15);
					}
					mHelper.updateDownloadBook(value);
					GlobalVariables.setDownloadBook(value);
					
				}
				if(itemTitle.equals(mEyeProtectDurationTitle)) {
					
					// Drops the two-character unit suffix, so "15分钟" becomes "15" and parses to
					// 15.
					value = value.substring(0, value.length()-2);
					int newValue = StringUtils.parseInt(value);
					mHelper.updateEyeProtectDuration(value);
					// The prober is restarted only when the duration actually changes.
					if(newValue != GlobalVariables.getEyeProtectDuration()) {
						GlobalVariables.setEyeProtectDuration(newValue);
						ApplicationProber.getInstance().start(null, newValue);
					}
				}
			} catch (Exception e) {
				Logging.e("UserSetting updateDataBase :", e.getMessage());
			}
		}
	}
	
	/**
	 * Steps a score by 5: ADD_SCORE raises it only while below 100, and REDUCE_SCORE lowers it
	 * only while above 60, so 60 stays 60 on reduce; other ids return it unchanged.
	 */
	protected int getPassScore(int id, int score) {
    	switch (id) {
		case ADD_SCORE:
			if (score < 100) {
				score += 5;
			}
			break;
        case REDUCE_SCORE:
			if (score > 60) {
				score -= 5;
			}
			break;		
		default:
			break;
		}
    	
    	return score;
    }
	
	private String[] getItemsByTitle(String itemTitle) {
		String items[] = null;
		String[] DownloadBookItems = {"仅在Wi-Fi环境下载", "任何网络都可下载"};
		String[] EyeProtectDurationItems = {"5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟"};
		
		if (itemTitle.equals(mDownloadBookTitle)) {
			items = DownloadBookItems;
			
		} else if(itemTitle.equals(mEyeProtectDurationTitle)) {
			items = EyeProtectDurationItems;
		}
		
		return items;
	}
	
}
