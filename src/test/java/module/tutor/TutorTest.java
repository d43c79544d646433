/*
 * Robolectric tests drive the tutor screens against a local BackendServer: each test registers a
 * reply for an endpoint path, opens or launches an activity, and then checks the text shown, the
 * form fields of the last recorded request, the intents started, toasts, dialogs and broadcasts. A
 * reply must be registered before the action that triggers its request. Registering a path again
 * changes the answer mid-test, which is how the code 5 then code 0 and refused-then-accepted cases
 * are driven. Because responses arrive asynchronously, checks after a network step wait through
 * AppHost.await or awaitStarted. Checks made right after a click, with no wait, expect the screen
 * to change before any reply. The backend field and the stored login sid and uid are set up fresh
 * for each test and shared by every step within it.
 */
package module.tutor;

import static module.teach.TeachTest.extras;
import static module.teach.TeachTest.find;
import static module.teach.TeachTest.ok;
import static module.teach.TeachTest.open;
import static module.teach.TeachTest.started;
import static module.teach.TeachTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.biz.Login_sp;
import module.teach.TeachTest;
import module.tutor.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tutors: the list and its tabs, a tutor's page, a team, a notice and evaluating a tutor. */
@RunWith(RobolectricTestRunner.class)
public class TutorTest {

    /**
     * Reply body for the tutor page. Its uid 11 matches the UID extra used at launch, and its
     * nested affiche_id 9 is the value the notice test reads back from the started intent.
     */
    static final String TUTOR = "{\"uid\":\"11\",\"name\":\"王老师\",\"intro\":\"十年微商\",\"students\":\"5\","
            + "\"identity\":\"0\",\"is_follow\":\"0\",\"comment\":\"0\",\"affiche\":{\"affiche_id\":\"9\",\"title\":\"开课通知\"}}";

