package com.iflytek.elpmobile.app.recitebook.welcomepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the splash pager: the views the splash actor hands over, in order.
 */
public class EnterSofteAdapter extends PagerAdapter {

	private List<View> mViews = null;

	public EnterSofteAdapter(ShellEnterSofte shell, List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
