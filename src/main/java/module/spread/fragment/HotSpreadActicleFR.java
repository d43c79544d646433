/*
 * Shows hot-article categories as swipeable tabs, each page being an article list for one
 * category, plus a drop-down grid for jumping to any category. initData sends the category
 * request, and handleNetWorkData passes a successful reply to reslovtionFR. reslovtionFR stores
 * the parsed bean, builds the pager adapter and tab strip from its category list, and creates the
 * LabelPopWindow. The add button opens that popup with the current page highlighted. Picking a
 * grid item comes back through onRcyItemClick, which switches the pager and closes the popup.
 */
package module.spread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.views.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.search.activity.SearchActivity;
import module.spread.bean.HotClassificationBean;

public class HotSpreadActicleFR extends HwsFragment implements  ViewPager.OnPageChangeListener ,View.OnClickListener,LabelPopWindow.IOnItemSelectListener{
    private final String TAG="HotSpreadActicleFR";
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /** 通用加载布局 */
    private View     loadingView, loadErrorView, normalView;
    HotAcPageAdapter  mHotAcPageAdapter;
    /**
     * Replaced by every successful category response; the popup's data and the adapter's getItem
     * both read its category list and common settings.
     */
    public HotClassificationBean hotClassificationBean;

    private Button btn_add;
    /**
     * Stays null until the first successful category response, so the add button does nothing
     * before data has loaded.
     */
    private LabelPopWindow labelPopWindow;

    /**
     * Request code that routes the category reply in handleNetWorkData.
     */
    private final int  REQUEST_CLASSIFYLIST_CODE =257;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_hotspreadacticle,null);
    }

    @Override
    public void initView(View view) {
        tabs = (PagerSlidingTabStrip)view. findViewById(R.id.hotacticle_tab);
        btn_add= (Button) view.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        pager= (ViewPager) view.findViewById(R.id.viewpager);
        pager.setOffscreenPageLimit(1);//左右各缓存一页
         loadingView = view.findViewById(R.id.loadingView);
         loadErrorView = view.findViewById(R.id.loadErrorView);
         normalView      = view.findViewById(R.id.normalView);
    }

    @Override
    public void initTitleBar(View view) {
        TextView title= (TextView) view.findViewById(R.id.top_title_name);
        title.setText("热文推广");
        Button top_title_back= (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(HotSpreadActicleFR.this);

        Button  top_title_btn2= (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setBackgroundResource(R.drawable.ic_actionbar_blue_search);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setOnClickListener(this);

    }


    /**
     * Returning early when the popup is null also guarantees hotClassificationBean is set below,
     * because both are assigned together in reslovtionFR.
     */
    private void showLabelPopWindow() {
        if (labelPopWindow == null) {
            return;
        }
        btn_add.setBackgroundResource(R.drawable.ic_rwtg_up);
        labelPopWindow.setWidth(HwsConstants.SCREEN_WIDTH);
        // Passing the pager's current index lets the grid highlight the tab now on screen.
        labelPopWindow.refreshData(hotClassificationBean.getCategory(),pager.getCurrentItem());
        labelPopWindow.showAsDropDown(tabs);
    }

    @Override
    public void initData() {
            gethotclassifydata(REQUEST_CLASSIFYLIST_CODE);
    }

    /**
     * The category list request sends an empty parameter map; the reply comes back through
     * handleNetWorkData with the given request code.
     */
    private void gethotclassifydata(int requestcode) {
        String url = Urls.getUrl( Urls. ARTIFACT_HOT_PREG_URL);
        Map<String, String> paprams = new HashMap<String, String>();
        addRequest(url, paprams,requestcode);
    }

    /**
     * Runs only when the base class has not consumed the reply; a nonzero inherited resultCode
     * shows the error view instead of building tabs.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData,requestCode)){
            switch (requestCode){
                case REQUEST_CLASSIFYLIST_CODE:
                    LogUtil.d(TAG,jsonData);
                    if (resultCode ==0) {
                        reslovtionFR(jsonData);
                    }else{
                        showErrorView();
                    }
                    break;
            }
        }

        // Always returns false, whatever the request code or result.
        return false;
    }

    /**
     * Order matters: the pager needs its adapter before tabs.setViewPager, so that the strip can
     * read the page count and titles.
     */
    private void reslovtionFR(String jsonData) {
        hotClassificationBean =JsonUtils.getObjectData(jsonData,HotClassificationBean.class);
        mHotAcPageAdapter=new HotAcPageAdapter(getChildFragmentManager(),hotClassificationBean.getCategory());
        pager.setAdapter(mHotAcPageAdapter);
        tabs.setViewPager((pager));
        mHotAcPageAdapter.notifyDataSetChanged();
        // The popup is built only once, so a later response reuses the grid built from the first
        // category list; only its listeners are set again.
        if (labelPopWindow==null){
            labelPopWindow = new LabelPopWindow(mActivity, hotClassificationBean.getCategory());
        }
        labelPopWindow.setItemListener(this);
        // Restores the down-arrow icon that showLabelPopWindow swapped to the up-arrow, however
        // the popup is closed.
        labelPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                btn_add.setBackgroundResource(R.drawable.ic_rwtg_down);
            }
        });
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            // Opens search with a fixed type of 773, an empty keyword and type switching turned
            // off.
            case R.id.top_title_btn2:{
                Intent intent = new Intent(mActivity, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("search_type", 773);
                bundle.putString("key_word", "");
                bundle.putBoolean("can_switch", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
                break;
            case R.id.btn_add:
                showLabelPopWindow();

                break;
        }
    }


    /**
     * Grid positions line up with pager pages because the grid and the adapter are built from the
     * same category list.
     */
    @Override
    public void onRcyItemClick(int pos) {
       pager.setCurrentItem(pos);
        labelPopWindow.dismiss();
    }

    /**
     * A state pager adapter: pages out of view are destroyed, and getItem builds them again when
     * they come back.
     */
    private class HotAcPageAdapter extends FragmentStatePagerAdapter {
        private List<HotClassificationBean.CategoryEntity> mList;
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View)object);
        }

        public HotAcPageAdapter(FragmentManager fm,List<HotClassificationBean.CategoryEntity> list){
            super(fm);
            this.mList=list;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getTitle();
        }

        @Override
        public int getCount() {
            // A null category list yields zero pages, so getPageTitle is not called on it.
            return mList==null ? 0:mList.size();
        }



        @Override
        public Fragment getItem(int position) {
            // Each page gets the shared root URL, regex and sort order from the bean's common
            // block, plus its own category entry.
            return Fr_HotSpreadPaperClass.newInstance(hotClassificationBean.getCommon().getRoot_url(),hotClassificationBean.getCommon().getRegex(),mList.get(position),hotClassificationBean.getCommon().getSortby());
        }
    }

}
