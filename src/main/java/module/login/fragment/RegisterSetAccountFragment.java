/*
 * Account-name step of registration: the user types a login name, which is filtered as they type,
 * and a tap on next checks its length and quotes before posting it to the server. initView also
 * builds a hint in which every character accepted by matcherReg is coloured red. The WeChat link
 * starts a login through WeiXinPresenter. The name request is tagged 256, and handleNetWorkData
 * dispatches on that code; on a zero resultCode it passes the name to the host RegisterActivity
 * via setRegisterStep2. OnChanged switches the field between masked and visible text.
 */
package module.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.login.activity.RegisterActivity;

public class RegisterSetAccountFragment extends HwsFragment implements SwitchButton.OnChangedListener, View.OnClickListener {
    /**
     * Tags the name-check request so the response callbacks can tell its reply apart.
     */
    private final int REGISTER_LOGINNAME_CODE = 256;
    Button register_next_btn;
    View wx_login_tv;
    EditText login_account_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Keyboard work is delayed half a second and skipped if the host activity is null or
        // finishing by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) login_account_edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInputFromInputMethod(login_account_edt.getWindowToken(), 0);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_set_account, null);
    }

    @Override
    public void initView(View view) {
        login_account_edt = (EditText) view.findViewById(R.id.login_account_edt);
        login_account_edt.requestFocus();
        login_account_edt.setFocusable(true);
        login_account_edt.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String temp = s.toString();
                    if (!TextUtils.isEmpty(temp)) {
                        // The whole text must be a letter followed by up to 20 letters, digits or
                        // underscores, so at most 21 characters pass. On a mismatch only the last
                        // character is removed: typing "a1!" leaves "a1", while a leading "1"
                        // leaves an empty field. The isEmpty check skips that empty field when the
                        // deletion fires this callback again.
                        Pattern account=Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{0,20}");
                        Matcher m=account.matcher(temp);
                        if (!m.matches())
                        {
                            s.delete(temp.length()-1, temp.length());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        register_next_btn = (Button) view.findViewById(R.id.register_next_btn);

        register_next_btn.setOnClickListener(this);
        wx_login_tv = view.findViewById(R.id.wx_login_tv);
        wx_login_tv.setOnClickListener(this);

        String txt = "字母开头，且只能由字母、数字、下划线组成";
        // Collects the index of each hint character that matcherReg accepts. For this text,
        // indexes 0 and 1 match because both characters of 字母 are in the set, while 开 at index 2
        // does not.
        ArrayList<Integer> interlist=new ArrayList<Integer>();
        for(int i=0;i<txt.length();i++){
            if(matcherReg(String.valueOf(txt.charAt(i)))){
                interlist.add(i);
            }
        }
        SpannableStringBuilder style=new SpannableStringBuilder(txt);
        for(int i=0;i<interlist.size();i++){
            LogUtil.d(String.valueOf(interlist.get(i))+", ");
            // Each matched index gets its own one-character red span from i to i+1, so the listed
            // characters show red and the rest keep the default colour.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.progress_red)), interlist.get(i),(interlist.get(i)+1),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        TextView tvNotice=(TextView)view.findViewById(R.id.tvNotice);
        tvNotice.setText(style);
    }

    /**
     * The pattern is a character class, so it matches exactly one character that is among those
     * listed; empty or longer input returns false.
     */
    private boolean matcherReg(CharSequence c){
        String regEx="[字母数字下划线]";
        Pattern p=Pattern.compile(regEx);
        Matcher m=p.matcher(c.toString());
        return m.matches();
    }
    @Override
    public void initTitleBar(View view) {


    }

    @Override
    public void initData() {

    }


    //验证注册
    private void yzRegiseter(final String str) {
        // Opens the dialog that either handler later closes, then posts login_name unencrypted
        // under code 256.
        showDialog("创建账号", false);
        String url = Urls.getUrl(Urls.REGISTER_LOGINNAME_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_name", str);
        addRequest(url, params, REGISTER_LOGINNAME_CODE);

    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // A failed name request only closes the dialog; no message is shown.
        switch (requestCode) {
            case REGISTER_LOGINNAME_CODE:
                dismissDialog();

                break;

        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // This returns true when the superclass call returns true, and false after handling the
        // reply itself.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        } else {
            switch (requestCode) {
                case REGISTER_LOGINNAME_CODE:
                    dismissDialog();
                    // A zero resultCode passes the field's current text to RegisterActivity, so
                    // this fragment must be hosted by that activity; other codes toast the
                    // server's msg.
                    if (resultCode == 0) {
                        ((RegisterActivity) mActivity).setRegisterStep2(login_account_edt.getText().toString());
                    } else {
                        showToast(msg);
                    }
                    break;
            }

            return false;
        }
    }


    @Override
    public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
        // An unchecked switch shows the text with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, and a
        // checked one masks it as a password.
        if (!checkState) {
            login_account_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            login_account_edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        //光标移动到结尾
        Selection.setSelection(login_account_edt.getText(), login_account_edt.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn:
                if (TextUtils.isEmpty(login_account_edt.getText())) {
                    showToast("账号不能为空");
                } else {
                    // Length must be 6 to 20 characters inclusive: "abc12" (5) gets the length
                    // toast, while "abc123" (6) goes on to the quote check.
                    if (login_account_edt.getText().toString().length() >= 6 && login_account_edt.getText().toString().length() <= 20) {
                        // Text containing a single quote is refused before any request is sent.
                        if (login_account_edt.getText().toString().contains("'")) {
                            showToast("账号不能有单引号");
                        } else {
                            yzRegiseter(login_account_edt.getText().toString());
                        }
                    } else {
                        showToast("账号长度为6-20个字符");
                    }


                }
                break;
            case R.id.wx_login_tv:
                // Each tap builds a fresh presenter bound to the host activity and starts its
                // login.
                WeiXinPresenter weiXinPresenter = new WeiXinPresenter(mActivity);
                weiXinPresenter.login();
                break;
        }
    }


}
