/*
 * Drives the question screen of a live course against a local BackendServer that serves scripted
 * replies and records requests. A scripted question list controls whether the viewer is the
 * teacher, whether the course has ended and the price per question. The tests then ask, delete or
 * put a question on the wall and check the toast, dialog or request that results. open launches
 * the screen for course 5 and waits for the single scripted question to appear. confirm presses
 * the positive button of whichever dialog was shown last.
 */
package module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import module.live.activity.LiveQuestionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The question area of a live course: students ask, the teacher puts questions on the wall. */
@RunWith(RobolectricTestRunner.class)
public class LiveQuestionTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds the questions reply: teacher and end become is_teacher and end, and the price is
     * fixed at 2 beans. It holds one question, id 41, by user 8 and marked as the viewer's own.
     */
    private static String questions(String teacher, String end) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"common\":{\"is_teacher\":\"" + teacher + "\",\"end\":\"" + end + "\",\"price\":\"2\"},"
                + "\"lists\":[{\"id\":\"41\",\"uid\":\"8\",\"nickname\":\"小李\",\"createtime\":\"10:20\",\"content\":\"怎么加粉？\","
                + "\"is_teacher\":\"0\",\"is_up\":\"0\",\"is_mine\":\"1\"}]}}";
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveQuestionActivity.class);
        intent.putExtra("cid", "5");
        Activity screen = AppHost.launch(intent);
        // the rows are laid out on the next frame
        assertTrue(AppHost.await(() -> {
            AppHost.advance(20);
            return AppHost.shows(screen, "怎么加粉？");
        }));
        return screen;
    }

    /**
     * Acts on the most recently shown dialog, so it must follow the click that opened it.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    @Test
    public void studentAsksAQuestionThatCostsBeans() {
        backend.reply("/course.question.php?m=questions", questions("0", "0"))
                .reply("/course.question.php?m=add", "{\"code\":0,\"msg\":\"提问成功\",\"data\":null}");
        Activity screen = open();
        assertTrue(AppHost.shows(screen, "小李"));
        // The list request carries the cid from the intent.
        assertEquals("5", backend.last("/course.question.php?m=questions").form.get("cid"));
        EditText ask = (EditText) screen.findViewById(R.id.edtAsk);
        // The hint is built from the price of 2 in the reply.
        assertEquals("为保证提问质量，每次提问消耗2知识豆", ask.getHint().toString());

        ask.setText("朋友圈发几条合适？");
        screen.findViewById(R.id.btnAsk).performClick();
        confirm();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("提问成功")));
        assertEquals("朋友圈发几条合适？", backend.last("/course.question.php?m=add").form.get("content"));
        // A successful question clears the input.
        assertEquals("", ask.getText().toString());
    }

    @Test
    public void emptyQuestionEndedCourseAndTooFewBeans() {
        backend.reply("/course.question.php?m=questions", questions("0", "0"))
                .reply("/course.question.php?m=add", "{\"code\":3,\"msg\":\"知识豆不足\",\"data\":null}");
        Activity screen = open();
        screen.findViewById(R.id.btnAsk).performClick();
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        // An empty question sends no add request.
        assertNull(backend.last("/course.question.php?m=add"));

        ((EditText) screen.findViewById(R.id.edtAsk)).setText("还有名额吗？");
        screen.findViewById(R.id.btnAsk).performClick();
        confirm();
        // The add reply with code 3 brings up the low-balance dialog.
        assertTrue(AppHost.await(() -> dialogShows("呜呜，您的知识豆余额不足啦~")));

        // end 1 marks the course as ended, and a newly opened screen picks that up.
        backend.reply("/course.question.php?m=questions", questions("0", "1"));
        Activity ended = open();
        assertEquals(View.VISIBLE, ended.findViewById(R.id.EndLesson).getVisibility());
        // Once ended, the end banner replaces the ask button.
        assertEquals(View.GONE, ended.findViewById(R.id.btnAsk).getVisibility());
    }

    /**
     * Collects every text in the latest dialog's view tree and checks for an exact match.
     */
    static boolean dialogShows(String text) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.contains(text);
    }

    @Test
    public void teacherPutsAQuestionOnTheWallAndDeletesOne() {
        backend.reply("/course.question.php?m=questions", questions("1", "0"))
                .reply("/course.question.php?m=upwall", "{\"code\":0,\"msg\":\"已上墙\",\"data\":null}")
                .reply("/course.question.php?m=del", "{\"code\":0,\"msg\":\"已删除\",\"data\":null}");
        Activity screen = open();
        // The teacher gets no ask area.
        assertEquals(View.GONE, screen.findViewById(R.id.llyQuestion).getVisibility());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.xRecyclerView);
        View row = null;
        // Takes the first child that has an answer button, skipping any rows without one.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            row = list.getChildAt(i).findViewById(R.id.btnAnswer) != null ? list.getChildAt(i) : null;
        }
        // The same row is used again after the delete, so the row's view must still be held.
        row.findViewById(R.id.btnDetel).performClick();
        confirm();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("已删除")));
        // The delete request names question 41.
        assertEquals("41", backend.last("/course.question.php?m=del").form.get("qid"));

        row.findViewById(R.id.btnAnswer).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.edtContent)).setText("每天三条");
        // The answer typed in the popup is sent with the wall request.
        pop.getContentView().findViewById(R.id.positiveButton).performClick();
        // The screen finishes after a question goes on the wall.
        assertTrue(AppHost.await(() -> screen.isFinishing()));
        BackendServer.Recorded sent = backend.last("/course.question.php?m=upwall");
        assertEquals("41", sent.form.get("qid"));
        assertEquals("每天三条", sent.form.get("content"));
    }
}
