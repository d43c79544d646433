/*
 * Robolectric tests for the moments feature: the tag tabs on MomentsActivity, publishing, tag
 * editing and favourites, copying, praise, search and per-tag lists. setUp registers default
 * replies that the cases share: followed tags with fixed tag 1 and tag 5, one moment for both list
 * endpoints, no ads, added tag 6 and recommended tag 8. Cases replace a single reply before the
 * request it should change. Most cases open a screen with Bundle extras, find views by id or exact
 * text with the find helpers, act on them, and then check either the next started intent or the
 * form fields of the last request to a path. login writes sid and uid 7; cases that skip it cover
 * the logged-out paths.
 */
package module.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;
import common.server.Urls;
import common.utils.SharedPreferencesUtils;
import module.abase.LoginActivity;
import module.common.activity.IntroduceActivity;
import module.moments.activity.CopyMomentActivity;
import module.moments.activity.CopyMomentSuccessActivity;
import module.moments.activity.EditTagActivity;
import module.moments.activity.FavouriteTagActivity;
import module.moments.activity.MomentsActivity;
import module.moments.activity.PraiseListActivity;
import module.moments.activity.PublishMomentActivity;
import module.moments.activity.SearchMomentsActivity;
import module.moments.activity.SearchTagActivity;
import module.moments.activity.TagListActivity;
import module.moments.component.TagTextView;
import module.moments.entity.MomentEntity;
import module.moments.entity.TagEntity;
import module.moments.helper.ItemDragHelperCallback;
import module.ws.activity.WsDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.photo.select.PhotoSelectorActivity;

