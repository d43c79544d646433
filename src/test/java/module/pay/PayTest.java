/*
 * Drives the order and payment screens under Robolectric against a local BackendServer, with uid 7
 * and session s7 written to the login preferences before each test. Each test scripts JSON replies
 * per path, launches a screen through AppHost with an Intent from screen(), taps a choice, then
 * waits with AppHost.await. It checks the recorded form fields, the latest toast and the result
 * code. PayTask's result status and WXAPIFactory's installed flag are static switches that
 * payResultRules changes, and tearDown sets them back to 4000 and not installed, so every test
 * starts that way.
 */
package module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.abase.biz.Login_sp;
import module.pay.activity.CheckPayResultActivity;
import module.pay.activity.CreateOrderActivity;
import module.pay.activity.PayKBeansActivity;
import module.pay.activity.PayOrderActivity;
import module.pay.entity.PayEntity;

/** Orders and payment: creating an order, paying it through the WeChat and Alipay stand-ins (unpaid unless a test says otherwise). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Per-test server: reply(path, json) scripts an answer and last(path) gives the latest
     * recorded request to that path, or null when none came.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Loads the reply files under stubs/backend/replies in addition to the reply() calls each
        // test makes.
        backend = new BackendServer().replyFiles(new File("stubs/backend/replies")).start();
        // The form field id sent to pay.create.php is taken from this uid, which is why the first
        // test expects 7.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "7");
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s7");
    }

    @After
    public void tearDown() {
        // Outstanding requests are cancelled before the server stops, so none from this test is
        // still pending when it goes away.
        AppHost.cancelRequests();
        backend.stop();
        // Restores the statics changed in payResultRules: 4000 is a status other than 9000, so
        // Alipay payments end unpaid, and WeChat counts as absent.
        PayTask.setResultStatus("4000");
        WXAPIFactory.setWXAppInstalled(false);
    }

    /**
     * With a null key no extras Bundle is attached, which is how payResultRules opens
     * PayOrderActivity with no order id.
     */
    private static Intent screen(Class<?> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (key != null) {
            Bundle bundle = new Bundle();
            bundle.putString(key, value);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Returns whatever AppHost.await reports about the activity starting to finish.
     */
    private static boolean finished(Activity a) {
        return AppHost.await(a::isFinishing);
    }

    @Test
    public void createOrderSendsTheTypeAndOpensThePayScreen() {
        // Order A100 from this reply must reach the pay screen as its orderId extra.
        backend.reply("/pay.create.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"order_id\":\"A100\"}}");
        AppHost.launch(screen(CreateOrderActivity.class, "orderType", "vip_1"));
        // The create request is sent asynchronously, so the test waits for the server to record it
        // before reading its form.
        assertTrue(AppHost.await(() -> backend.last("/pay.create.php") != null));
        assertEquals("vip_1", backend.last("/pay.create.php").form.get("type"));
        assertEquals("7", backend.last("/pay.create.php").form.get("id"));
        Intent pay = null;
        // Polls for up to ten seconds, settling 50 ms per round, because the pay screen is started
        // only after the create reply has been handled.
        for (long end = System.currentTimeMillis() + 10_000; pay == null && System.currentTimeMillis() < end; ) {
            AppHost.settle(50);
            pay = AppHost.nextStarted();
        }
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("A100", pay.getStringExtra("orderId"));
    }

    @Test
    public void createOrderRules() {
        // no order type: nothing is sent and the screen closes as cancelled
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CreateOrderActivity.class));
        // With no orderType the screen finishes by itself with RESULT_CANCELED, and last() stays
        // null because no create request was recorded.
        assertTrue(finished(a));
        assertEquals("参数有误，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(backend.last("/pay.create.php"));

        // the server refuses: its message shows, cancelled, no pay screen
        backend.reply("/pay.create.php", "{\"code\":1,\"msg\":\"已开通\",\"data\":null}");
        // With code 1 the server's msg becomes the toast, and startedScreens confirms
        // PayOrderActivity was never opened.
        Activity b = AppHost.launch(screen(CreateOrderActivity.class, "orderType", "vip_1"));
        assertTrue(finished(b));
        assertEquals("已开通", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.startedScreens().contains(PayOrderActivity.class.getName()));

        // the pay screen's result is handed on to whoever asked for the order
        backend.reply("/pay.create.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"order_id\":\"A100\"}}");
        Activity c = AppHost.launch(screen(CreateOrderActivity.class, "orderType", "vip_1"));
        // Waits for the pay screen to be started for result, then feeds RESULT_OK back to the
        // creating screen, which must finish with that same code.
        AppHost.await(() -> shadowOf(c).peekNextStartedActivityForResult() != null);
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(finished(c));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }

    @Test
    public void payScreenShowsBothChoicesAndATapOnEitherLeavesTheOrderUnpaid() {
        // At the default status 4000 the Alipay tap ends in the failure toast and RESULT_CANCELED,
        // even though the server supplied an order string.
        backend.reply("/pay.create.alipay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"orderstr\":\"o=A100\"}}");
        Activity a = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A100"));
        assertTrue(AppHost.shows(a, "微信支付"));
        assertTrue(AppHost.shows(a, "支付宝支付"));
        // The tap posts order_id A100 to pay.create.alipay.php; the screen finishes once the
        // payment outcome is known.
        AppHost.tap(a.findViewById(R.id.llyAlipay));
        assertTrue(finished(a));
        assertEquals("A100", backend.last("/pay.create.alipay.php").form.get("order_id"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // WeChat is missing on this device: the choice asks the server, then nothing is paid
        Activity wx = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A101"));
        // With WeChat not installed the server request is still recorded with order_id A101, but
        // no PayReq reaches WXAPIFactory.
        AppHost.tap(wx.findViewById(R.id.llyWxPay));
        assertTrue(AppHost.await(() -> backend.last("/pay.create.weixin.php") != null));
        assertEquals("A101", backend.last("/pay.create.weixin.php").form.get("order_id"));
        assertNull(WXAPIFactory.getLastRequest());
    }

    @Test
    public void payResultRules() {
        // only Alipay's 9000 is paid, and only a test can make the stand-in say so
        backend.reply("/pay.create.alipay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"orderstr\":\"o=A100\"}}");
        // Status 6001 gives the user-cancelled toast; of the statuses used here, 4000, 6001 and
        // 9000, only 9000 ends in RESULT_OK.
        PayTask.setResultStatus("6001");
        Activity cancelled = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A100"));
        cancelled.findViewById(R.id.llyAlipay).performClick();
        assertTrue(finished(cancelled));
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        PayTask.setResultStatus("9000");
        Activity paid = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A100"));
        paid.findViewById(R.id.llyAlipay).performClick();
        assertTrue(finished(paid));
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());

        // WeChat missing: the request goes nowhere and the screen waits, unpaid
        backend.reply("/pay.create.weixin.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"partener_id\":\"p1\",\"prepay_id\":\"w1\","
                + "\"nonce_str\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        // This reply's prepay_id w1 is what the installed-WeChat case later expects in
        // PayReq.prepayId.
        Activity wx = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A100"));
        wx.findViewById(R.id.llyWxPay).performClick();
        assertTrue(AppHost.await(() -> backend.last("/pay.create.weixin.php") != null));
        // Settling 600 ms and then checking isFinishing shows that the screen stays open instead
        // of closing when WeChat is absent.
        AppHost.settle(600);
        assertFalse(wx.isFinishing());
        assertNull(WXAPIFactory.getLastRequest());

        // with WeChat (set by this test) the request carries the server's prepay id, and WeChat's
        // answer comes back through WXPayEntryActivity and the bus as the screen's result
        WXAPIFactory.setWXAppInstalled(true);
        // With WeChat marked installed, the same tap builds a PayReq from the server reply.
        Activity wx2 = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A101"));
        wx2.findViewById(R.id.llyWxPay).performClick();
        assertTrue(AppHost.await(() -> WXAPIFactory.getLastRequest() != null));
        assertEquals("w1", ((PayReq) WXAPIFactory.getLastRequest()).prepayId);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // Clears earlier started Intents from AppHost's list so that nextStarted after sendResp
        // yields the entry activity sendResp opens; launching that activity carries
        // ERR_USER_CANCEL back to wx2.
        AppHost.allStarted();
        WXAPIFactory.sendResp(RuntimeEnvironment.getApplication(), resp);
        AppHost.launch(AppHost.nextStarted());
        assertTrue(finished(wx2));
        // The cancel code from WeChat becomes RESULT_CANCELED on the waiting pay screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(wx2).getResultCode());

        // no order id: closed at once; a failed request closes it as cancelled
        Activity none = AppHost.launch(screen(PayOrderActivity.class, null, null));
        // The Intent has no orderId, so the screen closes right away with the order-number toast.
        assertTrue(finished(none));
        assertEquals("订单号有误，请重试", ShadowToast.getTextOfLatestToast());
        // A malformed body makes the Alipay order request fail, and the screen finishes with
        // RESULT_CANCELED.
        backend.reply("/pay.create.alipay.php", "{broken");
        Activity broken = AppHost.launch(screen(PayOrderActivity.class, "orderId", "A100"));
        broken.findViewById(R.id.llyAlipay).performClick();
        assertTrue(finished(broken));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
    }

    @Test
    public void kBeansRechargeOrderIsPaidOnThePayKBeansScreenUnpaid() {
        // Two meals: position 0 is the default 1000 credits at price 10, position 1 is 20000
        // credits at price 200, which the grid labels 2万.
        backend.reply("/buy.credit.info.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"common\":{\"unit\":\"100\",\"lowest\":\"1000\"},"
                + "\"lists\":[{\"credits\":\"1000\",\"price\":\"10\",\"hot\":\"0\",\"is_default\":\"1\"},"
                + "{\"credits\":\"20000\",\"price\":\"200\",\"hot\":\"1\",\"is_default\":\"0\"}]}}");
        backend.reply("/buy.credit.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"order_id\":\"K9\"}}");
        backend.reply("/buy.credit.alipay.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"orderstr\":\"o=K9\"}}");
        // The recharge list is module.my.activity.PayKBeansActivity, not the imported
        // module.pay.activity.PayKBeansActivity that pays the order.
        Activity recharge = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), module.my.activity.PayKBeansActivity.class));
        assertTrue(AppHost.await(() -> AppHost.shows(recharge, "2万知识豆")));
        GridView grid = (GridView) recharge.findViewById(R.id.gvMeal);
        // Picking position 1 means credit=20000 is sent to buy.credit.php, and the PayEntity
        // carries price 200.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        recharge.findViewById(R.id.btnPayBeans).performClick();
        // The pay screen is started for result only after buy.credit.php answers with order K9.
        assertTrue(AppHost.await(() -> shadowOf(recharge).peekNextStartedActivityForResult() != null));
        assertEquals("20000", backend.last("/buy.credit.php").form.get("credit"));
        Intent intent = shadowOf(recharge).getNextStartedActivityForResult().intent;
        assertEquals(PayKBeansActivity.class.getName(), intent.getComponent().getClassName());
        PayEntity entity = (PayEntity) intent.getSerializableExtra("pay_entity");
        assertEquals("K9", entity.getOrderId());
        assertEquals("200", entity.getPrice());

        // Runs the very Intent the recharge screen built; at status 4000 the Alipay button ends
        // with order_id K9 sent, the failure toast and RESULT_CANCELED.
        Activity pay = AppHost.launch(intent);
        pay.findViewById(R.id.pay_zfb_btn).performClick();
        assertTrue(finished(pay));
        assertEquals("K9", backend.last("/buy.credit.alipay.php").form.get("order_id"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }

    @Test
    public void payKBeansRules() {
        // a price under one cent is refused before anything is sent
        PayEntity cheap = new PayEntity();
        cheap.setSubject("1知识豆");
        // Price 0.001 makes the screen finish on launch with the toast error -3.
        cheap.setPrice("0.001");
        cheap.setOrderId("K1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayKBeansActivity.class);
        intent.putExtra("pay_entity", cheap);
        Activity a = AppHost.launch(intent);
        assertTrue(finished(a));
        assertEquals("error -3", ShadowToast.getTextOfLatestToast());

        // back asks first; confirming gives up the payment
        PayEntity ok = new PayEntity();
        ok.setSubject("1000知识豆");
        ok.setPrice("10");
        ok.setOrderId("K2");
        // Reuses the same Intent, replacing pay_entity with a 10-unit entity for order K2.
        intent.putExtra("pay_entity", ok);
        Activity b = AppHost.launch(intent);
        // Back leaves the screen open and shows a dialog; its negative button confirms giving up,
        // which finishes the screen with the cancel toast.
        b.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertFalse(b.isFinishing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertTrue(finished(b));
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkPayResultScreenOpensAndAsksNothing() {
        // After 200 ms the screen is still open with its content view, and the server has recorded
        // no request of any kind.
        Activity a = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CheckPayResultActivity.class));
        AppHost.settle(200);
        assertFalse(a.isFinishing());
        assertNotNull(a.findViewById(R.id.content));
        assertTrue(backend.requests().isEmpty());
    }
}
