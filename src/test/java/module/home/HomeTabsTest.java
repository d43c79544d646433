/*
 * Robolectric tests for the tabs of VpMainActivity, run against a BackendServer with reply files
 * and the HOME reply for the home path. main() launches the screen and waits until the newest
 * course title shows. It then settles pending tab requests and takes the intents started so far,
 * so that AppHost.nextStarted and startedScreens report only what the test itself opens. Taps on
 * grids and lists go through performItemClick, and touch events drive pull-to-refresh. login()
 * writes a sid and uid into the login preferences for the tests that need a signed-in user. Later
 * tests override single replies to steer each branch.
 */
package module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.views.viewflow.ViewFlow;

import module.abase.VpMainActivity;
import module.advertisement.AdActivity;
import module.abase.biz.Login_sp;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.home.receiver.MyReceiver;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.product.activity.WsAndProductActivity;
import module.rank.activity.RankActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;

/** The tabs of the main screen: home, training, discovery, and the "my" tab's message count. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Two banner entries: type 0 with a page address and type 1 with an extra naming course 12.
     * Also one promotion tool, two discovery tools, newest course 12, headline article 7, and an
     * empty message_list that the message-strip test fills in.
     */
    private static final String HOME = "{\"code\":0,\"msg\":\"\",\"data\":{\"top_adv\":[{\"type\":0,\"url\":\"http://127.0.0.1:9/ad.html\"},"
            + "{\"type\":1,\"extra\":{\"webview\":\"course\",\"id\":\"12\"}}],\"adv\":[],"
            + "\"ws_tool\":[{\"id\":\"3\",\"type\":\"tuiguangshenqi\",\"name\":\"推广神器\",\"desc\":\"一键推广\"}],"
            + "\"find_tool\":[{\"type\":\"fengyunbangdan\",\"name\":\"风云榜\"},{\"type\":\"renzhengweishang\",\"name\":\"认证微商\"}],"
            + "\"newest_course\":{\"category\":{\"category\":\"最新课程\"},\"course\":[{\"course_id\":\"12\",\"title\":\"微信营销入门\",\"students\":\"35\"}]},"
            + "\"ws_headline\":{\"category\":{\"category\":\"微商头条\"},\"article\":[{\"id\":\"7\",\"title\":\"如何写好朋友圈\"}]},"
            + "\"message_list\":[]}}";

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        // Replaces the file-based reply for the home path; tests that need other data set their
        // own reply after this.
        backend.reply("/index.hws.php", HOME);
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Without these two values the promotion tool skips the payment check and the my tab has no
     * user.
     */
    private void login() {
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "11");
    }

    private Activity main() {
        Activity main = AppHost.launch(new Intent(app, VpMainActivity.class));
        // The course title comes from HOME, so its presence shows the home reply has been
        // rendered.
        assertTrue(AppHost.await(() -> AppHost.shows(main, "微信营销入门")));
        // replies still under way (the other tab requests) land before the test goes on
        AppHost.settle(500);
        // Takes the intents started during launch, so later checks see only the ones the test
        // causes.
        AppHost.allStarted();
        return main;
    }

    /**
     * performItemClick passes a null view and uses the position as the row id.
     */
    private static void tap(Activity a, int listId, int position) {
        AbsListView list = (AbsListView) a.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    @Test
    public void homeTabShowsItsDataAndTheMenuOpensItsScreens() {
        Activity main = main();
        assertTrue(AppHost.shows(main, "如何写好朋友圈"));
        assertTrue(AppHost.shows(main, "推广神器"));
        // Grid positions 0 and 1 open the rank screen and the WsAndProduct screen, in that order.
        tap(main, R.id.menuGridView, 0);
        tap(main, R.id.menuGridView, 1);
        assertEquals(java.util.Arrays.asList(RankActivity.class.getName(), WsAndProductActivity.class.getName()),
                AppHost.startedScreens());
        // the lesson and school lists open the lesson and the article
        tap(main, R.id.train_lesson_gv, 0);
        tap(main, R.id.wsSchoolListView, 0);
        java.util.List<Intent> opened = AppHost.allStarted();
        // The first started intent is the lesson, opened with cid "12" from newest_course.
        assertEquals("12", opened.get(0).getStringExtra("cid"));
        assertEquals(DriedFoodDetailActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals("7", opened.get(1).getStringExtra("id"));
    }

    @Test
    public void bannerPagesOpenTheAdPageOrWhatTheirExtraNames() {
        Activity main = main();
        ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
        // Two banner pages, one for each top_adv entry.
        assertEquals(2, banner.getViewsCount());
        int first = banner.getCurrentItem();
        // An even current index points at the first entry (index mod 2 = 0), the type-0 page with
        // its own address.
        assertEquals(0, first % 2);
        // Banner views are tagged with their index, so the shown page's image is found by the
        // current item.
        banner.findViewWithTag(first).findViewById(R.id.ad_imgView).performClick();
        Intent ad = AppHost.nextStarted();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/ad.html", ad.getStringExtra("url"));
        // the banner turns by itself
        AppHost.advance(5000);
        assertEquals(first + 1, banner.getCurrentItem());
        banner.findViewWithTag(first + 1).findViewById(R.id.ad_imgView).performClick();
        Intent course = AppHost.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The type-1 entry opens course detail with the id from its extra.
        assertEquals("12", course.getStringExtra("cid"));
    }

    @Test
    public void theMessageStripShowsTheFirstMessageAndItsTapOpensIt() {
        // Fills the message list with an article and a course; the strip shows the first of them.
        backend.reply("/index.hws.php", HOME.replace("\"message_list\":[]", "\"message_list\":["
                + "{\"id\":\"7\",\"type\":\"article\",\"txt\":\"新文章：如何写好朋友圈\",\"time\":\"10:20\"},"
                + "{\"id\":\"12\",\"type\":\"course\",\"txt\":\"新课程：微信营销入门\",\"time\":\"10:30\"}]"));
        Activity main = main();
        TextView title = (TextView) main.findViewById(R.id.llyHomeAdvMid).findViewById(R.id.home_message_title);
        assertEquals("新文章：如何写好朋友圈", title.getText().toString());
        title.performClick();
        // An article message opens the article screen with the message id.
        Intent article = AppHost.nextStarted();
        assertEquals(DriedFoodDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("7", article.getStringExtra("id"));
    }

    @Test
    public void promotionPlanOpensThePaidOrTheUnpaidScreen() {
        // not logged in: the purchase screen at once, nothing asked
        Activity main = main();
        // Tool 0 is the single ws_tool; when logged out it opens the unpaid screen for "artifact"
        // without asking the server.
        tap(main, R.id.toolsListView, 0);
        Intent unpaid = AppHost.nextStarted();
        assertEquals(UnPaySpreadActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("artifact", unpaid.getStringExtra("orderType"));
        assertEquals(null, backend.last("/index.ispay.php"));

        login();
        // is_payed "Y" leads to the paid screen, which receives the end date from the reply.
        backend.reply("/index.ispay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_payed\":\"Y\",\"starttime\":\"2026-01-01\",\"endtime\":\"2027-01-01\"}}");
        tap(main, R.id.toolsListView, 0);
        assertTrue(AppHost.await(() -> backend.last("/index.ispay.php") != null));
        // The screen starts after the reply is handled, so the test settles briefly after seeing
        // the request.
        AppHost.settle(300);
        Intent paid = AppHost.nextStarted();
        assertEquals(PayedSpreadActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("2027-01-01", paid.getStringExtra("endtime"));

        // is_payed "E" sends the user back to the purchase screen.
        backend.reply("/index.ispay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_payed\":\"E\",\"price\":\"100\",\"type\":\"artifact\"}}");
        tap(main, R.id.toolsListView, 0);
        assertTrue(AppHost.awaitStarted(UnPaySpreadActivity.class));
    }

    @Test
    public void pullToRefreshReloadsAndAFailedRefreshKeepsTheContent() {
        Activity main = main();
        // The request count before the pull, used to prove that a new load was sent.
        int before = backend.requests().size();
        // The refresh now fails with code 1 and a message that should show as a toast.
        backend.reply("/index.hws.php", "{\"code\":1,\"msg\":\"服务器忙\",\"data\":null}");
        View refresh = main.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // pulled below the top banner, which keeps its own touches
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 10, 340, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 340, 0));
        // Advancing the clock lets delayed refresh work run.
        AppHost.advance(1000);
        assertTrue(AppHost.await(() -> "服务器忙".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(backend.requests().size() > before);
        // A failed refresh keeps the main view and the earlier content on screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llyMainView).getVisibility());
        assertTrue(AppHost.shows(main, "微信营销入门"));
    }

    @Test
    public void trainTabShowsCategoriesAndLessonsAndOpensACategory() {
        // One category and one course group; categories fill the classify grid and courses fill
        // the lesson list.
        backend.reply("/course.list.php?m=course_index", "{\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"课堂\",\"top_adv\":[],"
                + "\"categories\":[{\"category_id\":\"4\",\"category\":\"营销技巧\"}],"
                + "\"courseList\":[{\"category\":{\"category_id\":\"4\",\"category\":\"营销课程\"},\"courses\":[{\"course_id\":\"9\",\"title\":\"引流实战\",\"students\":\"8\"}],\"adv\":[]}]}}");
        Activity main = main();
        main.findViewById(R.id.rbTrain).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(main, "引流实战")));
        assertTrue(AppHost.shows(main, "营销技巧"));
        // The training tab loads page 1 first.
        assertEquals("1", backend.last("/course.list.php?m=course_index").form.get("p"));
        tap(main, R.id.train_classify_gv, 0);
        Intent list = AppHost.nextStarted();
        assertEquals(CourseListActivity.class.getName(), list.getComponent().getClassName());
        // The category object is passed to CourseListActivity as a serializable extra.
        assertNotNull(list.getSerializableExtra("category"));
    }

    @Test
    public void cachedTrainCategoriesStillOpenWhenTheReloadBringsNoData() {
        String path = "/course.list.php?m=course_index";
        // The first load carries a category, which the screen can keep for later.
        backend.reply(path, "{\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"课堂\",\"top_adv\":[],"
                + "\"categories\":[{\"category_id\":\"4\",\"category\":\"营销技巧\"}],\"courseList\":[]}}");
        Activity first = main();
        first.findViewById(R.id.rbTrain).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(first, "营销技巧")));
        // The reload answers with data null, so only what was kept earlier can fill the grid.
        backend.reply(path, "{\"code\":0,\"msg\":\"\",\"data\":null}");
        int asked = backend.requests().size();
        // A new main screen, so the category has to come from what was kept and not from the
        // earlier screen's views.
        Activity main = main();
        main.findViewById(R.id.rbTrain).performClick();
        // Recorded paths are compared without the query that reply and last keys include, and only
        // requests after this launch count.
        assertTrue(AppHost.await(() -> backend.requests().stream().skip(asked).anyMatch(r -> "/course.list.php".equals(r.path))));
        AppHost.settle(300);
        tap(main, R.id.train_classify_gv, 0);
        // The category tap still opens the list, built from the categories kept from the first
        // load.
        assertEquals(CourseListActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void firstLoadErrorsShowTheirPanelAndRetry() {
        // Code 1 on the first load brings up the error panel, since there is nothing else to show.
        backend.reply("/index.hws.php", "{\"code\":1,\"msg\":\"\",\"data\":null}");
        Activity main = AppHost.launch(new Intent(app, VpMainActivity.class));
        assertTrue(AppHost.await(() -> main.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_data_anomalies).getVisibility());
        // the load and the resume's refresh have both answered, so the retry's page is what stays cached
        assertTrue(AppHost.await(() -> backend.requests().stream().filter(r -> "/index.hws.php".equals(r.path)).count() >= 2));
        AppHost.settle(300);
        backend.reply("/index.hws.php", HOME);
        // Tapping the anomaly panel loads again and now gets HOME.
        main.findViewById(R.id.lly_data_anomalies).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(main, "微信营销入门")));

        // without a network the cached page stays; with none cached the no-network panel shows,
        // and a retry asks to connect first
        backend.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity cached = AppHost.launch(new Intent(app, VpMainActivity.class));
        // The network refresh fails with a toast while the cached page stays visible.
        assertTrue(AppHost.await(() -> "刷新失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        AppHost.settle(300);
        assertEquals(View.VISIBLE, cached.findViewById(R.id.llyMainView).getVisibility());
        assertTrue(AppHost.shows(cached, "微信营销入门"));
        // Clearing the Volley cache leaves the next launch with nothing cached.
        common.volleybase.HwsSingleton.getInstance(app).getRequestQueue().getCache().clear();
        Activity offline = AppHost.launch(new Intent(app, VpMainActivity.class));
        // With no cache and no network, both the error container and the no-network panel show.
        assertTrue(AppHost.await(() -> offline.findViewById(R.id.lly_no_network).getVisibility() == View.VISIBLE
                && offline.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        offline.findViewById(R.id.lly_no_network).performClick();
        // Retrying while offline only asks the user to connect first.
        assertEquals("请先链接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void discoveryTabAsksForItsToolsAndEachEntryOpensItsScreen() {
        // Four tools; only the fourth has a desc, and its text is awaited below.
        backend.reply("/auxiliary.tool.php?m=find", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"1\",\"image\":\"\"},{\"id\":\"2\"},{\"id\":\"3\"},{\"id\":\"4\",\"desc\":\"每日三次免费抽奖\"}]}");
        Activity main = main();
        main.findViewById(R.id.rbDiscovery).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(main, "每日三次免费抽奖")));
        // The first discovery request sends time "0".
        assertEquals("0", backend.last("/auxiliary.tool.php?m=find").form.get("time"));
        main.findViewById(R.id.llyRank).performClick();
        // The rank and WsAndProduct entries open their screens in tap order.
        main.findViewById(R.id.llyWs).performClick();
        assertEquals(java.util.Arrays.asList(RankActivity.class.getName(), WsAndProductActivity.class.getName()),
                AppHost.startedScreens());
    }

    @Test
    public void aNoticeBroadcastUpdatesTheMessageCountOfTheMyTab() {
        login();
        // replyme "0" keeps the reply count hidden.
        backend.reply("/my.main.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"sign_status\":\"0\",\"credits\":\"5\",\"replyme\":\"0\",\"follow\":\"1\",\"fans\":\"2\","
                + "\"vip_group\":\"2\",\"is_teacher\":\"0\",\"level_img\":\"\",\"mytask\":\"\"}}");
        Activity main = main();
        main.findViewById(R.id.rbMy).performClick();
        assertTrue(AppHost.await(() -> backend.last("/my.main.php") != null));
        AppHost.settle(300);
        assertEquals(View.GONE, main.findViewById(R.id.tvRelayMe).getVisibility());

        // The next my-tab load reports 3 replies.
        backend.reply("/my.main.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"sign_status\":\"0\",\"credits\":\"5\",\"replyme\":\"3\",\"follow\":\"1\",\"fans\":\"2\","
                + "\"vip_group\":\"2\",\"is_teacher\":\"0\",\"level_img\":\"\",\"mytask\":\"\"}}");
        // The push action, limited to this package, makes the my tab load again and show the new
        // count.
        main.sendBroadcast(new Intent(MyReceiver.JPUSHACTION).setPackage(app.getPackageName()));
        TextView count = (TextView) main.findViewById(R.id.tvRelayMe);
        assertTrue(AppHost.await(() -> count.getVisibility() == View.VISIBLE && "3".contentEquals(count.getText())));
        // another action leaves the count alone
        int asked = backend.requests().size();
        // The chat action sends no request, so the request count stays the same.
        main.sendBroadcast(new Intent(MyReceiver.HXACTION));
        AppHost.settle(200);
        assertEquals(asked, backend.requests().size());
    }
}
