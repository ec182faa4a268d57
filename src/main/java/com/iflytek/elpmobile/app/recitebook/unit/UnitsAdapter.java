/*
 * Shows one row per unit of a book, each with a grasp indicator built from study-progress records.
 * setUnits must run before the list is drawn: it copies the units and loads the book's progress
 * records once. getView then binds a row on each call. It counts the records that match this book,
 * this unit, one of the unit's passages and the "passage_recite" function. It then shows a
 * full-grasp image, a no-grasp image or a round percentage bar. The row view fields are shared and
 * are reassigned by init on every getView, so they only point at the row currently being bound.
 */
package com.iflytek.elpmobile.app.recitebook.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.RoundProgressBar;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UnitsAdapter extends BaseAdapter {
	private BookInfo mBook = null;
	/**
	 * The adapter owns this list; setUnits copies the caller's elements into it rather than
	 * keeping the caller's collection.
	 */
	private List<UnitInfo> mUnits = null;
	/**
	 * Progress records for the whole book, loaded once per setUnits; every getView call scans all
	 * of them.
	 */
	private List<StudyProgressInfo> mStudyprogress = null;
	private StudyProgressHelper mHelper = null;
	private List<PassageInfo> mPassInfos = null;
	/**
	 * These view fields belong to whichever row getView is binding right now and are overwritten
	 * on the next call.
	 */
	private TextView desc = null;
	private TextView count = null;
	private ImageView noGraspImage = null;
	private ImageView allGraspImage = null;
	private RoundProgressBar progressBar =null;
	private LinearLayout progressContainer;

	private Context context;

	public UnitsAdapter(Context context) {
		this.context = context;
		mUnits = new ArrayList<UnitInfo>();
		mHelper = new StudyProgressHelper();
	}

	/**
	 * A null collection leaves the previous units, book and progress as they were; otherwise all
	 * three are replaced. No data-set observers are notified here.
	 */
	public void setUnits(BookInfo book, Collection<UnitInfo> units) {
		if (units != null) {
			mUnits.clear();
			mBook = book;
			// Progress is keyed by the book, so it is reloaded together with the new book before
			// the list is refilled.
			mStudyprogress=mHelper.getProgresses(mBook);
			for (Iterator<UnitInfo> iterator = units.iterator(); iterator
					.hasNext();) {
				UnitInfo unit = (UnitInfo) iterator.next();
				mUnits.add(unit);
			}
		}
	}

	@Override
	public int getCount() {
		return mUnits.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		if (position >= 0 && position < mUnits.size()) {
			return mUnits.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when setUnits replaces the list.
		return position;
	}
	
	public void init(View child) {
		desc = (TextView) child.findViewById(R.id.desc);
		count = (TextView) child.findViewById(R.id.count);
		noGraspImage = (ImageView) child.findViewById(R.id.no_grasp_progress);
		allGraspImage= (ImageView) child.findViewById(R.id.all_grasp_progress);
		progressBar = (RoundProgressBar) child.findViewById(R.id.grasp_progress);
		progressContainer =(LinearLayout) child.findViewById(R.id.grasp_progressContain);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View child = null;
		int mCount=0;
		// A recycled row is reused; otherwise a new row is inflated without attaching it to the
		// parent.
		if (v != null) {
			child = v;
		} else {
			child = LayoutInflater.from(context).inflate(
					R.layout.unitword_unit_data_list, null);
		}
		// init runs for recycled rows too, because the shared fields must point at this row's
		// views before they are changed.
		init(child);
		// Every indicator is hidden first so a recycled row keeps none of its old state; at most
		// one is shown again below.
		showGone(progressContainer,noGraspImage, allGraspImage);
		
		UnitInfo u = (UnitInfo) getItem(position);
		mPassInfos=Director.getInstance().getUnitPassages(mBook, u);
		
		// Each pairing of a record and a passage that matches adds one, so duplicate records for
		// one passage are counted twice. Example: a unit with 4 passages and 2 matching records
		// gives mCount 2.
		for(int index=0;index<mStudyprogress.size();index++){
			StudyProgressInfo info=mStudyprogress.get(index);
			if(mPassInfos!=null&&mPassInfos.size()>0)
			for(Iterator<PassageInfo> iterator = mPassInfos.iterator(); iterator.hasNext();){
				PassageInfo passage=iterator.next();
				if(mBook.getId().equals(info.getBookCode())&&u.getUnitId().equals(info.getUnitCode())&&passage.getId().equals(info.getPassageId())&&"passage_recite".equals(info.getFunctionName()))
					++mCount;
			}
		}
		
		// An empty passage list gives 0 == 0 and shows the full image, and a null list falls
		// through to the no-grasp image. If duplicates push mCount above the passage count, no
		// indicator is shown.
		if(mPassInfos!=null&&mCount==mPassInfos.size()){
			allGraspImage.setVisibility(View.VISIBLE);
		}
		else if(mCount==0){
			noGraspImage.setVisibility(View.VISIBLE);
		}
		else if(mCount<mPassInfos.size()){
			progressContainer.setVisibility(View.VISIBLE);
			// Example: 2 of 4 passages sets the bar to 50.
			setProgressBar(progressBar, mCount, mPassInfos.size());
		}
		desc.setText(u.getName() + " " + u.getDesc());
		count.setText(String.valueOf(u.getDetailCount()));
		child.setTag(position);
		return child;
	}
	public void showGone(View v1,View v2,View v3){
		v1.setVisibility(View.GONE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
	}
	public void setProgressBar(RoundProgressBar progressBar,float Count,float Total){
		// Float division and then truncation: 1 of 3 gives 33.33…, stored as 33. getView never
		// calls this with a total of 0, because that case takes the first branch.
		int value=(int) ((Count / Total)*100);
		 progressBar.setProgress(value);
	}
}
