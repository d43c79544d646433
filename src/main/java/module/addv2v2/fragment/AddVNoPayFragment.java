/*
 * Shows the add-V verification introduction for a user who has not paid yet, and offers two ways
 * to pay: a cash order through CreateOrderActivity, or a KBeans payment sent straight to the
 * server. initData sends three requests, for share info, the intro page URL and the KBeans price.
 * Each response returns through handleNetWorkData or handleErrorResponse, which route it by
 * request code into the shareInfo, addVPrice and webView state. The click handlers later read that
 * state. Price and discount come from the VipAuthEntity passed as the "auth" argument, so that
 * argument must be set before initView runs. After a successful payment, the host AddVAuthActivity
 * is asked to reload.
 */
package module.addv2v2.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.Share.ShareUtils;
import module.abase.biz.Intro;
import module.addv2v2.activty.AddVAuthActivity;
import module.addv2v2.entiy.BuyCredits;
import module.addv2v2.entiy.VipAuthEntity;
import module.home.entiy.SHARE_INFO;
import module.my.fragment.PayKBeansFragment;
import module.pay.activity.CreateOrderActivity;

/**
 * Description:未支付加V认证
 */
public class AddVNoPayFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "";

    private final int REQUEST_CODE_GET_SHARE_DATA = 19;//获取分享的数据
    /**
     * Request codes tag each addRequest call so the shared callbacks can route the reply, so they
     * must stay distinct; REQUEST_CODE_CREATE_ORDER is also the startActivityForResult code that
     * onActivityResult checks.
     */
    private final int REQUEST_CODE_INTRO = 0x0200;
    private final int REQUEST_CODE_PAY_KBEANS = 0x0201;
    private final int REQUEST_CODE_GET_BUY_CREDITES = 0x0202;
    private final int REQUEST_CODE_CREATE_ORDER = 0x0203;
    /**
     * Set only from the "auth" argument; initView and the apply button dereference it without a
     * null check.
     */
    private VipAuthEntity authEntity;

    /**
     * Member discount in tenths, as used in ShowConfirmDialog: 8 means members pay 8/10 of the
     * price. A value of 0 means no discount, and then no member price is added to the message.
     */
    private float disCount = 0;
    private RelativeLayout top_title;
    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;

    private WebView webView;
    private Button btnApplyAddV;
    private View flyAddV;
