/*
 * Shows a two-tab pager for the user's courses, with one child MyLessonFragment per tab. The
 * arrays titles and courseTypes are read by the same position: the adapter takes its page count
 * from titles but builds each page from courseTypes, so both must keep the same length. initData
 * needs the pager and tab strip found by initView. Tab changes update cuttentPosition, and
 * initData selects that page again. The back button in the title bar finishes the host activity.
 */
package module.classManage.fragment;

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

/**
 * 我的课程
 */
public class MyLessonMainFragment extends HwsFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private final String TAG = "MyLessonMainFragment";

    /**
     * Each tab label here matches the course type at the same index in courseTypes, so tab 0 shows
     * "all" and tab 1 shows "downed".
     */
    private int[] titles = {R.string.lesson_my_lesson, R.string.lesson_has_recording};
    private String[] courseTypes = {"all", "downed"};

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MyPageAdapter mAdapter;

    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;

    /**
     * Set by onPageSelected and applied by initData; it starts at 0, so the first tab opens by
     * default.
     */
    private int cuttentPosition = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_lesson_main_fragment, null);
    }

    @Override
    public void initTitleBar(View contentView) {
        top_title_back = (Button) contentView.findViewById(R.id.top_title_back);
        top_title_name = (TextView) contentView.findViewById(R.id.top_title_name);
        top_title_btn2 = (Button) contentView.findViewById(R.id.top_title_btn2);
        contentView.findViewById(R.id.divider).setVisibility(View.GONE);
        top_title_back.setOnClickListener(this);

        top_title_btn2.setVisibility(View.INVISIBLE);

        top_title_name.setText("我的课程");
    }

    @Override
    public void initView(View contentView) {
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tabStrip);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
    }

    @Override
    public void initData() {
        // The child fragment manager keeps the tab pages nested under this fragment rather than
        // the activity.
        mAdapter = new MyPageAdapter(getChildFragmentManager(), titles);
        // The listener is given to the tab strip, not the pager, and the pager is wired only while
        // a host activity is attached.
        if (mActivity != null) {
            viewPager.setAdapter(mAdapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(this);
        }
        viewPager.setCurrentItem(cuttentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // 記錄滑動的位置
        cuttentPosition = position;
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
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
    }

    private class MyPageAdapter extends FragmentPagerAdapter {

        private int[] mTitles;

        public MyPageAdapter(FragmentManager fm, int[] titles) {
            super(fm);
            mTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Turns the string resource id into the tab label through the host activity.
            return mActivity.getString(mTitles[position]);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh page is built per position, so position 1 gets a MyLessonFragment for
            // "downed".
            return MyLessonFragment.newInstance(courseTypes[position]);
        }

    }
}
