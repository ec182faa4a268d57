package com.iflytek.elpmobile.app.recitebook.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.elpmobile.app.common_ui.RoundProgressBar;
import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.learning.ShellRecitePassage;
import com.iflytek.elpmobile.app.recitebook.passage.ShellPassageBrowser;
import com.iflytek.elpmobile.app.recitebook.passage.ShellStudyChioce;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyScoreHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyScoreInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.TreeMap;

/** The unit list, the passage browser and the study route. */
@RunWith(RobolectricTestRunner.class)
public class UnitsAndRouteTest {

    private static final String DEMO = "L_040102";
    private static final String OTHER = "L_030101";

    @Test
    public void unitListShowsTheDemoBookWithProgressFromItsStudyRows() throws Exception {
        AppDriver.boot();
        saveScore(DEMO, "P1", "sentence_exercise", 85);
        saveScore(DEMO, "P2", "sentence_exercise", 72);
        saveScore(DEMO, "P1", "passage_recite", 65);

        Activity units = openUnitList(DEMO);

        assertEquals("英语人教PEP四年级下册", text(units, R.id.unitword_book_name));
        assertEquals("2", text(units, R.id.follow_grasp_amount));
        assertEquals("0", text(units, R.id.read_grasp_amount));
        assertEquals("1", text(units, R.id.recite_grasp_amount));
        assertEquals("2", text(units, R.id.passage_amount3));
        assertEquals(100, progress(units.findViewById(R.id.follow_grasp)));
        assertEquals(50, progress(units.findViewById(R.id.recite_grasp)));
        assertEquals(View.GONE, units.findViewById(R.id.layout_pay_prompt).getVisibility());

        ViewGroup list = units.findViewById(R.id.unit_word_datalist);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Unit 1 My School", text(row, R.id.desc));
        assertEquals(View.VISIBLE, row.findViewById(R.id.grasp_progressContain).getVisibility());
        assertEquals(50, progress(row.findViewById(R.id.grasp_progress)));
    }

    @Test
    public void aLockedFullBookShowsThePayPromptInsteadOfItsUnits() throws Exception {
        AppDriver.boot();
        installOtherBook("5.00", 1);

        Activity units = openUnitList(OTHER);

        assertEquals(View.VISIBLE, units.findViewById(R.id.layout_pay_prompt).getVisibility());
        assertEquals("5.00", text(units, R.id.txt_online_book_price));
        assertEquals(0, ((ViewGroup) units.findViewById(R.id.unit_word_datalist)).getChildCount());
    }

    @Test
    public void aUnitOpensItsOwnPassagesAfterAnotherBookWasOpenedAndTheyLeadToTheStudyRoute() throws Exception {
        AppDriver.boot();
        installOtherBook("免费", 0);
        Activity units = openUnitList(DEMO);
        // The shelf reopens every book when it refreshes (BooksListController), so the other book
        // becomes the current one.
        Director.getInstance().openBook(Director.getInstance().getBook(OTHER));

        ViewGroup list = units.findViewById(R.id.unit_word_datalist);
        list.getChildAt(0).performClick();
        Intent open = AppDriver.nextStarted(units);
        assertEquals(ShellPassageBrowser.class.getName(), open.getComponent().getClassName());
        assertEquals(DEMO, open.getStringExtra("book_id"));
        assertEquals("U1", open.getStringExtra("unit_id"));

        Activity browser = AppDriver.launch(open);
        assertEquals("Unit 1  My School", text(browser, R.id.unit_passage_title));
        AppDriver.waitFor("the pages", () -> pageTitles(browser).equals("[Our School, Time for PE]"));
        ViewGroup dots = browser.findViewById(R.id.unit_passage_point_linear);
        assertEquals(3, dots.getChildCount());
        assertDot(dots.getChildAt(0), R.drawable.point_green);
        assertDot(dots.getChildAt(2), R.drawable.point_gray);

        ((ViewPager) browser.findViewById(R.id.unit_passage_detail_gvp)).setCurrentItem(1);
        AppDriver.idle(500);
        assertDot(dots.getChildAt(0), R.drawable.point_gray);
        assertDot(dots.getChildAt(2), R.drawable.point_green);

        browser.findViewById(R.id.unit_passage_footer_start_learn_btn).performClick();
        Intent route = AppDriver.nextStarted(browser);
        assertEquals(ShellStudyChioce.class.getName(), route.getComponent().getClassName());
        assertEquals(DEMO, route.getStringExtra("book_id"));
        assertEquals("U1", route.getStringExtra("unit_id"));
        assertEquals("P2", route.getStringExtra("passage_id"));
    }

