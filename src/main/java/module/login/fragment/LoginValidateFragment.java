/*
 * A screen with no view that finishes a WeChat authorization using the "code" passed in the
 * intent. With no local uid it calls the login endpoint; with one it sends the code and uid as a
 * bind request. A login result that carries a unionid hands off to WxSelectBoundActivity.
 * Otherwise it logs into the EaseMob chat service, loads and saves contacts, groups and the
 * blacklist, stores the login info and opens VpMainActivity. In parallel it registers the uid as
 * the JPush alias through mHandler, which retries after 60 s when the callback reports code 6002.
 * Most failure paths close the dialog and finish the activity.
 */
package module.login.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsApplication;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.db.UserDao;
import com.belvinor.ws.hxapi.domain.User;

import common.ToastUtil;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import module.abase.VpMainActivity;
import module.hwsotto.BusProvider;
import module.login.activity.WxSelectBoundActivity;
import module.login.bean.LoginBean;
import module.login.event.EventBoundData;
import module.login.helps.LoginHelper;

public class LoginValidateFragment extends HwsFragment {

    private String TAG = LoginValidateFragment.class.getSimpleName();
    /**
     * Kept in a field because the chat-login success runnable reads it later to store the login
     * info.
     */
    private LoginBean loginBean;
    /**
     * Stays empty if the intent has no extras. It is sent unchanged to the server in either case.
     */
    private String code = "";
    private final int REQUEST_VALIDATECODE = 257;
    private final int REQUEST_BOUNDWEIXINCODE = 258;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null, so this fragment has no layout. Its only visible parts are dialogs, toasts
        // and the activities it starts.
        return null;
    }

    @Override
    public void initView(View view) {
        if (null != mActivity.getIntent() && null != mActivity.getIntent().getExtras()) {
            code = mActivity.getIntent().getExtras().getString("code");
        }
        // If the user cancels the waiting dialog, the whole screen closes, abandoning the request
        // in progress.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mActivity.finish();

            }
        });
    }

    /**
     * 微信登录
     */
    private void getWeXinLogin(String code) {
        showDialog("正在登录", false);
        String url = Urls.getUrl(Urls.WEIXIN_LOGIN);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        // Login uses the longer addRequest overload with an explicit POST. Bind further down uses
        // the short form and also sends the local uid.
        addRequest(url, params, Request.Method.POST, false, REQUEST_VALIDATECODE, false);
    }

    /**
     * 微信绑定或解绑
     */
    private void getWeXinBound(String code) {
        showDialog("正在绑定", false);
        // Binding posts to the same WEIXIN_LOGIN URL as login. The two are told apart by the extra
        // uid field and the request code.
        String url = Urls.getUrl(Urls.WEIXIN_LOGIN);
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("uid", Utils.getLocalUid(mActivity));
        addRequest(url, params, REQUEST_BOUNDWEIXINCODE);
    }


    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
        // The presence of a local uid decides the flow: none starts a login, and a saved uid
        // starts a bind.
        if (TextUtils.isEmpty(Utils.getLocalUid(mActivity))){
            getWeXinLogin(code);
        } else {
            getWeXinBound(code);
        }

    }

    @Override
    public void onDestroy() {
        // Removes every pending message, including alias or tag retries delayed by 60 s, before
        // the fragment goes away.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void handleErrorResponse(String type, int requestCode) {

        // Login failures show a toast; login and bind failures both dismiss the dialog and close the screen.
        switch (requestCode) {
            case REQUEST_VALIDATECODE:
                dismissDialog();
                showToast("登录失败，请重试");
                mActivity.finish();
                break;
            case REQUEST_BOUNDWEIXINCODE:
                dismissDialog();
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        // When the base class returns true, this only closes the dialog and the progress view and
        // returns false. Otherwise it handles the request here and returns true.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
            return false;
        } else {
            switch (requestCode) {
                case REQUEST_VALIDATECODE:
                    // The dialog is left open on success because the unionid or chat-login path
                    // closes it later.
                    if (resultCode == 0) {
                        resloveResultData(jsonData);
                    } else {
                        dismissDialog();
                        showToast(msg);
                        mActivity.finish();
                    }
                    break;
                case REQUEST_BOUNDWEIXINCODE:
                    dismissDialog();
                    showToast(msg);
                    // The toast and finish() happen whatever the result; only a resultCode of 0
                    // posts the update event.
                    if (resultCode == 0 ){
                        EventBoundData eventBoundData = new EventBoundData();
                        eventBoundData.setHaveUpdate(true);
                        BusProvider.getInstance().post(eventBoundData);
                    }
                    mActivity.finish();

                    break;

            }
            return true;
        }
    }


    /**
     * 处理结果
     *
     * @param jsonData
     */
    private void resloveResultData(String jsonData) {

        loginBean = JsonUtils.getObjectData(jsonData, LoginBean.class);
        // A non-empty unionid means the account is not linked yet. It is passed to
        // WxSelectBoundActivity and no chat login takes place. A null bean does nothing, which
        // leaves the dialog open.
        if (null != loginBean && !TextUtils.isEmpty(loginBean.getUnionid())) {
            //绑定数据
            dismissDialog();
            Intent intent = new Intent(mActivity, WxSelectBoundActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("unionid", loginBean.getUnionid());
            intent.putExtras(bundle);
            startActivity(intent);
            mActivity.finish();
        } else if (null != loginBean) {
            // Chat login and alias registration start together. The alias message goes through
            // mHandler and does not wait for the chat login to finish.
            LoginHX(loginBean.getUid(), loginBean.getHuxin_pass());
            Log.i("uid", "uid" + loginBean.getUid());
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginBean.getUid()));
        }

    }



    /**
     * 登入环信
     *
     * @param accName
     * @param passName
     */
    protected void LoginHX(final String accName, final String passName) {

        EMChatManager.getInstance().login(accName, passName, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登录成功保存用户名密码
                HwsApplication.getInstance().setUserName(accName);
                HwsApplication.getInstance().setPassword(passName);
                // Loading groups, conversations and contacts can throw. Any exception logs out of
                // the chat service and closes the screen, so the main page is never opened with
                // partial data.
                try {
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    processContactsAndGroups();
                } catch (Exception e) {
                    e.printStackTrace();
                    // 取好友或者群聊失败，不让进入主页面
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HwsApplication.getInstance().logout(null);
                            dismissDialog();
                            mActivity.finish();
                        }
                    });
                    return;
                }
                // dismissDialog runs directly inside the callback, but only while the activity is
                // not finishing. Starting the main activity is posted to the UI thread.
                if (!mActivity.isFinishing()) {
                    dismissDialog();
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Login info is saved before VpMainActivity starts, so the main screen
                        // finds the user data already stored.
                        LoginHelper.setLoginInfo(mActivity, loginBean);
                        startActivity(new Intent(mActivity, VpMainActivity.class));
                        mActivity.overridePendingTransition(0, R.anim.activity_fade_out_down);
                        mActivity.finish();
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mActivity) {
                            dismissDialog();
                            ToastUtil.showShortToast(mActivity, getString(R.string.Login_failed) + message);
                            // Reports the failure with the uid and the error text from the SDK,
                            // under request code 0, just before the screen closes.
                            uploadErrorMsg(accName, passName, message);
                            mActivity.finish();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 上传环信登录失败信息
     *
     * @param uid
     * @param psd
     * @param errorMsg
     */
    private void uploadErrorMsg(String uid, String psd, String errorMsg) {
        String url = Urls.getUrl(Urls.HUANXIN_URL);
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("error", errorMsg);
        addRequest(url, params, Request.Method.POST, 0);
    }

    /**
     * 获取好友和群聊列表
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 每次登陆都去获取好友username
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        // Starts with one plain User for each contact name. The two fixed entries are added after
        // the loop, so a contact named "item_new_friends" or "item_groups" would be replaced by
        // them.
        Map<String, User> userlist = new HashMap<String, User>();
        for (String username : usernames) {
            User user = new User();
            user.setUsername(username);
            userlist.put(username, user);
        }
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 存入内存
        HwsApplication.getInstance().setContactList(userlist);
        System.out.println("----------------" + userlist.values().toString());

        // 存入db
        UserDao dao = new UserDao(mActivity);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);

        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
        // 保存黑名单
        EMContactManager.getInstance().saveBlackList(blackList);

        // 获取群聊列表
        EMGroupManager.getInstance().getGroupsFromServer();
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 does nothing. Code 6002 posts the same tags again as MSG_SET_TAGS after 60
            // 000 ms; every other code is ignored.
            switch (code) {
                case 0:

                    break;
                case 6002:
                    try {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    } catch (Exception e) {
                    }
                    break;

                default:

            }

        }

    };

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * fragment. It delivers both the first alias request and the delayed retries.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    try {
                        // Sends the alias with null tags and reports to mAliasCallback. Any
                        // exception, such as a bad cast of msg.obj, is swallowed.
                        JPushInterface.setAliasAndTags(mActivity,
                                (String) msg.obj, null, mAliasCallback);
                    } catch (Exception e) {
                    }
                    break;
                case MSG_SET_TAGS:
                    try {
                        // Sends only the tags, with a null alias, and reports to mTagsCallback,
                        // which can schedule the same request again.
                        JPushInterface.setAliasAndTags(mActivity, null,
                                (Set<String>) msg.obj, mTagsCallback);
                    } catch (Exception e) {
                    }
                    break;

                default:
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:

                    break;
                case 6002:

                    // On code 6002, the alias request is retried after 60 s only if the network is
                    // connected; with no network it is dropped. A 6002 on every try keeps retrying
                    // once a minute until onDestroy clears the handler.
                    if (!NetUtil.isNetworkConnected(mActivity)) {

                    } else {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    }
                    break;
                default:

            }

        }

    };

}
