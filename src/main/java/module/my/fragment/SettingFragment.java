/*
 * Settings screen for the signed-in user. Three switches (message alerts, sound alerts,
 * mobile_flag) start from the "0"/"1" strings kept by Utils. A touch flips a switch at once and
 * posts one field to the user-edit URL under its own request code. handleNetWorkData then stores
 * the new value, and handleErrorResponse sets the switch back. Other rows open activities, clear
 * the cache on a background task, or check for updates. Sign-out runs in a fixed order: chat SDK
 * logout, then the server logout request, then singOutToDo wipes local login data and tables,
 * resets the push alias through mHandler and opens LoginActivity.
 */
package module.my.fragment;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.DBUtil;
import com.belvinor.ws.basehws.HwsApplication;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basemodel.BaseData;
import com.belvinor.ws.hxapi.controller.HXSDKHelper;
import com.sylerex.jlibrary.jasynchttp.db.DownloadDBHelper;

import common.ToastUtil;
import common.server.Urls;
import common.utils.DataCleanMananger;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.CustomSwitcherView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import module.abase.LoginActivity;
import module.abase.biz.Login_sp;
import module.appupte.activity.UpdateActivity;
import module.appupte.entity.VersionInfoEntity;
import module.login.activity.AccountsBoundActivity;
import module.message.GroupSettingHelper;
import module.my.activity.About_Us_Act;
import module.my.activity.EditMyInfoAct;
import module.my.activity.EditPwdAct;
import module.my.activity.FeedbackActivity;
import module.my.activity.Helpls_Act;

/**
 * Clicks drive the plain rows and touches drive the three switches; onTouch acts only on
 * ACTION_DOWN, so each press sends at most one request.
 */
public class SettingFragment extends HwsFragment implements View.OnClickListener, View.OnTouchListener {

	public SettingFragment() {
		super();
	}

	/**
	 * Also given to the base-class requestTag in createView, so requests added from this fragment
	 * carry this tag.
	 */
	private String TAG = "SettingFragment"; // 调试用标签
	private Button mButton; // 返回
	private View deleteCacheView; // 删除缓存
	private CustomSwitcherView mNewRedmindCustomSV; // 消息提醒按钮
	private CustomSwitcherView mNewSoundCustomSV; // 声音提醒 按钮
	private CustomSwitcherView mMobile_flagCustomSV; // 加粉神器按钮
	private RelativeLayout editInfoRL, editPwdRL; // 修改信息，修改密码

	TextView mTextView; // 标题
	private RelativeLayout act_about_us, fragment_problem;
	// 关于我们，常见问题
	private View rlyFeedBack; // 意见反馈

	private RelativeLayout rlCheckUpdatas, setting_set_outRL; // 版本更新，退出
	/**
	 * These hold "1" for on and anything else for off; onTouch reloads them from Utils before each
	 * toggle.
	 */
	String redMindStr = "0"; // 消息提醒判断是否打开
	String NewSoundStr = "0"; // 声音判断是否打开
	String Mobile_flagStr = "0";
	/**
	 * Each request code routes a response to one case in handleNetWorkData and
	 * handleErrorResponse, so all codes must stay distinct.
	 */
	private final int REQUST_NOTICE_CODE_OPEN = 1; // 请求码
	private final int REQUST_NOTICE_CODE_CLOSE = 2; // 请求码
	private final int REQUST_SOUND_CODE_OPEN = 3; // 声音提醒是否可以用
	private final int REQUST_SOUND_CODE_CLOSE = 19; // 声音提醒是否可以用
	private final int REQUST_MOBILE_FLAG_CODE_CLOSE = 21; // 加粉神器关闭
	private final int REQUST_MOBILE_FLAG_CODE_OPEN = 5; // 加粉神器开启
	private final int REQUST_SIGN_OUT_CODE_OPEN = 37; // 退出请求码
	private final int REQUST_CODE_CHECK_VERSION = 38; // 检查更新请求码
	File cacheDir;
	private TextView tv_casheSize, tv_version;

