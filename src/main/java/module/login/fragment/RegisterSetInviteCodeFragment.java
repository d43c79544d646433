/*
 * Lets a registering user enter a friend's invite code and either check it with the server or skip
 * it. Both paths open InformationActivity with the login name and password held by the host
 * RegisterActivity, and the checked path also passes the code. initView wires the field and
 * buttons and builds a notice whose digits are coloured red. onClick starts the check through
 * yzRegiseter, which tags its request with REGISTER_LOGINNAME_CODE, and handleNetWorkData and
 * handleErrorResponse use that tag to close the progress dialog and act on the reply. The casts to
 * RegisterActivity require that host type.
 */
package module.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.wxapi.WeiXinPresenter;

import common.server.Urls;
import common.utils.LogUtil;
import common.views.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.login.activity.InformationActivity;
import module.login.activity.RegisterActivity;

public class RegisterSetInviteCodeFragment extends HwsFragment implements common.views.SwitchButton.OnChangedListener, View.OnClickListener {
    Button register_un_invitecode_btn;
    Button register_invitecode_btn;
    EditText login_invitecode_edt;
    /**
     * Request code that links the invite-check request sent by yzRegiseter to its success and
     * error callbacks.
     */
    private final int REGISTER_LOGINNAME_CODE = 0x0100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        /**把软键盘显示出来**/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    InputMethodManager imm = (InputMethodManager) login_invitecode_edt.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput switches the keyboard's current visibility, so it opens the
                    // keyboard when it is hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    imm.showSoftInputFromInputMethod(login_invitecode_edt.getWindowToken(), 0);
                }

            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_set_invitecode, null);
    }

    @Override
    public void initView(View view) {
        login_invitecode_edt = (EditText) view.findViewById(R.id.login_invitecode_edt);
        login_invitecode_edt.requestFocus();
        login_invitecode_edt.setFocusable(true);
        register_invitecode_btn = (Button) view.findViewById(R.id.register_invitecode_btn);
        register_invitecode_btn.setOnClickListener(this);
        register_un_invitecode_btn = (Button) view.findViewById(R.id.register_un_invitecode_btn);
        register_un_invitecode_btn.setOnClickListener(this);

        View wx_login_tv = view.findViewById(R.id.wx_login_tv);
        wx_login_tv.setOnClickListener(this);
        String txt = "输入好友邀请码，在绑定手机号或者微信号后，你就能获得额外100个加粉名额和100知识豆奖励~";
        // Collects the index of each character that is a single ASCII digit; in this text those
        // are the six characters of the two "100" figures.
        List<Integer> interlist = new ArrayList<>();
        for (int i = 0; i < txt.length(); i++) {
            if (matcherReg(String.valueOf(txt.charAt(i)))) {
                interlist.add(i);
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        // Each digit gets its own span: for index i the span covers [i, i+1), so the six digits
        // produce six separate red spans.
        for (int i = 0; i < interlist.size(); i++) {
            LogUtil.d(String.valueOf(interlist.get(i)) + ", ");
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.progress_red)),
                    interlist.get(i),
                    interlist.get(i) + 1,
                    SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }
        TextView tvNotice = (TextView) view.findViewById(R.id.tvNotice);
        tvNotice.setText(style);
    }

    /**
     * The pattern is compiled on every call and must match the whole input, so only exactly one
     * character from 0 to 9 returns true: "7" gives true, while "10" and "a" give false.
     */
    private boolean matcherReg(CharSequence c) {
        String regEx = "[0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(c.toString());
        return m.matches();
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            // For the invite check, a failed request only closes the progress dialog opened by
            // yzRegiseter; other request codes are ignored.
            case REGISTER_LOGINNAME_CODE:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class handles the reply itself, this returns true and skips the switch;
        // resultCode and msg below come from the base class.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        }
        switch (requestCode) {
            case REGISTER_LOGINNAME_CODE:
                dismissDialog();
                // A resultCode of 0 means the code was accepted. The field is read again at reply
                // time, so the sent invite_code is whatever the field holds now.
                if (resultCode == 0) {
                    Intent intent = new Intent(mActivity, InformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_name", ((RegisterActivity) mActivity).getLogin_name());
                    bundle.putString("login_pass", ((RegisterActivity) mActivity).getPassword());
                    bundle.putString("invite_code", login_invitecode_edt.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToast(msg);
                }

                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void OnChanged(common.views.SwitchButton wiperSwitch, boolean checkState) {
        if (!checkState) {
            login_invitecode_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            login_invitecode_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Selection.setSelection(login_invitecode_edt.getText(), login_invitecode_edt.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login_tv:
                WeiXinPresenter weiXinPresenter = new WeiXinPresenter(mActivity);
                weiXinPresenter.login();
                break;
            case R.id.register_invitecode_btn:
                // An empty field only shows the "invite code can't be empty" toast and sends no
                // request.
                if (TextUtils.isEmpty(login_invitecode_edt.getText())) {
                    showToast("邀请码不能为空");
                } else {
                    yzRegiseter(login_invitecode_edt.getText().toString());
                }
                break;
            case R.id.register_un_invitecode_btn:
                // Skipping opens InformationActivity with just the login name and password,
                // without an invite_code extra.
                Intent intent = new Intent(mActivity, InformationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("login_name", ((RegisterActivity) mActivity).getLogin_name());
                bundle.putString("login_pass", ((RegisterActivity) mActivity).getPassword());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a progress dialog, then sends the code as the "invite" parameter to the invite-check
     * URL. The reply comes back under REGISTER_LOGINNAME_CODE to handleNetWorkData or
     * handleErrorResponse.
     */
    private void yzRegiseter(String invite) {
        showDialog("验证邀请码", false);
        String url = Urls.getUrl(Urls.INVITE_CHEACK_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("invite", invite);
        addRequest(url, params, REGISTER_LOGINNAME_CODE);
    }
}
