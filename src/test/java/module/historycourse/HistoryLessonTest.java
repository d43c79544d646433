/*
 * Robolectric tests for history lessons, run against a BackendServer loaded with reply files and a
 * user logged in as uid 11. The download tests build a zip holding json.txt, serve it from a JDK
 * HttpServer on a free loopback port, and open HistoryLesstionActivity through record(). They
 * check the rendered lessons, the failure text, and the resume text after an interrupted download.
 * The upload tests put a chat message into the chat library's conversation, then go from
 * CourseDetailActivity to UpLoadHistoryActivity and check the upload and record requests along
 * with the zip left on disk. tearDown also stops any file server a test created.
 */
package module.historycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.historycourse.ac.HistoryLesstionActivity;
import module.historycourse.ac.UpLoadHistoryActivity;
import module.lesson.activity.CourseDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** History lessons: the teacher packs the group chat into a zip and uploads it; a student downloads and reads it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryLessonTest {

    private BackendServer backend;
    /**
     * Only tests that serve a file create this server; it stays null otherwise, hence the null
     * check in tearDown.
     */
    private HttpServer files;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Paths with no reply set in a test are answered from the files in this directory.
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        // External storage is reported as mounted, so code that checks its state before writing
        // the zip goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // uid "11" matches the teacher uid in the course detail reply and the uid in the teacher's
        // zip name.
        SharedPreferencesUtils.setParam(app, "login_info", "uid", "11");
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s11");
        SharedPreferencesUtils.setParam(app, "login_info", "level", "1");
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
        if (files != null) {
            // A delay of 0 stops the server without waiting for open exchanges.
            files.stop(0);
        }
    }

    /** Serves one file, as the file server of the uploaded lessons would. */
    private String serve(byte[] body, int status) throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            // For the empty 404 body, a length of 0 makes the JDK server send a chunked response,
            // which ex.close() then ends.
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        files.start();
        // The "/" context answers every path, so the file name in the URL only shapes what the
        // client sees.
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/lesson.zip";
    }

    /**
     * Builds a zip in memory whose single json.txt entry holds the lesson list as UTF-8.
     */
    private static byte[] lessonZip(String json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("json.txt"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /**
     * The extras HistoryLesstionActivity reads: course id, title, class id and zip address.
     */
    private Intent record(String cid, String url) {
        Intent intent = new Intent(app, HistoryLesstionActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("cTitle", "朋友圈文案课");
        intent.putExtra("classId", "3");
        intent.putExtra("zipDownUrl", url);
        return intent;
    }

    @Test
    public void studentDownloadsAndReadsTheRecordedLesson() throws Exception {
        // Two text entries with sendTime "1" and "2" make up the lesson list inside the zip.
        String url = serve(lessonZip("[{\"type\":\"txt\",\"fileName\":\"第一课：写好开头\",\"length\":\"\",\"sendTime\":\"1\"},"
                + "{\"type\":\"txt\",\"fileName\":\"第二课：配图\",\"length\":\"\",\"sendTime\":\"2\"}]"), 200);
        Activity lesson = AppHost.launch(record("5", url));
        assertTrue(AppHost.shows(lesson, "朋友圈文案课"));
        // The list appears only after the download and unzip have finished, so this waits for the
        // first entry.
        assertTrue(AppHost.await(() -> AppHost.shows(lesson, "第一课：写好开头")));
        assertTrue(AppHost.shows(lesson, "第二课：配图"));
        assertEquals("2", ((TextView) ((android.widget.ListView) lesson.findViewById(R.id.listview)).getChildAt(1)
                .findViewById(R.id.paly_status)).getText().toString());
    }

    @Test
    public void aFailedDownloadOffersToRetry() throws Exception {
        // An error status with an empty body makes the download fail.
        String url = serve(new byte[0], 404);
        Activity lesson = AppHost.launch(record("6", url));
        assertTrue(AppHost.await(() -> AppHost.shows(lesson, "下载失败，点击重新下载")));
    }

    @Test
    public void leavingDuringADownloadStopsItAndOffersToContinue() throws Exception {
        // The latch keeps the server's handler stuck mid-body until the test has closed the
        // screen.
        java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            // the first part of the file, then nothing more until the test ends
            ex.sendResponseHeaders(200, 4096);
            ex.getResponseBody().write(new byte[1024]);
            // Without the flush, the first 1024 bytes could stay buffered and no progress would
            // show.
            ex.getResponseBody().flush();
            try {
                // The 5-second limit frees the handler thread even if countDown is never reached.
                ended.await(5, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.close();
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/lesson.zip";
        // buildActivity is used instead of AppHost.launch, so the test can drive pause, stop and
        // destroy itself.
        org.robolectric.android.controller.ActivityController<HistoryLesstionActivity> screen =
                org.robolectric.Robolectric.buildActivity(HistoryLesstionActivity.class, record("7", url)).setup();
        assertTrue(AppHost.await(() -> AppHost.shows(screen.get(), "下载中25%")));
        // The screen is destroyed while the download is still stuck at 25%.
        screen.pause().stop().destroy();
        // The handler is released only after the screen is gone, so the download ends unfinished.
        ended.countDown();

        // The same cid and address as before, so the new screen finds the partly downloaded
        // lesson.
        Activity again = AppHost.launch(record("7", url));
        assertTrue(AppHost.shows(again, "继续下载"));
    }

    @Test
    public void teacherUploadsTheChatOfAnEndedCourse() throws Exception {
        // Start and end times are both now, in seconds, and the status is "3", so the course reads
        // as ended.
        long now = System.currentTimeMillis() / 1000;
        // The teacher uid matches the logged-in uid and is_getrecord is "0", so the detail screen
        // offers the teacher the upload; hxgroupid "g5" becomes the groupId extra.
        backend.reply("/course.detail.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"course\":{\"id\":\"5\",\"title\":\"朋友圈文案课\","
                + "\"hxgroupid\":\"g5\",\"starttime\":\"" + now + "\",\"endtime\":\"" + now + "\",\"txt\":\"已结束\",\"favorite\":\"0\","
                + "\"type\":\"0\",\"register\":\"0\",\"status\":\"3\",\"is_getrecord\":\"0\"},"
                + "\"teacher\":{\"uid\":\"11\",\"name\":\"王老师\"},\"classes\":{\"classid\":\"3\",\"name\":\"微商班\"}}}")
                .reply("/upload/appfiles.v2.php", "{\"code\":0,\"msg\":\"\",\"url\":\"http://files.invalid/5.zip\"}")
                .reply("/course.record.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        // The login callbacks do nothing; the test only needs a logged-in chat session.
        EMChatManager.getInstance().login("11", "pw", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        // One sent text message in group g5 gives the upload something to pack.
        EMMessage said = EMMessage.createSendMessage(EMMessage.Type.TXT);
        said.addBody(new TextMessageBody("第一课：写好开头"));
        EMChatManager.getInstance().getConversation("g5").addMessage(said);

        Intent intent = new Intent(app, CourseDetailActivity.class);
        intent.putExtra("cid", "5");
        Activity detail = AppHost.launch(intent);
        // The no-record panel shows once the detail reply is processed.
        assertTrue(AppHost.await(() -> detail.findViewById(R.id.llySelfNoRecord).getVisibility() == android.view.View.VISIBLE));
        // Takes the intents started so far, so nextStarted then returns the one the upload button
        // starts.
        AppHost.allStarted();
        detail.findViewById(R.id.btnSelfNoRecordUploadRecord).performClick();
        Intent upload = AppHost.nextStarted();
        assertEquals(UpLoadHistoryActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("g5", upload.getStringExtra("groupId"));

        Activity screen = AppHost.launch(upload);
        screen.findViewById(R.id.uploadbefore_postion_btn).performClick();
        // The record request comes only after the zip upload has answered, so waiting for it
        // covers both steps.
        assertTrue(AppHost.await(() -> backend.last("/course.record.php") != null));
        BackendServer.Recorded sent = backend.last("/course.record.php");
        assertEquals("5", sent.form.get("courseid"));
        // course_url is the url field from the upload reply.
        assertEquals("http://files.invalid/5.zip", sent.form.get("course_url"));
        assertEquals("1", sent.form.get("price"));
        assertNotNull(backend.last("/upload/appfiles.v2.php"));
        assertTrue(AppHost.await(() -> AppHost.shows(screen, "上传完成···")));
        // The local zip lives under the path HistoryHelp builds from class 3, course 5 and uid 11,
        // and is named from the same three parts.
        File zip = new File(HistoryHelp.teacherZipLoaclPath(app, "3", "5", "11"), "3_5_11.zip");
        assertTrue(zip.length() > 0);
    }

    @Test
    public void uploadWithoutChatOrWithMissingIntentData() {
        // a course whose chat holds nothing of the teacher cannot be packed: nothing is uploaded
        Intent intent = new Intent(app, UpLoadHistoryActivity.class);
        // Each extra gets "9" plus its key's length: groupId gives "97" and startTimes gives
        // "910". Group "97" has no messages.
        for (String key : new String[] {"groupId", "classID", "courseID", "thisUid", "startTimes", "endTimes"}) {
            intent.putExtra(key, "9" + key.length());
        }
        Activity screen = AppHost.launch(intent);
        screen.findViewById(R.id.uploadbefore_postion_btn).performClick();
        // settle gives any background packing or request time to run before the checks.
        AppHost.settle(300);
        assertEquals(null, backend.last("/upload/appfiles.v2.php"));
        // With nothing to pack, a dialog shows and no upload request is made.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // without the course times the screen closes at once
        intent.removeExtra("startTimes");
        Activity broken = AppHost.launch(intent);
        // Missing course times make the screen finish during launch.
        assertTrue(broken.isFinishing());
    }
}
