/*
 * Payment step of the tutor application: shows junior and senior prices from the parent
 * TutorApplyFragment's mApplystatusbean, plus a panel that depends on the status. The buy buttons
 * open CreateOrderActivity with the chosen order type, and a RESULT_OK on return swaps in a
 * success notice. pay() sends a direct purchase request whose reply is handled in
 * handleNetWorkData and handleErrorResponse. The order result and that network request share
 * request code 9.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.advertisement.AdActivity;
import module.my.bean.Applystatusbean;
import module.pay.activity.CreateOrderActivity;

/**
 * 导师信息
 */
public class TutorApplyStepThirdFR extends HwsFragment implements View.OnClickListener {
    private LinearLayout ll_pay_ing;
    private LinearLayout ll_pay_fail;
    private TextView step3_notice;
    private Button step3_buyprimarytutor_btn;
    private Button step3_buyseniortutor_btn;

    private TextView step3_primaryprice_tv;
    private TextView step3_senior_price_tv;

    private String TAG = "TutorApplyStepThirdFR";
    private final int REQUEST_PAY_CODE = 9;
    /**
     * Aliases REQUEST_PAY_CODE, so the order activity result and the pay network request are both
     * matched against 9.
     */
    private final int REQUEST_CODE_CREATE_ORDER = REQUEST_PAY_CODE;
    private Button introl_btn;
    private final String GENERAL = "general";
    private final String MULTIPLE = "multiple";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false applies the container's layout params and leaves
        // attaching to the fragment manager.
        return inflater.inflate(R.layout.fragment_tutor_apply_step_third_fr, container, false);
    }

    @Override
    public void initView(View view) {
        ll_pay_ing = (LinearLayout) view.findViewById(R.id.ll_pay_ing);
        ll_pay_fail = (LinearLayout) view.findViewById(R.id.ll_pay_fail);
        step3_notice = (TextView) view.findViewById(R.id.step3_notice);
        step3_buyprimarytutor_btn = (Button) view.findViewById(R.id.step3_buyprimarytutor_btn);
        step3_buyprimarytutor_btn.setOnClickListener(this);
        step3_buyseniortutor_btn = (Button) view.findViewById(R.id.step3_buyseniortutor_btn);
        step3_buyseniortutor_btn.setOnClickListener(this);

        step3_primaryprice_tv = (TextView) view.findViewById(R.id.step3_primaryprice_tv);
        step3_senior_price_tv = (TextView) view.findViewById(R.id.step3_senior_price_tv);
        introl_btn = (Button) view.findViewById(R.id.introl_btn);
        introl_btn.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {

    }

    Applystatusbean.PriceEntity price;

    @Override
    public void initData() {
        price = ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getPrice();
        // With no price data the host is finished with RESULT_CANCELED, and the method returns
        // before any view is filled.
        if (price == null) {
            finish(Activity.RESULT_CANCELED);
            return;
        }
        // Status is compared as the string "2", which shows the in-progress panel. Any other
        // status shows the failure panel with the status text.
        if (((TutorApplyFragment) getParentFragment()).mApplystatusbean
                .getStatus().getStatus().equals("2")) {
            ll_pay_ing.setVisibility(View.VISIBLE);
            ll_pay_fail.setVisibility(View.GONE);
        } else {
            ll_pay_ing.setVisibility(View.GONE);
            ll_pay_fail.setVisibility(View.VISIBLE);
            step3_notice.setText(((TutorApplyFragment) getParentFragment()).mApplystatusbean
                    .getStatus().getTxt());
        }

        // Prices are shown exactly as the server strings; no formatting is applied.
        step3_primaryprice_tv.setText(price.getPrice_young_rmb());
        step3_senior_price_tv.setText(price.getPrice_senior_rmb());
        step3_buyprimarytutor_btn.setText("立即支付");
        step3_buyseniortutor_btn.setText("立即支付");
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Network failure of the pay request closes the progress dialog opened in pay() and shows
        // a retry toast.
        switch (requestCode) {
            case REQUEST_PAY_CODE:
                dismissDialog();
                showToast("购买失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_PAY_CODE:
                    dismissDialog();
                    // resultCode 0 switches to the failure panel and puts msg in its notice. Code
                    // 3 opens the insufficient-beans dialog from PayKBeansFragment. Any other code
                    // only shows msg as a toast.
                    switch (resultCode) {
                        case 0:
                            showToast(msg);
                            ll_pay_fail.setVisibility(View.VISIBLE);
                            ll_pay_ing.setVisibility(View.GONE);
                            step3_notice.setText(msg);
                            break;
                        case 3:
                            PayKBeansFragment.showKBeansNotEnoughDialog(this);
                            break;
                        default:
                            showToast(msg);
                            break;
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Shows a progress dialog and posts uid, type and price to the teacher-pay URL under
     * REQUEST_PAY_CODE. The dialog is dismissed in handleNetWorkData or handleErrorResponse.
     */
    private void pay(String type, String type_price) {
        showDialog("购买中", false);
        String url = null;
        url = Urls.getUrl(Urls.TEACHER_INFORMATION_PAY_URL);
        Map<String, String> paparms = new HashMap<>();
        paparms.put("uid", Utils.getLocalUid(mActivity));
        paparms.put("type", type);
        paparms.put("price", type_price);
        addRequest(url, paparms, REQUEST_PAY_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The success text goes into step3_notice, which sits in ll_pay_fail, so that panel is
        // shown and ll_pay_ing is hidden. Every other result is passed to the base class.
        if (requestCode == REQUEST_PAY_CODE && resultCode == Activity.RESULT_OK) {
            ll_pay_fail.setVisibility(View.VISIBLE);
            ll_pay_ing.setVisibility(View.GONE);

            toastMessage("支付成功，请加微信 tutor_service 完成复审！");
            step3_notice.setText("支付成功，请加微信 tutor_service 完成复审！");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The order type is passed to CreateOrderActivity under "orderType"; its result returns
     * through onActivityResult.
     */
    private void postPay(String type) {
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CREATE_ORDER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step3_buyprimarytutor_btn:
                // price is set in initData; if it was null, initData finishes the host before
                // these buttons can be used.
                postPay(price.getPrice_young_type());
                break;
            case R.id.step3_buyseniortutor_btn:
                postPay(price.getPrice_senior_type());
                break;
            case R.id.introl_btn:
                Intent intent = new Intent(mActivity, AdActivity.class);
                // The introduction page URL from the price data is passed to AdActivity under
                // "url".
                intent.putExtra("url",((TutorApplyFragment) getParentFragment()).mApplystatusbean.getPrice().getUrl());
                startActivity(intent);
                break;
        }
    }
}
