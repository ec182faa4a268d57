package com.iflytek.elpmobile.app.common_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that does not scroll by itself (it sits in a ScrollView): the adapter's rows stacked
 * vertically. The click listener goes to every row, so the handler receives the row view.
 */
public class DictateListView extends LinearLayout {

	private OnClickListener mRowClickListener = null;

	public DictateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the rows with the adapter's current rows.
	 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View row = adapter.getView(i, null, this);
			row.setOnClickListener(mRowClickListener);
			addView(row);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mRowClickListener = l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(l);
		}
	}
}
