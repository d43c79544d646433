/*
 * Creates a new account bound to a WeChat unionid taken from the launching intent, then logs the
 * user into the chat service and opens the main screen. A button click checks the two fields and
 * posts unionid, name and password; handleNetWorkData routes a zero resultCode reply to
 * resloveResultData, which parses a LoginBean, starts the chat login and queues a push-alias
 * registration on mHandler. The chat login callback loads groups, conversations, contacts and
 * blacklist, then on the UI thread stores the login info and starts VpMainActivity. While typing,
 * a watcher trims the account field to the allowed pattern, and a notice text is colored character
 * by character.
 */
package module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.abase.VpMainActivity;
import module.login.bean.LoginBean;
import module.login.helps.LoginHelper;

public class WxBoundNewFragment extends HwsFragment  implements View.OnClickListener {
	/**
	 * Stays empty unless the launching intent carries extras; it is sent as the unionid parameter
	 * of the bind request.
	 */
	String unionid = "";
	ClearEditText wx_bound_new_account_edt;
	ClearEditText wx_bound_new_password_edt;
	Button wx_bound_login_btn;
	/**
	 * Request code 257 that ties the bind reply back to this fragment in handleNetWorkData.
	 */
	private final int REQUEST_BPUNDNEWCODE = 0x101;
	/**
	 * Parsed bind reply, kept in a field because the chat login success callback later passes it
	 * to LoginHelper.setLoginInfo.
	 */
	LoginBean loginBean;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * On code 6002 this re-posts the same tag set as MSG_SET_TAGS after 60000 ms (1000 * 60); any
	 * other code ends the attempt.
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
	 * Runs push registration: MSG_SET_ALIAS carries a String alias and MSG_SET_TAGS a tag set,
	 * each sent with the callback that can schedule the next retry.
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
	 * On code 6002 the alias is retried after 60 s, but only while NetUtil reports a connection,
	 * so an offline result stops the retries.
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
		// Both checks guard the getString call; if extras exist but lack the key, Bundle.getString
		// returns null and replaces the empty default.
		if(mActivity.getIntent() !=null && mActivity.getIntent().getExtras() != null){
			unionid = mActivity.getIntent().getExtras().getString("unionid");
		}
		return inflater.inflate(R.layout.wx_bound_new_fragment, null);
	}

	@Override
	public void initView(View view) {
		wx_bound_new_account_edt = (ClearEditText)view.findViewById(R.id.wx_bound_new_account_edt);
		wx_bound_new_password_edt = (ClearEditText)view.findViewById(R.id.wx_bound_new_password_edt);

		wx_bound_login_btn = (Button)view.findViewById(R.id.wx_bound_login_btn);
		wx_bound_login_btn.setOnClickListener(this);

		String txt = "字母开头，且只能由字母、数字、下划线组成";
		ArrayList<Integer> interlist = new ArrayList<Integer>();
		int i = 0;
		for (i = 0; i < txt.length(); i++) {
			// matcherReg tests one character at a time, so interlist collects the index of every
			// notice character that falls in its class.
			if (matcherReg(String.valueOf(txt.charAt(i)))) {
				interlist.add(i);
			}
		}

		SpannableStringBuilder style = new SpannableStringBuilder(txt);
		for (i = 0; i < interlist.size(); i++) {
			LogUtil.d(String.valueOf(interlist.get(i)) + ", ");
			// Each span covers exactly one character, index to index + 1, colored with
			// progress_red.
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.progress_red)), interlist.get(i),
					interlist.get(i) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		TextView tvNotice = (TextView) view.findViewById(R.id.tvNotice);
		tvNotice.setText(style);

		wx_bound_new_account_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String temp = s.toString();
					if (!TextUtils.isEmpty(temp)) {
						// A letter followed by up to 20 letters, digits or underscores, 21
						// characters in all: "ab_1" passes, while "1a" and "a-" fail.
						String account = "[a-zA-Z][a-zA-Z0-9_]{0,20}";
						Pattern p = Pattern.compile(account);
						Matcher m = p.matcher(temp);
						if (!m.matches()) {
							// Drops only the last character; the edit fires this watcher again, so
							// "a-" becomes "a", which passes and ends the loop.
							s.delete(temp.length() - 1, temp.length());
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 正则表达式判断字符
	 * **/
	private boolean matcherReg(CharSequence c) {
		// A bracketed character class, so input matches only when it is a single character listed
		// inside the brackets; longer input never matches.
		String regEx = "[字母数字下划线]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(c.toString());
		return m.matches();
	}

	@Override
	public void initTitleBar(View view) {
		TextView top_title_name = (TextView) view
				.findViewById(R.id.top_title_name);
		top_title_name.setText("创建新账号");
		View top_title_back = view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		// Clears pending alias and tag retries so a delayed message does not run after the
		// fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void handleErrorResponse(String errorMsg,int requestCode) {
		dismissDialog();
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		// When the base handler returns true, both dialog and progress are closed and false is
		// returned without checking the request code.
		if (super.handleNetWorkData(jsonData,requestCode)){
			dismissDialog();
			dismissProgress();
			return false;
		}
		switch (requestCode) {
		case REQUEST_BPUNDNEWCODE:
			// resultCode and msg are inherited fields, read after the base call; a nonzero code
			// shows msg and leaves the user on this screen.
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
	 * A null parse stops here, so the dialog opened in postBoundData stays up; otherwise the chat
	 * login and the alias registration start together, with the uid as alias.
	 */
	private void resloveResultData(String jsonData) {
		loginBean = JsonUtils.getObjectData(jsonData, LoginBean.class);
		if (loginBean != null){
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
	 * The reply is matched in handleNetWorkData by REQUEST_BPUNDNEWCODE.
	 */
	private void WXBoundNewLogin(String account,String password){
		String url = Urls.getUrl(Urls.WEIXIN_BOUND_NEW_URL);
		HashMap<String, String> params = new HashMap<>();
		params.put("unionid", unionid);
		params.put("login_name", account);
		params.put("login_pass", password);
		addRequest(url, params, REQUEST_BPUNDNEWCODE);
	}

	/**
	 * The account is checked before the password, so a click shows at most one empty-field toast;
	 * the dialog opened here is closed by the reply or login callbacks.
	 */
	private void postBoundData() {
		if (TextUtils.isEmpty(wx_bound_new_account_edt.getText().toString())) {
			showToast("账号不能空");
		} else if (TextUtils.isEmpty(wx_bound_new_password_edt.getText().toString())) {
			showToast("密码不能空");
		}else{
			showDialog("创建账号", false);
			WXBoundNewLogin(wx_bound_new_account_edt.getText().toString(), wx_bound_new_password_edt.getText().toString());
		}
	}

	protected void LoginHX(final String accName, final String passName) {
		EMChatManager.getInstance().login(accName, passName, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Credentials are stored in HwsApplication before any loading step runs.
				HwsApplication.getInstance().setUserName(accName);
				HwsApplication.getInstance().setPassword(passName);
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// Any exception from these three calls, including EaseMobException from
					// processContactsAndGroups, ends in the catch below.
					processContactsAndGroups();
				} catch (Exception e) {
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Logs out of the chat session and closes the dialog, leaving the user
							// on this screen.
							HwsApplication.getInstance().logout(null);
							if (!mActivity.isFinishing()) {
								dismissDialog();
							}
						}
					});
					// Returning here skips navigation.
					return;
				}
				if (!mActivity.isFinishing()) {
					dismissDialog();
				}
				// Login info is saved before VpMainActivity starts; finishing this activity takes
				// the bind screen off the back stack, and the exit uses the fade-out-down
				// animation.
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

				// Shows the failure with the service message, reports the uid and message to the
				// server, then finishes the activity.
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
	 * Request code 0 matches no case in handleNetWorkData, so this reply falls to the default
	 * branch there.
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
		// Keyed by username, so a contact named item_new_friends or item_groups would be replaced
		// by the fixed entries added below.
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
		// The same entries go to memory and to the database, so both contact lists start out
		// equal.
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// The blacklist is fetched and saved before the group list is requested; a throw here
		// leaves the contacts already stored.
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();
	}
}