	// 返回视图
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
	                       Bundle savedInstanceState) {
		// Set before any request can be added through addRequest.
		requestTag = TAG;
		// Inflated without a parent, so the root is not attached here and the host attaches it.
		View rootView = inflater.inflate(R.layout.fg_setting, null);
		return rootView;
	}

	// 初始化标题栏
	@Override
	public void initTitleBar(View v) {
		mTextView = (TextView) v.findViewById(R.id.top_title_name);
		mTextView.setText("设置");
	}

	// 初始化组件
	@Override
	public void initView(View v) {
		mButton = (Button) v.findViewById(R.id.top_title_back);
		deleteCacheView = v.findViewById(R.id.setting_delete_cache);
		mNewRedmindCustomSV = ((CustomSwitcherView) v
				.findViewById(R.id.news_remind_button));
		mNewSoundCustomSV = ((CustomSwitcherView) v
				.findViewById(R.id.sound_switcher_button));
		mMobile_flagCustomSV = ((CustomSwitcherView) v
				.findViewById(R.id.set_jiafenshenqi_button));
		editInfoRL = (RelativeLayout) v.findViewById(R.id.act_modify_setting);
		editPwdRL = (RelativeLayout) v
				.findViewById(R.id.act_password_setting);
		setting_set_outRL = (RelativeLayout) v
				.findViewById(R.id.setting_set_out);
		tv_casheSize = (TextView) v.findViewById(R.id.tv_setting_cache);
		rlCheckUpdatas = (RelativeLayout) v.findViewById(R.id.rlCheckUpdatas);
		rlCheckUpdatas.setOnClickListener(this);
		act_about_us = (RelativeLayout) v.findViewById(R.id.act_about_us);
		act_about_us.setOnClickListener(this);

		fragment_problem = (RelativeLayout) v
				.findViewById(R.id.fragment_problem);
		fragment_problem.setOnClickListener(this);

		rlyFeedBack = v.findViewById(R.id.rlyFeedBack);
		rlyFeedBack.setOnClickListener(this);

		tv_version = (TextView) v.findViewById(R.id.tv_version);
		// The same version string is sent as the "v" parameter when checking for updates.
		tv_version.setText(Utils.getVerion(mActivity));
		tv_version.setOnClickListener(this);
		mButton.setOnClickListener(this);
		deleteCacheView.setOnClickListener(this);
		editInfoRL.setOnClickListener(this);
		editPwdRL.setOnClickListener(this);
		mNewRedmindCustomSV.setOnTouchListener(this);
		mNewSoundCustomSV.setOnTouchListener(this);
		mMobile_flagCustomSV.setOnTouchListener(this);
		setting_set_outRL.setOnClickListener(this);
		// The account-binding row is looked up inline because no field refers to it again.
		v.findViewById(R.id.act_bound_setting).setOnClickListener(this);

	}

	// 初始化数据
	@Override
	public void initData() {
		// Also read later by ClearCache, which deletes this directory's contents and then measures
		// it again.
		cacheDir = new File(Utils.getCacheDir(mActivity));
		LogUtil.i(TAG, Utils.getNotify(mActivity));
		redMindStr = Utils.getNotify(mActivity);
		NewSoundStr = Utils.getnotify_sound(mActivity);
		Mobile_flagStr = Utils.getmobile_flag(mActivity);
		LogUtil.i(TAG, redMindStr);
		// Any stored value other than "1" shows the switch as off.
		if (redMindStr.equals("1")) {
			// 消息提醒开启
			mNewRedmindCustomSV.setChecked(true);
		} else {
			mNewRedmindCustomSV.setChecked(false);
		}
		if (NewSoundStr.equals("1")) {
			// 声音提醒开启
			mNewSoundCustomSV.setChecked(true);
		} else {
			mNewSoundCustomSV.setChecked(false);
		}
		// 再次保存声音提醒设置
		Utils.setnotify_sound(mActivity, NewSoundStr);
		if (Mobile_flagStr.equals("1")) {
			// 显示加粉神器开启
			mMobile_flagCustomSV.setChecked(true);
		} else {
			mMobile_flagCustomSV.setChecked(false);
		}
		// If measuring throws, the size label keeps whatever text it already had.
		try {
			tv_casheSize.setText(DataCleanMananger.getCacheSize(cacheDir));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_about_us:
				// 关于我们
				Intent mIntent9 = new Intent(mActivity, About_Us_Act.class);
				startActivity(mIntent9);
				break;
			case R.id.top_title_back:
				// 返回
				mActivity.finish();
				break;
			case R.id.act_bound_setting:
				// 第三方账号绑定
				Intent intent = new Intent(mActivity, AccountsBoundActivity.class);
				startActivity(intent);
				break;
			case R.id.act_modify_setting:
				// 修改信息
				Intent modify_mIntent = new Intent(mActivity,
						EditMyInfoAct.class);
				modify_mIntent.putExtra("type", "0");
				startActivity(modify_mIntent);
				break;
			case R.id.act_password_setting:
				// 修改密码
				Intent password_mIntent = new Intent(mActivity,
						EditPwdAct.class);
				password_mIntent.putExtra("type", "1");
				startActivity(password_mIntent);
				break;
			case R.id.setting_delete_cache:
				// 删除缓存
				ClearCache mClearCache = new ClearCache();
				mClearCache.execute();
				break;
			case R.id.rlCheckUpdatas:
				// 检测更新
				if (NetUtil.isNetworkConnected(mActivity)) {
					checkIFNeed(Utils.getVerion(mActivity));
				} else {
					showToast("没有网络哦");
				}
				break;
			case R.id.fragment_problem:
				// 常见问题
				Intent mIntent10 = new Intent(mActivity, Helpls_Act.class);
				startActivity(mIntent10);
				break;
			case R.id.rlyFeedBack:
				// 意见反馈
				Intent intent1 = new Intent(mActivity, FeedbackActivity.class);
				startActivity(intent1);
				break;
			case R.id.setting_set_out:
				// 退出
				showDialog("退出");
				// Only the chat SDK logout runs here. The server logout request is sent from its
				// onSuccess callback, and onError dismisses the dialog.
				Singout();
				break;
		}
	}

	private void checkIFNeed(String doVersion) {
		showDialog("正在检测...", false);
		// 检测更新
		String url = Urls.getUrl(Urls.UPDATA_URL);
		Map<String, String> params = new HashMap<String, String>();
		// The server gets the installed version; resolveVersionData treats an empty download url
		// as "already up to date".
		params.put("v", doVersion);
		addRequest(url, params, REQUST_CODE_CHECK_VERSION);
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
	                                              int requestCode) {
		// The reply is read as BaseData so the inherited resultCode and msg fields are set before
		// the switch; the toasts below show that msg.
		Gson mGson = new Gson();
		Type type = new TypeToken<BaseData>() {
		}.getType();
		BaseData mBaseData = mGson.fromJson(jsonData, type);
		mGson.fromJson(jsonData, mBaseData.getClass());
		resultCode = mBaseData.getCode();
		msg = mBaseData.getMsg();
		switch (requestCode) {
			// Each setting case writes the new value to Utils. That write is what the next touch
			// reads, so it decides which way the switch toggles next time.
			case REQUST_NOTICE_CODE_OPEN: // 消息提醒开启
				// 修改 标识符为开
				dismissDialog();
				Utils.setNotify(mActivity, "1");
				mNewRedmindCustomSV.setChecked(true);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_NOTICE_CODE_CLOSE: // 消息提醒关闭
				dismissDialog();
				Utils.setNotify(mActivity, "0");
				mNewRedmindCustomSV.setChecked(false);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_SOUND_CODE_OPEN: // 声音提醒开启
				dismissDialog();
				Utils.setnotify_sound(mActivity, "1");
				// JPush silence window set to 23:00 to 07:59, so turning sound on keeps pushes
				// quiet only at night.
				JPushInterface.setSilenceTime(mActivity.getApplicationContext(), 23, 0, 7, 59);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_SOUND_CODE_CLOSE: // 声音提醒关闭
				dismissDialog();
				Utils.setnotify_sound(mActivity, "0");
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(false); // 声音提醒开关关闭
				// Turning sound off widens the silence window to 00:00 to 23:59, which covers
				// almost the whole day.
				JPushInterface.setSilenceTime(mActivity.getApplicationContext(), 0, 0, 23, 59);
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_MOBILE_FLAG_CODE_OPEN: // 加粉神器开启
				dismissDialog();
				Utils.setmobile_flag(mActivity, "1");
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_MOBILE_FLAG_CODE_CLOSE: // 加粉神器关闭
				dismissDialog();
				Utils.setmobile_flag(mActivity, "0");
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				break;
			// This reply arrives only after the chat SDK logout succeeded. If the local wipe or
			// navigation throws, the exception is logged and the user stays on this screen.
			case REQUST_SIGN_OUT_CODE_OPEN:
				try {
					singOutToDo();
					dismissDialog();
					Intent intent = new Intent(mActivity,
							LoginActivity.class);
					startActivity(intent);
					// Tells the hosting activity that sign-out finished before it is closed.
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				} catch (Exception e) {
					LogUtil.e(TAG, e);
				}
				break;
			case REQUST_CODE_CHECK_VERSION:
				dismissDialog();
				dismissProgress();
				// The current state of a switch does not matter here; resolveVersionData decides
				// between a toast and the update screen.
				resolveVersionData(jsonData);
			default:
				break;
		}
		// The base class still gets every response after the case handling above.
		return super.handleNetWorkData(jsonData, requestCode);
	}

	/**
	 * 解析检测数据
	 *
	 * @param jsonData
	 */
	private void resolveVersionData(String jsonData) {
		VersionInfoEntity verisonBean = JsonUtils.getObjectData(jsonData, VersionInfoEntity.class);
		// Example: a reply that cannot be parsed gives null, and a reply with an empty url also
		// gives the "已是最新版" toast. Any non-empty url opens UpdateActivity with the whole entity
		// under "version_info".
		if (verisonBean == null || TextUtils.isEmpty(verisonBean.getUrl())) {
			ToastUtil.showShortToast(mActivity, "已是最新版");
		} else {
			Intent intent = new Intent(mActivity, UpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("version_info", verisonBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Both dialogs are dismissed for every request code, sign-out included, which shows no
		// toast here.
		String s = "设置失败，请检查网络";
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
			case REQUST_NOTICE_CODE_OPEN: // 开启
				// 还原状态
				dismissDialog();
				// Sets the switch back to its state before the touch. The stored value was never
				// changed, so the next touch tries the same direction again.
				mNewRedmindCustomSV.setChecked(false);
				mNewRedmindCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_NOTICE_CODE_CLOSE: // 关闭
				dismissDialog();
				mNewRedmindCustomSV.setChecked(true);
				mNewRedmindCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_SOUND_CODE_OPEN: // 声音开启
				// 还原状态
				dismissDialog();
				mNewSoundCustomSV.setChecked(false);
				mNewSoundCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_SOUND_CODE_CLOSE: // 声音关闭
				dismissDialog();
				mNewSoundCustomSV.setChecked(true);
				mNewSoundCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_MOBILE_FLAG_CODE_OPEN: // 加粉神器开启
				dismissDialog();
				mMobile_flagCustomSV.setChecked(false);
				mMobile_flagCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_MOBILE_FLAG_CODE_CLOSE: // 加粉神器关闭
				dismissDialog();
				mMobile_flagCustomSV.setChecked(true);
				mMobile_flagCustomSV.invalidate();
				Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				break;
			case REQUST_CODE_CHECK_VERSION:
				// Update-check failures get their own message rather than the settings one.
				toastMessage("检测失败，请稍后再试");
				break;
			default:
				break;
		}
	}

	// 退出操作
	void Singout() {
		// The SDK callbacks may arrive off the main thread, so both callbacks hop to the UI thread
		// before touching views or adding requests.
		HwsApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 退出登录接口
						SingOutData();
					}
				});

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissDialog();
						showToast("退出失败");
					}
				});
			}
		});

	}

	// 退出重置操作
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private void SingOutData() {
		String url = Urls.getUrl(Urls.LOGINOUT_URL);
		// The logout request carries no parameters; its reply is handled under the sign-out case.
		addRequest(url, null, REQUST_SIGN_OUT_CODE_OPEN);
	}

	private void showDialog(String str) {
		showDialog(str, false);
	}

	/**
	 * 消息提醒 是否开启
	 *
	 * @param str
	 */
	private void SettingNoticeData(String str, final int requestid) {
		// All three setting requests post one field to the same user-edit URL and differ only in
		// the key and request code.
		Map<String, String> map = new HashMap<String, String>();
		map.put("notify_status", str);
		String url = Urls.getUrl(Urls.USER_EDIT_FIELD_URL);
		addRequest(url, map, requestid);
	}

	/**
	 * 声音提醒是否开启
	 *
	 * @param str
	 */
	private void SettingNotice_SOUND_Data(String str, final int requestid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("notify_sound", str);
		String url = Urls.getUrl(Urls.USER_EDIT_FIELD_URL);
		addRequest(url, map, requestid);
	}

	/**
	 * 加粉神器
	 *
	 * @param str
	 */

	private void SetMobile_flag(String str, final int requestid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile_flag", str);
		String url = Urls.getUrl(Urls.USER_EDIT_FIELD_URL);
		addRequest(url, map, requestid);
	}

	private void singOutToDo() {
		// 清空前先取出 Sign_NAME，清空后再写回
		String sign_name = SharedPreferencesUtils
				.getParam(mActivity, Login_sp.LOGINSP_NAME,
						Login_sp.LOGINSP_KEY_Sign_NAME, "").toString();
		// 清空sp存的登入信息
		SharedPreferences settings = mActivity.getSharedPreferences(
				Login_sp.LOGINSP_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		// commit writes synchronously, so the clear has finished before Sign_NAME is written back.
		editor.commit();
		// 将数据还原
		SharedPreferencesUtils.setParam(mActivity, Login_sp.LOGINSP_NAME,
				Login_sp.LOGINSP_KEY_Sign_NAME, sign_name);
		// 清空群组信息
		GroupSettingHelper groupSettingHelper = new GroupSettingHelper(mActivity);
		groupSettingHelper.deleteAll();
		// 清空关注信息
		SQLiteDatabase db = DBUtil.getWritableDB(mActivity);
		// Removes every row of the follow table for the signed-out user.
		db.execSQL("delete from s_myfollow ");
		// 清空通知资源
		DBUtil.detelNoticeTable(mActivity);
		// 重置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
		// The handler message needs no database, so closing here does not affect the alias reset.
		db.close();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false in every case lets the touch event keep flowing to the view.
		if (arg1.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		// 点中的视图
		switch (arg0.getId()) {
			case R.id.news_remind_button:// 消息提醒
				// The direction comes from the stored value, not from how the switch looks.
				// Example: stored "1" means the switch turns off, "0" is sent with the close code,
				// and success stores "0".
				redMindStr = Utils.getNotify(mActivity);
				if (redMindStr.equals("1")) {
					// 消息通知开启---->>>>关闭
					showDialog("关闭设置");
					mNewRedmindCustomSV.setChecked(false);
					mNewRedmindCustomSV.invalidate();
					SettingNoticeData("0", REQUST_NOTICE_CODE_CLOSE);
				} else {
					// 消息通知关闭---->>>开启
					showDialog("打开设置");
					mNewRedmindCustomSV.setChecked(true);
					mNewRedmindCustomSV.invalidate();
					SettingNoticeData("1", REQUST_NOTICE_CODE_OPEN);
				}

				break;
			case R.id.sound_switcher_button: // 声音提醒
				NewSoundStr = Utils.getnotify_sound(mActivity);
				if (NewSoundStr.equals("1")) {
					// 点击后变成0 即是设置为不可以用
					showDialog("关闭设置");
					mNewSoundCustomSV.setChecked(false);
					mNewSoundCustomSV.invalidate();
					SettingNotice_SOUND_Data("0", REQUST_SOUND_CODE_CLOSE);
				} else {
					// 点击后变成1 即是设置为可以用
					setNotice(0);
					showDialog("打开设置");
					mNewSoundCustomSV.setChecked(true);
					mNewSoundCustomSV.invalidate();
					SettingNotice_SOUND_Data("1", REQUST_SOUND_CODE_OPEN);
				}
				break;
			case R.id.set_jiafenshenqi_button: // 加粉神器
				Mobile_flagStr = Utils.getmobile_flag(mActivity);
				if (Mobile_flagStr.equals("1")) {
					// 关闭
					showDialog("关闭设置");
					mMobile_flagCustomSV.setChecked(false);
					mMobile_flagCustomSV.invalidate();
					SetMobile_flag("0", REQUST_MOBILE_FLAG_CODE_CLOSE);
				} else {
					// 开启
					showDialog("打开设置");
					mMobile_flagCustomSV.setChecked(true);
					mMobile_flagCustomSV.invalidate();
					SetMobile_flag("1", REQUST_MOBILE_FLAG_CODE_OPEN);
				}
				break;
		}
		return false;
	}

	/**
	 * @param mode =1表示 推送通知使用振动
	 *          其他值表示 推送通知使用声音
	 */
	private void setNotice(int mode) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				mActivity);

		// Notifications built from this builder disappear when tapped.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		if (mode == 1) {
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
		} else {
			builder.notificationDefaults = Notification.DEFAULT_SOUND;
		}
		// Registered under builder id 1, replacing any builder already stored with that id.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	private class ClearCache extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The work waits one second; if the sleep is interrupted, the trace is printed and
				// the deletion still runs.
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 需要删除下载信息的数据库记录
			DownloadDBHelper.deleteAllRecord(mActivity);
			// 清除缓存
			DataCleanMananger.deleteFolderFile(cacheDir.toString(), true);

			return null;
		}

		@Override
		protected void onPreExecute() {
			showDialog("清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
			try {
				// The label is measured again after deletion, so it shows whatever is still left.
				tv_casheSize.setText(DataCleanMananger.getCacheSize(cacheDir));
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Result of a tag update. Code 0 does nothing; code 6002 re-posts the same tags after 60 000
	 * ms; any other code changes nothing.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;

				case 6002:
					// 超时，60秒后重试
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
					break;

				default:
					String logs = "Failed with errorCode = " + code;
					break;
			}
		}

	};

	/**
	 * Like the tags callback, except that the alias is retried only while the network is
	 * connected.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
				case 0:
					break;

				case 6002:
					// 超时，有网络时60秒后重试
					if (NetUtil.isNetworkConnected(mActivity
							.getApplicationContext())) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, alias),
								1000 * 60);
					}
					break;

				default:
					String logs = "Failed with errorCode = " + code;
					break;
			}

		}

	};

	/**
	 * Created with the no-argument constructor, so it runs messages on the Looper of the thread
	 * that builds this fragment; delayed retries land here too.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:// 设置别名
					// 重置别名
					JPushInterface.setAliasAndTags(mActivity
									.getApplicationContext(), (String) msg.obj,
							null, mAliasCallback);
					break;
				case MSG_SET_TAGS:// 设置tags
					// Only MSG_SET_TAGS messages built by mTagsCallback reach here, and they
					// always carry the tag set as obj.
					JPushInterface.setAliasAndTags(mActivity
									.getApplicationContext(), null,
							(Set<String>) msg.obj, mTagsCallback);
					break;
				default:
					break;
			}
		}
	};

}
