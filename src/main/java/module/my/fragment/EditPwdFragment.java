/*
 * Screen for changing the login password. Clicking the confirm button runs toChangeData, which
 * checks the three fields locally and only then shows a progress dialog and posts the old, new and
 * repeated passwords. handleNetWorkData closes the dialog, reads code and msg from the reply,
 * shows msg, and on code 0 sends the user to the login screen. A request error closes the dialog
 * and shows a failure toast.
 */
package module.my.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;
import com.belvinor.ws.basemodel.BaseData;

import common.server.Urls;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码  -
 */
public class EditPwdFragment extends HwsFragment implements View.OnClickListener {
    // 控件
    private Button mBac_Button, mQue_btn;
    TextView mTextView;
    private EditText edt_old_pwd, edt_new_pwd, edt_re_new_pwd;
    private ProgressDialog pd;
    private String TAG = "EditPwdFragment";
    /**
     * The only request this fragment sends; responses are not checked against it.
     */
    private final int REQUSTEDIT_CODE = 3;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_edit_pwd, null);
    }

    @Override
    public void initTitleBar(View rootView) {
        mTextView = (TextView) rootView.findViewById(R.id.top_title_name);
        mTextView.setText("修改密码");
    }

    @Override
    public void initView(View rootView) {
        mBac_Button = (Button) rootView.findViewById(R.id.top_title_back);
        mQue_btn = (Button) rootView.findViewById(R.id.queren_btn);
        edt_old_pwd = (EditText) rootView.findViewById(R.id.edt_old_pw);
        edt_new_pwd = (EditText) rootView.findViewById(R.id.edt_new_pw);
        edt_re_new_pwd = (EditText) rootView.findViewById(R.id.edt_again_newpw);

        mBac_Button.setOnClickListener(this);
        mQue_btn.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }




    /**
     * 修改密码
     */
    public void toChangeData() {
        String old_pwd = edt_old_pwd.getText().toString();//老密码
        String new_pwd = edt_new_pwd.getText().toString();//新密码
        String new_again_pwd = edt_re_new_pwd.getText().toString();//确认新的密码
        // Checks run in order and stop at the first failure: empty old password, empty new
        // password, then a mismatch. For example, new "abc" with confirmation "abd" shows the
        // mismatch toast and sends nothing.
        if (TextUtils.isEmpty(old_pwd)) {
            Toast.makeText(mActivity, "请填写旧密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(new_pwd)) {
            Toast.makeText(mActivity, "请填写新密码", Toast.LENGTH_SHORT).show();
        } else if (!new_pwd.equals(new_again_pwd)) {
            Toast.makeText(mActivity, "新密码不一致，请重新填写", Toast.LENGTH_SHORT).show();
        } else {
            showEditlo();
            Map<String, String> map = new HashMap<>();
            map.put("login_pass", old_pwd);
            map.put("new1_login_pass", new_pwd);
            // The confirmation also goes to the server, as a second field holding the new
            // password.
            map.put("new2_login_pass", new_again_pwd);
            addRequest(Urls.getUrl(Urls.PASS_CHANGE_URL), map, REQUSTEDIT_CODE);
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        dismissDialog();
        Gson mGson = new Gson();
        Type type = new TypeToken<BaseData>() {}.getType();
        BaseData mBaseData = mGson.fromJson(jsonData, type);
        mGson.fromJson(jsonData, mBaseData.getClass());
        // resultCode and msg are inherited fields, set here from the parsed reply.
        resultCode = mBaseData.getCode();
        msg = mBaseData.getMsg();

        // Code 0 means success: the message is shown and the login screen is started. Any other
        // code only shows the message.
        if (resultCode == 0) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            // 跳转到登录页面 登录
            HwsHelper.getInstance(mActivity).StartLoginIntent();

        } else {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
        // The base handler runs after the toast and navigation, and its result is returned.
        return super.handleNetWorkData(jsonData, requestCode);
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        dismissDialog();
        Toast.makeText(mActivity, "修改失败，请重试", Toast.LENGTH_SHORT).show();
    }

    private void showEditlo() {
        // Shown before the request is added, and closed by dismissDialog in both the success and
        // the error handlers.
        showDialog("正在修改密码", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.queren_btn:
                // 确定修改密码

                toChangeData();
                break;
        }
    }
}
