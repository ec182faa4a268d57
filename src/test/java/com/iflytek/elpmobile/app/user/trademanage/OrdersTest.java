package com.iflytek.elpmobile.app.user.trademanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.app.recitebook.AppDriver;
import com.iflytek.elpmobile.app.recitebook.R;
import com.iflytek.elpmobile.app.recitebook.book.ShellOnlineBookDownload;
import com.iflytek.elpmobile.app.recitebook.trademanage.ShellTradeDetail;
import com.iflytek.elpmobile.app.recitebook.trademanage.ShellTradeManage;
import com.iflytek.elpmobile.app.recitebook.unit.ShellUnitLists;
import com.iflytek.elpmobile.logicmodule.book.dao.BookDetailHelper;
import com.iflytek.elpmobile.logicmodule.book.dao.BookHelper;
import com.iflytek.elpmobile.logicmodule.book.model.BaseGlobalVariables;
import com.iflytek.elpmobile.logicmodule.book.model.BookDetailInfo;
import com.iflytek.elpmobile.logicmodule.book.model.BookInfo;
import com.iflytek.elpmobile.logicmodule.recite.cache.Director;
import com.iflytek.elpmobile.logicmodule.recite.model.GlobalVariables;
import com.iflytek.elpmobile.logicmodule.trade.AlipayProxy;
import com.iflytek.elpmobile.logicmodule.trade.model.OrderInfo;

import localserver.LocalServer;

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

