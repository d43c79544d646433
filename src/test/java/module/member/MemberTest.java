/*
 * Robolectric tests for MemberActivity, run against a local BackendServer that answers each path
 * with a registered JSON reply. Each case registers a reply for /add.vip.php before launching,
 * because that check decides what the screen renders; /intro.php is answered once in setUp. The
 * member helper fixes the plans, benefits and times and varies only vip_group, so each case shows
 * one group's effect: a validity line and renew label, the expired text, or no validity block.
 * Buying goes through the first plan's button and is judged by the intent it starts or the result
 * it gets back.
 */
package module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backend.BackendServer;
import common.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import module.member.activity.MemberActivity;
import module.pay.activity.CreateOrderActivity;

/** VIP membership: the plans from the backend, the user's status, buying a plan through the order screens. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Besides the per-path replies registered on it, the server also answers from the files
        // under stubs/backend/replies.
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/vip.html\"}}");
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops, so none from this test is still
        // running when the next test starts.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds a successful check reply with plans vip_1 (1 month, price 30) and vip_12 (12 months,
     * price 298), one benefit, and start and end times in epoch seconds. The tests show group 3
     * treated as an active member, 0 as expired and 2 as a plain user.
     */
    private static String member(String group) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"uservip\":{\"vip_group\":\"" + group + "\",\"addviptime\":\"1600000000\","
                + "\"endviptime\":\"1630000000\"},\"vip_price\":[{\"type\":\"vip_1\",\"expire\":\"1\",\"price\":\"30\"},"
                + "{\"type\":\"vip_12\",\"expire\":\"12\",\"price\":\"298\"}],\"vipinfo\":[{\"title\":\"免费加粉\",\"img\":\"\"}]}}";
    }

    private static Activity open() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class));
    }

    /**
     * Returns the button inside the list's first child, which is the vip_1 plan. It throws if no
     * child has been laid out yet, so callers wait for the plan text first.
     */
    private static View firstPlanButton(Activity a) {
        RecyclerView plans = (RecyclerView) a.findViewById(R.id.fragment_buy_recylerview);
        return plans.getChildAt(0).findViewById(R.id.priceitem_kt_tv);
    }

    @Test
    public void plansShowAndBuyingOneOpensTheOrderScreen() {
        backend.reply("/add.vip.php", member("2"));
        Activity a = open();
        assertTrue(AppHost.await(() -> AppHost.shows(a, "示例平台1个月会员")));
        assertTrue(AppHost.shows(a, "30元"));
        assertTrue(AppHost.shows(a, "免费加粉"));
        assertEquals("check", backend.last("/add.vip.php").form.get("type"));
        assertEquals("vipinfo", backend.last("/intro.php").form.get("type"));
        assertEquals("开通", ((TextView) firstPlanButton(a)).getText().toString());

        // Called before the click so that the intent read by nextStarted is the one this click
        // starts.
        AppHost.allStarted();
        firstPlanButton(a).performClick();
        Intent order = AppHost.nextStarted();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("vip_1", order.getStringExtra("orderType"));
    }

    @Test
    public void statusRules() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The expected line multiplies the reply's epoch seconds by 1000 because Date takes
        // milliseconds.
        String valid = "有效期：" + day.format(new Date(1600000000000L)) + "-" + day.format(new Date(1630000000000L));

        // a member sees the validity and renews
        backend.reply("/add.vip.php", member("3"));
        Activity vip = open();
        assertTrue(AppHost.await(() -> AppHost.shows(vip, valid)));
        assertTrue(AppHost.shows(vip, "您已成功开通示例平台会员"));
        assertEquals("续期", ((TextView) firstPlanButton(vip)).getText().toString());
        assertEquals("3", Utils.getVip_group(vip));

        // an expired member is told so
        backend.reply("/add.vip.php", member("0"));
        Activity expired = open();
        assertTrue(AppHost.await(() -> AppHost.shows(expired, "您的会员已经过期~")));

        // a plain user sees no validity block
        backend.reply("/add.vip.php", member("2"));
        Activity plain = open();
        assertTrue(AppHost.await(() -> AppHost.shows(plain, "30元")));
        assertEquals(View.GONE, plain.findViewById(R.id.vip_group_3_ll).getVisibility());

        // a refused check leaves the screen empty
        backend.reply("/add.vip.php", "{\"code\":1,\"msg\":\"失败\",\"data\":null}");
        Activity refused = open();
        // A refused check puts nothing new on screen to wait for. The test therefore waits for the
        // request itself, lets 300 ms pass, and then checks that no price was drawn.
        assertTrue(AppHost.await(() -> backend.last("/add.vip.php") != null));
        AppHost.settle(300);
        assertFalse(AppHost.shows(refused, "30元"));

        // a paid order closes the member screen with OK; an unpaid one keeps it
        backend.reply("/add.vip.php", member("2"));
        Activity buyer = open();
        assertTrue(AppHost.await(() -> AppHost.shows(buyer, "30元")));
        firstPlanButton(buyer).performClick();
        // Here the order screen is started for a result, so receiveResult must be given that same
        // intent.
        Intent order = shadowOf(buyer).getNextStartedActivityForResult().intent;
        shadowOf(buyer).receiveResult(order, Activity.RESULT_CANCELED, null);
        assertFalse(buyer.isFinishing());
        firstPlanButton(buyer).performClick();
        shadowOf(buyer).receiveResult(shadowOf(buyer).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Only RESULT_OK from the order screen finishes the member screen, which then passes
        // RESULT_OK on to its own caller.
        assertTrue(buyer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(buyer).getResultCode());
    }
}
