/*
 * Exercises VIP authentication against a stub backend: the status screen, the order started when
 * applying, the profile form and its save, and the yearly renewal. Each test sets the reply for a
 * path before the screen asks for it, and a later reply for the same path replaces the earlier
 * one. The status screen decides from status and has_pay whether to show the offer, the error
 * views or the profile screen. The profile and renewal screens hand results back through activity
 * results.
 */
package module.addv2v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;

import java.io.File;

import backend.BackendServer;
import common.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.addv2v2.activty.AddVAuthActivity;
import module.addv2v2.activty.AddVInfoActivity;
import module.addv2v2.activty.AddVRenewalActivity;
import module.addv2v2.entiy.VipAuthEntity;
import module.pay.activity.CreateOrderActivity;

/** VIP authentication: the status, applying (through the order screens), the profile form, renewal. */
@RunWith(RobolectricTestRunner.class)
public class AddVTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Replies are served from files under stubs/backend/replies, plus three fixed replies that
        // every test shares: the intro page address, the credits price and the renewal price.
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        backend.reply("/intro.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/addv.html\"}}");
        backend.reply("/get.buy.credits.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"common\":{\"addv_price\":\"500\"}}}");
        // The query "?m=renew" makes this path distinct from the plain /vip.auth.php status
        // request, which each test stubs itself.
        backend.reply("/vip.auth.php?m=renew", "{\"code\":0,\"msg\":\"\",\"data\":{\"price\":\"98\",\"vip_discount\":\"8\"}}");
    }

    @After
    public void tearDown() {
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Builds one status record; only status and has_pay vary, and more is inserted raw before the
     * closing brace, so it must begin with a comma, for example ",\"memo\":\"照片不清\"".
     */
    private static String auth(String status, String hasPay, String more) {
        return "{\"status\":\"" + status + "\",\"has_pay\":\"" + hasPay + "\",\"price\":\"98\",\"discount\":\"8\",\"type\":\"auth\","
                + "\"true_name\":\"王五\",\"idcard\":\"110101\",\"idcard_img\":\"http://127.0.0.1/id.jpg\",\"tou_xian\":\"讲师\","
                + "\"create_time\":\"1600000000\",\"auth_time\":\"1630000000\"" + more + "}";
    }

    /**
     * Wraps the record in the code/data envelope, parses it into a VipAuthEntity and passes it as
     * the "auth" extra, the same extra the status screen sets when it opens the profile screen.
     */
    private static Activity info(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddVInfoActivity.class);
        intent.putExtra("auth", JsonUtils.getObjectData("{\"code\":0,\"data\":" + json + "}", VipAuthEntity.class));
        return AppHost.launch(intent);
    }

    @Test
    public void unpaidUserSeesTheOfferAndApplyingOpensTheOrder() {
        // Status 1 with has_pay 0 is unpaid: the offer shows the record's price of 98 and its
        // discount of 8 as "8折".
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":" + auth("1", "0", "") + "}");
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVAuthActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "立即申请加V认证 (98元/年)")));
        assertTrue(AppHost.await(() -> a.findViewById(R.id.flyAddV).getVisibility() == View.VISIBLE));
        assertTrue(AppHost.shows(a, "8折"));
        // The price request sends type=addv.
        assertEquals("addv", backend.last("/get.buy.credits.php").form.get("type"));

        AppHost.allStarted();
        a.findViewById(R.id.btnApplyAddV).performClick();
        Intent order = AppHost.nextStarted();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("auth", order.getStringExtra("orderType"));

        // once the order is paid the status is asked again and the profile screen takes over
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":" + auth("1", "1", "") + "}");
        // Returning RESULT_OK from the order screen stands for a paid order; the status is fetched
        // again, now with has_pay 1, which opens the profile screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(AppHost.awaitStarted(AddVInfoActivity.class));
    }

    @Test
    public void statusRules() {
        // paid: the profile screen takes over with the record
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":" + auth("1", "1", "") + "}");
        Activity paid = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVAuthActivity.class));
        // A paid record finishes the status screen and starts the profile screen, passing the
        // parsed record along.
        assertTrue(AppHost.await(paid::isFinishing));
        Intent next = AppHost.nextStarted();
        assertEquals(AddVInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("王五", ((VipAuthEntity) next.getSerializableExtra("auth")).getTrue_name());

        // refused or empty status: the error view
        backend.reply("/vip.auth.php", "{\"code\":1,\"msg\":\"\",\"data\":null}");
        Activity refused = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVAuthActivity.class));
        assertTrue(AppHost.await(() -> refused.findViewById(R.id.lly_data_anomalies).getVisibility() == View.VISIBLE));
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":\"\"}}");
        refused.findViewById(R.id.lly_data_anomalies).performClick();
        // The retry gets an empty status, which shows loadErrorView instead; the wait gives the
        // reply time to arrive.
        AppHost.settle(300);
        assertEquals(View.VISIBLE, refused.findViewById(R.id.loadErrorView).getVisibility());
    }

    @Test
    public void profileFormChecksAndSaves() {
        backend.reply("/vip.auth.save.php", "{\"code\":0,\"msg\":\"\",\"data\":null}");
        Activity a = info(auth("1", "1", ""));
        assertTrue(AppHost.shows(a, "完善资料"));
        // the name is missing: nothing is sent
        ((EditText) a.findViewById(R.id.etName)).setText("");
        // top_title_btn2 is the save button; an empty name stops the save with a toast before any
        // request is sent.
        a.findViewById(R.id.top_title_btn2).performClick();
        assertEquals("您必须输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/vip.auth.save.php"));

        ((EditText) a.findViewById(R.id.etName)).setText("王六");
        a.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(a::isFinishing));
        BackendServer.Recorded sent = backend.last("/vip.auth.save.php");
        assertEquals("王六", sent.form.get("true_name"));
        // Fields the test leaves alone are sent with the values from the record.
        assertEquals("110101", sent.form.get("idcard"));
        assertEquals("http://127.0.0.1/id.jpg", sent.form.get("idcard_img"));
        assertEquals("讲师", sent.form.get("tou_xian"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void profileStatusRules() {
        // approved: read only, with the dates and a way to renew
        Activity approved = info(auth("3", "1", ""));
        assertTrue(AppHost.shows(approved, "恭喜，你已经是认证用户"));
        assertFalse(approved.findViewById(R.id.etName).isEnabled());
        // For an approved record the save button is INVISIBLE rather than GONE, and the name field
        // is disabled.
        assertEquals(View.INVISIBLE, approved.findViewById(R.id.top_title_btn2).getVisibility());
        approved.findViewById(R.id.tvRenewal).performClick();
        Intent renewal = shadowOf(approved).getNextStartedActivityForResult().intent;
        assertEquals(AddVRenewalActivity.class.getName(), renewal.getComponent().getClassName());
        // back from a paid renewal the record is loaded again
        backend.reply("/vip.auth.php", "{\"code\":0,\"msg\":\"\",\"data\":" + auth("3", "1", "").replace("1630000000", "1700000000") + "}");
        shadowOf(approved).receiveResult(renewal, Activity.RESULT_OK, null);
        // The expected line turns create_time and auth_time from seconds to milliseconds
        // (1600000000 becomes 1600000000000) and formats both as yyyy/MM/dd in the default time
        // zone, joined by "-".
        String renewed = "认证时间：" + new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(1600000000000L)) + "-"
                + new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date(1700000000000L));
        assertTrue(AppHost.await(() -> AppHost.shows(approved, renewed)));

        // expired, rejected (with the reason, editable), under review
        assertTrue(AppHost.shows(info(auth("3", "1", ",\"is_expire\":\"0\"")), "您的加V认证已到期~"));
        Activity rejected = info(auth("4", "1", ",\"memo\":\"照片不清\""));
        // Status 4 shows the memo after a line break and keeps the form editable; status 2 shows
        // "审核中".
        assertTrue(AppHost.shows(rejected, "审核不通过：\n照片不清"));
        assertTrue(rejected.findViewById(R.id.etName).isEnabled());
        assertTrue(AppHost.shows(info(auth("2", "1", "")), "审核中"));

        // a refused save keeps the form with the server's message
        backend.reply("/vip.auth.save.php", "{\"code\":1,\"msg\":\"身份证号有误\",\"data\":null}");
        Activity form = info(auth("4", "1", ""));
        // The record's fields are already filled, so the save reaches the server; its code 1
        // message appears as a toast and the form stays open.
        form.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("身份证号有误")));
        assertFalse(form.isFinishing());
    }

    @Test
    public void renewalPricesTheYearsAndOrders() {
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVRenewalActivity.class));
        // The renewal price comes from /vip.auth.php?m=renew: price 98 with vip_discount 8, shown
        // for one year.
        assertTrue(AppHost.await(() -> AppHost.shows(a, "98元（会员8折）")));
        ViewGroup stepper = (ViewGroup) a.findViewById(R.id.addAndSubView);
        // The stepper's last child raises the year count; at two years the price is 98 × 2 = 196.
        stepper.getChildAt(stepper.getChildCount() - 1).performClick();
        assertTrue(AppHost.shows(a, "196元（会员8折）"));
        a.findViewById(R.id.btnOk).performClick();
        Intent order = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order type is "r_auth_" followed by the number of years.
        assertEquals("r_auth_2", order.getStringExtra("orderType"));
        // A paid order finishes the renewal with RESULT_OK, which is the result the profile screen
        // reloads on.
        shadowOf(a).receiveResult(order, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void renewalRules() {
        // at most five years
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVRenewalActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(a, "98元（会员8折）")));
        ViewGroup stepper = (ViewGroup) a.findViewById(R.id.addAndSubView);
        // Six clicks would reach seven years, but the count stops at five: 98 × 5 = 490 and the
        // order type is r_auth_5.
        for (int i = 0; i < 6; i++) {
            stepper.getChildAt(stepper.getChildCount() - 1).performClick();
        }
        assertTrue(AppHost.shows(a, "490元（会员8折）"));
        a.findViewById(R.id.btnOk).performClick();
        assertEquals("r_auth_5", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("orderType"));

        // a price that is no number shows the error view
        backend.reply("/vip.auth.php?m=renew", "{\"code\":0,\"msg\":\"\",\"data\":{\"price\":\"免费\"}}");
        Activity bad = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), AddVRenewalActivity.class));
        // A price that is not a number shows loadErrorView and hides normalView.
        assertTrue(AppHost.await(() -> bad.findViewById(R.id.loadErrorView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, bad.findViewById(R.id.normalView).getVisibility());
    }
}
