/*
 * Exercises the tutor application screens under Robolectric against a local BackendServer, each
 * test starting a new server and logging in first. The status endpoint's reply decides which step
 * the pager opens on: status "0" opens step 0, "3" step 1, "4" step 2 and "5" step 3. applyAt
 * builds that reply through status() and holds the Volley queue until the screen is laid out. The
 * tests then check each step's views and the requests or intents its buttons produce, including
 * the first step's upload-then-submit order. They also cover the notice page and the renewal
 * screen's price and order.
 */
package module.my.fragment;

import static module.my.fragment.MyTabTest.tap;
import static module.my.fragment.MyTabTest.text;
import static module.my.fragment.MyTabTest.toastSaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import module.my.activity.TutorApplyActivity;
import module.my.activity.TutorApplyAddActivity;
import module.my.activity.TutorApplyIntrolActivity;
import module.pay.activity.CreateOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tutor application: its notice, the four steps by status, the first step's form and the renewal. */
@RunWith(RobolectricTestRunner.class)
public class TutorApplyTest {

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        MyTabTest.login(app);
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds a status reply with the given status code; more is spliced into the data object after
     * teacher_add, so a non-empty value must begin with a comma.
     */
    private static String status(String status, String more) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":{\"status\":\"" + status + "\",\"txt\":\"复审中\"},"
                + "\"reason\":{\"txt\":\"资料不全\"},\"price\":{\"price_young_rmb\":\"99\",\"price_senior_rmb\":\"199\","
                + "\"price_young_type\":\"teacher_new\",\"price_senior_type\":\"teacher_senior\",\"url\":\"http://127.0.0.1/p\"},"
                + "\"teacher\":{\"url\":\"http://127.0.0.1/cert.png\"},\"teacher_add\":{\"level\":\"0\",\"price\":\"300\","
                + "\"overdue\":\"1\",\"addauthtime\":\"1500000000\",\"expiretime\":\"1531536000\"}" + more + "}}";
    }

    /**
     * Launches the application screen with the given status reply and returns once the pager shows
     * the expected step.
     */
    private Activity applyAt(String json, int page) {
        backend.reply("/teacher.information.status.php", json);
        // as on a device, the screen is laid out before the status comes back
        com.android.volley.RequestQueue queue = common.volleybase.HwsSingleton.getInstance(app).getRequestQueue();
        // With the queue stopped, the status request cannot be answered while the activity is
        // being created; it is sent only after 100 ms of layout time, when start() runs.
        queue.stop();
        Activity apply = AppHost.launch(new Intent(app, TutorApplyActivity.class));
        AppHost.advance(100);
        queue.start();
        ViewPager pager = (ViewPager) apply.findViewById(R.id.viewpaper);
        // The adapter is only set once the status reply is handled, so both the adapter and the
        // current item are awaited; the extra 100 ms afterwards lets the step's views settle.
        assertTrue(AppHost.await(() -> pager.getAdapter() != null && pager.getCurrentItem() == page));
        AppHost.advance(100);
        return apply;
    }

    @Test
    public void noticeLoadsItsPageAndLeadsToTheApplication() {
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/intro.html\",\"txt\":\"须知\"}}");
        Activity intro = AppHost.launch(new Intent(app, TutorApplyIntrolActivity.class));
        android.webkit.WebView web = (android.webkit.WebView) intro.findViewById(R.id.webview);
        // The notice URL from /intro.php, posted with type "teacher", must be the one the WebView
        // loads.
        assertTrue(AppHost.await(() -> "http://127.0.0.1/intro.html".equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("teacher", backend.last("/intro.php").form.get("type"));
        tap(intro, R.id.enter_step_btn);
        assertTrue(AppHost.startedScreens().contains(TutorApplyActivity.class.getName()));

        // A reply with an empty url and txt makes the screen show "数据为空" instead of a page.
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"\",\"txt\":\"\"}}");
        Activity empty = AppHost.launch(new Intent(app, TutorApplyIntrolActivity.class));
        assertTrue(AppHost.await(() -> "数据为空".equals(text(empty, R.id.notic_text))));
    }

    @Test
    public void rejectedApplicationShowsTheReasonAndGoesBackToTheForm() {
        // Status "3" opens step 1, which shows the reason text after a fixed prefix and makes
        // ll_status_3 visible.
        Activity apply = applyAt(status("3", ""), 1);
        assertEquals("7", backend.last("/teacher.information.status.php").form.get("uid"));
        assertEquals("初审不通过原因：资料不全", text(apply, R.id.notice_tv));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_status_3).getVisibility());
        // Going back to edit returns the pager to step 0.
        tap(apply, R.id.back_edit_btn);
        assertEquals(0, ((ViewPager) apply.findViewById(R.id.viewpaper)).getCurrentItem());
    }

    @Test
    public void paymentStepOffersBothLevels() {
        // Status "4" opens step 2: the status txt becomes the notice, and price_young_rmb "99" is
        // shown as the primary price.
        Activity apply = applyAt(status("4", ""), 2);
        assertEquals("复审中", text(apply, R.id.step3_notice));
        assertEquals("99", text(apply, R.id.step3_primaryprice_tv));
        tap(apply, R.id.step3_buyseniortutor_btn);
        Intent order = AppHost.nextStarted();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The senior button orders with price_senior_type as the order type.
        assertEquals("teacher_senior", order.getStringExtra("orderType"));
    }

    @Test
    public void approvedTutorSeesTheTermAndRenews() {
        // Status "5" opens step 3, where the term line is built from the teacher_add times.
        Activity apply = applyAt(status("5", ""), 3);
        // Only the start of the line is compared, so text following that prefix does not affect
        // the check.
        assertTrue(text(apply, R.id.use_time_tv).startsWith("有效期限：2017/07/1"));
        tap(apply, R.id.buy_btn);
        Intent renew = AppHost.nextStarted();
        assertEquals(TutorApplyAddActivity.class.getName(), renew.getComponent().getClassName());
        // Renewal passes teacher_add's price and level on as extras.
        assertEquals("300", renew.getStringExtra("price"));
        assertEquals("0", renew.getStringExtra("level"));
    }

    @Test
    public void firstStepChecksTheFormUploadsANewIdPhotoAndSends() throws Exception {
        String filled = ",\"edit_info\":{\"true_name\":\"张三\",\"phone\":\"13800000000\",\"wechat\":\"zs\",\"address\":\"示例路1号\","
                + "\"team_num\":\"20\",\"skill\":\"带团队\",\"intro\":\"五年微商\",\"idcard\":\"000000000000000000\","
                + "\"self_book\":\"http://127.0.0.1/book.png\",\"idcard_img\":\"http://127.0.0.1/id.png\","
                + "\"certificate\":[\"http://127.0.0.1/c1.png\"]}";
        // With edit_info present and status "0", step 0 opens with the form prefilled from it.
        Activity apply = applyAt(status("0", filled), 0);
        assertEquals("张三", ((EditText) apply.findViewById(R.id.edt_name)).getText().toString());

        // a name left empty is refused before anything is sent
        ((EditText) apply.findViewById(R.id.edt_name)).setText("");
        // An empty real name is refused with a toast before any /teacher.information.php request.
        tap(apply, R.id.edit_save_btn);
        assertTrue(toastSaid("请输入真实姓名"));
        assertNull(backend.last("/teacher.information.php"));
        ((EditText) apply.findViewById(R.id.edt_name)).setText("张三");

        // a new ID photo from the photo selector is uploaded first
        File photo = new File(app.getCacheDir(), "id.jpg");
        // The chosen photo must exist on disk with some content for the upload to read.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        tap(apply, R.id.change_idCard_btn);
        Intent chooser = shadowOf(apply).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getAbsolutePath());
        // The selector's answer is simulated with one path under select_result, which replaces the
        // shown ID photo.
        shadowOf(apply).receiveResult(chooser, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Replies are registered only now, after the photo is chosen; they must be in place before
        // the save tap sends anything.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":0,\"msg\":\"\",\"data\":[\"http://127.0.0.1/u/id2.jpg\"]}");
        backend.reply("/teacher.information.php", "{\"code\":0,\"msg\":\"提交成功\",\"data\":null}");
        tap(apply, R.id.edit_save_btn);
        assertTrue(AppHost.await(() -> backend.last("/teacher.information.php") != null));
        // The new photo is uploaded to the /tutorcertification/ directory first, and the URL
        // returned by the upload replaces idcard_img in the form.
        assertEquals("/tutorcertification/", backend.last("/upload/appfiles.v1.php").form.get("dir"));
        BackendServer.Recorded sent = backend.last("/teacher.information.php");
        assertEquals("http://127.0.0.1/u/id2.jpg", sent.form.get("idcard_img"));
        // The photo left unchanged keeps its existing URL from edit_info.
        assertEquals("http://127.0.0.1/book.png", sent.form.get("self_book"));
        assertEquals("张三", sent.form.get("true_name"));
        // A successful submit moves the pager on to step 1.
        assertTrue(AppHost.await(() -> ((ViewPager) apply.findViewById(R.id.viewpaper)).getCurrentItem() == 1));
    }

    /** Drags the form up with a finger, through the window, until the view lies whole on screen. */
    private static void dragIntoView(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        // At most ten drags; the loop ends early once the visible rect covers the view's full
        // height, and after ten it returns anyway, leaving the later taps and assertions to fail.
        for (int i = 0; i < 10 && !(v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight()); i++) {
            long t = android.os.SystemClock.uptimeMillis();
            View root = v.getRootView();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 160, 300, 0));
            // The finger moves from y = 300 to 150 in 10-pixel steps, each event timed 3 ms per
            // pixel travelled, so the last move comes 450 ms after the down and the up at 1000 ms.
            for (int y = 290; y >= 150; y -= 10) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3 * (300 - y), android.view.MotionEvent.ACTION_MOVE, 160, y, 0));
            }
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 160, 150, 0));
            // The 500 ms advance lets any fling or scroll settle before the view is measured
            // again.
            AppHost.advance(500);
        }
    }

    @Test
    public void aBlankFormScrollsToBothUploadsAndAFingerChoosesTheirPhotos() {
        Activity apply = applyAt(status("0", ""), 0);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(new File(app.getCacheDir(), "photo.jpg").getAbsolutePath());
        // Each pair is an "add" area and the change button that replaces it once a photo is
        // chosen.
        int[][] uploads = {{R.id.add_discipline_ll, R.id.change_disciplinetumb_btn}, {R.id.add_idCard_ll, R.id.change_idCard_btn}};
        for (int[] upload : uploads) {
            View add = apply.findViewById(upload[0]);
            dragIntoView(add);
            AppHost.tap(add);
            Intent selector = shadowOf(apply).getNextStartedActivityForResult().intent;
            shadowOf(apply).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
            // After a choice the add area is gone and its change button is visible.
            assertEquals(View.GONE, add.getVisibility());
            assertEquals(View.VISIBLE, apply.findViewById(upload[1]).getVisibility());
        }
    }

    @Test
    public void renewalCountsTheYearsAndOrdersThem() {
        // Opens renewal directly with price "300", level "0" and overdue "0"; with these extras
        // the overdue note is visible.
        Intent intent = new Intent(app, TutorApplyAddActivity.class).putExtra("price", "300").putExtra("level", "0").putExtra("overdue", "0");
        Activity renew = AppHost.launch(intent);
        assertEquals("300元", text(renew, R.id.my_tutor_apply_creates_tv));
        assertEquals(View.VISIBLE, renew.findViewById(R.id.overdue_tv).getVisibility());
        ViewGroup years = (ViewGroup) renew.findViewById(R.id.addandSubView);
        // Tapping the last child of the counter raises the total from 300元 to 600元, twice the unit
        // price.
        years.getChildAt(years.getChildCount() - 1).performClick();
        assertEquals("600元", text(renew, R.id.my_tutor_apply_creates_tv));
        tap(renew, R.id.save_edit_btn);
        Intent order = shadowOf(renew).getNextStartedActivityForResult().intent;
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order is started for a result with this renewal order type.
        assertEquals("r_teacher_new_24", order.getStringExtra("orderType"));

        // paid: the renewal screen closes with the result
        shadowOf(renew).receiveResult(order, Activity.RESULT_OK, null);
        assertTrue(renew.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
    }
}
