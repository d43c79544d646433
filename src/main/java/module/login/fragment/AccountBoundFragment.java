/*
 * Shows whether the account has a phone number and WeChat bound, and lets the user bind or unbind
 * each. initData registers on the bus and requests the status; handleNetWorkData parses the reply
 * into isBoundBean, which onClick and the two check helpers read to choose between binding and
 * unbinding. Phone changes made on other screens arrive as EventBoundData, patch the cached bean
 * and label, then trigger a fresh request. WeChat unbinding goes through a confirm dialog and its
 * own request code, and the bus registration in initData is undone in onDestroy.
 */
package module.login.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.wxapi.WeiXinPresenter;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;

import java.util.HashMap;

import module.hwsotto.BusProvider;
import module.login.activity.LoginPhoneNumActivity;
import module.login.activity.UnBoundPhoneNumActivty;
import module.login.bean.IsBoundBean;
import module.login.event.EventBoundData;

/**
 * 类描述：账号绑定
 */
public class AccountBoundFragment extends HwsFragment implements View.OnClickListener{
    /**
     * Last parsed status; null until a reply arrives, and overwritten by every status reply, even
     * one that fails to parse.
     */
    private IsBoundBean isBoundBean;
    private TextView tvWeiXin;
    private TextView tvPhoneNum;
    /**
     * These codes route replies and errors to the right branch, so they must stay distinct from
     * each other and from the base class's codes.
     */
    private final int REQUEST_ISBOUND_CODE = 275;
    private final int REQUEST_WX_UNBOUND_CODE = 277;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_bound, null);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.rlPhoneBound).setOnClickListener(this);
        view.findViewById(R.id.rlWxBound).setOnClickListener(this);
        tvWeiXin = (TextView) view.findViewById(R.id.tvWeiXin);
        tvPhoneNum = (TextView) view.findViewById(R.id.tvPhoneNum);
    }

    @Override
    public void initTitleBar(View view) {
        ((TextView) view.findViewById(R.id.top_title_name)).setText("账号绑定");
        view.findViewById(R.id.top_title_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registering here lets upBoundData receive events from the phone screens this fragment
        // starts; onDestroy must unregister it.
        BusProvider.getInstance().register(this);
        getIsBound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Both codes show the same toast; the unbind dialog opened in unBoundWX is not closed on
        // this path.
        switch (requestCode) {
            case REQUEST_ISBOUND_CODE:
                showToast("网络不可用");
                break;
            case REQUEST_WX_UNBOUND_CODE:
                showToast("网络不可用");
                break;
        }
    }

    /**
     * 返回上一个界面，返回绑定数据
     *
     * @param eventBoundData
     */
    @Subscribe
    public void upBoundData(EventBoundData eventBoundData) {
        // Events without haveUpdate are ignored entirely.
        if (eventBoundData.isHaveUpdate()) {
            // The bean can still be null if the first fetch has not returned, in which case only
            // the label changes.
            boolean hasMobile = isBoundBean != null && isBoundBean.getMobile() != null;
            // For example, boundMobile "123" sets isbound to "1", login_mobile to "123" and the
            // label to "123"; an empty value reverts all three.
            if (!TextUtils.isEmpty(eventBoundData.getBoundMobile())) {
                if (hasMobile) {
                    isBoundBean.getMobile().setIsbound("1");
                    isBoundBean.getMobile().setLogin_mobile(eventBoundData.getBoundMobile());
                }
                tvPhoneNum.setText(eventBoundData.getBoundMobile());
            } else {
                if (hasMobile) {
                    isBoundBean.getMobile().setIsbound("0");
                    isBoundBean.getMobile().setLogin_mobile("");
                }
                tvPhoneNum.setText("未绑定");
            }
            //以防数据出错，再从新拉取
            getIsBound();
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class returns true, only the dialog and progress are closed and the reply
        // is not handled by request code.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_ISBOUND_CODE:
                    // Replaced without checking the old value, so the cache always reflects the
                    // latest reply.
                    isBoundBean = JsonUtils.getObjectData(jsonData, IsBoundBean.class);

                    if (isBoundBean != null) {
                        if (isBoundBean.getWx() != null &&
                                isBoundBean.getWx().getIsbound().equals("1")) {
                            tvWeiXin.setText(isBoundBean.getWx().getWxnickname());
                        } else {
                            tvWeiXin.setText("未绑定");
                        }

                        if (isBoundBean.getMobile() != null && isBoundBean.getMobile().getIsbound().equals("1")) {
                            tvPhoneNum.setText(isBoundBean.getMobile().getLogin_mobile());
                        } else {
                            tvPhoneNum.setText("未绑定");
                        }
                    }
                    break;

                case REQUEST_WX_UNBOUND_CODE:
                    dismissDialog();
                    // msg and resultCode come from the base class, not from jsonData parsed here.
                    showToast(msg);
                    // On resultCode 0 the cached wx part is cleared locally, with no refetch.
                    if (resultCode == 0) {
                        isBoundBean.getWx().setIsbound("0");
                        isBoundBean.getWx().setWxnickname("");
                        tvWeiXin.setText("未绑定");
                    }
                    break;
            }
            return false;
        }
    }

    /**
     * 查询手机号码和微信的绑定状态
     */
    private void getIsBound() {
        String url = Urls.getUrl(Urls.WEIXIN_PHONE_IS_BOUND_URL);
        HashMap<String, String> params = new HashMap<>();
        // The params map is empty, so the request carries only the URL.
        addRequest(url, params, REQUEST_ISBOUND_CODE);
    }

    private void unBoundWX() {
        showDialog("解绑中", false);
        String url = Urls.getUrl(Urls.WEIXIN_UNBOUND_URL);
        HashMap<String, String> params = new HashMap<>();
        addRequest(url, params, REQUEST_WX_UNBOUND_CODE);
    }

    /**
     * 微信解绑的弹出框提示
     */
    private void unWxBound() {
        // Unbinding runs only from the second button; the first just closes the dialog.
        showAlertDialog("确定解绑?", "解绑后，不能再用此微信登录该账号", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unBoundWX();
            }
        });
    }

    /**
     * 根据返回的json条件来判断是否已经绑定微信
     */
    private boolean isBoundWeiXin() {
        // Uses the same "1" rule as the label logic, so the click action always matches the text
        // shown.
        if (isBoundBean != null) {
            if (isBoundBean.getWx() != null && isBoundBean.getWx().getIsbound().equals("1")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 根据返回的json条件来判断是否已经绑定手机号码
     */
    private boolean isPhoneNum() {
        if (isBoundBean != null) {
            if (isBoundBean.getMobile() != null && isBoundBean.getMobile().getIsbound().equals("1")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.rlWxBound:
                // With no status yet, the click refetches and asks the user to retry instead of
                // acting.
                if (isBoundBean == null) {
                    getIsBound();
                    showToast("数据异常，请再试一次");
                } else if (!isBoundWeiXin()) {
                    //执行微信登录
                    WeiXinPresenter weiXinPresenter = new WeiXinPresenter(mActivity);
                    weiXinPresenter.login();
                } else {
                    unWxBound();
                }
                break;

            case R.id.rlPhoneBound:
                if (isBoundBean == null) {
                    getIsBound();
                    showToast("数据异常，请重试");
                } else if (!isPhoneNum()) {
                    Intent intent = new Intent(mActivity, LoginPhoneNumActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, UnBoundPhoneNumActivty.class);
                    Bundle bundle = new Bundle();
                    // The number goes under the key "moblile", which the receiving activity must
                    // read with that exact spelling.
                    bundle.putString("moblile", isBoundBean.getMobile().getLogin_mobile());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
        }
    }
}
