/*
 * Drives ComprehensiveSearchActivity, SearchSingleActivity and SearchActivity against a
 * BackendServer loaded with reply files. Tests type a keyword into the query box and press the
 * sc_cancel button, then check shown text, sent form fields and started Intents. Helpers: shows()
 * advances AppHost 20 ms inside each wait round, listShowing() finds the ListView that holds a
 * text by walking the view tree, and courses() builds a JSON course array. Search history carries
 * from one screen to the next, and SearchHistoryHelper reads and writes it directly under a named
 * key.
 */
package module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import module.lesson.activity.CourseDetailActivity;
import module.search.activity.ComprehensiveSearchActivity;
import module.search.activity.SearchActivity;
import module.search.activity.SearchSingleActivity;
import module.tutor.activity.TutorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Comprehensive search, the search of one kind, the promotion article search, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

    /**
     * Advancing 20 ms per await round lets delayed list updates land before the text check; the
     * result can be false, which the history-cleared asserts rely on.
     */
    private static boolean shows(Activity screen, String text) {
        return AppHost.await(() -> {
            AppHost.advance(20);
            return AppHost.shows(screen, text);
        });
    }

    private static Activity comprehensive() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComprehensiveSearchActivity.class);
        intent.putExtra("search_tab", "course");
        return AppHost.launch(intent);
    }

    /**
     * With text in the query box this button starts the search; with the box empty it finishes the
     * screen instead, as emptyKeywordCancels checks.
     */
    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.sc_query)).setText(keyword);
        screen.findViewById(R.id.sc_cancel).performClick();
    }

    /** The result list whose first row shows the given text. */
    private static ListView listShowing(View v, String text) {
        // Depth-first: a ListView is returned when any text inside it equals the target, without
        // descending into it further; null means no match in the whole tree.
        if (v instanceof ListView) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            AppHost.texts(v, texts);
            return texts.contains(text) ? (ListView) v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * courses(2) gives
     * [{"id":"1","title":"文案课1","status":"2"},{"id":"2","title":"文案课2","status":"2"}]; ids count
     * from 1 and each title ends with its id.
     */
    private static String courses(int n) {
        StringBuilder s = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            s.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"文案课").append(i).append("\",\"status\":\"2\"}");
        }
        return s.append("]").toString();
    }

    @Test
    public void comprehensiveSearchShowsEveryKindAndKeepsTheKeyword() {
        // One result of each kind: teacher, course, article and page.
        backend.reply("/index.search.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"teacher\":[{\"uid\":\"20\",\"name\":\"王老师\"}],"
                + "\"course\":" + courses(1) + ",\"article\":[{\"id\":\"7\",\"title\":\"如何写好朋友圈\"}],"
                + "\"page\":[{\"uid\":\"30\",\"page_title\":\"小李的微店\"}]}}");
        Activity screen = comprehensive();
        search(screen, "朋友圈");
        assertTrue(shows(screen, "文案课1"));
        assertTrue(AppHost.shows(screen, "王老师"));
        assertTrue(AppHost.shows(screen, "如何写好朋友圈"));
        assertTrue(AppHost.shows(screen, "小李的微店"));
        BackendServer.Recorded sent = backend.last("/index.search.php");
        assertEquals("朋友圈", sent.form.get("kw"));
        // The comprehensive search sends the keyword as kw and search_type index.
        assertEquals("index", sent.form.get("search_type"));

        // Clears earlier started Intents so that nextStarted returns the one from the click below.
        AppHost.allStarted();
        ListView tutors = listShowing(screen.getWindow().getDecorView(), "王老师");
        // Position 1 of the tutor list opens TutorDetailActivity with UID 20.
        tutors.performItemClick(tutors.getChildAt(1), 1, 0);
        Intent tutor = AppHost.nextStarted();
        assertEquals(TutorDetailActivity.class.getName(), tutor.getComponent().getClassName());
        assertEquals("20", tutor.getStringExtra("UID"));

        // the next search screen offers the keyword from its history
        Activity again = comprehensive();
        assertTrue(shows(again, "朋友圈"));
        // Clearing history needs the dialog's positive button; afterwards the keyword is no longer
        // shown.
        again.findViewById(R.id.tvDeleteAllHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(shows(again, "朋友圈"));
    }

    @Test
    public void moreCoursesOpenTheSearchOfOneKind() {
        // Four courses are returned, but the comprehensive view shows only three, so 文案课4 is
        // absent.
        backend.reply("/index.search.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"course\":" + courses(4) + "}}");
        Activity screen = comprehensive();
        search(screen, "文案");
        assertTrue(shows(screen, "文案课3"));
        assertFalse(AppHost.shows(screen, "文案课4"));
        AppHost.allStarted();
        ListView list = listShowing(screen.getWindow().getDecorView(), "文案课3");
        // Position 4 comes after the three course rows and opens SearchSingleActivity with int
        // extra search_type 770.
        list.performItemClick(list.getChildAt(4), 4, 0);
        Intent more = AppHost.nextStarted();
        assertEquals(SearchSingleActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(770, more.getIntExtra("search_type", 0));

        // Here data is a bare course array, unlike the comprehensive reply's object keyed by kind.
        backend.reply("/index.search.php", "{\"code\":0,\"msg\":\"\",\"data\":" + courses(4) + "}");
        Activity single = AppHost.launch(more);
        assertTrue(shows(single, "文案课1"));
        BackendServer.Recorded sent = backend.last("/index.search.php");
        assertEquals("course", sent.form.get("tab"));
        assertEquals("文案", sent.form.get("kw"));
        ListView rows = listShowing(single.getWindow().getDecorView(), "文案课1");
        // Header views shift item positions, so the first course row is at the header count.
        int first = rows.getHeaderViewsCount();
        AppHost.allStarted();
        rows.performItemClick(rows.getChildAt(first), first, 0);
        Intent course = AppHost.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course row opens CourseDetailActivity with cid equal to the course id, 1.
        assertEquals("1", course.getStringExtra("cid"));
    }

    @Test
    public void emptyKeywordCancelsAndNothingFoundShowsTheEmptyView() {
        Activity screen = comprehensive();
        // The query box is empty, so the button finishes the screen and no search request is
        // recorded.
        screen.findViewById(R.id.sc_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertNull(backend.last("/index.search.php"));

        // An empty data array makes the single search show lly_no_data; search_type 769 is sent as
        // tab teacher.
        backend.reply("/index.search.php", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSingleActivity.class);
        intent.putExtra("search_type", 769);
        intent.putExtra("key_word", "无此人");
        intent.putExtra("can_switch", false);
        Activity single = AppHost.launch(intent);
        assertTrue(AppHost.await(() -> single.findViewById(R.id.lly_no_data).isShown()));
        assertEquals("teacher", backend.last("/index.search.php").form.get("tab"));
    }

    @Test
    public void promotionArticleSearchShowsItsOwnHistory() {
        // Seeds the hotspread_search_history store before SearchActivity opens with search_type
        // 773, which lists that history.
        new SearchHistoryHelper(RuntimeEnvironment.getApplication(), "hotspread_search_history").add("爆款文案");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search_type", 773);
        intent.putExtra("key_word", "");
        intent.putExtra("can_switch", false);
        Activity screen = AppHost.launch(intent);
        assertTrue(shows(screen, "爆款文案"));
        screen.findViewById(R.id.tvDeleteAllHistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(shows(screen, "爆款文案"));
        assertEquals("", new SearchHistoryHelper(RuntimeEnvironment.getApplication(), "hotspread_search_history").getString());
    }
}
