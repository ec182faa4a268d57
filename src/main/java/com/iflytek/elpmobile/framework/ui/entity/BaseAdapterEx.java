package com.iflytek.elpmobile.framework.ui.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List<T>: inflates one row layout and lets the subclass fill it.
 */
public abstract class BaseAdapterEx<T> extends BaseAdapter {

    private Context mContext = null;
    private int mLayoutResId = 0;
    private List<T> mList = new ArrayList<T>();

    public void setContext(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    public void setList(List<T> list) {
        mList = (list != null) ? list : new ArrayList<T>();
    }

    public abstract void setView(View row, T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = View.inflate(mContext, mLayoutResId, null);
        }
        setView(row, mList.get(position));
        return row;
    }
}
