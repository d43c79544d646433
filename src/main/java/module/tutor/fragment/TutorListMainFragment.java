/*
 * Hosts two child fragments, a tutor list and a tutor team list, in one container and swaps
 * between them with a two-button radio group in the title bar. switchContent tracks the visible
 * child in currentFragment, so it adds each child once and then only hides or shows it. A bottom
 * apply bar is shown unless a logged-in teacher is viewing. Tapping apply sends a status request
 * for the local uid. The reply comes back through handleNetWorkData to resolveResult, which
 * chooses the application screen to open.
 */
package module.tutor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.my.activity.TutorApplyActivity;
import module.my.activity.TutorApplyAddActivity;
import module.my.activity.TutorApplyIntrolActivity;
import module.my.bean.Applystatusbean;
import module.search.activity.ComprehensiveSearchActivity;

public class TutorListMainFragment extends HwsFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private final String TAG = "TutorListMainFragment";
	private RelativeLayout top_title;
	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;
	private RadioGroup rgSwitchCard;
	private RadioButton rb01;
	private RadioButton rb02;
	private Fragment currentFragment = null;
	private List<Fragment> fragmentList;
	private View llyBottom;
	private Button btnApply;
	/**
	 * Request code that handleNetWorkData and handleErrorResponse use to recognise the
	 * apply-status reply.
	 */
	private final int REQUEST_CODE_GET_APPLY_STEP = 8;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tutor_list_main_fragment, container,
				false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		rgSwitchCard = (RadioGroup) view.findViewById(R.id.rgSwitchCard);
		rb01 = (RadioButton) rgSwitchCard.findViewById(R.id.rb01);
		rb02 = (RadioButton) rgSwitchCard.findViewById(R.id.rb02);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title.setBackgroundColor(getResources().getColor(R.color.white));
		top_title_name.setText("");
		top_title_btn2.setBackgroundResource(R.drawable.ic_actionbar_blue_search);
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_back.setVisibility(View.VISIBLE);
		rgSwitchCard.setOnCheckedChangeListener(this);
		rb01.setText("导师");
		rb02.setText("导师团");
		// Checking the first tab here selects the tutor list as the tab that starts out active.
		rb01.setChecked(true);
	}

	@Override
	public void initView(View view) {
		llyBottom = view.findViewById(R.id.llyBottom);
		btnApply = (Button) view.findViewById(R.id.btnApply);
		btnApply.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Index 0 is the tutor list and index 1 is the team list; onCheckedChanged depends on this
		// order.
		fragmentList = new ArrayList<Fragment>();
		TutorListFragment tutorListFragment = new TutorListFragment();
		TutorTeamFragment teamFragment = new TutorTeamFragment();
		fragmentList.add(tutorListFragment);
		fragmentList.add(teamFragment);
		switchContent(fragmentList.get(0));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The guard skips the update while the bottom bar or host activity is not yet set. The
		// check runs on every resume, so the bar follows a login or role change made in another
		// screen.
		if (llyBottom != null && mActivity != null) {
			if (Utils.isLogined(mActivity) && Utils.isTeacher(mActivity)) {
				llyBottom.setVisibility(View.GONE);
			} else {
				llyBottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hiding the old child instead of replacing it keeps both children and their views alive, so a
	 * return to a tab keeps its loaded state. Nothing happens when f is already current or the
	 * host activity is null.
	 */
	public void switchContent(Fragment f) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction().setCustomAnimations(R.anim.fade_in,
						R.anim.fragment_fade_out);
		if (currentFragment == null && mActivity != null) {
			// The first call only adds and shows f. commitAllowingStateLoss lets the commit go
			// ahead even after the host has saved its state.
			transaction.add(R.id.content, f).show(f).commitAllowingStateLoss();
			currentFragment = f;
		} else if (currentFragment != null && currentFragment != f
				&& mActivity != null) {
			// A child is added only on its first switch. Later switches just show it again, so the
			// container never holds a duplicate.
			if (!f.isAdded()) {
				transaction.hide(currentFragment).add(R.id.content, f);
			} else {
				transaction.hide(currentFragment);
			}
			transaction.show(f).commitAllowingStateLoss();
			currentFragment = f;
		}
	}

	/**
	 * 获得申请导师的步骤
	 */
	public void getApplyStep() {
		// The dialog stays open until handleNetWorkData or handleErrorResponse dismisses it.
		showDialog(null, false);
		String url = Urls.getUrl(Urls.TEACHER_INFORMATION_STATUS);
		Map<String, String> paparms = new HashMap<String, String>();
		paparms.put("uid", Utils.getLocalUid(mActivity));
		addRequest(url, paparms, REQUEST_CODE_GET_APPLY_STEP);
	}

	/**
	 * A null parse result only shows a toast and opens nothing. Otherwise the status decides the
	 * screen. For example, status "0" opens the intro screen; status "2" with overdue "0" opens
	 * the add screen with price and overdue extras; status "2" with overdue "1" opens the apply
	 * screen.
	 */
	private void resolveResult(String jsonData) {
		Applystatusbean applyStep = JsonUtils.getObjectData(jsonData,
				Applystatusbean.class);
		Intent intent;
		if (applyStep == null) {
			toastMessage("数据异常");
		} else {
			// The status arrives as a string and is parsed here, so a value that is not numeric
			// throws NumberFormatException.
			int step = Integer.parseInt(applyStep.getStatus().getStatus());
			switch (step) {
			case 0:
				intent = new Intent(mActivity, TutorApplyIntrolActivity.class);
				break;
			default:
				if (applyStep.getTeacher_add().getOverdue().equals("0")) {
					intent = new Intent(mActivity, TutorApplyAddActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("price", applyStep.getTeacher_add()
							.getPrice());
					bundle.putString("overdue", applyStep.getTeacher_add()
							.getOverdue());
					intent.putExtras(bundle);
				} else {
					intent = new Intent(mActivity, TutorApplyActivity.class);
				}
				break;
			}
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb01:
			switchContent(fragmentList.get(0));
			break;
		case R.id.rb02:
			switchContent(fragmentList.get(1));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			Intent intent = new Intent(mActivity,
					ComprehensiveSearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("search_tab", "teacher");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnApply:
			getApplyStep();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.d(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_APPLY_STEP:
			toastMessage("请求失败，请重试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class reports that it handled the response, only the dialogs are closed
		// and true is returned, so resolveResult is skipped.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissDialog();
			dismissProgress();
			return true;
		}
		switch (requestCode) {
		case REQUEST_CODE_GET_APPLY_STEP:
			dismissDialog();
			dismissProgress();
			resolveResult(jsonData);
			break;
		default:
			break;
		}
		return false;
	}
}