/** Buying a book (the billing stand-in answers unpaid; a paid trade at the server unlocks it) and my orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static final String PAID = "L_050201";
    private static final String THIRD_GRADE = "L_030101";

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(LocalServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        AlipayProxy.setTestAnswer(null);
        BaseGlobalVariables.setUserName("");
        BaseGlobalVariables.setToken("");
        server.stop();
    }

    @Test
    public void payOnTheUnitAndDetailScreensLeavesTheFullBookLocked() throws Exception {
        AppDriver.register("buyer1");
        installFull(PAID);
        Activity units = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellUnitLists.class).putExtra("book_id", PAID));
        AppDriver.idle(600);
        View prompt = units.findViewById(R.id.layout_pay_prompt);
        assertTrue(prompt.isShown());
        assertEquals("5", text(units, R.id.txt_online_book_price));
        units.findViewById(R.id.btn_online_book_pay).performClick();
        AppDriver.idle(600);
        assertTrue(prompt.isShown());
        assertFalse(AppDriver.texts(units).contains("Unit 1 My Day"));

        Activity detail = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellOnlineBookDownload.class).putExtra("bookId", PAID));
        View pay = detail.findViewById(R.id.layout_online_book_pay);
        AppDriver.waitFor("the book detail", pay::isShown);
        detail.findViewById(R.id.btn_online_book_pay).performClick();
        AppDriver.idle(200);
        assertTrue(pay.isShown());
        assertFalse(detail.findViewById(R.id.layout_online_book_down).isShown());
    }

    @Test
    public void paidTradeAtTheServerLetsTheFullBookDownloadAndOpen() throws Exception {
        AppDriver.register("buyer2");
        server.addTrade("buyer2", PAID, true);
        restart();
        BookInfo full = new BookInfo();
        full.setId(PAID);
        full.setPrice("5");
        full.setBookType(1);
        AppDriver.waitFor("the paid ids", () -> Director.getInstance().isAvailable(full));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        Activity detail = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellOnlineBookDownload.class).putExtra("bookId", PAID));
        View download = detail.findViewById(R.id.layout_online_book_down);
        AppDriver.waitFor("the book detail", download::isShown);
        download.performClick();
        View open = detail.findViewById(R.id.layout_online_book_open);
        AppDriver.waitFor("the download", open::isShown);
        AppDriver.idle(500);
        assertEquals(1, new BookHelper().getBook(GlobalVariables.getApplicationId(), PAID).getBookType());

        open.performClick();
        Activity units = AppDriver.launch(AppDriver.nextStarted(detail));
        AppDriver.idle(600);
        assertFalse(units.findViewById(R.id.layout_pay_prompt).isShown());
        assertTrue(AppDriver.texts(units).toString(), AppDriver.texts(units).contains("Unit 1 My Day"));
    }

    @Test
    public void ordersListDetailBookAndCancel() {
        AppDriver.register("buyer3");
        String unpaid = server.addTrade("buyer3", PAID, false);
        server.addTrade("buyer3", THIRD_GRADE, true);
        Activity orders = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellTradeManage.class));
        orders.findViewById(R.id.trade_books_refresh).performClick();
        ListView list = (ListView) orders.findViewById(R.id.listview_my_trade_books);
        AppDriver.waitFor("the trades", () -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("待付款", text(list.getChildAt(0), R.id.trade_book_item_state));
        orders.findViewById(R.id.btn_select_payok).performClick();
        AppDriver.idle(100);
        assertEquals(THIRD_GRADE, ((OrderInfo) list.getAdapter().getItem(0)).getBookId());
        orders.findViewById(R.id.btn_select_notpay).performClick();
        AppDriver.idle(100);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppDriver.launch(AppDriver.nextStarted(orders));
        assertTrue(detail instanceof ShellTradeDetail);
        assertEquals(unpaid, text(detail.getWindow().getDecorView(), R.id.text_trade_detail_id));
        assertEquals("5元", text(detail.getWindow().getDecorView(), R.id.text_trade_detail_price));
        detail.findViewById(R.id.btn_trade_detail_pay).performClick();
        assertEquals("待付款", text(detail.getWindow().getDecorView(), R.id.text_trade_detail_state));
        assertTrue(detail.findViewById(R.id.layout_trade_detail_foot).isShown());

        detail.findViewById(R.id.layout_go_book_detail).performClick();
        Intent book = AppDriver.nextStarted(detail);
        assertEquals(ShellOnlineBookDownload.class.getName(), book.getComponent().getClassName());
        assertEquals(PAID, book.getStringExtra("bookId"));

        detail.findViewById(R.id.btn_trade_detail_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor("the cancel", detail::isFinishing);
        AppDriver.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 0);
        assertTrue(orders.findViewById(R.id.layout_trade_prompt).isShown());
    }

    @Test
    public void tradePaidOnItsDetailShowsItPaid() {
        AppDriver.register("buyer4");
        server.addTrade("buyer4", PAID, false);
        Activity orders = AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), ShellTradeManage.class));
        ListView list = (ListView) orders.findViewById(R.id.listview_my_trade_books);
        AppDriver.waitFor("the trades", () -> list.getAdapter() != null && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity detail = AppDriver.launch(AppDriver.nextStarted(orders));

        AlipayProxy.setTestAnswer(3);
        detail.findViewById(R.id.btn_trade_detail_pay).performClick();
        assertEquals("已付款", text(detail.getWindow().getDecorView(), R.id.text_trade_detail_state));
        assertEquals("已付款", text(detail.getWindow().getDecorView(), R.id.text_trade_detail_paytime));
        assertFalse(detail.findViewById(R.id.layout_trade_detail_foot).isShown());
    }

    /** A new start of the app: the splash logs the remembered user in again. */
    private static void restart() {
        String user = BaseGlobalVariables.getUserName();
        BaseGlobalVariables.setUserName("");
        AppDriver.boot();
        AppDriver.waitFor("the auto login", () -> user.equals(BaseGlobalVariables.getUserName()));
    }

    /** Puts the full book on the device as a purchase on an earlier start left it: packet and row. */
    private static void installFull(String code) throws Exception {
        BookDetailInfo info = detailOf(code);
        info.setBookType(1);
        Files.copy(new File("stubs/server/data/" + code + ".edp").toPath(),
                new File(GlobalVariables.getResourcePath() + code + ".edp").toPath());
        new BookHelper().insertBook(info);
        Director.getInstance().reLoadBooks();
    }

    private static BookDetailInfo detailOf(String code) throws Exception {
        BookDetailHelper detail = new BookDetailHelper();
        try (InputStream in = new URL("http://127.0.0.1:18765/resource/5000/resource/getbook?bookid=" + code).openStream()) {
            detail.parseJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return detail.getBookDetailInfo();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
