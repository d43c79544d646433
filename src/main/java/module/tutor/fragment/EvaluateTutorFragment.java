/*
 * Lets a user rate a tutor and submit the rating. The tutor id and name come from the hosting
 * activity's intent extras. Two five-star bars collect a professional score and a charm score, and
 * a radio group picks a praise level encoded as "2", "1" or "0". Pressing submit runs isReady,
 * which copies the current star counts into the score fields; only if every check passes are the
 * four values posted under one request code. The response comes back through handleNetWorkData,
 * which on a zero resultCode finishes the activity with RESULT_OK, while failures dismiss the
 * progress UI and show a toast.
 */
package module.tutor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.starviews.StarLayoutParams;
import common.starviews.StarLinearLayout;
import common.starviews.drawable.StarInterface;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class EvaluateTutorFragment extends HwsFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, StarInterface{
	private final String TAG = "EvaluateTutorFragment";
	/**
	 * Request code passed to addRequest and matched in both response callbacks to tell this
	 * submission apart from other responses.
	 */
	private final int REQUEST_CODE_SUBMIT_CONTENT = 9;

	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;
	StarLinearLayout sbProfessionalLevel, sbPersonalityCharm;
	private TextView tvProfessionalScore, tvCharmScore;
	private RadioGroup rgPraise;
	private Button btnSumbit;

	/**
	 * Filled by isReady from the star bars just before submission, not while the user taps;
	 * praiseType is set separately by onCheckedChanged.
	 */
	private int professionalScore, charmScore;
	private String praiseType, tutorId, tutorName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing intent or extras bundle leaves tutorId null, which the emptiness check below
		// handles like an empty id by toasting and finishing the activity.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			tutorId = mActivity.getIntent().getExtras().getString("UID");
			tutorName = mActivity.getIntent().getExtras().getString("tutor_name");
		}
		LogUtil.d(TAG, "onCreate, tutorId:"+tutorId);
		if (Utils.isEmpty(tutorId)) {
			toastMessage("导师ID错误");
			mActivity.finish();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.evaluate_tutor_fragment,null);
	}

	@Override
	public void initView(View view) {
		tvProfessionalScore = (TextView) view.findViewById(R.id.tvProfessionalScore);
		tvCharmScore = (TextView) view.findViewById(R.id.tvCharmScore);

		sbProfessionalLevel = (StarLinearLayout) view.findViewById(R.id.sbProfessionalLevel);
		sbPersonalityCharm = (StarLinearLayout) view.findViewById(R.id.sbPersonalityCharm);
		rgPraise = (RadioGroup) view.findViewById(R.id.rgPraise);

		btnSumbit = (Button) view.findViewById(R.id.btnSumbit);
		btnSumbit.setOnClickListener(this);
		// The listener is registered before the good-praise button is checked programmatically, so
		// that check fires onCheckedChanged and praiseType starts as "2" rather than empty.
		rgPraise.setOnCheckedChangeListener(this);

		((RadioButton)rgPraise.findViewById(R.id.rbGoodPraise)).setChecked(true);

		// One params object configures both bars: five stars with none selected, so each score
		// starts at zero and isReady rejects it until the user picks at least one star.
		StarLayoutParams params = new StarLayoutParams();
		params.setNormalStar(getResources().getDrawable(R.drawable.ic_pjds_nx))
				.setSelectedStar(getResources().getDrawable(R.drawable.ic_pjds_x))
				.setSelectable(true)
				.setSelectedStarNum(0)
				.setTotalStarNum(5)
				.setStarHorizontalSpace(40);
		sbProfessionalLevel.setStarParams(params);
		// The type constant is handed back in selected, letting one callback update the matching
		// score label.
		sbProfessionalLevel.setStarInterface(this, TYPE_PROFESSIONALSCORE);
		sbPersonalityCharm.setStarParams(params);
		sbPersonalityCharm.setStarInterface(this, TYPE_CHARMSCORE);
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the button's space in the title bar; nothing in this
		// class makes it visible.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setText("提交评价");

		if (Utils.isEmpty(tutorName)) {
			tutorName = "导师名称";
		}
		top_title_name.setText(tutorName);

		// Forces wrap-content sizing on both axes, creating params first if the button has none
		// yet.
		ViewGroup.LayoutParams params = top_title_btn2.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		top_title_btn2.setLayoutParams(params);
	}

	@Override
	public void initData() {
	}

	private void submit(){
		if (isReady()) {
			showProgress(null, "正在提交...", false);
			String url = Urls.getUrl(Urls.TEACHER_COMMENT_URL);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", tutorId);
			params.put("major", String.valueOf(professionalScore));
			params.put("persona", String.valueOf(charmScore));
			params.put("type", praiseType);
			addRequest(url, params, REQUEST_CODE_SUBMIT_CONTENT);
		}
	}

	/**
	 * Checks run in the order praise type, professional score, charm score, and the first failure
	 * shows its own toast and stops; e.g. 3 professional stars with no charm stars stores
	 * professionalScore=3 and charmScore=0, then returns false.
	 */
	private boolean isReady(){
		if (Utils.isEmpty(praiseType)) {
			showToast("请选择好评、中评或者差评");
			return false;
		}

		professionalScore = (int)sbProfessionalLevel.getLogic().getCurStarNum();
		if (professionalScore < 1) {
			showToast("请给老师的专业水平打个分");
			return false;
		}

		charmScore = (int)sbPersonalityCharm.getLogic().getCurStarNum();
		if (charmScore < 1) {
			showToast("请给老师的人格魅力打个分");
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.btnSumbit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbGoodPraise:
			praiseType = "2";
			break;
		case R.id.rbCenterPraise:
			praiseType = "1";
			break;
		case R.id.rbBadPraise:
			praiseType = "0";
			break;
		default:
			break;
		}
	}

	private final int TYPE_PROFESSIONALSCORE = 1, TYPE_CHARMSCORE = 2;

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " "+errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_SUBMIT_CONTENT:
			toastMessage("提交出错，请重试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		// When the base handler returns true the response counts as handled here: the error view
		// is shown and the progress UI closed.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			showErrorView();
			dismissDialog();
			dismissProgress();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_SUBMIT_CONTENT:
			dismissProgress();
			dismissDialog();
			// resultCode and msg are inherited fields read after the base handler has run; a
			// nonzero code toasts msg and keeps the screen open so the rating can be resubmitted.
			if (resultCode != 0) {
				toastMessage(msg);
				return true;
			}
			toastMessage(msg);
			// RESULT_OK tells the launching activity that the rating was accepted.
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void selected(int type, int selectnum) {
		switch (type) {
		case TYPE_PROFESSIONALSCORE:
			tvProfessionalScore.setText(String.valueOf(selectnum+1)+"分");
			break;
		case TYPE_CHARMSCORE:
			tvCharmScore.setText(String.valueOf(selectnum+1)+"分");
			break;
		default:
			break;
		}
	}

}
