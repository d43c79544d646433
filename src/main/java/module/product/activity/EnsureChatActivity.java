/*
 * Decides whether the current user may chat with the user id passed in the intent, then forwards
 * that same intent to ChatActivity. It loads the target's teacher status from the server.
 * Non-teachers and teachers already followed open the chat directly, the user's own teacher
 * account is refused, and other teachers prompt the user to pay their price to become a student.
 * Accepting sends a follow request, whose result code either opens the chat, shows a dialog from
 * PayKBeansFragment or shows the server message. Each failure or refusal finishes with
 * RESULT_CANCELED.
 */
package module.product.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;
import com.belvinor.ws.hxapi.activity.ChatActivity;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.MyDialog;

import java.util.HashMap;
import java.util.Map;

import module.my.fragment.PayKBeansFragment;

public class EnsureChatActivity extends HwsActivity implements DialogInterface.OnDismissListener{
	private final String TAG = "EnsureChatActivity";
	private final int REQUEST_CODE_GET_DATA = 9;
	private final int REQUEST_CODE_FOLLOW_TEACHER = 16;

	private Intent intent;
	private IsTeacher teacher;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestTag = TAG;
		setContentView(R.layout.transparent_view);
		init();
		// init has already called finish when the intent or user id is missing; returning here
		// keeps the lookup request from being sent anyway.
		if (intent == null || Utils.isEmpty(userId)) {
			return;
		}
		showDialog("正在加载...", false);
		getData(REQUEST_CODE_GET_DATA);
	}

	private void init() {
		intent = getIntent();
		if (intent == null) {
			finish(RESULT_CANCELED);
		}else{
			userId = intent.getStringExtra("userId");
			if (Utils.isEmpty(userId)) {
				toastMessage("错误的用户id");
				finish(RESULT_CANCELED);
			}else{
				LogUtil.d(TAG, "onCreate, nick_name:" + intent.getStringExtra("nick_name") + ", userId:" + userId + ", avatar:" + intent.getStringExtra("avatar"));
				MyDialog myDialog = getMyDialog();
				if (myDialog != null) {
					myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Only the first back-key event is acted on, so a held key dismisses
							// the dialog and cancels once instead of repeating.
							if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
								myDialog.dismiss();
								finish(RESULT_CANCELED);
								return true;
							}
							return false;
						}
					});
				}
			}
		}
	}

	private void getData(int requestCode) {
		String url  = Urls.getUrl(Urls.ISTEACHER_URL);
		Map<String, String> params  = new HashMap<String, String>();
		// Reads userId from the intent again; it is the same value init stored and checked.
		params.put("tid", intent.getStringExtra("userId"));
		addRequest(url, params, requestCode);
	}

	/**
	 * 判断当前聊天对象是否是老师
	 * @param teacher
	 */
	private void resolveMainData(IsTeacher teacher) {
		if (teacher == null) {
			toastMessage("获取数据出错，请重试");
			finish(RESULT_CANCELED);
		}else{
			// The checks run in this order, so a non-teacher opens chat at once and the self check
			// applies only to teacher accounts; flags are compared with the string "1".
			if (!"1".equals(teacher.is_teacher)) {
				goToChat();
			}else if (Utils.isSelf(mActivity, userId)) {
				toastMessage("你不能跟自己聊天");
				finish(RESULT_CANCELED);
			}else if ("1".equals(teacher.fallow)) {
				goToChat();
			}else{
				showAlertDialog("", "只有做他的学生，才能跟他聊天哦，需消耗" + teacher.price + "知识豆", "做他的学生", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								followTeacher(userId);
							}
						}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								finish(RESULT_CANCELED);
							}
						}, false, false);
			}
		}
	}

	private void goToChat() { 
		// The incoming intent, with its userId, nick_name and avatar extras, is reused and
		// retargeted to ChatActivity; levelimg is added only when teacher data was loaded.
		if (teacher != null && teacher.levelimg != null) {
			intent.putExtra("levelimg", teacher.levelimg);
		}
		intent.setClass(mActivity, ChatActivity.class);
		startActivity(intent);
		finish(RESULT_OK);
	}

	private void followTeacher(String tutorId) {
		showProgress(null, "正在提交...", false);
		String url  = Urls.getUrl(Urls.TEACHER_TOSTUDT_URL);
		Map<String, String> params  = new HashMap<String, String>();
		params.put("id", tutorId);
		params.put("sid", Utils.getLocalUid(mActivity));
		addRequest(url, params , Request.Method.POST, REQUEST_CODE_FOLLOW_TEACHER);
	}
	
	@Override
	public void onDismiss(DialogInterface dialogInterface) { 
		// Any dialog that reports its dismissal to this activity closes it with RESULT_CANCELED.
		finish(RESULT_CANCELED);
	}

	/**
	 * 请求失败,公共返回的处理信息
	 * @param errorMsg 错误信息
	 * @param requestCode 请求类型
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			toastMessage("获取数据出错，请重试");
			finish(RESULT_CANCELED);
			break;
		case REQUEST_CODE_FOLLOW_TEACHER:
			toastMessage("请求失败，请重试");
			finish(RESULT_CANCELED);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络线程的数据处理
	 * @param jsonData json格式数据
	 * @param requestCode 发送请求时候的标识
	 * @return
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		dismissDialog();
		dismissProgress();
		if (super.handleNetWorkData(jsonData, requestCode)) {
			finish(RESULT_CANCELED);
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// resultCode and msg are not declared here and come from the base class; a non-zero
			// code shows msg and cancels before the body is parsed.
			if (resultCode != 0) {
				toastMessage(msg);
				finish(RESULT_CANCELED);
				return true;
			}else{
				teacher = JsonUtils.getObjectData(jsonData, IsTeacher.class);
				resolveMainData(teacher);
			}
			break;
		case REQUEST_CODE_FOLLOW_TEACHER:
			dismissProgress();
			// Code 3 shows PayKBeansFragment's dialog, passing this activity, whose onDismiss
			// cancels. Any other code first finishes with RESULT_OK, then opens chat on 0 or
			// toasts msg otherwise.
			if (resultCode == 3) {
				PayKBeansFragment.showKBeansNotEnoughDialog(mActivity , EnsureChatActivity.this);
			}else {
				finish(RESULT_OK);
				if (resultCode == 0) {
					goToChat();
				}else{
					toastMessage(msg);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	 
	private class IsTeacher{
		String is_teacher;//1表示是老师
		String fallow;//是否已关注老师，1表示已关注
		String price;//跟老师聊天需要花费的知识豆
		String levelimg;
	}
	
}
