/*
 * Shows the passages of one unit as swipeable pages and lets the user start studying the passage
 * on screen. onLoadView reads the book and unit ids from the launching intent, asks the Director
 * cache for the unit and its passages, and hands them as a plain object list to a gallery pager
 * adapter; if nothing is found the activity finishes. For each page the adapter calls back
 * GalleryListener, which pairs a passage with its phrase data, builds an ActorPassageBrowserItem
 * view and closes that item when the page is cleared. The page-change listener redraws the row of
 * dots so the current page is green. mObjects is shared by the start button, the dot row and the
 * adapter, and is filled before any of them is used.
 */
package com.iflytek.elpmobile.app.recitebook.passage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.report.ScoreReportDialog;
import com.iflytek.elpmobile.framework.mvc.interfaces.IActorResult;
import com.iflytek.elpmobile.framework.ui.impl.BaseActor;
import com.iflytek.elpmobile.framework.ui.impl.BaseScene;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.UnitInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.PassageInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.PassagePhrInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;
import com.iflytek.elpmobile.utils.OSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.GalleryWidget.GalleryPagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.TouchCustomView;

/**
 * 课文浏览
 */
public class ActorPassageBrowser extends BaseActor {

    /**
     * Pager whose current item index picks the passage that startLearnClick opens.
     */
    private GalleryViewPager mGallery = null;

    private GalleryPagerAdapter mPassageDetailAdapter = null;
    private TextView mPassageTitle = null;

    /**
     * Holds the page indicator dots that initPoint rebuilds.
     */
    private LinearLayout mPoint_linear = null;

    /**
     * 书籍编号
     */
    private String mBookId = "";
    /**
     * 单元编号
     */
    private String mUnitId = "";
    /**
     * 当前课文ID
     */
    private String mPassageId = "";
    /**
     * unit info data
     */
    private UnitInfo mUnit = null;
    /**
     * Passages of the unit as plain objects, in the order the Director returns them, so list index
     * equals page index; null until onLoadView, and stays null when the lookup fails.
     */
    private List<Object> mObjects = null;

    protected ActorPassageBrowser(BaseScene scene) {
        super(scene);
    }

    @Override
    public void onClick(View v) {
        // Only the back and start-learning buttons get this listener in onLoadView; other ids fall
        // through.
        switch (v.getId()) {
            case R.id.unit_passage_go_back_btn:
                goBackClick();
                break;
            case R.id.unit_passage_footer_start_learn_btn:
                startLearnClick();
                break;
        }
    }

    /**
     * 返回
     */
    private void goBackClick() {
        Intent intent = this.getContext().getIntent();
        // Result code 3 is set on the shell with the same intent that opened this screen, so the
        // caller gets its original extras back before the activity finishes.
        this.getScene().getShell().setResult(3, intent);
        this.getContext().finish();
    }

    /**
     * 开始学习
     */
    private void startLearnClick() {
        // The page index doubles as an index into mObjects because the adapter was built from that
        // list.
        int location = mGallery.getCurrentItem();
        PassageInfo passage = null;
        // Nothing starts if the list is not loaded or the index is past its end; with 3 passages,
        // location 2 opens the third one and location 3 is ignored.
        if (null != mObjects && mObjects.size() > location) {
            passage = (PassageInfo) mObjects.get(location);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("book_id", mBookId);
            bundle.putString("unit_id", mUnitId);
            // The study-choice screen receives book, unit and passage ids as string extras.
            bundle.putString("passage_id", passage.getId());
            intent.putExtras(bundle);
            intent.setClass(getContext(), ShellStudyChioce.class);
            getContext().startActivity(intent);
        }

    }

    /**
     * 显示分数报告
     */
    private void clickShowScoreReport() {
        // 从本地数据库获取成绩数据
        StudyScoreHelper scoreHelper = new StudyScoreHelper();
        scoreHelper.getScoreData(mBookId, mUnitId, "passage_read", mPassageId);
        // The dialog gets a record built here from the current ids, the current time as yyyy-MM-dd
        // HH:mm:ss and a score of 70; mPassageId holds the passage last handed to getPassageHtml.
        StudyScoreInfo studyScoreInfo = new StudyScoreInfo(String.valueOf("sentence_exercise"));
        studyScoreInfo.setBookCode(mBookId);
        studyScoreInfo.setUnitCode(mUnitId);
        studyScoreInfo.setPassageId(mPassageId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        studyScoreInfo.setLastModifiedTime(String.valueOf(format.format(new Date())));
        studyScoreInfo.setLastModifiedTime(String.valueOf(format.format(new Date())));
        studyScoreInfo.setScore(70);
        // 展示成绩报告给用户
        ScoreReportDialog reportDialog = new ScoreReportDialog(getScene(), studyScoreInfo, true);
        reportDialog.showDialog();
    }


    @Override
    public IActorResult update() throws JSONException {
        return null;
    }

    public void selectSD() {
        // Shows a short toast and finishes the activity when OSUtils reports no storage card;
        // otherwise does nothing.
        if (!OSUtils.ExistSDCard()) {
            Toast.makeText(getContext(), "请插入存储卡！", Toast.LENGTH_SHORT).show();
            this.getContext().finish();
        }
    }

    @Override
    public void onLoadView() {
        Button goBackBtn = (Button) this.findViewById(R.id.unit_passage_go_back_btn);
        Button btnStartLearn = (Button) this.findViewById(R.id.unit_passage_footer_start_learn_btn);
        mPassageTitle = (TextView) this.findViewById(R.id.unit_passage_title);
        mPoint_linear = (LinearLayout) this.findViewById(R.id.unit_passage_point_linear);
        goBackBtn.setOnClickListener(this);
        btnStartLearn.setOnClickListener(this);
        mGallery = (GalleryViewPager) findViewById(R.id.unit_passage_detail_gvp);

        // getObjects writes the unit title into mPassageTitle, so the title view must be looked up
        // before this call.
        mObjects = getObjects();
        if (mObjects == null) {
            // With no unit or no passage list the screen closes and super.onLoadView is skipped.
            this.getContext().finish();
        } else {
            mPassageDetailAdapter = new GalleryPagerAdapter(getContext(), mObjects, false);
            mPassageDetailAdapter.setListener(new GalleryListener());
            mGallery.setAdapter(mPassageDetailAdapter);
            mGallery.setOnPageChangeListener(new GallerySelectedListener());

            // Page 0 is shown first, so its dot starts green.
            initPoint(0);
            super.onLoadView();
        }
    }

    /**
     * 初始化小圆点
     */
    private void initPoint(int location) {
        // Cleared first because the row is rebuilt on every page change; the dot count then always
        // equals mObjects.size().
        mPoint_linear.removeAllViews();

        int count = mObjects.size();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ImageView point = new ImageView(getContext());
                point.setLayoutParams(new ViewGroup.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                if (i == location) {
                    point.setBackgroundResource(R.drawable.point_green);
                } else {
                    point.setBackgroundResource(R.drawable.point_gray);
                }
                // A 25-pixel-wide empty TextView spaces the dots and is added only between them,
                // so 3 passages give dot, gap, dot, gap, dot.
                TextView bank = new TextView(getContext());
                bank.setLayoutParams(new ViewGroup.LayoutParams(25, LinearLayout.LayoutParams.WRAP_CONTENT));
                mPoint_linear.addView(point);
                if (i < count - 1) {
                    mPoint_linear.addView(bank);
                }
            }
        }
    }