    /**
     * A new server is started in setUp and stopped in tearDown, so recorded requests never carry
     * over between tests.
     */
    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // The stored uid "9" is the current user the app posts, as the status check later
        // confirms. changeOwnAvatar overwrites it with "11" to view the tutor's own page.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s1");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "9");
    }

    @After
    public void tearDown() {
        // In-flight requests are cancelled before the server stops, so no call from this test is
        // still pending when the next test's server starts.
        AppHost.cancelRequests();
        backend.stop();
    }

    @Test
    public void tutorListShowsTutorsAndTeamsOnItsTabs() {
        backend.reply("/teacher.list.php", ok("{\"total\":\"1\",\"lists\":[{\"uid\":\"11\",\"name\":\"王老师\"}]}"));
        backend.reply("/teacher.team.list.php", ok("{\"total\":\"1\",\"lists\":[{\"id\":\"5\",\"name\":\"微商导师团\"}]}"));
        Activity a = open(TutorListMainActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "王老师")));
        // With no tab chosen, the list request carries sort "tj".
        assertEquals("tj", backend.last("/teacher.list.php").form.get("sort"));
        ((android.widget.RadioButton) a.findViewById(R.id.rb02)).setChecked(true);
        // Checking rb02 switches to the team tab, which is filled from the team list reply.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "微商导师团")));
        tapRow(a, R.id.listView, 0);
        // The team row's id "5" becomes the teamid extra of the started team page.
        assertEquals("5", started(TutorTeamDetailActivity.class).getStringExtra("teamid"));
    }

    @Test
    public void applyingAsTutorAsksForTheApplyStep() {
        backend.reply("/teacher.list.php", ok("{\"total\":\"0\",\"lists\":[]}"));
        backend.reply("/teacher.information.status.php", ok("{\"status\":{\"status\":\"0\"}}"));
        Activity a = open(TutorListMainActivity.class, null);
        a.findViewById(R.id.btnApply).performClick();
        // The apply screen starts only after the nested status reply arrives, so this waits for it
        // instead of checking at once.
        assertTrue(AppHost.awaitStarted(module.my.activity.TutorApplyIntrolActivity.class));
        assertEquals("9", backend.last("/teacher.information.status.php").form.get("uid"));
    }

    @Test
    public void tutorListAloneOpensATutor() {
        backend.reply("/teacher.list.php", ok("{\"total\":\"1\",\"lists\":[{\"uid\":\"11\",\"name\":\"王老师\"}]}"));
        Activity a = open(TutorActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "王老师")));
        tapRow(a, R.id.listView, 0);
        assertEquals("11", started(TutorDetailActivity.class).getStringExtra("UID"));
    }

    @Test
    public void tutorPageShowsTheTutorAndOpensTheNotice() {
        backend.reply("/teacher.page.php", ok(TUTOR));
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("UID", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "开课通知")));
        assertTrue(AppHost.shows(a, "十年微商"));
        assertTrue(AppHost.shows(a, "做他的学生"));
        // The page request sends the UID extra as its tid field.
        assertEquals("11", backend.last("/teacher.page.php").form.get("tid"));
        a.findViewById(R.id.llyAd).performClick();
        Intent notice = started(DriedAfficheDetailActivity.class);
        assertEquals("9", notice.getStringExtra("affiche_id"));
        // The notice intent combines the affiche_id from the page reply with the tutor's uid.
        assertEquals("11", notice.getStringExtra("tutor_id"));
    }

    @Test
    public void becomingATutorsStudentFollowsTheServersAnswer() {
        backend.reply("/teacher.page.php", ok(TUTOR));
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("UID", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "做他的学生")));
        // code 5: not enough courses yet
        backend.reply("/teacher.tostudt.php", "{\"code\":5,\"msg\":\"\",\"data\":null}");
        // The raw code 5 body is not built with ok(), and the app answers it with a dialog rather
        // than a state change on the page.
        a.findViewById(R.id.llyStudent).performClick();
        assertTrue(AppHost.await(() -> find(TeachTest.dialog(), "去报他的课") != null));
        // code 0: now a student
        backend.reply("/teacher.tostudt.php", ok("null"));
        a.findViewById(R.id.llyStudent).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "已是他的学生")));
        // The become-student request posts the tutor's uid as the id field.
        assertEquals("11", backend.last("/teacher.tostudt.php").form.get("id"));
    }

    @Test
    public void evaluatingATutorNeedsBothScores() {
        backend.reply("/teacher.comment.php", ok("null"));
        Activity a = open(EvaluateTutorActivity.class, extras("UID", "11", "tutor_name", "王老师"));
        // The name comes straight from the tutor_name extra, so it is shown without any request or
        // wait.
        assertTrue(AppHost.shows(a, "王老师"));
        ViewGroup level = a.findViewById(R.id.sbProfessionalLevel);
        // Star children are zero-based, and clicking index i gives a score of i + 1: index 3 sends
        // major "4", and index 4 on the charm bar sends persona "5".
        level.getChildAt(3).performClick();
        a.findViewById(R.id.btnSumbit).performClick();
        // With only the professional score set, submitting shows the toast for the missing charm
        // score and sends nothing.
        assertEquals("请给老师的人格魅力打个分", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) a.findViewById(R.id.sbPersonalityCharm)).getChildAt(4).performClick();
        ((android.widget.RadioButton) a.findViewById(R.id.rbBadPraise)).setChecked(true);
        // With the rbBadPraise button checked, the type field is sent as "0".
        a.findViewById(R.id.btnSumbit).performClick();
        // A successful comment reply closes the screen.
        assertTrue(AppHost.await(a::isFinishing));
        BackendServer.Recorded sent = backend.last("/teacher.comment.php");
        assertEquals("4", sent.form.get("major"));
        assertEquals("5", sent.form.get("persona"));
        assertEquals("0", sent.form.get("type"));
    }

    @Test
    public void teamPageListsItsTutors() {
        backend.reply("/teacher.team.detail.php", ok("{\"name\":\"微商导师团\",\"intro\":\"一起带学员\",\"teacher\":[{\"uid\":\"11\",\"name\":\"王老师\"}]}"));
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TutorTeamDetailActivity.class).putExtra("teamid", "5"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "王老师")));
        assertTrue(AppHost.shows(a, "一起带学员"));
        tapRow(a, R.id.listView, 0);
        assertEquals("11", started(TutorDetailActivity.class).getStringExtra("UID"));
    }

    @Test
    public void noticeShowsItsTitleAndAWrongIdCloses() {
        backend.reply("/affiche.detail.php", ok("{\"title\":\"开课通知\",\"content\":\"周五晚八点\",\"updatetime\":\"1700000000\"}"));
        Activity a = open(DriedAfficheDetailActivity.class, extras("affiche_id", "9", "tutor_id", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "开课通知")));
        assertEquals("9", backend.last("/affiche.detail.php").form.get("aid"));

        // An empty affiche_id is rejected before any request: the toast and finish happen
        // synchronously, so no await is needed.
        Activity none = open(DriedAfficheDetailActivity.class, extras("affiche_id", "", "tutor_id", "11"));
        assertEquals("公告id有误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // a notice with no content still opens
        backend.reply("/affiche.detail.php", ok("{\"title\":\"停课通知\",\"updatetime\":\"1700000000\"}"));
        // This reply has no content field, and the title must still be shown.
        Activity empty = open(DriedAfficheDetailActivity.class, extras("affiche_id", "8", "tutor_id", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(empty, "停课通知")));
    }

    @Test
    public void tutorPageTabsLoadCoursesArticlesAndMoments() {
        backend.reply("/teacher.page.php", ok(TUTOR));
        backend.reply("/teacher.course.php", ok("{\"allcourse\":\"1\",\"lists\":[{\"id\":\"12\",\"title\":\"朋友圈文案\"}]}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("UID", "11");
        // The tab extra "course" opens the page on its course tab, so the intro text from the page
        // reply is absent.
        Activity a = AppHost.launch(open.putExtra("tab", "course"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "朋友圈文案")));
        assertEquals("11", backend.last("/teacher.course.php").form.get("tid"));
        assertTrue(!AppHost.shows(a, "十年微商"));

        backend.reply("/square.list.php", ok("{\"allarticle\":\"1\",\"squarelist\":[{\"aid\":\"3\",\"title\":\"三招写好文案\",\"teacher\":{\"uid\":\"11\",\"name\":\"王老师\"}}]}"));
        // Tabs are picked by their label on the tab strip. Each tab posts the tutor's uid as id to
        // its own endpoint.
        TeachTest.click(a.findViewById(R.id.tabStrip), "文章");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "三招写好文案")));
        assertEquals("11", backend.last("/square.list.php").form.get("id"));
        TeachTest.click(a.findViewById(R.id.tabStrip), "朋友圈");
        // No reply is registered for the moments path, so the test only waits until the request
        // has been recorded.
        assertTrue(AppHost.await(() -> backend.last("/moments.list.uid.php") != null));
        assertEquals("11", backend.last("/moments.list.uid.php").form.get("id"));
    }

    @Test
    public void tutorPageFollowsChatsAndOpensTheEvaluation() {
        backend.reply("/teacher.page.php", ok(TUTOR));
        backend.reply("/follow.add.del.php", ok("null"));
        backend.reply("/teacher.comment.check.php", ok("null"));
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("UID", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "关注")));
        // a refused follow puts the label back
        backend.reply("/follow.add.del.php", "{\"code\":1,\"msg\":\"关注失败\",\"data\":null}");
        // The label flips to the followed text at once, before the reply. The refused reply then
        // shows its msg as a toast and restores the label.
        a.findViewById(R.id.llyTakeAttention).performClick();
        assertTrue(AppHost.shows(a, "已关注"));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("关注失败")));
        assertEquals("关注", ((android.widget.TextView) a.findViewById(R.id.tvTakeAttention)).getText().toString());

        backend.reply("/follow.add.del.php", ok("null"));
        a.findViewById(R.id.llyTakeAttention).performClick();
        assertTrue(AppHost.shows(a, "已关注"));
        assertTrue(AppHost.await(() -> backend.last("/follow.add.del.php") != null));
        // The follow request posts the tutor's uid as id.
        assertEquals("11", backend.last("/follow.add.del.php").form.get("id"));
        // the follow list hears of the new follow, not of a cancelled one
        assertTrue(AppHost.await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().anyMatch(i -> "add.follow".equals(i.getAction()))));
        // Broadcasts are recorded on the application, and only the add action may appear after
        // this accepted follow.
        assertFalse(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().anyMatch(i -> "cancel.follow".equals(i.getAction())));

        // Chat first runs the comment check with type "chat" and opens the chat screen only after
        // that reply.
        a.findViewById(R.id.llyChat).performClick();
        assertTrue(AppHost.await(() -> "chat".equals(formOf("/teacher.comment.check.php", "type"))));
        assertTrue(AppHost.awaitStarted(com.belvinor.ws.hxapi.activity.ChatActivity.class));

        // a refused check leaves the button ready for another try
        backend.reply("/teacher.comment.check.php", "{\"code\":1,\"msg\":\"暂不能评价\",\"data\":null}");
        a.findViewById(R.id.btnEvaluate).performClick();
        // A refused check shows the server msg, and the button stays usable for the next click.
        assertTrue(AppHost.await(() -> "暂不能评价".equals(ShadowToast.getTextOfLatestToast())));
        backend.reply("/teacher.comment.check.php", ok("null"));
        a.findViewById(R.id.btnEvaluate).performClick();
        assertTrue(AppHost.await(() -> "comment".equals(formOf("/teacher.comment.check.php", "type"))));
        Intent evaluate = null;
        // This polls up to 100 times, settling 50 ms each time, until the evaluation screen has
        // been started. started returns null until then, which keeps the loop going.
        for (int i = 0; i < 100 && evaluate == null; i++) {
            AppHost.settle(50);
            evaluate = started(EvaluateTutorActivity.class);
        }
        // The evaluation intent carries the tutor's uid and name from the page reply.
        assertEquals("11", evaluate.getStringExtra("UID"));
        assertEquals("王老师", evaluate.getStringExtra("tutor_name"));
    }

    /** The tutor, on their own page, picks a new avatar. */
    private void changeOwnAvatar() throws Exception {
        // Setting the stored uid to 11 makes the viewer the owner of the launched page, which is
        // what enables the avatar change.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "11");
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A real 40 by 30 PNG is written to the cache dir so the selected path points to a
        // readable file for the upload.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        backend.reply("/teacher.page.php", ok(TUTOR));
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TutorDetailActivity.class).putExtra("UID", "11"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "开课通知")));
        a.findViewById(R.id.ivAvatar).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Picking the first dialog item starts the picker for a result, and its intent is fed back
        // below with a selected_list of one image.
        Intent pick = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        java.util.ArrayList<com.sylerex.jlibrary.photo.select.ImageItem> chosen = new java.util.ArrayList<>();
        chosen.add(new com.sylerex.jlibrary.photo.select.ImageItem(picture.getPath()));
        org.robolectric.Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_list", chosen));
    }

    @Test
    public void aFailedAvatarUploadEndsTheWaitAndSendsNoAvatar() throws Exception {
        // The upload reply's code is sent as a string here.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":\"1\",\"msg\":\"上传失败\",\"data\":null}");
        changeOwnAvatar();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("图片上传失败，请重试")));
        // After the upload fails, the progress dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppHost.settle(200);
        // The 200 ms settle gives any stray avatar update time to be recorded before checking that
        // none was sent.
        assertNull(backend.last("/update.avatar.php"));
    }

    @Test
    public void aRefusedAvatarChangeKeepsTheOldAvatar() throws Exception {
        backend.reply("/upload/appfiles.v1.php", "{\"code\":\"0\",\"msg\":\"\",\"data\":[\"http://img.invalid/me.png\"]}");
        backend.reply("/update.avatar.php", "{\"code\":1,\"msg\":\"修改失败\",\"data\":null}");
        changeOwnAvatar();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("修改失败")));
        // The first URL in the upload reply's data is posted as the url field.
        assertEquals("http://img.invalid/me.png", backend.last("/update.avatar.php").form.get("url"));
        // After the refused update, the locally stored avatar must not be the new URL.
        assertFalse("http://img.invalid/me.png".equals(common.utils.Utils.getLocalAvatar(RuntimeEnvironment.getApplication())));
    }

    private String formOf(String path, String field) {
        BackendServer.Recorded r = backend.last(path);
        // This returns null until a request on the path has been recorded, so await predicates can
        // call it before the first request without throwing.
        return r == null ? null : r.form.get(field);
    }
}
