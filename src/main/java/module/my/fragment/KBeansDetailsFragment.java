/*
 * Shows the signed-in user's entries as a paged list that can be filtered. Each load is a POST of
 * the user id, a 1-based page number and an optional type. Pull-down reloads page 1, pull-up asks
 * for the next page, and a popup of types lets the user pick a filter. The types come from the
 * first parsed reply. The request code passed to getData is what handleNetWorkData and
 * handleErrorResponse switch on to choose between replacing the list, appending to it, or rolling
 * the page back. currentPageIndex, type, mList and mTypes are shared by every path.
 */
package module.my.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.my.adpter.KBeanTagAdapter;
import module.my.adpter.KBeansDetailAdapter;
import module.my.entiy.KBeansEntity;
import module.my.entiy.KBeansListEntity;
import module.my.entiy.KBeansTypeEntity;

public class KBeansDetailsFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "KBeansDetailsFragment";
    private View top_title, loadingView, loadErrorView;
    private PullToRefreshListView mListView;
    private TextView top_title_name;
    private Button top_title_back, top_title_btn2;
    private KBeansDetailAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; it is changed in place and then the adapter is notified, so
     * it must not be swapped for another instance.
     */
    private List<KBeansEntity> mList;
    /**
     * Filter types, taken once from the first parsed reply and kept after that; their selected
     * flags hold the popup's single selection.
     */
    private List<KBeansTypeEntity> mTypes;
    private KBeansListEntity kBeansListEntity;
    /**
     * Chosen filter id, null until a type is picked in the popup; every later load and refresh
     * reuses it.
     */
    private String type;
    /**
     * Page last requested. addData raises it before the request, and it is lowered again when that
     * request fails, so a retry asks for the same page.
     */
    private int currentPageIndex = 1;

    /**
     * REQUEST_CODE_GET_LIST marks a full load (first load, retry or filter change) whose reply
     * replaces the list and swaps the loading/error panels.
     */
    private final int REQUEST_CODE_GET_LIST = 9;

    /**
     * A pull-down refresh; its reply replaces the list, but a failure only shows a toast and keeps
     * the current rows.
     */
    private final int REQUEST_CODE_REFRESH_LIST = 16;

    /**
     * A pull-up load-more; its reply is appended to the list, and a failure rolls currentPageIndex
     * back.
     */
    private final int REQUEST_CODE_ADD_LIST = 17;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kbeans_details_fragment, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_name.setText("知识豆明细");
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        // The second title button becomes the filter trigger; onClick routes its taps to
        // showFilterPop.
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText("筛选");
        top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.wsListView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        // As an OnRefreshListener2 this fragment gets both pull directions: onPullDownToRefresh
        // and onPullUpToRefresh.
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The list and adapter exist before the first request, so refreshList always has mList to
        // change.
        mList = new ArrayList<>();
        mAdapter = new KBeansDetailAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        showLoadingView();
        currentPageIndex = 1;
        getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Every load goes through here with its request code, so the code decides later how the reply
     * is treated.
     */
    private void getData(String type, int pageIndex, int requestCode) {
        LogUtil.d(TAG, "getData, type=" + type + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        String url = Urls.getUrl(Urls.MYCREDIT_DETAIL_URL);
        Map<String, String> params = new HashMap<>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));
        // The type parameter is added only when Utils.isEmpty rejects it, so loads before a filter
        // is picked are unfiltered.
        if (!Utils.isEmpty(type)) {
            params.put("type", type);
        }
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    private void showFilterPop() {
        // Before a reply has supplied types, tapping the filter button does nothing.
        if (mTypes != null) {
            final PopupWindow pop = new PopupWindow(mActivity);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.kbean_filter_pop, null);
            TagContainer tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
            View extraView = view.findViewById(R.id.extraView);

            final KBeanTagAdapter adapter = new KBeanTagAdapter(mActivity, tagContainer, mTypes);
            adapter.setOnItemViewClickListener(new OnItemViewClickListener() {

                @Override
                public void onItemViewClick(View v, int position) {
                    // Clearing every flag before setting the tapped one keeps exactly one type
                    // selected.
                    for (int i = 0; i < mTypes.size(); i++) {
                        mTypes.get(i).setSelected(false);
                    }
                    mTypes.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    pop.dismiss();

                    // The list view stays visible and a dialog shows progress instead; the
                    // GET_LIST reply closes it in handleNetWorkData, or an error does in
                    // handleErrorResponse.
                    showDialog("正在加载...", false);
                    currentPageIndex = 1;
                    // Storing the id in the field keeps later pull-down and pull-up loads on the
                    // same filter.
                    type = mTypes.get(position).getId();
                    getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);

                }
            });
            adapter.notifyDataSetChanged();

            extraView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });

            // A background drawable together with focusable and outside-touchable lets a touch
            // outside the popup dismiss it, just as a tap on extraView does.
            pop.setWidth(DisplayUtil.getScreenWidth(mActivity));
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
            pop.setBackgroundDrawable(dw);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setContentView(view);
            // Centres the drop against the title bar. For example, with a 48px title and a 32px
            // button centred in it, yOff = (48 - 32) / 2 = 8, so the popup starts at the title
            // bar's bottom edge rather than at the button's.
            int yOff = (top_title.getHeight() - top_title_btn2.getHeight()) / 2;
            pop.showAsDropDown(top_title_btn2, 0, yOff);
        }
    }

    private void refreshData() {
        // Turns load-more back on in case a short list left only PULL_FROM_START; refreshList
        // narrows the mode again once the reply arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(type, currentPageIndex, REQUEST_CODE_REFRESH_LIST);

    }

    private void addData() {
        // Raised before the request; handleErrorResponse and handleNetWorkData lower it again on
        // failure.
        currentPageIndex++;
        getData(type, currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * needClear is true for full loads and refreshes, which replace the rows, and false for
     * load-more, which appends. A null list means the reply could not be read: full loads show the
     * error panel, while appends only toast and keep the rows.
     */
    private void refreshList(List<KBeansEntity> list, boolean needClear) {

        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {

            if (needClear) {
                mList.clear();
            } else {
                // An empty page on append means the end has been reached, so the user is told
                // there is no more.
                if (list != null && list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }


            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
            // The no-data panel appears only when nothing is shown at all after the merge.
            if (mList.size() == 0) {
                showNoDataView();
            }
            // The count is the whole list, not the page just received. For example, 7 rows leaves
            // only pull-down, so load-more is disabled, while 10 or more allows both directions.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);
    }



    /**
     * Returns null when the JSON cannot be parsed, which refreshList treats as a load error. As a
     * side effect it captures mTypes from the first parsed reply and defaults the selection.
     */
    private List<KBeansEntity> getList(String jsonData) {

        KBeansListEntity kBeansListEntity = JsonUtils.getObjectData(jsonData, KBeansListEntity.class);

        if (kBeansListEntity == null) {
            return null;
        } else {
            if (mTypes == null) {
                mTypes = kBeansListEntity.getTypes();
            }
            if (mTypes != null) {
                // Preselect the "all" type (id "0") when nothing is selected yet
                boolean hasSelected = false;
                KBeansTypeEntity allEntity = null;
                for (int i = 0; i < mTypes.size(); i++) {
                    KBeansTypeEntity entity = mTypes.get(i);
                    if (entity.isSelected()) {
                        hasSelected = true;
                    }
                    if ("0".equals(entity.getId())) {
                        allEntity = entity;
                    }
                }
                if (!hasSelected && allEntity != null) {
                    allEntity.setSelected(true);
                }
            }
            // This may also be null even when parsing succeeds, and that too ends in refreshList's
            // error branch.
            return kBeansListEntity.getLists();
        }
    }

    @Override
    public void showNormalView() {

        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {

        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        // Only the no-data child is shown, and tapping it reloads through onClick.
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);

        lly_no_data.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {

        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
        // Connectivity at the moment of the failure picks which panel appears: no network, or a
        // data problem.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);

        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        mListView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                showFilterPop();
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                // Retrying from the no-network panel goes ahead only if the device is connected
                // now; otherwise a toast asks the user to connect.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

        LogUtil.e(TAG, " " + errorMsg);
        // Both the progress indicator and the filter dialog are closed, whichever one is open.
        dismissProgress();
        dismissDialog();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                showErrorView();
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                // onRefreshComplete ends the pull animation, which would otherwise keep spinning.
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment from addData so the next pull-up asks for the same page
                // again.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    @Override

    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        // The pull animation is stopped first so that it ends on every branch below, including
        // when the base class takes over.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // When the base class returns true, the list is left untouched and true is passed up; for
        // a load-more the page is also rolled back.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // The list view is made visible before refreshList, so an empty or failed
                    // reply can still switch to the no-data or error panel.
                    showNormalView();
                    dismissDialog();
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(jsonData), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    List<KBeansEntity> added = getList(jsonData);
                    if (added == null) {
                        // Undoes the increment from addData so the same page is asked for again.
                        currentPageIndex--;
                    }
                    refreshList(added, false);
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "Refresh data...");
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "Add data...");
        addData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are only logged together with the list's header count; they open nothing.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
    }

}
