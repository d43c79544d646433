/*
 * Starts the launcher activity against a local backend server that answers from the sample reply
 * files. The tests check which screens the splash starts, when the guide follows, how the guide
 * closes, what happens without a network, and how reply envelopes are handled. The helper
 * startedAfterSplash launches the splash and waits for the ad request. It then advances the clock
 * 4 seconds so the splash runs out, and returns the started screen names in order. Each test gets
 * its own server, and tearDown cancels pending requests before stopping it.
 */
package module.abase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.BuildConfig;
import com.belvinor.ws.R;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import common.utils.HwsConstants;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import module.abase.activity.WelcomeActivity;

/** The start: splash, ad, main screen with its first tab, the guide on a first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    private List<String> startedAfterSplash() {
        Activity splash = AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(splash instanceof WelcomeActivity);
        // The wait's result is not checked, so a splash that never asks for an ad still reaches
        // the clock advance.
        AppHost.await(() -> backend.last("/adv.php") != null);
        AppHost.settle(300);
        AppHost.advance(4000);
        return AppHost.startedScreens();
    }

    @Test
    public void launcherLeadsToMainScreenWithHomeTabFromBackend() {
        List<String> started = startedAfterSplash();
        assertEquals("25", backend.last("/adv.php").form.get("id"));
        assertEquals(VpMainActivity.class.getName(), started.get(0));
        // a first run of this version also shows the guide, over the main screen
        assertEquals(GuideActivity.class.getName(), started.get(1));

        // A new main screen is launched directly to read its first tab, which loads from the
        // sample replies.
        Activity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), VpMainActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(main, "微信营销入门")));
        assertTrue(AppHost.shows(main, "如何写好朋友圈"));
    }

    @Test
    public void laterRunOfTheSameVersionSkipsTheGuide() {
        // Storing the current version code under is_first_login marks this version as already run,
        // so only the main screen starts.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), HwsConstants.SHARED_PREFERENCES_NAME,
                "is_first_login", BuildConfig.VERSION_CODE);
        List<String> started = startedAfterSplash();
        assertEquals(1, started.size());
        assertEquals(VpMainActivity.class.getName(), started.get(0));
    }

    @Test
    public void guideShowsItsPagesAndClosesByTappingItsImage() {
        Activity guideScreen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        // The guide is a dialog on its activity, so its views are found through the latest dialog.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        ImageView focus01 = (ImageView) guide.findViewById(R.id.ivFocus01);
        assertNotNull(focus01.getDrawable());
        assertTrue(focus01.isShown());
        assertTrue(guide.findViewById(R.id.ivKnow01).isShown());
        assertFalse(guide.findViewById(R.id.ivFocus02).isShown());

        // Tapping the first page's image moves the guide to its second page.
        focus01.performClick();
        ImageView focus02 = (ImageView) guide.findViewById(R.id.ivFocus02);
        assertTrue(focus02.isShown());
        assertNotNull(focus02.getDrawable());
        focus02.performClick();
        // Settling lets the dismissal run before the dialog and the activity are checked.
        AppHost.settle(50);
        assertFalse(guide.isShowing());
        assertTrue(guideScreen.isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashGoesStraightOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash starts the main screen without asking for an ad.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        AppHost.settle(100);
        assertEquals(VpMainActivity.class.getName(), AppHost.startedScreens().get(0));
        assertNull(backend.last("/adv.php"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void replyEnvelopeRules() {
        // a broken body shows the error view
        backend.reply("/index.hws.php", "{broken");
        Activity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), VpMainActivity.class));
        // An unparseable body makes both the error view and the data-anomalies view visible.
        assertTrue(AppHost.await(() -> main.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lly_data_anomalies).getVisibility());

        // code 2: not logged in, the login screen opens
        AppHost.allStarted();
        // Earlier started intents were dropped just above, so the awaited login screen comes from
        // this reply; code 2 in the envelope means not logged in.
        backend.reply("/index.hws.php", "{\"code\":2,\"msg\":\"请登录\",\"data\":null}");
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), VpMainActivity.class));
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
    }
}
