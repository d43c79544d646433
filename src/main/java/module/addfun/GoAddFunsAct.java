/*
 * Shows the same tabbed layout as AddFunsActivity, but with three pages that its own adapter
 * builds on demand. It also relabels two bottom-bar entries as "add fans now" and "clear fans"
 * with matching selector icons. initView runs once from onCreate after setContentView. It attaches
 * the adapter to the pager before linking the tab strip to it. The adapter's title array sets both
 * the page count and the tab labels.
 */
package module.addfun;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragmentActivity;

import common.views.PagerSlidingTabStrip;

import module.addfun.fragment.AddFunsFragment;
import module.addfun.fragment.TaskFragment;
import module.addfun.fragment.UseHelpFragment;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GoAddFunsAct extends HwsFragmentActivity {
	ViewPager viewPager;
	PagerSlidingTabStrip tabs;
	TextView tv_title,tv_bottom_1,tv_bottom_2;
	ImageView iv_bottom_1,iv_bottom_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addfuns);
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager()));
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tab);
		tv_title = (TextView) findViewById(R.id.top_title_name);
		iv_bottom_1 = (ImageView) findViewById(R.id.iv_take_attention);
		iv_bottom_2 = (ImageView) findViewById(R.id.iv_chat);
		tv_bottom_1 = (TextView) findViewById(R.id.follow);
		tv_bottom_2 = (TextView) findViewById(R.id.tv2);
		tv_bottom_1.setText("立即加粉");
		tv_bottom_2.setText("清除粉丝");
		iv_bottom_1.setBackgroundResource(R.drawable.add_funs_selector);
		iv_bottom_2.setBackgroundResource(R.drawable.detele_funs_selector);


		tabs.setViewPager(viewPager);
		

	}

	class myPagerAdapter extends FragmentPagerAdapter {
		AddFunsFragment fragment1;
		UseHelpFragment fragment2;
		TaskFragment fragment3;

		/**
		 * Three titles make getCount return 3, so the pager only asks getItem for positions 0 to 2
		 * and the null default there is never returned.
		 */
		String[] title = { "加粉神器", "使用说明", "任务中心" };

		public myPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Builds a new fragment on each call and keeps the newest one in the matching field.
		 * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for that
		 * position, so a fragment restored by the manager is not stored in these fields.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
			
				fragment1 = new AddFunsFragment();
				fragment = fragment1;
				break;

			case 1:
				fragment2 = new UseHelpFragment();
				fragment = fragment2;
				break;

			case 2:
				fragment3 = new TaskFragment();
				fragment = fragment3;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {

			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}
	}

	

}
