/*
 * Robolectric tests drive the class-management screens against a local BackendServer, which
 * answers fixed JSON per path and records each request's form fields. setUp starts the server with
 * replies from a stub directory and stores login uid "11" and a sid. Each test adds its own
 * per-path replies and launches a screen with String extras. It then waits for text to appear and
 * checks the recorded form fields and the intents that taps start. tearDown cancels pending
 * requests before stopping the server. The shows, open, tapFirstRow and findList helpers are
 * shared by all the tests.
 */
package module.classManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.classManage.activity.ClassDetailActivity;
import module.classManage.activity.ClassFansActivity;
import module.classManage.activity.ClassLessonListAvtivity;
import module.classManage.activity.LearnManageActivity;
import module.classManage.activity.MyClassActivity;
import module.classManage.activity.MyFavouriteClassActivity;
import module.classManage.activity.MyLessonActivity;
import module.classManage.activity.MyTeacherActivity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.tutor.activity.TutorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Classes: class detail, fans, lessons of a class, my classes, favourite classes, my lessons, my teachers. */
@RunWith(RobolectricTestRunner.class)
public class ClassManageTest {

    /**
     * Course-list reply with one course, id 5 and status 2, shared by the lessons-of-a-class and
     * my-lessons tests.
     */
    static final String COURSES = "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"5\",\"title\":\"朋友圈文案课\",\"student\":\"12\",\"status\":\"2\"}]}";
    /**
     * Success reply with an empty data array, used wherever a screen must fall back to its empty
     * view.
     */
    static final String EMPTY = "{\"code\":0,\"msg\":\"\",\"data\":[]}";

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Default replies come from the stub directory, and reply() calls in each test set the
        // answer for single paths. A later reply() for the same path replaces the earlier one,
        // which the failed-detail case relies on.
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        // The stored uid "11" is what makes detail("11", …) read as the viewer's own class in the
        // owner tests.
        SharedPreferencesUtils.setParam(app, "login_info", "uid", "11");
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s11");
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops, so no reply or failure from one
        // test is delivered while the next one runs.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Polls through AppHost.await: each try moves the clock on 20 ms so posted layout work runs,
     * then looks for the text on the screen.
     */
    private static boolean shows(Activity screen, String text) {
        // rows are laid out on the next frame
        return AppHost.await(() -> {
            AppHost.advance(20);
            return AppHost.shows(screen, text);
        });
    }