private TextView tvDiscount ;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null){
            // With no arguments, authEntity stays null and initView fails on its first use.
            authEntity = (VipAuthEntity) getArguments().getSerializable("auth");
        }
        return inflater.inflate(R.layout.addv_no_pay_fragement, container, false);
    }
    @Override
    public void initView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        btnApplyAddV = (Button) view.findViewById(R.id.btnApplyAddV);
        tvDiscount = (TextView) view.findViewById(R.id.tvDiscount);
        flyAddV = view.findViewById(R.id.flyAddV);
        btnApplyAddV.setText("立即申请加V认证 (" + authEntity.getPrice() + "元/年)");

        btnApplyAddV.setOnClickListener(this);
        tvDiscount.setOnClickListener(this);
        flyAddV.setOnClickListener(this);
        // Hidden until the price response reports a positive KBeans price.
        flyAddV.setVisibility(View.GONE);
        try {
            // Any parse failure (null, empty or non-numeric text) falls into the catch, which
            // resets the discount to 0 and hides the label.
            disCount  = Float.parseFloat(authEntity.getDiscount());
            tvDiscount.setText(String.format(getStringById(R.string.discout_txt), Utils.fitFloat(disCount)));
        }catch (Exception e){
            disCount = 0;
            tvDiscount.setVisibility(View.GONE);
        }

    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        // INVISIBLE keeps the button's layout space; it becomes visible only after share info has
        // been parsed.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.ic_share_b);
        top_title_name.setText("认证微商介绍");
    }
    @Override
    public void initData() {
        // The three requests run independently; their replies may come back in any order, and each
        // is routed by its own code.
        getShareData();
        getHelpData();
        getAddVPrice();
    }

    /**
     * Null until the share response parses; a share click while it is null fetches it again.
     */
    private SHARE_INFO shareInfo;

    private void getShareData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "addv");
        addRequest(Urls.getUrl(Urls.INTRO_SHARE), params, REQUEST_CODE_GET_SHARE_DATA);
    }
    private void getHelpData(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type","addv");
        addRequest(Urls.getUrl(Urls.INTRO_URL), params, REQUEST_CODE_INTRO);
    }

    private void getAddVPrice() {
        String buyCredites = Urls.getUrl(Urls.GET_BUY_CREDITES);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type","addv");
        addRequest(buyCredites, params, REQUEST_CODE_GET_BUY_CREDITES);
    }

    private void resolveHelpData(String jsonData){
        Intro intro = JsonUtils.getObjectData(jsonData,Intro.class);
        if (null != intro){
            webView.loadUrl(intro.getUrl());
        }
        // Rewrites the discount label on every intro reply; if the parse in initView failed, the
        // label is still hidden.
        tvDiscount.setText(String.format(getStringById(R.string.discout_txt), Utils.fitFloat(disCount)));
    }
    /**
     * KBeans price; 0 means unknown or unavailable, and the KBeans option is then hidden.
     */
    private int addVPrice = 0;
    private void resolveAddVPriceData(String jsonData) {
        BuyCredits buyCredits = JsonUtils.getObjectData(jsonData, BuyCredits.class);
        if (null!=buyCredits && null!= buyCredits.getCommon()){
            BuyCredits.Common commonData = buyCredits.getCommon();
            String addv_Price = commonData.getAddv_price();
            try {
                addVPrice = Integer.parseInt(addv_Price);
            }catch (Exception e){
                addVPrice = 0;
            }
            // A reply without a common section leaves the visibility unchanged, so the option
            // stays hidden from initView.
            if (addVPrice <= 0){
                flyAddV.setVisibility(View.GONE);
            }else{
                flyAddV.setVisibility(View.VISIBLE);
            }
        }
    }

    private void ShowConfirmDialog(){
        String msg = "加V认证需要"+ addVPrice+"知识豆";
        if (disCount > 0){
            // Member price is truncated to an int, for example 99 beans at discount 8.8 gives
            // 99*8.8/10 = 87.12, shown as 87.
            msg = msg+"（会员"+(int)(addVPrice*disCount/10.0f)+"知识豆）";
        }

        // Only the confirm button starts the payment; cancel just closes the dialog.
        showAlertDialog("是否支付？", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                payKBeans();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    private void postPay(String type) {
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", type);
        intent.putExtras(bundle);
        // The order screen's result comes back to onActivityResult under
        // REQUEST_CODE_CREATE_ORDER.
        startActivityForResult(intent, REQUEST_CODE_CREATE_ORDER);
    }

    private void payKBeans(){
        // Not cancelable; it is closed by the pay branch of handleNetWorkData or by
        // handleErrorResponse.
        showProgress(null, "正在支付...", false);
        LogUtil.d(TAG, "payKBeans...");
        String url = Urls.getUrl(Urls.ALIPAY_VIP_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        addRequest(url, params, REQUEST_CODE_PAY_KBEANS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful order triggers a reload of the host; all other results go to the base
        // class.
        if (requestCode == REQUEST_CODE_CREATE_ORDER && resultCode == Activity.RESULT_OK) {
            if (mActivity instanceof AddVAuthActivity) {
                ((AddVAuthActivity) mActivity).reloadData();//重新加载数据
            }
        }else {
            super.onActivityResult(requestCode,resultCode,data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                // When share info is missing, the click only refetches it; the reply shows the
                // share button but does not open the share panel, so a second click is needed.
                if (null!=shareInfo){
                    ShareUtils.showCustomShare(mActivity, top_title_btn2, shareInfo);
                }else {
                    showDialog("分享中", true);
                    getShareData();
                }
                break;
            case R.id.btnApplyAddV:
                postPay(authEntity.getType());
                break;
            case R.id.flyAddV:
                ShowConfirmDialog();
                break;

        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.d(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
        // Both dialog and progress are closed whichever request failed.
        dismissDialog();
        dismissProgress();
        switch (requestCode){
            case REQUEST_CODE_PAY_KBEANS://支付知识豆
                case REQUEST_CODE_INTRO://介绍
                    // Pay and intro failures fall through to the same toast of the inherited msg.
                    toastMessage(msg);
                break;
            case REQUEST_CODE_GET_BUY_CREDITES://获取加V价格
                // Without a price, the KBeans option is hidden so it cannot be started.
                flyAddV.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base handler returns true, the reply is treated as consumed: the error view is
        // shown and nothing below runs.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            showErrorView();
            dismissDialog();
            dismissProgress();
            return true;
        }else {
            switch (requestCode){
                case REQUEST_CODE_GET_SHARE_DATA:
                    dismissDialog();
                    dismissProgress();
                    shareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                    if (null != shareInfo) {
                        top_title_btn2.setVisibility(View.VISIBLE);
                    }
                    break;
                case REQUEST_CODE_INTRO:
                    resolveHelpData(jsonData);
                    break;
                case REQUEST_CODE_GET_BUY_CREDITES:
                    resolveAddVPriceData(jsonData);
                    break;
                case REQUEST_CODE_PAY_KBEANS://支付知识豆
                    dismissProgress();
                    // resultCode comes from the base class: 0 means paid and 3 opens the
                    // not-enough-beans dialog; any other code only closes the progress.
                    if (resultCode == 0){//支付成功
                        if (mActivity instanceof AddVAuthActivity) {
                            toastMessage(msg);
                            ((AddVAuthActivity) mActivity).reloadData();
                        }
                    }else if (resultCode==3){
                        if (mActivity instanceof AddVAuthActivity) {
                            PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                        }
                    }
                    break;

            }
        }
        return false;
    }

}
