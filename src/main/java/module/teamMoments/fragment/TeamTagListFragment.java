/*
 * Shows one team's materials filtered by a tag taken from the launching intent's extras, as a
 * paged pull-to-refresh list whose header holds the total count and a sort selector. Every server
 * call goes through the inherited addRequest with a request code, and the replies are handled in
 * handleNetWorkData or handleErrorResponse, which switch on that code. The first load may draw a
 * cached reply before the network reply arrives. The page index, the chosen sort, and the
 * positions of the last tapped row and the last forwarded row sit in fields shared by the click
 * handlers and those reply handlers. Row buttons delete, pin, retag, forward or open a member's
 * list, and forwarding chains a server call, an image download and a share step.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teamMoments.activity.TeamCopyMomentActivity;
import module.teamMoments.activity.TeamEditTagActivity;
import module.teamMoments.activity.TeamPersonalMomentsListActivity;
import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.adapter.SortListAdapter;
import module.teamMoments.adapter.TeamMomentListAdapter;
import module.teamMoments.entity.SortEntity;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamMomentsListEntity;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

/** 根据标签查看素材列表 */
public class TeamTagListFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener {

    /**
     * Used as the log tag, and prefixed to tagId in createView to form the request tag for this
     * fragment's network calls.
     */
    private final String TAG = "TeamMomentsListFragment";

    /**
     * Request codes label each addRequest call so the two reply handlers can tell replies apart.
     * GET_LIST is a full first load with the loading view and optional cache, REFRESH_LIST a
     * pull-down reload of page 1, and ADD_LIST a pull-up for the next page.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;
    private final int REQUEST_CODE_DEL_MOMENT = 18;
    private final int REQUEST_CODE_COPY = 19;
    private final int REQUEST_CODE_TO_TOP = 20;

    /**
     * Activity request codes: the EDIT_TAG result carries the edited tags, and a PUBLISH_MOMENT
     * result with RESULT_OK reloads page 1; onActivityResult handles both.
     */
    private final int REQUEST_CODE_EDIT_TAG = 276;
    public static final int REQUEST_CODE_PUBLISH_MOMENT = 275;

    private PullToRefreshListView mListView;
    /**
     * Header row placed above the list items. It holds tvTotalCount and tvSort, so it is inflated
     * in createView before initView looks them up.
     */
    private View headDividerView;

    private TextView tvTotalCount;
    private TextView tvSort;
    private Button btnPublishMoment;

    private RelativeLayout top_title;
    private Button top_title_back;
    private TextView top_title_name;
    private Button top_title_btn2;

    /**
     * State panels switched by the show*View methods. llyLoginView appears only when the user is
     * not logged in, and each getData call hides it again.
     */
    private View normalView;
    private View loadingView;
    private View loadErrorView;
    private View llyLoginView;
    private Button btnLogin;

    /**
     * Sort popup, built on first open and reused afterwards.
     */
    private PopupWindow timeFilterPop;

    private TeamMomentListAdapter mAdapter;
    /**
     * Rows passed to mAdapter; each change here is followed by notifyDataSetChanged.
     */
    private List<TeamMomentEntity> mList;
    private List<TeamTagEntity> taglist;
    /**
     * Sort options shown by the popup's adapter. getList refills this same list object in place
     * and never assigns a new one.
     */
    private List<SortEntity> sortlist;
    /**
     * Created in initData. The delayed helpers check it for null, so they do nothing if called
     * before initData.
     */
    private Handler mHandler;

    /**
     * Delay before setRefreshing after a delete. It matches the 200 ms used by dismissDialogDelay.
     */
    private final long refreshDelayMills = 200;
    /**
     * tagName, tagId and teamId come from the intent extras and default to empty strings. sortId
     * stays null until a sort is picked, and getData sends sort_id and tag_id only when they are
     * non-empty.
     */
    private String tagName, tagId, teamId, sortId;
    private String keyword = "";

