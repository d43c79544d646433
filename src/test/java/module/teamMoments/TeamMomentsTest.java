/*
 * Robolectric tests that drive the team-moments screens against a local BackendServer, which
 * answers each request path with a canned JSON body. Each test first sets the replies, then
 * launches a screen through open() and acts on it with the click, type and picker helpers. It then
 * checks the form fields the screen sent, plus the toasts, shown text, started intents and result
 * codes. setUp starts a fresh server and stores a session id before any screen opens; tearDown
 * cancels pending app requests and then stops the server. Replies arrive asynchronously, so most
 * checks wait through AppHost.await instead of asserting at once.
 */
package module.teamMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import module.abase.biz.Login_sp;
import common.utils.SharedPreferencesUtils;
import module.teamMoments.activity.*;
import module.teamMoments.entity.CreateTeamEntity;
import module.teamMoments.entity.TeamTagEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Team moments: the moments screen, teams, members, admins, tags, copying and publishing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TeamMomentsTest {

    /**
     * One team, id 7, that the user created, and no joined teams. Single quotes become double
     * quotes when reply() sends it.
     */
    private static final String TEAMS = "{'list_mine':[{'team_id':'7','name':'产品组A','is_creator':'1','power':'1'}],'list_join':[]}";
    /**
     * One moment, id 3, by user 5 that is the user's own, tagged with tag 1. Also carries the tag
     * list, the sort list and a count of 1, so the moments screen has a full page to render.
     */
    private static final String MOMENTS = "{'lists':[{'is_creator':'1','user':{'uid':'5','nick_name':'小王','is_mine':'1'},"
            + "'moment':{'mom_id':'3','content':'今天上新','imgs':[],'copy_num':'2','timestr':'刚刚','tags':[{'tag_id':'1','tag_name':'新品'}]}}],"
            + "'taglist':[{'tag_id':'1','tag_name':'新品'}],'sortlist':[{'sort_id':'1','sort_name':'最新'}],'count':'1'}";

    /**
     * A new server is started in every setUp and stopped in every tearDown, so replies and
     * recorded requests never carry over between tests.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // Stores the session id "sid1" under the login preference name and key before any test
        // opens a screen.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
    }

    @After
    public void tearDown() {
        // Pending app requests are cancelled before the server stops, so a request still in flight
        // is not left pointing at a stopped server.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Wraps data in an envelope with code 0 and the success message. Every single quote in the
     * whole body becomes a double quote, so data must use single quotes and its text must hold no
     * quote of either kind. Example: reply("/team.join.php", "null") serves
     * {"code":0,"msg":"成功","data":null}.
     */
    private void reply(String path, String data) {
        backend.reply(path, ("{'code':0,'msg':'成功','data':" + data + "}").replace('\'', '"'));
    }

    /**
     * Serves an envelope with the given code, message and null data. The message is inserted raw,
     * so it must not contain a double quote. Code 0 is also used here, to give a success reply a
     * message of the test's choosing.
     */
    private void replyCode(String path, int code, String msg) {
        backend.reply(path, "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":null}");
    }

    /**
     * Reads kv as alternating key and value. A String value goes in with putString and any other
     * value with putSerializable. An odd count throws at kv[i + 1], and a value that is neither a
     * String nor Serializable throws ClassCastException.
     */
    private static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof String) {
                b.putString((String) kv[i], (String) kv[i + 1]);
            } else {
                b.putSerializable((String) kv[i], (Serializable) kv[i + 1]);
            }
        }
        return b;
    }

    /**
     * A null extras bundle launches the screen with a bare intent, the way the home tools open the
     * moments screen.
     */
    private static Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        AppHost.allStarted();
        return AppHost.launch(intent);
    }

    /** The first shown view with the id, in tree order (list rows included). */
    private static View find(View root, int id) {
        // A view that is not VISIBLE cuts off its whole subtree. Hidden layouts and rows therefore
        // never match, even when they carry the id.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        // The search is depth-first in child order, so when several rows share an id, the first
        // visible one wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        View v = find(a.getWindow().getDecorView(), id);
        // On failure the message names the id by its resource entry name, not its number.
        assertTrue("no view " + a.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        AppHost.settle(50);
    }

    private static void clickText(Activity a, String text) {
        List<View> all = new ArrayList<>();
        // findViewsWithText only accepts an ArrayList<View>, so the List variable is cast through
        // List<?>. This works because the object really is an ArrayList. Matching finds any view
        // whose text contains the string, and only the first match is clicked.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) all, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !all.isEmpty());
        all.get(0).performClick();
        AppHost.settle(50);
    }

    private static void confirm() {
        // Settling first lets the dialog opened by the previous click appear, so getLatestDialog
        // returns it and not an older dialog or null.
        AppHost.settle(50);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /**
     * Looks for the button labelled 确定 in the latest dialog, which the ranking test uses for the
     * date picker. If no such button exists, get(0) throws.
     */
    private static View pickerSubmit() {
        List<View> found = new ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText((ArrayList<View>) (List<?>) found, "确定", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until any request to the path has been recorded. If none arrives, it fails with the
     * list of paths that were sent. An earlier request on the same path already satisfies the
     * wait, so later requests on a path are checked with their own await or settle. The value read
     * is the given field of the last request to that path.
     */
    private String sent(String path, String field) {
        if (!AppHost.await(() -> backend.last(path) != null)) {
            List<String> paths = new ArrayList<>();
            backend.requests().forEach(r -> paths.add(r.path));
            throw new AssertionError(path + " not sent but " + paths);
        }
        return backend.last(path).form.get(field);
    }

    /**
     * ShadowToast.showedToast matches any toast shown so far, not just the latest one. The helper
     * returns true so it can sit inside assertTrue, and on failure it reports the latest toast's
     * text.
     */
    private static boolean toast(String text) {
        if (!AppHost.await(() -> ShadowToast.showedToast(text))) {
            throw new AssertionError(text + " not toasted but " + ShadowToast.getTextOfLatestToast());
        }
        return true;
    }

    private static boolean awaitShows(Activity a, String text) {
        // On failure, gathers every text under the decor view into the message.
        if (!AppHost.await(() -> AppHost.shows(a, text))) {
            List<String> shown = new ArrayList<>();
            AppHost.texts(a.getWindow().getDecorView(), shown);
            throw new AssertionError(text + " not in " + shown);
        }
        return true;
    }

    private static TeamTagEntity tag(String id, String name) {
        TeamTagEntity t = new TeamTagEntity();
        t.setTag_id(id);
        t.setTag_name(name);
        // is_special "0" matches the value the team-creation request carries for an ordinary tag.
        t.setIs_special("0");
        return t;
    }

    // ---- the moments screen (home tools open it with a plain intent) ----

    @Test
    public void momentsScreenShowsTheTeamsMoments() {
        // Both replies are set before launch. The screen first loads the team list and then asks
        // for the moments of team 7, which the team_id check confirms.
        reply("/team.list.php", TEAMS);
        reply("/team.material.list.php", MOMENTS);
        Activity a = open(TeamMomentsActivity.class, null);
        assertTrue(awaitShows(a, "今天上新"));
        assertTrue(AppHost.shows(a, "产品组A"));
        assertEquals("7", sent("/team.material.list.php", "team_id"));
        // The first load sends p as "1".
        assertEquals("1", backend.last("/team.material.list.php").form.get("p"));

        click(a, R.id.top_title_search);
        // This assumes the search screen is the first screen started since open().
        assertEquals(TeamSearchMomentActivity.class.getName(), AppHost.startedScreens().get(0));
        // The first visible tvName is the moment row's author. The intent it starts carries that
        // author's uid "5" from MOMENTS as userId.
        click(a, R.id.tvName);
        Intent personal = AppHost.nextStarted();
        assertEquals(TeamPersonalMomentsListActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("5", personal.getStringExtra("userId"));
    }

    @Test
    public void withoutTeamsTheScreenOffersJoiningAndCreating() {
        reply("/team.list.php", "{'list_mine':[],'list_join':[]}");
        Activity a = open(TeamMomentsActivity.class, null);
        assertTrue(awaitShows(a, "没有关注产品组"));
        // With no team at all, no moments request is ever made.
        assertNull(backend.last("/team.material.list.php"));
        click(a, R.id.llyJoinTeam);
        assertTrue(AppHost.startedScreens().contains(JoinTeamActivity.class.getName()));
        click(a, R.id.llyCreateTeam);
        assertTrue(AppHost.startedScreens().contains(PayCreateTeamActivity.class.getName()));
    }

    @Test
    public void forwardingAMomentAsksTheServerAndEndsWithoutWechat() {
        reply("/team.list.php", TEAMS);
        reply("/team.material.list.php", MOMENTS);
        reply("/team.material.copy.php", "{'weChatPrefixs':[{'prefix':'#'}]}");
        Activity a = open(TeamMomentsActivity.class, null);
        assertTrue(awaitShows(a, "今天上新"));
        // The first row's copy action asks the server with mid 3 and type "copyed". Under
        // Robolectric the target messaging app is not installed, so the flow ends with the "not
        // installed" toast.
        click(a, R.id.tvCopy);
        assertEquals("3", sent("/team.material.copy.php", "mid"));
        assertEquals("copyed", backend.last("/team.material.copy.php").form.get("type"));
        assertTrue(toast("你还未安装微信"));
    }

    @Test
    public void deletingAMomentIsConfirmedAndRefusalsExplained() {
        reply("/team.list.php", TEAMS);
        reply("/team.material.list.php", MOMENTS);
        Activity a = open(TeamMomentsActivity.class, null);
        assertTrue(awaitShows(a, "今天上新"));
        // The delete reply must be set before the click, because the delete request goes out as
        // soon as the dialog is confirmed.
        replyCode("/team.material.del.php", 6, "已被锁定");
        click(a, R.id.tvDelete);
        confirm();
        assertEquals("3", sent("/team.material.del.php", "mid"));
        // the refusal is explained in a dialog (after the wait dialog closes)
        assertTrue(AppHost.await(() -> {
            // The refusal dialog is read by its message view, polled until the latest dialog shows
            // code 6's text.
            View message = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.message);
            return message != null && "已被锁定".equals(((android.widget.TextView) message).getText().toString());
        }));

        // deleted: the list is asked for again
        replyCode("/team.material.del.php", 0, "已删除");
        // Before the second delete, the request count is, for example, n. It must pass n + 1 (the
        // delete itself plus at least one more request), and the newest request must be the
        // moments list.
        int before = backend.requests().size();
        click(a, R.id.tvDelete);
        confirm();
        assertTrue(AppHost.await(() -> {
            AppHost.advance(50); // the refresh starts 200 ms after the reply
            return backend.requests().size() > before + 1
                    && backend.requests().get(backend.requests().size() - 1).path.equals("/team.material.list.php");
        }));
    }

    @Test
    public void listErrorsShowTheErrorView() {
        // A non-zero code on the team list, here 1, is enough to reveal llyDataError.
        replyCode("/team.list.php", 1, "服务器忙");
        Activity a = open(TeamMomentsActivity.class, null);
        assertTrue(AppHost.await(() -> a.findViewById(R.id.llyDataError).getVisibility() == View.VISIBLE));
    }

    // ---- joining and creating teams ----

    @Test
    public void joiningChecksTheCodeThenSendsTheNickname() {
        reply("/team.demo.php", "{'code':'demo1','desc':'体验组'}");
        Activity a = open(JoinTeamActivity.class, null);
        assertTrue(awaitShows(a, "demo1"));
        // an empty code is refused before anything is sent
        click(a, R.id.top_title_btn2);
        assertTrue(toast("请输入产品组暗号"));
        assertNull(backend.last("/team.join.php"));

        // The first join reply has null data. The screen then moves on to the nickname step while
        // still using the same path.
        reply("/team.join.php", "null");
        type(a, R.id.etCode, "abc");
        click(a, R.id.top_title_btn2);
        assertTrue(awaitShows(a, "设置昵称"));
        assertEquals("abc", sent("/team.join.php", "code"));
        type(a, R.id.etTeamNickName, "小李");
        // The second join reply carries its own message, which is the text the success toast must
        // show.
        backend.reply("/team.join.php", "{\"code\":0,\"msg\":\"加入成功\",\"data\":null}");
        click(a, R.id.top_title_btn2);
        assertTrue(toast("加入成功"));
        // last() now holds the second join request, which adds the nickname.
        assertEquals("小李", backend.last("/team.join.php").form.get("nickname"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void creatingATeamIsPaidThroughTheOrderScreens() {
        // With is_pay "0" the plan list is shown. The order intent's orderType "team50" comes from
        // the chosen plan's type.
        reply("/team.info.pay.php", "{'common':{'is_pay':'0','price_des':'按人数收费'},'lists':[{'type':'team50','num_txt':'50人','price_txt':'100元'}]}");
        Activity a = open(PayCreateTeamActivity.class, null);
        assertTrue(awaitShows(a, "50人"));
        assertTrue(AppHost.shows(a, "按人数收费"));
        click(a, R.id.btnCreate);
        Intent order = AppHost.nextStarted();
        assertEquals("module.pay.activity.CreateOrderActivity", order.getComponent().getClassName());
        assertEquals("team50", order.getStringExtra("orderType"));

        // paid already: straight on to the team's details
        reply("/team.info.pay.php", "{'common':{'is_pay':'1'},'lists':[]}");
        // A second launch whose reply has is_pay "1" skips the plans and starts
        // CreateProductTeamActivity directly.
        open(PayCreateTeamActivity.class, null);
        assertTrue(AppHost.awaitStarted(CreateProductTeamActivity.class));
    }

    @Test
    public void newTeamNeedsCoverNameAndCode() throws Exception {
        reply("/team.code.change.php", "{'code':'K9'}");
        Activity a = open(CreateProductTeamActivity.class, null);
        assertTrue(awaitShows(a, "K9"));
        // The code K9 is already filled in, yet the cover is checked first, before the name.
        click(a, R.id.top_title_btn2);
        assertTrue(toast("请选择产品组封面"));

        // An empty temp file stands in as the picked cover; only its path is passed on.
        File cover = File.createTempFile("cover", ".jpg");
        // The picked image is handed to the screen's first fragment with request code 16 and the
        // selected_list extra, as a photo picker result would be.
        ArrayList<com.sylerex.jlibrary.photo.select.ImageItem> picked = new ArrayList<>();
        picked.add(new com.sylerex.jlibrary.photo.select.ImageItem(cover.getPath()));
        ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(16, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        click(a, R.id.top_title_btn2);
        assertTrue(toast("请输入产品组名称"));
        type(a, R.id.etTeamName, "新组");
        click(a, R.id.top_title_btn2);
        Intent next = AppHost.nextStarted();
        assertEquals(SetTagActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives name and code together in one CreateTeamEntity under teamInfo.
        CreateTeamEntity team = (CreateTeamEntity) next.getSerializableExtra("teamInfo");
        assertEquals("新组", team.teamName);
        assertEquals("K9", team.teamCode);
    }

    @Test
    public void settingTagsUploadsTheCoverAndCreatesTheTeam() throws Exception {
        CreateTeamEntity team = new CreateTeamEntity();
        team.teamName = "新组";
        team.teamCode = "K9";
        team.teamCover = File.createTempFile("cover", ".jpg").getPath();
        // The upload reply is served as written, with data as a one-element list of URLs.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":0,\"msg\":\"\",\"data\":[\"http://img.invalid/c.jpg\"]}");
        reply("/team.create.php", "null");
        Activity a = open(SetTagActivity.class, extras("teamInfo", team));
        type(a, R.id.etTag, "新品");
        click(a, R.id.btnAddTag);
        assertTrue(AppHost.shows(a, "新品"));
        click(a, R.id.top_title_btn2);
        // The cover sent is the uploaded URL, not the local path, so the upload must finish before
        // the create request.
        assertEquals("http://img.invalid/c.jpg", sent("/team.create.php", "cover"));
        // Tags are sent as a JSON array of objects with tag and is_special. The added tag is
        // ordinary, so its is_special is "0".
        assertEquals("[{\"tag\":\"新品\",\"is_special\":\"0\"}]", backend.last("/team.create.php").form.get("tags"));
        assertTrue(AppHost.awaitStarted(CreateProductTeamSuccessActivity.class));

        // The success screen is opened on its own with the same team, to check that it shows the
        // name and code.
        Activity done = open(CreateProductTeamSuccessActivity.class, extras("teamInfo", team));
        assertTrue(AppHost.shows(done, "新组"));
        assertTrue(AppHost.shows(done, "K9"));
    }

    @Test
    public void chosenTeamGetsTheNewMoment() {
        ArrayList<module.teamMoments.entity.TeamEntity> teams = new ArrayList<>();
        module.teamMoments.entity.TeamEntity t = new module.teamMoments.entity.TeamEntity();
        t.setTeam_id("7");
        t.setName("产品组A");
        teams.add(t);
        Activity a = open(SelectProductTeamActivity.class, extras("teams", teams));
        assertTrue(awaitShows(a, "产品组A"));
        ((android.widget.ListView) a.findViewById(R.id.lvTeams)).performItemClick(null, 0, 0);
        click(a, R.id.top_title_btn2);
        Intent publish = AppHost.nextStarted();
        assertEquals(TeamPublishMomentActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("7", publish.getStringExtra("teamId"));
    }

    // ---- managing teams ----

    @Test
    public void managerListsMyTeamsAndOpensTheirDetail() {
        reply("/team.list.php", TEAMS);
        Activity a = open(TeamManagerActivity.class, null);
        assertTrue(awaitShows(a, "产品组A"));
        assertTrue(AppHost.shows(a, "我创建的产品组"));
    }

    @Test
    public void detailShowsTheTeamAndLeadsToItsParts() {
        reply("/team.detail.php", "{'is_creator':'1','team_id':'7','name':'产品组A','code':'K9','nickname':'组长','team_num':'12','manage_num':'2','tagnum':'5','power':'1'}");
        Activity a = open(TeamDetailActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "产品组A"));
        assertTrue(AppHost.shows(a, "K9"));
        // "12" is the team_num value from the detail reply.
        assertTrue(AppHost.shows(a, "12"));
        assertEquals("7", sent("/team.detail.php", "team_id"));
        click(a, R.id.llyTeamName);
        Intent edit = AppHost.nextStarted();
        assertEquals(EditTeamInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is told which field to edit, "name", along with the current value.
        assertEquals("name", edit.getStringExtra("type"));
        assertEquals("产品组A", edit.getStringExtra("data"));
        click(a, R.id.llyTeamMember);
        assertEquals(TeamMemberActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        click(a, R.id.llySetAdmin);
        assertEquals(TeamSetAdminActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        click(a, R.id.llyRankingList);
        assertEquals(TeamContributionListActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        click(a, R.id.llyManagerTag);
        assertEquals(TeamTagManageActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // the creator dissolves the team; a refusal keeps the screen open
        replyCode("/team.del.php", 5, "还有成员");
        // Dissolving goes through a popup and then a confirm dialog. The popup's content view is
        // clicked, and then the dialog's positive button.
        click(a, R.id.top_title_btn2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        confirm();
        assertTrue(toast("还有成员"));
        assertEquals("7", sent("/team.del.php", "team_id"));
        // A non-zero code, here 5, only toasts its message; the screen stays open.
        assertTrue(!a.isFinishing());
        replyCode("/team.del.php", 0, "已解散");
        // The retry clicks the latest popup again without pressing the title button a second time.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        confirm();
        assertTrue(toast("已解散"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void theForbidSwitchSendsTheOppositeOfTheSavedPowerOnEachTap() {
        String detail = "{'is_creator':'1','team_id':'7','name':'产品组A','power':'1'}";
        reply("/team.detail.php", detail);
        Activity a = open(TeamDetailActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "产品组A"));
        reply("/team.edit.php", "null");
        // From now on, every detail reload reports power "0". The loop expects "0" on the first
        // tap, against the saved "1", and "1" on the second, against the reloaded "0".
        reply("/team.detail.php", detail.replace("'power':'1'", "'power':'0'"));
        View sw = a.findViewById(R.id.cscForbidden);
        int[] at = new int[2];
        // The touch lands 5 px inside the switch's top-left corner, in window coordinates.
        sw.getLocationInWindow(at);
        for (String power : new String[] {"0", "1"}) {
            long t = android.os.SystemClock.uptimeMillis();
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                // Down and up share one timestamp, with meta state 0, so each pass is a single
                // tap.
                android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, action, at[0] + 5, at[1] + 5, 0);
                a.getWindow().getDecorView().dispatchTouchEvent(e);
                e.recycle();
            }
            // The edit request count should reach 1 on the first pass and 2 on the second. The
            // wait's result is not asserted; the next assertEquals catches a wrong value.
            AppHost.await(() -> backend.requests().stream().filter(r -> r.path.equals("/team.edit.php")).count() == ("0".equals(power) ? 1 : 2));
            assertEquals(power, backend.last("/team.edit.php").form.get("power"));
            // A 500 ms settle separates the taps, so the first edit's reply is handled before the
            // second tap.
            AppHost.settle(500);
        }
    }

    @Test
    public void editingTheNameSendsIt() {
        reply("/team.edit.php", "null");
        Activity a = open(EditTeamInfoActivity.class, extras("type", "name", "teamId", "7", "data", "产品组A"));
        type(a, R.id.etTeamName, "产品组B");
        click(a, R.id.top_title_btn2);
        assertEquals("产品组B", sent("/team.edit.php", "name"));
        assertEquals("name", backend.last("/team.edit.php").form.get("type"));
        assertTrue(AppHost.await(a::isFinishing));
    }

    @Test
    public void membersAreListedAndSearched() {
        reply("/team.user.php", "{'lists':[{'uid':'5','name':'小王','material_num':'3'}]}");
        Activity a = open(TeamMemberActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "小王"));
        assertEquals("7", sent("/team.user.php", "team_id"));
        type(a, R.id.sc_query, "王");
        click(a, R.id.sc_cancel);
        // A plain sent() would return at once from the initial list request, so this waits until
        // the last request carries kw "王".
        assertTrue(AppHost.await(() -> "王".equals(backend.last("/team.user.php").form.get("kw"))));
    }

    @Test
    public void adminsAreListedAndAdded() {
        reply("/team.user.php", "{'total_all':'5','total_manage':'1','lists':[{'uid':'5','name':'小王'}]}");
        Activity a = open(TeamSetAdminActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "小王"));
        // The admin list is requested with type "2"; the add-admin screen later uses "0".
        assertEquals("2", sent("/team.user.php", "type"));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The last position of the refreshable list, after the admin row, is the entry that starts
        // the add-admin screen.
        list.performItemClick(null, list.getCount() - 1, list.getItemIdAtPosition(list.getCount() - 1));
        assertEquals(TeamAddAdminActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        reply("/team.user.php", "{'lists':[{'uid':'6','name':'小张'}]}");
        Activity add = open(TeamAddAdminActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(add, "小张"));
        assertEquals("0", backend.last("/team.user.php").form.get("type"));
    }

    @Test
    public void contributionRankingIsAskedForTheChosenDates() {
        reply("/team.copy.ranking.php", "{'lists':[{'uid':'5','name':'小王','material_num':'9'}]}");
        Activity a = open(TeamContributionListActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "小王"));
        assertEquals("7", sent("/team.copy.ranking.php", "team_id"));
        // The start date sent on first load is kept, to compare with the one sent by the later
        // query.
        String start = backend.last("/team.copy.ranking.php").form.get("stime");

        // a start after the end is refused; the start day picked as it is stays the range
        click(a, R.id.tvStartTime);
        View submit = pickerSubmit();
        // The year picker is reached by the dialog's layout: the submit button's grandparent, then
        // its second child, then that child's first child. A change in the picker layout breaks
        // this path.
        android.widget.NumberPicker year = (android.widget.NumberPicker)
                ((ViewGroup) ((ViewGroup) submit.getParent().getParent()).getChildAt(1)).getChildAt(0);
        // Moving the start year one ahead puts the start after the end, which the screen refuses.
        year.setValue(year.getValue() + 1);
        submit.performClick();
        assertTrue(toast("开始时间不能大于结束时间"));
        click(a, R.id.tvStartTime);
        // Reopening and submitting without changes keeps the original start day.
        pickerSubmit().performClick();
        click(a, R.id.btnQuery);
        // sent() cannot be used, since an earlier ranking request already exists. A 200 ms settle
        // lets the query's request be recorded before it is read.
        AppHost.settle(200);
        assertEquals(start, backend.last("/team.copy.ranking.php").form.get("stime"));
    }

    // ---- tags ----

    @Test
    public void tagManagementAddsAndSavesTags() {
        reply("/team.tag.list.php", "{'tagnum':'5','lists':[{'tag_id':'1','tag_name':'新品','is_special':'0'}]}");
        Activity a = open(TeamTagManageActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "新品"));
        type(a, R.id.etTag, "爆款");
        click(a, R.id.btnAddTag);
        assertTrue(AppHost.shows(a, "爆款"));
        reply("/team.tag.add.php", "null");
        click(a, R.id.top_title_btn2);
        // Only containment is checked, because the tags field holds the whole tag set in some
        // serialized form.
        assertTrue(sent("/team.tag.add.php", "tags").contains("爆款"));
    }

    @Test
    public void tagEditRefusesAnEmptyOrSameName() {
        ArrayList<TeamTagEntity> tags = new ArrayList<>();
        tags.add(tag("1", "新品"));
        tags.add(tag("2", "爆款"));
        // on a device the tag and the list arrive as separate copies
        Activity a = open(TeamTagManageEidtActivity.class, extras("tag", tag("1", "新品"), "tags", tags));
        assertEquals("新品", ((EditText) a.findViewById(R.id.etTag)).getText().toString());
        type(a, R.id.etTag, "");
        click(a, R.id.top_title_btn2);
        assertTrue(toast("请输入标签名称"));
        type(a, R.id.etTag, "爆款");
        click(a, R.id.top_title_btn2);
        // A name that already belongs to another tag in the list is refused with the name in the
        // toast.
        assertTrue(toast("标签爆款已存在"));
        type(a, R.id.etTag, "清仓");
        click(a, R.id.top_title_btn2);
        // A new, non-empty name ends with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void momentTagsAreEditedAndSent() {
        ArrayList<TeamTagEntity> tags = new ArrayList<>();
        tags.add(tag("1", "新品"));
        // The server offers two tags. The tags extra preselects tag 1, so the initial selection
        // matches what the moment already has.
        reply("/team.tag.list.php", "{'tagnum':'5','lists':[{'tag_id':'1','tag_name':'新品','is_special':'0'},{'tag_id':'2','tag_name':'爆款','is_special':'0'}]}");
        reply("/team.tag.edit.php", "null");
        Activity a = open(TeamEditTagActivity.class, extras("teamId", "7", "mId", "3", "tags", tags));
        assertTrue(awaitShows(a, "爆款"));
        assertEquals("3", sent("/team.tag.list.php", "mid"));
        click(a, R.id.positiveButton);
        // Confirming without a change only toasts and sends nothing.
        assertTrue(toast("未修改"));
        // clickText clicks the first view containing "爆款", selecting tag 2 alongside tag 1.
        clickText(a, "爆款");
        click(a, R.id.positiveButton);
        assertEquals("[\"1\",\"2\"]", sent("/team.tag.edit.php", "tags"));
    }

    // ---- moments: lists, search, copy, publish ----

    @Test
    public void personalListShowsOneMembersMoments() {
        reply("/team.material.list.php", MOMENTS);
        Activity a = open(TeamPersonalMomentsListActivity.class, extras("userId", "5", "userName", "小王", "teamId", "7"));
        assertTrue(awaitShows(a, "今天上新"));
        // The userId extra is sent as u_id, narrowing the list to one member.
        assertEquals("5", sent("/team.material.list.php", "u_id"));
    }

    @Test
    public void tagListShowsTheTagsMoments() {
        reply("/team.material.list.php", MOMENTS);
        Activity a = open(TeamTagListActivity.class, extras("tag_name", "新品", "tag_id", "1", "team_id", "7"));
        assertTrue(awaitShows(a, "今天上新"));
        // The tag_id extra is sent as tag_id.
        assertEquals("1", sent("/team.material.list.php", "tag_id"));
    }

    @Test
    public void searchSendsTheKeyword() {
        reply("/team.material.list.php", MOMENTS);
        Activity a = open(TeamSearchMomentActivity.class, extras("teamId", "7"));
        type(a, R.id.sc_query, "上新");
        // The search goes out on sc_cancel, with the typed text as kw.
        click(a, R.id.sc_cancel);
        assertTrue(awaitShows(a, "今天上新"));
        assertEquals("上新", sent("/team.material.list.php", "kw"));
    }

    @Test
    public void copyingAMomentPutsItOnTheClipboard() {
        reply("/team.material.copy.php", "{'copyed':'1'}");
        // The moment is built with Gson from JSON written with single quotes and turned into
        // double quotes, then passed as a Serializable extra.
        module.teamMoments.entity.TeamMomentEntity m = new com.google.gson.Gson().fromJson(
                "{'user':{'uid':'5'},'moment':{'mom_id':'3','content':'今天上新','imgs':[]}}".replace('\'', '"'),
                module.teamMoments.entity.TeamMomentEntity.class);
        Activity a = open(TeamCopyMomentActivity.class, extras("moment", m));
        assertTrue(awaitShows(a, "确定转发"));
        // Opening the copy screen already sends a copy request, with type "detail".
        assertEquals("detail", sent("/team.material.copy.php", "type"));
        click(a, R.id.btnCopy);
        assertTrue(AppHost.awaitStarted(TeamCopyMomentSuccessActivity.class));
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The clip holds exactly the moment's content text.
        assertEquals("今天上新", cm.getPrimaryClip().getItemAt(0).getText().toString());

        Activity done = open(TeamCopyMomentSuccessActivity.class, null);
        assertTrue(AppHost.shows(done, "微信好友"));
    }

    @Test
    public void publishingNeedsContentAndATag() throws Exception {
        reply("/team.tag.list.php", "{'tagnum':'5','lists':[{'tag_id':'1','tag_name':'新品'}]}");
        reply("/team.material.add.php", "null");
        Activity a = open(TeamPublishMomentActivity.class, extras("teamId", "7"));
        assertTrue(awaitShows(a, "新品"));
        // Content is checked first, then tags; each missing piece stops the send with its own
        // toast.
        click(a, R.id.top_title_btn2);
        assertTrue(toast("内容不能为空"));
        type(a, R.id.etContent, "今天上新");
        click(a, R.id.top_title_btn2);
        assertTrue(toast("至少需要选择一个标签"));

        // with a photo: it is uploaded first, then the moment is sent with its address
        ArrayList<com.sylerex.jlibrary.photo.select.ImageItem> picked = new ArrayList<>();
        picked.add(new com.sylerex.jlibrary.photo.select.ImageItem(File.createTempFile("photo", ".jpg").getPath()));
        ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        // The upload reply is set only now, just before publishing, since nothing uploads until
        // the send.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":0,\"msg\":\"\",\"data\":[\"http://img.invalid/p.jpg\"]}");
        clickText(a, "新品");
        click(a, R.id.top_title_btn2);
        assertEquals("今天上新", sent("/team.material.add.php", "content"));
        // file_url only has to contain the uploaded URL, which is sent in place of the local path.
        assertTrue(backend.last("/team.material.add.php").form.get("file_url").contains("http://img.invalid/p.jpg"));
        // Tags are sent as a JSON array of tag ids, here just "1".
        assertEquals("[\"1\"]", backend.last("/team.material.add.php").form.get("tags"));
        assertEquals("7", backend.last("/team.material.add.php").form.get("team_id"));
        assertTrue(AppHost.await(a::isFinishing));
    }

    @Test
    public void compatBaseShowsItsWaitDialog() {
        // The base screen is launched directly to check that its wait dialog shows and then hides
        // through showDialog and dismissDialog.
        BaseCompatActivity a = (BaseCompatActivity) open(BaseCompatActivity.class, null);
        a.showDialog("请稍候", true);
        assertTrue(a.getMyDialog().isShowing());
        a.dismissDialog();
        assertTrue(!a.getMyDialog().isShowing());
    }
}
