/*
 * Hosts the order detail screen: the constructor creates its only actor, an ActorTradeDetail, and
 * attaches the given view, and onLoadView binds that actor to the trade_book_detail_root_layout
 * view. It also relays requests from the actor to the shell and from outside back to the actor.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.view.View;

import com.iflytek.elpmobile.app.common_ui.R;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;

public class SceneTradeDetail extends BaseScene {
	private ActorTradeDetail mTradeDetailActor = null;
	
	public SceneTradeDetail(BaseShell shell,View view) {
		super(shell);
		mTradeDetailActor = new ActorTradeDetail(this);
		AttachView(view);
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
		return mTradeDetailActor;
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
	/**
	 * @Description
	 * 加载View
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#onLoadView()
	 */
	public void onLoadView() {
		bindView2Actor(mTradeDetailActor, R.id.trade_book_detail_root_layout);
	}

	@Override
	/**
	 * @Description
	 * 是否可下一屏
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#OnCanNext(java.lang.Boolean)
	 */
	public void OnCanNext(Boolean isCanNext) {
		
	}

	@Override
	/**
	 * @Description
	 * 是否可上一屏
	 * @see com.iflytek.elpmobile.framework.ui.impl.BaseScene#OnCanPrevious(java.lang.Boolean)
	 */
	public void OnCanPrevious(Boolean isCanPre) {
		
	}

	public void goBookDetail(String bookId){
		// Passes message 3006 with the book ID to the owning shell's handleMessage; the shell
		// handles the message.
		mBaseShell.handleMessage(getContext(), 3006, bookId);
	}
	
	public void refreshState(){
		// Runs the actor's paid-order update: the state is set to paid, the footer is hidden, and
		// the 3003 and 3004 events are broadcast.
		mTradeDetailActor.refreshState();
	}
}
