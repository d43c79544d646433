/*
 * Runs the logged-in user's profile page, showing nickname, avatar, level badge, sign-in state,
 * credit, fan and follow counts, VIP expiry, task text, a reply-count badge and a teacher section.
 * On each start with a stored uid, initBaseView first fills the views from locally cached values
 * and then getMyData posts a request. handleNetWorkData sends each response, by request code, to
 * resolveMyData, resolveSignData or resolvereslut. resolveMyData writes server values back through
 * the Utils setters, and initBaseView reads them on the next start. The bus and broadcast
 * registrations in initView are paired with the unregistrations in onDestroy.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import common.ToastUtil;
import common.server.Urls;
import common.utils.DateUtils;
import common.utils.JsonUtils;
import common.utils.ScreenUtils;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.abase.VpMainActivity;
import module.classManage.activity.MyFavouriteClassActivity;
import module.classManage.activity.MyLessonActivity;
import module.classManage.activity.MyTeacherActivity;
import module.collection.activity.CollectionActivity;
import module.driedFood.activity.ReplyToMyActivity;
import module.home.receiver.MyReceiver;
import module.hwsotto.BusProvider;
import module.member.activity.MemberActivity;
import module.my.activity.FollowsActivity;
import module.my.activity.FunsActivity;
import module.my.activity.KBeansActivity;
import module.my.activity.MyTaskActivity;
import module.my.activity.Setting_Act;
import module.my.activity.SignActivity;
import module.my.activity.TutorApplyActivity;
import module.my.activity.TutorApplyAddActivity;
import module.my.activity.TutorApplyIntrolActivity;
import module.my.bean.Applystatusbean;
import module.my.bean.MyBean;
import module.my.event.NeedRefreshTeacher;
import module.teach.activity.MyStudentActivity;
import module.teach.activity.TeacherClassesActivity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * Every row given this fragment as its click listener in initView is routed through onClick by
 * view id, and network results come back through the overridden base-class callbacks keyed by the
 * request codes below.
 */
