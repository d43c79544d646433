/*
 * Hosts the teacher's management area as a swipeable tab strip over three child fragments: course
 * management, class management and students. The titles and fragments are added in matching order
 * in initData, and the adapter pairs them by index. The tab to open first comes from the host
 * activity's "postion" extra, read in createView before the pager exists and applied at the end of
 * initData. The back button finishes the host activity, and the page-change callbacks are
 * registered but do nothing.
 */
package module.teach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import module.teach.adapter.StudyClassFRAdapter;

/**
 * 个人中心的教学管理模块
 */
public class Fr_MangeStudyClass extends HwsFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private List<String> mTitleList = new ArrayList<String>();
	private List<Fragment> mFragmentLists = new ArrayList<Fragment>();
	private StudyClassFRAdapter mStudyClassFRAdapter;

	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private Button btn_back;
	private TextView mTextView;

	/**
	 * Index of the tab to show first; it stays 0 when the intent carries no extras, and a missing
	 * "postion" key also yields 0.
	 */
	private int titlePositon = 0; // 点击的标题位置

	@Override
	public View createView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			titlePositon = mActivity.getIntent().getExtras().getInt("postion");
		}
		return inflater.inflate(R.layout.fr_classmanager, null);
	}

	@Override
	public void initView(View view) {

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.ps_tab);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

	}

	@Override
	public void initTitleBar(View view) {

		btn_back = (Button) view.findViewById(R.id.top_title_back);
		mTextView = (TextView) view.findViewById(R.id.top_title_name);
		mTextView.setText("教学管理");

		btn_back.setOnClickListener(this);

	}

	@Override
	public void initData() {

		mTitleList.add("课程管理");
		mTitleList.add("班级管理");
		mTitleList.add("我的学生");

		// Order must match mTitleList above, since the adapter pairs title and fragment by
		// position.
		mFragmentLists.add(new Fr_CourselistClass());
		mFragmentLists.add(new Fr_ManageClassList());
		mFragmentLists.add(new Fr_MyStudentsFragment());

		// Uses the child fragment manager because the pages are fragments nested inside this
		// fragment.
		mStudyClassFRAdapter = new StudyClassFRAdapter(
				getChildFragmentManager(), mFragmentLists, mTitleList);
		viewPager.setAdapter(mStudyClassFRAdapter);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(this);

		// Runs after the adapter and tab strip are attached, so the selected tab and the pager
		// move together.
		viewPager.setCurrentItem(titlePositon); // 设置初始化位置

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
