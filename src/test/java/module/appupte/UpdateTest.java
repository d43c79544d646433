/*
 * Covers the version check started from the settings screen and the update screen that downloads
 * and installs the new package. A check posts the app's version name, and the reply decides
 * between a "latest version" toast and opening the update screen with the new version's details.
 * That screen shows a dialog whose OK starts the download and whose cancel may be hidden or may
 * close the screen. A finished download hands the file to the installer and closes the screen; a
 * failed one shows a toast and keeps it open.
 */
package module.appupte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.BuildConfig;
import com.belvinor.ws.R;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import common.server.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.appupte.activity.UpdateActivity;
import module.my.activity.Setting_Act;

/** The version check in the settings, and the update screen that downloads the new package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // The package body the update screen downloads; the install test reads the same bytes back
        // from the saved file.
        backend.reply("/app-5.3.0.apk", "APK-BYTES");
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Stubs the check reply, opens the settings screen, clicks the check row and checks that the
     * request sent v=VERSION_NAME. Then it returns the next started intent, or null when nothing
     * was started.
     */
    private Intent checkVersion(String data) {
        backend.reply("/update.php", "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}");
        Activity settings = AppHost.launch(new Intent(app, Setting_Act.class));
        AppHost.allStarted();
        settings.findViewById(R.id.rlCheckUpdatas).performClick();
        assertTrue(AppHost.await(() -> backend.last("/update.php") != null));
        assertEquals(BuildConfig.VERSION_NAME, backend.last("/update.php").form.get("v"));
        AppHost.settle(300);
        return AppHost.nextStarted();
    }

    /**
     * The package address is built on Urls.SERVER_FORMAL_IP, and the install test expects that
     * download to return this server's bytes. force, auto and the interval in alert are the fields
     * the later cases vary.
     */
    private Intent newVersion(String force, boolean auto) {
        return checkVersion("{\"url\":\"" + Urls.SERVER_FORMAL_IP + "/app-5.3.0.apk\",\"desc\":\"修复若干问题\\\\n提升速度\",\"force\":\""
                + force + "\",\"alert\":\"86400\",\"auto\":" + auto + "}");
    }

    @Test
    public void theNewPackageIsDownloadedAndHandedToTheInstaller() throws Exception {
        Intent update = newVersion("0", false);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        Activity screen = AppHost.launch(update);
        // The update screen shows its dialog on launch; OK makes the download view visible.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyDownloadView).getVisibility());
        Intent install = null;
        // The download ends at no fixed time, so the test polls every 50 ms for up to 10 seconds
        // for the install intent.
        for (long end = System.currentTimeMillis() + 10_000; install == null && System.currentTimeMillis() < end; ) {
            AppHost.settle(50);
            install = AppHost.nextStarted();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the saved file, which holds exactly the bytes the server
        // sent.
        assertEquals("APK-BYTES", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noNewVersionAForcedUpdateALaterReminderAndAFailedDownload() {
        // no address: nothing to update
        assertEquals(null, checkVersion("{\"url\":\"\"}"));
        assertEquals("已是最新版", ShadowToast.getTextOfLatestToast());

        // a forced update can't be put off
        Activity forced = AppHost.launch(newVersion("1", false));
        // force "1" hides the cancel button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).getVisibility());
        forced.finish();

        // "later" closes the screen, and an automatic check within the interval stays silent
        Activity later = AppHost.launch(newVersion("0", true));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(later.isFinishing());
        // An automatic check repeated within the interval finishes the update screen at once, with
        // no dialog step.
        Activity silent = AppHost.launch(newVersion("0", true));
        assertTrue(silent.isFinishing());

        // the package is not there: the download fails and says so
        Activity failed = AppHost.launch(checkVersion("{\"url\":\"" + Urls.SERVER_FORMAL_IP + "/gone.apk\",\"force\":\"0\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("下载失败")));
        assertTrue(!failed.isFinishing());
    }
}
