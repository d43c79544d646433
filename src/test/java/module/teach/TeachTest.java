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
        backend.stop();
    }

    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    static Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppHost.launch(intent);
    }

    static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Clicks the first shown view with this text. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        AppHost.settle(50);
    }

    static View find(View v, String text) {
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

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void tapRow(Activity a, int listId, int row) {
        ListView list = a.findViewById(listId) instanceof ListView ? (ListView) a.findViewById(listId)
                : ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        int p = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        AppHost.settle(50);
    }

    static Intent started(Class<?> screen) {
        for (Intent i : AppHost.allStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void teacherClassesListsMyClassesAndOpensCreateClass() {
        backend.reply("/class.list.php", ok("{\"isexist\":\"1\",\"list\":[{\"classid\":\"7\",\"name\":\"微商一班\",\"classintro\":\"入门\"}]}"));
        Bundle b = new Bundle();
        b.putInt("postion", 1);
        Activity a = open(TeacherClassesActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "微商一班")));
        assertEquals("teacher", backend.last("/class.list.php").form.get("type"));
        assertEquals("9", backend.last("/class.list.php").form.get("id"));
        a.findViewById(R.id.creatclass_btn).performClick();
        assertEquals("", started(CreateClassAndEditActivity.class).getStringExtra("classId"));
        a.findViewById(R.id.creat_course_btn).performClick();
        assertEquals("7", started(CreateCourseActivity.class).getStringExtra("classId"));
    }

    @Test
    public void classManageShowsTheClassAndReloadsItAfterAnEdit() {
        ClassBean c = new ClassBean();
        c.setClassid("7");
        c.setName("微商一班");
        c.setstudent("30");
        Bundle b = new Bundle();
        b.putSerializable("classBean", c);
        Activity a = open(ClassManageActivity.class, b);
        assertTrue(AppHost.shows(a, "30人"));
        a.findViewById(R.id.llyClassName).performClick();
        Intent edit = AppHost.nextStarted();
        assertEquals(1, edit.getIntExtra("editType", -1));
        assertEquals("微商一班", edit.getStringExtra("editText"));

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
        assertEquals("desc", backend.last("/class.numbers.list.php").form.get("sort"));
    }

    @Test
    public void myStudentsListsStudentsAndOpensATutorsPage() {
        backend.reply("/my.student.php", ok(STUDENTS));
        Bundle b = new Bundle();
        b.putInt("postion", 2);
        Activity a = open(MyStudentActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "李四")));
        tapRow(a, R.id.listView, 1);
        assertEquals("22", started(module.tutor.activity.TutorDetailActivity.class).getStringExtra("UID"));
    }

    @Test
    public void teacherStudentsAreSortedByPinyin() {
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
        tapRow(a, R.id.listView, 0);
        Intent members = started(GroupMemberActivity.class);
        assertEquals("3", members.getStringExtra("groupId"));

        backend.reply("/my.student.qun.list.php", ok("{\"gname\":\"老学员\",\"lists\":" + STUDENTS + "}"));
        Activity m = AppHost.launch(members);
        assertTrue(AppHost.await(() -> AppHost.shows(m, "张三")));
        assertEquals("3", backend.last("/my.student.qun.list.php").form.get("gid"));
        m.findViewById(R.id.top_title_btn2).performClick();
        assertEquals("老学员", started(CreateAndEditGroupActivity.class).getStringExtra("groupName"));
    }

    /** Picks a picture and crops it the way the screen asks: selector result, then uCrop's output. */
    static void pickAndCrop(Activity a, View picker) throws Exception {
        java.io.File img = java.io.File.createTempFile("cover", ".png");
        java.nio.file.Files.write(img.toPath(), new byte[] {1, 2, 3});
        picker.performClick();
        Intent select = AppHost.nextStarted();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(img.getPath());
        org.robolectric.Shadows.shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent crop = AppHost.nextStarted();
        org.robolectric.Shadows.shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(img)));
        AppHost.settle(50);
    }

    @Test
    public void createClassUploadsTheCoverSavesTheClassAndOffersANewCourse() throws Exception {
        backend.reply("/appfiles.v1.php", ok("[\"http://img.test/c.png\"]"));
        backend.reply("/class.add.edit.php?m=addclass", ok("{\"classid\":\"8\"}"));
        Activity a = open(CreateClassAndEditActivity.class, extras("classId", "", "level", null));
        ((EditText) a.findViewById(R.id.edt_class_name)).setText("微商二班");
        ((EditText) a.findViewById(R.id.edt_class_desrc)).setText("进阶");
        pickAndCrop(a, a.findViewById(R.id.add_tumb_ll));
        a.findViewById(R.id.save_edit_btn).performClick();
        click(dialog(), "确定");
        assertTrue(AppHost.await(() -> find(dialog(), "去开设新课") != null));
        BackendServer.Recorded sent = backend.last("/class.add.edit.php");
        assertEquals("微商二班", sent.form.get("classname"));
        assertEquals("http://img.test/c.png", sent.form.get("img"));
        click(dialog(), "去开设新课");
        assertEquals("8", started(CreateCourseActivity.class).getStringExtra("classId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aClassWithoutANameIsNotSent() {
        Activity a = open(CreateClassAndEditActivity.class, extras("classId", ""));
        ((EditText) a.findViewById(R.id.edt_class_desrc)).setText("进阶");
        a.findViewById(R.id.save_edit_btn).performClick();
        assertEquals("班级名称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/appfiles.v1.php"));
    }

    @Test
    public void createCourseChecksTheStartTimeThenOpensStepTwo() throws Exception {
        backend.reply("/course.get.category.php", ok("[{\"id\":\"4\",\"name\":\"营销\"}]"));
        backend.reply("/course.add.edit.php?m=check_start_time", ok("null"));
        Activity a = open(CreateCourseActivity.class, extras("classId", "7"));
        AppHost.await(() -> backend.last("/course.get.category.php") != null);
        AppHost.settle(200);
        pickAndCrop(a, a.findViewById(R.id.add_tumb_ll));
        ((EditText) a.findViewById(R.id.edt_course_name)).setText("朋友圈文案");
        ((EditText) a.findViewById(R.id.edt_course_desrc)).setText("写好一条朋友圈");
        a.findViewById(R.id.top_title_btn2).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.start_time_btn).performClick();
        click(dialog(), "确定");
        a.findViewById(R.id.catary_btn).performClick();
        click(dialog(), "确定");
        assertTrue(AppHost.shows(a, "营销"));
        a.findViewById(R.id.top_title_btn2).performClick();
        Intent step2 = null;
        for (int i = 0; i < 100 && step2 == null; i++) {
            AppHost.settle(50);
            step2 = started(CreateCourseStep2Activity.class);
        }
        assertEquals("7", step2.getStringExtra("classid"));
        assertEquals("4", step2.getStringExtra("category"));
        assertEquals("朋友圈文案", step2.getStringExtra("title"));
        String seconds = backend.last("/course.add.edit.php?m=check_start_time").form.get("starttime");
        assertEquals(seconds, step2.getStringExtra("starttime"));
        assertEquals(10, seconds.length());
    }

    @Test
    public void createCourseStepTwoUploadsTheCoverAndSendsAPaidCourse() throws Exception {
        java.io.File img = java.io.File.createTempFile("cover", ".png");
        backend.reply("/appfiles.v1.php", ok("[\"http://img.test/k.png\"]"));
        backend.reply("/course.add.edit.php?m=addcourse", ok("{\"courseid\":\"12\"}"));
        Activity a = open(CreateCourseStep2Activity.class, extras("title", "朋友圈文案", "intro", "写好一条朋友圈",
                "classid", "7", "starttime", "1700000000", "category", "4", "thumb", img.getPath()));
        ((android.widget.RadioButton) a.findViewById(R.id.rbEncryption)).setChecked(true);
        a.findViewById(R.id.top_title_btn2).performClick();
        assertEquals("  加密   请设置密码", ShadowToast.getTextOfLatestToast());
        ((android.widget.RadioButton) a.findViewById(R.id.rbCharge)).setChecked(true);
        a.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(() -> find(dialog(), "立即邀请好友") != null));
        BackendServer.Recorded sent = backend.last("/course.add.edit.php?m=addcourse");
        assertEquals("1", sent.form.get("type"));
        assertEquals("1", sent.form.get("price"));
        assertEquals("http://img.test/k.png", sent.form.get("thumb"));
        assertEquals("1700000000", sent.form.get("starttime"));
    }

    @Test
    public void courseEditShowsThePriceAndReloadsAfterAnEdit() {
        Bundle b = new Bundle();
        b.putSerializable("courseEntity", new com.google.gson.Gson().fromJson(
                "{\"id\":\"12\",\"title\":\"朋友圈文案\",\"type\":\"1\",\"price\":\"20\"}", module.lesson.entity.CourseEntity.class));
        Activity a = open(CourseEditActivity.class, b);
        assertTrue(AppHost.shows(a, "20"));
        a.findViewById(R.id.llyCoursePrice).performClick();
        Intent edit = AppHost.nextStarted();
        assertEquals(7, edit.getIntExtra("editType", -1));
        assertEquals("12", edit.getStringExtra("courseId"));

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
        assertTrue(AppHost.shows(a, "已录制"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "朋友圈文案")));
        assertEquals("all", backend.requests().stream().filter(r -> r.path.equals("/course.list.php"))
                .findFirst().get().form.get("course_type"));
        tapRow(a, R.id.mangerclasslistview, 0);
        assertEquals("12", started(module.lesson.activity.CourseDetailActivity.class).getStringExtra("cid"));
    }

    @Test
    public void teachingHubOpensOnTheGivenTab() {
        backend.reply("/my.student.php", ok(STUDENTS));
        Bundle b = new Bundle();
        b.putInt("postion", 2);
        Activity a = open(ManagerClassActivity.class, b);
        assertTrue(AppHost.shows(a, "教学管理"));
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
        assertEquals("张", backend.last("/my.student.php").form.get("kw"));
    }

    @Test
    public void createGroupSelectsStudentsThenSavesThem() {
        module.teach.common.GroupHelper.getInstance().getSelectedStudents().clear();
        module.teach.common.GroupHelper.getInstance().getOriginStudents().clear();
        Activity g = open(CreateAndEditGroupActivity.class, null);
        Intent select = started(SelectStudentActivity.class);
        assertNotNull(select);

        backend.reply("/my.student.php", ok(STUDENTS));
        Activity s = AppHost.launch(select);
        assertTrue(AppHost.await(() -> AppHost.shows(s, "李四")));
        tapRow(s, R.id.listView, 0);
        tapRow(s, R.id.listView, 1);
        s.findViewById(R.id.top_title_btn2).performClick();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(s).getResultCode());

        backend.reply("/student.label.add.edit.php", ok("null"));
        g.findViewById(R.id.top_title_btn2).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_enter_group_name), ShadowToast.getTextOfLatestToast());
        ((EditText) g.findViewById(R.id.etGroupName)).setText("新学员");
        g.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(() -> backend.last("/student.label.add.edit.php") != null));
        BackendServer.Recorded sent = backend.last("/student.label.add.edit.php");
        assertEquals("add", sent.form.get("type"));
        assertEquals("21,22", sent.form.get("useraddstr"));
        assertEquals("", sent.form.get("userdelstr"));
    }
}
