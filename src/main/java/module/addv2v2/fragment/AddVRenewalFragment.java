/*
 * Lets a verified user renew add-V verification for one to five years. initData shows the loading
 * view and fetches the unit price and member discount. The reply then switches to the normal or
 * error view and sets the price label. The AddAndSubView stepper keeps years in step with the
 * label. The OK button maps years to one of five order types and opens CreateOrderActivity; when
 * that returns OK, this fragment finishes with RESULT_OK. Clicks on the error panels retry the
 * price fetch.
 */
package module.addv2v2.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.AddAndSubView;

import java.util.HashMap;
import java.util.Map;

import module.my.fragment.PayKBeansFragment;
import module.pay.activity.CreateOrderActivity;

/**加V认证续期
 */
public class AddVRenewalFragment extends HwsFragment implements View.OnClickListener {

    private final String TAG = "AddVRenewalFragment";

    /**
     * Request codes route replies in the shared callbacks; REQUEST_CODE_RENEW_ADDV is also the
     * startActivityForResult code for the order screen.
     */
    private final int REQUEST_CODE_GET_PRICE = 0x0200;
    private final int REQUEST_CODE_RENEWAL = 0x0201;
    private final int REQUEST_CODE_RENEW_ADDV = 0x0202;

    private RelativeLayout top_title;
    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;

    private View normalView;
    private View loadingView;
    private View loadErrorView;

    private AddAndSubView addAndSubView;
    private TextView tvPrice;
    private Button btnOk;

