/*
 * Robolectric tests cover the article screens: the category list with per-category article lists,
 * the article detail, all comments, a comment thread and the replies-to-me list. The detail test
 * covers praise, favourite, comments and share. setUp starts a local BackendServer with replies
 * for categories, list, detail, share and comments, and tests add more. Screens are launched with
 * String extras in a Bundle, and tests check recorded form fields, started intents and toasts.
 * find, view, text and tapRow search only the visible views of a window, and pull sends a
 * synthetic drag to a pull-to-refresh list.
 */
package module.driedFood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;

import java.util.function.Predicate;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.LoginActivity;
import module.driedFood.activity.AllCommentActivity;
import module.driedFood.activity.CommentDetailActivity;
import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.activity.DriedFoodListActivity;
import module.driedFood.activity.ReplyToMyActivity;
import module.search.activity.ComprehensiveSearchActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Articles: categories and lists, detail with comments, praise, favourite and share, all comments, replies. */
@RunWith(RobolectricTestRunner.class)
public class DriedFoodTest {

    /**
     * Fixture users: Ann has uid 3 and Bob has uid 4, and neither is a teacher.
     */
    static final String ANN = "{\"uid\":\"3\",\"nick_name\":\"Ann\",\"avatar\":\"\",\"is_teacher\":\"0\"}";
    static final String BOB = "{\"uid\":\"4\",\"nick_name\":\"Bob\",\"avatar\":\"\",\"is_teacher\":\"0\"}";
    /**
     * Comment c1 is by Ann, with 1 praise, not yet praised by the viewer, and a reply count of 5.
     * It has two loaded replies, c2 and c3, both from Bob to Ann.
     */
    static final String COMMENT = "{\"user\":" + ANN + ",\"commentID\":\"c1\",\"content\":\"写得好\",\"zans\":\"1\","
            + "\"is_zan\":\"0\",\"time\":\"now\",\"count\":\"5\",\"replyLists\":[{\"replier\":" + BOB + ",\"replyto\":" + ANN
            + ",\"comment_id\":\"c2\",\"replycontent\":\"同意\"},{\"replier\":" + BOB + ",\"replyto\":" + ANN
            + ",\"comment_id\":\"c3\",\"replycontent\":\"赞同\"}]}";
    /**
     * Article detail data with clicknum 12, 3 praises, not praised and not a favourite. It has one
     * more-article, a2, tid t9, and a top-level uid of 7, equal to the uid that login() stores.
     */
    static final String ARTICLE = "{\"article\":{\"tid\":\"t9\",\"title\":\"营销之道\",\"pubtime\":\"1600000000\","
            + "\"content\":\"<p>正文</p>\",\"author\":\"老王\",\"clicknum\":\"12\",\"zan\":\"3\",\"is_zan\":\"0\",\"form\":\"0\","
            + "\"favorite\":\"0\"},\"more_article\":[{\"aid\":\"a2\",\"title\":\"下一篇\"}],\"course\":[],\"uid\":\"7\",\"users\":[],\"share\":\"1\","
            + "\"reward\":\"2\",\"chance\":\"3\",\"comment_total\":\"1\"}";

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Wraps data in a code 0 envelope whose msg matches the success toast text the tests wait for.
     */
    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // Paths with a ?m= query are kept apart from the bare path, so the category reply and the
        // article-list reply don't clash. The list reply holds one article, a1, whose teacher name
        // is passed on as the detail's source extra.
        backend.reply("/square.list.php?m=category", ok("[{\"category_id\":\"1\",\"category\":\"营销\"},"
                + "{\"category_id\":\"2\",\"category\":\"技巧\"}]"))
                .reply("/square.list.php", ok("{\"allarticle\":\"1\",\"squarelist\":[{\"aid\":\"a1\",\"title\":\"营销之道\","
                        + "\"thumb\":\"\",\"pubtime\":\"1600000000\",\"read\":\"5\",\"zan\":\"1\",\"teacher\":{\"uid\":\"t9\",\"name\":\"老王\"}}]}"))
                .reply("/square.detail.php", ok(ARTICLE))
                .reply("/share.php", ok("{\"title\":\"营销之道\",\"desc\":\"d\",\"url\":\"http://share.example/a1\",\"img\":\"\"}"))
                .reply("/square.comment.php?m=comments", ok("[" + COMMENT + "]"));
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * A stored sid and uid 7 make the user count as logged in; tests that skip this act logged
     * out.
     */
    private void login() {
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s1");
        SharedPreferencesUtils.setParam(app, "login_info", "uid", "7");
    }