/** Moments: the tag tabs and lists, publishing, copying and forwarding, tags, praise, search. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Author record reused as the moment's author, as its one liker and as the praise-list entry.
     * Its uid 3 is what opening the author passes on as UID.
     */
    static final String USER = "{\"uid\":\"3\",\"nick_name\":\"Ann\",\"avatar\":\"\",\"is_teacher\":\"0\"}";
    /**
     * One moment, m1, by USER, with no images, tag 5, copy count 2 and is_likes 0. Cases derive
     * variants by string replacement on its fields.
     */
    static final String MOMENT = "{\"user\":" + USER + ",\"moment\":{\"mom_id\":\"m1\",\"content\":\"hello world\","
            + "\"imgs\":[],\"tags\":[{\"tag_id\":\"5\",\"tag_name\":\"美食\"}],\"copy_num\":\"2\",\"timestr\":\"now\","
            + "\"likes\":[" + USER + "],\"total_likes\":\"1\",\"is_likes\":\"0\"}}";
    /**
     * Reply shared by both list endpoints: follow 0 and a list holding the single MOMENT.
     */
    static final String LIST = ok("{\"follow\":\"0\",\"lists\":[" + MOMENT + "]}");

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    static String ok(String data) {
        return "{\"code\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    /**
     * Arguments are id and name pairs; tags("6", "汽车") yields one object with tag_id 6. An odd
     * count reads past the end of the array on the last id and throws.
     */
    static String tags(String... idNames) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < idNames.length; i += 2) {
            b.append(i > 0 ? "," : "").append("{\"tag_id\":\"").append(idNames[i]).append("\",\"tag_name\":\"")
                    .append(idNames[i + 1]).append("\"}");
        }
        return ok(b + "]");
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        backend.reply("/moment.myfollow.tags.php",
                ok("[{\"tag_id\":\"1\",\"tag_name\":\"我的\",\"fixed\":\"1\"},{\"tag_id\":\"5\",\"tag_name\":\"美食\"}]"));
        // reply returns the server, so registrations can be chained.
        backend.reply("/moments.list.uid.php", LIST).reply("/moments.list.tag.php", LIST)
                .reply("/adv.php", ok("[]"))
                .reply("/moment.myadd.tags.php", tags("6", "汽车"))
                .reply("/moment.recommend.tags.php", tags("8", "旅行"));
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Writes the login_info keys that the screens read; the uid 7 then shows up as id in the
     * user's own-list request.
     */
    private void login() {
        SharedPreferencesUtils.setParam(app, "login_info", "sid", "s1");
        SharedPreferencesUtils.setParam(app, "login_info", "uid", "7");
    }

    private Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(app, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return AppHost.launch(intent);
    }

    /**
     * Depth-first search that tests a view before its children and returns the first visible
     * match. A view that is not VISIBLE is skipped together with its whole subtree, so null means
     * nothing matching is shown.
     */
    static View find(View v, Predicate<View> p) {
        if (v.getVisibility() == View.VISIBLE && p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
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
     * Compares the whole text exactly, not a substring, so a label "ab" does not match "a".
     */
    static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static void tapText(Activity a, String text) {
        View v = text(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        v.performClick();
    }

    /**
     * Climbs from the text view to the row that is a direct child of a ListView, then clicks it at
     * its position. It throws if the text is missing or is not inside a ListView.
     */
    static void tapRow(Activity a, String text) {
        View row = text(a.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /**
     * Presses the positive button of the most recent dialog, which is the confirm step for
     * deleting and for copying.
     */
    static void tapDialogOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positiveButton).performClick();
    }

    private Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private boolean sent(String path) {
        return AppHost.await(() -> backend.last(path) != null);
    }

    @Test
    public void momentsScreenShowsFollowedTagsAndTheirMoments() {
        login();
        Activity a = open(MomentsActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "hello world")));
        assertTrue(AppHost.shows(a, "我的") && AppHost.shows(a, "美食"));
        // the fixed tag lists the user's own moments, the others list by tag
        assertEquals("7", backend.last("/moments.list.uid.php").form.get("id"));
        assertTrue(sent("/moments.list.tag.php"));
        assertEquals("5", backend.last("/moments.list.tag.php").form.get("tag_id"));
        // The ad request is sent with id 26.
        assertEquals("26", backend.last("/adv.php").form.get("id"));

        view(a, R.id.top_title_search).performClick();
        assertEquals(SearchMomentsActivity.class.getName(), started(a).getComponent().getClassName());
        view(a, R.id.btnAddFavouriteTag).performClick();
        assertEquals(FavouriteTagActivity.class.getName(), started(a).getComponent().getClassName());
        view(a, R.id.btnPublishMoment).performClick();
        assertEquals(PublishMomentActivity.class.getName(), started(a).getComponent().getClassName());
        view(a, R.id.top_title_btn2).performClick();
        Intent intro = AppHost.nextStarted();
        assertEquals(IntroduceActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("moments_intro", intro.getStringExtra("type"));
    }

    @Test
    public void listItemOpensCopyPraisersAuthorAndTagAndSendsPraise() {
        login();
        Activity a = open(MomentsActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "hello world")));

        view(a, R.id.tvMomentListMore).performClick();
        // The more button opens a popup window whose content view is taken from the application
        // shadow, so its copy and praise rows can be pressed.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.llyCopy).performClick();
        Intent copy = started(a);
        assertEquals(CopyMomentActivity.class.getName(), copy.getComponent().getClassName());
        // The copy screen receives the whole MomentEntity as the serializable extra moment.
        assertEquals("m1", ((MomentEntity) copy.getSerializableExtra("moment")).getMoment().getMom_id());
        pop.findViewById(R.id.llyPraise).performClick();
        assertTrue(sent("/moment.point.php"));
        assertEquals("m1", backend.last("/moment.point.php").form.get("mom_id"));

        view(a, R.id.llyUserContainer).performClick();
        Intent praisers = started(a);
        assertEquals(PraiseListActivity.class.getName(), praisers.getComponent().getClassName());
        assertEquals("m1", praisers.getStringExtra("mom_id"));

        view(a, R.id.ivAvatar).performClick();
        Intent author = started(a);
        assertEquals(WsDetailActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("3", author.getStringExtra("UID"));

        find(a.getWindow().getDecorView(), v -> v instanceof TagTextView).performClick();
        Intent tag = AppHost.nextStarted();
        assertEquals(TagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("5", tag.getStringExtra("tag_id"));
    }

    @Test
    public void ownMomentIsDeletedAfterConfirmingAndTheListReloads() {
        login();
        // The replacement puts is_mine 1 into every USER record, which marks the moment as the
        // user's own and shows tvDelete. The tag list is emptied so that only one delete button is
        // on screen.
        backend.reply("/moments.list.uid.php", LIST.replace("\"is_teacher\":\"0\"", "\"is_teacher\":\"0\",\"is_mine\":\"1\""));
        backend.reply("/moments.list.tag.php", ok("{\"follow\":\"0\",\"lists\":[]}"));
        Activity a = open(MomentsActivity.class, null);
        assertTrue(AppHost.await(() -> view(a, R.id.tvDelete) != null));
        backend.reply("/moment.del.php", ok("null"));
        view(a, R.id.tvDelete).performClick();
        tapDialogOk();
        assertTrue(sent("/moment.del.php"));
        assertEquals("m1", backend.last("/moment.del.php").form.get("mid"));
        // the list reloads a moment after the reply
        assertTrue(AppHost.await(() -> {
            AppHost.advance(100);
            return backend.requests().stream().filter(r -> r.path.equals("/moments.list.uid.php")).count() == 2;
        }));
    }

    @Test
    public void withoutLoginOwnTabAsksToLoginAndCopyOpensLogin() {
        // Without login, the own tab shows a login prompt and never sends the uid list request.
        Activity a = open(MomentsActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "hello world")));
        assertTrue(AppHost.shows(a, "登录"));
        assertNull(backend.last("/moments.list.uid.php"));
        AppHost.allStarted();
        view(a, R.id.tvMomentListMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llyCopy).performClick();
        // Copying from the popup then starts LoginActivity instead of the copy screen.
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
    }

    @Test
    public void tagsErrorAndEmptyReplyShowTheirViewsAndRetry() {
        // An unparseable reply shows the data-error view. Clicking that view sends the request
        // again, and the empty list in the new reply then shows the no-data view.
        backend.reply("/moment.myfollow.tags.php", "{broken");
        Activity a = open(MomentsActivity.class, null);
        assertTrue(AppHost.await(() -> view(a, R.id.lly_data_anomalies) != null));
        backend.reply("/moment.myfollow.tags.php", ok("[]"));
        int before = backend.requests().size();
        view(a, R.id.lly_data_anomalies).performClick();
        assertTrue(AppHost.await(() -> view(a, R.id.lly_no_data) != null));
        assertTrue(backend.requests().size() > before);
    }

    @Test
    public void publishChecksContentAndTagsThenUploadsPhotoAndSends() throws Exception {
        login();
        Activity a = open(PublishMomentActivity.class, null);
        // The same send button is pressed several times. The first press is refused for empty
        // content, the next for missing tags, each with its own toast.
        View send = view(a, R.id.top_title_btn2);
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(a, R.id.etContent)).setText("new post");
        send.performClick();
        assertEquals("请添加标签", ShadowToast.getTextOfLatestToast());

        view(a, R.id.tagContainer).performClick();
        Intent edit = started(a);
        assertEquals(EditTagActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<TagEntity> chosen = new ArrayList<>();
        TagEntity food = new TagEntity();
        food.setId("5");
        food.setName("美食");
        chosen.add(food);
        // Tags come back from EditTagActivity as the serializable extra tags and appear on the
        // publish screen.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("tags", chosen));
        assertTrue(AppHost.shows(a, "美食"));

        GridView grid = (GridView) view(a, R.id.noScrollgridview);
        // The first grid cell opens the photo picker. The picked photo is returned as
        // selected_list, holding an ImageItem whose path points to a real three-byte temp file.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = started(a);
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("pic", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        ArrayList<ImageItem> photos = new ArrayList<>();
        photos.add(new ImageItem(photo.getPath()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selected_list", photos));

        // On send, the photo is uploaded first with dir /moments/. The URLs from the upload reply
        // are then sent as imgs, together with the content and the tags.
        backend.reply("/upload/appfiles.v1.php", ok("[\"http://img.example/p.jpg\"]"));
        backend.reply("/moment.add.php", ok("null"));
        send.performClick();
        assertTrue(sent("/moment.add.php"));
        assertEquals("/moments/", backend.last("/upload/appfiles.v1.php").form.get("dir"));
        BackendServer.Recorded add = backend.last("/moment.add.php");
        assertEquals("new post", add.form.get("content"));
        // Tags are sent by name as a JSON array, not by id.
        assertEquals("[\"美食\"]", add.form.get("tags"));
        assertEquals("[\"http://img.example/p.jpg\"]", add.form.get("imgs"));
        assertTrue(AppHost.await(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void editTagsNeedsOneTagAndReturnsTheTypedOne() {
        login();
        Bundle b = new Bundle();
        b.putSerializable("tags", new ArrayList<TagEntity>());
        Activity a = open(EditTagActivity.class, b);
        // The added tag 6 and the recommended tag 8 come from the setUp replies.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "汽车") && AppHost.shows(a, "旅行")));
        view(a, R.id.top_title_btn2).performClick();
        assertEquals("至少需要添加一个标签", ShadowToast.getTextOfLatestToast());
        ((EditText) view(a, R.id.etTag)).setText("旅游");
        // A typed tag added with btnAddTag meets the one-tag rule, so confirming finishes the
        // screen and returns the list as the extra tags.
        view(a, R.id.btnAddTag).performClick();
        view(a, R.id.top_title_btn2).performClick();
        assertTrue(a.isFinishing());
        List<?> result = (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("tags");
        assertTrue(result.toString().contains("旅游"));
    }

    @Test
    public void favouriteTagsSaveOnlyWhenChanged() {
        login();
        Activity same = open(FavouriteTagActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(same, "旅行") && AppHost.shows(same, "美食") && AppHost.shows(same, "汽车")));
        // Going back with the tag list unchanged finishes the screen without sending a save
        // request.
        same.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(same.isFinishing());
        assertNull(backend.last("/moment.myfollow.tags.add.php"));

        Activity a = open(FavouriteTagActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "旅行") && AppHost.shows(a, "美食") && AppHost.shows(a, "汽车")));
        view(a, R.id.searchBar).performClick();
        Intent search = started(a);
        assertEquals(SearchTagActivity.class.getName(), search.getComponent().getClassName());
        // Tapping recommended tag 8 adds it. After the 600 ms settle, going back saves ids in the
        // order 1, 5, 8: the loaded followed tags first, then the added one.
        tapText(a, "旅行");
        AppHost.settle(600);
        backend.reply("/moment.myfollow.tags.add.php", ok("null"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sent("/moment.myfollow.tags.add.php"));
        assertEquals("[\"1\",\"5\",\"8\"]", backend.last("/moment.myfollow.tags.add.php").form.get("tags"));
        assertTrue(AppHost.await(a::isFinishing));
    }

    @Test
    public void favouriteTagsThatFailedToLoadAreNotSavedEmpty() {
        login();
        // When the followed tags fail to load, going back sends no save, so an empty list is never
        // saved in place of tags that were not loaded.
        backend.reply("/moment.myfollow.tags.php", "{\"code\":1,\"msg\":\"失败\",\"data\":null}");
        Activity a = open(FavouriteTagActivity.class, null);
        assertTrue(sent("/moment.myfollow.tags.php"));
        AppHost.settle(200);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertNull(backend.last("/moment.myfollow.tags.add.php"));
    }

    @Test
    public void dragReordersFavouriteTagsOnlyAmongThemselves() {
        login();
        Activity a = open(FavouriteTagActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "旅行") && AppHost.shows(a, "美食") && AppHost.shows(a, "汽车")));
        RecyclerView rv = (RecyclerView) view(a, R.id.rcvTag);
        View root = a.getWindow().getDecorView();
        // onMove is called directly with view holders found through their labels. Moving tag 5
        // onto recommended tag 8 is refused, while moving it onto fixed tag 1 is allowed, so the
        // save sends 5 before 1 and leaves 8 out.
        ItemDragHelperCallback drag = new ItemDragHelperCallback();
        assertFalse(drag.onMove(rv, rv.findContainingViewHolder(text(root, "美食")),
                rv.findContainingViewHolder(text(root, "旅行"))));
        assertTrue(drag.onMove(rv, rv.findContainingViewHolder(text(root, "美食")),
                rv.findContainingViewHolder(text(root, "我的"))));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sent("/moment.myfollow.tags.add.php"));
        assertEquals("[\"5\",\"1\"]", backend.last("/moment.myfollow.tags.add.php").form.get("tags"));
    }

    @Test
    public void searchTagsSelectsAResultAndReturnsIt() {
        login();
        backend.reply("/moment.tags.search.php", tags("9", "汽车美容"));
        Bundle b = new Bundle();
        b.putSerializable("tags", new ArrayList<TagEntity>());
        Activity a = open(SearchTagActivity.class, b);
        ((EditText) view(a, R.id.sc_query)).setText("汽车");
        // The button with id sc_cancel runs the search, sending the typed text as kw.
        view(a, R.id.sc_cancel).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "汽车美容")));
        assertEquals("汽车", backend.last("/moment.tags.search.php").form.get("kw"));
        // Tapping a result selects it, and going back returns the selection as the extra tags.
        tapRow(a, "汽车美容");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        List<?> result = (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("tags");
        assertEquals("9", ((TagEntity) result.get(0)).getId());
    }

    @Test
    public void searchMomentsSendsKeywordAndShowsResults() {
        // Ten copies of MOMENT make the full page that the pull-up below relies on; the first
        // search asks for p 1.
        StringBuilder page = new StringBuilder(MOMENT);
        for (int i = 1; i < 10; i++) {
            page.append(",").append(MOMENT);
        }
        backend.reply("/moments.list.php", ok("[" + page + "]"));
        Activity a = open(SearchMomentsActivity.class, null);
        ((EditText) view(a, R.id.sc_query)).setText("hello");
        view(a, R.id.sc_cancel).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "hello world")));
        assertEquals("hello", backend.last("/moments.list.php").form.get("kw"));
        assertEquals("1", backend.last("/moments.list.php").form.get("p"));

        // a full page of results lets the user pull up for the next one
        ((module.moments.fragment.SearchMomentsFragment) ((android.support.v4.app.FragmentActivity) a)
                .getSupportFragmentManager().getFragments().get(0)).onPullUpToRefresh(null);
        // The fragment's pull-up handler is called directly with null, and the next request must
        // ask for p 2.
        assertTrue(AppHost.await(() -> "2".equals(backend.last("/moments.list.php").form.get("p"))));
    }

    @Test
    public void nextBatchOfRecommendedTagsAsksForTheNextPage() {
        login();
        Activity fav = open(FavouriteTagActivity.class, null);
        assertTrue(AppHost.await(() -> AppHost.shows(fav, "旅行")));
        AppHost.settle(200);
        // The first batch's page number is read from the request rather than assumed; the next
        // batch must ask for that number plus one.
        int shown = Integer.parseInt(backend.last("/moment.recommend.tags.php").form.get("p"));
        backend.reply("/moment.recommend.tags.php", tags("9", "读书"));
        view(fav, R.id.tvNextTags).performClick();
        assertTrue(AppHost.await(() -> AppHost.shows(fav, "读书")));
        assertEquals(String.valueOf(shown + 1), backend.last("/moment.recommend.tags.php").form.get("p"));
        // past the last batch the first comes again, and a reply with no tags asks for no more
        backend.reply("/moment.recommend.tags.php", ok("[]"));
        view(fav, R.id.tvNextTags).performClick();
        // After the empty batch the page wraps back to 1, and the request count taken after
        // settling must stay the same over the next 300 ms.
        assertTrue(AppHost.await(() -> "1".equals(backend.last("/moment.recommend.tags.php").form.get("p"))));
        AppHost.settle(300);
        int asked = backend.requests().size();
        AppHost.settle(300);
        assertEquals(asked, backend.requests().size());
        backend.reply("/moment.recommend.tags.php", tags("9", "读书"));

        Bundle b = new Bundle();
        b.putSerializable("tags", new ArrayList<TagEntity>());
        // EditTagActivity starts its own batches at page 1. An empty page 2 then makes it ask for
        // page 1 again.
        Activity edit = open(EditTagActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(edit, "读书")));
        assertEquals("1", backend.last("/moment.recommend.tags.php").form.get("p"));
        backend.reply("/moment.recommend.tags.php", ok("[]"));
        view(edit, R.id.tvNextTags).performClick();
        assertTrue(AppHost.await(() -> backend.requests().stream().anyMatch(
                r -> r.path.equals("/moment.recommend.tags.php") && "2".equals(r.form.get("p")))));
        assertTrue(AppHost.await(() -> "1".equals(backend.last("/moment.recommend.tags.php").form.get("p"))));
    }

    @Test
    public void praiseListShowsPraisersAndNeedsAMomentId() {
        // The praise list sends the mom_id extra and shows each listed user's nick_name; opened
        // without that extra, it shows an error toast instead.
        backend.reply("/moment.list.point.php", ok("{\"lists\":[" + USER + "]}"));
        Bundle b = new Bundle();
        b.putString("mom_id", "m1");
        Activity a = open(PraiseListActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "Ann")));
        assertEquals("m1", backend.last("/moment.list.point.php").form.get("mom_id"));

        open(PraiseListActivity.class, null);
        assertEquals("id有误，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyMomentChargesBeansAndForwardsAsWithoutWechat() {
        login();
        // copyed 0 with price 5 puts the price in beans on the confirm button. The image URL is
        // built on Urls.SERVER_FORMAL_IP so that its path /img/p.jpg is answered by the reply
        // registered above.
        backend.reply("/moment.copy.php", ok("{\"copyed\":\"0\",\"price\":\"5\"}"));
        backend.reply("/img/p.jpg", "jpeg bytes");
        Bundle b = new Bundle();
        b.putSerializable("moment", new Gson().fromJson(MOMENT.replace("\"imgs\":[]",
                "\"imgs\":[\"" + Urls.SERVER_FORMAL_IP + "/img/p.jpg\"]"), MomentEntity.class));
        Activity a = open(CopyMomentActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "确定转发（5知识豆）")));
        // Opening the copy screen sends type detail, with the author's uid as copy_uid.
        assertEquals("detail", backend.last("/moment.copy.php").form.get("type"));
        assertEquals("3", backend.last("/moment.copy.php").form.get("copy_uid"));

        // Confirming sends the copy request again with type copyed. The moment's text is also put
        // on the clipboard, as the assertion below shows.
        view(a, R.id.btnCopy).performClick();
        tapDialogOk();
        assertTrue(AppHost.await(() -> "copyed".equals(backend.last("/moment.copy.php").form.get("type"))));
        // the selected photo is downloaded first, then forwarding finds no WeChat
        assertTrue(sent("/img/p.jpg"));
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("你还未安装微信")));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void copyRules() {
        login();
        // no moment: the screen closes at once
        assertTrue(open(CopyMomentActivity.class, null).isFinishing());
        // not enough beans: the K-beans dialog
        backend.reply("/moment.copy.php", ok("{\"copyed\":\"1\",\"price\":\"5\"}"));
        Bundle b = new Bundle();
        b.putSerializable("moment", new Gson().fromJson(MOMENT, MomentEntity.class));
        Activity a = open(CopyMomentActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "确定转发")));
        backend.reply("/moment.copy.php", "{\"code\":3,\"msg\":\"知识豆不足\",\"data\":null}");
        view(a, R.id.btnCopy).performClick();
        assertTrue(AppHost.await(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "呜呜，您的知识豆余额不足啦~") != null));
        assertEquals("copyed", backend.last("/moment.copy.php").form.get("type"));
    }

    @Test
    public void copySuccessOpensWechatAsOnADeviceWithoutIt() {
        // Opening the success screen requests ads. Under Robolectric no messaging app is
        // installed, so the open button only shows a toast.
        Activity a = open(CopyMomentSuccessActivity.class, null);
        assertTrue(sent("/adv.php"));
        view(a, R.id.btnOpenWechat).performClick();
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagListShowsMomentsAndFollowsTheTag() {
        login();
        Bundle b = new Bundle();
        b.putString("tag_name", "美食");
        b.putString("tag_id", "5");
        // The tag list loads by the tag_id extra. Following sends type add and switches the label
        // to the followed text, and without extras the screen finishes at once.
        Activity a = open(TagListActivity.class, b);
        assertTrue(AppHost.await(() -> AppHost.shows(a, "hello world")));
        assertEquals("5", backend.last("/moments.list.tag.php").form.get("tag_id"));
        backend.reply("/moment.myfollow.add.del.php", ok("null"));
        tapText(a, "+关注");
        assertTrue(sent("/moment.myfollow.add.del.php"));
        assertEquals("add", backend.last("/moment.myfollow.add.del.php").form.get("type"));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "+已关注")));

        assertTrue(open(TagListActivity.class, null).isFinishing());
    }
}
