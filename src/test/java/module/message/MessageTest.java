/*
 * Robolectric tests for the messaging screens, each run against a fresh BackendServer and a newly
 * logged-in EMChatManager account. setUp writes sid, uid 100 and a nickname into the login
 * preferences, so screens that read them send uid 100. The static counter gives each test its own
 * chat account, so conversations made by earlier tests are not listed. Chat cases type into
 * ChatActivity and read the conversation back from EMChatManager. The other cases register
 * replies, open a screen with its extras, then check the form fields of the request it sent and
 * the text it shows. The sent and awaitShows helpers fail with the paths actually sent or the
 * texts actually shown.
 */
package module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.activity.ChatActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.biz.Login_sp;
import module.message.activity.CourseMessageActivity;
import module.message.activity.ManagerGagActivity;
import module.message.activity.MessageActivity;
import module.message.activity.NotcieActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Messages: chat list and chat screen on the chat stand-in, follows, course messages, notices, muted members. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MessageTest {

    /**
     * Static so it keeps counting across tests: JUnit creates a new instance for each test, so an
     * instance field would start at 0 every time and reuse the same account.
     */
    private static int account;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "100");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME, "我");
        // a fresh chat account: its conversations start empty
        EMChatManager.getInstance().login("100-" + (++account), "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Wraps data in a code 0 envelope written with single quotes, which become double quotes.
     * Because every apostrophe is replaced, data must not contain a literal one.
     */
    private void reply(String path, String data) {
        backend.reply(path, ("{'code':0,'msg':'成功','data':" + data + "}").replace('\'', '"'));
    }

    private static Activity open(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Called before launch so that a later nextStarted reads intents started by this screen
        // rather than by earlier ones.
        AppHost.allStarted();
        return AppHost.launch(intent);
    }

    private static void clickText(Activity a, String text) {
        ArrayList<View> all = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches a case-insensitive substring of the
        // displayed text. The first match is clicked, and the 50 ms settle lets the click's work
        // run.
        a.getWindow().getDecorView().findViewsWithText(all, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !all.isEmpty());
        all.get(0).performClick();
        AppHost.settle(50);
    }

    /**
     * Waits for a request to path, then returns one form field of the latest such request. On
     * timeout the error lists every path that was sent, to show what went out instead.
     */
    private String sent(String path, String field) {
        if (!AppHost.await(() -> backend.last(path) != null)) {
            List<String> paths = new ArrayList<>();
            backend.requests().forEach(r -> paths.add(r.path));
            throw new AssertionError(path + " not sent but " + paths);
        }
        return backend.last(path).form.get(field);
    }

    private static void awaitShows(Activity a, String text) {
        if (!AppHost.await(() -> AppHost.shows(a, text))) {
            List<String> shown = new ArrayList<>();
            AppHost.texts(a.getWindow().getDecorView(), shown);
            throw new AssertionError(text + " not in " + shown);
        }
    }

    /**
     * The chat partner's id and display name are passed as the userId and nick_name extras.
     */
    private static Activity chat(String userId, String nick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", userId).putExtra("nick_name", nick);
        return AppHost.launch(intent);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.chat_send).performClick();
        // The 20 ms settle gives the send time to reach the conversation before the caller checks
        // it.
        AppHost.settle(20);
    }

    @Test
    public void chatSendsTextIntoTheConversation() {
        Activity c = chat("9", "老师");
        assertTrue(AppHost.shows(c, "老师"));
        send(c, "你好");
        awaitShows(c, "你好");
        // A sent message also clears the input field.
        assertEquals("", ((EditText) c.findViewById(R.id.chat_input)).getText().toString());
        // blank text is not sent
        send(c, "   ");
        // Only the first message reached the conversation, so the whitespace-only text was
        // dropped.
        assertEquals(1, EMChatManager.getInstance().getConversation("9").getAllMessages().size());
    }

    @Test
    public void messagesScreenListsConversationsWithMessagesOnly() {
        send(chat("9", "老师"), "你好");
        // Conversation 10 now exists with no messages, so the single row in the list shows that
        // empty conversations are left out.
        EMChatManager.getInstance().getConversation("10"); // opened, nothing said
        Activity a = open(MessageActivity.class, null);
        awaitShows(a, "老师");
        ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking row 0 opens the chat with that conversation's id passed as userId.
        list.performItemClick(null, 0, 0);
        Intent next = AppHost.nextStarted();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("userId"));
    }

    @Test
    public void messageCentreSwitchesBetweenChatsAndFollows() {
        send(chat("9", "老师"), "你好");
        reply("/follow.php", "[{'page_uid':'9','nick_name':'关注的老师','is_teacher':'1'}]");
        FragmentActivity host = (FragmentActivity) open(MessageActivity.class, null);
        // MessageFragment is placed in the host's content container with commitNow, which commits
        // synchronously, so its views exist before the checks run.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MessageFragment()).commitNow();
        // The chat tab shows the last message prefixed with the sender nickname set in setUp.
        awaitShows(host, "我:你好");
        host.findViewById(R.id.rb02).performClick();
        // The rb02 button moves the pager to page 1, the follows page, which then lists the
        // /follow.php reply.
        assertEquals(1, ((android.support.v4.view.ViewPager) host.findViewById(R.id.msg_viewPager)).getCurrentItem());
        awaitShows(host, "关注的老师");
    }

    @Test
    public void followsAreListedAndCancelled() {
        reply("/follow.php", "[{'page_uid':'9','nick_name':'关注的老师','is_teacher':'1'}]");
        FragmentActivity host = (FragmentActivity) open(MessageActivity.class, null);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content, new MyFollowFragment()).commitNow();
        awaitShows(host, "关注的老师");

        // Both replies are registered before the click: one for the delete request, and an empty
        // follow list for any later /follow.php request.
        reply("/follow.add.del.php", "null");
        reply("/follow.php", "[]");
        clickText(host, host.getString(R.string.canclefollow));
        // The cancel request carries the followed user's page_uid as its id.
        assertEquals("9", sent("/follow.add.del.php", "id"));
        // searching afterwards no longer finds the cancelled follow
        AppHost.settle(300);
        ((EditText) host.findViewById(R.id.query)).setText("关注");
        AppHost.settle(100);
        assertFalse(AppHost.shows(host, "关注的老师"));

        // a follow made elsewhere is announced by broadcast: the list is fetched again
        int before = backend.requests().size();
        host.sendBroadcast(new Intent("add.follow"));
        assertTrue(AppHost.await(() -> backend.requests().size() > before && backend.last("/follow.php") != null));
    }

    @Test
    public void courseMessagesAreListed() {
        reply("/message.push.php", "{'is_teacher':'0','lists':[{'title':'开课提醒','type':'1','createtime':'1450000000',"
                + "'content':{'title':'朋友圈营销','starttime':'1450000000','class_name':'一班'}}]}");
        Activity a = open(CourseMessageActivity.class, null);
        awaitShows(a, "开课提醒");
        // The request carries the uid stored in setUp.
        assertEquals("100", sent("/message.push.php", "uid"));
        // With is_teacher 0 in the reply, btnMyCj is not shown.
        assertFalse(a.findViewById(R.id.btnMyCj).isShown());
    }

    @Test
    public void mutedMembersAreListedAndUnmuted() {
        reply("/gag.lists.php", "[{'uid':'7','nick_name':'小张'}]");
        // The courseId extra is sent as cid both when the list loads and when a member is unmuted.
        Activity a = open(ManagerGagActivity.class, new Intent().putExtra("courseId", "55").getExtras());
        awaitShows(a, "小张");
        assertEquals("55", sent("/gag.lists.php", "cid"));
        reply("/gag.php", "null");
        // Only one muted member is listed, so the first cancelGagTv found belongs to uid 7.
        a.findViewById(R.id.cancelGagTv).performClick();
        assertEquals("7", sent("/gag.php", "uid"));
        assertEquals("55", backend.last("/gag.php").form.get("cid"));
    }

    @Test
    public void noticeFollowsTheClassOnce() {
        backend.reply("/class.follow.php", "{\"code\":0,\"msg\":\"关注成功\",\"data\":null}");
        // is_follow 0 starts the screen in the not-followed state, showing the follow label.
        Activity a = open(NotcieActivity.class, new Intent().putExtra("cid", "3").putExtra("is_follow", "0").getExtras());
        awaitShows(a, "关注班级");
        a.findViewById(R.id.btnGz).performClick();
        assertEquals("3", sent("/class.follow.php", "cid"));
        awaitShows(a, "已关注班级");
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("关注成功")));
        // After a successful follow the button no longer takes clicks, so the class can be
        // followed only once.
        assertFalse(a.findViewById(R.id.btnGz).isClickable());
    }
}
