/*
 * Tests EnsureChatActivity, which asks is.teacher.php about the target user before opening
 * ChatActivity, and WsAndProductActivity, which loads trades and the add-V status. setUp stores
 * session sid1 and uid 11, and the self-chat rule depends on that uid. Each test scripts replies,
 * launches the screen through AppHost, and waits for requests, dialogs or started Intents.
 */
package module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.belvinor.ws.hxapi.activity.ChatActivity;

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
import module.addv2v2.activty.AddVAuthActivity;
import module.product.activity.EnsureChatActivity;
import module.product.activity.WsAndProductActivity;

/** The check before a chat, as the follow list opens it, and the certified sellers' screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

    private BackendServer backend;
    /**
     * Application context used by setUp and chatWith.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "sid1");
        SharedPreferencesUtils.setParam(app, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "11");
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Fixed nick name and empty avatar and level image extras, so the levelimg ChatActivity
     * receives (L) comes from the server reply, not from this Intent.
     */
    private Activity chatWith(String userId) {
        Intent i = new Intent(app, EnsureChatActivity.class);
        i.putExtra("nick_name", "老王");
        i.putExtra("userId", userId);
        i.putExtra("avatar", "");
        i.putExtra("levelimg", "");
        return AppHost.launch(i);
    }

    @Test
    public void chattingWithATeacherFirstMakesYouHisStudent() {
        backend.reply("/is.teacher.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_teacher\":\"1\",\"fallow\":\"0\",\"price\":\"20\",\"levelimg\":\"L\"}}");
        backend.reply("/teacher.tostudt.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        Activity check = chatWith("21");
        // Waits for the query and for the showing confirm dialog together, because the dialog
        // depends on the teacher reply (is_teacher 1, fallow 0).
        assertTrue(AppHost.await(() -> backend.last("/is.teacher.php") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null));
        assertEquals("21", backend.last("/is.teacher.php").form.get("tid"));
        // Confirming the dialog lets the check screen finish and open ChatActivity for user 21
        // with level image L.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(AppHost.await(() -> check.isFinishing()));
        Intent chat = AppHost.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("21", chat.getStringExtra("userId"));
        assertEquals("L", chat.getStringExtra("levelimg"));
    }

    @Test
    public void chatRules() {
        // not a teacher: straight to the chat
        backend.reply("/is.teacher.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_teacher\":\"0\"}}");
        chatWith("22");
        assertTrue(AppHost.awaitStarted(ChatActivity.class));
        // a teacher can't chat with himself
        backend.reply("/is.teacher.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"is_teacher\":\"1\"}}");
        // Id 11 equals the uid stored in setUp, so a teacher reply for it brings the refusal toast
        // and the screen finishes.
        Activity self = chatWith("11");
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("你不能跟自己聊天")));
        assertTrue(self.isFinishing());
        // no user id: refused at once
        Activity none = chatWith("");
        assertEquals("错误的用户id", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void certifiedSellersShowTheirTradesAndTheApplyButton() {
        backend.reply("/code.get.php", "{\"code\":0,\"msg\":\"\",\"data\":[{\"id\":\"3\",\"name\":\"美妆\"},{\"id\":\"4\",\"name\":\"母婴\"}]}");
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"has_pay\":\"0\",\"status\":\"0\"}}");
        Activity ws = AppHost.launch(new Intent(app, WsAndProductActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(ws, "母婴")));
        // The trade list request carries form id 11428.
        assertEquals("11428", backend.last("/code.get.php").form.get("id"));
        View apply = ws.findViewById(R.id.btnApplyAddV);
        // The apply button is clicked only after vip.auth.php has answered (has_pay 0, status 0);
        // it then opens AddVAuthActivity.
        assertTrue(AppHost.await(() -> backend.last("/vip.auth.php") != null));
        apply.performClick();
        assertEquals(AddVAuthActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