    @Test
    public void studyRouteShowsLastScoresMovesTheMarkerAndStartsEachExercise() throws Exception {
        AppDriver.boot();
        saveScore(DEMO, "P2", "sentence_exercise", 85);
        saveScore(DEMO, "P2", "passage_recite", 55);
        saveScore(DEMO, "P1", "passage_read", 75);

        Activity route = AppDriver.launch(routeIntent("P2"));
        AppDriver.idle(200);
        assertEquals(View.VISIBLE, route.findViewById(R.id.flag_01).getVisibility());
        assertEquals("A", text(route, R.id.score_01));
        assertTrue(route.findViewById(R.id.flag_02).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, route.findViewById(R.id.flag_03).getVisibility());
        assertEquals("D", text(route, R.id.score_03));
        // Follow and recite done (1 + 3): the marker waits on the read step.
        assertEquals(View.VISIBLE, route.findViewById(R.id.study_smallpanada02).getVisibility());

        int[] steps = {R.id.study_step01, R.id.study_step02, R.id.study_step03};
        int[] markers = {R.id.study_smallpanada01, R.id.study_smallpanada02, R.id.study_smallpanada03};
        for (int n = 1; n <= 3; n++) {
            route.findViewById(steps[n - 1]).performClick();
            AppDriver.idle(2100);
            Intent exercise = AppDriver.nextStarted(route);
            assertNotNull("step " + n, exercise);
            assertEquals(ShellRecitePassage.class.getName(), exercise.getComponent().getClassName());
            assertEquals(n - 1, exercise.getIntExtra("learn_type", -1));
            assertEquals("P2", exercise.getStringExtra("passage_id"));
            assertEquals(View.VISIBLE, route.findViewById(markers[n - 1]).getVisibility());
        }
    }

    /** The unit list as the online book detail opens it ("open" button). */
    private static Activity openUnitList(String bookId) {
        Bundle data = new Bundle();
        data.putString("book_id", bookId);
        Intent intent = new Intent();
        intent.putExtras(data);
        intent.setClass(RuntimeEnvironment.getApplication(), ShellUnitLists.class);
        Activity units = AppDriver.launch(intent);
        AppDriver.idle(500);
        return units;
    }

    /** The study route as the passage browser opens it. */
    private static Intent routeIntent(String passageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShellStudyChioce.class);
        intent.putExtra("book_id", DEMO);
        intent.putExtra("unit_id", "U1");
        intent.putExtra("passage_id", passageId);
        return intent;
    }

    /** The rows the score report saves for one exercise (ActorScoreReport.updateData). */
    private static void saveScore(String bookId, String passageId, String function, int score) {
        StudyScoreInfo info = new StudyScoreInfo(function);
        info.setBookCode(bookId);
        info.setUnitCode("U1");
        info.setPassageId(passageId);
        info.setScore(score);
        info.parseScoreLevel(score);
        new StudyScoreHelper().updateScoreData(info);
        StudyProgressInfo progress = new StudyProgressInfo();
        progress.setBookCode(bookId);
        progress.setUnitCode("U1");
        progress.setPassageId(passageId);
        progress.setFunctionName(function);
        progress.setLevel(info.getLevel());
        new StudyProgressHelper().updateStudyProgressInfo(progress);
    }

    /** A second book on the device, as a finished download leaves it (ActorOnlineBookDetail.downloadOk). */
    private static void installOtherBook(String price, int bookType) throws Exception {
        Files.copy(new File("stubs/server/data/" + OTHER + ".edp").toPath(),
                new File(GlobalVariables.getResourcePath() + OTHER + ".edp").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        BookDetailInfo info = new BookDetailInfo();
        info.setId(OTHER);
        info.setAppId(GlobalVariables.getApplicationId());
        info.setResource("http://127.0.0.1:18765/files/" + OTHER + ".edp");
        info.setResourceName("英语人教PEP三年级上册");
        info.setPublisherCode("01");
        info.setPublisherId("");
        info.setPublisherName("人民教育出版社");
        info.setGradeCode("03");
        info.setGradeId("");
        info.setGradeName("三年级");
        info.setVolumeCode("01");
        info.setVolumeId("");
        info.setVolumeName("上册");
        info.setmPrice(price);
        info.setBookType(bookType);
        assertTrue(new BookHelper().insertBook(info));
        Director.getInstance().reLoadBooks();
    }

    /** The titles the pager's pages show, left to right. */
    private static String pageTitles(Activity browser) {
        ViewGroup pager = browser.findViewById(R.id.unit_passage_detail_gvp);
        TreeMap<Integer, String> titles = new TreeMap<Integer, String>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView title = page.findViewById(R.id.unit_passage_current_count);
            titles.put(page.getLeft(), title == null ? "" : title.getText().toString());
        }
        return titles.values().toString();
    }

    private static void assertDot(View dot, int drawable) {
        assertEquals(drawable, shadowOf(dot.getBackground()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int progress(View bar) throws Exception {
        Field f = RoundProgressBar.class.getDeclaredField("mProgress");
        f.setAccessible(true);
        return f.getInt(bar);
    }
}
