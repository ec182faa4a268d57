package com.iflytek.elpmobile.app.recitebook.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.unit.ShellUnitLists;
import com.iflytek.elpmobile.logicmodule.book.dao.BookDetailHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.book.model.SimpleBookInfo;
import com.iflytek.elpmobile.logicmodule.recite.dao.StudyProgressHelper;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.recite.model.StudyProgressInfo;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

/** The shelf, editing it, the online catalogue, a book's detail and its download. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private static final String DEMO = "L_040102";
    private static final String THIRD_GRADE = "L_030101";

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(18765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void shelfListsTheDemoBookWithItsProgressAndOpensItsUnits() {
        Intent intent = AppDriver.boot();
        passRecite(DEMO, "U1", "P1");
        Activity shelf = AppDriver.launch(intent);
        openMenu(shelf);

        View row = row(shelf, 0);
        assertEquals("英语人教PEP四年级下册", text(row, R.id.books_booklist_name));
        assertEquals("1", text(row, R.id.graspWord));
        assertEquals("2", text(row, R.id.totalWord));

        shelf.findViewById(R.id.booklist_btn_onlinebook).performClick();
        AppDriver.idle(100);
        assertFalse(shelf.findViewById(R.id.unitword_unit_main).isShown());
        openMenu(shelf);
        DragSortListView list = list(shelf);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle(600);
        assertTrue(shelf.findViewById(R.id.unitword_unit_main).isShown());
        assertEquals("英语人教PEP四年级下册", text(shelf.getWindow().getDecorView(), R.id.unitword_book_name));
        assertTrue(AppDriver.texts(shelf).contains("Unit 1 My School"));
    }

    @Test
    public void movedBookKeepsItsPlaceAtTheNextStart() throws Exception {
        Intent intent = AppDriver.boot();
        install(THIRD_GRADE);
        Activity shelf = AppDriver.launch(intent);
        openMenu(shelf);
        List<String> moved = ids(shelf);
        assertEquals(2, moved.size());
        Collections.reverse(moved);

        shelf.findViewById(R.id.main_bom_edit).performClick();
        list(shelf).moveItem(0, 1);
        shelf.findViewById(R.id.main_bom_edit).performClick();
        assertEquals(moved, ids(shelf));

        Activity again = AppDriver.launch(AppDriver.boot());
        assertEquals(moved, ids(again));
    }

    @Test
    public void deleteRemovesPacketAndRow() {
        Activity shelf = AppDriver.launch(AppDriver.boot());
        openMenu(shelf);
        File packet = new File(GlobalVariables.getResourcePath() + DEMO + ".edp");
        assertTrue(packet.isFile());

        shelf.findViewById(R.id.main_bom_edit).performClick();
        row(shelf, 0).findViewById(R.id.book_item_delete_layout).performClick();

        assertFalse(packet.exists());
        assertNull(new BookHelper().getBook(GlobalVariables.getApplicationId(), DEMO));
        assertEquals(0, list(shelf).getInputAdapter().getCount());
    }

    @Test
    public void catalogueComesFromTheServerAndFiltersByGrade() {
        Activity shelf = AppDriver.launch(AppDriver.boot());
        GridView grid = catalogue(shelf);
        assertEquals(3, grid.getAdapter().getCount());

        AppDriver.idle(2000);
        shelf.findViewById(R.id.grade_id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> grades = Arrays.asList(shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(grades.indexOf("三年级"));

        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(THIRD_GRADE, ((BookInfo) grid.getAdapter().getItem(0)).getId());
        assertEquals("三年级", ((TextView) shelf.findViewById(R.id.grade_id)).getText().toString());
    }

    @Test
    public void detailDownloadsTheBookOntoTheShelfAndOpensIt() throws Exception {
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 10000, 10000, 10000);
        Activity shelf = AppDriver.launch(AppDriver.boot());
        GridView grid = catalogue(shelf);
        int cell = 0;
        while (!THIRD_GRADE.equals(((BookInfo) grid.getAdapter().getItem(cell)).getId())) {
            cell++;
        }
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Intent toDetail = AppDriver.nextStarted(shelf);
        assertEquals(THIRD_GRADE, toDetail.getStringExtra("bookId"));

        Activity detail = AppDriver.launch(toDetail);
        View download = detail.findViewById(R.id.layout_online_book_down);
        AppDriver.waitFor("the book detail", download::isShown);
        assertEquals("英语人教PEP三年级上册", text(detail.getWindow().getDecorView(), R.id.online_bookinfo_bookName));
        download.performClick();
        View open = detail.findViewById(R.id.layout_online_book_open);
        AppDriver.waitFor("the download", open::isShown);
        AppDriver.waitFor("the download count", () -> downloadCount(THIRD_GRADE) > 0);
        AppDriver.idle(1000);

        assertTrue(new File(GlobalVariables.getResourcePath() + THIRD_GRADE + ".edp").isFile());
        assertNotNull(new BookHelper().getBook(GlobalVariables.getApplicationId(), THIRD_GRADE));
        assertTrue(ids(shelf).contains(THIRD_GRADE));
        assertEquals(1, downloadCount(THIRD_GRADE));

        open.performClick();
        Intent toUnits = AppDriver.nextStarted(detail);
        assertEquals(ShellUnitLists.class.getName(), toUnits.getComponent().getClassName());
        assertEquals(THIRD_GRADE, toUnits.getStringExtra("book_id"));
    }

    @Test
    public void aDownloadThatLosesTheServerOffersTheDownloadAgain() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        AppDriver.boot();
        Activity detail = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellOnlineBookDownload.class).putExtra("bookId", THIRD_GRADE));
        View download = detail.findViewById(R.id.layout_online_book_down);
        AppDriver.waitFor("the book detail", download::isShown);
        server.stop();
        download.performClick();
        AppDriver.waitFor("the failed download", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppDriver.idle(200);
        assertTrue(download.isShown());
        assertFalse(detail.findViewById(R.id.online_bookDownloading).isShown());
    }

    /** Back with the sliding menu shut opens it: the shelf. */
    private static void openMenu(Activity shelf) {
        shelf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.idle(400);
    }

    /** Opens the online catalogue from the shelf and waits for the server's books. */
    private static GridView catalogue(Activity shelf) {
        openMenu(shelf);
        shelf.findViewById(R.id.booklist_btn_onlinebook).performClick();
        GridView grid = (GridView) shelf.findViewById(R.id.online_book_list);
        AppDriver.waitFor("the catalogue", () -> grid.getAdapter() != null && grid.getChildCount() > 0);
        return grid;
    }

    private static DragSortListView list(Activity shelf) {
        return (DragSortListView) shelf.findViewById(R.id.mybooks_list_layout);
    }

    private static View row(Activity shelf, int position) {
        return ((ViewGroup) list(shelf).getChildAt(position)).getChildAt(0);
    }

    private static List<String> ids(Activity shelf) {
        ListAdapter books = list(shelf).getInputAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < books.getCount(); i++) {
            ids.add(((SimpleBookInfo) books.getItem(i)).getBookID());
        }
        return ids;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A passage recited with a pass, as the score report records it. */
    private static void passRecite(String book, String unit, String passage) {
        StudyProgressInfo info = new StudyProgressInfo();
        info.setBookCode(book);
        info.setUnitCode(unit);
        info.setPassageId(passage);
        info.setFunctionName("passage_recite");
        info.setPassTimes(1);
        new StudyProgressHelper().updateStudyProgressInfo(info);
    }

    /** Puts a catalogue book on the device as a finished download leaves it: packet and row. */
    private static void install(String code) throws Exception {
        BookDetailHelper detail = new BookDetailHelper();
        detail.parseJson(get("/resource/5000/resource/getbook?bookid=" + code));
        Files.copy(new File("stubs/server/data/" + code + ".edp").toPath(),
                new File(GlobalVariables.getResourcePath() + code + ".edp").toPath());
        new BookHelper().insertBook(detail.getBookDetailInfo());
    }

    /** The server's download count of a book, from its detail. */
    private static int downloadCount(String code) {
        try {
            String reply = get("/resource/5000/resource/getbook?bookid=" + code);
            return new JSONArray(reply).getJSONObject(0).getInt("DownloadCount");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18765" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
