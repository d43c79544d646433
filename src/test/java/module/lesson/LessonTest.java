/*
 * Drives the course list and course detail screens against a local BackendServer. The server
 * answers each path with a reply set by reply() and records every request's path, query and form
 * fields. Each test scripts the replies, launches a screen through AppHost, and waits with await
 * for the view or request it expects. It then checks the text shown, the intent started or the
 * form fields sent. login writes the identity the screens read from shared preferences, and
 * FILTERS, COURSES and detail() build the JSON bodies. A new server is started for every test.
 */
package module.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.LoginActivity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.lesson.entity.CategoryEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course list with its filters and the course detail with join, favourite and password. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    /**
     * Reply to the filter request (m=courseseach), with two categories, ids 2 and 3, and one sort
     * whose value is hot. Picking row 1 of the category popup therefore sends category_id 3.
     */
    static final String FILTERS = "{\"code\":0,\"msg\":\"\",\"data\":{\"categories\":[{\"category_id\":\"2\",\"category\":\"营销\"},"
            + "{\"category_id\":\"3\",\"category\":\"文案\"}],\"sorts\":[{\"txt\":\"最热\",\"value\":\"hot\"}]}}";
    /**
     * One course with id 5 and 12 students, which the list shows as "12人已报名" and opens with cid 5.
     */
    static final String COURSES = "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"5\",\"title\":\"朋友圈文案课\",\"student\":\"12\",\"status\":\"1\"}]}";

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Replies are also loaded from the stubs directory, besides those each test scripts with
        // reply().
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Stores uid, sid and level under login_info. sid is derived from the uid, so uid 11 gives sid
     * s11.
     */
    static void login(Context c, String uid) {
        SharedPreferencesUtils.setParam(c, "login_info", "uid", uid);
        SharedPreferencesUtils.setParam(c, "login_info", "sid", "s" + uid);
        SharedPreferencesUtils.setParam(c, "login_info", "level", "1");
    }

    /**
     * Builds a course.detail reply for course 5 with group id g5. The course argument is spliced
     * into the course object after the favorite field, so it must be bare comma-separated
     * key/value pairs without braces. The tests log in as 11 and pass 20 as the teacher, so the
     * viewer is never the teacher.
     */
    static String detail(String teacherUid, String course) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"course\":{\"id\":\"5\",\"title\":\"朋友圈文案课\",\"hxgroupid\":\"g5\","
                + "\"starttime\":\"1500000000\",\"endtime\":\"1500003600\",\"txt\":\"\",\"favorite\":\"0\"," + course + "},"
                + "\"teacher\":{\"uid\":\"" + teacherUid + "\",\"name\":\"王老师\"},\"classes\":{\"classid\":\"3\",\"name\":\"微商班\"}}}";
    }

    /**
     * Opens the list with category 2 as an extra and waits until the filter request has arrived.
     * It then settles for 300 so the first page request can follow.
     */
    private Activity courseList() {
        Intent intent = new Intent(app, CourseListActivity.class);
        CategoryEntity category = new CategoryEntity();
        category.setCategory_id("2");
        category.setCategory("营销");
        intent.putExtra("category", category);
        Activity list = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> backend.last("/course.list.php?m=courseseach") != null));
        AppHost.settle(300);
        return list;
    }

    /**
     * Picks the page request, which has path /course.list.php and no query, over the filter
     * request that carries m=courseseach. found is overwritten on every match, so the last one
     * recorded wins, and the result is null when there is none.
     */
    private BackendServer.Recorded lastList() {
        BackendServer.Recorded found = null;
        for (BackendServer.Recorded r : backend.requests()) {
            found = r.path.equals("/course.list.php") && r.query == null ? r : found;
        }
        return found;
    }

    @Test
    public void courseListShowsTheCategoryAndOpensACourse() {
        login(app, "11");
        backend.reply("/course.list.php?m=courseseach", FILTERS).reply("/course.list.php", COURSES);
        Activity list = courseList();
        assertTrue(AppHost.await(() -> AppHost.shows(list, "朋友圈文案课")));
        assertTrue(AppHost.shows(list, "12人已报名"));
        assertTrue(AppHost.shows(list, "营销"));
        BackendServer.Recorded sent = lastList();
        // The category comes from the intent extra, the page starts at 1, and id is the logged-in
        // uid.
        assertEquals("2", sent.form.get("category_id"));
        assertEquals("1", sent.form.get("p"));
        assertEquals("11", sent.form.get("id"));

        ListView lv = findList(list.findViewById(R.id.listView));
        // Header rows come first in a ListView's positions, so this position is the first course
        // row.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent open = AppHost.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("cid"));
    }

    /**
     * Depth-first search that returns the first ListView found at or under v, or null. The view
     * with that id may be a container around the list itself.
     */
    static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeLeadsToTheCourseListWhichLoadsMorePages() throws Exception {
        backend.reply("/course.list.php?m=courseseach", FILTERS).reply("/course.list.php", COURSES);
        Activity main = AppHost.launch(new Intent(app, module.abase.VpMainActivity.class));
        // This title is not scripted in the test, so it comes from the replies loaded from the
        // stubs directory.
        assertTrue(AppHost.await(() -> AppHost.shows(main, "微信营销入门")));
        // Called before the click so that the next started intent read below belongs to the click.
        AppHost.allStarted();
        main.findViewById(R.id.lessonMoreTv).performClick();
        Intent more = AppHost.nextStarted();
        assertEquals(CourseListActivity.class.getName(), more.getComponent().getClassName());
        Activity list = AppHost.launch(more);
        assertTrue(AppHost.await(() -> AppHost.shows(list, "朋友圈文案课")));
        // Without a category extra, category_id is sent as an empty value.
        assertEquals("", lastList().form.get("category_id"));

        // The list fragment is taken as the first fragment of the activity.
        module.lesson.fragment.CourseListFragment pages = (module.lesson.fragment.CourseListFragment)
                ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().getFragments().get(0);
        pages.onPullUpToRefresh(null);
        // The first pull-up asks for page 2 after page 1.
        assertTrue(AppHost.await(() -> "2".equals(lastList().form.get("p"))));
        // a page that fails is asked for again by the next pull
        backend.stop();
        pages.onPullUpToRefresh(null);
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("加载失败，请稍后再试")));
        // The new server scripts only the page path.
        backend = new BackendServer().reply("/course.list.php", COURSES).start();
        pages.onPullUpToRefresh(null);
        assertTrue(AppHost.await(() -> lastList() != null));
        // The result is 3, not 4: pages 1 and 2 loaded, and the failed attempt did not move the
        // page counter on.
        assertEquals("3", lastList().form.get("p"));
    }

    @Test
    public void sortAndCategoryPopupsReloadTheFirstPage() {
        backend.reply("/course.list.php?m=courseseach", FILTERS).reply("/course.list.php", COURSES);
        Activity list = courseList();
        assertTrue(AppHost.await(() -> AppHost.shows(list, "朋友圈文案课")));

        list.findViewById(R.id.tvSort).performClick();
        // Robolectric records the most recently shown popup, so this is the sort popup just
        // opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) pop.getContentView().findViewById(R.id.lvSort);
        // Row 0 is the single sort in FILTERS, valued hot and labelled 最热, and the list header
        // then shows that label.
        options.performItemClick(null, 0, 0);
        assertTrue(AppHost.await(() -> "hot".equals(lastList().form.get("order_type"))));
        assertTrue(AppHost.shows(list, "最热"));

        // The category popup reuses the same list id, lvSort.
        list.findViewById(R.id.tvCategoryFilter).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.lvSort)).performItemClick(null, 1, 0);
        // Row 1 is category 3 in FILTERS.
        assertTrue(AppHost.await(() -> "3".equals(lastList().form.get("category_id"))));
        // The sort chosen earlier is kept when the category changes.
        assertEquals("hot", lastList().form.get("order_type"));
    }

    @Test
    public void courseListNoDataAndErrorViews() {
        // An empty data array shows the no-data view.
        backend.reply("/course.list.php?m=courseseach", FILTERS).reply("/course.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        Activity empty = courseList();
        assertTrue(AppHost.await(() -> empty.findViewById(R.id.llyNoDataView).getVisibility() == View.VISIBLE));

        // a reply that cannot be read: the error view
        backend.reply("/course.list.php", "{broken");
        // The broken reply only takes effect for this second launch.
        Activity broken = courseList();
        assertTrue(AppHost.await(() -> broken.findViewById(R.id.llyDataError).getVisibility() == View.VISIBLE));
    }

    @Test
    public void freeCourseJoinsAndOpensTheGroupChat() {
        login(app, "11");
        // Type 0, not registered and status 2 shows the join button.
        backend.reply("/course.detail.php", detail("20", "\"type\":\"0\",\"register\":\"0\",\"status\":\"2\""))
                .reply("/course.enter.php", "{\"code\":0,\"msg\":\"报名成功\",\"data\":null}");
        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity detail = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> AppHost.shows(detail, "报名进入直播间")));
        assertTrue(AppHost.shows(detail, "朋友圈文案课"));
        assertTrue(AppHost.shows(detail, "所属班级：微商班"));
        // The detail request sends the logged-in uid as id.
        assertEquals("11", backend.last("/course.detail.php").form.get("id"));

        detail.findViewById(R.id.btnOtherGoInto).performClick();
        assertTrue(AppHost.await(() -> backend.last("/course.enter.php") != null));
        assertEquals("5", backend.last("/course.enter.php").form.get("cid"));
        // The chat screen opens only after the enter reply is handled, so this polls up to 500
        // times, settling for 20 each round.
        Intent chat = null;
        for (int i = 0; i < 500 && chat == null; i++) {
            AppHost.settle(20);
            chat = AppHost.nextStarted();
        }
        assertEquals("com.belvinor.ws.hxapi.activity.ChatActivity", chat.getComponent().getClassName());
        // The group id is the hxgroupid from the detail reply, and chatType is 2.
        assertEquals("g5", chat.getStringExtra("groupId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void favouriteNeedsLoginAndTogglesOnTheServer() {
        backend.reply("/course.detail.php", detail("20", "\"type\":\"0\",\"register\":\"0\",\"status\":\"2\""))
                .reply("/favorites.add.del.php", "{\"code\":0,\"msg\":\"收藏成功\",\"data\":null}");
        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity anonymous = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> AppHost.shows(anonymous, "报名进入直播间")));
        // Without a login no id is sent.
        assertNull(backend.last("/course.detail.php").form.get("id"));
        anonymous.findViewById(R.id.top_title_favorites).performClick();
        // Favouriting while anonymous leads to the login screen instead of a request.
        assertTrue(AppHost.awaitStarted(LoginActivity.class));

        login(app, "11");
        // The same intent is launched again once logged in.
        Activity detail = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> AppHost.shows(detail, "报名进入直播间")));
        detail.findViewById(R.id.top_title_favorites).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("收藏成功")));
        BackendServer.Recorded sent = backend.last("/favorites.add.del.php");
        // op is add because the detail reply marks the course with favorite 0.
        assertEquals("add", sent.form.get("op"));
        assertEquals("course", sent.form.get("type"));
        assertEquals("5", sent.form.get("col_id"));
    }

    @Test
    public void endedPaidRecordCostsBeansAndOpensTheRecord() {
        login(app, "11");
        // Type 1, status 3, is_getrecord 1 and price 5 make the pay-for-record button read "5知识豆".
        // The pay endpoint first answers with code 3.
        backend.reply("/course.detail.php", detail("20", "\"type\":\"1\",\"register\":\"0\",\"status\":\"3\","
                + "\"is_getrecord\":\"1\",\"price\":\"5\",\"course_url\":\"http://files.invalid/5.zip\""))
                .reply("/course.history.pay.php", "{\"code\":3,\"msg\":\"知识豆不足\",\"data\":null}")
                .reply("/share.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"朋友圈文案课\",\"url\":\"http://s.invalid/5\"}}");
        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity detail = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> AppHost.shows(detail, "查看录播（5知识豆）")));
        assertTrue(AppHost.shows(detail, "会员免费"));

        detail.findViewById(R.id.btnOtherPay).performClick();
        // The confirmation shows the price parsed as a number, 5 becoming 5.0.
        assertTrue(dialogShows("需要消耗5.0知识豆"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // A code 3 reply leads to the low-balance dialog.
        assertTrue(AppHost.await(() -> dialogShows("呜呜，您的知识豆余额不足啦~")));
        assertEquals("5", backend.last("/course.history.pay.php").form.get("cid"));

        // The pay path is rescripted with a success reply, and earlier started intents are drained
        // so awaitStarted sees the record screen.
        backend.reply("/course.history.pay.php", "{\"code\":0,\"msg\":\"购买成功\",\"data\":null}");
        AppHost.allStarted();
        detail.findViewById(R.id.btnOtherPay).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.awaitStarted(module.historycourse.ac.HistoryLesstionActivity.class));

        // the course can be shared once the share data came
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.top_title_btn2).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.top_title_btn2).performClick();
        // The share button opens a popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aStudentsCourseDetailShowsNoneOfTheTeachersButtons() {
        login(app, "11");
        // Registered (register 1), status 3 and no record gives a student only the plain enter
        // button.
        backend.reply("/course.detail.php", detail("20", "\"type\":\"0\",\"register\":\"1\",\"status\":\"3\",\"is_getrecord\":\"0\""));
        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity detail = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.btnOtherNoRecordGoInto).isShown()));
        // A positive height shows the button was really laid out, not only marked visible.
        assertTrue(detail.findViewById(R.id.btnOtherNoRecordGoInto).getHeight() > 0);
        for (int teachers : new int[] {R.id.btnSelfUnStartEdit, R.id.btnSelfUnStartGoInto, R.id.btnSelfStartingGoInto,
                R.id.btnSelfNoRecordUploadRecord, R.id.btnSelfNoRecordGoInto, R.id.btnSelfHasRecordSeeRecord, R.id.btnSelfHasRecordGoInTo}) {
            // The entry name of each teacher button is the failure message, so a failing run names
            // the button.
            assertFalse(detail.getResources().getResourceEntryName(teachers), detail.findViewById(teachers).isShown());
        }
        assertFalse(AppHost.shows(detail, "上传录播"));
    }

    /**
     * Collects every text in the latest dialog's view tree and checks for an exact match.
     */
    static boolean dialogShows(String text) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppHost.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    @Test
    public void encryptedCourseAsksForThePassword() {
        login(app, "11");
        // Type 2 shows the password area. The enter request then fails with code 1, whose msg is
        // shown as a toast.
        backend.reply("/course.detail.php", detail("20", "\"type\":\"2\",\"register\":\"0\",\"status\":\"2\""))
                .reply("/course.enter.php", "{\"code\":1,\"msg\":\"密码错误\",\"data\":null}");
        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity detail = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.llyOtherEncrypted).getVisibility() == View.VISIBLE));

        // an empty password is refused here
        detail.findViewById(R.id.btnOtherEncrypted).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // An empty password sends no enter request.
        assertNull(backend.last("/course.enter.php"));

        ((EditText) detail.findViewById(R.id.etOtherEncrypted)).setText("1234");
        detail.findViewById(R.id.btnOtherEncrypted).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("密码错误")));
        // The typed password is sent as the password field.
        assertEquals("1234", backend.last("/course.enter.php").form.get("password"));
    }
}
