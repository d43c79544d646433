/*
 * Shows the screen for buying or renewing the promotion tool. onCreate copies price, member group,
 * discount, payment state and order type from the host activity's intent extras. initView labels
 * the pay button from the payment state, and initData asks for an intro page whose URL
 * handleNetWorkData loads into the WebView. A logged-in user's pay click opens order creation for
 * state "N" and otherwise runs a renewal check, whose successful reply opens the renew screen.
 * When either launched activity returns RESULT_OK, onActivityResult posts a refresh event on the
 * bus and closes the host activity.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.home.event.NeedRefreshSpread;
import module.hwsotto.BusProvider;
import module.member.activity.MemberActivity;
import module.my.fragment.PayKBeansFragment;
import module.pay.activity.CreateOrderActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.RenewSpreadActivity;

public class UnPaySpreadFR extends HwsFragment implements View.OnClickListener {


    /**
     * Request codes for addRequest or startActivityForResult. handleNetWorkData,
     * handleErrorResponse and onActivityResult switch on these values, so they must not collide
     * within the same channel.
     */
    private final int REQUEST_CODE_PAY = 17;
    private final int REQUEST_CODE_INTRO = 18;
    private final int REQUEST_CODE_GETPRICE = 19;
    private final int REQUEST_CODE_PAY_SPREAD = 20;

    private final int REQUEST_SPREADCHECK_URL = 34;
    private final int STARTFOR_RESLUT_URL = 35;


    Button backBtn;
    TextView title_tv;

    TextView notice_tv;
    TextView tvDiscount;

    Button btnToPay;
    WebView mWebView;

    /**
     * Defaults that apply only when the intent has no extras. Once extras exist, every one of
     * these fields is overwritten, and Bundle.getString yields null for a missing key.
     */
    String price = "10000";
    String vip_group = "";
    String discount = "7";
    /**
     * "N" means not yet bought and "E" means expired. Any other value keeps the layout's button
     * text and sends clicks to the renewal check.
     */
    String is_payed = "N";

    String orderType = "";

    /**
     * Parsed from discount in initView and shown in tvDiscount.
     */
    private float discount_float = 0f;
    private String url = "http://tool.appvendor.example/app/help/a/artifact_intro/spread.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras, the field defaults above stay in effect.
        if(mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){
            Bundle bundle = mActivity.getIntent().getExtras();
            price = bundle.getString("price");
            vip_group = bundle.getString("vip_group");
            discount = bundle.getString("discount");
            is_payed = bundle.getString("is_payed");
            orderType = bundle.getString("orderType");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        return inflater.inflate(R.layout.unpay_spread_layout, container, false);
    }

    @Override
    public void initView(View view) {

        backBtn = (Button) view.findViewById(R.id.top_title_back);
        backBtn.setOnClickListener(this);

        title_tv = (TextView) view.findViewById(R.id.top_title_name);
        notice_tv = (TextView) view.findViewById(R.id.notice_tv);
        // An empty local uid means no login, so the notice says the feature cannot be used. The
        // same test in onClick redirects to login.
        if (Utils.isEmpty(Utils.getLocalUid(mActivity))) {
            notice_tv.setText("未登录，无法使用推广神器哦~");
        }
        title_tv.setText("推广神器");

        btnToPay = (Button) view.findViewById(R.id.btnToPay);
        // State "N" puts the yearly price in the label; the default price "10000" reads as
        // 立即开通（10000元/年). State "E" swaps the notice for an expiry message.
        if(is_payed.equals("N")){
            btnToPay.setText("立即开通（" + price + "元/年)");
        }else if(is_payed.equals("E")){
            notice_tv.setText("抱歉，你使用该功能的费用已经到期~");
            btnToPay.setText("立即续期");
        }
        btnToPay.setOnClickListener(this);

        mWebView = (WebView) view.findViewById(R.id.desc_content_wb);
        tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        tvDiscount.setOnClickListener(this);
        // A non-numeric discount such as "abc" falls back to 10. So does a null one, since
        // Float.parseFloat throws on null and the generic catch handles it.
        try {
            discount_float = Float.parseFloat(discount);
        } catch (Exception e) {
            discount_float = 10f;
        }
        // The value is passed through Utils.fitFloat before it fills the discout_txt resource
        // pattern.
        tvDiscount.setText(String.format(getStringById(R.string.discout_txt),
                Utils.fitFloat(discount_float)));
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
        // An empty orderType would leave toPay with nothing to forward to order creation.
        if(Utils.isEmpty(orderType)){
            toastMessage("参数有误，请重试");
            finish(0);
        }
        getIntroData();
    }

    private void getIntroData() {
        String url = Urls.getUrl(Urls.INTRO_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "arti");
        // Tagged with REQUEST_CODE_INTRO, so the reply's url is loaded into mWebView in
        // handleNetWorkData.
        addRequest(url, params, REQUEST_CODE_INTRO);
    }

    /**
     * JSON target for the intro reply; only url is read.
     */
    class Intro {
        String url;
        String txt;
    }

    /**
     * JSON target for a payment reply; both times are forwarded to PayedSpreadActivity.
     */
    class PayInfo{
        String starttime;
        String endtime;
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

        // Only the renewal check shows a progress dialog before its request, so only its failure
        // dismisses one and shows a toast. Errors for other codes are ignored.
        switch (requestCode){
            case REQUEST_SPREADCHECK_URL:
                dismissDialog();
                showToast("续费失败");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both a finished renewal and a finished order lead to the same outcome: listeners refresh
        // and this screen closes. Cancelled results do nothing.
        if(requestCode == STARTFOR_RESLUT_URL&&resultCode== Activity.RESULT_OK){
            BusProvider.getInstance().post(new NeedRefreshSpread());
            mActivity.finish();
        }else if(requestCode==REQUEST_CODE_PAY_SPREAD&&resultCode== Activity.RESULT_OK){
            BusProvider.getInstance().post(new NeedRefreshSpread());
            mActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.tvDiscount:
                Intent intent = new Intent(mActivity, MemberActivity.class);
                startActivity(intent);
                break;
            case R.id.btnToPay:
                if (!Utils.isEmpty(Utils.getLocalUid(mActivity))) {

                    // Every state other than "N", including "E", goes through the renewal check
                    // instead of a new order.
                    if(is_payed.equals("N")){
                        toPay();
                    }else{
                        checkSpreadRenew();
                    }
                } else {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                }
                break;

            default:
                break;
        }

    }

    private void checkSpreadRenew() {
        // This dialog is dismissed in both the success and the error handling for
        // REQUEST_SPREADCHECK_URL.
        showDialog("", false);
        String url = Urls.getUrl(Urls.ARTIFACT_RENEW);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type","check");
        addRequest(url, params, REQUEST_SPREADCHECK_URL);
    }

    private void toPay(){
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", orderType);
        intent.putExtras(bundle);
        // Its RESULT_OK is caught in onActivityResult under REQUEST_CODE_PAY_SPREAD.
        startActivityForResult(intent, REQUEST_CODE_PAY_SPREAD);
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class sees the reply first; true means it consumed it. resultCode and msg, read
        // in every case below, are inherited fields that this class never sets.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_INTRO:
                // 0 marks success. Any other intro result leaves the WebView empty, with no
                // message.
                if (resultCode == 0) {
                    Intro mIntro = JsonUtils.getObjectData(jsonData, Intro.class);
                    if (mIntro != null) {
                        mWebView.loadUrl(mIntro.url);
                    }
                }
                break;

            case REQUEST_CODE_PAY:
                dismissDialog();
                if (resultCode == 0) {

                    // A null parse result leaves the screen open with no message.
                    PayInfo payInfo = JsonUtils.getObjectData(jsonData, PayInfo.class);
                    if(payInfo!=null){
                        Intent mIntent = new Intent(mActivity,PayedSpreadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("starttime",payInfo.starttime);
                        bundle.putString("endtime",payInfo.endtime);
                        mIntent.putExtras(bundle);
                        startActivity(mIntent);
                        mActivity.finish();
                    }

                } else {
                    if (resultCode == 3) { // 友币不足
                        // Result 3 opens the shared insufficient-balance dialog; any other failure
                        // code shows the server's msg.
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    } else {
                        showToast(msg);
                    }

                }
                break;

            case REQUEST_CODE_GETPRICE:
                LogUtil.d("S", msg);
                break;

            case REQUEST_SPREADCHECK_URL:
                dismissDialog();
                if (resultCode == 0) {
                    Intent mIntent = new Intent(mActivity,RenewSpreadActivity.class);
                    Bundle mBundle = new Bundle();
                    // The raw reply JSON goes to the renew screen untouched, together with the
                    // discount string. Its RESULT_OK comes back under STARTFOR_RESLUT_URL.
                    mBundle.putString("str", jsonData);
                    mBundle.putString("discount", discount);
                    mIntent.putExtras(mBundle);
                    startActivityForResult(mIntent, STARTFOR_RESLUT_URL);

                } else {
                    showToast(msg);
                }
                break;
        }

        // Returns false for every code this switch handles, and also for codes it doesn't handle.
        return false;
    }

}
