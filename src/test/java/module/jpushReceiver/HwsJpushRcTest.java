/*
 * Sends push broadcasts to the app's own receiver and checks what follows. It checks which screen
 * was started, whether the notice was stored with its read flag in the local database, and whether
 * a refresh broadcast went out. push builds and sends one broadcast, then returns the next started
 * intent. isRead and refreshSent read back the other effects. Stored notices stay in the database
 * for the rest of a test, so a later push in the same test sees the rows and counts of earlier
 * ones.
 */
package module.jpushReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.basedb.DBUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.advertisement.AdActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.home.receiver.MyReceiver;
import module.lesson.activity.CourseDetailActivity;
import module.my.activity.KBeansActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/** A push notice as the push service broadcasts it: stored as a notice, routed by its type when opened. */
@RunWith(RobolectricTestRunner.class)
public class HwsJpushRcTest {

    /**
     * One application context serves for sending broadcasts and for opening the notice database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The category and package are both set to the app's package, so only components of this app
     * receive the broadcast. Passing a null extra leaves out EXTRA_EXTRA entirely, which is how a
     * notice with no extras is sent. The result is null when nothing was started; the tests use
     * that to show that receiving, or opening an order notice, starts no screen.
     */
    private Intent push(String action, String msgId, String extra) {
        Intent i = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        i.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        i.putExtra(JPushInterface.EXTRA_ALERT, "新通知");
        if (extra != null) {
            i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        app.sendBroadcast(i);
        // Settling gives the receiver's work a chance to run before the started intent is read.
        AppHost.settle(50);
        return AppHost.nextStarted();
    }

    /**
     * Returns the notice_isread text of the first matching row: "1" for read, "0" for unread. It
     * returns null when no row has that message id, which proves a notice was never stored.
     */
    private String isRead(String msgId) {
        SQLiteDatabase db = DBUtil.getReadableDB(app);
        Cursor c = db.rawQuery("select notice_isread from notice_list where notice_msg_id=?", new String[]{msgId});
        String read = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return read;
    }

    /**
     * Scans every broadcast the shadowed application recorded during the test and reports whether
     * any of them carries MyReceiver.JPUSHACTION.
     */
    private boolean refreshSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MyReceiver.JPUSHACTION.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anOpenedNoticeOpensTheAdPageItNamesAndIsMarkedRead() {
        Intent ad = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1",
                "{\"type\":\"msg_url\",\"url\":\"http://127.0.0.1/event.html\",\"time\":\"1700000000\"}");
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://127.0.0.1/event.html", ad.getStringExtra("url"));
        assertTrue((ad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1", isRead("m1"));
        assertTrue(refreshSent());
    }

    @Test
    public void eachTypeRoutesToItsScreen() {
        Intent tutor = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m2",
                "{\"type\":\"teacher_page\",\"id\":\"12\",\"tab\":\"3\",\"time\":\"1\"}");
        assertEquals(TutorDetailActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("12", tutor.getStringExtra("UID"));
        assertEquals("3", tutor.getStringExtra("tab"));
        Intent page = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m3", "{\"type\":\"page\",\"id\":\"8\",\"time\":\"1\"}");
        assertEquals(WsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ispush", page.getStringExtra("push"));
        Intent course = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m4", "{\"type\":\"start_course\",\"id\":\"5\",\"time\":\"1\"}");
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("5", course.getStringExtra("cid"));
        Intent article = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m5", "{\"type\":\"article\",\"id\":\"6\",\"time\":\"1\"}");
        assertEquals(DriedFoodDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("6", article.getStringExtra("id"));
        Intent beans = push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m6", "{\"type\":\"moment_copy\",\"id\":\"0\",\"time\":\"1\"}");
        assertEquals(KBeansActivity.class.getName(), beans.getComponent().getClassName());
        // an order notice has no screen, and is still marked read
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m7",
                "{\"type\":\"send_goods\",\"order_id\":\"88\",\"suppliers_order_id\":\"5\",\"time\":\"1\"}"));
        // The order notice, which opens no screen, is still stored and flagged read.
        assertEquals("1", isRead("m7"));
    }

    @Test
    public void receivedNoticesCountAsUnreadOnceAndBrokenOnesAreNotStored() {
        // Receiving, unlike opening, starts no screen and stores the notice unread.
        assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r1", "{\"type\":\"article\",\"id\":\"6\",\"time\":\"1\"}"));
        // r1 is sent a second time and must not add to the count.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r1", "{\"type\":\"article\",\"id\":\"6\",\"time\":\"1\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r2", "{\"type\":\"start_course\",\"id\":\"5\",\"time\":\"1\"}");
        // The general count is 1 for r1 despite the duplicate, while r2, a course notice, shows up
        // only in the course count.
        assertEquals(1, DBUtil.getNoticeNum(app));
        assertEquals(1, DBUtil.getCourseNoticeNum(app));
        assertEquals("0", isRead("r1"));
        // no type, a missing key, no extras at all: nothing stored
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r3", "{\"id\":\"6\",\"time\":\"1\"}");
        // msg_url without its url key is a broken notice.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r4", "{\"type\":\"msg_url\",\"time\":\"1\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "r5", null);
        assertNull(isRead("r3"));
        assertNull(isRead("r4"));
        assertNull(isRead("r5"));
        // The three rejected pushes leave the count where it was.
        assertEquals(1, DBUtil.getNoticeNum(app));
    }
}
