/*
 * Tests RankActivity, which requests ranking.php first for categories and time ranges and then for
 * the selected category's list, against a local BackendServer. Tests script the ranking reply,
 * launch the screen, then tap rows or time-range items and check started Intents, sent form fields
 * and error panels. Every request goes to the same path, so when a test swaps the reply mid-way,
 * the next request gets the new one.
 */
package module.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.rank.activity.RankActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/** The rankings, as the discovery tab opens them: categories, then each category's list. */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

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

    @Test
    public void categoriesAndTheirListShowAndARowOpensThePersonsPage() {
        // One category (fans) and one range (month); views fills the header and lists gives two
        // rows, uid 21 a teacher and uid 22 not.
        backend.reply("/ranking.php", "{\"code\":0,\"msg\":\"\",\"data\":{"
                + "\"ranking_cate\":[{\"txt\":\"人气榜\",\"value\":\"fans\"}],\"data_types\":[{\"txt\":\"本月\",\"value\":\"month\"}],"
                + "\"views\":{\"title\":\"人气榜单\",\"nick\":\"我\",\"point\":\"9\",\"ranking\":\"3\"},"
                + "\"lists\":[{\"uid\":\"21\",\"nick_name\":\"老王\",\"ranking\":\"1\",\"is_teacher\":\"1\"},{\"uid\":\"22\",\"nick_name\":\"小李\",\"ranking\":\"2\",\"is_teacher\":\"0\"}]}}");
        Activity rank = AppHost.launch(new Intent(app, RankActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(rank, "小李")));
        assertTrue(AppHost.shows(rank, "人气榜单"));
        // The list request names the first category's value, fans, in form field ranking.
        assertEquals("fans", backend.last("/ranking.php").form.get("ranking"));
        ListView rows = ((PullToRefreshListView) rank.findViewById(R.id.listView)).getRefreshableView();
        // Item positions count the list's header views, so the first data row is at head, not at
        // 0.
        int head = rows.getHeaderViewsCount();
        rows.performItemClick(null, head, 0);
        rows.performItemClick(null, head + 1, 1);
        // Teacher row 21 opens TutorDetailActivity with UID 21; the non-teacher row opens
        // WsDetailActivity.
        java.util.List<Intent> opened = AppHost.allStarted();
        Intent tutor = opened.get(0);
        Intent ws = opened.get(1);
        assertEquals(TutorDetailActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("21", tutor.getStringExtra("UID"));
        assertEquals(WsDetailActivity.class.getName(), ws.getComponent().getClassName());
    }

    @Test
    public void aTimeRangeWhoseListFailsShowsThePagesErrorPanel() {
        backend.reply("/ranking.php", "{\"code\":0,\"msg\":\"\",\"data\":{"
                + "\"ranking_cate\":[{\"txt\":\"人气榜\",\"value\":\"fans\"}],\"data_types\":[{\"txt\":\"本月\",\"value\":\"month\"},{\"txt\":\"上月\",\"value\":\"last\"}],"
                + "\"views\":{\"title\":\"人气榜单\",\"nick\":\"我\",\"point\":\"9\",\"ranking\":\"3\"},\"lists\":[{\"uid\":\"21\",\"nick_name\":\"老王\"}]}}");
        Activity rank = AppHost.launch(new Intent(app, RankActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(rank, "老王")));
        // From here every ranking.php call fails with code 1, so the second range's list cannot
        // load.
        backend.reply("/ranking.php", "{\"code\":1,\"msg\":\"\",\"data\":null}");
        ((android.support.v7.widget.RecyclerView) rank.findViewById(R.id.rank_month_recyclerView)).getChildAt(1).performClick();
        // This is the error panel inside the view pager's page, not the activity-level one that
        // shows when categories fail.
        View page = rank.findViewById(R.id.viewpager).findViewById(R.id.loadErrorView);
        assertTrue(AppHost.await(() -> page.getVisibility() == View.VISIBLE));
        // Child 1 of the range list is the second range, so data_type last is sent.
        assertEquals("last", backend.last("/ranking.php").form.get("data_type"));
    }

    @Test
    public void withNoCategoriesATimeRangeTapAsksForNoList() {
        // No categories and a single range, month.
        backend.reply("/ranking.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"ranking_cate\":[],\"data_types\":[{\"txt\":\"本月\",\"value\":\"month\"}]}}");
        Activity rank = AppHost.launch(new Intent(app, RankActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(rank, "本月")));
        ((android.view.ViewGroup) rank.findViewById(R.id.rank_month_recyclerView)).getChildAt(0).performClick();
        // After tapping the only range and settling 200 ms the request count is still 1, just the
        // first category request, since there is no category to list.
        AppHost.settle(200);
        assertEquals(1, backend.requests().size());
    }

    @Test
    public void failedCategoriesShowTheErrorAndRetry() {
        backend.reply("/ranking.php", "{\"code\":5,\"msg\":\"\",\"data\":null}");
        Activity rank = AppHost.launch(new Intent(app, RankActivity.class));
        // Code 5 makes the category request fail, which shows the activity's load error view.
        assertTrue(AppHost.await(() -> rank.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        int asked = backend.requests().size();
        // The retry area sends another category request, marked by form field m=cate.
        rank.findViewById(R.id.lly_data_anomalies).performClick();
        assertTrue(AppHost.await(() -> backend.requests().size() > asked));
        assertEquals("cate", backend.last("/ranking.php").form.get("m"));
    }
}
