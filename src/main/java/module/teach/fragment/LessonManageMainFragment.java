/*
 * Hosts a four-tab lesson pager: a tab strip is bound to a ViewPager whose pages are course-list
 * fragments, each filtered by one type key. Tab i pairs the title resource titles[i] with the key
 * courseTypes[i], and the adapter reads both arrays by position. initView must run before
 * initData, because initData uses viewPager and tabStrip. onPageSelected records the selected tab
 * in cuttentPosition, and initData restores it with setCurrentItem.
 */
package module.teach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.LogUtil;
import common.views.PagerSlidingTabStrip;

public class LessonManageMainFragment extends HwsFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private final String TAG = "CollectionFragment";
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private int[] titles = new int[] { 
			R.string.lesson_all, 
			R.string.lesson_not_finish,
			R.string.lesson_finished,
			R.string.lesson_has_recording};
	/**
	 * Parallel to titles: entry i is the key passed to the list fragment on tab i, so the two
	 * arrays must keep the same order and length. getCount uses only the title array's length.
	 */
	private String[] courseTypes = new String[]{
			"all",
			"nostart",
			"ended",
			"haslb",
	};
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;
	private MyPageAdapter mAdapter;
	private int cuttentPosition = 0;


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Sets the inherited requestTag to TAG so that requests made from this fragment carry that
		// tag.
		requestTag = TAG;
		return inflater.inflate(R.layout.my_lesson_main_fragment, null);
	}
	
	@Override
	public void initTitleBar(View parentView) {
		
		top_title_back = (Button) parentView.findViewById(R.id.top_title_back);
		top_title_name = (TextView) parentView.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) parentView.findViewById(R.id.top_title_btn2);
		View divider = parentView.findViewById(R.id.divider);
		divider.setVisibility(View.GONE);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("课程管理");
	}

	@Override
	public void initView(View parentView) {
		
		tabStrip = (PagerSlidingTabStrip) parentView.findViewById(R.id.tabStrip);
		viewPager = (ViewPager) parentView.findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {

		// The child fragment manager nests the page fragments under this fragment. The adapter and
		// tab strip are wired only when mActivity is set, but setCurrentItem runs either way.
		mAdapter = new MyPageAdapter(getChildFragmentManager(),titles);
		if (mActivity != null) {
			viewPager.setAdapter(mAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(this);
		} 
		viewPager.setCurrentItem(cuttentPosition);
	}
	
	private class MyPageAdapter extends FragmentPagerAdapter {

		private int[] mTitles;

		public MyPageAdapter(FragmentManager fm,int[] mTitles) {
			super(fm);
			this.mTitles = mTitles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mActivity.getString(mTitles[position]);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Builds a new list fragment for a position, for example position 1 gets the "nostart"
			// list. FragmentPagerAdapter calls this only when it holds no fragment for that
			// position yet.
			return Fr_CourselistClass.newInstance(courseTypes[position]);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		cuttentPosition = position;
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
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
}
