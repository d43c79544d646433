/*
 * Checks the ad screen that a push notice opens: the page it loads, how its WebView client treats
 * links, and the page's "tuiguangshenqi" call. That call is made through the JavaScript object the
 * screen registers. The screen opens the unpaid promotion screen when no sid is stored, and
 * otherwise asks /index.ispay.php first. A refusal from the server shows its message as a toast
 * and starts nothing.
 */
package module.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.abase.biz.Login_sp;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;

/** The ad page as a push notice opens it, with its page's "apply for promotion" call. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * Only the recorded load address is compared, so the page at this address is never served.
     */
    private static final String PAGE = "http://127.0.0.1:9/ad.html";
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds the intent as a push notice does: the page address in "url", plus NEW_TASK and
     * CLEAR_TOP.
     */
    private Activity open() {
        Intent i = new Intent(app, AdActivity.class);
        i.putExtra("url", PAGE);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return AppHost.launch(i);
    }

    /**
     * Calls hwsToPage(type, "") by reflection on the object the screen registered as "jsObj", as
     * the page's script would, then waits 50 ms for what the call starts.
     */
    private static void callPage(Activity ad, String type) throws Exception {
        Object js = shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getJavascriptInterface("jsObj");
        js.getClass().getMethod("hwsToPage", String.class, String.class).invoke(js, type, "");
        AppHost.settle(50);
    }

    @Test
    public void adPageLoadsItsAddressAndMakesItsImagesTappable() {
        Activity ad = open();
        WebView web = (WebView) ad.findViewById(R.id.ad_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Firing onPageFinished by hand makes the screen load script that calls
        // window.imagelistner.openImage, which becomes the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("window.imagelistner.openImage"));
        // a page's own part that is not http starts nothing; a link that is not http goes to the system
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "weixin://dl/business");
        assertNull(AppHost.nextStarted());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business");
        Intent outside = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("weixin://dl/business", outside.getDataString());
        ad.findViewById(R.id.top_title_back).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void promotionCallFromThePageChecksWhetherThePlanIsPaid() throws Exception {
        Activity ad = open();
        // Before any sid is stored, the call opens UnPaySpreadActivity.
        callPage(ad, "tuiguangshenqi");
        assertEquals(UnPaySpreadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // With a sid stored, the call asks /index.ispay.php; is_payed "N" opens the unpaid screen
        // with is_payed and price copied from the reply.
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        backend.reply("/index.ispay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_payed\":\"N\",\"price\":\"100\",\"discount\":\"7\"}}");
        callPage(ad, "tuiguangshenqi");
        assertTrue(AppHost.await(() -> backend.last("/index.ispay.php") != null));
        AppHost.settle(300);
        Intent unpaid = AppHost.nextStarted();
        assertEquals(UnPaySpreadActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals("N", unpaid.getStringExtra("is_payed"));
        assertEquals("100", unpaid.getStringExtra("price"));

        // Code 1 shows the server's message as a toast, and no screen is started.
        backend.reply("/index.ispay.php", "{\"code\":1,\"msg\":\"暂不能开通\",\"data\":null}");
        callPage(ad, "tuiguangshenqi");
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("暂不能开通")));
        assertEquals(null, AppHost.nextStarted());
    }
}
