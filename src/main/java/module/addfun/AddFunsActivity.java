/*
 * Hosts a tabbed pager screen with a title bar. onCreate sets the layout and then runs initView
 * once. initView finds the pager, tab strip and title-bar views, fills a one-fragment list, binds
 * that list to the pager through the inner adapter, and then hands the pager to the tab strip. The
 * adapter reads both the fragment list and the titles array by position, so the list decides how
 * many pages appear. The back button finishes the screen, and the second title button opens the
 * help screen or starts login, depending on login state.
 */
package module.addfun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;
import com.belvinor.ws.basehws.HwsHelper;

import common.utils.Utils;
import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import module.addfun.fragment.AddFunsFragment;

public class AddFunsActivity extends HwsFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private TextView tv_title;
	private Button top_title_back, top_title_btn2;
	private List<Fragment> mFragments;
	/**
	 * Tab titles indexed by page position; getPageTitle reads them, and index 0 also fills the top
	 * title text.
	 */
	private final String[] titles = { "加粉神器", "使用说明", "任务中心" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfuns);
		initView();
	}
	
	
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tab);
		tv_title = (TextView) findViewById(R.id.top_title_name);
		top_title_back = (Button) findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) findViewById(R.id.top_title_btn2);
		top_title_btn2.setText("使用说明");
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setOnClickListener(this);
		// Only one fragment is added, so getCount returns 1 and the pager and tab strip show just
		// the first title.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new AddFunsFragment());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPager);

		top_title_back.setOnClickListener(this);

		tv_title.setText(titles[0]);

		// The cast assumes the button's parent is a RelativeLayout; when no params exist yet,
		// zero-sized ones are created and then set to wrap content in both directions.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();

		if (params == null) {
			params = new RelativeLayout.LayoutParams(0, 0);
		}

		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

		top_title_btn2.setLayoutParams(params);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			finish();
			break;

		case R.id.top_title_btn2:
			// 使用说明
			if (Utils.isLogined(mActivity)) {
				Intent intent = new Intent(this, UseHelpActivity.class);
				startActivity(intent);
			} else {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
			}

			break;
		}

	}

	/**
	 * Serves pages straight from mFragments, so the fragment list, not titles, sets the page
	 * count; getPageTitle indexes titles by the same position, which stays in range while the list
	 * holds no more than three fragments.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {
		public myPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
