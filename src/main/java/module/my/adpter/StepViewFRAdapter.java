package module.my.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import module.my.fragment.TutorApplyStepFirstFR;
import module.my.fragment.TutorApplyStepFourFR;
import module.my.fragment.TutorApplyStepSecondFR;
import module.my.fragment.TutorApplyStepThirdFR;

/**
 * 导师认证申请的四个步骤页。The pages are made once, so getItem always returns the same instance
 * and the caller can hand data to a page that is not shown yet.
 */
public class StepViewFRAdapter extends FragmentPagerAdapter {

	private final Fragment[] mFragments;

	public StepViewFRAdapter(FragmentManager fm) {
		super(fm);
		mFragments = new Fragment[]{new TutorApplyStepFirstFR(), new TutorApplyStepSecondFR(),
				new TutorApplyStepThirdFR(), new TutorApplyStepFourFR()};
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
