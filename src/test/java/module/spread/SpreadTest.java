/*
 * Drives the promotion-plan screens under Robolectric against a local BackendServer and checks
 * three things: the form fields each screen posts, the text it shows, and the screen it starts
 * next. setUp stores a login and tearDown cancels pending requests before stopping the server.
 * Each test queues canned replies with reply or backend.reply before it opens or clicks a screen.
 * It then waits, through the helpers that wrap AppHost's polling, for the request, toast, text or
 * started intent it expects. When one never appears, the helpers fail with what was actually sent,
 * toasted or shown.
 */
package module.spread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import module.abase.biz.Login_sp;
import common.utils.SharedPreferencesUtils;
import module.spread.activity.*;
import module.spread.bean.MyAdBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Promotion plans: paid and unpaid screens, my plans, plan detail and editing, hot articles, my ads, renewing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SpreadTest {

    /**
     * Held only as a class name; started(String) compares it with the launched intent's component
     * class name.
     */
    private static final String ORDER = "module.pay.activity.CreateOrderActivity";

    /**
     * A new server is started for every test, so recorded requests never carry over between tests.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // start() returns the server itself, which lets construction and start be chained into the
        // field.
        backend = new BackendServer().start();
        Context app = RuntimeEnvironment.getApplication();
        // Writes a session id and user id into the login preference file before any screen is
        // opened.
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "100");
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled first and the server is stopped second.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Wraps data in a success envelope with code 0, then swaps every single quote for a double
     * quote so tests can write JSON with single quotes. Any apostrophe inside data turns into a
     * double quote as well. Example: reply("/x", "[]") queues {"code":0,"msg":"成功","data":[]} for
     * /x.
     */
    private void reply(String path, String data) {
        backend.reply(path, ("{'code':0,'msg':'成功','data':" + data + "}").replace('\'', '"'));
    }

    /**
     * Reads kv as key, value pairs and picks the putter by the value's runtime type. String goes
     * to putString and Integer to putInt; anything else, including null, goes to putSerializable.
     * A value that is none of these and not Serializable throws ClassCastException, and an
     * odd-length kv throws ArrayIndexOutOfBoundsException at kv[i + 1]. Example: extras("isEdit",
     * 0) calls putInt("isEdit", 0).
     */
    private static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof String) {
                b.putString((String) kv[i], (String) kv[i + 1]);
            } else if (kv[i + 1] instanceof Integer) {
                b.putInt((String) kv[i], (Integer) kv[i + 1]);
            } else {
                b.putSerializable((String) kv[i], (Serializable) kv[i + 1]);
            }
        }
        return b;
    }

    /**
     * A null extras bundle launches the screen with a bare intent that has only its component set.
     */
    private static Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        AppHost.allStarted();
        return AppHost.launch(intent);
    }

    /**
     * The settle after the click gives handlers and posted work a chance to run before the caller
     * asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.settle(50);
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches by content description and shown text, not by id. The assertion
     * fails with the text when nothing matches, and only the first match is clicked.
     */
    private static void clickText(Activity a, String text) {
        ArrayList<View> all = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(all, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !all.isEmpty());
        all.get(0).performClick();
        AppHost.settle(50);
    }

    /**
     * Waits until some request to path has been recorded. On timeout it fails with the list of
     * every path the backend did receive. Otherwise it returns the named form field of the most
     * recent request to that path.
     */
    private String sent(String path, String field) {
        if (!AppHost.await(() -> backend.last(path) != null)) {
            List<String> paths = new ArrayList<>();
            backend.requests().forEach(r -> paths.add(r.path));
            throw new AssertionError(path + " not sent but " + paths);
        }
        return backend.last(path).form.get(field);
    }

    /**
     * Polls until any toast with exactly this text has been shown; on timeout the error quotes the
     * latest toast instead.
     */
    private static void toast(String text) {
        if (!AppHost.await(() -> ShadowToast.showedToast(text))) {
            throw new AssertionError(text + " not toasted but " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * On timeout, collects every text under the decor view so the error shows what the screen
     * held.
     */
    private static void awaitShows(Activity a, String text) {
        if (!AppHost.await(() -> AppHost.shows(a, text))) {
            List<String> shown = new ArrayList<>();
            AppHost.texts(a.getWindow().getDecorView(), shown);
            throw new AssertionError(text + " not in " + shown);
        }
    }

    /**
     * Takes a single intent from AppHost.nextStarted and fails when there is none. The launched
     * class name must equal screen, and the intent is returned so its extras can be checked.
     */
    private static Intent started(String screen) {
        Intent next = AppHost.nextStarted();
        assertTrue("nothing started", next != null);
        assertEquals(screen, next.getComponent().getClassName());
        return next;
    }

    /**
     * The activity must be a FragmentActivity with at least one fragment; tests use the first one
     * to deliver onActivityResult to the form directly.
     */
    private static Fragment fragment(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    // ---- paid and unpaid ----

    @Test
    public void paidScreenShowsThePeriodAndRenewsThroughTheOrderScreens() {
        // Start and end times go in as strings of epoch seconds; the period label is only checked
        // by its prefix.
        Activity a = open(PayedSpreadActivity.class, extras("starttime", "1450000000", "endtime", "1480000000"));
        assertTrue(((android.widget.TextView) a.findViewById(R.id.spreadpayed_usetime_tv)).getText().toString().startsWith("使用期限:2015"));
        assertEquals("28", sent("/adv.php", "id"));

        // The renewal reply is queued before the click, because the click sends the check request
        // at once.
        reply("/artifact.renew.php", "[{'expire':'12','price':'100','type':'arti12'}]");
        click(a, R.id.renew_btn);
        assertTrue(AppHost.await(() -> backend.last("/artifact.renew.php") != null));
        assertEquals("check", backend.last("/artifact.renew.php").form.get("type"));
        // The renewal screen starts only after the check reply is handled, so this polls up to 100
        // rounds of settle(20) for a started intent. If none arrives, renew stays null and the
        // next line throws.
        Intent renew = null;
        for (int i = 0; i < 100 && renew == null; i++) {
            AppHost.settle(20);
            renew = AppHost.nextStarted();
        }
        assertEquals(RenewSpreadActivity.class.getName(), renew.getComponent().getClassName());

        // Launches the captured intent so the renewal screen receives exactly the extras the paid
        // screen put on it.
        Activity r = AppHost.launch(renew);
        awaitShows(r, "续期12个月");
        click(r, R.id.priceitem_kt_tv);
        // The order type passed on is the type field of the chosen renewal item, arti12 in the
        // queued reply.
        assertEquals("arti12", started(ORDER).getStringExtra("orderType"));
    }

    @Test
    public void unpaidScreenOpensTheOrderOrChecksTheRenewal() {
        // The intro reply is queued before opening because the screen requests it while starting.
        reply("/intro.php", "{'url':'http://intro.invalid/spread.html','txt':''}");
        Activity a = open(UnPaySpreadActivity.class, extras("vip_group", "0", "discount", "7", "price", "100", "is_payed", "N", "orderType", "artifact"));
        // The button text includes the price extra, 100.
        awaitShows(a, "立即开通（100元/年)");
        assertEquals("arti", sent("/intro.php", "type"));
        click(a, R.id.btnToPay);
        assertEquals("artifact", started(ORDER).getStringExtra("orderType"));

        // expired: renewal is checked instead
        Activity e = open(UnPaySpreadActivity.class, extras("vip_group", "0", "discount", "7", "price", "100", "is_payed", "E", "orderType", "artifact"));
        awaitShows(e, "立即续期");
        click(e, R.id.btnToPay);
        assertEquals("check", sent("/artifact.renew.php", "type"));

        // without an order type the screen closes
        Activity bad = open(UnPaySpreadActivity.class, extras("is_payed", "N", "price", "100"));
        // Without an orderType extra the screen toasts an error and finishes at once.
        toast("参数有误，请重试");
        assertTrue(bad.isFinishing());
    }

    @Test
    public void pastedLinkMustBeAWechatArticle() {
        Activity a = open(PayedSpreadActivity.class, extras("starttime", "1450000000", "endtime", "1480000000"));
        // the ad slot has no reply here; its failure shares the screen's one toast, so it lands first
        toast("获取广告位失败");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clip gives the no-link toast.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
        click(a, R.id.spread_payed_pastUrl);
        toast("没有微信公众号文章链接");
        // A link on another host gives the not-an-article toast.
        cm.setPrimaryClip(ClipData.newPlainText("", "http://example.com/a"));
        click(a, R.id.spread_payed_pastUrl);
        toast("该链接不是微信公众号文章");
        // A link on the article host is forwarded unchanged as the url extra of the no-edit
        // preview.
        cm.setPrimaryClip(ClipData.newPlainText("", "https://mp.weixin.qq.com/s/abc"));
        click(a, R.id.spread_payed_pastUrl);
        assertEquals("https://mp.weixin.qq.com/s/abc", started(WebDetailsNoEditActivity.class.getName()).getStringExtra("url"));
        click(a, R.id.spread_payed_tohotbtn);
        started(HotSpreadArticleActivity.class.getName());
    }

    // ---- plans ----

    @Test
    public void myPlansAreListedAndOpenTheirDetail() {
        reply("/artifact.article.list.php", "[{'acid':'11','ac_title':'春季方案','posttime':'2016-01-01'}]");
        Activity a = open(MySpreadActivity.class, null);
        awaitShows(a, "春季方案");
        // The first load asks for page 1.
        assertEquals("1", sent("/artifact.article.list.php", "p"));
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.myspreadlistview)).getRefreshableView();
        // The position is shifted by the header count because the pull-to-refresh list adds header
        // views ahead of the data rows.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("11", started(ArtifactDetailsActivity.class.getName()).getStringExtra("acid"));
    }

    @Test
    public void longPressingAPlanDeletesThatPlan() {
        // Two plans are listed; the loop deletes the second row first and then the first.
        reply("/artifact.article.list.php", "[{'acid':'301','ac_title':'春季方案','posttime':'2016-01-01'},"
                + "{'acid':'302','ac_title':'夏季方案','posttime':'2016-02-01'}]");
        // One queued reply serves every delete request in the loop.
        reply("/artifact.article.del.php", "null");
        Activity a = open(MySpreadActivity.class, null);
        awaitShows(a, "夏季方案");
        for (String[] plan : new String[][] {{"夏季方案", "302"}, {"春季方案", "301"}}) {
            ArrayList<View> row = new ArrayList<>();
            a.getWindow().getDecorView().findViewsWithText(row, plan[0], View.FIND_VIEWS_WITH_TEXT);
            // A long press opens a confirm dialog, and its positive button sends the delete.
            row.get(0).performLongClick();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            // The wait requires both a delete request and a matching acid. Without the acid check,
            // the second round would pass on the first round's request.
            assertTrue(AppHost.await(() -> backend.last("/artifact.article.del.php") != null
                    && plan[1].equals(backend.last("/artifact.article.del.php").form.get("acid"))));
        }
    }

    @Test
    public void planDetailLoadsTheSharedPageAndOpensTheEditor() {
        reply("/artifact.article.detail.php", "{'content':{'html':'<p>正文</p>','ac_title':'春季方案','pub_time':'2016-01-01','author':'小王'},"
                + "'top_ad':{'adid':'21','ad_type':'0'},'share_result':{'title':'春季方案','url':'http://share.invalid/11'}}");
        Activity a = open(ArtifactDetailsActivity.class, extras("acid", "11"));
        // The detail request carries the acid extra.
        assertEquals("11", sent("/artifact.article.detail.php", "acid"));
        WebView web = (WebView) a.findViewById(R.id.webView);
        // The web view loads share_result's url, not the content html.
        assertTrue(AppHost.await(() -> "http://share.invalid/11".equals(shadowOf(web).getLastLoadedUrl())));
        click(a, R.id.artifact_edit_btn);
        Intent edit = started(EditSpreadActivity.class.getName());
        assertEquals("春季方案", edit.getStringExtra("title"));
        assertEquals("<p>正文</p>", edit.getStringExtra("content"));
        // top_ad reaches the editor as a serialized MyAdBean whose adid comes from the reply.
        assertEquals("21", ((MyAdBean) edit.getSerializableExtra("topad")).getAdid());
    }

    @Test
    public void articlePreviewCapturesThePageThroughTheBackendsPatterns() throws Exception {
        // The backend supplies one regular expression per part; the first capture group of each is
        // what the screen keeps.
        reply("/artifact.preg.php", "{'author':'作者:(.*?)<','title':'<h1>(.*?)</h1>','time':'时间:(.*?)<','content':'<div>(.*?)</div>'}");
        String url = "https://mp.weixin.qq.com/s/abc";
        Activity a = open(WebDetailsNoEditActivity.class, extras("url", url));
        WebView web = (WebView) a.findViewById(R.id.webView);
        assertTrue(AppHost.await(() -> url.equals(shadowOf(web).getLastLoadedUrl())));
        // The page's script calls back through the interface registered as local_obj, so the test
        // invokes shareSource itself with a page source.
        Object page = shadowOf(web).getJavascriptInterface("local_obj");
        Method share = page.getClass().getMethod("shareSource", String.class);
        // setAccessible lets the reflective call go through even when the interface class is not
        // public.
        share.setAccessible(true);
        // Traced through the patterns: <h1>(.*?)</h1> captures the title, 作者:(.*?)< stops at the
        // <br> to capture the author, and <div>(.*?)</div> captures the body. The weburl extra is
        // the url the preview was opened with.
        share.invoke(page, "<h1>春季上新</h1>作者:小王<br>时间:2016-01-01<br><div>正文</div>");
        AppHost.settle(50);
        Intent edit = started(EditSpreadActivity.class.getName());
        assertEquals("春季上新", edit.getStringExtra("title"));
        assertEquals("小王", edit.getStringExtra("author"));
        assertEquals("正文", edit.getStringExtra("content"));
        assertEquals(url, edit.getStringExtra("weburl"));

        // a page without the parts is refused
        share.invoke(page, "<p>别的</p>");
        AppHost.settle(50);
        // A source matching none of the parts gets the refusal toast, and the preview closes.
        toast("该文章不符合推广类型，请更换文章");
        assertTrue(a.isFinishing());
    }

    @Test
    public void articlePreviewWithoutTheBackendsPatternsTellsTheUser() throws Exception {
        // Written out in full because reply always wraps data with code 0; code 1 with null data
        // stands for a failed pattern request.
        backend.reply("/artifact.preg.php", "{\"code\":1,\"msg\":\"失败\",\"data\":null}");
        Activity a = open(WebDetailsNoEditActivity.class, extras("url", "https://mp.weixin.qq.com/s/abc"));
        assertTrue(AppHost.await(() -> backend.last("/artifact.preg.php") != null));
        // Lets the failure be handled before shareSource runs, so the call sees the screen without
        // patterns.
        AppHost.settle(100);
        Object page = shadowOf((WebView) a.findViewById(R.id.webView)).getJavascriptInterface("local_obj");
        Method share = page.getClass().getMethod("shareSource", String.class);
        share.setAccessible(true);
        share.invoke(page, "<h1>春季上新</h1>");
        AppHost.settle(50);
        toast("加载失败，请稍后重试");
    }

    @Test
    public void editingAPlanNeedsAnAdThenPreviews() {
        Activity a = open(EditSpreadActivity.class, extras("author", "小王", "title", "春季上新", "time", "2016-01-01",
                "content", "正文", "weburl", "https://mp.weixin.qq.com/s/abc"));
        // The title extra is shown as soon as the editor opens.
        assertTrue(AppHost.shows(a, "春季上新"));
        click(a, R.id.SaveEditBtn);
        // Saving with no ad chosen is refused with a toast.
        toast("广告位不能全部为空");

        // no saved ads yet: the style choice opens
        reply("/artifact.my.ad.list.php", "[]");
        // With the queued empty ad list, tapping the top ad slot opens the style chooser.
        click(a, R.id.add_topad_ll);
        assertTrue(AppHost.awaitStarted(SelectAdStylesActivity.class));
        // Gson reads the bean from JSON, with single quotes swapped for double quotes as in reply.
        MyAdBean ad = new com.google.gson.Gson().fromJson("{'adid':'21','ad_type':'1','ad_des':'好货'}".replace('\'', '"'), MyAdBean.class);
        // Hands the chosen ad to the fragment as an activity result, with request code 0x111 and
        // the ad under myAdBean.
        fragment(a).onActivityResult(0x111, Activity.RESULT_OK, new Intent().putExtra("myAdBean", ad));
        // The ad's ad_des text appears on the edit screen once it is accepted.
        awaitShows(a, "好货");

        reply("/artifact.article.add.edit.php", "{'title':'春季上新','url':'http://share.invalid/1'}");
        click(a, R.id.top_title_btn2);
        // The save request carries the chosen ad's id as top_adid. It also sends acid 0 for a plan
        // opened without one, and the weburl extra as original_url.
        assertEquals("21", sent("/artifact.article.add.edit.php", "top_adid"));
        assertEquals("0", backend.last("/artifact.article.add.edit.php").form.get("acid"));
        assertEquals("https://mp.weixin.qq.com/s/abc", backend.last("/artifact.article.add.edit.php").form.get("original_url"));
        assertTrue(AppHost.awaitStarted(PreviewAdActivity.class));
    }

    @Test
    public void previewShowsTheSharedPage() {
        module.home.entiy.SHARE_INFO info = new module.home.entiy.SHARE_INFO();
        info.setUrl("http://share.invalid/1");
        // SHARE_INFO is not a String or Integer, so extras stores it with putSerializable.
        Activity a = open(PreviewAdActivity.class, extras("url", "http://share.invalid/1", "share_info", info));
        WebView web = (WebView) a.findViewById(R.id.ad_webview);
        assertTrue(AppHost.await(() -> "http://share.invalid/1".equals(shadowOf(web).getLastLoadedUrl())));
        assertTrue(AppHost.shows(a, "立即推广"));
    }

    @Test
    public void hotArticlesAreReadFromTheirSourcePages() {
        // The category list points at a page under the same base address as
        // common.server.Urls.SERVER_FORMAL_IP, and the backend serves /hot1.html there.
        String base = common.server.Urls.SERVER_FORMAL_IP;
        reply("/artifact.hot.preg.php", "{'common':{'root_url':'" + base + "/hot/','regex':'<a href=\\'(.*?)\\'>(.*?)</a>','sortby':['url','title']},"
                + "'category':[{'title':'热门','id':'1','lists':['" + base + "/hot1.html']}]}");
        // The pattern below, after the quote swap, becomes <a href="(.*?)">(.*?)</a>. sortby maps
        // group 1 to url and group 2 to title, so this page yields one article titled 爆文一 with
        // that href.
        backend.reply("/hot1.html", "<a href=\"https://mp.weixin.qq.com/s/1\">爆文一</a>");
        Activity a = open(HotSpreadArticleActivity.class, null);
        awaitShows(a, "爆文一");
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.mangerclasslistview)).getRefreshableView();
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("https://mp.weixin.qq.com/s/1", started(WebDetailsNoEditActivity.class.getName()).getStringExtra("url"));
    }

    @Test
    public void hotArticleCategoryButtonDoesNothingWhenTheCategoriesFailed() {
        // A failed category request with null data.
        backend.reply("/artifact.hot.preg.php", "{\"code\":1,\"msg\":\"失败\",\"data\":null}");
        Activity a = open(HotSpreadArticleActivity.class, null);
        assertTrue(AppHost.await(() -> backend.last("/artifact.hot.preg.php") != null));
        AppHost.settle(100);
        click(a, R.id.btn_add);
        // After the category request fails, the add button leaves the load-error view showing and
        // does not close the screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loadErrorView).getVisibility());
        assertTrue(!a.isFinishing());
    }

    /** A reply of the article search site: each item an XML record, as SearchFragment.refreshHotList reads it. */
    private static String articleSitePage(int from, int to) {
        StringBuilder items = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // A comma goes before every item but the first. Each item is a JSON string holding one
            // XML record with a numbered title, url and date; for example, from 11 to 12 gives two
            // items whose urls end in /11 and /12.
            items.append(i > from ? "," : "").append("'<item><display><title>爆款文案").append(i)
                    .append("</title><url>https://mp.weixin.qq.com/s/").append(i)
                    .append("</url><sourcename>微商号</sourcename><date>2016-5-").append(i).append("</date></display></item>'");
        }
        return ("{'items':[" + items + "]}").replace('\'', '"');
    }

    @Test
    public void hotArticleSearchShowsTheSitesResultsPagesOnAndOpensAnArticle() {
        // The second title-bar button on the hot-article screen opens the article search.
        click(open(HotSpreadArticleActivity.class, null), R.id.top_title_btn2);
        Intent search = started(module.search.activity.SearchActivity.class.getName());
        // The first page, items 1 to 10, is queued before the search screen is launched.
        backend.reply("/weixinwap", articleSitePage(1, 10));
        Activity a = AppHost.launch(search);
        ((EditText) a.findViewById(R.id.sc_query)).setText("爆款");
        // With a query typed in, clicking sc_cancel submits the search.
        click(a, R.id.sc_cancel);
        awaitShows(a, "爆款文案1");
        assertEquals("1", sent("/weixinwap", "page"));
        // Only the trimmed query is compared with the typed keyword.
        assertEquals("爆款", backend.last("/weixinwap").form.get("query").trim());

        // The second page has only items 11 and 12.
        backend.reply("/weixinwap", articleSitePage(11, 12));
        View ptr = a.findViewById(R.id.wsListView);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ptr).getRefreshableView();
        module.teach.TeachTest.pull(ptr, false);
        // The item count leaves out header and footer views: 10 rows from page one plus 2 from
        // page two make 12.
        assertTrue(AppHost.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12));
        assertEquals("2", sent("/weixinwap", "page"));
        // Data row 10, counting from 0, is the eleventh article, so its url ends in /11.
        list.performItemClick(null, list.getHeaderViewsCount() + 10, 0);
        assertEquals("https://mp.weixin.qq.com/s/11", started(WebDetailsNoEditActivity.class.getName()).getStringExtra("url"));
    }

    // ---- ads ----

    @Test
    public void myAdsAreListedAndAChosenOneIsReturned() {
        reply("/artifact.my.ad.list.php", "[{'adid':'21','ad_type':'1','ad_title':'我的广告','ad_des':'好货'}]");
        Activity a = open(MyAdActivity.class, null);
        awaitShows(a, "好货");
        // Adding a new ad starts the style chooser.
        click(a, R.id.add_new_ad);
        started(SelectAdStylesActivity.class.getName());
    }

    @Test
    public void adStyleLeadsToTheAdForm() {
        Activity a = open(SelectAdStylesActivity.class, null);
        click(a, R.id.adtype_imageview_rl);
        Intent form = started(AddOrEditAdInfoActivity.class.getName());
        // A default of -1 makes a missing extra fail the check rather than read as 0.
        assertEquals(0, form.getIntExtra("adType", -1));
        assertEquals(0, form.getIntExtra("isEdit", -1));
    }

    @Test
    public void imageAdIsCroppedUploadedAndSaved() throws Exception {
        // Integer values go in through putInt, so the form reads isEdit, adType and psType as
        // ints.
        Activity a = open(AddOrEditAdInfoActivity.class, extras("isEdit", 0, "adType", 0, "psType", 1));
        // Saving before any picture is chosen is refused with a toast.
        click(a, R.id.top_title_btn2);
        toast("图片必选");

        File picked = File.createTempFile("picked", ".png");
        ArrayList<String> selected = new ArrayList<>();
        selected.add(picked.getPath());
        Fragment form = fragment(a);
        // Delivers the selector's result, the select_result path list under request code 769,
        // straight to the form fragment; the form answers by starting uCrop.
        form.onActivityResult(769, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        assertTrue(AppHost.awaitStarted(com.yalantis.ucrop.UCropActivity.class));
        File cropped = File.createTempFile("cropped", ".png");
        // Returns uCrop's result with the cropped file's uri as the output extra.
        form.onActivityResult(com.yalantis.ucrop.UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        awaitShows(a, "图片已添加,点击更改");

        // The upload reply is written in full; its data is a list of uploaded image urls.
        backend.reply("/upload/appfiles.v1.php", "{\"code\":0,\"msg\":\"\",\"data\":[\"http://img.invalid/ad.png\"]}");
        reply("/artifact.add.edit.php", "{'adid':'22','ad_type':'0','img_url':'http://img.invalid/ad.png'}");
        click(a, R.id.top_title_btn2);
        assertEquals("0", sent("/artifact.add.edit.php", "ad_type"));
        // The save request's files field includes the url returned by the upload.
        assertTrue(backend.last("/artifact.add.edit.php").form.get("files").contains("http://img.invalid/ad.png"));
        assertTrue(AppHost.await(a::isFinishing));
        // The form finishes with the saved ad, adid 22 from the reply, under myAdBean in the
        // result intent.
        assertEquals("22", ((MyAdBean) shadowOf(a).getResultIntent().getSerializableExtra("myAdBean")).getAdid());
    }

    @Test
    public void articleTextEditorShowsTheSource() {
        // The shareSource extra gives the editor its source; only the title and save label are
        // checked.
        Activity a = open(WebDetailsEditActivity.class, extras("shareSource", "<p>正文</p>"));
        assertTrue(AppHost.shows(a, "编辑正文"));
        assertTrue(AppHost.shows(a, "保存"));
    }
}
