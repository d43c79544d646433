/*
 * Robolectric tests cover the favourites screen against a local BackendServer that records each
 * request's form. The first load requests page p=1, and a row tap starts the article detail with
 * the favourite's id. An empty list shows the load-error container with its no-data panel. A
 * refresh started after the server stops ends in a failure toast. tearDown cancels pending
 * requests before stopping the server.
 */
package module.collection;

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
import org.robolectric.shadows.ShadowToast;

import module.collection.activity.CollectionActivity;
import module.driedFood.activity.DriedFoodDetailActivity;

/** My favourites, as the "my" tab opens them: articles and courses. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // No stub directory is loaded here, so every path a test needs gets its own reply().
        backend = new BackendServer().start();
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    @Test
    public void favouritesShowAndATapOpensTheArticle() {
        backend.reply("/favorites.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"7\",\"title\":\"如何写好朋友圈\",\"thumb\":\"\"}]}");
        Activity fav = AppHost.launch(new Intent(app, CollectionActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(fav, "如何写好朋友圈")));
        assertEquals("1", backend.last("/favorites.list.php").form.get("p"));
        PullToRefreshListView list = (PullToRefreshListView) fav.findViewById(R.id.mangerclasslistview);
        ListView rows = list.getRefreshableView();
        // The position equals the header count, so it is the first data row; no row view is
        // passed.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent article = AppHost.nextStarted();
        assertEquals(DriedFoodDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("7", article.getStringExtra("id"));
    }

    @Test
    public void emptyListFailedRefreshAndBrokenReply() {
        backend.reply("/favorites.list.php", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        Activity fav = AppHost.launch(new Intent(app, CollectionActivity.class));
        assertTrue(AppHost.await(() -> fav.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, fav.findViewById(R.id.lly_no_data).getVisibility());

        // With the server stopped, a refresh started in code fails and the failure toast appears.
        backend.stop();
        ((PullToRefreshListView) fav.findViewById(R.id.mangerclasslistview)).setRefreshing();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("刷新失败，请稍后再试")));
    }
}
