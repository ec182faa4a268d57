/*
 * Hosts the trade-management screen as a scene with one actor, ActorTradeManage. That actor is the
 * start actor and is bound to the trade book root layout when the view loads. refreshBookList lets
 * other code reload its list, and goTradeDetail passes an order to the shell under message code
 * 3005.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;

public class SceneTradeManage extends BaseScene{
	
	private ActorTradeManage mTradeActor =null;
	
	public SceneTradeManage(BaseShell shell, View mainView) {		
		super(shell);
		// The actor is built before AttachView, so getStartActor and onLoadView, which both use
		// mTradeActor, find it already set.
		mTradeActor = new ActorTradeManage(this);
		AttachView(mainView);
	}

	@Override
	public Boolean isAutoPlay() {
		return false;
	}

	@Override
	public String getSceneName() {
		return getClass().getSimpleName();
	}

	@Override
	public BaseActor getStartActor() {
		return mTradeActor;
	}

	@Override
	protected void onShowScence() {
	}
	
	@Override
	protected void onCloseScence() {
		
	}
	
	@Override
	protected void onInitScence() {

	}
	
	@Override
	protected void onReleaseScence() {

	}

	@Override
	public void onLoadView() {
		bindView2Actor(mTradeActor,
				R.id.trade_book_root_layout);
	}

	@Override
	public void OnCanNext(Boolean canNext) {
		
	}

	@Override
	public void OnCanPrevious(Boolean canPrev) {
		
	}
	
	
	public void refreshBookList() {
		mTradeActor.refreshBookList();
	}
	
	public  void goTradeDetail(OrderInfo orderInfo) {
		mBaseShell.handleMessage(getContext(), 3005, orderInfo);
	}
	
}
