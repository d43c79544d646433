/*
 * Shows a paged list of replies addressed to the local user, fetched by POST with the user id and
 * a page number "p". initData binds the adapter to mList and requests page 1, first passing any
 * cached response for that request to handleNetWorkData. Pull-down restarts at page 1 and pull-up
 * asks for the next page. Results and failures reach the two overridden handlers keyed by request
 * code, which decide whether items replace or extend the list and which overlay in additionalView
 * shows. currentPageIndex is shared state: it is raised before a load-more and lowered again when
 * that load fails.
 */
package module.driedFood.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.XPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.adapter.ReplyToMyAdapter;
import module.driedFood.entity.ReplyToMyEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class ReplyToMyFragment extends HwsFragment implements  PullToRefreshBase.OnRefreshListener2<ListView>, OnItemViewClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Used both as the log tag and, in createView, as requestTag.
     */
    private final String TAG = "ReplyToMyFragment";
    /** 请求列表数据 */
    private final int REQUEST_CODE_GET_LIST = 8;
    /** 请求刷新列表数据 */
    private final int REQUEST_CODE_REFRESH_LIST = 9;
    /** 请求添加更多数据 */
    private final int REQUEST_CODE_ADD_LIST = 16;

    private Button top_title_back,top_title_btn2;
    private TextView top_title_name;
    private RelativeLayout top_title;


    private XPullToRefreshListView mListView;
    private View additionalView;


    /**
     * The adapter holds this same instance, so refreshList changes it in place and then notifies
     * the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ReplyToMyEntity>  mList;
    private ReplyToMyAdapter mAdapter;

    /** 当前是第几页 */
    private int currentPageIndex = 1;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.repy_to_my_fragment, container, false);
    }

    @Override
    public void initView(View view) {



        mListView = (XPullToRefreshListView) view.findViewById(R.id.listView);
        additionalView = view.findViewById(R.id.additionalView);


        // Both pull directions call back into this fragment; refreshList decides, through setMode,
        // whether pull-up is allowed.
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void initTitleBar(View convertView) {
        top_title = (RelativeLayout)convertView.findViewById(R.id.top_title);
        top_title_back = (Button)convertView.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button)convertView.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView)convertView.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's layout space in the title bar.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_name.setText("评论我的");

    }

    @Override
    public void initData() {

        mList = new ArrayList<>();
        mAdapter = new ReplyToMyAdapter(mActivity, mList);
        mAdapter.setOnItemViewClickListener(this);
        mListView.setAdapter(mAdapter);

        // Only this first load passes loadCache as true, so a cached page 1 can fill the list
        // before the network answers; reloads, refreshes and load-mores skip the cache.
        showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);

    }
    /**
     * 获取数据
     */
    private void getData(int pageIndex, int requestCode, boolean loadCache) {
        LogUtil.d(TAG, "pageIndex:" + pageIndex + ", requestCode:" + requestCode);

        String url = Urls.getUrl(Urls.SQUARE_COMMENT_REPLYME);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("p", String.valueOf(pageIndex));

        // Reset on every request, so for REQUEST_CODE_GET_LIST handleErrorResponse shows the error
        // page only when no cached data was displayed for this load.
        hasCache = false;
        if (loadCache) {
            // 读取缓存数据
            String strData = getCache(url, params);
            if (strData != null && !strData.equals("")) {
                hasCache = true;
                // The cached text goes through the same path as a network response, with the same
                // request code; for a first load that replaces the list, and the later network
                // response replaces it again.
                handleNetWorkData(strData, requestCode);
            }
        }

        // The request is sent whether or not cached data was found.
        addRequest(url, params, Request.Method.POST, requestCode);
    }
    /**
     * 更新列表
     */
    private void refreshList(List<ReplyToMyEntity> list, boolean isRefresh) {
        // A null list means the response could not be parsed. A first load or refresh shows the
        // error page; a load-more keeps the current items, steps the page index back and shows a
        // toast.
        if (list == null) {
            if (isRefresh) {
                // 显示数据加载错误页面
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            // A refresh or first load clears before appending. A load-more that returns an empty
            // page leaves the items and currentPageIndex as they are, so after an empty page 3 the
            // next pull-up asks for page 4.
            if (isRefresh) {
                mList.clear();
            } else if (list.size() < 1) {
                toastMessage("没有更多了");
            }

            mList.addAll(list);
            if (mList.size() == 0) {
                showNoDataView();
            } else {
                showNormalView();
            }

            // 数量少于5条时，隐藏底部加载更多的View
            if (mList.size() < 5) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //底部不显示刷新，在header显示
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // 更新界面
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 解析数据
     */
    private List<ReplyToMyEntity> getList(String jsonData) {
        // The result goes straight to refreshList, where a null result is handled.
        return JsonUtils.getListData(jsonData, ReplyToMyEntity.class);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        showLoadingView();

        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Unlike reloadData, no loading overlay is shown, and a failure only toasts and keeps the
        // current items.
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    /**
     * 添加更多的数据
     */
    private void addData() {
        // The index is raised before the request. handleErrorResponse and a null parse result each
        // lower it again, e.g. 2 becomes 3 and then returns to 2 on failure.
        currentPageIndex = currentPageIndex + 1;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    // 界面状态

    @Override
    public void showLoadingView() {
        // The four overlay children are looked up on each call, and each show method sets all of
        // them, so exactly the intended one stays visible.
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.VISIBLE);
        llyNoDataView.setVisibility(View.GONE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        // Registering a listener makes the loading view clickable. onClick has no case for its id,
        // so a tap there does nothing.
        loadingView.setOnClickListener(this);
        loadingView.setBackgroundColor(getColorById(R.color.white));
    }

    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        // Hiding the container is enough here; the children keep their states until the next show
        // method resets them.
        additionalView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.VISIBLE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);

        // The container and its inner button are both registered, but only the ibtNoData id has a
        // case in onClick, so only the button reloads.
        llyNoDataView.setOnClickListener(this);

        View contentView = llyNoDataView.findViewById(R.id.ibtNoData);
        contentView.setOnClickListener(this);
    }

    @Override
    public void showErrorView() {
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);

        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);

        // Which page appears depends on connectivity at the moment of display, not on the reason
        // the request failed.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            llyNoNetwork.setVisibility(View.VISIBLE);
            llyNoNetwork.setOnClickListener(this);
            View contentView = llyNoNetwork.findViewById(R.id.ibtNoNetwork);
            contentView.setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);
            llyDataError.setOnClickListener(this);
            View contentView = llyDataError.findViewById(R.id.ibtDataError);
            contentView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.top_title_back:
                finish(0);
                break;
            case R.id.ibtNoData:
            case R.id.ibtDataError:
                reloadData();
                break;
            case R.id.ibtNoNetwork:
                // Retrying is done only when a connection exists; otherwise the no-network page
                // stays up and a toast asks the user to connect.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
        }
    }

    /**
     * Item点击事件
     */
    @Override
    public void onItemViewClick(View view, int position) {
        ReplyToMyEntity itemData = null;
        // Out-of-range positions leave itemData null, and every branch below checks for that
        // before use.
        if (-1 < position && position < mAdapter.getCount()) {
            itemData = mAdapter.getItem(position);
        }
        switch (view.getId()) {
            case R.id.ivAvatar:
            case R.id.tvNickName:
                if (itemData != null) {
                    // The flag is compared as the string "1"; any other value, including null,
                    // opens WsDetailActivity.
                    if ("1".equals(itemData.getReplier().getIs_teacher())){
                        Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                        intent.putExtra("UID", itemData.getReplier().getUid());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mActivity, WsDetailActivity.class);
                        intent.putExtra("UID", itemData.getReplier().getUid());
                        startActivity(intent);
                    }

                }
                break;
            case R.id.tvArticleTitle:
                if (itemData != null) {
                    String aid = itemData.getArticle().getArticle_id();
                    Intent intent = new Intent(mActivity, DriedFoodDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(aid));
                    // The replier's nick name is passed along as the "source" extra.
                    bundle.putString("source", itemData.getReplier().getNick_name());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logs the click; list positions include header views, so the header count is logged
        // with them.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
    }

    /**
     * 数据刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "Refresh data...");
        refreshData();
    }

    /**
     * 添加更多数据
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d(TAG, "Add data...");
        addData();
    }

    @Override
    public void handleErrorResponse(String reason, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + reason);
        dismissDialog();
        dismissProgress();

        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // When a cached page is already on screen, a failed network load leaves it there
                // without an error page.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                // On failure the pull indicator must be ended here; on success handleNetWorkData
                // ends it.
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String response, int requestCode) {
        boolean isHandle = false;

        // Only refresh and load-more are started by a pull, so only they have an indicator to end,
        // and it is ended before parsing.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // When the base handler returns true, the list is left untouched and only the dialogs are
        // dismissed.
        if (super.handleNetWorkData(response, requestCode)) {
            isHandle = true;
            dismissDialog();
            dismissProgress();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    dismissDialog();
                    dismissProgress();
                    // Both the first load and a refresh pass isRefresh as true and replace the
                    // list; only load-more appends.
                    refreshList(getList(response), true);
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    refreshList(getList(response), true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    refreshList(getList(response), false);
                    break;
            }
        }

        // True only when the base handler took the response.
        return isHandle;
    }

}
