/*
 * Drives the teaching screens against a local BackendServer, opening each with the extras its
 * caller would pass. It checks request fields, shown text and the intents each screen starts.
 * setUp stores a login whose user id, 9, is the id the class list request must carry. Screens that
 * have a sequence of steps or a dialog are walked through one step at a time. The public static
 * helpers (ok, open, extras, find, shown, tapRow, started, pull) are also used from other test
 * classes; SpreadTest uses pull. find and shown only look inside visible branches, so hidden tabs
 * and dialogs do not match.
 */
package module.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.biz.Login_sp;
import module.teach.activity.*;
import module.teach.bean.ClassBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teaching: classes, courses, members, students and groups, each screen opened as its caller opens it. */
@RunWith(RobolectricTestRunner.class)
public class TeachTest {

    /**
     * Shared by several tests; row 0 is uid 21, and row 1 is uid 22 with is_teacher 1.
     */
    static final String STUDENTS = "[{\"uid\":\"21\",\"name\":\"张三\",\"is_teacher\":\"0\"},"
            + "{\"uid\":\"22\",\"name\":\"李四\",\"is_teacher\":\"1\"}]";

    BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s1");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "9");
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Unlike SpreadTest.reply, this does no quote swapping, so data must already be valid JSON.
     */
    public static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /**
     * Only starts the screen; it does not call AppHost.allStarted first as SpreadTest.open does.
     */
    public static Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppHost.launch(intent);
    }

    /**
     * Stores only strings; a null value is stored as a null string, which is how level is passed
     * as null when creating a class.
     */
    public static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Clicks the first shown view with this text. */
    public static void click(View root, String text) {
        // Fails with the text when no visible view shows it exactly.
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        AppHost.settle(50);
    }

    /**
     * Searches depth first in child order, matching the whole text exactly. A view that is GONE or
     * INVISIBLE is skipped together with its descendants.
     */
    public static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Finds the list by id among visible views only, so the list on the current tab is used. It
     * works with a plain ListView or with a PullToRefreshListView's inner list. Header views shift
     * the position; for example, row 0 under one header clicks position 1, using a row view built
     * fresh by the adapter and that position's item id.
     */
    public static void tapRow(Activity a, int listId, int row) {
        View v = shown(a.getWindow().getDecorView(), listId);
        ListView list = v instanceof ListView ? (ListView) v
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
        int p = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getItemIdAtPosition(p));
        AppHost.settle(50);
    }

    /** The shown view with this id (several tabs may hold one each). */
    public static View shown(View v, int id) {
        // Several tabs may each hold a view with the same id, so invisible branches are skipped
        // and the first visible match in child order wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = shown(g.getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static Intent started(Class<?> screen) {
        // Scans the started intents in order and returns the first whose component class matches,
        // or null if none does. Intents without a component are passed over.
        for (Intent i : AppHost.allStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void teacherClassesListsMyClassesAndOpensCreateClass() {
        // isexist and the single class come back in the list reply.
        backend.reply("/class.list.php", ok("{\"isexist\":\"1\",\"list\":[{\"classid\":\"7\",\"name\":\"微商一班\",\"classintro\":\"入门\"}]}"));
        Bundle b = new Bundle();
        // The key is spelled postion here, as the screen reads it.
        b.putInt("postion", 1);
        Activity a = open(TeacherClassesActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "微商一班")));
        assertEquals("teacher", backend.last("/class.list.php").form.get("type"));
        // The id sent is the user id stored in setUp.
        assertEquals("9", backend.last("/class.list.php").form.get("id"));
        a.findViewById(R.id.creatclass_btn).performClick();
        // Creating a class passes an empty classId; creating a course passes the listed class's
        // id, 7.
        assertEquals("", started(CreateClassAndEditActivity.class).getStringExtra("classId"));
        a.findViewById(R.id.creat_course_btn).performClick();
        assertEquals("7", started(CreateCourseActivity.class).getStringExtra("classId"));
    }

    @Test
    public void classManageShowsTheClassAndReloadsItAfterAnEdit() {
        ClassBean c = new ClassBean();
        c.setClassid("7");
        c.setName("微商一班");
        // The student count 30 is shown as 30人.
        c.setstudent("30");
        Bundle b = new Bundle();
        b.putSerializable("classBean", c);
        Activity a = open(ClassManageActivity.class, b);
        assertTrue(AppHost.shows(a, "30人"));
        a.findViewById(R.id.llyClassName).performClick();
        Intent edit = AppHost.nextStarted();
        // Editing the name opens the editor with editType 1 and the current name.
        assertEquals(1, edit.getIntExtra("editType", -1));
        assertEquals("微商一班", edit.getStringExtra("editText"));

        // The reload reply is queued before the bus event, which makes the screen request the
        // class again with gettype simple.
        backend.reply("/class.detail.php", ok("{\"classid\":\"7\",\"name\":\"微商二班\",\"student\":\"31\"}"));
        module.hwsotto.EventEditData changed = new module.hwsotto.EventEditData();
        changed.setHaveUpdate(true);
        module.hwsotto.BusProvider.getInstance().post(changed);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "微商二班")));
        assertEquals("simple", backend.last("/class.detail.php").form.get("gettype"));
    }

    @Test
    public void classMembersListsTheMembersAndOpensTheirSearch() {
        backend.reply("/class.numbers.list.php", ok("[{\"sid\":\"1\",\"uid\":\"21\",\"nick_name\":\"小王\",\"activestr\":\"刚刚\"}]"));
        Activity a = open(ClassMembersActivity.class, extras("classId", "7"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "小王")));
        assertEquals("7", backend.last("/class.numbers.list.php").form.get("classid"));
        // The search button passes the class id on to the member search.
        a.findViewById(R.id.top_title_search).performClick();
        assertEquals("7", started(SearchClassMembersActivity.class).getStringExtra("classId"));
    }

    @Test
    public void searchClassMembersSendsTheKeyword() {
        backend.reply("/class.numbers.list.php", ok("[{\"sid\":\"1\",\"uid\":\"21\",\"nick_name\":\"小王\"}]"));
        Activity a = open(SearchClassMembersActivity.class, extras("classId", "7", "sortBy", "desc"));
        ((EditText) a.findViewById(R.id.sc_query)).setText("王");
        a.findViewById(R.id.sc_cancel).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "小王")));
        assertEquals("王", backend.last("/class.numbers.list.php").form.get("kw"));
        // The sortBy extra is sent as the sort field, and the typed keyword as kw.
        assertEquals("desc", backend.last("/class.numbers.list.php").form.get("sort"));
    }

    @Test
    public void myStudentsListsStudentsAndOpensATutorsPage() {
        backend.reply("/my.student.php", ok(STUDENTS));
        Bundle b = new Bundle();
        // postion 2, spelled as the screen reads it.
        b.putInt("postion", 2);
        Activity a = open(MyStudentActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "李四")));
        // Row 1 is uid 22, which is passed on as UID to the tutor page.
        tapRow(a, R.id.listView, 1);
        assertEquals("22", started(module.tutor.activity.TutorDetailActivity.class).getStringExtra("UID"));
    }

    @Test
    public void teacherStudentsAreSortedByPinyin() {
        // This screen reads the students from a students field rather than from a bare array.
        backend.reply("/my.student.php", ok("{\"students\":" + STUDENTS + "}"));
        Activity a = open(TeacherStudentActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "张三")));
        List<String> t = new ArrayList<>();
        AppHost.texts(a.getWindow().getDecorView(), t);
        // by pinyin, descending as the query asks: ZHANG SAN before LI SI (by code point it would be the reverse)
        assertTrue(t.indexOf("张三") < t.indexOf("李四"));
    }

    @Test
    public void myGroupsListsGroupsAndOpensTheirMembers() {
        backend.reply("/my.student.qun.php", ok("[{\"id\":\"3\",\"name\":\"老学员\",\"count\":\"2\"}]"));
        Activity a = open(MyGroupActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "老学员")));
        // Tapping the group row passes its id as groupId.
        tapRow(a, R.id.listView, 0);
        Intent members = started(GroupMemberActivity.class);
        assertEquals("3", members.getStringExtra("groupId"));

        // The members screen sends the group id as gid, and the reply carries the group name with
        // its list.
        backend.reply("/my.student.qun.list.php", ok("{\"gname\":\"老学员\",\"lists\":" + STUDENTS + "}"));
        Activity m = AppHost.launch(members);
        assertTrue(AppHost.await(() -> AppHost.shows(m, "张三")));
        assertEquals("3", backend.last("/my.student.qun.list.php").form.get("gid"));
        m.findViewById(R.id.top_title_btn2).performClick();
        // The edit button passes the group's name from the members reply.
        assertEquals("老学员", started(CreateAndEditGroupActivity.class).getStringExtra("groupName"));
    }

    /** Picks a picture and crops it the way the screen asks: selector result, then uCrop's output. */
    static void pickAndCrop(Activity a, View picker) throws Exception {
        // A temporary picture file stands for the pick; the three bytes only make it non-empty.
        java.io.File img = java.io.File.createTempFile("cover", ".png");
        java.nio.file.Files.write(img.toPath(), new byte[] {1, 2, 3});
        picker.performClick();
        // The picker click starts the selector; its intent is captured so the result can be
        // matched to it.
        Intent select = AppHost.nextStarted();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(img.getPath());
        // receiveResult answers the exact intent the activity started, so the screen gets the
        // result under its own request code.
        org.robolectric.Shadows.shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The selector result makes the screen start the cropper; the crop result points its
        // output back at the same file.
        Intent crop = AppHost.nextStarted();
        org.robolectric.Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(img)));
        AppHost.settle(50);
    }

    @Test
    public void createClassUploadsTheCoverSavesTheClassAndOffersANewCourse() throws Exception {
        backend.reply("/upload/appfiles.v1.php", ok("[\"http://img.invalid/c.png\"]"));
        // The reply is keyed with the m query, while the recorded request is later looked up by
        // the bare path.
        backend.reply("/class.add.edit.php?m=addclass", ok("{\"classid\":\"8\"}"));
        Activity a = open(CreateClassAndEditActivity.class, extras("classId", "", "level", null));
        ((EditText) a.findViewById(R.id.edt_class_name)).setText("微商二班");
        ((EditText) a.findViewById(R.id.edt_class_desrc)).setText("进阶");
        pickAndCrop(a, a.findViewById(R.id.add_tumb_ll));
        a.findViewById(R.id.save_edit_btn).performClick();
        // Saving asks for confirmation first; the request goes out only after 确定.
        click(dialog(), "确定");
        // After the save, a second dialog offers to open a new course.
        assertTrue(AppHost.await(() -> find(dialog(), "去开设新课") != null));
        BackendServer.Recorded sent = backend.last("/class.add.edit.php");
        assertEquals("微商二班", sent.form.get("classname"));
        // The class is saved with the url returned by the cover upload.
        assertEquals("http://img.invalid/c.png", sent.form.get("img"));
        click(dialog(), "去开设新课");
        // The new course is for the class id from the save reply, 8, and the create screen
        // finishes.
        assertEquals("8", started(CreateCourseActivity.class).getStringExtra("classId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClassWithoutANameIsNotSent() {
        Activity a = open(CreateClassAndEditActivity.class, extras("classId", ""));
        ((EditText) a.findViewById(R.id.edt_class_desrc)).setText("进阶");
        a.findViewById(R.id.save_edit_btn).performClick();
        // The empty-name check runs before any upload; no upload request is recorded.
        assertEquals("班级名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/upload/appfiles.v1.php"));
    }

    @Test
    public void createCourseChecksTheStartTimeThenOpensStepTwo() throws Exception {
        backend.reply("/course.get.category.php", ok("[{\"id\":\"4\",\"name\":\"营销\"}]"));
        backend.reply("/course.add.edit.php?m=check_start_time", ok("null"));
        Activity a = open(CreateCourseActivity.class, extras("classId", "7"));
        // The category list must be loaded before the chooser dialog can show its entries, hence
        // the wait and the settle.
        AppHost.await(() -> backend.last("/course.get.category.php") != null);
        AppHost.settle(200);
        pickAndCrop(a, a.findViewById(R.id.add_tumb_ll));
        ((EditText) a.findViewById(R.id.edt_course_name)).setText("朋友圈文案");
        ((EditText) a.findViewById(R.id.edt_course_desrc)).setText("写好一条朋友圈");
        a.findViewById(R.id.top_title_btn2).performClick();
        // Name, description and cover are set, but without a start time the step is refused with a
        // toast.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.start_time_btn).performClick();
        // Confirms the date picker as it opens, then the category chooser, which selects the only
        // category, 4.
        click(dialog(), "确定");
        a.findViewById(R.id.catary_btn).performClick();
        click(dialog(), "确定");
        assertTrue(AppHost.shows(a, "营销"));
        a.findViewById(R.id.top_title_btn2).performClick();
        // Step two starts only after the start-time check reply is handled, so this polls up to
        // 100 rounds of settle(50).
        Intent step2 = null;
        for (int i = 0; i < 100 && step2 == null; i++) {
            AppHost.settle(50);
            step2 = started(CreateCourseStep2Activity.class);
        }
        assertEquals("7", step2.getStringExtra("classid"));
        assertEquals("4", step2.getStringExtra("category"));
        assertEquals("朋友圈文案", step2.getStringExtra("title"));
        String seconds = backend.last("/course.add.edit.php?m=check_start_time").form.get("starttime");
        // The start time sent for checking is passed on unchanged to step two. Its 10 characters
        // match a count of seconds: a 13-character value would be milliseconds.
        assertEquals(seconds, step2.getStringExtra("starttime"));
        assertEquals(10, seconds.length());
    }

    @Test
    public void createCourseStepTwoUploadsTheCoverAndSendsAPaidCourse() throws Exception {
        java.io.File img = java.io.File.createTempFile("cover", ".png");
        backend.reply("/upload/appfiles.v1.php", ok("[\"http://img.invalid/k.png\"]"));
        backend.reply("/course.add.edit.php?m=addcourse", ok("{\"courseid\":\"12\"}"));
        Activity a = open(CreateCourseStep2Activity.class, extras("title", "朋友圈文案", "intro", "写好一条朋友圈",
                "classid", "7", "starttime", "1700000000", "category", "4", "thumb", img.getPath()));
        ((android.widget.RadioButton) a.findViewById(R.id.rbEncryption)).setChecked(true);
        a.findViewById(R.id.top_title_btn2).performClick();
        // Choosing the password-protected option without a password gives this exact toast, spaces
        // included.
        assertEquals("  加密   请设置密码", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) a.findViewById(R.id.rbCharge)).setChecked(true);
        a.findViewById(R.id.top_title_btn2).performClick();
        // Choosing the charged option and saving uploads the cover, then sends the course; the
        // invite dialog follows success.
        assertTrue(AppHost.await(() -> find(dialog(), "立即邀请好友") != null));
        BackendServer.Recorded sent = backend.last("/course.add.edit.php?m=addcourse");
        assertEquals("1", sent.form.get("type"));
        // The charged course is sent as type 1 with price 1, the thumb url from the upload, and
        // the starttime extra as given.
        assertEquals("1", sent.form.get("price"));
        assertEquals("http://img.invalid/k.png", sent.form.get("thumb"));
        assertEquals("1700000000", sent.form.get("starttime"));
    }

    @Test
    public void courseEditShowsThePriceAndReloadsAfterAnEdit() {
        Bundle b = new Bundle();
        b.putSerializable("courseEntity", new com.google.gson.Gson().fromJson(
                "{\"id\":\"12\",\"title\":\"朋友圈文案\",\"type\":\"1\",\"price\":\"20\"}", module.lesson.entity.CourseEntity.class));
        Activity a = open(CourseEditActivity.class, b);
        // The course's price, 20, is shown.
        assertTrue(AppHost.shows(a, "20"));
        a.findViewById(R.id.llyCoursePrice).performClick();
        Intent edit = AppHost.nextStarted();
        // Editing the price opens the editor with editType 7 and the course id.
        assertEquals(7, edit.getIntExtra("editType", -1));
        assertEquals("12", edit.getStringExtra("courseId"));

        // After the bus event, the screen reloads the course by cid and shows the reply's
        // password, 8888.
        backend.reply("/course.detail.php", ok("{\"course\":{\"id\":\"12\",\"title\":\"朋友圈文案\",\"type\":\"2\",\"password\":\"8888\"}}"));
        module.hwsotto.EventEditData changed = new module.hwsotto.EventEditData();
        changed.setHaveUpdate(true);
        module.hwsotto.BusProvider.getInstance().post(changed);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "8888")));
        assertEquals("12", backend.last("/course.detail.php").form.get("cid"));
    }

    @Test
    public void lessonManageShowsCourseTabsAndOpensACourse() {
        backend.reply("/course.list.php", ok("[{\"id\":\"12\",\"title\":\"朋友圈文案\",\"status\":\"1\"}]"));
        Activity a = open(LessonManageActivity.class, null);
        // The tab labels show at once; the course row appears after the list loads.
        assertTrue(AppHost.shows(a, "已录制"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "朋友圈文案")));
        // Reads the earliest /course.list.php request rather than the latest.
        assertEquals("all", backend.requests().stream().filter(r -> r.path.equals("/course.list.php"))
                .findFirst().get().form.get("course_type"));
        tapRow(a, R.id.mangerclasslistview, 0);
        // Tapping the row passes the course id as cid.
        assertEquals("12", started(module.lesson.activity.CourseDetailActivity.class).getStringExtra("cid"));
    }

    @Test
    public void teachingHubOpensOnTheGivenTab() {
        backend.reply("/my.student.php", ok(STUDENTS));
        Bundle b = new Bundle();
        b.putInt("postion", 2);
        Activity a = open(ManagerClassActivity.class, b);
        assertTrue(AppHost.shows(a, "教学管理"));
        // The postion extra selects the ViewPager page, item 2, and that page loads the students.
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(AppHost.await(() -> AppHost.shows(a, "张三")));
    }

    @Test
    public void searchMyStudentsSendsTheKeyword() {
        backend.reply("/my.student.php", ok("[{\"uid\":\"21\",\"name\":\"张三\"}]"));
        Activity a = open(SearchMyStudentActivity.class, null);
        ((EditText) a.findViewById(R.id.sc_query)).setText("张");
        a.findViewById(R.id.sc_cancel).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "张三")));
        // The typed keyword is sent as kw.
        assertEquals("张", backend.last("/my.student.php").form.get("kw"));
    }

    @Test
    public void createGroupSelectsStudentsThenSavesThem() {
        // GroupHelper is a shared instance reached through getInstance, so its selections are
        // emptied before the test.
        module.teach.common.GroupHelper.getInstance().getSelectedStudents().clear();
        module.teach.common.GroupHelper.getInstance().getOriginStudents().clear();
        // Opening with no groupId starts the student selector at once.
        Activity g = open(CreateAndEditGroupActivity.class, null);
        Intent select = started(SelectStudentActivity.class);
        assertNotNull(select);

        backend.reply("/my.student.php", ok(STUDENTS));
        Activity s = AppHost.launch(select);
        assertTrue(AppHost.await(() -> AppHost.shows(s, "李四")));
        // Tapping rows 0 and 1 selects both students; confirming returns RESULT_OK.
        tapRow(s, R.id.listView, 0);
        tapRow(s, R.id.listView, 1);
        s.findViewById(R.id.top_title_btn2).performClick();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(s).getResultCode());

        backend.reply("/student.label.add.edit.php", ok("null"));
        g.findViewById(R.id.top_title_btn2).performClick();
        // Saving without a group name is refused with the resource string's toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) g.findViewById(R.id.etGroupName)).setText("新学员");
        g.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(() -> backend.last("/student.label.add.edit.php") != null));
        BackendServer.Recorded sent = backend.last("/student.label.add.edit.php");
        assertEquals("add", sent.form.get("type"));
        // The two selected students are joined as 21,22, and nothing is removed, so userdelstr is
        // empty.
        assertEquals("21,22", sent.form.get("useraddstr"));
        assertEquals("", sent.form.get("userdelstr"));
    }

    /** Drags a pull-to-refresh list down (refresh) or up (load more) past its bar. */
    public static void pull(View ptr, boolean down) {
        // Scrolls the list to its first or last row so the drag starts at the edge it pulls from.
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ptr).getRefreshableView();
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        AppHost.settle(100);
        long t = android.os.SystemClock.uptimeMillis();
        // down drags from y 100 to 1500 and up drags from 1500 to 100. The second point is a small
        // first move of 40, and the end point is repeated for the release.
        float[] ys = down ? new float[] {100, 140, 1500, 1500} : new float[] {1500, 1460, 100, 100};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Events are 10 apart in time at x 50 with no meta state, and each is recycled once
            // dispatched.
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, actions[i], 50, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
        AppHost.settle(50);
    }

    @Test
    public void classListPagesOnPullUpAndStartsAgainOnPullDown() {
        // Ten classes fill the first page; isexist, 11, is the total.
        StringBuilder ten = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            ten.append(i > 1 ? "," : "").append("{\"classid\":\"").append(i).append("\",\"name\":\"班").append(i).append("\"}");
        }
        // The page-1 reply.
        backend.reply("/class.list.php", ok("{\"isexist\":\"11\",\"list\":[" + ten + "]}"));
        Activity a = open(TeacherClassesActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "班1")));
        View list = a.findViewById(R.id.mangerclasslistview);
        // Page 2 holds one class, so 10 + 1 = 11 rows are expected.
        backend.reply("/class.list.php", ok("{\"isexist\":\"11\",\"list\":[{\"classid\":\"11\",\"name\":\"班11\"}]}"));
        pull(list, false);
        // Pulling up asks for page 2.
        assertTrue(AppHost.await(() -> "2".equals(backend.last("/class.list.php").form.get("p"))));
        AppHost.settle(300);
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
        assertEquals(11, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
        // a short page turns load-more off: only pull-down is left, and it asks for page 1 again
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START,
                ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getMode());
        pull(list, true);
        // Pulling down asks for page 1 again.
        assertTrue(AppHost.await(() -> "1".equals(backend.last("/class.list.php").form.get("p"))));
    }

    @Test
    public void listsShowTheErrorNoDataAndNoNetworkViews() {
        // A body that is not JSON makes the list show the data-error view.
        backend.reply("/class.numbers.list.php", "{broken");
        Activity a = open(ClassMembersActivity.class, extras("classId", "7"));
        assertTrue(AppHost.await(() -> a.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
        // tapping the error view loads again; an empty list shows the no-data view
        backend.reply("/class.numbers.list.php", ok("[]"));
        // Tapping the error view loads again; the queued empty list then shows the no-data view.
        a.findViewById(R.id.lly_data_anomalies).performClick();
        assertTrue(AppHost.await(() -> a.findViewById(R.id.lly_no_data).getVisibility() == View.VISIBLE));

        // With no active network, the groups screen shows the no-network view instead of
        // requesting.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity g = open(MyGroupActivity.class, null);
        assertTrue(AppHost.await(() -> g.findViewById(R.id.lly_no_network).getVisibility() == View.VISIBLE));
        // the panel answers taps once the failed load has set it up
        assertTrue(AppHost.await(() -> {
            // Taps the panel again on each poll until the toast appears.
            g.findViewById(R.id.lly_no_network).performClick();
            return ShadowToast.showedToast("请先链接网络");
        }));
    }

    @Test
    public void aStartTimeTheServerRefusesKeepsTheFirstStep() throws Exception {
        backend.reply("/course.get.category.php", ok("[{\"id\":\"4\",\"name\":\"营销\"}]"));
        // Code 1 with a message; the message is shown as a toast.
        backend.reply("/course.add.edit.php?m=check_start_time", "{\"code\":1,\"msg\":\"开始时间已过\",\"data\":null}");
        Activity a = open(CreateCourseActivity.class, extras("classId", "7"));
        AppHost.await(() -> backend.last("/course.get.category.php") != null);
        AppHost.settle(200);
        pickAndCrop(a, a.findViewById(R.id.add_tumb_ll));
        ((EditText) a.findViewById(R.id.edt_course_name)).setText("朋友圈文案");
        ((EditText) a.findViewById(R.id.edt_course_desrc)).setText("写好一条朋友圈");
        a.findViewById(R.id.start_time_btn).performClick();
        click(dialog(), "确定");
        a.findViewById(R.id.catary_btn).performClick();
        click(dialog(), "确定");
        a.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("开始时间已过")));
        // A refused start time leaves the screen on step one, and step two is never started.
        assertNull(started(CreateCourseStep2Activity.class));
    }

    @Test
    public void editingAGroupCanDeleteIt() {
        backend.reply("/my.student.qun.del.php", ok("null"));
        // With a groupId the screen opens in edit mode and does not start the student selector.
        Activity g = open(CreateAndEditGroupActivity.class, extras("groupId", "3", "groupName", "老学员"));
        assertTrue(AppHost.shows(g, "编辑群组"));
        assertNull(started(SelectStudentActivity.class));
        g.findViewById(R.id.btnDeleteGroup).performClick();
        click(dialog(), "确定");
        assertTrue(AppHost.await(() -> backend.last("/my.student.qun.del.php") != null));
        // Deleting after confirmation sends the group id as gid, and the screen finishes.
        assertEquals("3", backend.last("/my.student.qun.del.php").form.get("gid"));
        assertTrue(AppHost.await(g::isFinishing));
    }

    @Test
    public void aGroupSwipedAsideCanBeDeleted() {
        backend.reply("/my.student.qun.php", ok("[{\"id\":\"3\",\"name\":\"老学员\",\"count\":\"2\"}]"));
        backend.reply("/my.student.qun.del.php", ok("null"));
        Activity a = open(MyGroupActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "老学员")));
        ListView lv = a.findViewById(R.id.listView);
        // The first data row sits after the header views among the list's children.
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        // The drag runs along the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // x moves from 300 to 10, a leftward drag across the row; the last point is repeated for
        // the release.
        float[] xs = {300, 250, 10, 10};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
        // The row scrolls right, showing its delete button as a child of the row.
        assertTrue(row.getScrollX() > 0);
        click(row, "删除");
        click(dialog(), "确定");
        assertTrue(AppHost.await(() -> backend.last("/my.student.qun.del.php") != null));
        assertEquals("3", backend.last("/my.student.qun.del.php").form.get("gid"));
    }

    @Test
    public void clearingIdleMembersSortsByDeleteAndRemovesTheOneConfirmed() throws Exception {
        // sid values 41 and 42 identify the members; the delete must send 42.
        backend.reply("/class.numbers.list.php", ok("[{\"sid\":\"41\",\"uid\":\"21\",\"nick_name\":\"小王\"},"
                + "{\"sid\":\"42\",\"uid\":\"22\",\"nick_name\":\"小李\"}]"));
        backend.reply("/class.numbers.del.php", ok("null"));
        Activity a = open(ClassMembersActivity.class, extras("classId", "7"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "小李")));
        a.findViewById(R.id.top_title_btn2).performClick();
        // The popup opened by the title button is reached through the shadow application's
        // latestPopupWindow field, read by reflection.
        java.lang.reflect.Field shown = org.robolectric.shadows.ShadowApplication.class.getDeclaredField("latestPopupWindow");
        shown.setAccessible(true);
        ListView pop = ((android.widget.PopupWindow) shown.get(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())))
                .getContentView().findViewById(R.id.lvPop);
        // Popup entry 3 asks for the delete sort, and the list is requested again with sort del.
        pop.performItemClick(pop.getAdapter().getView(3, null, pop), 3, 3);
        assertTrue(AppHost.await(() -> "del".equals(backend.last("/class.numbers.list.php").form.get("sort"))));
        AppHost.settle(200);
        ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.pullandsmlistView)).getRefreshableView();
        // Converts data row 1 to a child index: add the header count, subtract the first visible
        // position. That row's delete icon is tapped.
        lv.getChildAt(lv.getHeaderViewsCount() + 1 - lv.getFirstVisiblePosition()).findViewById(R.id.del_iv).performClick();
        click(dialog(), "确定");
        assertTrue(AppHost.await(() -> !AppHost.shows(a, "小李")));
        // The confirmed delete sends sid 42, and only that member leaves the list.
        assertEquals("42", backend.last("/class.numbers.del.php").form.get("sid"));
        assertTrue(AppHost.shows(a, "小王"));
    }
}