public class NewMyFragment extends HwsFragment implements View.OnClickListener {
	private final String TAG = "NewMyFragment";
	/**
	 * These codes tag network calls and the settings result so the three callbacks can tell them
	 * apart, and each value must stay distinct from the others and from the literal codes 272 and
	 * 281 used in onClick.
	 */
	private final int REQUEST_CODE_MY_MAIN = 0x114;
	private final int REQUEST_CODE_SIGNIN = 0x112;
	private final int REQUEST_GETAPPLYSTATUSCODE = 0x101;
	private final int REQUEST_SETTING = 0x201;
	private View llySetting;
	private View llyMysign;
	private TextView my_stutas_tv;// 签到状态
	private TextView my_nickname_tv;
	private ImageView my_avatar_iv;
	private ImageView my_levelimg_iv;
	private View my_credits_ll;
	private View my_funs_ll;
	private View my_follows_ll;
	private TextView my_info_credits_tv;
	private TextView my_info_funs_tv;
	private TextView my_info_follows_tv;
	View my_teacher_manager_ll;
	View my_teachermanager_class_ll;
	View my_teachermanager_student_ll;
	View my_student_manger_ll;
	View my_vip_ll;
	View my_task_ll;// 我的任务
	View my_tutor_apply_ll;
	View my_studentmanager_lesson_ll;
	View my_studentmanager_myclass_ll;
	View my_studentmanger_myteacher_ll;
	View my_fav_ll;// 我的收藏
	View my_reply_to_my;
	TextView my_task_desc_tv;// 我的任务描述
	TextView my_viptime_tv;
	/**
	 * Parsed from the sign-in response by JsonUtils. Its fields are read directly, and count is
	 * only tested for null to choose between a dialog and a toast.
	 */
	private class SignInBean {
        /**
         * 1代表签到成功
         */
        private String status;
        /**
         * 最新积分
         */
        private String credits;
        private String count;
        
    }
	/**
	 * Holds the last parsed apply status. It is replaced on every apply-status response and is
	 * left null when parsing fails.
	 */
	public Applystatusbean  mApplystatusbean;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes are not resolved
		// against container.
		View view = inflater.inflate(R.layout.fragment_new_my, null);
		return view;
	}

	/**
	 * Badge for replies to the user. resolveMyData first sets its visibility from the sign status
	 * and then sets it again from the reply count.
	 */
	TextView tvRelayMe;
	// 收到消息广播时重新获取个人中心数据，更新消息数目
	private final MyReceiver myReceiver = new MyReceiver(new Handler() {
		@Override
		public void handleMessage(Message m) {
			// Only the update-count message refreshes the page, and only while a uid is stored;
			// any other message code is ignored.
			if (m.what == MyReceiver.UPDATE_MY_MSG_COUNT && !TextUtils.isEmpty(Utils.getLocalUid(mActivity))) getMyData();
		}
	});

	@Override
	public void initView(View view) {
		// Both registrations must be undone in onDestroy, which calls unregister and
		// unregisterReceiver unconditionally and expects them to have happened here.
		BusProvider.getInstance().register(this);
		mActivity.registerReceiver(myReceiver, new IntentFilter(MyReceiver.JPUSHACTION));
		View systemBar = view.findViewById(R.id.systemBar);
		// The cast assumes the bar sits in a LinearLayout. Its height is set to the status bar
		// height so it fills the space under the status bar, and below API 19 the bar is hidden.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) systemBar.getLayoutParams();
		if (params == null)
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.height = ScreenUtils.getStatusBarHeight(mActivity);
		systemBar.setBackgroundColor(getResources().getColor(
				R.color.txt_color_main));
		systemBar.setLayoutParams(params);
		if (Build.VERSION.SDK_INT >= 19) {
			systemBar.setVisibility(View.VISIBLE);
		} else {
			systemBar.setVisibility(View.GONE);
		}
		llySetting = view.findViewById(R.id.llySetting);
		llyMysign = view.findViewById(R.id.llyMysign);
		my_stutas_tv = (TextView) view.findViewById(R.id.my_stutas_tv);
		llySetting.setOnClickListener(this);
		llyMysign.setOnClickListener(this);
		my_nickname_tv = (TextView) view.findViewById(R.id.my_nickname_tv);
		my_avatar_iv = (ImageView) view.findViewById(R.id.my_avatar_iv);
		my_levelimg_iv = (ImageView) view.findViewById(R.id.my_levelimg_iv);

		my_avatar_iv.setOnClickListener(this);


		my_credits_ll = view.findViewById(R.id.my_credits_ll);
		my_funs_ll = view.findViewById(R.id.my_funs_ll);
		my_follows_ll = view.findViewById(R.id.my_follows_ll);

		my_credits_ll.setOnClickListener(this);
		my_funs_ll.setOnClickListener(this);
		my_follows_ll.setOnClickListener(this);

		my_info_credits_tv = (TextView) view
				.findViewById(R.id.my_info_credits_tv);
		my_info_funs_tv = (TextView) view.findViewById(R.id.my_info_funs_tv);
		my_info_follows_tv = (TextView) view
				.findViewById(R.id.my_info_follows_tv);

		my_teacher_manager_ll = view
				.findViewById(R.id.my_teacher_manager_ll);
		my_teachermanager_class_ll = view
				.findViewById(R.id.my_teachermanager_class_ll);
		my_teachermanager_student_ll = view
				.findViewById(R.id.my_teachermanager_student_ll);

		// Only the child rows get listeners, while the section container my_teacher_manager_ll is
		// only shown or hidden by resolveMyData.
		my_teachermanager_class_ll.setOnClickListener(this);

		my_teachermanager_student_ll.setOnClickListener(this);

		my_student_manger_ll = view
				.findViewById(R.id.my_student_manger_ll);
		my_studentmanager_lesson_ll = view
				.findViewById(R.id.my_studentmanager_lesson_ll);
		my_studentmanager_myclass_ll = view
				.findViewById(R.id.my_studentmanager_myclass_ll);
		my_studentmanger_myteacher_ll = view
				.findViewById(R.id.my_studentmanger_myteacher_ll);

		my_studentmanager_lesson_ll.setOnClickListener(this);
		my_studentmanager_myclass_ll.setOnClickListener(this);
		my_studentmanger_myteacher_ll.setOnClickListener(this);

		my_vip_ll = view.findViewById(R.id.my_vip_ll);
		my_task_ll = view.findViewById(R.id.my_task_ll);
		my_fav_ll = view.findViewById(R.id.my_fav_ll);
		my_reply_to_my = view.findViewById(R.id.my_reply_to_my);
		my_viptime_tv = (TextView) view.findViewById(R.id.my_viptime_tv);
		my_task_desc_tv = (TextView) view.findViewById(R.id.my_task_desc_tv);

		my_vip_ll.setOnClickListener(this);
		my_task_ll.setOnClickListener(this);
		my_fav_ll.setOnClickListener(this);
		my_reply_to_my.setOnClickListener(this);
		
		tvRelayMe = (TextView) view.findViewById(R.id.tvRelayMe);
		
		my_tutor_apply_ll = view.findViewById(R.id.my_tutor_apply_ll);
		my_tutor_apply_ll.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs each time the page becomes visible, so data is refreshed on every return.
		// With no stored uid nothing is filled or requested, and the layout defaults stay.
		if (!TextUtils.isEmpty(Utils.getLocalUid(mActivity))) {
			initBaseView();
		} 
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * Shows a blocking dialog before requesting the apply status. The dialog is closed by
	 * whichever callback handles the response or the error.
	 */
	@Subscribe
	public void NeedRefreshTeacher(NeedRefreshTeacher event) {
		showDialog("", true);
		getApplyStep();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both calls rely on initView having registered this fragment and the receiver. For
		// example, unregisterReceiver throws IllegalArgumentException for a receiver that was
		// never registered.
		BusProvider.getInstance().unregister(this);
		mActivity.unregisterReceiver(myReceiver);
	}

	/*
	 * 初始化基本view的数据
	 */
	private void initBaseView() {

		// Cached values give an immediate display before the network reply. The teacher class row
		// follows Utils.isTeacher, which resolveMyData stores from is_teacher, and the level badge
		// is hidden when no level image is cached.
		my_nickname_tv.setText(Utils.getLocalNickName(mActivity));
		if (Utils.isTeacher(mActivity)) {
			my_teachermanager_class_ll.setVisibility(View.VISIBLE);
		} else {
			my_teachermanager_class_ll.setVisibility(View.GONE);
		}
		if (!Utils.isEmpty(Utils.getLevelimg(mActivity))) {
			my_levelimg_iv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					Utils.getLevelimg(mActivity), my_levelimg_iv,
					Utils.getDisplayImageOptionsForPrd());
		} else {
			my_levelimg_iv.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(
				Utils.getLocalAvatar(mActivity), my_avatar_iv);

		getMyData();
	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// The dialog is dismissed for every code. A toast appears only for sign-in and
		// apply-status failures, so a failed profile request leaves the cached values on screen
		// without notice.
		dismissDialog();
		switch (requestCode) {
		case REQUEST_CODE_SIGNIN:
			dismissDialog();
			ToastUtil.showShortToast(mActivity, "网络异常，请稍后重试");
			break;
		case REQUEST_GETAPPLYSTATUSCODE:
			dismissDialog();
			ToastUtil.showShortToast(mActivity, "网络异常，请稍后重试");
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class reports the response as handled, only the dialog and progress are
		// closed and nothing is dispatched. resultCode and msg are inherited from HwsFragment,
		// with 0 treated as success.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissDialog();
			dismissProgress();
			return true;
		} else {
			switch (requestCode) {
			// The apply-status response is parsed without checking resultCode.
			case REQUEST_GETAPPLYSTATUSCODE:
				dismissDialog();
				resolvereslut(jsonData);
				break;
			case REQUEST_CODE_SIGNIN:
				dismissDialog();
				if (resultCode == 0) {
					resolveSignData(jsonData, true);
				} else {
					ToastUtil.showShortToast(mActivity, msg);
				}
				break;
			case REQUEST_CODE_MY_MAIN:
				if (resultCode == 0) {
					resolveMyData(jsonData);
				}
			}
			return false;
		}
	}


	/**
	 * mApplystatusbean.getStatus().getStatus() must be a numeric string, because Integer.parseInt
	 * throws NumberFormatException otherwise. Status 0 opens the intro screen. Any other value
	 * checks teacher_add.overdue: a value other than "0" opens TutorApplyActivity, while "0" opens
	 * TutorApplyAddActivity with price, level and overdue extras. For example, status "2" with
	 * overdue "0" leads to the add screen with overdue "0".
	 */
	private void resolvereslut(String jsonData) {
		mApplystatusbean = JsonUtils.getObjectData(
				jsonData, Applystatusbean.class);
		if(mApplystatusbean==null){
			ToastUtil.showShortToast(mActivity, "数据异常");
		}else{
			int status =Integer.parseInt(mApplystatusbean.getStatus().getStatus());
			
			Intent intent;
			switch (status) {
			case 0://申请达人
				intent=new Intent(mActivity,TutorApplyIntrolActivity.class);
				break;
				
			default:
				if(!mApplystatusbean.getTeacher_add().getOverdue().equals("0")){
					intent=new Intent(mActivity,TutorApplyActivity.class);
				}else{
					intent=new Intent(mActivity,TutorApplyAddActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("price", mApplystatusbean.getTeacher_add().getPrice());
					bundle.putString("level", mApplystatusbean.getTeacher_add().getLevel());
					bundle.putString("overdue", mApplystatusbean.getTeacher_add().getOverdue());
					intent.putExtras(bundle);
				}
			break;
			}
			startActivity(intent);
		}
		
	}

	/**
	 * 处理签到数据，提示用户签到成功
	 */
	private void resolveSignData(String jsonData, boolean showDialog) {
		// Credits are shown and cached whatever the status. Only status "1" marks the day as
		// signed, and then a dialog with the server msg appears when showDialog is true and count
		// is present, otherwise a toast. Any other status changes nothing but the credits.
		SignInBean signInBean = JsonUtils.getObjectData(jsonData,
				SignInBean.class);

		if (signInBean != null) {
			my_info_credits_tv.setText(signInBean.credits);
			Utils.setUserCredit(mActivity, signInBean.credits);
			if (signInBean.status.equals("1")) {
				my_stutas_tv.setText("已签到");
				if (showDialog && signInBean.count != null)
					showAlertDialog("签到成功", msg, "确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									my_stutas_tv.setText("已签到");
									dialog.dismiss();
								}
							});
				else {
					ToastUtil.showShortToast(mActivity, msg);
				}
			}
		}
	}

	/**
	 * 获取个人中心展示的数据
	 */
	private void getMyData() {

		// Posts with no parameters; the user is not sent explicitly here. The response returns
		// under REQUEST_CODE_MY_MAIN and is parsed only when resultCode is 0.
		String url = Urls.getUrl(Urls.MY_MAIN_URL);
		addRequest(url, null, Request.Method.POST, REQUEST_CODE_MY_MAIN);
	}

	private void resolveMyData(String jsonData) {
		// Each string getter compared with equals must be non-null. Values are cached through the
		// Utils setters so the next initBaseView can show them before the network answers.
		MyBean myBean = JsonUtils.getObjectData(jsonData, MyBean.class);

		if (myBean != null) {
			if (myBean.getSign_status().equals("1")) {
				my_stutas_tv.setText("已签到");
				tvRelayMe.setVisibility(View.GONE);
			} else {
				tvRelayMe.setVisibility(View.VISIBLE);
				my_stutas_tv.setText("未签到");
			}
			my_info_credits_tv.setText(myBean.getCredits());
			my_info_follows_tv.setText(myBean.getFollow());
			my_info_funs_tv.setText(myBean.getFans());
			Utils.setUserCredit(mActivity, myBean.getCredits());
			Utils.setVip_group(mActivity, myBean.getVip_group());
			Utils.setName_color(mActivity, myBean.getName_color());
			// vip_group "3" means an active membership whose end is shown as a date, "0" shows
			// expired, and "2" or any other value shows not opened.
			if (myBean.getVip_group().equals("2")) {
				my_viptime_tv.setText("未开通");
			} else if (myBean.getVip_group().equals("3")) {
				// endviptime is in seconds and is multiplied by 1000 for the millisecond value the
				// date formatter takes. For example, "86400" becomes 86400000 ms and is printed as
				// yyyy.MM.dd followed by the expiry suffix.
				my_viptime_tv.setText(DateUtils.getDateToString(
						Long.parseLong(myBean.getEndviptime()) * 1000L,
						"yyyy.MM.dd")
						+ "到期");
			} else if (myBean.getVip_group().equals("0")) {
				my_viptime_tv.setText("已过期");
			} else {
				my_viptime_tv.setText("未开通");
			}
			ImageLoader.getInstance().displayImage(myBean.getLevel_img(),
					my_levelimg_iv, Utils.getDisplayImageOptionsForPrd());
			Utils.setLevelimg(mActivity, myBean.getLevel_img());
			Utils.setLevel(mActivity, myBean.getLevel());
			Utils.setIsTeacher(mActivity, myBean.getIs_teacher());
			if (myBean.getIs_teacher().equals("1")) {
				my_teacher_manager_ll.setVisibility(View.VISIBLE);
			} else {
				my_teacher_manager_ll.setVisibility(View.GONE);
			}
			my_task_desc_tv.setText(myBean.getMytask());
			// This runs after the sign-status branch, so it decides the badge's final state. For
			// example, sign_status "0" with replyme "0" leaves the badge hidden, and replyme "3"
			// shows it with the text 3.
			if(myBean.getReplyme().equals("0")){
				tvRelayMe.setVisibility(View.GONE);
			}else{
				tvRelayMe.setVisibility(View.VISIBLE);
				tvRelayMe.setText(myBean.getReplyme());
			}
		}
	}

	/**
	 * Public so the bus event and the apply click can both trigger it. Callers show the dialog
	 * first, and the response is handled by resolvereslut through REQUEST_GETAPPLYSTATUSCODE.
	 */
	public void getApplyStep() {

		String url = Urls.getUrl(Urls.TEACHER_INFORMATION_STATUS);
		Map<String, String> paparms = new HashMap<String, String>();
		paparms.put("uid", Utils.getLocalUid(mActivity));
		addRequest(url, paparms, REQUEST_GETAPPLYSTATUSCODE);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings result is handled: RESULT_OK switches the host, which must be a
		// VpMainActivity, back to tab 0. The code 281 request arrives here but falls through, and
		// 272 is started through the activity, so its result goes to the activity instead.
		switch (requestCode) {
		case REQUEST_SETTING:
			if (resultCode == Activity.RESULT_OK) {
				((VpMainActivity) mActivity).setTabSelection(0);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llySetting:
			Intent intent = new Intent(mActivity, Setting_Act.class);
			startActivityForResult(intent, REQUEST_SETTING);
			break;
		case R.id.llyMysign:
			Intent intent2 = new Intent(mActivity, SignActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_avatar_iv:
			// An empty cached level image opens WsDetailActivity for result 272. Otherwise
			// TutorDetailActivity opens, and both receive the user's own uid under "UID".
			if (Utils.isEmpty(Utils.getLevelimg(mActivity))) {
				Intent intent3 = new Intent(mActivity,
						WsDetailActivity.class);
				intent3.putExtra("UID",
						Utils.getLocalUid(mActivity));
				mActivity.startActivityForResult(intent3,
						272);
			} else {
				Intent intent3 = new Intent(mActivity,
						TutorDetailActivity.class);
				intent3.putExtra("UID",
						String.valueOf(Utils.getLocalUid(mActivity)));
				mActivity.startActivity(intent3);
			}

			break;
		case R.id.my_credits_ll:
			Intent intent4 = new Intent(mActivity, KBeansActivity.class);
			startActivity(intent4);
			break;
		case R.id.my_funs_ll:
			Intent intent5 = new Intent(mActivity, FunsActivity.class);
			Bundle bundle = new Bundle();
			// Fans and follows screens receive the user's own uid under "UID", so they list this
			// user's relations.
			bundle.putString("UID", Utils.getLocalUid(mActivity));
			intent5.putExtras(bundle);
			startActivity(intent5);
			break;
		case R.id.my_follows_ll:
			Intent intent6 = new Intent(mActivity, FollowsActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("UID", Utils.getLocalUid(mActivity));
			intent6.putExtras(bundle2);
			startActivity(intent6);
			break;
		case R.id.my_studentmanager_lesson_ll:
			Intent intent7 = new Intent(mActivity,
					MyFavouriteClassActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("type", "favourite");
			intent7.putExtras(bundle3);
			startActivity(intent7);
			break;
		case R.id.my_studentmanager_myclass_ll:
			Intent myLessonActivity = new Intent(mActivity,
					MyLessonActivity.class);
			startActivity(myLessonActivity);
			break;
		case R.id.my_studentmanger_myteacher_ll:
			Intent intent9 = new Intent(mActivity, MyTeacherActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putInt("position", 2);
			intent9.putExtras(bundle5);
			startActivityForResult(intent9, 281);
			break;
		case R.id.my_vip_ll:
			Intent intent10 = new Intent(mActivity,
					MemberActivity.class);
			startActivity(intent10);
			break;
		case R.id.my_task_ll:
			Intent intent11 = new Intent(mActivity, MyTaskActivity.class);
			startActivity(intent11);
			break;
		case R.id.my_fav_ll:
			// 我的收藏
			Intent intent12 = new Intent(mActivity, CollectionActivity.class);
			startActivity(intent12);
			break;
		case R.id.my_reply_to_my:
			Intent intent13 = new Intent(mActivity, ReplyToMyActivity.class);
			startActivity(intent13);
			break;
		case R.id.my_teachermanager_class_ll:
			Intent intent14 = new Intent(mActivity,
					TeacherClassesActivity.class);
			Bundle bundle4 = new Bundle();
			// The teacher screens read an int under the key "postion", spelled as written, with 1
			// for classes and 2 for students.
			bundle4.putInt("postion",
					1);
			intent14.putExtras(bundle4);
			startActivity(intent14);
			break;
		case R.id.my_teachermanager_student_ll:
			intent14 = new Intent(mActivity, MyStudentActivity.class);
			bundle4 = new Bundle();
			bundle4.putInt("postion", 2);
			intent14.putExtras(bundle4);
			startActivity(intent14);
			break;
		case R.id.my_tutor_apply_ll:
			// A locally cached teacher flag opens the apply screen directly. Otherwise the server
			// apply status decides the target screen in resolvereslut, with a dialog shown while
			// waiting.
			if (Utils.isTeacher(mActivity)) {
				Intent intent15 = new Intent(mActivity, TutorApplyActivity.class);
				startActivity(intent15);
			} else {
				showDialog("", true);
				getApplyStep();
			}
			break;
		default:
			break;
		}
	}

}