    /**
     * Extras come as key, value pairs in order, each put as a String extra. For example, open(X,
     * "classId", "3") adds one extra, and an odd count throws ArrayIndexOutOfBoundsException on
     * the missing value.
     */
    private Activity open(Class<?> screen, String... extras) {
        Intent intent = new Intent(app, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppHost.launch(intent);
    }

    /** Taps the first row of the first list in a view tree, as a finger on it would. */
    private static Intent tapFirstRow(View root) {
        AbsListView list = findList(root);
        // Header rows come first in a ListView, so the first data row sits at the position equal
        // to the header count; one header puts it at position 1. Other list kinds count as having
        // none. If no visible list is found, the click below throws NullPointerException.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        AppHost.allStarted();
        // getChildAt uses the same index, which matches the adapter position only while the list
        // is scrolled to its top.
        list.performItemClick(list.getChildAt(headers), headers, 0);
        return AppHost.nextStarted();
    }

    private static AbsListView findList(View v) {
        // Depth-first with children in order, so the first list that is itself visible wins. Only
        // the list's own visibility is checked, so a list inside a hidden parent can still be
        // returned.
        if (v instanceof AbsListView && v.getVisibility() == View.VISIBLE) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a class-detail reply in which owner is the creator's uid, compared against the stored
     * login uid, and follow is the is_follow flag. The follow count is always 12 and the one
     * course has id 5.
     */
    private static String detail(String owner, String follow) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"" + owner + "\",\"name\":\"微商班\",\"classintro\":\"从零学微商\","
                + "\"follows\":\"12\",\"is_follow\":\"" + follow + "\",\"list\":[{\"id\":\"5\",\"title\":\"朋友圈文案课\",\"status\":\"2\"}]}}";
    }

    @Test
    public void classDetailShowsTheClassAndFollowsIt() {
        backend.reply("/class.detail.php", detail("20", "0"))
                .reply("/class.follow.php", "{\"code\":0,\"msg\":\"关注成功\",\"data\":null}");
        // The classId extra reaches the request as the classid form field, checked below.
        Activity screen = open(ClassDetailActivity.class, "classId", "3");
        assertTrue(shows(screen, "微商班"));
        assertTrue(shows(screen, "朋友圈文案课"));
        assertTrue(AppHost.shows(screen, "12人已关注"));
        assertEquals("3", backend.last("/class.detail.php").form.get("classid"));
        // Creator uid 20 differs from the stored uid 11, so the build-class button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tvBuildClass).getVisibility());

        screen.findViewById(R.id.tvTakeAttention).performClick();
        // After the follow call succeeds, the count shown goes from 12 to 13, and the request
        // carries the class id as cid.
        assertTrue(shows(screen, "13人已关注"));
        assertEquals("3", backend.last("/class.follow.php").form.get("cid"));

        screen.findViewById(R.id.tvFansCount).performClick();
        // Tapping the fans count starts the fans screen with the same classId.
        Intent fans = AppHost.nextStarted();
        assertEquals(ClassFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("3", fans.getStringExtra("classId"));
        // The first course row starts a screen with cid 5, the id from the detail reply.
        Intent course = tapFirstRow(screen.findViewById(R.id.content));
        assertEquals("5", course.getStringExtra("cid"));
    }

    @Test
    public void classDetailOfTheOwnerAndAFailedReply() {
        // Owner uid 11 matches the login uid, so the build-class button shows and the follow
        // button is hidden.
        backend.reply("/class.detail.php", detail("11", "0"));
        Activity own = open(ClassDetailActivity.class, "classId", "3");
        assertTrue(shows(own, "微商班"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.tvBuildClass).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tvTakeAttention).getVisibility());

        // A non-zero code makes the screen finish and toast the reply's msg.
        backend.reply("/class.detail.php", "{\"code\":1,\"msg\":\"班级不存在\",\"data\":null}");
        Activity gone = open(ClassDetailActivity.class, "classId", "4");
        assertTrue(AppHost.await(gone::isFinishing));
        assertEquals("班级不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerChangesTheBackgroundThroughThePhotoSelector() throws Exception {
        File picture = new File(app.getCacheDir(), "bg.png");
        // A real 40 by 30 PNG in the cache dir gives the upload a file to read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        // Three replies cover the chain: the detail, the upload returning one URL in data, and the
        // edit that saves it.
        backend.reply("/class.detail.php", detail("11", "0"))
                .reply("/upload/appfiles.v1.php", "{\"code\":\"0\",\"msg\":\"\",\"data\":[\"http://img.invalid/bg.png\"]}")
                .reply("/class.add.edit.php?m=editclass", "{\"code\":0,\"msg\":\"修改成功\",\"data\":null}");
        Activity own = open(ClassDetailActivity.class, "classId", "3");
        assertTrue(shows(own, "微商班"));
        own.findViewById(R.id.ivbg).performClick();
        android.app.AlertDialog menu = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The background tap opens a menu dialog, and clicking its item 0 starts the photo
        // selector for a result.
        menu.getListView().performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = org.robolectric.Shadows.shadowOf(own).getNextStartedActivityForResult();
        assertEquals("com.sylerex.jlibrary.photo.select.PhotoSelectorActivity", pick.intent.getComponent().getClassName());

        java.util.ArrayList<com.sylerex.jlibrary.photo.select.ImageItem> chosen = new java.util.ArrayList<>();
        chosen.add(new com.sylerex.jlibrary.photo.select.ImageItem(picture.getPath()));
        Intent result = new Intent();
        result.putExtra("selected_list", chosen);
        // Delivering RESULT_OK with one chosen image under selected_list starts the upload. The
        // returned URL is then sent to the edit call as bgimg, and the edit reply's msg is
        // toasted.
        org.robolectric.Shadows.shadowOf(own).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertTrue(AppHost.await(() -> backend.last("/class.add.edit.php?m=editclass") != null));
        assertEquals("http://img.invalid/bg.png", backend.last("/class.add.edit.php?m=editclass").form.get("bgimg"));
        // The upload's files field must contain an ext key.
        assertTrue(backend.last("/upload/appfiles.v1.php").form.get("files").contains("\"ext\""));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("修改成功")));
    }

