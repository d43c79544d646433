/*
 * Robolectric tests that drive EditDataActivity against a local BackendServer. Each test launches
 * the screen with an edit type and its extras, changes the field, taps the title-bar save button,
 * and then checks two things: the form fields the server recorded and the EventEditData events
 * posted on the Otto bus. setUp starts the server with a successful reply for the class-edit path
 * and subscribes the test instance to the bus. tearDown unsubscribes, cancels queued requests and
 * stops the server.
 */
package module.editInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.squareup.otto.Subscribe;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import backend.BackendServer;
import common.server.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import module.hwsotto.BusProvider;
import module.hwsotto.EventEditData;

/** Editing one field of a class or course, as ClassManageFragment and CourseEditFragment open it. */
@RunWith(RobolectricTestRunner.class)
public class EditDataTest {

    private BackendServer backend;
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time and
     * holds only that test's events.
     */
    private final java.util.List<EventEditData> events = new ArrayList<>();

    /**
     * Otto calls this for each EventEditData posted while the instance is registered in setUp.
     */
    @Subscribe
    public void onEdit(EventEditData event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // The default reply has code 0, so saves succeed; refusedSaveKeepsTheScreenOpen sets a
        // code-1 reply for the same path, which takes its place.
        backend.reply("/class.add.edit.php?m=editclass", "{\"code\":0,\"msg\":\"保存成功\",\"data\":null}");
        // Registration has to come before any save, or the announcement posted on success would
        // not reach onEdit.
        BusProvider.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        // Requests still queued are dropped before the server goes away, so no reply reaches the
        // next test.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * In these tests type 1 opens the class name, type 2 the class intro and type 0 the cover,
     * always for class "c9".
     */
    private static Activity open(int editType, String editText) {
        Bundle data = new Bundle();
        data.putInt("editType", editType);
        data.putString("classId", "c9");
        data.putString("editText", editText);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), EditDataActivity.class).putExtras(data));
    }

    @Test
    public void classNameIsSavedAndAnnounced() {
        Activity screen = open(1, "老班名");
        assertTrue(AppHost.shows(screen, "班级名称"));
        // With the three-character starting name, the counter reads 12 characters left.
        assertTrue(AppHost.shows(screen, "（还能输入12个字）"));
        EditText text = screen.findViewById(R.id.etText);
        // blank text cannot be saved
        text.setText("  ");
        // Whitespace-only text counts as blank, so the save button stops taking clicks.
        assertFalse(screen.findViewById(R.id.top_title_btn2).isClickable());
        text.setText("新的班级名称");
        // performClick returns true only when a click listener ran, which shows that the save
        // really started.
        assertTrue(screen.findViewById(R.id.top_title_btn2).performClick());
        // The screen finishes only after a code-0 reply, so this waits for the round trip to the
        // server.
        assertTrue(AppHost.await(screen::isFinishing));
        assertEquals("c9", backend.last("/class.add.edit.php?m=editclass").form.get("classid"));
        assertEquals("新的班级名称", backend.last("/class.add.edit.php?m=editclass").form.get("classname"));
        // A name edit sends only classid and classname; the intro field is left out of the form.
        assertNull(backend.last("/class.add.edit.php?m=editclass").form.get("classintro"));
        // Exactly one EventEditData is posted for one successful save.
        assertEquals(1, events.size());
    }

    @Test
    public void refusedSaveKeepsTheScreenOpen() {
        backend.reply("/class.add.edit.php?m=editclass", "{\"code\":1,\"msg\":\"简介含有敏感词\",\"data\":null}");
        Activity screen = open(2, "简介");
        assertTrue(AppHost.shows(screen, "班级简介"));
        screen.findViewById(R.id.top_title_btn2).performClick();
        // The server's msg text is shown as a toast; await polls until it appears.
        assertTrue(AppHost.await(() -> "简介含有敏感词".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The intro is sent even though the text was never changed.
        assertEquals("简介", backend.last("/class.add.edit.php?m=editclass").form.get("classintro"));
        // A refused save leaves the screen open and posts no event.
        assertFalse(screen.isFinishing());
        assertTrue(events.isEmpty());
    }

    @Test
    public void coverIsPickedCroppedUploadedAndSaved() throws Exception {
        // A small file in the cache directory stands for the image the picker returns.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[] {1, 2, 3});
        }
        // the upload address without its trailing slash, so that the path reaches the stand-in whole
        Urls.UPLOAD_FORMAL_IP = Urls.SERVER_FORMAL_IP;
        // The first element of the upload reply's data array is the address later sent as img.
        backend.reply(Urls.UPLOADING_FILE_URL, "{\"code\":0,\"msg\":\"\",\"data\":[\"http://img.example/cover.png\"]}");
        // Type 0 with no starting text opens the cover editor.
        Activity screen = open(0, null);
        assertTrue(AppHost.shows(screen, "点击上传班级封面"));
        ShadowActivity shadow = shadowOf(screen);

        // the picker answers with the chosen file, the square crop opens
        screen.findViewById(R.id.ivTumb).performClick();
        // The picker is started for a result, and its intent is needed to feed the answer back.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picked.getPath());
        // The picker's answer is a string list of paths under "select_result".
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // An X aspect ratio of 1 marks the crop as square.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picked)));
        // Once a cropped image is set, saving is allowed.
        assertTrue(screen.findViewById(R.id.top_title_btn2).isClickable());

        screen.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(screen::isFinishing));
        // The cover file is uploaded into the "/trainInfo/" directory.
        assertEquals("/trainInfo/", backend.last(Urls.UPLOADING_FILE_URL).form.get("dir"));
        // The address from the upload reply is passed on as img in the class edit.
        assertEquals("http://img.example/cover.png", backend.last("/class.add.edit.php?m=editclass").form.get("img"));
    }

    @Test
    public void coursePriceIsSavedInBeans() {
        backend.reply("/course.add.edit.php?m=editcourse", "{\"code\":0,\"msg\":\"保存成功\",\"data\":null}");
        // as CourseEditFragment opens it for the price
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDataActivity.class)
                .putExtra("editType", 7).putExtra("courseId", "k3").putExtra("price", "1500");
        Activity screen = AppHost.launch(intent);
        assertTrue(AppHost.shows(screen, "费用设置"));
        assertTrue(AppHost.shows(screen, "1500"));
        // Saving stays disabled until the price changes.
        assertFalse(screen.findViewById(R.id.top_title_btn2).isClickable());
        // one more step of 100 beans
        android.view.ViewGroup box = screen.findViewById(R.id.addAndSubView);
        // The last child of the add/subtract box is the increment button: one tap moves 1500 to
        // 1600.
        box.getChildAt(box.getChildCount() - 1).performClick();
        assertTrue(AppHost.shows(screen, "1600"));
        screen.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(screen::isFinishing));
        // The shown 1600 is sent as "16", that is, divided by 100.
        assertEquals("16", backend.last("/course.add.edit.php?m=editcourse").form.get("price"));
        assertEquals("k3", backend.last("/course.add.edit.php?m=editcourse").form.get("courseid"));
    }
}
