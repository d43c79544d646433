/*
 * Binds an existing account, given by name and password, to a WeChat unionid read from the
 * launching intent, then logs into the chat service and opens the main screen. A button click
 * checks both fields and posts the bind request; handleNetWorkData passes a zero resultCode reply
 * to resloveResultData, which parses a LoginBean, starts the chat login and queues a push alias on
 * mHandler. The chat login callback loads groups, conversations, contacts and blacklist before
 * storing the login info and launching VpMainActivity on the UI thread. Alias and tag registration
 * retry every 60 s through mHandler while the push service answers code 6002.
 */
package module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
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
import common.views.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import module.abase.VpMainActivity;
import module.login.bean.LoginBean;
import module.login.helps.LoginHelper;

public class WxBoundOldFragment extends HwsFragment  implements View.OnClickListener {
	/**
	 * Empty unless the intent has extras; posted as the unionid parameter of the bind request.
	 */
	String unionid = "";
	ClearEditText wx_bound_old_account_edt;
	ClearEditText wx_bound_old_password_edt;
	Button wx_bound_login_btn;
	/**
	 * Request code 257 used to pick out the bind reply in handleNetWorkData.
	 */
	private final int REQUEST_BOUNDOLDCODE = 0x101;
	/**
	 * Held in a field so the chat login success callback can hand it to LoginHelper.setLoginInfo.
	 */
	LoginBean loginBean;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Code 6002 schedules the same tags again as MSG_SET_TAGS after 60000 ms; other codes stop.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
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
				break;
			}

		}

	};
	/**
	 * Dispatches push registration by message type, pairing each with the callback that may post
	 * the next retry.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				try {
					JPushInterface.setAliasAndTags(mActivity,
							(String) msg.obj, null, mAliasCallback);
				} catch (Exception e) {
				}
				break;
			case MSG_SET_TAGS:
				try {
					JPushInterface.setAliasAndTags(mActivity, null,
							(Set<String>) msg.obj, mTagsCallback);
				} catch (Exception e) {
				}
				break;
			}
		}
	};
	/**
	 * Code 6002 retries the alias after 60 s only while a network connection is reported; without
	 * one the retries stop.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				if (NetUtil.isNetworkConnected(mActivity)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If extras exist but have no unionid key, Bundle.getString returns null in place of the
		// empty default.
		if(mActivity.getIntent() !=null && mActivity.getIntent().getExtras() != null){
			unionid = mActivity.getIntent().getExtras().getString("unionid");
		}
		return inflater.inflate(R.layout.wx_bound_old_fragment, null);
	}

	@Override
	public void initView(View view) {
		wx_bound_old_account_edt = (ClearEditText)view.findViewById(R.id.wx_bound_old_account_edt);
		wx_bound_old_password_edt = (ClearEditText)view.findViewById(R.id.wx_bound_old_password_edt);
		wx_bound_login_btn = (Button)view.findViewById(R.id.wx_bound_login_btn);
		wx_bound_login_btn.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		TextView top_title_name = (TextView) view
				.findViewById(R.id.top_title_name);
		top_title_name.setText("绑定旧账号");
		View top_title_back = view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		// Removes queued retries so none run once the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void handleErrorResponse(String errorMsg,int requestCode) {
		dismissDialog();
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		// A true result from the base handler closes dialog and progress and returns false before
		// the request code is checked.
		if (super.handleNetWorkData(jsonData,requestCode)){
			dismissDialog();
			dismissProgress();
			return false;
		}
		switch (requestCode) {
		case REQUEST_BOUNDOLDCODE:
			// resultCode and msg come from the base class after the call above; a nonzero code
			// shows msg and keeps the user here.
			if (resultCode == 0) {
				resloveResultData(jsonData);
			} else {
				dismissDialog();
				showToast(msg);
			}

			break;

		default:
			break;
		}
		return true;
	}
	/**
	 * When parsing yields null nothing follows and the dialog stays shown; otherwise chat login
	 * and alias registration with the uid begin together.
	 */
	private void resloveResultData(String jsonData) {
		loginBean = JsonUtils.getObjectData(jsonData, LoginBean.class);
		if(loginBean !=null){
			LoginHX(loginBean.getUid(),loginBean.getHuxin_pass());
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, loginBean.getUid()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.wx_bound_login_btn:
			postBoundData();
			break;
		default:
			break;
		}
	}

	/**
	 * Carries the unionid with the entered name and password; the reply returns under
	 * REQUEST_BOUNDOLDCODE.
	 */
	private void WXBoundOldLogin(String account,String password){
		String url = Urls.getUrl(Urls.WEIXIN_BOUND_OLD_URL);
		HashMap<String, String> params = new HashMap<>();
		params.put("unionid", unionid);
		params.put("login_name", account);
		params.put("login_pass", password);
		addRequest(url, params, REQUEST_BOUNDOLDCODE);
	}

	/**
	 * Only the first empty field is reported per click; the dialog opened here is closed later by
	 * the reply or login callbacks.
	 */
	private void postBoundData() {
		if (TextUtils.isEmpty(wx_bound_old_account_edt.getText().toString())) {
			showToast("账号不能空");
		} else if (TextUtils.isEmpty(wx_bound_old_password_edt.getText().toString())) {
			showToast("密码不能空");
		}else{
			showDialog("绑定登录中", false);
			WXBoundOldLogin(wx_bound_old_account_edt.getText().toString(), wx_bound_old_password_edt.getText().toString());
		}
	}

	/**
	 * Chat login with the uid and huxin_pass from the bind reply; screen work inside the callback
	 * is posted with runOnUiThread.
	 */
	protected void LoginHX(final String accName, final String passName) {
		EMChatManager.getInstance().login(accName, passName, new EMCallBack() {

			@Override
			public void onSuccess() {
				HwsApplication.getInstance().setUserName(accName);
				HwsApplication.getInstance().setPassword(passName);
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					processContactsAndGroups();
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Logs out, closes the dialog and shows the failure toast, leaving the
							// user on this screen to retry.
							HwsApplication.getInstance().logout(null);
							dismissDialog();
							showToast(getString(R.string.Login_failed));
						}
					});
					// Returning here skips navigation.
					return;
				}
				if (!mActivity.isFinishing()) {
					dismissDialog();
				}
				// Saves the login info first, then opens VpMainActivity, finishes this activity
				// and plays the fade-out-down exit.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 进入主页面
						LoginHelper.setLoginInfo(mActivity, loginBean);
						startActivity(new Intent(mActivity, VpMainActivity.class));
						mActivity.finish();
						mActivity.overridePendingTransition(0, R.anim.activity_fade_out_down);
					}
				});
			}

			@Override
			public void onError(final int code, final String message) {

				// Shows the failure with the service message, posts uid and message to the server,
				// then finishes the activity.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (mActivity != null) {
							dismissDialog();
							ToastUtil.showShortToast(mActivity, getString(R.string.Login_failed) + message);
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
	 * Sent with request code 0, which has no case in handleNetWorkData and falls to its default
	 * branch.
	 */
	private void uploadErrorMsg(String uid, String psd, String errorMsg) {
		String url = Urls.getUrl(Urls.HUANXIN_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("error", errorMsg);
		addRequest(url, params, Request.Method.POST, 0);
	}
	/**
	 * 获取群组和联系人
	 *
	 * @throws com.easemob.exceptions.EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 每次登录都去获取好友username
		List<String> usernames = EMContactManager.getInstance().getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		// A HashMap keyed by username, so the fixed item_new_friends and item_groups entries
		// overwrite any contact of the same name.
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
		// The map values are copied into a list so the same set is saved to the database as was
		// put in memory.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// Blacklist is saved before the groups are fetched; a throw from either goes back to the
		// catch in onSuccess.
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}
}
