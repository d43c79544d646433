/*
 * Entry screen offering account login, WeiXin login and a back button. initData asks the server
 * whether the WeiXin option should be offered. handleNetWorkData parses the reply into a
 * LoginViewBean and makes llWxLogin visible only when its wxlogin value is "0". Clicks open
 * LoginActivity, start the WeiXinPresenter login, or finish the host activity.
 */
package module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.wxapi.WeiXinPresenter;

import common.server.Urls;
import common.utils.JsonUtils;

import java.util.HashMap;

import module.abase.LoginActivity;
import module.login.bean.LoginViewBean;

public class SelectLoginFragment extends HwsFragment implements View.OnClickListener {
    View login_back_btn;
    View llAccountLogin;
    View llWxLogin;
    /**
     * Request code that links showLoginView's request to its reply in handleNetWorkData.
     */
    private final int REQUEST_BPUNDNEWCODE = 0x01;
    LoginViewBean loginViewBean;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_login_fragment,
                container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        llAccountLogin = view.findViewById(R.id.llAccountLogin);
        llAccountLogin.setOnClickListener(this);
        llWxLogin = view.findViewById(R.id.llWxLogin);
        llWxLogin.setOnClickListener(this);
        login_back_btn = view.findViewById(R.id.login_back_btn);
        login_back_btn.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
        showLoginView();
    }

    /**
     * Sends an empty parameter map, so only the URL decides what the server returns.
     */
    private void showLoginView() {
        String url = Urls.getUrl(Urls.WEIXIN_REG_HIDDEN);
        HashMap<String, String> params = new HashMap<String, String>();
        addRequest(url, params, REQUEST_BPUNDNEWCODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The reply is parsed only when the base class has not handled it; both paths return
        // false.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_BPUNDNEWCODE:
                    if (resultCode == 0) {
                        loginViewBean = JsonUtils.getObjectData(jsonData, LoginViewBean.class);
                        // Only the value "0" shows the WeiXin entry. Any other value, or a
                        // non-zero resultCode, leaves the visibility set by the layout.
                        if (loginViewBean.getWxlogin().equals("0")) {
                            llWxLogin.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
        return false;
    }

    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.login_back_btn:
                mActivity.finish();
                break;
            case R.id.llWxLogin:
                WeiXinPresenter weiXinPresenter = new WeiXinPresenter(mActivity);
                weiXinPresenter.login();
                break;
            case R.id.llAccountLogin:
                intent = new Intent(mActivity, LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
