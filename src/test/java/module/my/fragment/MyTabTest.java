/*
 * Robolectric tests for the My tab of the main screen and the screens it opens: settings switches,
 * version check, cache, logout, tutor application, about us, help, feedback, password change and
 * the notice list. Each test uses a fresh BackendServer whose replies are set for each path; after
 * a flow, the test checks views, toasts, started intents, stored preferences and the forms
 * recorded by backend.last. The static helpers login, tap, text and toastSaid are shared with
 * KBeansTest through static imports. Tests that need the loaded tab call myTab first, which
 * registers the user reply, waits for it to show, and drops the screens started so far.
 */
package module.my.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.BackendServer;
import com.belvinor.ws.basedb.DBUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import module.abase.LoginActivity;
import module.abase.VpMainActivity;
import module.abase.biz.Login_sp;
import module.appupte.activity.UpdateActivity;
import module.my.activity.About_Us_Act;
import module.my.activity.EditPwdAct;
import module.my.activity.FeedbackActivity;
import module.my.activity.FollowsActivity;
import module.my.activity.FunsActivity;
import module.my.activity.Helpls_Act;
import module.my.activity.KBeansActivity;
import module.my.activity.MyNoticeAct;
import module.my.activity.MyTaskActivity;
import module.my.activity.Setting_Act;
import module.my.activity.SignActivity;
import module.my.activity.TutorApplyActivity;
import module.my.activity.TutorApplyAddActivity;
import module.my.activity.TutorApplyIntrolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "My" tab, its entries and the settings screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * The user reply used by myTab: sign_status "1", credits "120", follow 8, fans 15, is_teacher
     * "0", an empty endviptime and a task text; the first test checks how each of these shows up.
     */
    static final String MY = "{\"code\":0,\"msg\":\"\",\"data\":{\"sign_status\":\"1\",\"credits\":\"120\",\"replyme\":\"0\","
            + "\"follow\":\"8\",\"fans\":\"15\",\"name_color\":\"\",\"is_teacher\":\"0\",\"level\":\"\",\"level_img\":\"\","
            + "\"endviptime\":\"\",\"mytask\":\"还有2个任务\",\"vip_group\":\"0\"}}";

    /**
     * Replaced with a new server in every setUp and stopped in tearDown.
     */
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        login(app);
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops, so no callback outlives the
        // test.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Writes uid "7", session "s7" and a nickname into the login preferences. Tests expect "7"
     * back as the uid, id and UID values in requests and intents.
     */
    static void login(Context app) {
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "7");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s7");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME, "小明");
    }

    /**
     * Clicks the view and then gives the app 50 through AppHost.settle, so the later checks see
     * what the click led to.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.settle(50);
    }

    /**
     * Throws ClassCastException if the id is not a TextView or subclass.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True once a toast with exactly this text has been shown within the await.
     */
    static boolean toastSaid(String text) {
        return AppHost.await(() -> ShadowToast.showedToast(text));
    }

    private Activity myTab() {
        // The reply must be set before launch, because the tab asks for the user as soon as it is
        // selected.
        backend.reply("/my.main.php", MY);
        Activity main = AppHost.launch(new Intent(app, VpMainActivity.class));
        tap(main, R.id.rbMy);
        // Credits "120" from MY is the sign that the reply has been applied.
        assertTrue(AppHost.await(() -> "120".equals(text(main, R.id.my_info_credits_tv))));
        // Drops the screens started so far, so callers can index their own started screens from 0.
        AppHost.allStarted();
        return main;
    }

    @Test
    public void myTabShowsTheUserFromTheBackend() {
        Activity main = myTab();
        assertEquals("小明", text(main, R.id.my_nickname_tv));
        assertEquals("15", text(main, R.id.my_info_funs_tv));
        assertEquals("8", text(main, R.id.my_info_follows_tv));
        // sign_status "1" shows as signed, and an empty endviptime shows as expired.
        assertEquals("已签到", text(main, R.id.my_stutas_tv));
        assertEquals("已过期", text(main, R.id.my_viptime_tv));
        assertEquals("还有2个任务", text(main, R.id.my_task_desc_tv));
        // is_teacher "0" hides the teacher management entry.
        assertEquals(View.GONE, main.findViewById(R.id.my_teacher_manager_ll).getVisibility());
        // The credits from the reply are also stored locally.
        assertEquals("120", Utils.getUserCredit(app));
    }

    @Test
    public void myTabAsksNothingWithoutAnAccountAndSendsAnExpiredOneToLogin() {
        // An empty uid counts as logged out: the tab sends no user request at all.
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "");
        Activity main = AppHost.launch(new Intent(app, VpMainActivity.class));
        tap(main, R.id.rbMy);
        AppHost.settle(200);
        assertNull(backend.last("/my.main.php"));

        login(app);
        // Code 2 in the envelope ends the session: the login screen opens and the stored login is
        // cleared.
        backend.reply("/my.main.php", "{\"code\":2,\"msg\":\"请登录\",\"data\":null}");
        Activity again = AppHost.launch(new Intent(app, VpMainActivity.class));
        tap(again, R.id.rbMy);
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertFalse(Utils.isLogined(app));
    }

    @Test
    public void myTabEntriesOpenTheirScreens() {
        Activity main = myTab();
        // The six entries are tapped in the same order as the screens below, so started.get(i)
        // matches screens[i].
        int[] entries = {R.id.llySetting, R.id.llyMysign, R.id.my_credits_ll, R.id.my_funs_ll, R.id.my_follows_ll, R.id.my_task_ll};
        for (int id : entries) {
            tap(main, id);
        }
        List<Intent> started = AppHost.allStarted();
        Class<?>[] screens = {Setting_Act.class, SignActivity.class, KBeansActivity.class, FunsActivity.class,
            FollowsActivity.class, MyTaskActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
        }
        // Positions 3 and 4 are the fans and follows screens, which get the uid "7" as a UID
        // extra.
        assertEquals("7", started.get(3).getStringExtra("UID"));
        assertEquals("7", started.get(4).getStringExtra("UID"));
    }

    @Test
    public void tutorEntryFollowsTheApplyStatus() {
        Activity main = myTab();
        // A status of "0" opens the introduction screen, and the request carries uid "7".
        backend.reply("/teacher.information.status.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":{\"status\":\"0\"}}}");
        tap(main, R.id.my_tutor_apply_ll);
        assertTrue(AppHost.awaitStarted(TutorApplyIntrolActivity.class));
        assertEquals("7", backend.last("/teacher.information.status.php").form.get("uid"));

        // Status "3" with overdue "0" is the renew case that expiredTutorRenewsWithPriceAndLevel
        // checks; here the only check is that overdue "1" reaches the application screen.
        backend.reply("/teacher.information.status.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":{\"status\":\"3\"},"
                + "\"teacher_add\":{\"level\":\"2\",\"price\":\"300\",\"overdue\":\"0\"}}}");
        tap(main, R.id.my_tutor_apply_ll);
        backend.reply("/teacher.information.status.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":{\"status\":\"3\"},"
                + "\"teacher_add\":{\"level\":\"2\",\"price\":\"300\",\"overdue\":\"1\"}}}");
        tap(main, R.id.my_tutor_apply_ll);
        assertTrue(AppHost.awaitStarted(TutorApplyActivity.class));
    }

    @Test
    public void expiredTutorRenewsWithPriceAndLevel() {
        Activity main = myTab();
        // Status "3" with overdue "0" opens the add screen, with the price and level from
        // teacher_add as string extras.
        backend.reply("/teacher.information.status.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":{\"status\":\"3\"},"
                + "\"teacher_add\":{\"level\":\"2\",\"price\":\"300\",\"overdue\":\"0\"}}}");
        tap(main, R.id.my_tutor_apply_ll);
        Intent[] renew = new Intent[1];
        assertTrue(AppHost.await(() -> (renew[0] = AppHost.nextStarted()) != null));
        assertEquals(TutorApplyAddActivity.class.getName(), renew[0].getComponent().getClassName());
        assertEquals("300", renew[0].getStringExtra("price"));
        assertEquals("2", renew[0].getStringExtra("level"));

        // a teacher on this device goes straight to the application screen, without asking
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IS_TEACHER, "1");
        // Counts the requests first, so the check can show that a locally stored teacher flag
        // skips the status request and opens the application screen directly.
        int asked = backend.requests().size();
        tap(main, R.id.my_tutor_apply_ll);
        assertEquals(TutorApplyActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(asked, backend.requests().size());
    }

    private static void touch(View v) {
        // A single ACTION_DOWN at (1, 1) with time 0; the switches are driven by this touch event
        // instead of performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void settingSwitchesSaveOnSuccessAndTurnBackOnError() {
        backend.reply("/user.edit.field.php", "{\"code\":0,\"msg\":\"设置成功\",\"data\":null}");
        Activity setting = AppHost.launch(new Intent(app, Setting_Act.class));
        View remind = setting.findViewById(R.id.news_remind_button);
        touch(remind);
        assertTrue(toastSaid("设置成功"));
        // Turning the reminder on sends notify_status=1 and, after the success reply, stores "1"
        // locally.
        assertEquals("1", backend.last("/user.edit.field.php").form.get("notify_status"));
        assertEquals("1", Utils.getNotify(app));

        touch(setting.findViewById(R.id.sound_switcher_button));
        assertTrue(AppHost.await(() -> "1".equals(Utils.getnotify_sound(app))));
        assertEquals("1", backend.last("/user.edit.field.php").form.get("notify_sound"));
        // The sound switch also writes silence_start as 23 * 60 = 1380 into the named preferences
        // file; the default -1 would show that nothing was written.
        assertEquals(23 * 60, app.getSharedPreferences("jpush_settings", 0).getInt("silence_start", -1));

        // the server can't be reached: the switch turns back and the flag stays
        backend.stop();
        common.views.CustomSwitcherView fans = (common.views.CustomSwitcherView) setting.findViewById(R.id.set_jiafenshenqi_button);
        touch(fans);
        assertTrue(fans.isChecked());
        assertTrue(toastSaid("设置失败，请检查网络"));
        assertFalse(fans.isChecked());
        assertFalse("1".equals(Utils.getmobile_flag(app)));
    }

    @Test
    public void versionCheckSaysLatestOrOpensTheUpdate() {
        Activity setting = AppHost.launch(new Intent(app, Setting_Act.class));
        // An empty url means there is no newer version: a toast shows and no screen starts. The
        // request sends the app version as v.
        backend.reply("/update.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"\"}}");
        tap(setting, R.id.rlCheckUpdatas);
        assertTrue(toastSaid("已是最新版"));
        assertEquals(Utils.getVerion(app), backend.last("/update.php").form.get("v"));

        // A non-empty url opens the update screen.
        backend.reply("/update.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/ws.apk\",\"version\":\"6.0\"}}");
        tap(setting, R.id.rlCheckUpdatas);
        assertTrue(AppHost.awaitStarted(UpdateActivity.class));
    }

    @Test
    public void settingEntriesOpenTheirScreensAndClearTheCache() throws Exception {
        // A 2048-byte file in the app cache gives the cache label a KB size to show.
        File cache = new File(Utils.getCacheDir(app), "img.tmp");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        Activity setting = AppHost.launch(new Intent(app, Setting_Act.class));
        String before = text(setting, R.id.tv_setting_cache);
        assertTrue(before.endsWith("KB"));
        tap(setting, R.id.setting_delete_cache);
        // Clearing removes the file and changes the label.
        assertTrue(AppHost.await(() -> !before.equals(text(setting, R.id.tv_setting_cache))));
        assertFalse(cache.exists());

        // Six entries tapped in order; position 4 is checked only by its type extra "0", and the
        // others by their target class.
        int[] entries = {R.id.act_about_us, R.id.fragment_problem, R.id.rlyFeedBack, R.id.act_password_setting, R.id.act_modify_setting,
            R.id.act_bound_setting};
        for (int id : entries) {
            tap(setting, id);
        }
        List<Intent> started = AppHost.allStarted();
        assertEquals(About_Us_Act.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(Helpls_Act.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), started.get(2).getComponent().getClassName());
        assertEquals(EditPwdAct.class.getName(), started.get(3).getComponent().getClassName());
        assertEquals("0", started.get(4).getStringExtra("type"));
        assertEquals(module.login.activity.AccountsBoundActivity.class.getName(), started.get(5).getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheAccountAndBringsBackTheFirstTab() {
        Activity main = myTab();
        tap(main, R.id.llySetting);
        // The settings screen is started for a result, so the test takes that intent and launches
        // it by hand to get the settings activity.
        Intent toSetting = shadowOf(main).getNextStartedActivityForResult().intent;
        backend.reply("/logout.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        Activity setting = AppHost.launch(toSetting);
        // Logging out opens login, finishes settings with RESULT_OK and clears the stored uid to
        // "".
        tap(setting, R.id.setting_set_out);
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertFalse(Utils.isLogined(app));
        assertEquals("", Utils.getLocalUid(app));

        // Handing that RESULT_OK back to the main screen switches it to the home tab.
        shadowOf(main).receiveResult(toSetting, Activity.RESULT_OK, null);
        AppHost.settle(50);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rbHome)).isChecked());
    }

    @Test
    public void aboutUsListsTheRowsAndCallsThePhoneRow() {
        // Two rows: a url row and a call_phone row, whose desc becomes a tel: URI.
        backend.reply("/about.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"title\":\"官网\",\"desc\":\"ws.example\",\"action\":\"url\"},"
                + "{\"title\":\"客服电话\",\"desc\":\"4000000000\",\"action\":\"call_phone\"}]}");
        Activity about = AppHost.launch(new Intent(app, About_Us_Act.class));
        assertTrue(AppHost.await(() -> AppHost.shows(about, "客服电话")));
        ListView list = (ListView) about.findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        List<Intent> started = AppHost.allStarted();
        // Only the call_phone row starts anything, an ACTION_CALL intent; the url row adds no
        // started intent.
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_CALL, started.get(0).getAction());
        assertEquals("tel:4000000000", started.get(0).getDataString());
    }

    @Test
    public void helpCenterLoadsItsPageOrShowsTheErrorView() {
        // The help request sends alias help_center, and the web view loads the returned url.
        backend.reply("/help.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/help.html\"}}");
        Activity help = AppHost.launch(new Intent(app, Helpls_Act.class));
        android.webkit.WebView web = (android.webkit.WebView) help.findViewById(R.id.webview);
        assertTrue(AppHost.await(() -> "http://127.0.0.1/help.html".equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("help_center", backend.last("/help.php").form.get("alias"));

        // A non-zero code shows the error view instead of a page.
        backend.reply("/help.php", "{\"code\":1,\"msg\":\"\",\"data\":null}");
        Activity broken = AppHost.launch(new Intent(app, Helpls_Act.class));
        assertTrue(AppHost.await(() -> broken.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
    }

    @Test
    public void feedbackNeedsTextThenSendsIt() {
        Activity feedback = AppHost.launch(new Intent(app, FeedbackActivity.class));
        // With empty fields, submitting shows a toast and sends nothing.
        tap(feedback, R.id.btnSumbit);
        assertTrue(toastSaid("请输入你的问题和意见"));
        assertNull(backend.last("/feedback.php"));

        backend.reply("/feedback.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("签到页打不开");
        ((EditText) feedback.findViewById(R.id.etContactInfo)).setText("qq 10001");
        tap(feedback, R.id.btnSumbit);
        assertTrue(AppHost.await(() -> backend.last("/feedback.php") != null));
        // The content, the contact text and the uid go out as content, mobile_qq and uid.
        assertEquals("签到页打不开", backend.last("/feedback.php").form.get("content"));
        assertEquals("qq 10001", backend.last("/feedback.php").form.get("mobile_qq"));
        assertEquals("7", backend.last("/feedback.php").form.get("uid"));
        // The dialog may not exist yet while awaiting, so both the dialog and its title view are
        // checked for null before the text is compared.
        assertTrue(AppHost.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            View title = d == null ? null : d.findViewById(R.id.title);
            return title != null && "反馈成功".equals(((TextView) title).getText().toString());
        }));
        // Confirming the success dialog finishes the screen with RESULT_OK.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(feedback.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
    }

    @Test
    public void feedbackPhotosComeFromThePhotoSelectorAndAreUploadedFirst() throws Exception {
        Activity feedback = AppHost.launch(new Intent(app, FeedbackActivity.class));
        android.widget.GridView grid = (android.widget.GridView) feedback.findViewById(R.id.noScrollgridview);
        // Grid cell 0 starts the photo selector for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent chooser = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(com.sylerex.jlibrary.photo.select.PhotoSelectorActivity.class.getName(), chooser.getComponent().getClassName());

        // A 20x20 PNG written to the cache directory serves as the chosen photo, returned under
        // the selected_list extra.
        File photo = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<com.sylerex.jlibrary.photo.select.ImageItem> chosen = new java.util.ArrayList<>();
        chosen.add(new com.sylerex.jlibrary.photo.select.ImageItem(photo.getAbsolutePath()));
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("selected_list", chosen));
        // After the photo is added, the grid has two cells.
        assertEquals(2, grid.getAdapter().getCount());

        // The upload reply lists one url, and the feedback request is expected to carry it as the
        // JSON array in imgs after a files field was uploaded.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":0,\"msg\":\"\",\"data\":[\"http://127.0.0.1/u/f1.png\"]}");
        backend.reply("/feedback.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("附图说明");
        tap(feedback, R.id.btnSumbit);
        assertTrue(AppHost.await(() -> backend.last("/feedback.php") != null));
        assertNotNull(backend.last("/upload/appfiles.v1.php").form.get("files"));
        assertEquals("[\"http://127.0.0.1/u/f1.png\"]", backend.last("/feedback.php").form.get("imgs"));
    }

    @Test
    public void passwordChangeChecksItsFieldsThenLogsInAgain() {
        // The screen is opened with type "1".
        Activity pwd = AppHost.launch(new Intent(app, EditPwdAct.class).putExtra("type", "1"));
        tap(pwd, R.id.queren_btn);
        // Checks run in order: an empty old password is reported first; then a new password that
        // does not match its repeat ("new1" against "new2") is reported, and no request is sent.
        assertTrue(toastSaid("请填写旧密码"));
        ((EditText) pwd.findViewById(R.id.edt_old_pw)).setText("old");
        ((EditText) pwd.findViewById(R.id.edt_new_pw)).setText("new1");
        ((EditText) pwd.findViewById(R.id.edt_again_newpw)).setText("new2");
        tap(pwd, R.id.queren_btn);
        assertTrue(toastSaid("新密码不一致，请重新填写"));
        assertNull(backend.last("/pass.change.php"));

        backend.reply("/pass.change.php", "{\"code\":0,\"msg\":\"修改成功\",\"data\":null}");
        ((EditText) pwd.findViewById(R.id.edt_again_newpw)).setText("new1");
        // Once the fields match, the request sends login_pass and new1_login_pass; success logs
        // the user out and opens login.
        tap(pwd, R.id.queren_btn);
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertEquals("old", backend.last("/pass.change.php").form.get("login_pass"));
        assertEquals("new1", backend.last("/pass.change.php").form.get("new1_login_pass"));
        assertFalse(Utils.isLogined(app));
    }

    @Test
    public void noticesListFromTheDatabaseOpenAndAreDeleted() {
        // With no rows in notice_list, the no-data view shows.
        Activity empty = AppHost.launch(new Intent(app, MyNoticeAct.class));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lly_no_data).getVisibility());

        // Inserts one unread row of type moment_copy directly, then opens the screen again so the
        // list is read from the database.
        SQLiteDatabase db = DBUtil.getWritableDB(app);
        ContentValues row = new ContentValues();
        row.put("notice_msg_id", "m1");
        row.put("notice_title", "你获得了10个知识豆");
        row.put("notice_content_id", "");
        row.put("notice_type", "moment_copy");
        row.put("notice_isread", "0");
        row.put("notice_time", "1500000000");
        db.insert("notice_list", null, row);
        db.close();
        Activity notices = AppHost.launch(new Intent(app, MyNoticeAct.class));
        AppHost.settle(50);
        assertTrue(AppHost.shows(notices, "你获得了10个知识豆"));
        ListView list = (ListView) notices.findViewById(R.id.notice_list);
        // Opening this notice starts the balance screen and sets notice_isread to "1" in its row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppHost.startedScreens().contains(KBeansActivity.class.getName()));
        SQLiteDatabase read = DBUtil.getReadableDB(app);
        android.database.Cursor c = read.rawQuery("select notice_isread from notice_list where notice_msg_id=?", new String[] {"m1"});
        assertTrue(c.moveToNext());
        assertEquals("1", c.getString(0));
        c.close();
        read.close();

        // the row's swipe menu deletes the notice
        java.util.ArrayList<View> delete = new java.util.ArrayList<>();
        // The row's delete button is found by its text; pressing it empties both the list and the
        // table, so the no-data view returns and the row count is 0.
        list.getChildAt(0).findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        assertEquals(View.VISIBLE, notices.findViewById(R.id.lly_no_data).getVisibility());
        SQLiteDatabase after = DBUtil.getReadableDB(app);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(after, "notice_list"));
        after.close();
    }
}
