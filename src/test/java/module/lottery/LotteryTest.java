/*
 * Drives the lottery screens through Robolectric against a BackendServer that answers from reply
 * files under stubs/backend/replies and from replies set in each test. setUp gives the wheel info
 * one free draw. Tests that need another state call reply again for the same path before
 * launching. Screens are launched with AppHost.launch and driven by view id; the tests then read
 * dialog texts, toasts, recorded form fields, started intents and activity results. login() stores
 * only a session id, so a test that does not call it runs logged out.
 */
package module.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.abase.LoginActivity;
import module.abase.biz.Login_sp;
import module.lottery.activity.LotteryActivity;
import module.lottery.activity.LotteryRecordActivity;
import module.lottery.activity.ReceivePrizeActivity;

/** Lottery: the prize wheel and its winners, drawing, the record list, receiving a prize. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class LotteryTest {

    /**
     * Draw reply: the prize won is p3, which is the headphones entry at index 3 in info(). The
     * record r1 has entity 1, which becomes the prizeType of the receive screen. Its is_free 0
     * switches the wheel's label to the paid price.
     */
    private static final String RESULT = "{\"code\":0,\"msg\":\"\",\"data\":{\"win\":{\"id\":\"p3\",\"name\":\"耳机\"},"
            + "\"record\":{\"id\":\"r1\",\"entity\":\"1\"},\"info\":{\"is_free\":\"0\",\"price\":\"10\"}}}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        backend.reply("/turntable.info.php", info("1"));
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds a wheel of 12 prizes, p0 to p11, all named by index except p3, plus a price of 10 and
     * one winner. For example, free 1 yields the label （剩1次免费机会） and free 0 the label （10知识豆/次）,
     * the two labels wheel() waits for.
     */
    private static String info(String free) {
        StringBuilder prizes = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            prizes.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"name\":\"")
                    .append(i == 3 ? "耳机" : "奖品" + i).append("\",\"thumb\":\"\"}");
        }
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"free\":\"" + free + "\",\"price\":\"10\",\"txt\":\"将消耗10知识豆\","
                + "\"prizes\":[" + prizes + "],\"winlists\":[{\"nick_name\":\"小王\",\"name\":\"耳机\"}]}}";
    }

    private static void login() {
        // Only the session id is saved. For these screens that is enough to count as logged in.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s7");
    }

    /** The wheel turns for at least five seconds of real time. */
    private static boolean awaitLong(BooleanSupplier done) {
        // Three AppHost.await calls in a row give up to three times one wait. The loop returns
        // true at the first one that succeeds.
        for (int i = 0; i < 3; i++) {
            if (AppHost.await(done)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        // A hidden or missing dialog yields an empty list, so contains() checks simply fail
        // instead of throwing.
        if (d != null && d.isShowing()) {
            AppHost.texts(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static Activity wheel() {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class));
        // Either label means the info reply has been applied to the screen.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "（剩1次免费机会）") || AppHost.shows(a, "（10知识豆/次）")));
        return a;
    }

    @Test
    public void wheelShowsPrizesAndWinners() {
        Activity a = wheel();
        assertTrue(AppHost.shows(a, "（剩1次免费机会）"));
        assertTrue(AppHost.shows(a, "耳机"));
        assertTrue(AppHost.shows(a, "奖品11"));
        // A winner row reads as the prize name after a prefix, next to the winner's nick name.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "抽中耳机")));
        assertTrue(AppHost.shows(a, "小王"));
    }

    @Test
    public void drawingLandsOnThePrizeAndOffersToReceiveIt() {
        login();
        backend.reply("/turntable.draw.php", RESULT);
        Activity a = wheel();
        a.findViewById(R.id.llyStart).performClick();
        // The start button stays disabled while the wheel turns.
        assertFalse(a.findViewById(R.id.llyStart).isEnabled());
        assertTrue(awaitLong(() -> dialogTexts().contains("恭喜你，抽中耳机")));
        assertTrue(AppHost.shows(a, "（10知识豆/次）"));
        View itemView3 = a.findViewById(R.id.itemView3);
        // The highlighted item is the one at index 3, matching the p3 that RESULT returns.
        assertEquals(View.VISIBLE, itemView3.findViewById(R.id.viewSelected).getVisibility());

        AppHost.allStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGet).performClick();
        Intent receive = AppHost.nextStarted();
        assertEquals(ReceivePrizeActivity.class.getName(), receive.getComponent().getClassName());
        // The receive screen gets the record id, the record's entity as prizeType and the prize
        // name.
        assertEquals("r1", receive.getStringExtra("prizeId"));
        assertEquals("1", receive.getStringExtra("prizeType"));
        assertEquals("耳机", receive.getStringExtra("prizeName"));
    }

    @Test
    public void drawRules() {
        // logged out: drawing asks for the login first
        Activity out = wheel();
        out.findViewById(R.id.llyStart).performClick();
        // Logged out, the start button opens login and sends no draw request.
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertNull(backend.last("/turntable.draw.php"));

        // no free draws left: the charge is confirmed first; short of beans, the recharge offer shows
        login();
        backend.reply("/turntable.info.php", info("0"));
        backend.reply("/turntable.draw.php", "{\"code\":3,\"msg\":\"知识豆不足\",\"data\":null}");
        Activity paid = wheel();
        paid.findViewById(R.id.llyStart).performClick();
        // Without free draws, a dialog shows the info reply's txt as the charge. The draw is not
        // sent until it is confirmed.
        assertTrue(dialogTexts().contains("将消耗10知识豆"));
        assertNull(backend.last("/turntable.draw.php"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Code 3 from the draw shows the recharge dialog.
        assertTrue(AppHost.await(() -> dialogTexts().contains("呜呜，您的知识豆余额不足啦~")));
        // After the failed draw the start button can be used again.
        assertTrue(paid.findViewById(R.id.llyStart).isEnabled());

        // a broken wheel reply shows the error view and drawing is refused
        backend.reply("/turntable.info.php", "{\"code\":0,\"msg\":\"\",\"data\":{}}");
        Activity broken = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class));
        assertTrue(AppHost.await(() -> backend.last("/turntable.info.php") != null));
        assertTrue(AppHost.await(() -> {
            // The tap is repeated inside the wait, because a tap made before the broken reply is
            // handled does not show the refusal toast.
            broken.findViewById(R.id.llyStart).performClick();
            return "数据有误，请尝试重新进入后再抽奖".equals(ShadowToast.getTextOfLatestToast());
        }));
        assertEquals(View.VISIBLE, broken.findViewById(R.id.loadErrorView).getVisibility());
    }

    @Test
    public void recordListAndReceivingMarksTheRow() {
        backend.reply("/turntable.record.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"r1\",\"name\":\"耳机\","
                + "\"entity\":\"1\",\"is_get\":\"0\",\"createtime\":\"1600000000\"}]}");
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "耳机")));
        // The list asks for page 1 first.
        assertEquals("1", backend.last("/turntable.record.list.php").form.get("p"));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.wsListView)).getRefreshableView();
        // The first data row comes after the pull-to-refresh header views.
        View row = list.getChildAt(list.getHeaderViewsCount());
        row.findViewById(R.id.btnGet).performClick();
        Intent receive = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ReceivePrizeActivity.class.getName(), receive.getComponent().getClassName());
        assertEquals("r1", receive.getStringExtra("prizeId"));
        // A RESULT_OK result with no data is enough for the row to switch to the shipping text.
        shadowOf(a).receiveResult(receive, Activity.RESULT_OK, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "72小时内发货")));

        // no records: the no-data view
        backend.reply("/turntable.record.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        Activity empty = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LotteryRecordActivity.class));
        // An empty data array shows the no-data view.
        assertTrue(AppHost.await(() -> empty.findViewById(R.id.lly_no_data).getVisibility() == View.VISIBLE));
    }

    /**
     * Extras as the wheel and the record list pass them. A type of 1 means a prize that needs an
     * address, and 0 a virtual one.
     */
    private static Intent receive(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceivePrizeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("prizeId", "r1");
        bundle.putString("prizeType", type);
        bundle.putString("prizeName", "耳机");
        intent.putExtras(bundle);
        return intent;
    }

    @Test
    public void receivingAPrizeSendsTheAddress() {
        backend.reply("/turntable.receive.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        Activity a = AppHost.launch(receive("1"));
        // the phone is missing: nothing is sent
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etPhone)).setText("13800000000");
        ((EditText) a.findViewById(R.id.etUserName)).setText("王");
        ((EditText) a.findViewById(R.id.etAddress)).setText("北京");
        a.findViewById(R.id.btnSubmit).performClick();
        // Even a complete form waits for the confirm dialog before sending.
        assertNull(backend.last("/turntable.receive.php"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.await(() -> dialogTexts().contains("提交成功")));
        BackendServer.Recorded sent = backend.last("/turntable.receive.php");
        // The record id is sent as pid, together with mobile and address.
        assertEquals("r1", sent.form.get("pid"));
        assertEquals("13800000000", sent.form.get("mobile"));
        assertEquals("北京", sent.form.get("address"));
        // 2.1 seconds past the success dialog, the screen finishes with RESULT_OK.
        AppHost.advance(2100);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void receiveRules() {
        // a virtual prize is claimed at once; a refusal closes the screen as cancelled
        backend.reply("/turntable.receive.php", "{\"code\":1,\"msg\":\"已领取\",\"data\":null}");
        Activity virtual = AppHost.launch(receive("0"));
        // A type 0 prize is claimed when the screen opens, with no form. The server's refusal
        // shows a failure dialog.
        assertTrue(AppHost.await(() -> dialogTexts().contains("领取失败")));
        assertEquals("0", backend.last("/turntable.receive.php").form.get("type"));
        assertNull(backend.last("/turntable.receive.php").form.get("mobile"));
        AppHost.advance(2100);
        // After the refusal, the screen closes as cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(virtual).getResultCode());
        assertTrue(virtual.isFinishing());

        // without the prize's id the screen closes
        Activity none = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ReceivePrizeActivity.class));
        // Without a prize id, the screen finishes at once with a parameter-error toast.
        assertTrue(none.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
