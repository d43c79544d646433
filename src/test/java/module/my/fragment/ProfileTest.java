/*
 * Exercises the profile screens under Robolectric against a local BackendServer. Each test
 * registers canned JSON replies for endpoints, launches a screen through AppHost and waits for the
 * reply to render. It then drives taps and activity results, checking both the views and the form
 * fields the screen posted. setUp starts a new server and logs in before every test, and tearDown
 * cancels pending requests before stopping it, so each test starts with no replies and no recorded
 * requests. The camera test registers the MediaStand provider so the capture screen gets a content
 * address without a device media store.
 */
package module.my.fragment;

import static module.my.fragment.MyTabTest.tap;
import static module.my.fragment.MyTabTest.text;
import static module.my.fragment.MyTabTest.toastSaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import backend.BackendServer;
import common.utils.Utils;
import module.home.entiy.SHARE_INFO;
import module.my.activity.EditMyInfoAct;
import module.my.activity.FollowsActivity;
import module.my.activity.FunsActivity;
import module.my.activity.ShareQRcodeAct;
import module.my.activity.UseCameraActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile: editing it, follows and fans, the QR share card, the camera. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Replaced in every setUp; last() on it returns the latest recorded request to a path, or null
     * when none was sent, which the refused-save checks rely on.
     */
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        MyTabTest.login(app);
    }

    @After
    public void tearDown() {
        // Requests still queued are cancelled before the server goes away, so none of them is left
        // to run on into the next test.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Gender "0" must show as 男, and province_txt and district_txt are joined into the area text;
     * page_trade "12" and mobile_public 0 are expected back unchanged in the saved form.
     */
    private static final String USER = "{\"code\":0,\"msg\":\"\",\"data\":{\"nick_name\":\"小明\",\"true_name\":\"王明\",\"gender\":\"0\","
            + "\"page_trade\":\"12\",\"page_trade_txt\":\"美妆\",\"province\":1,\"province_txt\":\"示例省\",\"district\":2,"
            + "\"district_txt\":\"示例市\",\"login_mobile\":\"13800000000\",\"login_email\":\"\",\"qq\":\"\",\"wx\":\"xm\","
            + "\"page_desc\":\"\",\"mobile_public\":0,\"email_public\":1,\"qq_public\":1,\"wx_public\":0}}";

    @Test
    public void profileEditShowsTheUserAndSavesTheChanges() {
        backend.reply("/user.get.php", USER);
        backend.reply("/user.edit.php", "{\"code\":0,\"msg\":\"保存成功\",\"data\":null}");
        // Type "0" is the plain edit mode, where a save only finishes the screen; type "1" in the
        // next test opens the main screen instead.
        Activity edit = AppHost.launch(new Intent(app, EditMyInfoAct.class).putExtra("type", "0"));
        EditText nick = (EditText) edit.findViewById(R.id.edit_txt_nickname);
        // The user reply arrives asynchronously, so the test polls until the nickname field has
        // been filled before reading any other view.
        assertTrue(AppHost.await(() -> "小明".equals(nick.getText().toString())));
        assertEquals("男", text(edit, R.id.xingbie_txt));
        assertEquals("示例省示例市", text(edit, R.id.area_txt));
        // Loading the screen also posts /code.get.php with this fixed id.
        assertEquals("11428", backend.last("/code.get.php").form.get("id"));

        nick.setText("");
        tap(edit, R.id.top_title_btn2);
        assertTrue(toastSaid("请填写昵称"));
        assertNull(backend.last("/user.edit.php"));

        // the gender comes back from the choice screen
        tap(edit, R.id.xingbie_rl);
        // Tapping the gender row starts the choice screen for a result, with sort "1" in its
        // extras.
        Intent choice = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(module.abase.activity.ChoiceAct.class.getName(), choice.getComponent().getClassName());
        assertEquals("1", choice.getStringExtra("sort"));
        // The choice screen's answer is simulated: itemtxt "女" is shown at once, and id "1" is
        // what the save later sends as gender.
        shadowOf(edit).receiveResult(choice, EditInfoFragment.RESULT_CODE_OK, new Intent().putExtra("itemtxt", "女").putExtra("id", "1"));
        assertEquals("女", text(edit, R.id.xingbie_txt));

        nick.setText("明哥");
        tap(edit, R.id.top_title_btn2);
        // The screen finishes only after a successful save, so waiting on isFinishing also ensures
        // the edit request was recorded before its form is read.
        assertTrue(AppHost.await(edit::isFinishing));
        BackendServer.Recorded sent = backend.last("/user.edit.php");
        assertEquals("明哥", sent.form.get("nick_name"));
        assertEquals("12", sent.form.get("page_trade"));
        assertEquals("0", sent.form.get("mobile_public"));
        assertEquals("1", sent.form.get("gender"));
        // A successful save also stores the new nickname locally.
        assertEquals("明哥", Utils.getLocalNickName(app));
    }

    @Test
    public void completingTheProfileAfterLoginOpensTheMainScreenInItsPlace() {
        backend.reply("/user.get.php", USER);
        backend.reply("/user.edit.php", "{\"code\":0,\"msg\":\"保存成功\",\"data\":null}");
        // With type "1" the same save, after the user loads, starts VpMainActivity and finishes
        // the edit screen.
        Activity edit = AppHost.launch(new Intent(app, EditMyInfoAct.class).putExtra("type", "1"));
        assertTrue(AppHost.await(() -> "小明".equals(text(edit, R.id.edit_txt_nickname))));
        tap(edit, R.id.top_title_btn2);
        assertTrue(AppHost.awaitStarted(module.abase.VpMainActivity.class));
        assertTrue(edit.isFinishing());
    }

    /**
     * Clicks a data row of a pull-to-refresh list by its index among the data rows.
     */
    private static void tapRow(Activity screen, int listId, int row) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // The inner ListView counts its header views as positions, so the row index is shifted
        // past them; with one header, row 0 is clicked at position 1.
        int at = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
    }

    @Test
    public void fansListOpensTutorsAndOthers() {
        backend.reply("/follow.fans.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"uid\":\"21\",\"nick_name\":\"导师甲\",\"is_teacher\":\"1\"},"
                + "{\"uid\":\"22\",\"nick_name\":\"粉丝乙\",\"is_teacher\":\"0\"}]}");
        // The UID extra is posted as id, and the first load asks for page p = 1.
        Activity fans = AppHost.launch(new Intent(app, FunsActivity.class).putExtra("UID", "7"));
        assertTrue(AppHost.await(() -> AppHost.shows(fans, "粉丝乙")));
        assertEquals("7", backend.last("/follow.fans.php").form.get("id"));
        assertEquals("1", backend.last("/follow.fans.php").form.get("p"));
        // The result is dropped here, which, as the later get(0) and get(1) expect, leaves the
        // next read with only the intents started by the two taps.
        AppHost.allStarted();
        // Row 0 has is_teacher "1" and must open TutorDetailActivity with its uid; row 1 has "0"
        // and must open WsDetailActivity.
        tapRow(fans, R.id.funs_list, 0);
        tapRow(fans, R.id.funs_list, 1);
        java.util.List<Intent> started = AppHost.allStarted();
        assertEquals(TutorDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("21", started.get(0).getStringExtra("UID"));
        assertEquals(WsDetailActivity.class.getName(), started.get(1).getComponent().getClassName());
    }

    @Test
    public void followsListOrShowsNoData() {
        // Follow entries carry page_uid rather than uid; the tapped row passes page_uid "31" on as
        // the UID extra.
        backend.reply("/follow.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"page_uid\":\"31\",\"nick_name\":\"关注丙\",\"is_teacher\":\"0\"}]}");
        Activity follows = AppHost.launch(new Intent(app, FollowsActivity.class).putExtra("UID", "7"));
        assertTrue(AppHost.await(() -> AppHost.shows(follows, "关注丙")));
        AppHost.allStarted();
        tapRow(follows, R.id.funs_list, 0);
        Intent page = AppHost.nextStarted();
        assertEquals(WsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("31", page.getStringExtra("UID"));

        // The reply is replaced, so a second launch receives an empty data array and must make the
        // no-data layout visible.
        backend.reply("/follow.php", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        Activity none = AppHost.launch(new Intent(app, FollowsActivity.class).putExtra("UID", "7"));
        assertTrue(AppHost.await(() -> none.findViewById(R.id.lly_no_data).getVisibility() == android.view.View.VISIBLE));
    }

    @Test
    public void qrShareCardShowsTheTitleAndTheCode() {
        SHARE_INFO info = new SHARE_INFO();
        info.setTitle("来学微商");
        info.setUrl("http://127.0.0.1/s/7");
        // The share info travels as an extra; the title and the code image are checked right after
        // launch, with no reply registered.
        Activity card = AppHost.launch(new Intent(app, ShareQRcodeAct.class).putExtra("share_info", info));
        assertEquals("来学微商", text(card, R.id.qr_share_tv));
        assertNotNull(((ImageView) card.findViewById(R.id.qcode_img)).getDrawable());
    }

    /** The device's media store, which hands out a content address for a file the camera writes. */
    public static class MediaStand extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * Creation always succeeds; query, getType and insert return null, and delete and update
         * return 0, so no data is ever stored.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraHandsBackThePhotoPathOrCancels() {
        // Registering under MediaStore.AUTHORITY routes the capture screen's media-store calls to
        // MediaStand; it has to happen before launch.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        Activity camera = AppHost.launch(new Intent(app, UseCameraActivity.class));
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // RESULT_OK arrives with a null intent, so the photo path the screen hands back cannot
        // come from the capture result's data.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        String path = shadowOf(camera).getResultIntent().getStringExtra(UseCameraActivity.IMAGE_PATH);
        // The returned path must name a .jpg file inside a directory that already exists.
        assertTrue(path.endsWith(".jpg"));
        assertTrue(new File(path).getParentFile().isDirectory());

        Activity cancelled = AppHost.launch(new Intent(app, UseCameraActivity.class));
        // A cancelled capture must end the screen with RESULT_CANCELED.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
