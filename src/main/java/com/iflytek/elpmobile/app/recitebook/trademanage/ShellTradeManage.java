/*
 * Lists the user's trade records through a SceneTradeManage bound to trade_manage_layout, and
 * routes two message codes. Code 3005 carrying an OrderInfo opens ShellTradeDetail with that order
 * attached. Code 3004 makes the scene reload its list. Other codes, and a 3005 with any other
 * payload, are ignored, and handleMessage returns false in every case. mStartScene exists only
 * after onLoadView has run.
 */
package com.iflytek.elpmobile.app.recitebook.trademanage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.user.trademanage.SceneTradeManage;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;

/**
 * 交易管理界面
 * 
 */
public class ShellTradeManage extends BaseShell {
	/**
	 * 交易记录列表
	 */
	private SceneTradeManage mStartScene;


	@Override
	public void onLoadView() {
		View mainView = BindView(false, R.layout.trade_manage_layout);
		mStartScene = new SceneTradeManage(this, mainView);
	}

	
	@Override
	public BaseScene getStartScene() {
		return null;
	}

	@Override
	public void OnClosed() {
		
	}

	/**
	 * 处理消息
	 */
	@Override
	public boolean handleMessage(Context msgContext, int what, Object obj) {
		switch (what) {
		case 3005:  //交易记录详情
			if(obj instanceof OrderInfo)
				this.goTradeDetail((OrderInfo)obj);
			break;
		case 3004:  //刷新列表
			mStartScene.refreshBookList();			
	        break;
		default:
			break;
		}
		return false;
	}
	/**
	 *交易记录详情
	 */
	public void goTradeDetail(OrderInfo book) {
		// The order is attached under the extra key "OrderInfo" for the detail screen launched
		// below.
		Intent intent = new Intent();
		intent.putExtra("OrderInfo", book);
		intent.setClass(this.getContext(), ShellTradeDetail.class);
		this.startActivity(intent);
		
	}
	
}
