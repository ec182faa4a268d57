/*
 * Adapts a list of OrderInfo to an AdapterView, drawing each row with a TradeBookItem that is
 * reused from convertView when one is offered. Helpers map between positions and book ids, and
 * out-of-range lookups give "" or null rather than throwing.
 */
package com.iflytek.elpmobile.app.user.trademanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.elpmobile.logicmodule.book.listcontroller.BaseBooksController;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TradeBooksAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderInfo> mBooks = null;
	private WeakReference<BaseBooksController> mControllor = null;

	public TradeBooksAdapter(Context c) {
		super();
		mContext = c;
		mBooks = new ArrayList<OrderInfo>();
	}

	public void setBooks(List<OrderInfo> books) {
		mBooks.clear();
		// The adapter keeps the caller's list itself, not a copy. The clear on the line above
		// empties the list held until now.
		mBooks = books;
	}

	public List<OrderInfo> getBooks() {
		return mBooks;
	}

	public String getBookId(int position) {
		if (position >= 0 && position < mBooks.size()) {
			OrderInfo book = (OrderInfo) getItem(position);
			return book.getBookId();
		}
		return "";
	}

	public int getPositionById(String booKId) {
		int i = 0, size = mBooks.size();
		for (i = 0; i < size; i++) {
			if (mBooks.get(i).getBookId().equals(booKId)) {
				return i;
			}
		}
		// The first match wins when ids repeat, and -1 means no order has that id.
		return -1;
	}

	@Override
	public int getCount() {
		return mBooks.size();
	}

	@Override
	public Object getItem(int i) {
		if (i >= 0 && i < mBooks.size()) {
			return mBooks.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TradeBookItem v;
		OrderInfo book = (OrderInfo) getItem(position);
		if (convertView != null) {
			// The cast holds because getView only ever returns TradeBookItem rows.
			v = (TradeBookItem) convertView;
		} else {
			v = new TradeBookItem(mContext);
		}

		v.setViewInfo(book);
		return v;
	}
}