    @Test
    public void classFansOpenTheirPages() {
        backend.reply("/class.follows.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"20\",\"nick_name\":\"王老师\",\"is_teacher\":\"1\"}]}");
        Activity screen = open(ClassFansActivity.class, "classId", "3");
        assertTrue(shows(screen, "王老师"));
        // The first fans page is requested as p=1, and tapping a fan opens the tutor detail with
        // the fan's uid as UID.
        assertEquals("1", backend.last("/class.follows.php").form.get("p"));
        Intent tutor = tapFirstRow(screen.findViewById(R.id.content));
        assertEquals(TutorDetailActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("20", tutor.getStringExtra("UID"));
    }

    @Test
    public void lessonsOfAClassOpenACourse() {
        backend.reply("/course.list.php", COURSES);
        // c_id becomes classid, with type class, in the course-list request, and c_name is shown
        // on the screen.
        Activity screen = open(ClassLessonListAvtivity.class, "c_id", "3", "c_name", "微商班");
        assertTrue(shows(screen, "朋友圈文案课"));
        assertTrue(AppHost.shows(screen, "微商班"));
        BackendServer.Recorded sent = backend.last("/course.list.php");
        assertEquals("class", sent.form.get("type"));
        assertEquals("3", sent.form.get("classid"));
        Intent course = tapFirstRow(screen.findViewById(R.id.content));
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void myClassesOpenTheClass() {
        // A class row shows its name and, for a course with status 1, that course's title behind a
        // label. The list is requested with type student.
        backend.reply("/class.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"classid\":\"3\",\"name\":\"微商班\",\"course\":{\"title\":\"朋友圈文案课\",\"status\":\"1\"}}]}");
        Activity screen = open(MyClassActivity.class);
        assertTrue(shows(screen, "微商班"));
        assertTrue(AppHost.shows(screen, "上课中：朋友圈文案课"));
        assertEquals("student", backend.last("/class.list.php").form.get("type"));
        Intent detail = tapFirstRow(screen.findViewById(R.id.content));
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("classId"));
    }

    @Test
    public void myClassesWithoutNetworkWaitForIt() throws Exception {
        // The active network is saved, then cleared, and the server is stopped, so the load fails
        // and the no-network panel shows. Tapping that panel then gives a toast.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        backend.stop();
        Activity screen = open(MyClassActivity.class);
        assertTrue(AppHost.await(() -> screen.findViewById(R.id.lly_no_network).getVisibility() == View.VISIBLE));
        // the panel answers taps once the failed load has set it up
        assertTrue(AppHost.await(() -> {
            screen.findViewById(R.id.lly_no_network).performClick();
            return "请先链接网络".equals(ShadowToast.getTextOfLatestToast());
        }));

        // The network is restored and a fresh server is assigned to the field, so tearDown stops
        // this one. A tap on the panel then reloads, and the empty reply brings up the no-data
        // view.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        backend = new BackendServer().reply("/class.list.php", EMPTY).start();
        screen.findViewById(R.id.lly_no_network).performClick();
        assertTrue(AppHost.await(() -> screen.findViewById(R.id.lly_no_data).getVisibility() == View.VISIBLE));
        assertTrue(AppHost.shows(screen, "立即去报班听课"));
    }

    @Test
    public void favouriteClassesFromMyPage() {
        // An empty follows string shows as 0 followers.
        backend.reply("/class.my.follows.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"微商班\",\"follows\":\"\"}]}");
        Activity screen = open(MyFavouriteClassActivity.class, "type", "favourite");
        assertTrue(shows(screen, "微商班"));
        assertTrue(AppHost.shows(screen, "0人已关注"));
        Intent detail = tapFirstRow(screen.findViewById(R.id.content));
        assertEquals("3", detail.getStringExtra("classId"));
        // The first favourites page goes out as p=1.
        assertEquals("1", backend.last("/class.my.follows.php").form.get("p"));

        // with a full page, pulling up asks for the next one
        StringBuilder five = new StringBuilder();
        // Five rows make a full page: ids 1 to 5 named 班1 to 班5, each like {"id":"1","name":"班1"},
        // joined by commas.
        for (int i = 1; i <= 5; i++) {
            five.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"班").append(i).append("\"}");
        }
        backend.reply("/class.my.follows.php", "{\"code\":0,\"msg\":\"\",\"data\":[" + five + "]}");
        Activity full = open(MyFavouriteClassActivity.class, "type", "favourite");
        assertTrue(shows(full, "班1"));
        // Pulling the list with the teach tests' helper makes the screen request page 2, which the
        // await checks.
        module.teach.TeachTest.pull(full.findViewById(R.id.listView), false);
        assertTrue(AppHost.await(() -> "2".equals(backend.last("/class.my.follows.php").form.get("p"))));
        // a change made on a class's page reloads the list from its first page
        tapFirstRow(full.findViewById(R.id.content));
        // The tap starts the class page for a result. Returning RESULT_OK with no data to that
        // intent makes the list request p=1 again.
        org.robolectric.Shadows.shadowOf(full).receiveResult(
                org.robolectric.Shadows.shadowOf(full).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(AppHost.await(() -> "1".equals(backend.last("/class.my.follows.php").form.get("p"))));

        // recently visited classes come from another list
        backend.reply("/class.my.resent.view.php", EMPTY);
        // Type recently shows its own heading and fetches from the recently-viewed path instead.
        Activity recent = open(MyFavouriteClassActivity.class, "type", "recently");
        assertTrue(shows(recent, "最近听过课的班级"));
        assertTrue(AppHost.await(() -> backend.last("/class.my.resent.view.php") != null));
    }

    @Test
    public void myLessonsInTwoTabs() {
        backend.reply("/course.list.php", COURSES);
        Activity screen = open(MyLessonActivity.class);
        assertTrue(shows(screen, "朋友圈文案课"));
        assertTrue(AppHost.shows(screen, "已录制"));
        java.util.Set<String> types = new java.util.HashSet<>();
        // each tab asks for its own list; the second may still be on its way
        assertTrue(AppHost.await(() -> {
            // Each try rescans every recorded request. The HashSet keeps course_type values
            // without duplicates, and the wait ends once downed has appeared.
            for (BackendServer.Recorded r : backend.requests()) {
                if (r.path.equals("/course.list.php")) {
                    types.add(r.form.get("course_type"));
                }
            }
            return types.contains("downed");
        }));
        // The all tab's request is checked from the same collected set.
        assertTrue(types.contains("all"));
    }

    @Test
    public void myTeachersAndTheEmptyLists() {
        backend.reply("/my.teacher.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"20\",\"name\":\"王老师\",\"course\":\"3\"}]}");
        Activity screen = open(MyTeacherActivity.class);
        assertTrue(shows(screen, "王老师"));
        // A teacher row shows the course count behind a label, and tapping it starts a screen with
        // the teacher's uid as UID.
        assertTrue(AppHost.shows(screen, "课程 3"));
        assertEquals("20", tapFirstRow(screen.findViewById(R.id.content)).getStringExtra("UID"));

        // no teachers yet: the empty view leads to the tutor list; no lessons: to the course list
        backend.reply("/my.teacher.php", EMPTY).reply("/course.list.php", EMPTY).reply("/class.list.php", EMPTY);
        // Position 0 opens the learning screen on its first tab. With every list empty, the
        // no-data text shows, and a tap on that panel starts the course list.
        Activity learn = open(LearnManageActivity.class, "position", "0");
        assertTrue(shows(learn, "立即去找好课程"));
        assertTrue(AppHost.shows(learn, "我的导师"));
        AppHost.allStarted();
        learn.findViewById(R.id.lly_no_data).performClick();
        assertEquals(CourseListActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
