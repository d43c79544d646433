/*
 * Runs the leaderboard screen. It loads the filter options, then shows one pager page per category
 * under a tab strip, with a horizontal strip of time periods. initData sends the m=cate request,
 * and the reply comes back through handleNetWorkData. On success that reply is parsed into
 * RankClassification, RankPageAdapter is built, and the first period is marked selected. DataVaule
 * holds the selected period's value and is read when pages are created, so pages built later start
 * with it, while a period click pushes the new value to the front page and asks it to refresh. The
 * show* methods swap the loading, normal and error panels, and the error panel's buttons retry the
 * request.
 */
package module.rank.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.home.SetMarginDecoration;
import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.rank.adpter.RankingMonthAdpter;
import module.rank.bean.RankClassification;
import module.spread.fragment.LabelPopWindow;

/**
 * Also receives item picks from LabelPopWindow, which move the pager to the chosen category.
 */
public class RankFR extends HwsFragment implements View.OnClickListener, LabelPopWindow.IOnItemSelectListener {
    private final String TAG = "RankFR";
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    //获取排行榜数据
    private final int REQUEST_CLASSIFYLIST_CODE = 257;
    private View loadingView;
    private View loadErrorView;
    private View normalView;
    public RankClassification rankClassification;
    /**
     * Value of the selected period; stays empty until the first successful load selects period 0.
     */
    public String DataVaule = "";
    private RecyclerView rank_month_recyclerView;
    RankingMonthAdpter rankingMonthAdpter;
    /**
     * rankingMonthAdpter holds this same list instance, so the list is refilled in place and never
     * replaced.
     */
    List<RankClassification.DataTypesEntity> mMonthList = new ArrayList<>();
    /**
     * Null until the first successful reply.
     */
    RankPageAdapter mRankPageAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_rank, null);
    }

    @Override
    public void initView(View view) {
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.rank_tab);
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(0);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        normalView = view.findViewById(R.id.normalView);

        rank_month_recyclerView = (RecyclerView) view.findViewById(R.id.rank_month_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rank_month_recyclerView.setLayoutManager(linearLayoutManager);
        rank_month_recyclerView.setItemAnimator(new DefaultItemAnimator());
        rank_month_recyclerView.setHasFixedSize(true);
        rank_month_recyclerView.addItemDecoration(
                new SetMarginDecoration(mActivity,
                        DisplayUtil.dip2px(mActivity, 0)));
        rankingMonthAdpter=new RankingMonthAdpter(mActivity,mMonthList);
        rank_month_recyclerView.setAdapter(rankingMonthAdpter);
        rankingMonthAdpter.setmOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //选择的时间。
                if(mMonthList != null && mMonthList.size() > 0){
                    // Exactly one entry ends up selected. With the sample periods 总榜, 月榜, 周榜 and
                    // 日榜, clicking position 2 clears entries 0, 1 and 3, marks 周榜 and sets
                    // DataVaule to "3".
                    for(int i=0;i < mMonthList.size();i++){
                        if(i == position){
                            mMonthList.get(position).setIsselect(true);
                            DataVaule = mMonthList.get(position).getValue();
                        }else{
                            mMonthList.get(i).setIsselect(false);
                        }
                    }
                    LogUtil.d(TAG,DataVaule);
                    rankingMonthAdpter.notifyDataSetChanged();
                    // mMonthList is filled only after mRankPageAdapter is created, so a non-empty
                    // list means the adapter exists; the front page itself may still be null.
                    if (mRankPageAdapter.getCurrentFragment() != null) {
                        // Only the front page is updated here; other pages pick up the new period
                        // only when getItem creates them again.
                        mRankPageAdapter.getCurrentFragment().setDate_type(DataVaule);
                        mRankPageAdapter.getCurrentFragment().refreshFRData();
                    }
                }
            }
        });
    }

    @Override
    public void initTitleBar(View view) {
        //标题
        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("风云榜单");
        Button top_title_back = (Button) view.findViewById(R.id.top_title_back);

        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getclassifydata(REQUEST_CLASSIFYLIST_CODE);

    }

    /**
     * 获取标签的数据接口。
     *
     * @param requestcode
     */
    private void getclassifydata(int requestcode) {
        // Showing the loading panel first also hides the error panel when a retry starts from one
        // of its buttons.
        showLoadingView();
        String url = Urls.getUrl(Urls.RANK_URL);

        Map<String, String> paprams = new HashMap<String, String>();
        paprams.put("m", "cate");
        // Replies are handled in handleNetWorkData or handleErrorResponse under this request code.
        addRequest(url, paprams, requestcode);

    }

    @Override public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        // The reply is handled only when the base class did not consume it; the method returns
        // false in every case.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_CLASSIFYLIST_CODE: {
                    //获取排行榜
                    showNormalView();
                    LogUtil.d(TAG, jsonData);
                    // resultCode is inherited. Only 0 leads to parsing; any other value replaces
                    // the normal panel just shown with the error panel.
                    if (resultCode == 0) {
                        reslovtionFR(jsonData);
                    } else {
                        showErrorView();
                    }
                    break;
                }
            }
        }

        return false;
    }

    private void reslovtionFR(String jsonData) {
        rankClassification = JsonUtils.getObjectData(jsonData, RankClassification.class);
        // Built only here, from the parsed categories, so each successful load replaces the pages
        // of the previous one.
        mRankPageAdapter = new RankPageAdapter(getChildFragmentManager(), rankClassification.getRanking_cate());
        pager.setAdapter(mRankPageAdapter);
        tabs.setViewPager(pager);
        mRankPageAdapter.notifyDataSetChanged();

        // Refilled in place because the period adapter keeps this list object.
        mMonthList.clear();
        mMonthList.addAll(rankClassification.getData_types());
        if(mMonthList != null && mMonthList.size() > 0){
            for(int i=0;i < mMonthList.size();i++){
                // Each load resets the selection to the first period, so after a non-empty reload
                // DataVaule equals the first entry's value.
                if(i == 0){
                    mMonthList.get(i).setIsselect(true);
                    DataVaule = mMonthList.get(i).getValue();
                }else{
                    mMonthList.get(i).setIsselect(false);
                }
            }
            rankingMonthAdpter.notifyDataSetChanged();
        }

    }

    /**
     * Any failure of the filter request shows the error panel, whose variant depends on
     * connectivity.
     */
    @Override public void handleErrorResponse(String errorMsg, int requestCode) {

        switch (requestCode) {
            case REQUEST_CLASSIFYLIST_CODE:
                showErrorView();
                break;
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:    //标题里的返回按钮
                mActivity.finish();
                break;
            // All three error-panel buttons retry the same request; the no-network button checks
            // connectivity first.
            case R.id.lly_no_data:
                //重新获取
                getclassifydata(REQUEST_CLASSIFYLIST_CODE);
                break;
            case R.id.lly_data_anomalies:
                getclassifydata(REQUEST_CLASSIFYLIST_CODE);
                break;
            case R.id.lly_no_network:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    getclassifydata(REQUEST_CLASSIFYLIST_CODE);
                } else {
                    //没有网络
                    ToastUtil.showShortToast(mActivity, "请先链接网络");
                }
                break;

        }
    }

    /**
     * The category index maps straight to the pager index, since pages follow ranking_cate order.
     */
    @Override public void onRcyItemClick(int pos) {
        pager.setCurrentItem(pos);
    }



    @Override public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        // Registers this fragment so that a click on the no-data button reaches onClick and
        // retries.
        lly_no_data.setOnClickListener(this);
    }

    @Override public void showErrorView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // Picks the panel variant from current connectivity: the no-network panel when offline,
        // the data-anomaly panel otherwise.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        // Both listeners are set whichever variant is visible.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override public void showLoadingView() {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * One page per category; getItem passes the category value and the current DataVaule, so a
     * newly created page starts with the selected period.
     */
    private class RankPageAdapter extends FragmentStatePagerAdapter {
        private List<RankClassification.RankingCateEntity> mList;
        /**
         * The page the pager last reported as primary; a period click refreshes only this page.
         */
        RankListPaperFragment currentFragment;


        public RankListPaperFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this with the page in front, so each swipe updates currentFragment.
            currentFragment=(RankListPaperFragment)object;
            LogUtil.d(TAG, "setPrimaryItem");
            super.setPrimaryItem(container, position, object);
        }

        @Override public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        public RankPageAdapter(FragmentManager fm, List<RankClassification.RankingCateEntity> list) {
            super(fm);
            mList = list;
        }

        @Override public CharSequence getPageTitle(int position) {

            // Tab strip text, for example 人气榜 for the first sample category.
            return mList.get(position).getTxt();
        }

        @Override public int getCount() {

            return mList == null ? 0 : mList.size();
        }

        @Override public Fragment getItem(int position) {

            return RankListPaperFragment.newInstance(mList.get(position).getValue(), DataVaule);
        }
    }

}
