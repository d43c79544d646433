/*
 * Robolectric tests that launch the seller screens against a local BackendServer primed with JSON
 * replies, then check what each screen shows, which form fields its requests carried and which
 * activity it starts next. setUp primes the seller page, share and moments paths before every
 * test, and a test swaps a reply with backend.reply before the action that triggers the call,
 * since the latest reply set for a path is the one served. The login helper writes the session
 * into the "login_info" preferences the screens read, and its uid decides whether the page is the
 * viewer's own. tearDown cancels the app's pending requests before the server stops.
 */
package module.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.HwsHXSDKHelper;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import java.util.ArrayList;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.LoginActivity;
import module.moments.activity.PublishMomentActivity;
import module.product.activity.WsAndProductActivity;
import module.ws.activity.ImagePagerActivity;
import module.ws.activity.WsDetailActivity;
import module.ws.activity.WsEditorMainInfoAct;
import module.ws.activity.WsSearchActivity;
import module.ws.fragment.WsEditorMainInfoFg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat sellers: a seller's page (follow, chat, moments, share), editing one's description, search, image pager. */
@RunWith(RobolectricTestRunner.class)
public class WsTest {

    /**
     * Profile of seller uid 3 with 120 followers and "is_page_follow" at "0". Tests derive the
     * followed variant by replacing exactly that field text with "1", so the replace target must
     * match this literal character for character.
     */
    static final String PAGE = "{\"uid\":\"3\",\"nick_name\":\"Ann\",\"avatar\":\"\",\"avatar_big\":\"\",\"utype\":\"1\","
            + "\"vip_auth\":\"1\",\"tou_xian\":\"金牌微商\",\"page_topimg\":\"noimg\",\"page_follows\":\"120\","
            + "\"page_desc\":\"卖茶叶\",\"is_page_follow\":\"0\",\"moments\":\"1\"}";
    /**
     * One moment by the same uid 3, used as the only item of the moments list reply in setUp.
     */
    static final String MOMENT = "{\"user\":{\"uid\":\"3\",\"nick_name\":\"Ann\",\"avatar\":\"\",\"is_teacher\":\"0\"},"
            + "\"moment\":{\"mom_id\":\"m1\",\"content\":\"新茶上市\",\"imgs\":[],\"tags\":[],\"copy_num\":\"0\","
            + "\"timestr\":\"now\",\"likes\":[],\"total_likes\":\"0\",\"is_likes\":\"0\"}}";

    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Wraps data in the success envelope with code 0. Data is inserted raw, so it must already be
     * JSON: ok("null") gives {"code":0,"msg":"成功","data":null}. The follow test expects this msg
     * as its toast.
     */
    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    @Before
    public void setUp() throws Exception {
        // start points the app's server addresses at this server, so it must run before any
        // activity is launched.
        backend = new BackendServer().start();
        backend.reply("/page.index.php", ok(PAGE))
                .reply("/share.php", ok("{\"title\":\"Ann\",\"desc\":\"d\",\"url\":\"http://share.example/3\",\"img\":\"\"}"))
                .reply("/moments.list.uid.php", ok("{\"total\":\"1\",\"lists\":[" + MOMENT + "]}"));
    }

    @After
    public void tearDown() {
        // Pending app requests are cancelled first, so none are still running when the server
        // stops.
        AppHost.cancelRequests();
        backend.stop();
    }

    private void login(String uid) {
        // uid "7" views someone else's page, while uid "3" matches the uid in PAGE and opens the
        // viewer's own page.
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s1");
        SharedPreferencesUtils.setParam(app, "login_info", "uid", uid);
    }

    /**
     * A null uid leaves the "UID" extra out altogether, which is the case sellerPageRules checks.
     */
    private Activity seller(String uid) {
        Intent intent = new Intent(app, WsDetailActivity.class);
        if (uid != null) {
            intent.putExtra("UID", uid);
        }
        return AppHost.launch(intent);
    }

    /**
     * True once at least one request to path is recorded. backend.last matches the bare path even
     * when a query was appended.
     */
    private boolean sent(String path) {
        return AppHost.await(() -> backend.last(path) != null);
    }

