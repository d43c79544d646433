/*
 * Hosts a three-tab pager of learning-management pages (lessons, classes, teachers) under a title
 * bar whose back button finishes the host activity. createView reads the starting tab from the
 * activity's intent, initView stores the three title string resources, and initData builds the
 * three child fragments and a pager adapter over them, then links the tab strip and selects the
 * starting tab. initView must run before initData, because the adapter is built from the titles
 * array and takes its page count from it.
 */
package module.classManage.fragment;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

/**
 * "学习管理"模块集合
 */
public class LearnManageFragment extends HwsFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;
	
	/**
	 * 标题显示
	 */
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * 分别对应我的课程、我的班级、我的老师
	 */
	private int[] titles;
	/**
	 * Fragment的集合
	 */
	private List<Fragment> fragments;
	private MyPageAdapter mAdapter;
	/**
	 * Index of the tab to show first; stays 0 unless the intent's "position" extra sets it.
	 */
	private int position = 0;
	
	private final String TAG = "LearnManageFragment";

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both the intent and its extras are checked, since a launch without extras would
		// otherwise fail on getInt.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			position = mActivity.getIntent().getExtras().getInt("position", 0);
		}
		LogUtil.d(TAG, "createView, position:" + position);
		return inflater.inflate(R.layout.class_manage_fragment, null);
	}

	@Override
	public void initTitleBar(View titleBar) {
		top_title_back = (Button) titleBar.findViewById(R.id.top_title_back);
		top_title_name = (TextView) titleBar.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) titleBar.findViewById(R.id.top_title_btn2);

		titleBar.findViewById(R.id.divider).setVisibility(View.GONE);

		top_title_back.setOnClickListener(this);

		top_title_btn2.setVisibility(View.INVISIBLE);

		top_title_name.setText("学习管理");
	}

	@Override
	public void initView(View view) {
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		// The order here must match the order fragments are added in initData, because the adapter
		// pairs title i with fragment i.
		titles = new int[] {R.string.my_lesson,R.string.my_class,R.string.my_teacher};
	}

	@Override
	public void initData() {
		fragments = new ArrayList<Fragment>();
		Fragment mLesson = new MyLessonFragment();
		Fragment mClass = new MyClassFragment();
		Fragment mTeacher = new MyTeacherFragment();
		fragments.add(mLesson);
		fragments.add(mClass);
		fragments.add(mTeacher);
		
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than the activity.
		mAdapter = new MyPageAdapter(getChildFragmentManager(), titles);
		if (mActivity != null) {
			viewPager.setAdapter(mAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(this);
		}
		// Selects the starting tab after the adapter is set; for example a "position" extra of 1
		// opens the class tab.
		viewPager.setCurrentItem(position);
		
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
	
	/**
	 * Fragment适配器
	 */
	private class MyPageAdapter extends FragmentPagerAdapter {
		/**
		 * Title string resource ids, one per page, shared with the enclosing fragment's list of
		 * pages.
		 */
		private int[] mTitles;

		public MyPageAdapter(FragmentManager fm,int titles[]) {
			super(fm);
			mTitles = titles;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return mActivity.getString(mTitles[position]);
		}
		
		@Override
		public int getCount() {
			// The page count comes from the titles, so titles and fragments must have equal length
			// or getItem will index past the end of the list.
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in initData rather than creating a new fragment.
			return fragments.get(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	@Override
	public void handleErrorResponse(String msg, int requestCode) {
		LogUtil.e(TAG, " " + msg);
	}
}
