/*
 * Exercises the add-fans screen against a local backend server and an in-memory contacts provider.
 * setUp loads the sample replies and overrides the fans list, the industry codes and the help
 * intro. It also puts one province and one city into the app's database for the city filter. Tests
 * log in by writing a uid and sid, open the screen and wait for the list, then tap and read back
 * texts, dialogs, toasts and the form fields the server recorded. The quota starts at the reply's
 * can_use minus add_total, and adding or claiming changes it from there.
 */
package module.addfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.abase.LoginActivity;
import module.abase.biz.Login_sp;

/** Adding fans: numbers from the backend with their filters, writing them to the contacts, the quota, the help and task pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AddFunsTest {

    /** The phone's contacts provider (a device part), kept in memory for the tests: raw contacts and their data rows. */
    public static class Contacts extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database that exists only as long as this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Raw contacts and their data rows are linked through raw_contact_id, which delete
            // relies on.
            db.execSQL("create table raw_contacts (_id integer primary key, account_type text, account_name text, aggregation_mode int)");
            db.execSQL("create table data (_id integer primary key, raw_contact_id int, mimetype text, data1 text, data2 text)");
            return true;
        }

        private static String table(Uri uri) {
            // Any path not starting with /raw_contacts maps to the data table.
            return uri.getPath().startsWith("/raw_contacts") ? "raw_contacts" : "data";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given URI; db.insert gives -1 when the insert
            // fails, and that value would be appended as is.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order go straight to SQLite, which is what lets
            // the test's data1 lookup work.
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The URI's last segment is taken as the raw contact id and the selection is ignored.
            // Data rows are removed first, then the raw contact, and the count returned covers raw
            // contacts only.
            String id = uri.getLastPathSegment();
            db.delete("data", "raw_contact_id = ?", new String[] {id});
            return db.delete("raw_contacts", "_id = ?", new String[] {id});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * can_use 10 and add_total 7 leave 10 − 7 = 3 to add, against four offered fans.
     */
    private static final String FANS = "{\"code\":0,\"msg\":\"\",\"data\":{\"info\":{\"can_use\":10,\"add_total\":7,"
            + "\"mobile_num\":\"13900000000\",\"addedfans\":\"0\",\"is_bound_mobile\":\"1\"},\"list\":["
            + "{\"uid\":\"u1\",\"name\":\"阿一\",\"trade\":\"服装\"},{\"uid\":\"u2\",\"name\":\"阿二\"},"
            + "{\"uid\":\"u3\",\"name\":\"阿三\"},{\"uid\":\"u4\",\"name\":\"阿四\"}]}}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        backend.reply("/tool.fans.php", FANS);
        backend.reply("/code.get.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"服装\"}]}");
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/fans.html\"}}");
        // The province and city rows feed the city filter popup; the database is closed once they
        // are written.
        SQLiteDatabase db = DBUtil.getWritableDB(RuntimeEnvironment.getApplication());
        db.execSQL("insert into province (p_id, p_name) values ('44', '广东')");
        db.execSQL("insert into city (c_id, p_id, c_name) values ('4401', '44', '广州')");
        db.close();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * A uid and sid in the login preferences are enough for the screen to count as logged in; the
     * quota claim later sends uid 7 as its id.
     */
    private static void login() {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "7");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s7");
    }

    private static Activity open() {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddFunsActivity.class));
        // The fourth name showing means the whole first page is on screen.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "阿四")));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty list when no dialog is showing, so the contains checks fail as assertions
     * instead of throwing.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            AppHost.texts(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    @Test
    public void theMainScreenOpensAddingFansAndTheLottery() throws Exception {
        org.robolectric.android.controller.ActivityController<module.abase.VpMainActivity> start =
                Robolectric.buildActivity(module.abase.VpMainActivity.class).setup();
        Activity main = start.get();
        assertTrue(AppHost.await(() -> AppHost.shows(main, "加粉神器")));
        // Intents started while the main screen loaded are taken and dropped, so nextStarted below
        // returns the tap's intent.
        AppHost.allStarted();
        ListView tools = (ListView) main.findViewById(R.id.toolsListView);
        // Position 0 of the tools list opens adding fans; position 0 of the find grid opens the
        // lottery.
        tools.performItemClick(null, 0, 0);
        assertEquals(AddFunsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        android.widget.GridView find = (android.widget.GridView) main.findViewById(R.id.menuGridView);
        find.performItemClick(null, 0, 0);
        assertEquals(module.lottery.activity.LotteryActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // the main screen leaves the bus, as when it closes
        start.pause().stop().destroy();
    }

    @Test
    public void numbersFromTheBackendAreOfferedUpToTheQuota() {
        login();
        Activity a = open();
        assertTrue(AppHost.shows(a, "阿一"));
        // The quota line shows the 3 left from the reply's info.
        assertEquals("您还有3个加粉名额", text(a, R.id.tvRemaindFuns));
        assertEquals("13900000000", text(a, R.id.tvUserNum));
        // four offered, three left in the quota: three are checked
        assertEquals("立即加粉(+3)", text(a, R.id.btnAddFuns));
        BackendServer.Recorded sent = backend.last("/tool.fans.php");
        // The first load asks for page 1 with province 0.
        assertEquals("1", sent.form.get("p"));
        assertEquals("0", sent.form.get("province"));
        assertEquals("11428", backend.last("/code.get.php").form.get("id"));
    }

    @Test
    public void filterByCityAndLoadMore() {
        login();
        Activity a = open();
        a.findViewById(R.id.tvCity).performClick();
        // Tapping the city label shows a popup with a province list and a city list; it is read
        // back as the latest popup.
        PopupWindow cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView provinces = (ListView) cities.getContentView().findViewById(R.id.add_province);
        provinces.performItemClick(null, 0, 0);
        ListView inProvince = (ListView) cities.getContentView().findViewById(R.id.add_city);
        // The one city inserted in setUp gives two rows here, and row 1 is the row whose pick
        // sends 4401 as district.
        assertEquals(2, inProvince.getAdapter().getCount());
        inProvince.performItemClick(null, 1, 1);
        assertTrue(AppHost.await(() -> "4401".equals(backend.last("/tool.fans.php").form.get("district"))));
        assertEquals("44", backend.last("/tool.fans.php").form.get("province"));
        assertEquals("广东 广州", text(a, R.id.tvCity));
        assertEquals("广东 广州", text(a, R.id.tvCity2));

        // pulling up asks for the next page with the same filter
        PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.listview);
        // The pull starts only once the first load has stopped refreshing.
        AppHost.await(() -> !list.isRefreshing());
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setRefreshing();
        assertTrue(AppHost.await(() -> "2".equals(backend.last("/tool.fans.php").form.get("p"))));
        assertEquals("4401", backend.last("/tool.fans.php").form.get("district"));
    }

    @Test
    public void addingFansWritesThemToTheContacts() {
        login();
        // Registering the in-memory provider under the contacts authority gives the screen
        // contacts to write to; addFansRules registers none, and reading contacts fails there.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        backend.reply("/tool.fans.down.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":["
                + "{\"uid\":\"u1\",\"nick_name\":\"阿一\",\"login_mobile\":\"13800000001\"},"
                + "{\"uid\":\"u2\",\"nick_name\":\"阿二\",\"login_mobile\":\"13800000002\"},"
                + "{\"uid\":\"u3\",\"nick_name\":\"阿三\",\"login_mobile\":\"13800000003\"}]}}");
        Activity a = open();
        a.findViewById(R.id.btnAddFuns).performClick();
        // After adding three, the dialog reports total 10 and used 10, that is 7 + 3.
        assertTrue(AppHost.await(() -> dialogTexts().contains("加粉成功，总名额：10，已用名额：10")));
        // The ids sent are the three checked fans, joined by commas in list order.
        assertEquals("u1,u2,u3", backend.last("/tool.fans.down.php").form.get("ids"));
        assertEquals("您还有0个加粉名额", text(a, R.id.tvRemaindFuns));
        // The clear label counts the contacts the screen wrote, here 3.
        assertTrue(AppHost.await(() -> "清除数据(3)".equals(text(a, R.id.tvDeleteFuns))));
        Cursor phone = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.android.contacts/data"), new String[] {"data1"}, "data1 = ?",
                new String[] {"13800000002"}, null);
        // Exactly one data row holds the second fan's number.
        assertEquals(1, phone.getCount());

        // clearing removes only what adding fans wrote
        a.findViewById(R.id.tvDeleteFuns).performClick();
        // The confirm dialog's positive button starts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("删除成功，共删除3个")));
        assertEquals("清除数据(0)", text(a, R.id.tvDeleteFuns));
    }

    @Test
    public void addFansRules() {
        // logged out: adding asks for the login
        Activity out = open();
        // Logged out, the quota line shows the not-logged-in text and the add button opens login.
        assertEquals("未登录，无法获取您的加粉名额", text(out, R.id.tvRemaindFuns));
        out.findViewById(R.id.btnAddFuns).performClick();
        assertTrue(AppHost.awaitStarted(LoginActivity.class));

        // a phone that refuses contacts: nothing is fetched
        login();
        Activity a = open();
        // No contacts provider is registered in this test, so the tap shows the
        // cannot-read-contacts dialog instead of fetching numbers.
        a.findViewById(R.id.btnAddFuns).performClick();
        assertTrue(dialogTexts().contains("无法读取联系人"));
        assertNull(backend.last("/tool.fans.down.php"));

        // nothing selected
        ListView rows = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
        for (int i = 0; i < 3; i++) {
            // performItemClick takes the row position including the list headers, with the data
            // index as id; tapping a checked row unchecks it, so these taps clear the three
            // checked rows.
            rows.performItemClick(null, i + rows.getHeaderViewsCount(), i);
        }
        assertEquals("立即加粉(0)", text(a, R.id.btnAddFuns));
        a.findViewById(R.id.btnAddFuns).performClick();
        assertEquals("至少需要选择一个粉", ShadowToast.getTextOfLatestToast());

        // no more than the quota
        for (int i = 0; i < 4; i++) {
            // Rows 0 to 2 are checked again, then row 3 would be a fourth against a quota of 3; it
            // is refused with a dialog, and the count stays at +3.
            rows.performItemClick(null, i + rows.getHeaderViewsCount(), i);
        }
        assertEquals("立即加粉(+3)", text(a, R.id.btnAddFuns));
        assertTrue(dialogTexts().contains("没有加粉名额了"));
    }

    @Test
    public void quotaAndPassiveFansRules() {
        login();
        Activity a = open();
        // claiming quota: the server's grant adds to what is left
        backend.reply("/tool.fans.give.php", "{\"code\":0,\"msg\":\"领取成功\",\"data\":{\"cuscode\":\"3\",\"txt\":\"获得5个名额\",\"num\":\"5\"}}");
        // The grant's num of 5 is added to the 3 left, giving 8 once the dialog is confirmed.
        a.findViewById(R.id.llyGetQuota).performClick();
        assertTrue(AppHost.await(() -> dialogTexts().contains("获得5个名额")));
        // The claim sends the logged-in uid as id.
        assertEquals("7", backend.last("/tool.fans.give.php").form.get("id"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals("您还有8个加粉名额", text(a, R.id.tvRemaindFuns));

        // non-members are offered the membership instead
        backend.reply("/tool.fans.give.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"cuscode\":\"1\",\"txt\":\"会员才能领取\"}}");
        // With cuscode 1 and no num, confirming the dialog opens the membership screen instead of
        // adding quota.
        a.findViewById(R.id.llyGetQuota).performClick();
        assertTrue(AppHost.await(() -> dialogTexts().contains("会员才能领取")));
        AppHost.allStarted();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(module.member.activity.MemberActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // passive fans: switched on at the server, then shown on
        backend.reply("/user.edit.field.php", "{\"code\":0,\"msg\":\"已开启\",\"data\":null}");
        // Tapping the status asks for confirmation; confirming posts mobile_flag 1, and on success
        // the label switches to the open string.
        a.findViewById(R.id.tvUserStatus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("已开启")));
        assertEquals("1", backend.last("/user.edit.field.php").form.get("mobile_flag"));
        assertEquals(a.getString(R.string.add_funs_user_status_open), text(a, R.id.tvUserStatus));

        // a failed first load shows the error view
        backend.reply("/tool.fans.php", "{broken");
        // A fresh screen tests the first load; a broken body there shows the error view.
        Activity broken = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddFunsActivity.class));
        assertTrue(AppHost.await(() -> broken.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
    }

    @Test
    public void useHelpShowsTheGuideFromTheBackend() {
        login();
        Activity fans = open();
        AppHost.allStarted();
        // The title's second button opens the help screen, whose web view loads the url that the
        // intro reply gave for type fans.
        fans.findViewById(R.id.top_title_btn2).performClick();
        Intent help = AppHost.nextStarted();
        assertEquals(UseHelpActivity.class.getName(), help.getComponent().getClassName());
        Activity a = AppHost.launch(help);
        assertTrue(AppHost.await(() -> "http://127.0.0.1/fans.html".equals(
                shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl())));
        assertEquals("fans", backend.last("/intro.php").form.get("type"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.normalView).getVisibility());
    }

    @Test
    public void goAddFunsHostsTheToolHelpAndTaskPages() {
        backend.reply("/help.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"task_share\":{\"post_content\":\"<p>邀请好友</p>\"}}}");
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GoAddFunsAct.class));
        assertTrue(AppHost.shows(a, "任务中心"));
        assertTrue(AppHost.shows(a, "立即加粉"));
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Selecting page 2 sends the help request with alias task_share, and its post_content is
        // loaded into the third web view as data.
        assertTrue(AppHost.await(() -> backend.last("/help.php") != null));
        assertEquals("task_share", backend.last("/help.php").form.get("alias"));
        android.webkit.WebView task = (android.webkit.WebView) a.findViewById(R.id.webview3);
        assertTrue(AppHost.await(() -> shadowOf(task).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(task).getLastLoadDataWithBaseURL().data.startsWith("<p>邀请好友</p>"));
        // The tool page hosted here also loads the fans list.
        assertTrue(AppHost.await(() -> backend.last("/tool.fans.php") != null));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aTaskPageErrorThatComesAfterLeavingIsDropped() {
        // A failing reply, with code -1, to the help request.
        backend.reply("/help.php", "{\"code\":-1,\"msg\":\"\",\"data\":null}");
        org.robolectric.android.controller.ActivityController<GoAddFunsAct> screen =
                Robolectric.buildActivity(GoAddFunsAct.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        // The screen is destroyed right after page 2 sends its request, so the reply arrives after
        // the screen is gone.
        screen.pause().stop().destroy();
        assertTrue(AppHost.await(() -> backend.last("/help.php") != null));
        AppHost.settle(300);
        // No toast means the late failure was not reported.
        assertNull(ShadowToast.getLatestToast());
    }
}
