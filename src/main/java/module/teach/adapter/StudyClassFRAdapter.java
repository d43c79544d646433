/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists, where index i in
 * each list describes the same page.
 */
package module.teach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 教学管理的页面适配器，标题与页面按下标一一对应
 */
public class StudyClassFRAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentLists;
	private List<String> mTitleList;

	public StudyClassFRAdapter(FragmentManager fm, List<Fragment> fragmentLists, List<String> titleList) {
		super(fm);
		this.mFragmentLists = fragmentLists;
		this.mTitleList = titleList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentLists.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentLists == null ? 0 : mFragmentLists.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title list needs an entry for every fragment index, or this lookup throws when a
		// title is requested for that page.
		return mTitleList.get(position);
	}
}
