/*
 * Shows the phone number bound to the account and lets the user unbind it or change it. createView
 * reads the number from the host intent's "moblile" extra, initData displays it, and an
 * EventBoundData arriving on the Otto bus updates it. initView registers with the bus and
 * onDestroy unregisters. The title bar's second button asks for confirmation before sending the
 * unbind request, and the reply shows the server message, posts an EventBoundData on success and
 * closes the screen.
 */
package module.login.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;

import common.server.Urls;

import java.util.HashMap;

import module.hwsotto.BusProvider;
import module.login.activity.LoginPhoneNumActivity;
import module.login.event.EventBoundData;

public class UnBoundPhoneFragment extends HwsFragment implements View.OnClickListener {

    TextView phone_num;
    Button change_phonnum_btn;
    private final int REQUEST_PHONE_UNBOUND_CODE = 0x11;
    /**
     * Starts as an empty string, so it keeps that value when the host intent carries no extras.
     */
    String moblile = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            moblile = bundle.getString("moblile");
        }
        return inflater.inflate(R.layout.fragment_un_bound_phone, null);
    }

    @Override
    public void initView(View view) {

        // Registered here and unregistered in onDestroy, so bus events reach isBoundPhone only
        // between those two calls.
        BusProvider.getInstance().register(this);
        change_phonnum_btn = (Button) view.findViewById(R.id.change_phonnum_btn);
        change_phonnum_btn.setOnClickListener(this);
        phone_num = (TextView) view.findViewById(R.id.phone_num);
    }

    @Override
    public void initTitleBar(View view) {
        ((TextView) view.findViewById(R.id.top_title_name)).setText("手机号绑定");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setText("解绑");
        top_title_btn2.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the bus for each posted EventBoundData, and events whose haveUpdate is false are
     * ignored. A non-empty number replaces the shown one, while an empty or null number clears
     * moblile and shows the not-bound text.
     */
    @Subscribe
    public void isBoundPhone(EventBoundData eventBoundData) {
        if (eventBoundData.isHaveUpdate()) {
            if (!TextUtils.isEmpty(eventBoundData.getBoundMobile())) {
                moblile = eventBoundData.getBoundMobile();
                phone_num.setText("绑定的手机号：" + moblile);
            } else {
                moblile = "";
                phone_num.setText("未绑定手机号");
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {
        phone_num.setText("绑定的手机号：" + moblile);
    }

    private void unBoundPhone() {
        showDialog("解绑中", false);
        String url = Urls.getUrl(Urls.PHONE_UNBOUND_URL);
        HashMap<String, String> params = new HashMap<>();
        addRequest(url, params, REQUEST_PHONE_UNBOUND_CODE);
    }

    /**
     * Cancel only closes the dialog. The unbind button closes it and then sends the request.
     */
    private void unPhoneBound() {
        showAlertDialog("确定解绑?", "解绑后，不能再用此手机号登录该账号", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "解绑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unBoundPhone();
            }
        });
    }

    /**
     * 网络请求，服务器错误
     **/
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only unbind failures are handled: the dialog closes and a "network error, unbind failed"
        // toast appears, and the screen stays open.
        switch (requestCode) {
            case REQUEST_PHONE_UNBOUND_CODE:
                dismissDialog();
                showToast("网络异常，解绑失败");
                break;
        }

    }

    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // Returns false when the base class has handled the reply, and every other path returns
        // true.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_PHONE_UNBOUND_CODE:
                dismissDialog();
                showToast(msg);
                // The server message is shown either way. On success an EventBoundData flagged
                // haveUpdate is posted so subscribers refresh, and the screen closes whether or
                // not the unbind succeeded.
                if (resultCode == 0) {
                    EventBoundData eventBoundData = new EventBoundData();
                    eventBoundData.setHaveUpdate(true);
                    BusProvider.getInstance().post(eventBoundData);
                }
                mActivity.finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                unPhoneBound();
                break;

            case R.id.change_phonnum_btn:
                Intent intent = new Intent(mActivity, LoginPhoneNumActivity.class);
                Bundle bundle = new Bundle();
                // Opens LoginPhoneNumActivity with only boundType "1", and no current number goes
                // with it.
                bundle.putString("boundType", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
