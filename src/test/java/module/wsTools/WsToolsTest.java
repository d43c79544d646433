/*
 * Robolectric tests for the tools list, the drainage web page it opens and that page's share
 * panel, all run against a local BackendServer. setUp primes the share-info reply for every test,
 * and the tools tests set the tool-list reply before launching, since that list is requested when
 * the screen starts. The drainage helper passes the page address as the "other" extra, or leaves
 * it out when given null. The tests check which screen each tool opens, that the panel copies the
 * link from the reply, and how an empty address or an unreadable reply is handled.
 */
package module.wsTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.abase.biz.Login_sp;
import module.addfun.AddFunsActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;
import module.wsTools.activity.DrainageActivity;
import module.wsTools.activity.WsToolsActivity;

/** The tools screen, the drainage page it opens, and the share panel there. */
@RunWith(RobolectricTestRunner.class)
public class WsToolsTest {

    /**
     * The address the drainage page should load, carried through the tool list's "other" field and
     * then the intent extra.
     */
    private static final String PAGE = "http://127.0.0.1:9/activity.html";
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // Its url is what the copy-link item puts on the clipboard.
        backend.reply("/intro.share.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"title\":\"活动引流\",\"desc\":\"d\",\"url\":\"http://127.0.0.1:9/share.html\",\"img\":\"\"}}");
    }

    @After
    public void tearDown() {
        // Pending app requests are cancelled before the server stops.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * null leaves the extra out, while "" passes an empty address, the case checked at the end of
     * this class.
     */
    private Activity drainage(String other) {
        Intent i = new Intent(app, DrainageActivity.class);
        if (other != null) {
            i.putExtra("other", other);
        }
        return AppHost.launch(i);
    }

    @Test
    public void toolsListShowsTheBackendsToolsAndEachOpensItsScreen() {
        // Tool "1" has only a name, and tool "4" also carries a desc and the page address.
        backend.reply("/auxiliary.tool.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"1\",\"name\":\"加粉神器\"},"
                + "{\"id\":\"4\",\"name\":\"活动引流\",\"desc\":\"线下活动引流\",\"other\":\"" + PAGE + "\"}]}");
        Activity tools = AppHost.launch(new Intent(app, WsToolsActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(tools, "活动引流")));
        // The quota text is not in the tool reply, so the screen adds it itself.
        assertTrue(AppHost.shows(tools, "你还有200个加粉名额"));
        AbsListView list = (AbsListView) tools.findViewById(R.id.listView);
        // Position 1 is tool "4", which opens DrainageActivity with its address as "other".
        list.performItemClick(null, 1, 1);
        Intent next = AppHost.nextStarted();
        assertEquals(DrainageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("other"));
        // Position 0 is tool "1", which opens AddFunsActivity directly.
        list.performItemClick(null, 0, 0);
        assertEquals(AddFunsActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void promotionToolChecksWhetherThePlanIsPaid() {
        backend.reply("/auxiliary.tool.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"推广神器\"}]}");
        Activity tools = AppHost.launch(new Intent(app, WsToolsActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(tools, "推广神器")));
        AbsListView list = (AbsListView) tools.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        // With no session id stored, tool "3" opens the unpaid screen without asking the server.
        assertEquals(UnPaySpreadActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        backend.reply("/index.ispay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_payed\":\"Y\",\"starttime\":\"1\",\"endtime\":\"2\"}}");
        list.performItemClick(null, 0, 0);
        // After a sid is stored and the pay reply says "Y", the paid screen starts only once the
        // answer arrives, so the start is awaited.
        assertTrue(AppHost.awaitStarted(PayedSpreadActivity.class));
    }

    @Test
    public void drainagePageLoadsAndSharesItsLinkThroughTheSharePanel() {
        Activity page = drainage(PAGE);
        // The web view is given the address right at launch, with no wait.
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        View share = page.findViewById(R.id.top_title_btn2);
        assertTrue(AppHost.await(() -> share.getVisibility() == View.VISIBLE));
        // The share info is asked for with type "activity_intro".
        assertEquals("activity_intro", backend.last("/intro.share.php").form.get("type"));
        share.performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        AbsListView platforms = (AbsListView) panel.getContentView().findViewById(R.id.gvShare);
        // the last item copies the link
        int last = platforms.getAdapter().getCount() - 1;
        // The last position, count - 1, is the copy item, and the id argument is set to the same
        // value.
        platforms.performItemClick(null, last, last);
        assertEquals("http://127.0.0.1:9/share.html",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已经复制到剪辑版", ShadowToast.getTextOfLatestToast());
        // The panel closes after the link is copied.
        assertTrue(!panel.isShowing());
    }

    @Test
    public void copyingTheAccountWithoutWeChatSaysSo() {
        Activity page = drainage(PAGE);
        page.findViewById(R.id.btnOk).performClick();
        // The copy button in the dialog opened by btnOk.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCopy).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The account is still on the clipboard even though the toast reports the app as missing.
        assertEquals("demo_account",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anEmptyAddressOrAFailedShareRequestAreHandled() {
        // An empty address gives this toast and finishes the page.
        Activity empty = drainage("");
        assertEquals("参数有误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        // Malformed JSON for the share info.
        backend.reply("/intro.share.php", "{broken");
        Activity page = drainage(PAGE);
        assertTrue(AppHost.await(() -> backend.last("/intro.share.php") != null));
        AppHost.settle(300);
        // After the bad reply the share button stays INVISIBLE, so no panel can be opened.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.top_title_btn2).getVisibility());
    }
}