    /**
     * Extras go into one Bundle as String pairs in order, and an odd count throws on the missing
     * value.
     */
    private Activity open(Class<?> screen, String... keyValues) {
        Intent intent = new Intent(app, screen);
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        intent.putExtras(b);
        return AppHost.launch(intent);
    }

    /**
     * Depth-first search that returns the first match. A view that is not VISIBLE is skipped
     * together with its whole subtree, so hidden views never match.
     */
    static View find(View v, Predicate<View> p) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static View view(Activity a, int id) {
        return find(a.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /**
     * Matches a TextView whose text equals the given string exactly.
     */
    static View text(Activity a, String text) {
        return find(a.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Climbs from the text to the view whose parent is a ListView, which is the row, and clicks it
     * at its adapter position. The text must be shown inside a ListView row, or this fails.
     */
    static void tapRow(Activity a, String text) {
        View row = text(a, text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Waits until any request on the path has been recorded.
     */
    private boolean sent(String path) {
        return AppHost.await(() -> backend.last(path) != null);
    }

    private String screenOf(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void listShowsCategoriesAndArticlesAndOpensOne() {
        Activity a = open(DriedFoodListActivity.class);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "营销之道")));
        assertTrue(AppHost.shows(a, "营销") && AppHost.shows(a, "技巧"));
        // The first category, id 1, is loaded on page 1 from the bare path with no query, which
        // sets it apart from the category request.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("/square.list.php") && r.query == null
                && "1".equals(r.form.get("category_id")) && "1".equals(r.form.get("p"))));

        tapRow(a, "营销之道");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DriedFoodDetailActivity.class.getName(), screenOf(detail));
        assertEquals("a1", detail.getStringExtra("id"));
        // The list row's teacher name becomes the detail's source extra.
        assertEquals("老王", detail.getStringExtra("source"));
        // The title's right button opens search on its article tab.
        view(a, R.id.top_title_btn2).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(ComprehensiveSearchActivity.class.getName(), screenOf(search));
        assertEquals("article", search.getStringExtra("search_tab"));
    }

    /**
     * Sends down, two moves and up at x 10, each 10 ms apart, then waits for the refresh state to
     * clear. A positive dy starts near the top and drags down to refresh; for dy 600, y goes 10,
     * 310, 610. A negative dy starts at y 800 and drags up to load more.
     */
    static void pull(View list, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 800;
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy / 2, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, y + dy, 0));
        AppHost.await(() -> !((PullToRefreshListView) list).isRefreshing());
    }

    /**
     * Counts article-list requests for category 1 on one page; r.query == null leaves out the
     * ?m=category calls.
     */
    private long listRequests(String page) {
        return backend.requests().stream().filter(r -> r.path.equals("/square.list.php") && r.query == null
                && "1".equals(r.form.get("category_id")) && page.equals(r.form.get("p"))).count();
    }

    @Test
    public void articleListRefreshesAndLoadsMoreOnlyAfterAFullPage() {
        Activity a = open(DriedFoodListActivity.class);
        // both category pages have loaded and show their lists
        assertTrue(AppHost.await(() -> {
            // The array lets the lambda count visible listView views. The predicate turns true
            // once a third is seen, which stops the search, so the wait ends at exactly two, one
            // per category.
            int[] lists = {0};
            find(a.getWindow().getDecorView(), v -> v.getId() == R.id.listView && ++lists[0] > 2);
            return lists[0] == 2;
        }));
        View list = view(a, R.id.listView);
        // one article: pulling up loads nothing, pulling down asks for page 1 again
        pull(list, -600);
        pull(list, 600);
        // Page 1 is requested twice in all, for the first load and for the pull down, and page 2
        // never, since one article is not a full page.
        assertTrue(AppHost.await(() -> listRequests("1") == 2));
        assertEquals(0, listRequests("2"));

        StringBuilder five = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            five.append(i > 0 ? "," : "").append("{\"aid\":\"b").append(i).append("\",\"title\":\"文章").append(i)
                    .append("\",\"teacher\":{\"name\":\"老王\"}}");
        }
        // Five articles make a full page, and a pull down reloads page 1 with them.
        backend.reply("/square.list.php", ok("{\"squarelist\":[" + five + "]}"));
        pull(list, 600);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "文章0")));
        // Page 2 will come back empty.
        backend.reply("/square.list.php", ok("{\"squarelist\":[]}"));
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // Selecting the last row and letting the list settle puts it at its end, so the pull up
        // below counts as load more. Page 2 is then requested once, and the empty page brings the
        // no-more toast.
        rows.setSelection(rows.getCount() - 1);
        AppHost.settle(100);
        pull(list, -600);
        assertTrue(AppHost.await(() -> listRequests("2") == 1));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("没有更多了")));
    }

    @Test
    public void categoriesErrorAndEmptyShowTheirViewsAndRetry() {
        // Invalid JSON for categories shows the data-error view. After the reply becomes an empty
        // array, its retry button leads to the no-data view.
        backend.reply("/square.list.php?m=category", "{broken");
        Activity a = open(DriedFoodListActivity.class);
        assertTrue(AppHost.await(() -> view(a, R.id.llyDataError) != null));
        backend.reply("/square.list.php?m=category", ok("[]"));
        view(a, R.id.ibtDataError).performClick();
        assertTrue(AppHost.await(() -> view(a, R.id.llyNoDataView) != null));
    }

    @Test
    public void detailShowsArticleAndCommentsAndActs() {
        login();
        Activity a = open(DriedFoodDetailActivity.class, "id", "a1", "source", "老王");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "营销之道") && AppHost.shows(a, "写得好")));
        assertTrue(AppHost.shows(a, "阅读 12"));
        assertEquals("a1", backend.last("/square.detail.php").form.get("aid"));
        assertEquals("article", backend.last("/square.comment.php?m=comments").form.get("type"));

        // The first praise posts aid a1, and a second tap then gets the already-praised toast.
        view(a, R.id.tvZan).performClick();
        assertTrue(sent("/square.point.php"));
        assertEquals("a1", backend.last("/square.point.php").form.get("aid"));
        view(a, R.id.tvZan).performClick();
        assertEquals("您已赞过该文章啦", ShadowToast.getTextOfLatestToast());

        // favorite is 0 in the article, so the favourite button sends op add.
        backend.reply("/favorites.add.del.php", ok("null"));
        view(a, R.id.top_title_favorites).performClick();
        assertTrue(sent("/favorites.add.del.php"));
        assertEquals("add", backend.last("/favorites.add.del.php").form.get("op"));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("成功")));

        // an empty comment is refused (the button shows while the keyboard is open), a filled one is sent
        a.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/square.comment.php?m=addreply"));
        backend.reply("/square.comment.php?m=addreply", ok("{\"comment_id\":\"c9\"}"));
        ((EditText) view(a, R.id.etComment)).setText("受教了");
        view(a, R.id.btnSend).performClick();
        assertTrue(sent("/square.comment.php?m=addreply"));
        BackendServer.Recorded reply = backend.last("/square.comment.php?m=addreply");
        assertEquals("受教了", reply.form.get("content"));
        // A comment on the article itself is sent with parent_id 0.
        assertEquals("0", reply.form.get("parent_id"));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("成功")));

        // The more-article row starts the detail of a2, and the more-comments link passes aid a1.
        // The enter-page button opens the tutor with the article's tid t9 as UID.
        tapRow(a, "下一篇");
        assertEquals("a2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
        view(a, R.id.tvMoreComment).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(AllCommentActivity.class.getName(), screenOf(all));
        assertEquals("a1", all.getStringExtra("aid"));
        view(a, R.id.btnEnterPage).performClick();
        Intent tutor = shadowOf(a).getNextStartedActivity();
        assertEquals(TutorDetailActivity.class.getName(), screenOf(tutor));
        assertEquals("t9", tutor.getStringExtra("UID"));
        // sharing ends as on a device without the platform's app
        view(a, R.id.ibtWxpy).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("分享出错")));
    }

    @Test
    public void detailRules() {
        // no article id: nothing is asked
        open(DriedFoodDetailActivity.class);
        assertEquals("文章id有误", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/square.detail.php"));
        // a broken reply shows the error view in place of the article
        backend.reply("/square.detail.php", "{broken");
        // With invalid JSON the anomalies panel shows, and the title view is absent or hidden,
        // since view() returns null in both cases.
        Activity broken = open(DriedFoodDetailActivity.class, "id", "a1");
        assertTrue(AppHost.await(() -> view(broken, R.id.lly_data_anomalies) != null));
        assertNull(view(broken, R.id.tvTitle));
        backend.reply("/square.detail.php", ok(ARTICLE));
        // not logged in: praising opens the login
        Activity a = open(DriedFoodDetailActivity.class, "id", "a1");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "营销之道")));
        // The user is still logged out here, so tapping praise starts the login screen, which
        // awaitStarted waits for.
        AppHost.allStarted();
        view(a, R.id.tvZan).performClick();
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        // code 4: for the tutor's students only, becoming one is offered
        login();
        // Code 4 carries the tutor's uid t9, and the dialog's positive button posts it as id to
        // the become-student path.
        backend.reply("/square.detail.php", "{\"code\":4,\"msg\":\"\",\"data\":{\"uid\":\"t9\",\"credits\":\"10\",\"discount\":\"0\"}}");
        backend.reply("/teacher.tostudt.php", ok("null"));
        open(DriedFoodDetailActivity.class, "id", "a2");
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView
                        && "该文章设置了只对学生开放".equals(((TextView) v).getText().toString())) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(sent("/teacher.tostudt.php"));
        assertEquals("t9", backend.last("/teacher.tostudt.php").form.get("id"));
    }

    /**
     * A 1500dp-tall screen gives the comment list room to lay out its rows and links.
     */
    @Test
    @Config(qualifiers = "h1500dp")
    public void allCommentsPraiseReplyAndOpenAThread() {
        login();
        backend.reply("/square.comment.php?m=comments", ok("{\"hotLists\":{\"total\":\"1\",\"lists\":[" + COMMENT
                + "]},\"newLists\":{\"total\":\"0\",\"lists\":[]}}"));
        Activity a = open(AllCommentActivity.class, "aid", "a1");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "写得好")));
        assertEquals("all", backend.last("/square.comment.php?m=comments").form.get("type"));

        backend.reply("/square.comment.php?m=addzan", ok("null"));
        // Praising comment c1 posts its id, and the praise count shown goes from 1 to 2.
        view(a, R.id.tvPraiseCount).performClick();
        assertTrue(sent("/square.comment.php?m=addzan"));
        assertEquals("c1", backend.last("/square.comment.php?m=addzan").form.get("comment_id"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "2")));

        backend.reply("/square.comment.php?m=addreply", ok("{\"comment_id\":\"c9\"}"));
        // Tapping the comment's own text makes it the reply target, so the reply posts parent_id
        // c1 and uid_reply 3, Ann's uid.
        find(a.getWindow().getDecorView(), v -> v.getId() == R.id.tvReplyContent
                && "写得好".equals(((TextView) v).getText().toString())).performClick();
        ((EditText) view(a, R.id.etComment)).setText("我也觉得");
        view(a, R.id.btnSend).performClick();
        assertTrue(sent("/square.comment.php?m=addreply"));
        assertEquals("c1", backend.last("/square.comment.php?m=addreply").form.get("parent_id"));
        assertEquals("3", backend.last("/square.comment.php?m=addreply").form.get("uid_reply"));

        // the sent reply counts in the thread
        assertTrue(AppHost.await(() -> text(a, "更多4条回复>>") != null));
        // The reply count was 5; after the sent reply the link names 4 more, and tapping it starts
        // the thread screen for c1.
        text(a, "更多4条回复>>").performClick();
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), screenOf(thread));
        assertEquals("c1", thread.getStringExtra("commentId"));
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void aCommentWithFewerRepliesLoadedThanItsCountShows() {
        login();
        // Removing the c3 reply leaves one loaded reply against a count of 5. Both the detail
        // screen and the all-comments screen then name 3 more.
        String oneReply = COMMENT.replace(",{\"replier\":" + BOB + ",\"replyto\":" + ANN
                + ",\"comment_id\":\"c3\",\"replycontent\":\"赞同\"}", "");
        backend.reply("/square.comment.php?m=comments", ok("[" + oneReply + "]"));
        Activity a = open(DriedFoodDetailActivity.class, "id", "a1");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "写得好") && text(a, "更多3条回复>>") != null));

        // The all-comments reply wraps its lists in hotLists and newLists, unlike the plain array
        // the detail screen reads.
        backend.reply("/square.comment.php?m=comments", ok("{\"hotLists\":{\"total\":\"1\",\"lists\":[" + oneReply
                + "]},\"newLists\":{\"total\":\"0\",\"lists\":[]}}"));
        Activity all = open(AllCommentActivity.class, "aid", "a1");
        assertTrue(AppHost.await(() -> AppHost.shows(all, "写得好") && text(all, "更多3条回复>>") != null));
    }

    @Test
    public void commentThreadShowsRepliesAndRefusesReplyingToOneself() {
        // The viewer logs in as uid 3, Ann, the comment's author, so sending a reply is refused
        // with a toast.
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s1");
        SharedPreferencesUtils.setParam(app, "login_info", "uid", "3");
        backend.reply("/square.comment.php?m=detail", ok(COMMENT));
        Activity a = open(CommentDetailActivity.class, "aid", "a1", "commentId", "c1");
        assertTrue(AppHost.await(() -> AppHost.shows(a, "写得好")));
        assertEquals("c1", backend.last("/square.comment.php?m=detail").form.get("comment_id"));
        ((EditText) view(a, R.id.etComment)).setText("谢谢");
        view(a, R.id.btnSend).performClick();
        assertEquals("不能回复自己", ShadowToast.getTextOfLatestToast());

        // Without commentId the thread screen shows an error toast.
        open(CommentDetailActivity.class, "aid", "a1");
        assertEquals("评论Id有误，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesToMeOpenTheArticle() {
        login();
        // A reply to me carries Bob as replier and the article a1, and page 1 is requested first.
        backend.reply("/square.comment.php?m=replyme", ok("[{\"replier\":" + BOB + ",\"content\":\"同意\",\"time\":\"now\","
                + "\"myreply\":\"写得好\",\"article\":{\"article_id\":\"a1\",\"article_title\":\"营销之道\"}}]"));
        Activity a = open(ReplyToMyActivity.class);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "同意")));
        assertEquals("1", backend.last("/square.comment.php?m=replyme").form.get("p"));
        // The article title starts the article detail with article_id as its id, and the nickname
        // starts the user detail screen.
        view(a, R.id.tvArticleTitle).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DriedFoodDetailActivity.class.getName(), screenOf(detail));
        assertEquals("a1", detail.getStringExtra("id"));
        view(a, R.id.tvNickName).performClick();
        assertEquals(WsDetailActivity.class.getName(), screenOf(shadowOf(a).getNextStartedActivity()));
    }
}
