/*
 * Drives a sign-up screen: the user asks for an SMS code for a phone number, then submits
 * nickname, password, phone and code, and on success the screen opens the login activity and
 * closes. Asking for a code starts a countdown on the code button. On the first such click it also
 * registers a content observer on the SMS provider. Each change there queries recent messages,
 * copies the first four-digit run into the code field and stops the countdown. Both network calls
 * go through the shared Volley queue and parse the reply into ServerBack, whose code picks the
 * outcome. The observer and countdown are released in onDestroy.
 */
package module.abase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;

import common.fonts.HwsCountTimeButton;
import common.server.Urls;
import common.utils.HwsMed;
import common.utils.LogUtil;
import common.utils.SystemBarTintManager;
import common.utils.Utils;
import common.views.SwitchButton;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.abase.biz.ServerBack;

/**
 * 注册页面
 */
@SuppressLint("NewApi")
public class RegisterActivity extends HwsActivity implements View.OnClickListener,
        SwitchButton.OnChangedListener {
    /**
     * phoneStr is written by both getCode and register. The code request's getParams reads it when
     * Volley builds the body, not when the request is created. The other three fields are filled
     * only by register.
     */
    String pwStr, accStr, phoneStr, icCodeStr;
    Button getCodeBtn, rgsBtn, register_back_btn;
    EditText rgsAccEdt, rgsPwEdt, rgsPhoneEdt, rgsidCodeEdt;
    ImageView accIv, pwdIv, phoneIv;
    /**
     * Built in initDate and bound to getCodeBtn. It is started by getCode, restarted on a code-1
     * reply, and cancelled on a failed code request, after an auto-filled code, and in onDestroy.
     */
    HwsCountTimeButton mHwsCountTimeButton;
    private String TAG = "RegisterActivity";
    private SwitchButton switchButton;
    // -------- 自动获取验证码的内容观察者 --------------
    private Uri SMS_INBOX = Uri.parse("content://sms/");
    /**
     * Created on the first code-button click and then kept, so later clicks do not register a
     * second observer. It goes back to null once onDestroy unregisters it.
     */
    private SmsObserver smsObserver;

    /**
     * Forwards every change notification under the SMS URI to getSmsFromPhone. The context
     * argument is not stored.
     */
    class SmsObserver extends ContentObserver {
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            getSmsFromPhone();
        }
    }
    /**
     * Only handed to the observer so that onChange is delivered on this handler's thread. That is
     * the main thread, where the activity is constructed, so getSmsFromPhone can write to the code
     * field directly.
     */
    public Handler smsHandler = new Handler() {
        // 这里可以进行回调的操作
        @Override
        public void handleMessage(Message msg) {
            System.out.println("smsHandler 执行了.....");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regisrer_activity);
        // initView must run first, because initDate binds the countdown to getCodeBtn and initEven
        // attaches listeners to the buttons it looks up.
        initView();
        initDate();
        initEven();
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            // Translucent status and the tinted bar are applied only on API 19 and above. Older
            // devices keep the default bar.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.system_bar_default_color);//通知栏所需颜色
        }
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only FLAG_TRANSLUCENT_STATUS by OR-ing or masking that bit, leaving the
        // other window flags as they are. The changed attributes take effect only once written
        // back with setAttributes.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onDestroy() {
        if (smsObserver != null) {
            // Unregistering stops the provider from calling into a destroyed activity. Nulling the
            // field keeps the null check in onClick meaningful.
            getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
        if (mHwsCountTimeButton != null) {
            // Stops further countdown ticks from updating getCodeBtn after the screen is gone.
            mHwsCountTimeButton.cancel();
        }
        super.onDestroy();
    }

    private void initDate() {
        // The countdown is built with 60000 and 1000 and then tied to the code button.
        mHwsCountTimeButton = new HwsCountTimeButton(60000, 1000);
        mHwsCountTimeButton.init(this, getCodeBtn);
    }

    private void initView() {
        getCodeBtn = (Button) findViewById(R.id.register_timer_btn);
        rgsAccEdt = (EditText) findViewById(R.id.register_acc_edt);
        rgsPwEdt = (EditText) findViewById(R.id.register_pw_edt);
        rgsPhoneEdt = (EditText) findViewById(R.id.register_phone_edt);
        rgsidCodeEdt = (EditText) findViewById(R.id.register_idcode_edt);
        rgsBtn = (Button) findViewById(R.id.register_btn);
        register_back_btn = (Button) findViewById(R.id.register_back_btn);
        accIv = (ImageView) findViewById(R.id.register_acc_iv);
        pwdIv = (ImageView) findViewById(R.id.register_pw_iv);
        phoneIv = (ImageView) findViewById(R.id.register_phone_iv);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        // Password visibility changes arrive in OnChanged below.
        switchButton.setOnChangedListener(this);
    }

    private void initEven() {
        getCodeBtn.setOnClickListener(this);
        rgsBtn.setOnClickListener(this);
        register_back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.register_timer_btn:
                getCode();
                if (smsObserver == null) {
                    smsObserver = new SmsObserver(this, smsHandler);
                    this.getContentResolver().registerContentObserver(SMS_INBOX,
                            true, smsObserver);// 动态注册监听
                }
                break;
            case R.id.register_btn:
                register();
                break;
            case R.id.register_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void getCode() {
        phoneStr = rgsPhoneEdt.getText().toString();
        if (!phoneStr.isEmpty()) {
            // The countdown starts before the request is queued. The error listener cancels it on
            // a transport failure.
            mHwsCountTimeButton.start();
            // Post请求，获取验证码
            HwsStringRequest getcodeRequest = new HwsStringRequest(Method.POST,
                    Urls.getUrl(Urls.GetCODE_URL),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            LogUtil.e(TAG, arg0);
                            Gson mGson = new Gson();
                            ServerBack mServerBack = null;
                            // Stays -1 when the body is not valid JSON, ServerBack is null, or its
                            // code is not an integer. No case handles -1, so nothing is shown.
                            int code = -1; // 接口调用错误
                            String toastMsg = "";
                            try {
                                mServerBack = mGson.fromJson(arg0,
                                        ServerBack.class);
                                if (mServerBack != null) {
                                    code = Integer.parseInt(mServerBack
                                            .getCode());
                                    toastMsg = mServerBack.getMsg();
                                }
                            } catch (Exception e) {
                            }

                            // Code 0 only shows the server message. Code 1 shows it and restarts
                            // the countdown from full by cancelling and starting again.
                            switch (code) {
                                case 0:
                                    showToast(toastMsg);
                                    break;
                                case 1:
                                    showToast(toastMsg);
                                    // 重发
                                    mHwsCountTimeButton.cancel();
                                    mHwsCountTimeButton.start();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {

                    // Network or HTTP failure: the countdown is cancelled and no message is shown.
                    mHwsCountTimeButton.cancel();
                }
            }) {
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    Map<String, String> params = new HashMap<String, String>();

                    // Joins the number, a fixed reg code type and the device id as
                    // login_mobile=<number>&code_type=reg&deviceId=<id>. HwsMed.encrypt then turns
                    // this into the single hws form field.
                    String s = "login_mobile=" + phoneStr + "&code_type=reg&deviceId="
                            + Utils.getMyUUID(RegisterActivity.this);
                    params.put("hws", HwsMed.encrypt(s));
                    LogUtil.i(TAG,
                            "loginUrl网络请求：" + Urls.getUrl(Urls.GetCODE_URL) + "参数："
                                    + params.toString());

                    return params;
                }
            };
            // Responses come back through the listeners above on Volley's delivery thread, which
            // is the main thread by default.
            HwsSingleton.getInstance(this).getRequestQueue()
                    .add(getcodeRequest);
        } else {
            // An empty number only shows this toast; no request is sent and no countdown starts.
            Toast.makeText(RegisterActivity.this, "请输入您的手机号", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @SuppressLint("NewApi")
    private void register() {
        // Inputs are re-read on each tap. The checks run in the order phone, code, password,
        // nickname, and only the first empty one is reported. Whitespace-only input counts as
        // filled.
        accStr = rgsAccEdt.getText().toString();
        pwStr = rgsPwEdt.getText().toString();
        phoneStr = rgsPhoneEdt.getText().toString();
        icCodeStr = rgsidCodeEdt.getText().toString();
        if (phoneStr.isEmpty()) {
            showToast("手机号不能为空");
        } else if (icCodeStr.isEmpty()) {
            showToast("验证码不能为空");
        } else if (pwStr.isEmpty()) {
            showToast("密码不能为空");
        } else if (accStr.isEmpty()) {
            showToast("昵称不能为空");
        } else {
            // 执行网络请求，真正注册
            PostRegister(accStr, pwStr, phoneStr, icCodeStr);
        }
    }

    /**
     * The values arrive as final parameters, so getParams sends exactly what register checked
     * rather than re-reading the activity fields later.
     */
    private void PostRegister(final String accStr2, final String pwStr2,
                              final String phoneStr2, final String icCodeStr2) {
        // Post网络请求，提交注册信息给后台
        HwsStringRequest postRgsRequest = new HwsStringRequest(Method.POST,
                Urls.getUrl(Urls.REGISTER_URL),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        LogUtil.i(TAG, arg0);
                        Gson mGson = new Gson();
                        ServerBack mServerBack = null;
                        // -1 marks a parse failure: invalid JSON, a null ServerBack (whose
                        // NullPointerException is caught below), or a non-numeric code.
                        int mcode = -1;
                        String msg = null;

                        try {
                            mServerBack = mGson.fromJson(arg0,
                                    ServerBack.class);
                            mcode = Integer.parseInt(mServerBack.getCode());
                            msg = mServerBack.getMsg();
                        } catch (Exception e) {
                        }
                        // -1 shows a fixed server-error toast. 0 opens the login screen, shows the
                        // server message and closes this screen. Any other code only shows the
                        // message. Case order is irrelevant because every branch ends in break.
                        switch (mcode) {
                            case -1:
                                Toast.makeText(RegisterActivity.this, "服务器错误",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                showToast(msg);

                                break;
                            case 0:
                                startActivity(new Intent(RegisterActivity.this,
                                        LoginActivity.class));

                                showToast(msg);
                                finish();
                                break;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Transport failures show the same server-error toast as a reply that cannot be
                // parsed.
                Toast.makeText(RegisterActivity.this, "服务器错误",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends four plain form fields, unlike the code request, which sends one encrypted
                // field.
                Map<String, String> rgsparams = new HashMap<String, String>();
                rgsparams.put("nick_name", accStr2);
                rgsparams.put("login_pass", pwStr2);
                rgsparams.put("login_mobile", phoneStr2);
                rgsparams.put("mcode", icCodeStr2);
                // 只记录参数名，不记录密码等参数值
                LogUtil.i(TAG,
                        "Register网络请求：" + Urls.getUrl(Urls.REGISTER_URL)
                                + "参数：" + rgsparams.keySet().toString());
                return rgsparams;
            }
        };
        HwsSingleton.getInstance(this).getRequestQueue()
                .add(postRgsRequest);

    }

    // ------------- 自动获取短信验证码 ------------
    private void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        // 按date排序查询收信箱
        String[] projection = new String[]{"body", "address", "person"};
        // 10 * 60 * 1000 = 600000 ms, so a call at time T matches rows whose date is greater than
        // T - 600000. Sorting by date desc puts the newest match first.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        // Nothing can be read without a cursor, so the method returns without anything to close.
        if (null == cur) {
            return;
        }
        // Only the newest row is read; older messages in the window are ignored.
        if (cur.moveToNext()) {
            // 手机号
            int number_idx = cur.getColumnIndex("address");
            // 联系人
            int person_idx = cur.getColumnIndex("person");
            // 内容
            int body_idx = cur.getColumnIndex("body");
            String number = cur.getString(number_idx);
            String name = cur.getString(person_idx);
            String body = cur.getString(body_idx);
            System.out.println(">>>>>>>>>>>>>>>>手机号：" + number);
            System.out.println(">>>>>>>>>>>>>>>>联系人姓名列表：" + name);
            System.out.println(">>>>>>>>>>>>>>>>短信的内容：" + body);
            // ------ 正则取出验证码 -----------------

            Pattern pattern = Pattern.compile("[0-9]{4}");
            // find takes the first run of four digits anywhere in the body. For the body "code
            // 123456" the match is "1234", and substring(0, 4) leaves that group unchanged.
            Matcher matcher = pattern.matcher(body);

            if (matcher.find()) {
                String res = matcher.group().substring(0, 4);
                rgsidCodeEdt.setText(res);
                // The countdown stops once a code is filled in. If the body has no four-digit run,
                // neither the field nor the countdown is touched.
                mHwsCountTimeButton.cancel();
            }
        }
        // Reached whether or not a row was found, so the cursor is always closed after a non-null
        // query.
        cur.close();
    }

    @Override
    public void OnChanged(SwitchButton wiperSwitch, boolean checkState) {
        // false shows the password as plain text and true masks it. Changing the input type moves
        // the cursor, so the last step puts it back at the end of the text.
        if (!checkState) {
            rgsPwEdt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        } else {
            rgsPwEdt.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        Selection.setSelection(rgsPwEdt.getText(), rgsPwEdt.getText().length());
    }

}