    @Test
    public void sellerPageShowsProfileAndMomentsFollowsAndOpensChat() {
        login("7");
        Activity a = seller("3");
        // The description comes from the page reply and the moment text from the moments list, so
        // waiting for both means both requests have been answered.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "卖茶叶") && AppHost.shows(a, "新茶上市")));
        assertTrue(AppHost.shows(a, "粉丝 120") && AppHost.shows(a, "金牌微商") && AppHost.shows(a, "TA的朋友圈"));
        // The seller id goes out as form field "id" on the page and moments calls, and the share
        // call asks with type "page".
        assertEquals("3", backend.last("/page.index.php").form.get("id"));
        assertEquals("page", backend.last("/share.php").form.get("type"));
        assertEquals("3", backend.last("/moments.list.uid.php").form.get("id"));

        // Both replies are replaced before the click: the follow call gets an empty success, and
        // any later page request gets the followed profile.
        backend.reply("/follow.add.del.php", ok("null")).reply("/page.index.php", ok(PAGE.replace(
                "\"is_page_follow\":\"0\"", "\"is_page_follow\":\"1\"")));
        a.findViewById(R.id.rlyFollow).performClick();
        assertTrue(sent("/follow.add.del.php"));
        assertEquals("3", backend.last("/follow.add.del.php").form.get("id"));
        // The toast text is the msg of the ok envelope, and the label turns to "已关注" once the
        // follow succeeds.
        assertTrue(AppHost.await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()) && AppHost.shows(a, "已关注")));
        // unfollowing asks first
        a.findViewById(R.id.rlyFollow).performClick();
        // Confirming the dialog switches the label back to "关注  " (two trailing spaces) at once,
        // before the second request is answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.shows(a, "关注  "));
        // Follow and unfollow share one path, so the two calls are told apart only by count.
        assertTrue(AppHost.await(() -> backend.requests().stream().filter(r -> r.path.equals("/follow.add.del.php")).count() == 2));

        // share: the last item copies the page's link
        assertTrue(AppHost.await(() -> a.findViewById(R.id.top_title_btn2).getVisibility() == View.VISIBLE));
        // The share button shows only after the share reply has arrived, which is why its
        // visibility was awaited first.
        a.findViewById(R.id.top_title_btn2).performClick();
        GridView share = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gvShare);
        // Position count - 1 is the copy-link item, whatever the number of share targets.
        share.performItemClick(null, share.getAdapter().getCount() - 1, 0);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the url field of the share reply set in setUp.
        assertEquals("http://share.example/3", clip.getPrimaryClip().getItemAt(0).getText().toString());

        a.findViewById(R.id.rlyChat).performClick();
        // getNextStartedActivity takes the oldest start from the shadow's queue, so the chat start
        // is the one read here.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("userId"));
        assertEquals("Ann", chat.getStringExtra("nick_name"));
    }

    @Test
    public void ownPageEditsDescriptionAndPublishesMoment() {
        login("3");
        // The chat helper gets id "3" and a password before launch, matching the logged-in uid
        // that owns the page.
        HwsHXSDKHelper.getInstance().setHXId("3");
        HwsHXSDKHelper.getInstance().setPassword("p");
        Activity a = seller("3");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "我的朋友圈") && AppHost.shows(a, "卖茶叶")));
        // The owner's bottom bar is visible because the login uid equals the page uid 3.
        assertEquals(View.VISIBLE, a.findViewById(R.id.selfBottomView).getVisibility());
        a.findViewById(R.id.llyEditDes).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(WsEditorMainInfoAct.class.getName(), edit.getComponent().getClassName());
        // The current description travels to the editor under KEY_ABOUT.
        assertEquals("卖茶叶", edit.getStringExtra(WsEditorMainInfoFg.KEY_ABOUT));
        a.findViewById(R.id.llyPublishMoment).performClick();
        assertEquals(PublishMomentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sellerPageRules() {
        // no user id: nothing is asked
        seller(null);
        // Without a user id the page shows this toast and never asks for the profile.
        assertEquals("用户ID有误", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/page.index.php"));
        // not logged in: following opens the login
        Activity a = seller("3");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "卖茶叶")));
        AppHost.allStarted();
        a.findViewById(R.id.rlyFollow).performClick();
        // With no session in preferences, tapping follow starts LoginActivity and sends no follow
        // request.
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertNull(backend.last("/follow.add.del.php"));
        // an error code closes the page
        backend.reply("/page.index.php", "{\"code\":1,\"msg\":\"用户不存在\",\"data\":null}");
        Activity gone = seller("9");
        assertTrue(AppHost.await(gone::isFinishing));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followButtonStaysUsableAfterACancelOrARefusal() {
        login("7");
        // The profile starts out followed, so the first click asks before unfollowing.
        backend.reply("/page.index.php", ok(PAGE.replace("\"is_page_follow\":\"0\"", "\"is_page_follow\":\"1\"")));
        Activity a = seller("3");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "已关注")));
        a.findViewById(R.id.rlyFollow).performClick();
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        // Declining closes the dialog without changing the label checked later.
        asked.findViewById(R.id.negativeButton).performClick();
        // the server refuses the unfollow: the page is followed again, as the server has it
        backend.reply("/follow.add.del.php", "{\"code\":1,\"msg\":\"操作失败\",\"data\":null}");
        a.findViewById(R.id.rlyFollow).performClick();
        // Each click builds a new dialog rather than reusing the one dismissed.
        assertTrue(ShadowDialog.getLatestDialog() != asked);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The label flips at once, then returns to "已关注" after the refusal toast, matching what
        // the server holds.
        assertTrue(AppHost.shows(a, "关注  "));
        assertTrue(AppHost.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppHost.shows(a, "已关注"));
    }

    @Test
    public void sellerListsHideTheApplyBarForAPaidAuthWithNoStatus() {
        login("7");
        // The paid flag is set but no status field is sent.
        backend.reply("/vip.auth.php", ok("{\"has_pay\":\"1\"}"));
        Activity a = AppHost.launch(new Intent(app, WsAndProductActivity.class));
        assertTrue(sent("/vip.auth.php"));
        // No text appears to await here, so the test pauses before reading the bar's visibility.
        AppHost.settle(500);
        assertEquals(View.GONE, a.findViewById(R.id.llyBottom).getVisibility());
    }

    @Test
    public void editDescriptionNeedsAChangeAndThirtyCharacters() {
        login("3");
        Intent intent = new Intent(app, WsEditorMainInfoAct.class).putExtra(WsEditorMainInfoFg.KEY_ABOUT, "卖茶叶");
        Activity a = AppHost.launch(intent);
        View submit = a.findViewById(R.id.top_title_btn2);
        submit.performClick();
        // An unchanged text is rejected with "未修改" before any length check.
        assertEquals("未修改", ShadowToast.getTextOfLatestToast());
        EditText text = (EditText) a.findViewById(R.id.et_main_info);
        text.setText("卖好茶");
        submit.performClick();
        // "卖好茶" has 3 characters, under the 30 minimum, so it is rejected and nothing is sent.
        assertEquals("至少需要输入30个字", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/page.edit.desc.php"));

        // 40 characters with the commas counted, which clears the 30 minimum.
        String desc = "我们家卖的是自己茶园里种的高山云雾绿茶，每年清明前采摘，手工炒制，欢迎大家来品尝";
        backend.reply("/page.edit.desc.php", ok("null"));
        text.setText(desc);
        submit.performClick();
        assertTrue(sent("/page.edit.desc.php"));
        assertEquals(desc, backend.last("/page.edit.desc.php").form.get("page_desc"));
        assertTrue(AppHost.await(a::isFinishing));
        // The editor closes with RESULT_CODE and returns the new text under KEY_ABOUT.
        assertEquals(WsEditorMainInfoFg.RESULT_CODE, shadowOf(a).getResultCode());
        assertEquals(desc, shadowOf(a).getResultIntent().getStringExtra(WsEditorMainInfoFg.KEY_ABOUT));
    }

    @Test
    public void searchSendsTheKeywordAndOpensASeller() {
        // uid arrives as a JSON number, 3, yet the seller intent carries it as the string "3".
        backend.reply("/page.php", ok("[{\"uid\":3,\"page_title\":\"Ann的茶铺\",\"avatar\":\"\",\"page_follows\":\"1\","
                + "\"vip_auth\":0}]"));
        Activity a = AppHost.launch(new Intent(app, WsSearchActivity.class).putExtra("tradeId", "5"));
        ((EditText) a.findViewById(R.id.sc_query)).setText("茶");
        // Only the text is set and no submit is clicked, so typing alone starts the search.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "Ann的茶铺")));
        assertEquals("茶", backend.last("/page.php").form.get("kw"));
        // The tradeId extra from the intent is sent as form field "trade".
        assertEquals("5", backend.last("/page.php").form.get("trade"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.wsListView))
                .getRefreshableView();
        // List positions include header rows, so the first result sits at getHeaderViewsCount().
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent seller = shadowOf(a).getNextStartedActivity();
        assertEquals(WsDetailActivity.class.getName(), seller.getComponent().getClassName());
        assertEquals("3", seller.getStringExtra("UID"));

        // ten results: pulling up loads the next page
        StringBuilder ten = new StringBuilder();
        // Ten results with uids 10 to 19 and titles "茶铺0" to "茶铺9"; the first has no leading
        // comma.
        for (int i = 0; i < 10; i++) {
            ten.append(i == 0 ? "" : ",").append("{\"uid\":").append(i + 10).append(",\"page_title\":\"茶铺").append(i).append("\"}");
        }
        backend.reply("/page.php", ok("[" + ten + "]"));
        ((EditText) a.findViewById(R.id.sc_query)).setText("茶铺");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "茶铺0")));
        // Mode.BOTH is the assertion that pulling from either end is enabled once a result list
        // holds ten items.
        assertEquals(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH,
                ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.wsListView)).getMode());
    }

    @Test
    public void imagePagerCountsPagesAndHidesSavingWhenNotAllowed() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://img.example/1.jpg");
        urls.add("http://img.example/2.jpg");
        Intent intent = new Intent(app, ImagePagerActivity.class).putExtra("image_urls", urls)
                .putExtra("image_index", 1).putExtra("can_save_pic", false);
        Activity a = AppHost.launch(intent);
        assertTrue(AppHost.shows(a, "2/2"));
        // With can_save_pic false the download view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvDownload).getVisibility());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0);
        // The counter follows the pager when the current item changes.
        assertTrue(AppHost.shows(a, "1/2"));
    }
}