    /**
     * Whole-unit price per year from the price reply; 0 until it loads.
     */
    private int unitPrice = 0;
    /**
     * Mirrors the stepper value, which is kept between 1 and 5.
     */
    private int years = 1;
    /**
     * Raw discount text; when it is empty, the price label gets no member note.
     */
    private String discount = "";
    /**
     * Indexed by years - 1, so 1 year maps to r_auth_1 and 5 years to r_auth_5; its length must
     * match the stepper maximum.
     */
    private String[] orderTypes = new String[]{
            "r_auth_1",
            "r_auth_2",
            "r_auth_3",
            "r_auth_4",
            "r_auth_5",
    };


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.addv_renewal_fragment, container,false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_back.setOnClickListener(this);
        top_title_name.setText("加V认证续期");

    }

    @Override
    public void initView(View view) {
        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        addAndSubView = (AddAndSubView) view.findViewById(R.id.addAndSubView);
        tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(this);
        addAndSubView.setButtonLayoutParm(48, 40);
        addAndSubView.setTextSize(12);
        addAndSubView.setRate(1);
        addAndSubView.setExplain("年");
        addAndSubView.setTextColor(getColorById(R.color.txt_color6));
        addAndSubView.setEditTextHeight(39);
        addAndSubView.setEditTextBg(getColorById(R.color.white));
        addAndSubView.setButtonBgResource(R.drawable.ic_xjbj_plus, R.drawable.ic_xjbj_minus);
        addAndSubView.setUnClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_plus),
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_minus));
        addAndSubView.setClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus),
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        // Bounds 1 to 5 match the five entries of orderTypes; postRenew falls back to index 0 for
        // anything outside them.
        addAndSubView.setMaxNum(5);
        addAndSubView.setMinNum(1);
        addAndSubView.setNum(1);
        addAndSubView.setNoEditListener();
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // years is updated before the label, so a later OK click orders the number of
                // years shown.
                years = num;
                refreshTvPriceTxt(num);
            }
        });
    }

    @Override
    public void initData() {
        showLoadingView();
        getPrice();
    }

    private void getPrice() {
        String url = Urls.getUrl(Urls.VIP_AUTH_NEW_URL);
        Map<String,String> params = new HashMap<>();
        // POST with no parameters; the reply is handled by resolvePirceData.
        addRequest(url, params, Request.Method.POST, false,REQUEST_CODE_GET_PRICE);
    }

    private void postRenew(){
        // Example: 3 years gives index 2, r_auth_3; an out-of-range value gives index 0, r_auth_1.
        int typeIndex = years-1;
        if (typeIndex<0 || typeIndex>= orderTypes.length){
            typeIndex = 0;
        }
        String type = orderTypes[typeIndex];
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", type);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_RENEW_ADDV);
    }

    private void reloadData() {
        showLoadingView();
        getPrice();
    }

    private void resolvePirceData(String jsonData) {
        PriceEntity entity = JsonUtils.getObjectData(jsonData, PriceEntity.class);
        // A reply that cannot be parsed shows the error view, whose panels can retry.
        if (entity == null) {
            showErrorView();
        } else {
            try {
                discount = entity.vip_discount;
                // A non-numeric price goes to the catch and returns early on the error view;
                // discount has already been replaced by then.
                unitPrice = Integer.parseInt(entity.price);
            } catch (Exception e){
                LogUtil.d(TAG, "Exception e:"+e.toString());
                showErrorView();
                return;
            }
            // Recomputes the label for one year, the stepper's starting value, then leaves the
            // loading state.
            refreshTvPriceTxt(1);
            showNormalView();
        }
    }

    private void resolveRenewData(String jsonData) {
        PayRenewResult entity = JsonUtils.getObjectData(jsonData, PayRenewResult.class);
        // Stays empty when the reply cannot be parsed, and is still returned as "endTime".
        String endTime = "";
        if (null != entity){
            endTime = entity.auth_time;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("endTime",endTime );
        intent.putExtras(bundle);
        // Closes this screen and hands endTime back to the caller with RESULT_OK.
        finish(Activity.RESULT_OK, intent);
    }


    private void refreshTvPriceTxt(int num){
        // The product is computed in int before widening to long; for example, price 98 for 3
        // years gives "294元", plus a member note when discount is non-empty.
        long totalPrice = unitPrice * num;
        String txt = String.valueOf(totalPrice)+"元";
        if (!Utils.isEmpty(discount)) {
            txt += "（会员" + discount + "折）";
        }
        tvPrice.setText(txt);
    }
    private void showConfirmDialog(){
        // Example: unitPrice 100, discount "8" and 2 years gives 100*8*2 = 1600 in the message.
        int mDiscount  = Integer.parseInt(discount);
        String msg = "你将续期"+ years +"年，需支付" +
                (unitPrice * mDiscount * years) + "知识豆";

        showAlertDialog("续期信息", msg, getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shows a non-cancelable dialog, then opens the order screen.
                        showDialog("正在支付...",false);
                        postRenew();
                    }
                }, getStringById(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        // Only the no-data panel is shown; clicking it reloads the price.
        View lly_no_data, lly_no_network, lly_data_anomalies;
        lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data, lly_no_network, lly_data_anomalies;
        lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // The panel is chosen by connectivity: no-network when offline, data-anomalies otherwise.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both panels get the listener, although only one of them is visible.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }


    @Override
    public void showLoadingView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.btnOk:
                // Opens the order for the current years directly, without the confirmation dialog.
                postRenew();
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                // Retries only when a network is present; otherwise asks the user to connect
                // first.
                if (NetUtil.isNetworkConnected(mActivity)){
                    reloadData();
                }else {
                    toastMessage("请先链接网络");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode ==Activity.RESULT_OK){
            mActivity.finish();
        }else if (requestCode == REQUEST_CODE_RENEW_ADDV && resultCode == Activity.RESULT_OK){
            finish(Activity.RESULT_OK);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.d(TAG, "handleErrorResponse errorMsg:"+errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode){
            // A price failure leaves the error view up so the user can retry from its panels.
            case REQUEST_CODE_GET_PRICE:
                toastMessage("请求失败，请重试");
                showErrorView();
                break;
            case REQUEST_CODE_RENEWAL:
                toastMessage("支付失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // Unlike the price path, a consumed reply here only closes the dialogs and leaves the
        // current view unchanged.
        if (super.handleNetWorkData(jsonData, requestCode)) {
           dismissDialog();
            dismissProgress();
            return true;
        }else {
            switch (requestCode){
                case REQUEST_CODE_GET_PRICE:
                    resolvePirceData(jsonData);
                    break;
                case REQUEST_CODE_RENEWAL:
                    dismissDialog();
                    dismissProgress();
                    // Code 3 shows the not-enough-beans dialog and stays open; 0 finishes with the
                    // new end time; any other code toasts msg and finishes with RESULT_CANCELED.
                    if (resultCode == 3) {
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                        return true;
                    }else if (resultCode == 0){
                        resolveRenewData(jsonData);
                    }else {
                        toastMessage(msg);
                        finish(Activity.RESULT_CANCELED);
                    }
                    break;
            }
        }
        return false;
    }


    /**
     * Holds the price reply; both values stay strings, and price is parsed as an integer in
     * resolvePirceData.
     */
    private class PriceEntity{
        String price;
        String vip_discount;
    }

    /**
     * auth_time is handed back to the caller as "endTime".
     */
    private class PayRenewResult {
        String auth_time;
    }

}
