/*
 * Logs a user in by account and password, by device id as a guest, or through WeiXinPresenter,
 * then signs the same user into the EMChatManager chat service. Both server flows fill mSingInfo.
 * Account login posts through Volley in LoginData and handles its own response. Guest login goes
 * through addRequest and returns in handleNetWorkData, which calls resloveGuestData. Either path
 * then calls LoginHX, whose success callback reads mSingInfo, copies its fields into
 * SharedPreferences under Login_sp.LOGINSP_NAME, and opens the next screen. The uid is also sent
 * through mHandler as the JPush alias, with delayed retries, so pending messages must be cleared
 * in onDestroy.
 */
package module.abase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;
import com.belvinor.ws.basehws.HwsApplication;
import com.belvinor.ws.wxapi.WeiXinPresenter;

import common.ToastUtil;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.SystemBarTintManager;
import common.utils.Utils;
import common.views.ClearEditText;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import module.abase.biz.Login_Back;
import module.abase.biz.Login_sp;
import module.abase.biz.UserInfo;
import module.hwsotto.BusProvider;
import module.login.activity.RegisterByPhoneNumActivity;
import module.my.activity.EditMyInfoAct;

/**
 * 登录
 */
@SuppressLint("NewApi")
public class LoginActivity extends HwsActivity implements View.OnClickListener {
    private final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Request code for the guest login; 0X101 is 257. handleNetWorkData and handleErrorResponse
     * match on it to tell this request apart from others sent through addRequest.
     */
    private final int REQUEST_LOGIN_GUEST_CODE = 0X101;
    private ClearEditText pwEdt;
    private ClearEditText accEdt;
    private Button loginBtn;
    private Button registerBtn;
    private TextView forgetPw;
    private View deviceRegister;

    private InputMethodManager inputMethodManager;
    /**
     * Holds the latest login payload, set by resloveGuestData or by the LoginData response.
     * LoginHX's success callback reads it later, so it must be assigned before LoginHX is called.
     */
    private UserInfo mSingInfo;

    /**
     * mHandler message codes: MSG_SET_ALIAS carries the uid String as obj, and MSG_SET_TAGS
     * carries a Set of tags.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Captured only when the login button passes validation. A guest login leaves them at their
     * previous value, which may be null.
     */
    private String account, password;

