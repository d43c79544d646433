/*
 * Builds a two-tab collection screen where each tab is a ViewPager page created by a
 * FragmentPagerAdapter. Each page is an Fr_CollectionClass for the matching entry of courseTypes,
 * with its tab title taken from the string resources in titles. initTitleBar wires the back button
 * and hides the second title button and the divider. initData relies on viewPager and tabStrip
 * having been looked up by initView, then binds the adapter to the pager and the pager to the tab
 * strip. The last selected page is kept in cuttentPosition by onPageSelected and reapplied with
 * setCurrentItem at the end of initData.
 */
package module.collection.fragment;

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

public class CollectionFragment extends HwsFragment  implements 
View.OnClickListener, ViewPager.OnPageChangeListener{

	private final String TAG = "CollectionFragment";
	private Button top_title_back, top_title_btn2;
	private TextView top_title_name; 
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	
	/**
	 * titles and courseTypes are parallel arrays: index 0 pairs the first title with "article" and
	 * index 1 the second with "course". getCount uses the length of titles, so a title without a
	 * matching type would make getItem index past courseTypes.
	 */
	private int[] titles = new int[]{R.string.actice,  R.string.lesson};
	private String[] courseTypes = new String[] { "article" ,"course"};
	private MyPageAdapter mAdapter;
	/**
	 * Starts at 0 so the first tab shows first; it only changes through onPageSelected.
	 */
	private int cuttentPosition = 0;
	


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		View view = inflater.inflate(R.layout.my_collection_main_fragment, null);
		return view;
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		View mDivider = view.findViewById(R.id.divider);
		mDivider.setVisibility(View.GONE);
		top_title_back.setOnClickListener(CollectionFragment.this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("我的收藏");
	}

	@Override
	public void initView(View view) {
		tabStrip = (PagerSlidingTabStrip)view. findViewById(R.id.tabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		// The child fragment manager is used because the page fragments live inside this fragment
		// rather than directly in the activity.
		mAdapter = new MyPageAdapter(getChildFragmentManager(), titles);
		// Binding happens only while mActivity is set; if it is null, setCurrentItem below still
		// runs, on a pager with no adapter.
		if (mActivity != null) {
			viewPager.setAdapter(mAdapter);
			tabStrip.setViewPager(viewPager);
			tabStrip.setOnPageChangeListener(CollectionFragment.this);
		}
		viewPager.setCurrentItem(cuttentPosition);
	}
	
	private class MyPageAdapter extends FragmentPagerAdapter {
		private int[] mTitles;

		public MyPageAdapter(FragmentManager fm,int[] titles) {
			super(fm);
			mTitles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are resolved through mActivity, so the fragment must be attached; position 1,
			// for example, gives the second string resource in mTitles.
			return mActivity.getString(mTitles[position]);
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for pages it has not yet created. Each call
			// builds a new page whose type comes from courseTypes at the same position, so
			// position 1 gives a "course" list.
			return Fr_CollectionClass.newInstance(courseTypes[position]);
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
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_title_back:
			// Back closes the whole host activity, not just this fragment.
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Errors are only logged; no view state changes here.
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		
	}
}