    /**
     * 获取课文列表数据
     *
     * @return
     */
    private List<Object> getObjects() {
        Intent intent = this.getContext().getIntent();
        // Missing extras give null ids, which are passed on to the Director as they are.
        mBookId = intent.getStringExtra("book_id");
        mUnitId = intent.getStringExtra("unit_id");

        BookInfo book = Director.getInstance().getBook(mBookId);
        mUnit = Director.getInstance().getUnit(book, mUnitId);

        // Called before mUnit is checked, so it also runs when the unit lookup returned null.
        List<PassageInfo> passInfos = Director.getInstance().getUnitPassages(book, mUnit);

        // Null covers both a missing unit and a missing passage list; an empty passage list yields
        // an empty result, and onLoadView then builds a pager with no pages and no dots.
        if (mUnit != null) {

            // Title shows the unit name and description separated by two spaces.
            mPassageTitle.setText(mUnit.getName() + "  " + mUnit.getDesc());
            List<Object> objects = new ArrayList<Object>();
            if (passInfos != null) {
                for (PassageInfo passInfo : passInfos) {
                    objects.add(passInfo);
                }
            } else {
                return null;
            }
            return objects;
        }
        return null;
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    public class MyResiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("111111111111111");
        }

    }

    @Override
    public BaseActor getPrevActor() {
        return null;
    }

    @Override
    public BaseActor getNextActor() {
        return null;
    }

    /**
     * Callbacks the pager adapter uses to turn each list entry into page data and a view, and to
     * release that view.
     */
    public class GalleryListener implements GalleryPagerAdapter.IPagerListener {

        @Override
        public Object getObject(Object obj) {
            return getPassageHtml(obj);
        }

        /**
         * Pairs the passage with its phrase data from the Director as a two-element array, the
         * shape getView expects, and records the passage id in mPassageId; returns null for
         * non-passages or when no unit is loaded.
         */
        public Object[] getPassageHtml(Object obj) {
            if (obj == null || !(obj instanceof PassageInfo)
                    || mUnit == null) {
                return null;
            }
            PassageInfo passage = (PassageInfo) obj;
            PassagePhrInfo passPhrInfo = Director.getInstance().getPassagePhrase(mUnit, passage);
            mPassageId = ((PassageInfo) obj).getId();
            Object[] objs = new Object[]{obj, passPhrInfo};
            return objs;
        }

        @Override
        public TouchCustomView getView(Object obj) {
            // Any non-null argument is cast to Object[]; arrays whose length is not two give no
            // view.
            if (obj instanceof Object[] || obj != null) {
                Object[] objs = (Object[]) obj;
                if (objs.length != 2) return null;

                // Each page gets its own item actor sharing the gallery; the item is stored as the
                // view's tag so clearView can find and close it.
                ActorPassageBrowserItem item = new ActorPassageBrowserItem(getScene(), mGallery);
                item.setObject((PassageInfo) objs[0], (PassagePhrInfo) objs[1]);
                TouchCustomView view = (TouchCustomView) item.getView();
                if (view != null) {
                    view.setTag(item);
                }
                return view;
            }
            return null;
        }

        @Override
        public void clearView(TouchCustomView v) {
            if (v == null) return;
            Object obj = v.getTag();
            // Views without an item tag are left alone; the tag is cleared after onClose so a
            // second clear does nothing.
            if (obj instanceof ActorPassageBrowserItem) {
                ActorPassageBrowserItem item = (ActorPassageBrowserItem) v.getTag();
                item.onClose();
                v.setTag(null);
            }
        }

    }

    public class GallerySelectedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Redraws the dots with the newly selected position in green.
            initPoint(position);
        }

    }

}