    /**
     * 1-based page sent as p. It is bumped before a load-more request and stepped back when that
     * request fails or its reply is rejected or unparseable.
     */
    private int currentPageIndex = 1;
    /**
     * Adapter position of the last row control tapped, -1 until then. It is read when the tag
     * editor returns and when the pin reply arrives.
     */
    private int currentClickedMoment = -1;
    /**
     * Position of the row being forwarded; startDownloadImage does nothing while it is negative.
     */
    private int currentCopyMoment = -1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Extras are read here so tagName and teamId are ready for initTitleBar and for the
        // adapter built in initData. Missing keys give empty strings.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            tagName = bundle.getString("tag_name", "");
            tagId = bundle.getString("tag_id", "");
            teamId = bundle.getString("team_id", "");
        }
        // 设置网络数据请求的Tag
        requestTag = TAG + tagId;

        // Inflated without a parent because initView adds it as a ListView header.
        headDividerView = inflater.inflate(R.layout.team_tag_list_head, null);

        return inflater.inflate(R.layout.team_moments_list_fragment, container, false);
    }

    /**
     * Reuses this fragment for another tag. It replaces the extras, retitles, and reloads page 1
     * from the network with the loading view and no cache. sortId is kept, so the earlier sort
     * still applies.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            tagName = bundle.getString("tag_name", "");
            tagId = bundle.getString("tag_id", "");
            teamId = bundle.getString("team_id", "");
            top_title_name.setText(tagName);
            reloadData();
        }
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_name.setText(tagName);
    }

    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        btnPublishMoment = (Button) view.findViewById(R.id.btnPublishMoment);

        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        llyLoginView = view.findViewById(R.id.llyLoginView);

        btnLogin = (Button) view.findViewById(R.id.btnLogin);

        tvTotalCount = (TextView) headDividerView.findViewById(R.id.tvTotalCount);
        tvSort = (TextView) headDividerView.findViewById(R.id.tvSort);

        btnPublishMoment.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        mListView.getRefreshableView().addHeaderView(headDividerView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        tvSort.setOnClickListener(this);

        // Publishing is hidden on the tag view, although onClick still handles this button.
        btnPublishMoment.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mHandler = new Handler();

        sortlist = new ArrayList<>();
        taglist = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new TeamMomentListAdapter(mActivity, mList, teamId);
        mAdapter.setOnItemViewClickListener(this);
        mListView.setAdapter(mAdapter);

        // Without login only the login panel shows and no request is made; btnLogin then opens the
        // login screen.
        if (!Utils.isLogined(mActivity)) {
            showNotLoginView();
        } else {
            showLoadingView();
            currentPageIndex = 1;
            // This first load may draw a cached reply at once, and the network reply replaces it
            // when it arrives.
            getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, true);
        }
    }

    /**
     * Builds the material-list request from teamId, the page and the optional sort and tag
     * filters, hides the login panel, and queues a POST under requestCode. With needLoadCacheFirst
     * set, a non-empty cached reply for the same url and params is first fed straight into
     * handleNetWorkData. hasCache records whether that happened, and handleErrorResponse checks it
     * before showing the error view.
     */
    private void getData(String keyword, int pageIndex, int requestCode, boolean needLoadCacheFirst) {
        LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:" + pageIndex
                + ", requestCode:" + requestCode);
        llyLoginView.setVisibility(View.GONE);
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_LIST);

        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("p", String.valueOf(pageIndex));
        // carry_sort参数表示需不需要携带筛选条件（排序，标签）的数据
        params.put("carry_sort", "1");

        if (!Utils.isEmpty(sortId)) {
            params.put("sort_id", sortId);
        }
        if (!Utils.isEmpty(tagId)) {
            params.put("tag_id", tagId);//根据标签ID查询
        }

        if (needLoadCacheFirst) {
            String cache = getCache(url, params);
            if (cache != null && !cache.equals("")) {
                hasCache = true;
                handleNetWorkData(cache, requestCode);
            } else {
                hasCache = false;
            }
        }
        // Queued even when a cached reply was shown, so fresh data follows it.
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    // 刷新，包含toTop的操作
    private void refreshData() {
        // Mode goes back to BOTH so pull-up works again, until refreshList sees fewer than 10
        // rows.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    private void addData() {
        // The page is raised before the request; failures and null parses undo this by
        // decrementing.
        currentPageIndex++;
        getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    /**
     * Used by the retry panels and onNewIntent. It shows the loading view and clears hasCache, so
     * a failure brings up the error view instead of keeping old rows.
     */
    private void reloadData() {
        showLoadingView();
        hasCache = false;
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
    }

    /** needClear:true,刷新；false，加载更多 */
    private void refreshList(List<TeamMomentEntity> list, boolean needClear) {
        // A null list means the response could not be parsed. On a first load or a refresh this
        // shows the error view. On load-more the existing items stay, the page steps back and a
        // toast appears.
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            // Example: a refresh that returns 7 rows clears the list and shows those 7. A
            // load-more appends the page's rows, and an empty page only shows a toast.
            if (needClear) {
                mList.clear();
            } else {
                if (list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            mList.addAll(list);

            // An empty list after merging shows the no-data panel, which lives inside
            // loadErrorView.
            if (mList.size() == 0) {
                showNoDataView();
            } else {
                showNormalView();
            }

            // Fewer than 10 rows in total turns off pull-up, so a first page of 7 rows cannot ask
            // for page 2. Ten or more rows keep both directions.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
            if (mList.size() > 0) {
                showNormalView();
            }
        }
    }

    /**
     * Parses a list reply and returns null when parsing fails, which refreshList treats as an
     * error. It also refreshes sortlist and taglist when the reply carries non-empty ones, and
     * writes the count into the header.
     */
    private List<TeamMomentEntity> getList(String jsonData) {
        List<TeamMomentEntity> list = null;
        TeamMomentsListEntity listEntity = JsonUtils.getObjectData(
                jsonData, TeamMomentsListEntity.class);
        if (listEntity == null) {
            list = null;
        } else {
            if (listEntity.getSortlist() != null && listEntity.getSortlist().size() > 0) {
                sortlist.clear();
                sortlist.addAll(listEntity.getSortlist());
            }
            if (listEntity.getTaglist() != null && listEntity.getTaglist().size() > 0) {
                taglist.clear();
                // taglist gets an extra first entry whose empty tag_id means no tag filter; 3 tags
                // from the server give 4 entries.
                TeamTagEntity tag = new TeamTagEntity();
                tag.setTag_name("全部");//展示全部时，恢复初始状态
                tag.setTag_id("");//根据标签ID时传空
                taglist.add(tag);
                taglist.addAll(listEntity.getTaglist());
            }
            // The count comes from the reply, not from mList.size(), so it shows the server's
            // total across all pages.
            tvTotalCount.setText("共" + listEntity.getCount() + "个素材");
            list = listEntity.getLists();
        }
        return list;
    }

    /**
     * Posts mListView.setRefreshing() on mHandler after delayMills. It is called after a
     * successful delete so the list enters its refreshing state.
     */
    private void setRefreshing(long delayMills) {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.setRefreshing();
                }
            }, delayMills);
        }
    }

    /**
     * Closes both the progress and the dialog 200 ms later; the delete reply uses it.
     */
    private void dismissDialogDelay() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProgress();
                    dismissDialog();
                }
            }, 200);
        }
    }

    /**
     * The mid is captured for the OK button; the cancel button does nothing.
     */
    private void showConfirmDelTeamMomentDialog(final String mid) {
        showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delTeamMoment(mid);
                    }
                }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Sends the delete; its reply comes back under REQUEST_CODE_DEL_MOMENT.
     */
    private void delTeamMoment(String mid) {
        showDialog("正在删除...", false);
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_DEL);

        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
    }

    /**
     * First step of forwarding. It records the row in currentCopyMoment, then asks the server to
     * mark the moment as copied. On success, handleNetWorkData reads app prefixes from the reply
     * and calls startDownloadImage with this saved position. Without login the position is still
     * recorded, but only the login screen opens.
     */
    private void coypTeamMoment(int position) {
        currentCopyMoment = position;
        if (!Utils.isLogined(mActivity)) {
            HwsHelper.getInstance(mActivity).StartLoginIntent();
        } else {
            showDialog("正在转发...", false);
            String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);

            Map<String, String> params = new HashMap<>();
            params.put("mid", mList.get(position).getMoment().getMom_id());
            params.put("type", "copyed");
            addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
        }
    }

    /**
     * Puts the moment text on the clipboard, then downloads its images and shows a counter in
     * myDialog, for example 2/5 after the second of five. With no images it goes straight to
     * downloadSuccess with a null path list. Any download failure closes the dialogs and shows a
     * retry toast.
     */
    private void startDownloadImage(final int position, final List<String> prefixs) {
        if (position >= 0) {
            TeamMoment moment = mList.get(position).getMoment();
            final List<String> imgs = moment.getImgs();

            TeamDownloadImageTask.OnDownloadListener listener = new TeamDownloadImageTask.OnDownloadListener() {

                @Override
                public void onSuccess(String localSavePath, int position, int hasDownloadCount) {
                    LogUtil.d(TAG, "position:" + position + ", localSavePath:" + localSavePath);
                    if (myDialog != null) {
                        myDialog.setMsg("转发图片中\n" + hasDownloadCount + "/" + imgs.size());
                    }
                }

                @Override
                public void onFailure(String localSavePath, String reason, int position, int hasDownloadCount) {
                    LogUtil.d(TAG, "reason:" + reason + ", position:" + position);
                    dismissProgress();
                    dismissDialog();
                    toastMessage("下载图片失败，请重试");
                }

                @Override
                public void onAllSuccess(List<String> localSavePaths) {
                    if (myDialog != null) {
                        myDialog.setMsg("转发图片中\n" + localSavePaths.size() + "/" + imgs.size());
                    }
                    downloadSuccess(localSavePaths, position, prefixs);
                }
            };

            // The clipboard is set before downloading because downloadSuccess reads the text back
            // from it.
            Utils.copyDataToClipboard(mActivity, moment.getContent());
            if (imgs == null || imgs.size() < 1) {
                downloadSuccess(null, position, prefixs);
            } else {
                TeamDownloadImageTask task = new TeamDownloadImageTask(mActivity, imgs);
                task.setOnDownloadListener(listener);
                task.execute();
            }
        }
    }

    /**
     * Shares the downloaded images and the clipboard text through OneKeyForwardingHelper to the
     * given app packages. A null or empty prefix list falls back to the single package name shown,
     * and then both dialogs close.
     */
    private void downloadSuccess(List<String> localImgPath, int position, List<String> prefixs) {
        if (prefixs == null || prefixs.size() == 0) {
            prefixs = new ArrayList<>();
            prefixs.add("com.tencent.mm");
        }
        LogUtil.d(TAG, "prefixs:" + prefixs.toString());
        OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity,
                localImgPath, Utils.getClipboardData(mActivity), prefixs);
        dismissProgress();
        dismissDialog();
    }

    private void gotoCopyMomentActivity(int position) {
        Intent intent = new Intent(mActivity, TeamCopyMomentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moment", mList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Builds the sort popup over sortlist on first use and shows it below tvSort with an 8 dp gap.
     * The popup is focusable and outside-touchable, so a tap outside it or on extraView closes it.
     */
    @SuppressWarnings("deprecation")
    private void showTimeFilterPop() {
        if (sortlist != null) {
            if (timeFilterPop == null) {
                timeFilterPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_time_filter_pop, null);

                View extraView = view.findViewById(R.id.extraView);
                ListView lvSort = (ListView) view.findViewById(R.id.lvSort);

                final SortListAdapter adapter = new SortListAdapter(mActivity, sortlist);
                lvSort.setAdapter(adapter);
                lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        timeFilterPop.dismiss();

                        // The currently marked sort is found first, so tapping it again does
                        // nothing. Only a different choice reloads page 1 with its sort_id,
                        // relabels tvSort and moves the selected mark.
                        SortEntity selectedSort = null;
                        SortEntity currentClickSort = sortlist.get(position);

                        for (int i = 0; i < sortlist.size(); i++) {
                            SortEntity entity = sortlist.get(i);
                            if (entity.isSelected()) {
                                selectedSort = entity;
                            }
                        }

                        if (!currentClickSort.equals(selectedSort)) {
                            showDialog("正在加载...", false);

                            // sortId stays set for later refreshes, load-more requests and
                            // onNewIntent.
                            sortId = currentClickSort.getSort_id();
                            currentPageIndex = 1;
                            getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);

                            tvSort.setText(currentClickSort.getSort_name());

                            for (int i = 0; i < sortlist.size(); i++) {
                                sortlist.get(i).setSelected(false);
                            }
                            currentClickSort.setSelected(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                extraView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timeFilterPop.dismiss();

                    }
                });

                ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
                timeFilterPop.setBackgroundDrawable(dw);
                timeFilterPop.setFocusable(true);
                timeFilterPop.setOutsideTouchable(true);
                timeFilterPop.setContentView(view);
            }

            int yOff = DisplayUtil.dip2px(mActivity, 8);
            timeFilterPop.showAsDropDown(tvSort, 0, yOff);

        }
    }

    /**
     * code = 6时，不能编辑他人朋友圈
     *
     * @param msg
     */
    private void showCannotEditTeamMomentDialog(String msg) {
        // One-button dialog that shows the server message; the button only closes it.
        showAlertDialog("操作无效", msg, "我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)        {}
        });
    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        normalView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);

        // Tapping lly_no_data reaches onClick, which calls reloadData.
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
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // Which panel shows depends on connectivity at this moment: offline shows the network
        // panel, otherwise the data-error panel. Both retry through onClick.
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
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showNotLoginView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        normalView.setVisibility(View.GONE);
        llyLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * 置顶或取消置顶
     */
    private void toTopOrUntoTop(int position) {

        TeamMoment moment = mList.get(position).getMoment();
        String msg = "正在置顶...";
        // The dialog text follows the current is_top, where "1" means this request will unpin. The
        // reply handler reads the same value again to decide which way the state flipped.
        if ("1".equals(moment.getIs_top())) {
            msg = "正在取消置顶";
        }
        showDialog(msg, false);

        String mid = moment.getMom_id();
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_TOP);
        Map<String, String> params = new HashMap<>();
        params.put("mid", mid);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TO_TOP);
    }

    /**
     * 跳转到标签编辑页
     */
    private void goToEditTag(int position) {
        // The moment's tags and id go to the editor. The edited list comes back in
        // onActivityResult under "tags" and is applied to the row at currentClickedMoment, which
        // onItemViewClick set before this call.
        List<TeamTagEntity> tags = mList.get(position).getMoment().getTags();
        String mId = mList.get(position).getMoment().getMom_id();
        Intent intent = new Intent(mActivity, TeamEditTagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("teamId", teamId);
        bundle.putString("mId", mId);
        bundle.putSerializable("tags", (Serializable) tags);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back://返回
                mActivity.finish();
                break;
            case R.id.tvSort://打开筛选蒙层
                showTimeFilterPop();
                break;
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies://重新加载
                reloadData();
                break;
            case R.id.lly_no_network://网络配置
                // Retries only once connectivity is back; otherwise a toast asks the user to
                // connect.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.btnPublishMoment://发布素材
                if (!Utils.isLogined(mActivity)) {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                } else {
                    Intent intent = new Intent(mActivity, TeamPublishMomentActivity.class);
                    // Started through the activity, not this fragment, with the public request
                    // code.
                    mActivity.startActivityForResult(intent,
                            REQUEST_CODE_PUBLISH_MOMENT);
                }
                break;
            case R.id.btnLogin:
                HwsHelper.getInstance(mActivity).StartLoginIntent();
                break;
            default:
                break;
        }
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
        // The row position counts the header added in initView, so the adapter index is position
        // minus headerCount; here it is only logged.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
    }

    @Override
    public void onItemViewClick(View v, int position) {
        // Saved before dispatch so the tag-editor result and the pin reply can find the row again.
        currentClickedMoment = position;
        switch (v.getId()) {
            case R.id.ivAvatar://点击头像进入该用户的朋友圈列表
            case R.id.tvName:
                TeamMomentEntity teamMomentEntity = mList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("userId", teamMomentEntity.getUser().getUid());
                bundle.putString("userName", teamMomentEntity.getUser().getNick_name());
                bundle.putString("teamId", teamId);
                Intent intent = new Intent(mActivity, TeamPersonalMomentsListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tvDelete:
                String mid = mList.get(position).getMoment().getMom_id();
                showConfirmDelTeamMomentDialog(mid);
                break;
            case R.id.lly_no_data://为空时，点击刷新
                reloadData();
                break;
            case R.id.tvCopy://转发
                coypTeamMoment(position);
                break;
            case R.id.llyCopy:// 一键转发
                coypTeamMoment(position);
                break;
            case R.id.tvEditTag:// 编辑标签
                goToEditTag(position);
                break;
            case R.id.tvToTop:// 置顶
                toTopOrUntoTop(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After a successful publish, page 1 is fetched again without the loading view.
            case REQUEST_CODE_PUBLISH_MOMENT:
                if (resultCode == Activity.RESULT_OK) {
                    currentPageIndex = 1;
                    getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
                }
                break;
            case REQUEST_CODE_EDIT_TAG:// 编辑标签
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    @SuppressWarnings("unchecked")
                    List<TeamTagEntity> list = (List<TeamTagEntity>) data.getExtras().getSerializable("tags");
                    // The index is checked again because the list may have changed while the
                    // editor was open. An empty returned list leaves the old tags.
                    if (list != null && list.size() > 0 && currentClickedMoment >= 0 && currentClickedMoment < mList.size()) {
                        mList.get(currentClickedMoment).getMoment().setTags(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Both dialogs close first, whatever the request code.
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // A first load that already showed cached rows keeps them instead of switching to
                // the error view.
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes the increment from addData so the next pull-up asks for the same page.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_DEL_MOMENT:
                toastMessage("删除失败，请稍后再试");
                break;
            case REQUEST_CODE_COPY:
                toastMessage("转发失败，请重试");
                break;
            case REQUEST_CODE_TO_TOP:
                toastMessage("请求失败，请重试");
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(
            String jsonData, int requestCode) {
        // Pull gestures end before anything else, so the spinner stops even when the base class
        // takes the reply.
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }
        // When the base class reports the response as handled, a load-more page is stepped back,
        // the dialogs close and none of the cases below run.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            dismissDialog();
            dismissProgress();
            return true;
        }
        switch (requestCode) {
            // A first load or a sort change closes the loading view and dialogs, then replaces the
            // rows.
            case REQUEST_CODE_GET_LIST:
                showNormalView();
                dismissProgress();
                dismissDialog();
                refreshList(getList(jsonData), true);
                break;
            case REQUEST_CODE_REFRESH_LIST:
                refreshList(getList(jsonData), true);
                break;
            case REQUEST_CODE_ADD_LIST:
                refreshList(getList(jsonData), false);
                break;
            case REQUEST_CODE_DEL_MOMENT:
                dismissDialogDelay();
                // resultCode and msg are not declared here. A code of 0 means success and leads to
                // a delayed list refresh, 6 opens the cannot-edit dialog, and any other code shows
                // msg in a toast.
                if (resultCode == 0) {
                    setRefreshing(refreshDelayMills);
                } else if (resultCode == 6) {
                    // code = 6时，不能编辑他人朋友圈
                    showCannotEditTeamMomentDialog(msg);
                } else {
                    toastMessage(msg);
                }
                break;
            case REQUEST_CODE_COPY:// 转发
                if (0 == resultCode) {
                    // The copy reply lists app prefixes. Missing data gives an empty list, which
                    // downloadSuccess replaces with its default.
                    WXPrefixListEntity prefixs = JsonUtils.getObjectData(
                            jsonData, WXPrefixListEntity.class);
                    List<String> prefixList = new ArrayList<>();
                    if (prefixs != null && prefixs.getWeChatPrefixs() != null) {
                        for (int i = 0; i < prefixs.getWeChatPrefixs().size(); i++) {
                            prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
                        }
                    }
                    // currentCopyMoment is the row saved when the copy was requested.
                    startDownloadImage(currentCopyMoment, prefixList);
                } else {
                    dismissProgress();
                    dismissDialog();
                    toastMessage(msg);
                }
                break;
            case REQUEST_CODE_TO_TOP:
                dismissDialog();
                dismissProgress();
                if (0 == resultCode) {
                    toastMessage(msg);
                    // currentClickedMoment still points at the row whose pin control was tapped.
                    TeamMomentEntity teamMomentEntity = mList.get(currentClickedMoment);
                    TeamMoment moment = teamMomentEntity.getMoment();
                    // 这个状态是提交请求时的状态，所以要反过来判断
                    if ("1".equals(moment.getIs_top())) {
                        // After an unpin, page 1 is fetched so the item returns to its server
                        // order. After a pin, the item moves to the top locally with no request.
                        // Example: pinning row 5 makes it row 0, and rows 0 to 4 each shift down
                        // one.
                        moment.setIs_top("0");
                        refreshData();
                    } else {
                        moment.setIs_top("1");
                        mList.remove(teamMomentEntity);
                        mList.add(0, teamMomentEntity);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (resultCode == 6) {
                    // code = 6时，不能编辑他人朋友圈
                    showCannotEditTeamMomentDialog(msg);
                } else {
                    toastMessage(msg);
                }
                break;
            default:
                break;
        }
        // Returning false means the reply was handled here, past the base-class check above.
        return false;
    }
}
