/*
 * Shows a tutor's introduction, three rating scores, a feedback rate and an evaluate button, all
 * filled from a TutorDetailEntity passed in through refreshData. Tapping the button either starts
 * login or sends a check request. The check's response then opens the evaluation screen, offers a
 * dialog that moves the parent TutorDetailFragment's tutorTab to item 2, or shows a toast. The
 * hasClicked flag is shared by onClick, both network callbacks and onResume, and keeps at most one
 * check pending; onActivityResult marks the button as evaluated when the evaluation screen returns
 * OK.
 */
package module.tutor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import module.tutor.activity.EvaluateTutorActivity;
import module.tutor.entity.TutorDetailEntity;

public class TutorIntroduceFragment extends HwsFragment implements View.OnClickListener {
	private static final String TAG = "TutorIntroduceFragment";

	/**
	 * The code only has to be unique within this fragment's requests.
	 */
	private final int REQUEST_CODE_CHECK_CAN_EVALUATE = 9; // 检查是否能评论、评价
	private TutorDetailFragment tutorDetailFragment;

	private View contentView;
	private TextView tvInfo, tvFeedbackRate, tvZh, tvZy, tvRg;
	private RatingBar rbZh, rbZy, rbRg;
	private Button btnEvaluate;
	private TutorDetailEntity detailEntity;

	public void setTutorDetailFragment(TutorDetailFragment f) {
		tutorDetailFragment = f;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.tutor_introduce_fragment, container, false);
		return contentView;
	}

	@Override
	public void initView(View view) {
		tvInfo = (TextView) view.findViewById(R.id.tvInfo);
		tvFeedbackRate = (TextView) view.findViewById(R.id.tvFeedbackRate);
		rbZh = (RatingBar) view.findViewById(R.id.rbZh);
		tvZh = (TextView) view.findViewById(R.id.tvZh);
		rbZy = (RatingBar) view.findViewById(R.id.rbZy);
		tvZy = (TextView) view.findViewById(R.id.tvZy);
		rbRg = (RatingBar) view.findViewById(R.id.rbRg);
		tvRg = (TextView) view.findViewById(R.id.tvRg);
		btnEvaluate = (Button) view.findViewById(R.id.btnEvaluate);
		btnEvaluate.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
	}

	private void checkCanEvaluate() {
		// Blocks repeated taps while a check is pending. The flag is cleared in onResume, or when
		// the check fails or does not allow evaluating.
		hasClicked = true;
		showDialog("", false);
		String url = Urls.getUrl(Urls.TEACHER_COMMENT_CHECK);
		Map<String, String> params = new HashMap<String, String>();
		// Reads detailEntity, so this path assumes refreshData has already supplied one.
		params.put("tid", detailEntity.getUid());
		params.put("type", "comment");
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_CHECK_CAN_EVALUATE);
	}

	@Override
	public void onResume() {
		super.onResume();
		hasClicked = false;
	}

	@Override
	public void initData() {
		if (detailEntity != null) {
			tvInfo.setText(detailEntity.getIntro());
			// This fixed text is overwritten a few lines below, either by the parsed rate or by an
			// empty string.
			tvFeedbackRate.setText("好评率(99%)");

			// Each score is converted once and used for both the stars and the label, so the two
			// always show the same number.
			float frbZh = Utils.getFloat(detailEntity.getTogether(), 1);
			rbZh.setRating(frbZh);
			tvZh.setText(String.valueOf(frbZh) + "分");

			float frbZy = Utils.getFloat(detailEntity.getMajor(), 1);
			rbZy.setRating(frbZy);
			tvZy.setText(String.valueOf(frbZy) + "分");

			float frbRg = Utils.getFloat(detailEntity.getPersonality(), 1);
			rbRg.setRating(frbRg);
			tvRg.setText(String.valueOf(frbRg) + "分");

			String feedbackRate = detailEntity.getFeedbackRate();
			try {
				// The rate is read as a fraction: "0.5" becomes 50.0 and is shown as 好评率(50.0%).
				// Any parse failure, including a null value, leaves the label blank.
				float rate = Float.parseFloat(feedbackRate);
				feedbackRate = "好评率(" + String.valueOf(rate * 100.0f) + "%)";
			} catch (Exception e) {
				feedbackRate = "";
			}
			tvFeedbackRate.setText(feedbackRate);

			final String identity = detailEntity.getIdentity();
			// An identity of "2" hides the button. Otherwise a comment value of "1" shows it
			// disabled as 已评价, and anything else leaves it enabled.
			if ("2".equals(identity)) {
				btnEvaluate.setVisibility(View.GONE);
			} else {
				btnEvaluate.setVisibility(View.VISIBLE);
				if ("1".equals(detailEntity.getComment())) {
					btnEvaluate.setEnabled(false);
					btnEvaluate.setText("已评价");
				} else {
					btnEvaluate.setEnabled(true);
					btnEvaluate.setText("去评价");
				}
			}
		}
	}

	/**
	 * Before createView has run, the entity is only stored and nothing is drawn from this call.
	 */
	public void refreshData(TutorDetailEntity entity) {
		detailEntity = entity;
		if (contentView != null) {
			initData();
		}
	}

	private void gotoEvaluate() {
		Intent intent = new Intent(mActivity, EvaluateTutorActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("UID", detailEntity.getUid());
		bundle.putString("tutor_name", detailEntity.getName());
		intent.putExtras(bundle);
		// 0x111 is the request code that onActivityResult checks for.
		startActivityForResult(intent, 0x111);
	}

	private boolean hasClicked = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEvaluate:
			// Logged-out users go to login and no check is sent. For logged-in users, taps made
			// while hasClicked is set are ignored.
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			} else {
				if (!hasClicked) {
					checkCanEvaluate();
				}
			}

			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The button is updated locally without reloading the tutor details.
		if (requestCode == 0x111 && resultCode == Activity.RESULT_OK) {
			btnEvaluate.setEnabled(false);
			btnEvaluate.setText("已评价");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_CHECK_CAN_EVALUATE:
			hasClicked = false;
			toastMessage("请求失败，请重试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// When the base class reports a special code, the pending check is released and both
		// dialogs are closed. The method then returns true.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			hasClicked = false;
			dismissProgress();
			dismissDialog();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_CHECK_CAN_EVALUATE:
				dismissProgress();
				dismissDialog();
				// Code 0 opens the evaluation screen and leaves hasClicked set until onResume.
				// Code 5 shows msg with an option to jump to tab 2, and any other code shows msg
				// as a toast; both of those release the flag.
				if (resultCode == 0) {
					gotoEvaluate();
				} else if (resultCode == 5) {
					hasClicked = false;
					showAlertDialog(null, msg, "去报他的课", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (tutorDetailFragment != null && tutorDetailFragment.tutorTab != null) {
								tutorDetailFragment.tutorTab.setCurrentItem(2);
							}
						}
					}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
				} else {
					hasClicked = false;
					toastMessage(msg);
				}
				break;

			}

			// false means the response was handled here rather than by the base class.
			return false;
		}

		return true;
	}
}
