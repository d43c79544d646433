/*
 * Robolectric tests cover the introduction page, opened with a type extra in a Bundle. The page
 * posts that type to the intro path, loads the returned url into its WebView and shows the share
 * button. The share button posts the same type to the share path and opens a popup panel. A failed
 * page reply shows the anomalies panel, which retries on tap, and a failed share shows a toast.
 */
package module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.common.activity.IntroduceActivity;

/** The shared introduction page, opened by type as the member screen opens it, with its share. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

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
     * The type goes in a Bundle rather than as a direct extra; both tests use vipinfo.
     */
    private Activity open() {
        Intent i = new Intent(app, IntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "vipinfo");
        i.putExtras(bundle);
        return AppHost.launch(i);
    }

    @Test
    public void pageOfItsTypeLoadsAndItsShareAsksForTheShareAndShowsThePanel() {
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1:9/vip.html\"}}");
        backend.reply("/intro.share.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"会员\",\"desc\":\"d\",\"url\":\"http://127.0.0.1:9/s.html\",\"img\":\"\"}}");
        Activity page = open();
        View share = page.findViewById(R.id.top_title_btn2);
        // Waiting for the share button to show also waits for the intro request, whose form is
        // read next.
        assertTrue(AppHost.await(() -> share.getVisibility() == View.VISIBLE));
        assertEquals("vipinfo", backend.last("/intro.php").form.get("type"));
        // The WebView's last loaded URL must be the url from the reply's data.
        assertEquals("http://127.0.0.1:9/vip.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        share.performClick();
        // The share tap leads to a popup panel and to a share request that carries the same type.
        assertTrue(AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        assertEquals("vipinfo", backend.last("/intro.share.php").form.get("type"));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // a platform whose app this device lacks: the panel closes, nothing is sent
        int asked = backend.requests().size();
        ((AbsListView) panel.getContentView().findViewById(R.id.gvShare)).performItemClick(null, 0, 0);
        // Item 0 of the share grid closes the panel and adds no request, counted against the total
        // taken before the tap.
        assertTrue(!panel.isShowing());
        assertEquals(asked, backend.requests().size());
    }

    @Test
    public void failedPageAndFailedShareShowTheirErrors() {
        // Code 1 counts as a failure: the error container and its anomalies panel both show.
        backend.reply("/intro.php", "{\"code\":1,\"msg\":\"\",\"data\":null}");
        Activity page = open();
        assertTrue(AppHost.await(() -> page.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lly_data_anomalies).getVisibility());

        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1:9/vip.html\"}}");
        // the panel answers taps once the failed load has set it up
        assertTrue(AppHost.await(() -> {
            page.findViewById(R.id.lly_data_anomalies).performClick();
            // More than one intro request means the tap retried. The reply was switched to success
            // first, so the share button then shows.
            return backend.requests().stream().filter(r -> r.path.equals("/intro.php")).count() > 1;
        }));
        View share = page.findViewById(R.id.top_title_btn2);
        assertTrue(AppHost.await(() -> share.getVisibility() == View.VISIBLE));
        // No share reply is set in this test, and the tap ends in the share-failure toast.
        share.performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("分享失败")));
    }
}
