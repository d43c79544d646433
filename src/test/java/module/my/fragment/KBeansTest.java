/*
 * Robolectric tests for the bean screens (balance, details, earning, buying, tasks, task results
 * and the sign-in calendar), run against a local BackendServer that answers each path with fixed
 * JSON. Each test registers replies with backend.reply, launches a screen through AppHost, and
 * then checks several things: views, toasts, the screens that were started, and the form fields
 * recorded by backend.last. setUp starts a fresh server for each test and writes the login shared
 * with MyTabTest, so uid "7" shows up in request forms. tearDown cancels pending requests before
 * it stops the server.
 */
package module.my.fragment;

import static module.my.fragment.MyTabTest.tap;
import static module.my.fragment.MyTabTest.text;
import static module.my.fragment.MyTabTest.toastSaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import backend.BackendServer;
import module.addfun.AddFunsActivity;
import module.member.activity.MemberActivity;
import module.my.activity.EarnBeansActivity;
import module.my.activity.KBeansActivity;
import module.my.activity.KBeansDetailsActivity;
import module.my.activity.MyTaskActivity;
import module.my.activity.MyTaskResultActivty;
import module.my.activity.PayKBeansActivity;
import module.my.activity.SignActivity;
import module.pay.entity.PayEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** K-beans: balance, details, earning, buying; tasks and their results; the sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class KBeansTest {

    /**
     * A new server is started for every test in setUp, so replies and recorded requests never
     * carry over between tests.
     */
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // Writes uid "7", a session and a nickname into the login preferences; the id and uid form
        // fields asserted below come from this.
        MyTabTest.login(app);
    }

    @After
    public void tearDown() {
        // Cancels in-flight requests first, so none of them reach a server that is already
        // stopped.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Wraps a data fragment in the success envelope, e.g. ok("{\"credit\":\"350\"}") gives
     * {"code":0,"msg":"","data":{"credit":"350"}}.
     */
    private static String ok(String data) {
        return "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void balanceShowsAndLeadsToDetailsBuyingAndEarning() {
        Activity beans = AppHost.launch(new Intent(app, KBeansActivity.class));
        // no answer: the error view, and a tap on it asks again
        assertTrue(AppHost.await(() -> beans.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
        // The reply is registered only after the error view has shown, so the first request gets
        // no answer and the retry tap gets this one.
        backend.reply("/mycredit.php", ok("{\"credit\":\"350\"}"));
        tap(beans, R.id.lly_data_anomalies);
        assertTrue(AppHost.await(() -> "350".equals(text(beans, R.id.tvKBeans))));
        // The balance request sends the logged-in uid under the field name id.
        assertEquals("7", backend.last("/mycredit.php").form.get("id"));
        assertEquals(View.VISIBLE, beans.findViewById(R.id.normalView).getVisibility());

        // The result is dropped here; the index checks below then expect the first tapped entry at
        // position 0.
        AppHost.allStarted();
        tap(beans, R.id.top_title_btn2);
        tap(beans, R.id.tvEarnBeans);
        tap(beans, R.id.btnAddBeans);
        List<String> started = AppHost.startedScreens();
        assertEquals(KBeansDetailsActivity.class.getName(), started.get(0));
        assertEquals(EarnBeansActivity.class.getName(), started.get(1));
        assertEquals(PayKBeansActivity.class.getName(), started.get(2));
    }

    /**
     * Builds a details page with rows numbered from..from+count-1 and a comma before every row but
     * the first; details(11, 3) gives rows 11, 12 and 13. The types list offers an entry with an
     * empty id and one with id "sign", which the filter test taps.
     */
    private static String details(int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i > from ? "," : "").append("{\"txt\":\"签到奖励").append(i)
                    .append("\",\"createtime\":\"1500000000\",\"type\":\"sign\",\"credits\":\"+10\"}");
        }
        return ok("{\"lists\":[" + rows + "],\"types\":[{\"id\":\"\",\"txt\":\"全部\"},{\"id\":\"sign\",\"txt\":\"签到\"}]}");
    }

    @Test
    public void detailsLoadPagesAndFilterByType() {
        backend.reply("/mycredit.detail.php", details(1, 10));
        FragmentActivity screen = (FragmentActivity) AppHost.launch(new Intent(app, KBeansDetailsActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(screen, "签到奖励1")));
        // The first load asks for page 1.
        assertEquals("1", backend.last("/mycredit.detail.php").form.get("p"));

        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.wsListView);
        // The details list lives in the first fragment of the screen; the test calls its pull-up
        // handler directly instead of simulating a gesture.
        KBeansDetailsFragment details = (KBeansDetailsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        backend.reply("/mycredit.detail.php", details(11, 3));
        details.onPullUpToRefresh(list);
        // Ten rows from page 1 plus three from page 2 give 13, so the new rows are appended rather
        // than replacing the old ones.
        assertTrue(AppHost.await(() -> list.getRefreshableView().getAdapter().getCount() >= 13));
        assertEquals("2", backend.last("/mycredit.detail.php").form.get("p"));

        tap(screen, R.id.top_title_btn2);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroupTags.click(pop.getContentView(), "签到");
        // Choosing the filter tag sends type=sign, and the following assertion shows that paging
        // restarts at page 1.
        assertTrue(AppHost.await(() -> "sign".equals(backend.last("/mycredit.detail.php").form.get("type"))));
        assertEquals("1", backend.last("/mycredit.detail.php").form.get("p"));
    }

    /** Finds a tag by its text in the filter and taps it. */
    private static final class ViewGroupTags {
        /**
         * Collects the views under root whose text matches label and clicks the first one; if
         * nothing matches, out.get(0) throws IndexOutOfBoundsException and the test fails.
         */
        static void click(View root, String label) {
            java.util.ArrayList<View> out = new java.util.ArrayList<>();
            root.findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
            out.get(0).performClick();
        }
    }

    @Test
    public void detailsShowNoDataAndKeepThePageWhenMoreFails() {
        // An empty lists array should bring up the no-data view, not the error view.
        backend.reply("/mycredit.detail.php", ok("{\"lists\":[],\"types\":[]}"));
        Activity empty = AppHost.launch(new Intent(app, KBeansDetailsActivity.class));
        assertTrue(AppHost.await(() -> empty.findViewById(R.id.lly_no_data).getVisibility() == View.VISIBLE));

        backend.reply("/mycredit.detail.php", details(1, 10));
        FragmentActivity screen = (FragmentActivity) AppHost.launch(new Intent(app, KBeansDetailsActivity.class));
        assertTrue(AppHost.await(() -> ((PullToRefreshListView) screen.findViewById(R.id.wsListView)).getRefreshableView().getAdapter().getCount() >= 10));
        KBeansDetailsFragment details = (KBeansDetailsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.wsListView);
        // Stopping the server makes the next-page request fail. The test then expects the failure
        // toast while the rows from page 1 stay on screen.
        backend.stop();
        details.onPullUpToRefresh(list);
        assertTrue(toastSaid("加载失败，请稍后再试"));
        assertTrue(AppHost.shows(screen, "签到奖励1"));
    }

    @Test
    public void earningListsTheWaysAndOpensThem() {
        backend.reply("/get.free.php", ok("{\"way\":[{\"mode\":\"开通会员\",\"txt\":\"每月送100知识豆\",\"button\":\"去开通\",\"type\":\"getvip\"}]}"));
        Activity earn = AppHost.launch(new Intent(app, EarnBeansActivity.class));
        ListView ways = (ListView) earn.findViewById(R.id.earns_list);
        assertTrue(AppHost.await(() -> ways.getAdapter().getCount() == 1));
        // Builds row 0 straight from the adapter so its button can be clicked; a type of getvip is
        // expected to open the member screen.
        View way = ways.getAdapter().getView(0, null, ways);
        assertEquals("开通会员", ((TextView) way.findViewById(R.id.task_item_title)).getText().toString());
        way.findViewById(R.id.btnType).performClick();
        assertTrue(AppHost.startedScreens().contains(MemberActivity.class.getName()));

        // An empty way array shows the error view on a fresh screen.
        backend.reply("/get.free.php", ok("{\"way\":[]}"));
        Activity none = AppHost.launch(new Intent(app, EarnBeansActivity.class));
        assertTrue(AppHost.await(() -> none.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
    }

    /**
     * Two meals: 1000 beans for 10 marked as default, and 50000 beans for 500 marked hot; the
     * common block sets unit 100 and lowest 1000, which the own-amount test relies on.
     */
    private static final String MEALS = ok("{\"common\":{\"unit\":\"100\",\"lowest\":\"1000\"},\"lists\":["
            + "{\"credits\":\"1000\",\"price\":\"10\",\"hot\":\"0\",\"is_default\":\"1\"},"
            + "{\"credits\":\"50000\",\"price\":\"500\",\"hot\":\"1\",\"is_default\":\"0\"}]}");

    @Test
    public void buyingCreatesAnOrderAndOpensThePayment() {
        backend.reply("/buy.credit.info.php", MEALS);
        backend.reply("/buy.credit.php", ok("{\"order_id\":\"o42\"}"));
        Activity buy = AppHost.launch(new Intent(app, PayKBeansActivity.class));
        // The 50000-bean meal is shown as "5万知识豆" (5 × 10000).
        assertTrue(AppHost.await(() -> AppHost.shows(buy, "5万知识豆")));
        // The default meal (is_default "1") is preselected, so the price shown is its 10.
        assertEquals("10", text(buy, R.id.tvMoney));
        tap(buy, R.id.btnPayBeans);
        // A one-element array lets the await lambda store the started intent; a plain local could
        // not be assigned inside the lambda.
        Intent[] pay = new Intent[1];
        assertTrue(AppHost.await(() -> (pay[0] = AppHost.nextStarted()) != null));
        // The payment screen is a different class from the buying screen of the same simple name,
        // so the fully qualified name is used.
        assertEquals(module.pay.activity.PayKBeansActivity.class.getName(), pay[0].getComponent().getClassName());
        PayEntity entity = (PayEntity) pay[0].getSerializableExtra("pay_entity");
        assertEquals("o42", entity.getOrderId());
        assertEquals("10", entity.getPrice());
        // The order request carries type=create and the credit amount of the selected default
        // meal.
        assertEquals("create", backend.last("/buy.credit.php").form.get("type"));
        assertEquals("1000", backend.last("/buy.credit.php").form.get("credit"));

        // not paid: the buying screen stays; paid: it closes with the result
        shadowOf(buy).receiveResult(pay[0], Activity.RESULT_CANCELED, null);
        // A cancelled payment leaves the buying screen open, so the same button can start a second
        // order.
        assertFalse(buy.isFinishing());
        tap(buy, R.id.btnPayBeans);
        assertTrue(AppHost.await(() -> (pay[0] = AppHost.nextStarted()) != null));
        shadowOf(buy).receiveResult(pay[0], Activity.RESULT_OK, null);
        assertTrue(buy.isFinishing());
        // A successful payment finishes the buying screen and passes RESULT_OK back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
    }

    @Test
    public void ownAmountMustBeWholeThousandsAndNotBelowTheLowest() {
        backend.reply("/buy.credit.info.php", MEALS);
        Activity buy = AppHost.launch(new Intent(app, PayKBeansActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(buy, "5万知识豆")));
        GridView meals = (GridView) buy.findViewById(R.id.gvMeal);
        // Position 2 is the cell after the two meals; clicking it makes the free-amount field
        // visible.
        meals.performItemClick(meals.getChildAt(2), 2, 2);
        EditText own = (EditText) buy.findViewById(R.id.etMoney);
        assertEquals(View.VISIBLE, own.getVisibility());
        tap(buy, R.id.btnPayBeans);
        // With the field still empty, the lowest-amount toast shows first.
        assertTrue(toastSaid("知识豆不能少于1000"));
        own.setText("1500");
        // "15.0" fits 1500 beans divided by the unit 100, in the same way as 1000 / 100 = 10 for
        // the default meal.
        assertEquals("15.0", text(buy, R.id.tvMoney));
        tap(buy, R.id.btnPayBeans);
        // 1500 passes the lowest of 1000 but is not a whole multiple of 1000, so it is rejected as
        // well.
        assertTrue(toastSaid("知识豆数量必须是1000的整数倍"));
        // Neither rejected amount sent an order request.
        assertNull(backend.last("/buy.credit.php"));
    }

    @Test
    public void tasksShowTheirGiftsRulesAndResults() {
        // One task with a single gift step, a rule whose desc shows in the rules dialog, and share
        // info.
        backend.reply("/my.task.php", ok("{\"title\":\"邀请3位好友\",\"desc\":\"好友注册即得\",\"gift\":[{\"title\":\"第一步\",\"desc\":\"送50知识豆\"}],"
                + "\"rule\":{\"title\":\"活动规则\",\"desc\":\"每邀请1人得50\",\"needcolor\":\"\"},"
                + "\"shareinfo\":{\"title\":\"来学微商\",\"url\":\"http://127.0.0.1/s\"}}"));
        Activity tasks = AppHost.launch(new Intent(app, MyTaskActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(tasks, "邀请3位好友")));
        assertTrue(AppHost.shows(tasks, "第一步"));
        // The task request sends the logged-in uid as id.
        assertEquals("7", backend.last("/my.task.php").form.get("id"));
        tap(tasks, R.id.top_title_tv2);
        // The rule desc ends up in the message view of the latest dialog.
        assertEquals("每邀请1人得50", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        tap(tasks, R.id.my_result_task);
        assertTrue(AppHost.startedScreens().contains(MyTaskResultActivty.class.getName()));
    }

    @Test
    public void taskResultsOpenWhereTheyPoint() {
        // Two results whose jump_url values "addfuns" and "mycredits" are expected to open the
        // add-fans screen and the balance screen, in click order.
        backend.reply("/my.task.achieve.php", ok("{\"txt\":\"\",\"list\":[{\"title\":\"已邀请2人\",\"desc\":\"\",\"jump_txt\":\"去加粉\",\"jump_url\":\"addfuns\"},"
                + "{\"title\":\"获得100知识豆\",\"desc\":\"\",\"jump_txt\":\"查看\",\"jump_url\":\"mycredits\"}]}"));
        Activity results = AppHost.launch(new Intent(app, MyTaskResultActivty.class));
        assertTrue(AppHost.await(() -> AppHost.shows(results, "获得100知识豆")));
        ListView list = (ListView) results.findViewById(R.id.my_taskreslut_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        List<String> started = AppHost.startedScreens();
        assertEquals(AddFunsActivity.class.getName(), started.get(0));
        assertEquals(KBeansActivity.class.getName(), started.get(1));

        // An empty result list shows the error view rather than an empty list.
        backend.reply("/my.task.achieve.php", ok("{\"txt\":\"\",\"list\":[]}"));
        Activity none = AppHost.launch(new Intent(app, MyTaskResultActivty.class));
        assertTrue(AppHost.await(() -> none.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
    }

    /**
     * A sign-in state where only status and from change between replies; conti_days 3, active_day
     * 12 and reward 20 are fixed and appear in the assertions below.
     */
    private static String signState(String status, String from) {
        return ok("{\"status\":\"" + status + "\",\"credits\":\"130\",\"active_day\":\"12\",\"nowtime\":\"1500000000\","
                + "\"conti_days\":\"3\",\"from\":\"" + from + "\",\"reward\":\"20\",\"sign_title\":\"签到规则\",\"sign_desc\":\"连续7天多送20\","
                + "\"list\":[\"1499900000\",\"1500000000\"],\"reward_text\":[{\"day\":\"7天\",\"reward\":\"20\",\"light\":\"0\",\"percent\":\"40\"}]}");
    }

    @Test
    public void signInMarksTheDayAndReloads() {
        backend.reply("/sign.php", signState("0", "4"));
        Activity sign = AppHost.launch(new Intent(app, SignActivity.class));
        assertTrue(AppHost.await(() -> "3".equals(text(sign, R.id.sign_days_tv))));
        assertEquals("12", text(sign, R.id.active_days_tv));
        // The from value 4 is the number of days the notice says are still missing.
        assertEquals("(还差4天即可领取额外知识豆奖励)", text(sign, R.id.sign_notice_tv));
        assertEquals("签到", text(sign, R.id.sign_btn));
        // Opening the screen sends type=check; signing sends type=sign.
        assertEquals("check", backend.last("/sign.php").form.get("type"));

        // the month picker turns the calendar back to the month before and forth again
        assertEquals("7月", text(sign, R.id.sign_month_tv));
        // Item 0 of the month popup moves the calendar to the month before ("6月"), and item 1
        // moves it back to "7月".
        for (int pick = 0; pick < 2; pick++) {
            tap(sign, R.id.sign_month_tv);
            ListView months = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lvPop);
            months.performItemClick(months.getAdapter().getView(pick, null, months), pick, pick);
            assertEquals(pick == 0 ? "6月" : "7月", text(sign, R.id.sign_month_tv));
        }

        // The reply after signing has status "1", which turns the button into the signed state.
        backend.reply("/sign.php", signState("1", "0"));
        tap(sign, R.id.sign_btn);
        assertTrue(AppHost.await(() -> "已签到".equals(text(sign, R.id.sign_btn))));
        assertEquals("(获得20知识豆的额外奖励)", text(sign, R.id.sign_notice_tv));
        // Once signed, the button no longer accepts taps.
        assertFalse(sign.findViewById(R.id.sign_btn).isClickable());
        boolean sentSign = false;
        // Scans every recorded request rather than only the last one, so the check still holds if
        // another /sign.php request follows the sign one.
        for (BackendServer.Recorded r : backend.requests()) {
            sentSign |= "sign".equals(r.form.get("type"));
        }
        assertTrue(sentSign);
    }
}
