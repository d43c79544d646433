/*
 * Collects a nickname and an optional avatar to finish sign-up, then registers the user and logs
 * them in. onCreate reads the login name, password and invite code from the host activity's intent
 * extras. An avatar picked in the image selector is cropped square by UCrop and uploaded with
 * UpYunTask; the uploaded path then replaces the local one before registerLogin sends the form.
 * When handleNetWorkData sees a zero resultCode for the register request, LoginHX signs into the
 * EaseMob chat service, loads groups and conversations, saves the LoginBean and opens
 * VpMainActivity. imageAvaterPath links these steps and holds an empty string, a local file path
 * or an uploaded path, depending on the stage.
 */
package module.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsApplication;
import com.belvinor.ws.basehws.HwsFragment;
import com.yalantis.ucrop.UCrop;

import common.ToastUtil;
import common.server.Urls;
import common.upyun.UPYunHelper;
import common.upyun.UpYunTask;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import module.abase.VpMainActivity;
import module.advertisement.AdActivity;
import module.login.bean.LoginBean;
import module.login.helps.LoginHelper;

/**
 * @Description 完善信息
 */
public class InformationFragment extends HwsFragment implements
        View.OnClickListener, UpYunTask.UPYUNImageUpLoadListener {

    private CircleImageView informaiton_setting_avater;// 头像

    private EditText informaiton_nickname_edit;// 昵称

    private Button informaiton_save_btn, informaiton_cancel_btn;// 保存，取消

    /**
     * Filled only when the host intent has extras; otherwise they stay null and are passed to
     * registerLogin as they are.
     */
    private String login_name, login_pass, invite_code;

    /**
     * Set only by a successful register response, and read later on the UI thread after the chat
     * login, where LoginHelper saves it.
     */
    private LoginBean loginBean;

    private UpYunTask mTask;

    /**
     * Request code for the image selector. It shares the value 1001 with MSG_SET_ALIAS, but
     * onActivityResult and the Handler match them in separate places.
     */
    public static final int REQUEST_CHOCE_AVATER = 1001;

    /**
     * Handler message codes; the message obj carries the alias String or the tag Set to retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private final String TAG = "InformationFragment";

    /**
     * Request code checked in handleNetWorkData; uploadErrorMsg uses 0, so its response never
     * reaches that case.
     */
    private final int REQUEST_LOGIN_REGISTER_CODE = 260;
    /**
     * Empty means no avatar has been chosen. After cropping it holds a local file path, and after
     * a successful upload it holds the first path UpYunTask returns.
     */
    String imageAvaterPath = "";

    /**
     * Reused list that holds exactly one path per upload; it is cleared before each run.
     */
    private List<String> upLoadList = new ArrayList<>();

    // 极光推送Tags设置回调，超时(6002)时延时重试
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    try {
                        // Sends the same tag set back through mHandler after 60 seconds. There
                        // MSG_SET_TAGS calls setAliasAndTags with this callback again, so the
                        // retry repeats once a minute while the code stays 6002.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 60000L);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the delayed retries queued by both callbacks; each case passes null for whichever of
     * alias or tags it is not retrying.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    try {
                        // Passing mAliasCallback again keeps the retry loop going if this attempt
                        // also returns 6002.
                        JPushInterface.setAliasAndTags(mActivity, (String) msg.obj, null, mAliasCallback);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                case MSG_SET_TAGS:
                    try {
                        JPushInterface.setAliasAndTags(mActivity, null, (Set<String>) msg.obj, mTagsCallback);
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 极光推送Alias设置回调，超时(6002)且有网络时延时重试
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // Unlike the tag retry, the alias retry is scheduled only when a network is
                    // connected, so an offline timeout ends the loop.
                    if (NetUtil.isNetworkConnected(mActivity)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 60000L);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras the three fields are left null.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            login_name = mActivity.getIntent().getExtras().getString("login_name");
            login_pass = mActivity.getIntent().getExtras().getString("login_pass");
            invite_code = mActivity.getIntent().getExtras().getString("invite_code");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the root of fragment_information
        // are not resolved against the container.
        return inflater.inflate(R.layout.fragment_information, null);
    }

    @Override
    public void initView(View view) {
        informaiton_setting_avater = (CircleImageView) view.findViewById(R.id.informaiton_setting_avater);
        informaiton_setting_avater.setOnClickListener(this);
        informaiton_nickname_edit = (EditText) view.findViewById(R.id.informaiton_nickname_edit);
        informaiton_save_btn = (Button) view.findViewById(R.id.informaiton_save_btn);
        informaiton_save_btn.setOnClickListener(this);
        view.findViewById(R.id.tvInfo).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar(View view) {
        TextView tvTitleName = (TextView) view.findViewById(R.id.top_title_name);
        tvTitleName.setText("完善基本资料");
        View mTopTitleBack = view.findViewById(R.id.top_title_back);
        mTopTitleBack.setOnClickListener(this);
        // The back arrow keeps its click handler but is hidden, so it cannot be tapped.
        mTopTitleBack.setVisibility(View.INVISIBLE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // If the base class reports the response as handled, both dialogs close and false is
        // returned; only otherwise is the register case processed and true returned.
        boolean isHandled = super.handleNetWorkData(jsonData, requestCode);
        if (isHandled) {
            dismissProgress();
            dismissDialog();
            return false;
        }
        switch (requestCode) {
            case REQUEST_LOGIN_REGISTER_CODE://注册并登录
                dismissDialog();
                // resultCode and msg are fields of the base class; zero counts as success, and any
                // other value shows msg as a toast.
                if (resultCode == 0) {
                    loginBean = JsonUtils.getObjectData(jsonData, LoginBean.class);
                    // The chat login uses the uid and huxin_pass from the response, not the login
                    // name and password from the intent.
                    LoginHX(loginBean.getUid(), loginBean.getHuxin_pass());
                } else {
                    showToast(msg);
                }
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                mActivity.overridePendingTransition(0, R.anim.activity_fade_out_down);
                break;
            case R.id.informaiton_setting_avater:
                UPYunHelper.singleSelectImagesSelector(this,REQUEST_CHOCE_AVATER);
                break;
            case R.id.informaiton_save_btn:
                // Both branches require a nickname. Without an avatar, registration goes out at
                // once with an empty avatar. With one, the save dialog is shown and the upload
                // runs first, and registerLogin is called later from allUploadCompleteScucces.
                if (TextUtils.isEmpty(imageAvaterPath)) {
                    if (TextUtils.isEmpty(informaiton_nickname_edit.getText().toString())) {
                        showToast("昵称不能为空");
                        return;
                    }
                    registerLogin(login_name, login_pass, imageAvaterPath, informaiton_nickname_edit.getText().toString(), invite_code);
                } else {
                    if (TextUtils.isEmpty(informaiton_nickname_edit.getText().toString())) {
                        showToast("昵称不能为空");
                        return;
                    }
                    showDialog("保存", false);
                    uPYunsTask();
                }
                break;
            case R.id.tvInfo:
                Intent msendIntent = new Intent(mActivity, AdActivity.class);
                msendIntent.putExtra("url", "http://tool.app.example/app/help/a/privacy/privacy.html");
                // Opens the privacy page in AdActivity, passing its address in the "url" extra.
                msendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(msendIntent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Crop results are matched on UCrop's own request code and resultCode is not checked.
            // Null data does nothing, and data without an output Uri shows the failure toast.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String path = Utils.getFilePath(mActivity, resultUri);
                        LogUtil.i(TAG, path);
                        imageAvaterPath =path;
                        // Glide only shows the cropped file as a preview; the upload waits until
                        // save.
                        Glide.with(mActivity).load(imageAvaterPath).centerCrop().into(informaiton_setting_avater);
                    } else {
                        showToast("截图失败");
                    }
                }
                break;
            case REQUEST_CHOCE_AVATER:
                 // Only the first selected path is cropped; a missing or empty list leaves the
                 // current avatar unchanged.
                 if (resultCode == Activity.RESULT_OK && null != data) {// 判断是否选择图片
                    List<String> resultlist = data.getStringArrayListExtra("select_result");
                    if (resultlist != null && resultlist.size() > 0) {
                        startCropActivity(resultlist.get(0));
                    }
                }

                break;
        }
    }
    private void startCropActivity( String path) {
        // The millisecond timestamp gives each crop its own file in the cache directory, so
        // repeated crops don't overwrite each other.
        String destinationFileName ="InformationFragment" + System.currentTimeMillis() + "_avatercut.png";

        Uri uri = Uri.fromFile(new File(path));
        UCrop uCrop = UCrop.of(uri,Uri.fromFile(new File(mActivity.getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        // Forces a 1:1 crop and limits the output to 512 by 512 pixels; the returned builder is
        // kept for the next calls.
        uCrop = uCrop.withAspectRatio(1, 1).withMaxResultSize(512, 512);
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        // Starting with the fragment sends the result to this fragment's onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.start(mActivity,this);
    }
    /**
     * Uploads the one local avatar into "/userinfo/"; the outcome comes back through the two
     * listener methods below.
     */
    private void uPYunsTask(){
        upLoadList.clear();
        upLoadList.add(imageAvaterPath);
        mTask = new UpYunTask(mActivity, upLoadList, "/userinfo/");
        mTask.setOnImageUpLoadListener(this);
        mTask.start();
    }

    @Override
    public void allUploadCompleteScucces(List<String> items) {
        // Replaces the local path with the first uploaded path, so the register request carries
        // the uploaded location.
        imageAvaterPath = items.get(0);
        registerLogin(login_name, login_pass, imageAvaterPath, informaiton_nickname_edit.getText().toString(), invite_code);
    }

    @Override
    public void allUploadCompletefail(List<String> items) {
        // Registration is not attempted, and imageAvaterPath keeps the local path, so the next
        // save uploads again.
        dismissDialog();
        dismissProgress();
        showToast("上传头像失败");
    }

    /**
     * 注册登录相关请求
     */
    private void registerLogin(String login_name, String login_pass, String avater, String nickname, String invite_code) {
        showDialog("注册并登录中", false);
        String url = Urls.getUrl(Urls.REGISTER_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("login_name", login_name);
        params.put("login_pass", login_pass);
        params.put("avatar", avater);
        params.put("nick_name", nickname);
        params.put("type", "reg");
        // With an empty or null invite code, no "invite" key is sent at all.
        if (!TextUtils.isEmpty(invite_code)) {
            params.put("invite", invite_code);
        }
        // The response comes back through handleNetWorkData under REQUEST_LOGIN_REGISTER_CODE.
        addRequest(url, params, REQUEST_LOGIN_REGISTER_CODE);
    }

    /**
     * 登录环信
     *
     * @param accName
     * @param passName
     */
    protected void LoginHX(final String accName, final String passName) {
        showDialog("登录", false);
        EMChatManager.getInstance().login(accName, passName, new EMCallBack() {

            @Override
            public void onSuccess() {
                // 登陆成功，保存用户名密码
                HwsApplication.getInstance().setUserName(accName);
                HwsApplication.getInstance().setPassword(passName);

                // Loading local groups and conversations and fetching the server group list must
                // all succeed. Any exception logs the chat session out and keeps the user on this
                // screen instead of opening the main page.
                try {
                    // 加载所有本地群和会话
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    processContactsAndGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取群聊失败，不让进入主页面
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            HwsApplication.getInstance().logout(null);
                            dismissDialog();
                            ToastUtil.showShortToast(mActivity, getString(R.string.Login_failed));
                        }
                    });
                    return;
                }
                // The dialog is closed here only while the activity is alive, and then again
                // inside the posted runnable.
                if (!mActivity.isFinishing()) {
                    dismissDialog();
                }
                // 进入主页面
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dismissDialog();
                        // Login info is saved before VpMainActivity starts, and this activity
                        // finishes so that back does not return here.
                        LoginHelper.setLoginInfo(mActivity, loginBean);
                        startActivity(new Intent(mActivity, VpMainActivity.class));
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, R.anim.activity_fade_out_down);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mActivity == null) return;
                        dismissDialog();
                        ToastUtil.showShortToast(mActivity, getString(R.string.Login_failed) + message);
                        // Reports the failure to the server with the chat account, password and
                        // message; request code 0 means handleNetWorkData's switch ignores the
                        // reply.
                        uploadErrorMsg(accName, passName, message);
                    }
                });

            }
        });
    }

    /**
     * 环信登陆失败信息
     *
     * @param uid
     * @param psd
     * @param error
     */
    private void uploadErrorMsg(String uid, String psd, String error) {
        // Unlike registerLogin, this call uses the addRequest overload that names POST explicitly.
        String url = Urls.getUrl(Urls.HUANXIN_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("pass", psd);
        params.put("error", error);
        addRequest(url, params, Request.Method.POST, 0);
    }

    /**
     * Returns true for every key, so each key event is consumed; on back it only shows a toast
     * telling the user to finish the profile first.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("GameFragmet事件", "OK");
            Toast.makeText(mActivity,"完善资料，才能进入哦",Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Declares EaseMobException so that a failure fetching groups from the server reaches
     * LoginHX's catch and stops entry to the main page.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 从服务器获取群组列表
        EMGroupManager.getInstance().getGroupsFromServer();
    }
}