    //通过微信登录
    private Button wx_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvew, because initEvew attaches listeners to the buttons
        // that initView looks up.
        super.onCreate(savedInstanceState);
        // 显示界面
        setContentView(R.layout.login_activity);
        // 初始化界面控件
        initView();
        // 事件处理
        initEvew();
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 19) {
            // Only on API 19 and above is the status bar made translucent and tinted with
            // tab_line_color.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.tab_line_color);
        }
    }

    // 设置状态栏颜色
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // OR sets the translucent-status bit and AND with its complement clears it; other window
        // flags are left as they were. setAttributes is what applies the change.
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
        // Drops queued alias and tag messages, including the 60 second retries, so the handler
        // does not run them after the activity is gone. The bus unregister pairs with the register
        // in initView.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public synchronized boolean handleNetWorkData(String json, int requestCode) {
        // Returns false as soon as the superclass reports it handled the response. Any other
        // request code, including the 0 used by uploadErrorMsg, falls through and returns true
        // with no further action.
        if (super.handleNetWorkData(json, requestCode)) {
            return false;
        }
        switch (requestCode) {
            case REQUEST_LOGIN_GUEST_CODE:
                dismissDialog();
                // resultCode and msg are not declared in this class; they come from the
                // superclass.
                if (resultCode == 0) {
                    resloveGuestData(json);
                } else {
                    showToast(msg);
                }
                break;
        }
        return true;
    }

    /**
     * 解析游客登陆方式的结果
     *
     * @param data
     */
    private void resloveGuestData(String data) {
        // If parsing yields null, or uid or Huxin_pass is null, the resulting NullPointerException
        // reaches the outer catch, which logs it and dismisses the dialog.
        mSingInfo = JsonUtils.getObjectData(data, UserInfo.class);
        try {
            LogUtil.d(TAG, String.valueOf(mSingInfo.getNick_name()) + mSingInfo.getAvatar());
            // The chat login needs both uid and Huxin_pass. If either is empty, the user sees a
            // failure toast, the error is reported, and the dialog closes without calling LoginHX.
            if (mSingInfo.getUid().isEmpty() || mSingInfo.getHuxin_pass().isEmpty()) {
                Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                try {
                    uploadErrorMsg(mSingInfo.getUid(), mSingInfo.getHuxin_pass(), "环信密码为空");
                    dismissDialog();
                } catch (Exception e) {
                }
            } else {
                LoginHX(mSingInfo.getUid(), mSingInfo.getHuxin_pass());
            }
            Log.d("uid", "uid" + mSingInfo.getUid());
            // Runs after either branch, so the alias is set even when the chat login was skipped.
            // For an empty uid, the alias is an empty string.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, mSingInfo.getUid()));
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            dismissDialog();
        }
    }

    private void initView() {
        // Registration with the bus is undone in onDestroy.
        BusProvider.getInstance().register(this);
        forgetPw = (TextView) findViewById(R.id.login_forget);
        deviceRegister = findViewById(R.id.deviceRegister);
        deviceRegister.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        registerBtn = (Button) findViewById(R.id.top_title_btn2);
        // The title bar's second button is reused as the register entry.
        registerBtn.setVisibility(View.VISIBLE);
        registerBtn.setText("注册");
        loginBtn = (Button) findViewById(R.id.login_btn);

        accEdt = (ClearEditText) findViewById(R.id.login_acc_edt);
        pwEdt = (ClearEditText) findViewById(R.id.login_pw_edt);

        wx_login = (Button) findViewById(R.id.wx_login);
        wx_login.setOnClickListener(this);

        pwEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        accEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The account field is pre-filled with the saved sign-in name only when the application
        // already has a user name. A missing preference yields the default "".
        if (HwsApplication.getInstance().getUserName() != null) {
            accEdt.setText(SharedPreferencesUtils.getParam(this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_Sign_NAME, "")
                    .toString());
        }
        // 标题栏
        ((TextView) findViewById(R.id.top_title_name)).setText("登录");
        View top_title_back = findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
    }

    /**
     * Connects the register, login and forgot-password views to onClick. The other clickable views
     * were wired in initView.
     */
    private void initEvew() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPw.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Calls finish explicitly, then replaces the default exit transition with the
        // fade-out-down animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.activity_fade_out_down);
    }

    /**
     * 游客登陆账号
     */
    private void registerLogin() {
        // The dialog is not cancellable. It is closed by handleNetWorkData or handleErrorResponse
        // for REQUEST_LOGIN_GUEST_CODE.
        showDialog("游客登陆...", false);
        String deviceId = Utils.getMyUUID(mActivity);
        if (TextUtils.isEmpty(deviceId) || deviceId.equals("unknow-device")) {
            dismissDialog();
        }
        // Sends the device id as device_id to the guest login URL. The response returns through
        // the base class to handleNetWorkData.
        String url = Urls.getUrl(Urls.LOGIN_GUEST_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_id", deviceId);
        addRequest(url, params, REQUEST_LOGIN_GUEST_CODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only the guest request gets a network-error toast here. Other codes are left to the
        // superclass.
        super.handleErrorResponse(errorMsg, requestCode);
        switch (requestCode) {
            case REQUEST_LOGIN_GUEST_CODE:
                dismissDialog();
                showToast("网络错误，稍后再试试");
                break;
        }
    }

    /**
     * 普通登录
     */
    private void LoginData(final String login_name, final String login_pass) {
        // The credentials are not put in the constructor. Volley reads them from the getParams
        // override when the POST body is built.
        HwsStringRequest loginRequest = new HwsStringRequest(Request.Method.POST, Urls.getUrl(Urls.LOGIN_URL),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String json) {
                        Login_Back mLgnBack = null;
                        int mcode = 0;
                        String msg = null;
                        LogUtil.d(TAG, json);
                        try {
                            Gson mGson = new Gson();
                            mLgnBack = mGson.fromJson(json, Login_Back.class);
                            // Any failure here, such as malformed JSON, a null body or a
                            // non-numeric code, sets mcode to -1, which shows the generic server
                            // error string.
                            mcode = Integer.parseInt(mLgnBack.getCode());
                            msg = mLgnBack.getMsg();
                        } catch (Exception e) {
                            mcode = -1;
                        }

                        // 0 is success, 1 means the server message is shown as a toast, and any
                        // other code only closes the dialog.
                        switch (mcode) {
                            case -1:
                                dismissDialog();
                                ToastUtil.showShortToast(LoginActivity.this, getResources().getString(R.string.sv_error));
                                break;
                            // Same steps as resloveGuestData, except the payload comes from
                            // Login_Back.getData instead of the whole JSON.
                            case 0:// code=0获取信息
                                LogUtil.d(TAG, msg);
                                try {
                                    mSingInfo = mLgnBack.getData();
                                    LogUtil.d(TAG, String.valueOf(mSingInfo.getNick_name()) + mSingInfo.getAvatar());
                                    if (mSingInfo.getUid().isEmpty() || mSingInfo.getHuxin_pass().isEmpty()) {
                                        Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                                        try {
                                            uploadErrorMsg(mSingInfo.getUid(), mSingInfo.getHuxin_pass(), "环信密码为空");
                                            dismissDialog();
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        LoginHX(mSingInfo.getUid(), mSingInfo.getHuxin_pass());
                                    }
                                    Log.d("uid", "uid" + mSingInfo.getUid());
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, mSingInfo.getUid()));
                                } catch (Exception e) {
                                    LogUtil.e(TAG, e);
                                    dismissDialog();
                                }
                                break;
                            case 1:
                                dismissDialog();
                                ToastUtil.showShortToast(LoginActivity.this, msg);
                                break;
                            default:
                                dismissDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only closes the dialog and shows no message.
                dismissDialog();
            }
        }) {
            // 数据
            @Override
            protected Map<String, String> getParams() {
                // The log line includes the URL and login_name but leaves out login_pass.
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_name", login_name);
                params.put("login_pass", login_pass);
                // 打印请求地址和账号，不打印密码
                LogUtil.d(TAG, "loginUrl网络请求：" + Urls.getUrl(Urls.LOGIN_URL) + "参数：login_name=" + login_name);
                return params;
            }
        };
        HwsSingleton.getInstance(this).getRequestQueue().add(loginRequest);
    }

    /**
     * 环信登录
     *
     * @param accName
     * @param passName
     */
    protected void LoginHX(final String accName, final String passName) {
        // A successful chat login stores the credentials, loads local data and saves the profile,
        // then navigates. A failure shows a toast and reports the error through uploadErrorMsg.
        EMChatManager.getInstance().login(accName, passName, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Stores the chat credentials in the application object. initView checks
                // getUserName to decide whether to pre-fill the account field.
                HwsApplication.getInstance().setUserName(accName);
                HwsApplication.getInstance().setPassword(passName);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

                // Loads local groups and conversations, then fetches groups from the server. Any
                // exception logs the user out through the application and returns before any
                // preference is written or any screen is opened.
                try {
                    // 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();

                    // 处理群组
                    processContactsAndGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取群聊失败，不让进入主页面
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (mActivity != null) {
                                dismissDialog();
                            }

                            HwsApplication.getInstance().logout(null);
                        }
                    });
                    return;
                }
                // The dialog is dismissed only while the activity is not finishing.
                if (!LoginActivity.this.isFinishing()) {
                    dismissDialog();
                }
                // 保存登录的一些信息再sp里面，方便取用
                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID,
                        mSingInfo.getUid());

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID,
                        mSingInfo.getSid());

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_MOB,
                        mSingInfo.getMob());

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_HUXINPASS,
                        mSingInfo.getHuxin_pass());

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_AVATAR,
                        mSingInfo.getAvatar().toString());
                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME,
                        mSingInfo.getNick_name().toString());
                // The sign-in name is saved only for a non-empty account. A guest login with
                // account still null keeps the previously stored name.
                if (!TextUtils.isEmpty(account))
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_Sign_NAME,
                            account);

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_OPEN_WINDOW,
                        mSingInfo.getOpen_window());

                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IGNORE_WINDOW,
                        mSingInfo.getIgnore_window());
                SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_TRUE_NAME,
                        mSingInfo.getTrue_name());

                // Optional fields are written only when non-null. A null value keeps whatever an
                // earlier login stored under that key.
                if (mSingInfo.getIs_teacher() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_IS_TEACHER,
                            mSingInfo.getIs_teacher());
                }

                if (mSingInfo.getLevel() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_LEVEL,
                            mSingInfo.getLevel());
                }
                if (mSingInfo.getCredit() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_credit,
                            mSingInfo.getCredit());
                }
                if (mSingInfo.getVip_group() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_VIP_GROUP,
                            mSingInfo.getVip_group());
                }

                if (mSingInfo.getName_color() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NAME_COLOR,
                            mSingInfo.getName_color());
                }
                if (mSingInfo.getFan_add() != null) {
                    SharedPreferencesUtils.setParam(LoginActivity.this, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_FAS_ADD,
                            mSingInfo.getFan_add());
                }
                if (mSingInfo.getLevel_img() != null) {
                    Utils.setLevelimg(LoginActivity.this, mSingInfo.getLevel_img());
                }
                // Reads back the open_window value just saved. For example, if getOpen_window
                // returned "1", EditMyInfoAct opens with extra type "1"; any other value opens
                // VpMainActivity.
                if (SharedPreferencesUtils.getParam(LoginActivity.this, Login_sp.LOGINSP_NAME,
                        Login_sp.LOGINSP_KEY_OPEN_WINDOW, "").equals("1")) {
                    Intent mIntent = new Intent(LoginActivity.this, EditMyInfoAct.class);
                    mIntent.putExtra("type", "1");
                    startActivity(mIntent);
                } else {
                    startActivity(new Intent(LoginActivity.this, VpMainActivity.class));
                }
                // Finishes this screen so that going back does not return to the login form.
                finish();
                overridePendingTransition(0, R.anim.activity_fade_out_down);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // Toast text is the Login_failed string followed by the chat service's message.
                // The account, password and that message are sent to uploadErrorMsg.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mActivity != null) {
                            dismissDialog();
                            Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();

                            //上报失败信息
                            uploadErrorMsg(accName, passName, message);
                        }
                    }
                });

            }
        });
    }

    /**
     * JPush result for tag-only updates. Code 0 is success, and 6002 re-queues the same tags
     * through MSG_SET_TAGS after 1000 * 60 = 60000 ms. Other codes are not retried.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs = null;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // 超时，60秒后重试
                    try {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } catch (Exception e) {
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };

    /**
     * Same as mTagsCallback for the alias, but the 6002 retry is queued only while NetUtil reports
     * a connection. Offline, the alias is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs = null;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // 超时，有网络时60秒后重试
                    if (NetUtil.isNetworkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Exceptions from JPush calls are swallowed, so a failed set only shows up through the
     * callbacks.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    try {
                        // Sets only the alias and passes null for the tags, and mAliasCallback
                        // receives the result.
                        JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    } catch (Exception e) {

                    }
                    break;

                case MSG_SET_TAGS:
                    try {
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    /**
     * Posts uid, pass and error to HUANXIN_URL with request code 0. handleNetWorkData has no case
     * for 0, so its reply gets no handling beyond the superclass.
     */
    private void uploadErrorMsg(String uid, String psd, String errorMsg) {
        String url = Urls.getUrl(Urls.HUANXIN_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("pass", psd);
        params.put("error", errorMsg);
        addRequest(url, params, Request.Method.POST, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView and initEvew by view id.
        switch (v.getId()) {
            case R.id.top_title_back:
                onBackPressed();
                break;
            case R.id.top_title_btn2:
                // 注册
                hideSoftKeyboard();
                Intent intent = new Intent(this, RegisterByPhoneNumActivity.class);
                // Register and forgot-password both use request code 1. onActivityResult does not
                // act on it.
                startActivityForResult(intent, 1);
                break;
            case R.id.login_forget:
                // 忘记密码
                hideSoftKeyboard();
                Intent intent2 = new Intent(this, FrogetActivity.class);
                startActivityForResult(intent2, 1);
                break;
            case R.id.login_btn:
                // 登陆
                hideSoftKeyboard();
                // Checks run in order: empty account, then empty password, then no network. The
                // first failure shows a toast and breaks before the progress dialog appears.
                account = accEdt.getText().toString();
                password = pwEdt.getText().toString();
                if (account.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
                    accEdt.requestFocus();
                    break;
                } else if (password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    pwEdt.requestFocus();
                    break;
                } else if (!NetUtil.isNetworkConnected(this)) {
                    Toast.makeText(LoginActivity.this, "没有网络，请联网", Toast.LENGTH_LONG).show();
                    break;
                }
                // The dialog is closed by each branch of LoginData's listeners or by LoginHX's
                // callbacks.
                showDialog("正在登录", false);
                // 普通登陆
                LoginData(account, password);
                break;
            case R.id.deviceRegister:
                // 游客登陆账号
                registerLogin();
                break;
            case R.id.wx_login:
                // A new presenter is created for each tap, and this activity hands the whole flow
                // to it.
                WeiXinPresenter weiXinPresenter = new WeiXinPresenter(this);
                weiXinPresenter.login();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled, so results from the register and forgot-password screens
        // change nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * 从服务器获取登录用户的群组信息
     *
     * @throws com.easemob.exceptions.EaseMobException
     */
    private void processContactsAndGroups() throws EaseMobException {
        // The EaseMobException propagates to the catch in LoginHX's onSuccess, which logs the user
        // out.
        EMGroupManager.getInstance().getGroupsFromServer();
    }

    /**
     * Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or when no view
     * has focus. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
     */
    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
