/*
 * Shows one trade's details through a SceneTradeDetail built on the trade_book_detail layout in
 * onLoadView, and reacts to two message codes. Code 3006 with a String payload opens the online
 * book download screen for that book id. Code 3008 asks the scene to refresh its state. Any other
 * code, or a 3006 with a non-String payload, is ignored. mStartScene is only set in onLoadView, so
 * 3008 relies on the view having been loaded first.
 */
package com.iflytek.elpmobile.app.recitebook.trademanage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.ShellOnlineBookDownload;
import com.iflytek.elpmobile.app.user.trademanage.SceneTradeDetail;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

/**
 * 交易详情界面
 * 
 */
public class ShellTradeDetail extends BaseShell {
	/**
	 * 交易详情场景
	 */
	private SceneTradeDetail mStartScene;


	@Override
	public void onLoadView() {
		View mainView = BindView(false, R.layout.trade_book_detail);
		mStartScene = new SceneTradeDetail(this, mainView);
	}

	
	@Override
	public BaseScene getStartScene() {
		return null;
	}

	@Override
	public void OnClosed() {
		
	}
	@Override
	public boolean handleMessage(Context msgContext, int what, Object obj) {
		switch (what) {
		case 3006:
			if (obj instanceof String) {
				this.goBookDetail(obj.toString());				
			}
			break;
		case 3008:
			mStartScene.refreshState();
			break;
		default:
			break;
		}
		
		return false;
	}
	/**
	 *详情
	 */
	public void goBookDetail(String bookId) {
		// The id travels under the extra key "bookId" to the download activity started below.
		Intent intent = new Intent();
		intent.putExtra("bookId", bookId);
		intent.setClass(this.getContext(), ShellOnlineBookDownload.class);
		this.startActivity(intent);
		
	}
	
}
