/*
 * Shows one user's moments within a team as a paged pull-to-refresh list with tag and sort
 * filters, and lets the user delete, forward, retag and pin items. createView reads the team id,
 * user id and user name from the host activity's intent. initData builds the adapter over the
 * shared mList and starts page 1 through getData, which may first push a cached reply through
 * handleNetWorkData before queuing the network request. Replies are dispatched by request code in
 * handleNetWorkData and handleErrorResponse, and the list cases end in refreshList, which updates
 * mList and switches between the normal, loading, no-data and error views. Filter choices change
 * tag_id, sort_id and the carry flags that later getData calls send, while a scroll listener swaps
 * a pinned copy of the filter bar in once the header copy scrolls away.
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
import android.widget.AbsListView;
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

import module.moments.component.TagContainer;
import module.teamMoments.activity.TeamEditTagActivity;
import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.adapter.SortListAdapter;
import module.teamMoments.adapter.TeamMomentListAdapter;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.SortEntity;
import module.teamMoments.entity.TeamEntity;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamMomentsListEntity;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

public class TeamPersonalMomentsListFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,
        View.OnClickListener, OnItemViewClickListener
{
    private final String TAG = "TeamMomentsListFragment";

    /**
     * Network request codes 9 and 16 to 20 are matched in handleNetWorkData and
     * handleErrorResponse, so each must stay distinct from the others and from the activity result
     * codes below.
     */
    private static final int REQUEST_CODE_GET_LIST            = 9;

    private static final int REQUEST_CODE_REFRESH_LIST        = 16;

    private static final int REQUEST_CODE_ADD_LIST            = 17;

    private static final int REQUEST_CODE_DEL_MOMENT          = 18;

    private static final int REQUEST_CODE_COPY                = 19;

    private static final int REQUEST_CODE_TO_TOP              = 20;

    /**
     * Activity request codes passed to startActivityForResult and matched in onActivityResult;
     * they are not network requests.
     */
    private static final int REQUEST_CODE_PUBLISH_MOMENT      = 275;

    private static final int REQUEST_CODE_EDIT_TAG            = 276;

    /**
     * Delay in milliseconds shared by the post-delete pull-to-refresh and by dismissDialogDelay,
     * both posted on mHandler.
     */
    private static final long refreshDelayMills               = 200;

    private PullToRefreshListView   mListView;

    /**
     * List header inflated in createView holding the tag and time filter labels; it scrolls with
     * the list and is swapped with pinnedView by refreshFilterLayoutStatus.
     */
    private View                    headDividerView;

    /**
     * Fixed copy of the filter bar outside the list; its labels use the same ids, tvTagFilter and
     * tvTimeFilter, as the header copy, so onClick handles clicks on either bar the same way.
     */
    private View                    pinnedView;

    private View                    normalView;                                        // 正常显示view
    private View                    loadingView;                                       // 加载中view
    private View                    loadErrorView;                                     // 加载出错
    private TeamMomentListAdapter mAdapter;

    private String                  keyword           = "";

    /**
     * One-based page number sent as p. It is reset to 1 for full loads and refreshes, raised by
     * addData, and stepped back when a next-page request fails or is rejected, so it stays at the
     * last page actually loaded.
     */
    private int                     currentPageIndex  = 1;

    /**
     * Index into mList of the moment being forwarded, saved so the copy reply can start the image
     * download for it; -1 until the first forward, and startDownloadImage ignores a negative
     * index.
     */
    private int                     currentCopyMoment = -1;

    private int                     currentClickedMoment = -1;// 当前点击的moment在数据集合中对应的位置

    /**
     * Entity whose pin state was requested; the reply finds it again in mList with indexOf,
     * because the list may have been reloaded in between.
     */
    private TeamMomentEntity        currentToTopMoment;

    /**
     * Created only in initData when both ids are present; refreshFilterLayoutStatus is reached
     * only from the scroll listener installed in that same branch, and the other posting helpers
     * check for null.
     */
    private Handler                 mHandler;

    private TextView                tvTagFilter;

    private TextView                tvTimeFilter;

    private TextView                ptvTagFilter;

    private TextView                ptvTimeFilter;

    /**
     * Sort options from the latest list reply; the time popup's adapter is built on this same list
     * object, which getList refills in place.
     */
    private List<SortEntity>        sortlist;

    private PopupWindow             timeFilterPop;

    private PopupWindow             tagFilterPop;

    /**
     * Tag options rebuilt by getList with a leading all-tags entry; the tag popup reads entries by
     * position.
     */
    private List<TeamTagEntity>     taglist;

    /**
     * Tag filter sent as tag_id only when non-empty; picking the leading all-tags entry sets it
     * back to empty and drops the filter.
     */
    private String tag_id             = "";

    /**
     * Null until a sort option is picked, so the first requests send no sort_by.
     */
    private String                  sort_id;

    private List<TeamMomentEntity> mList;

    private String                  teamId;

    private String                  userId;

    /**
     * Both flags start at 1, so early requests add carry_tag and carry_sort; choosing any tag or
     * sort clears both, and later requests stop sending them.
     */
    private String                  carry_tag         = "1";
    private String                  carry_sort        = "1";

    /**
     * Last tag picked in the popup. getList re-marks the equal entry among freshly parsed tags as
     * selected, and resets the header label when no equal entry exists.
     */
    private TeamTagEntity currentClickedTag;

    private String                  userName;

    private RelativeLayout 			top_title;
    private Button 					top_title_back;
    private Button 					top_title_btn2;
    private TextView 				top_title_name;


    /**
     * Filled by getLocationOnScreen; only index 1, the y coordinate, is compared in
     * refreshFilterLayoutStatus.
     */
    private int[] pinnedFilterLayoutXY = new int[2];

    private int[] filterLayoutXY       = new int[2];

    /**
     * Calls toString on teamEntity for the log line, so a null argument throws
     * NullPointerException before any fragment is built.
     */
    public static TeamMomentsListFragment newInstance(TeamEntity teamEntity)
    {
        LogUtil.d("TeamMomentsListFragment", "newInstance, teamEntity:" + teamEntity.toString());
        TeamMomentsListFragment momentsFragment = new TeamMomentsListFragment();
        momentsFragment.setTeamEntity(teamEntity);
        return momentsFragment;
    }

    /**
     * Runs before the other init steps: it reads userId, userName and teamId from the intent
     * extras, each defaulting to empty, and inflates the header with no parent because initView
     * later adds it to the list.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        requestTag = TAG;
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null)
        {
            Bundle bundle = mActivity.getIntent().getExtras();
            userId = bundle.getString("userId", "");
            userName = bundle.getString("userName", "");
            teamId = bundle.getString("teamId", "");
            LogUtil.d("TeamMomentsListFragment", "userId:" + userId + ", userName:" + userName
                            + ", teamId:" + teamId);
        }
        headDividerView = inflater.inflate(R.layout.team_moments_list_head, null);
        return inflater.inflate(R.layout.team_personal_moments_list_fragment, container, false);
    }

    /**
     * The second title button is hidden but keeps its click listener; the title shows the userName
     * read in createView.
     */
    @Override
    public void initTitleBar(View view)
    {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_name.setText(userName);
    }


    /**
     * Relies on createView having inflated headDividerView, since the header filter labels are
     * looked up in it. The header is added here, before initData sets the adapter.
     */
    @Override
    public void initView(View view)
    {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        tvTagFilter = (TextView) headDividerView.findViewById(R.id.tvTagFilter);
        tvTimeFilter = (TextView) headDividerView.findViewById(R.id.tvTimeFilter);
        View diverView = headDividerView.findViewById(R.id.diverView);
        diverView.setVisibility(View.VISIBLE);

        pinnedView = view.findViewById(R.id.pinnedView);

        ptvTagFilter = (TextView) pinnedView.findViewById(R.id.tvTagFilter);
        ptvTimeFilter = (TextView) pinnedView.findViewById(R.id.tvTimeFilter);

        // The header counts in list item positions, so AdapterView callbacks are offset from mList
        // indices by getHeaderViewsCount.
        mListView.getRefreshableView().addHeaderView(headDividerView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        tvTagFilter.setOnClickListener(this);
        tvTimeFilter.setOnClickListener(this);
        ptvTagFilter.setOnClickListener(this);
        ptvTimeFilter.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // With an empty team or user id only a toast is shown; no handler, adapter or scroll
        // listener is created and nothing is requested.
        if (Utils.isEmpty(teamId) || Utils.isEmpty(userId))
        {
            showToast("参数有误");
        }
        else
        {
            mHandler = new Handler();
            sortlist = new ArrayList<SortEntity>();
            taglist = new ArrayList<TeamTagEntity>();
            mList = new ArrayList<TeamMomentEntity>();
            mAdapter = new TeamMomentListAdapter(mActivity, mList, teamId);
            mAdapter.setOnItemViewClickListener(this);
            mListView.setAdapter(mAdapter);

            // These first readings are overwritten by every scroll callback, which is where the
            // two bars are compared.
            headDividerView.getLocationOnScreen(filterLayoutXY);
            pinnedView.getLocationOnScreen(pinnedFilterLayoutXY);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                int visibleItemCount, int totalItemCount)
                {
                    // Runs on every scroll event with zero delay; posting to mHandler moves the
                    // position check to a later pass of the main looper, after the list has moved
                    // its rows.
                    refreshFilterLayoutStatus(0);
                }
            });
            // Page 1 with cache first: a cached reply, if present, fills the list at once, and the
            // network reply later replaces it.
            showLoadingView();
            currentPageIndex = 1;
            getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, true);
        }
    }

    /**
     * Builds the POST params from the shared filter state: team_id, p and u_id always, tag_id and
     * sort_by only when set, and the carry flags only while they equal 1. For example, after
     * picking a tag with id 5 the page 1 params are team_id, p=1, u_id and tag_id=5, plus sort_by
     * once a sort was picked. With needLoadCacheFirst, a non-empty cached reply for the same url
     * and params goes through handleNetWorkData right away, and hasCache records whether that
     * happened. The network request is queued in every case.
     */
    private void getData(String keyword, int pageIndex, int requestCode,
                         boolean needLoadCacheFirst)
    {
        LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:" + pageIndex
                + ", requestCode:" + requestCode);
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_LIST);
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_id", teamId);
        params.put("p", String.valueOf(pageIndex));
        params.put("u_id", userId);

        if (!Utils.isEmpty(tag_id))
        {
            params.put("tag_id", tag_id);
        }
        if (!Utils.isEmpty(sort_id))
        {
            params.put("sort_by", sort_id);
        }
        if ("1".equals(carry_tag))
        {
            params.put("carry_tag", carry_tag);
        }
        if ("1".equals(carry_sort))
        {
            params.put("carry_sort", carry_tag);
        }
        if (needLoadCacheFirst)
        {
            String cache = getCache(url, params);
            if (null != cache && !cache.equals(""))
            {
                hasCache = true;
                handleNetWorkData(cache, requestCode);
            }
            else
            {
                hasCache = false;
            }
        }
        addRequest(url, params, Request.Method.POST, false, requestCode);
    }

    /**
     * Restores both pull directions before reloading page 1, so pull-up works again if a short
     * list had limited the mode; the reply replaces mList.
     */
    private void refreshData()
    {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    // 列表头部的筛选栏滚出屏幕时显示悬停的筛选栏
    private void refreshFilterLayoutStatus(long delayMillis)
    {
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                headDividerView.getLocationOnScreen(filterLayoutXY);
                pinnedView.getLocationOnScreen(pinnedFilterLayoutXY);
                LogUtil.d(
                                TAG,
                                "filterLayoutXY[1]:" + filterLayoutXY[1] + ", pinnedFilterLayoutXY[1]:"
                                                + pinnedFilterLayoutXY[1]);
                // Once the header's y plus 8dp is at or above the pinned bar's y, the header has
                // slid under it: the pinned bar is shown and the header made INVISIBLE rather than
                // GONE, so list positions keep their place. If 8dp converts to 24px, a header at
                // y=300 against a pinned bar at 300 gives 324 > 300 and the header stays; at y=270
                // it gives 294 <= 300 and the pinned bar shows.
                int diver = DisplayUtil.dip2px(mActivity, 8f);
                if (filterLayoutXY[1] + diver <= pinnedFilterLayoutXY[1])
                {
                    pinnedView.setVisibility(View.VISIBLE);
                    headDividerView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    pinnedView.setVisibility(View.INVISIBLE);
                    headDividerView.setVisibility(View.VISIBLE);
                }
            }
        }, delayMillis);
    }

    /**
     * Advances the page before requesting; the failure paths in handleErrorResponse,
     * handleNetWorkData and refreshList step it back by one.
     */
    private void addData()
    {
        currentPageIndex++;
        getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }

    /**
     * Used by the tap-to-retry views. It clears hasCache first, so a failure of this request shows
     * the error view again, and skips the cache, so the spinner stays up until the network
     * answers.
     */
    private void reloadData()
    {
        hasCache = false;
        showLoadingView();
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
    }

    private void refreshList(List<TeamMomentEntity> list, boolean needClear)
    {
        // A null list means the response could not be parsed. On a full reload this shows the
        // error view; when loading more, the page steps back, a toast appears and the current
        // items stay.
        if (list == null)
        {
            if (needClear)
            {
                showErrorView();
            }
            else
            {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        }
        else
        {
            // needClear is true for full loads and refreshes, which replace the items; false
            // appends a page, and an empty page there means nothing more is available.
            if (needClear)
            {
                mList.clear();
            }
            else if (list.size() < 1)
            {
                toastMessage("没有更多了");
            }
            mList.addAll(list);
            if (mList.size() == 0)
            {
                showNoDataView();
            }
            else
            {
                showNormalView();
            }
            // Fewer than 10 items in total turns off pull-up loading; 10 or more enables both
            // directions. For example, a first page of 7 items leaves only pull-down, while 10
            // items plus a second page of 3 keeps both.
            if (mList.size() < 10)
            {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            else
            {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mAdapter.notifyDataSetChanged();
            showNormalView();
        }
    }

    /**
     * Parses the reply and, as a side effect, refreshes the shared sort and tag options. It
     * returns null when parsing fails, and otherwise the entity's lists, which may itself be null;
     * refreshList handles both as a failed load.
     */
    private List<TeamMomentEntity> getList(String jsonData)
    {
        TeamMomentsListEntity listEntity = JsonUtils.getObjectData(
                        jsonData, TeamMomentsListEntity.class);
        List<TeamMomentEntity> list;
        if (listEntity == null)
        {
            list = null;
        }
        else
        {
            // Options are replaced only when the reply carries some, so a reply without them keeps
            // the previous options.
            if (listEntity.getSortlist() != null && listEntity.getSortlist().size() > 0)
            {
                sortlist.clear();
                sortlist.addAll(listEntity.getSortlist());
            }
            if (listEntity.getTaglist() != null && listEntity.getTaglist().size() > 0)
            {
                taglist.clear();
                // A synthetic first entry with an empty tag_id lets the user drop the tag filter;
                // popup positions include it.
                TeamTagEntity tag = new TeamTagEntity();
                tag.setTag_name("全部");
                tag.setTag_id("");
                taglist.add(tag);
                taglist.addAll(listEntity.getTaglist());
                // The previous choice is matched with equals against the new objects, so the popup
                // keeps showing the selection across reloads.
                if (currentClickedTag != null)
                {
                    for (int i = 0; i < taglist.size(); i++)
                    {
                        if (currentClickedTag.equals(taglist.get(i)))
                        {
                            taglist.get(i).setSelected(true);
                        }
                    }
                }
                // When no tag was chosen, or the chosen tag is missing from the new options, the
                // header label falls back to its default text; the pinned label is left unchanged
                // here.
                if (tvTagFilter != null && !isTagEixst(currentClickedTag))
                {
                    tvTagFilter.setText("标签筛选");
                }
            }
            list = listEntity.getLists();
        }
        return list;
    }

    /**
     * After the delay, the library's setRefreshing shows the refreshing state and calls
     * onPullDownToRefresh, which reloads page 1; nothing happens when mHandler is null.
     */
    private void setRefreshing(long delayMills)
    {
        if (mHandler != null)
        {
            mHandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    mListView.setRefreshing();
                }
            }, delayMills);
        }
    }

    /**
     * Closes the progress and the dialog after refreshDelayMills, the same delay as the
     * post-delete refresh.
     */
    private void dismissDialogDelay()
    {
        if (mHandler != null)
        {
            mHandler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    dismissProgress();
                    dismissDialog();
                }
            }, refreshDelayMills);
        }
    }

    /**
     * Deletion starts only from the positive button; the negative button just closes the dialog.
     * The id is captured now, so the moment deleted is the one tapped even if the list changes
     * meanwhile.
     */
    private void showConfirmDelTeamMomentDialog(final String mid)
    {
        showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok),
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                delTeamMoment(mid);
                            }
                        }, getStringById(R.string.cancel), new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
    }

    /**
     * Used for result code 6 from the delete and pin requests, showing the server's message with a
     * single dismiss button.
     */
    private void showCannotEditTeamMomentDialog(String msg)
    {
        showAlertDialog("操作无效", msg, "我知道了", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
    }

    /**
     * The row is not removed locally; on success handleNetWorkData reloads page 1 through
     * setRefreshing.
     */
    private void delTeamMoment(String mid)
    {
        showDialog("正在删除...", false);
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_DEL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
    }

    /**
     * The position is stored even when the user is sent to login, but the copy request is made
     * only when logged in; its success reply starts startDownloadImage for this stored position.
     */
    private void copyTeamMoment(int position)
    {
        currentCopyMoment = position;
        if (!Utils.isLogined(mActivity))
        {
            HwsHelper.getInstance(mActivity).StartLoginIntent();
        }
        else
        {
            showDialog("正在转发...", false);
            String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", mList.get(position).getMoment().getMom_id());
            params.put("type", "copyed");
            addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
        }
    }

    /**
     * Copies the moment's text to the clipboard, then downloads its images and passes the local
     * paths to downloadSuccess. A moment without images goes straight to downloadSuccess with null
     * paths, and a negative position does nothing. The progress text shows done/total, such as 2/5
     * after the second of five images.
     */
    private void startDownloadImage(int position, final List<String> prefix)
    {
        if (position >= 0)
        {
            final TeamMoment moment = mList.get(position).getMoment();
            final List<String> imgs = moment.getImgs();
            // The listener's own position parameter shadows the outer one, so p carries the
            // moment's index into onAllSuccess.
            final int p = position;
            TeamDownloadImageTask.OnDownloadListener listener = new TeamDownloadImageTask.OnDownloadListener()
            {
                @Override
                public void onSuccess(String localSavePath, int position, int hasDownloadCount)
                {
                    LogUtil.d(TAG, "position:" + position + ", localSavePath:" + localSavePath);
                    if (myDialog != null)
                    {
                        myDialog.setMsg("转发图片中\n" + hasDownloadCount + "/" + imgs.size());
                    }
                }

                @Override
                public void onFailure(String localSavePath, String reason, int position,
                                int hasDownloadCount)
                {
                    LogUtil.d(TAG, "reason:" + reason + ", position:" + position);
                    // Any single failed image ends the forward: both dialogs close, a toast
                    // appears and nothing is shared.
                    dismissProgress();
                    dismissDialog();
                    toastMessage("下载图片失败，请重试");
                }

                @Override
                public void onAllSuccess(List<String> localSavePaths)
                {
                    if (myDialog != null)
                    {
                        myDialog.setMsg("转发图片中\n" + localSavePaths.size() + "/" + imgs.size());
                    }
                    downloadSuccess(localSavePaths, p, prefix);
                }
            };

            Utils.copyDataToClipboard(mActivity, moment.getContent());
            if (imgs == null || imgs.size() < 1)
            {
                downloadSuccess(null, p, prefix);
            }
            else
            {
                TeamDownloadImageTask task = new TeamDownloadImageTask(mActivity, imgs);
                task.setOnDownloadListener(listener);
                task.execute();
            }
        }
    }

    /**
     * With no prefixes from the server, a single built-in package prefix is used. Sharing reads
     * the text back from the clipboard that startDownloadImage filled, so that copy must come
     * first.
     */
    private void downloadSuccess(List<String> localImgPath, int position, List<String> prefixs)
    {
        if (prefixs == null || prefixs.size() == 0)
        {
            prefixs = new ArrayList<String>();
            prefixs.add("com.tencent.mm");
        }
        LogUtil.d(TAG, "prefixs:" + prefixs.toString());
        OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity,
                        localImgPath, Utils.getClipboardData(mActivity), prefixs);
        dismissProgress();
        dismissDialog();
    }

    /**
     * Relies on TeamTagEntity.equals through contains; it returns false for a null tag or an empty
     * option list, which makes getList reset the label.
     */
    private boolean isTagEixst(TeamTagEntity tag)
    {
        if (tag == null || taglist == null || taglist.size() < 1)
        {
            return false;
        }
        else
        {
            return taglist.contains(tag);
        }
    }

    /**
     * A new popup and adapter are built on every call, so each opening reflects the current
     * taglist and selection flags. It drops below whichever copy of the tag label is visible,
     * offset by half the height gap between bar and label.
     */
    private void showTagFilterPop()
    {
        if (taglist != null)
        {
            tagFilterPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View view = LayoutInflater.from(mActivity).inflate(
                            R.layout.team_moments_tag_filter_pop, null);
            View extraView = view.findViewById(R.id.extraView);
            TagContainer tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
            final TeamTagAdapter teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, taglist);
            teamTagAdapter.notifyDataSetChanged();
            teamTagAdapter.setOnItemViewClickListener(new OnItemViewClickListener()
            {

                @Override
                public void onItemViewClick(View v, int position)
                {
                    tagFilterPop.dismiss();
                    // The currently selected tag is found by its flag and compared with the
                    // clicked one; with no selection yet it stays null and any click counts as a
                    // change, while clicking the selected tag only closes the popup.
                    // currentClickedTag is updated before that check in both cases.
                    TeamTagEntity currentClickTag = taglist.get(position);
                    TeamTagEntity currentSelectedTag = null;
                    currentClickedTag = taglist.get(position);
                    for (int i = 0; i < taglist.size(); i++)
                    {
                        TeamTagEntity tagEntity = taglist.get(i);
                        if (tagEntity.isSelected())
                        {
                            currentSelectedTag = tagEntity;
                        }
                    }

                    if (!currentClickTag.equals(currentSelectedTag))
                    {
                        showDialog("正在加载...", false);
                        // Applying a tag clears both carry flags and restarts at page 1; the reply
                        // takes the full-load path, which closes the loading dialog.
                        tag_id = currentClickedTag.getTag_id();
                        carry_tag = "";
                        carry_sort = "";
                        currentPageIndex = 1;
                        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
                        tvTagFilter.setText(currentClickedTag.getTag_name());
                        ptvTagFilter.setText(currentClickedTag.getTag_name());
                        for (int i = 0; i < taglist.size(); i++)
                        {
                            taglist.get(i).setSelected(false);
                        }
                        currentClickedTag.setSelected(true);
                        teamTagAdapter.notifyDataSetChanged();
                    }
                }
            });

            extraView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    tagFilterPop.dismiss();
                }
            });
            ColorDrawable dw = new ColorDrawable(getResources().getColor(
                            R.color.transparent));
            tagFilterPop.setBackgroundDrawable(dw);
            tagFilterPop.setFocusable(true);
            tagFilterPop.setOutsideTouchable(true);
            tagFilterPop.setContentView(view);
            if (headDividerView.getVisibility() == View.VISIBLE)
            {
                // Example: a 48px bar with a 30px label gives yOff (48 - 30) / 2 = 9.
                int yOff = (headDividerView.getHeight() - tvTagFilter.getHeight()) / 2;
                tagFilterPop.showAsDropDown(tvTagFilter, 0, yOff);
            }
            else
            {
                int yOff = (pinnedView.getHeight() - ptvTagFilter.getHeight()) / 2;
                tagFilterPop.showAsDropDown(ptvTagFilter, 0, yOff);
            }
        }
    }

    /**
     * Built on the first call and reused afterwards; its adapter holds the sortlist object that
     * getList refills in place.
     */
    private void showTimeFilterPop()
    {
        if (sortlist != null)
        {
            if (timeFilterPop == null)
            {
                timeFilterPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                View view = LayoutInflater.from(mActivity).inflate(
                                R.layout.team_moments_time_filter_pop, null);
                View extraView = view.findViewById(R.id.extraView);
                ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
                final SortListAdapter adapter = new SortListAdapter(mActivity, sortlist);
                lvSort.setAdapter(adapter);
                lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        timeFilterPop.dismiss();
                        // Same change check as the tag popup: the selected sort is found by its
                        // flag, and a click on it only closes the popup.
                        SortEntity currentClickSort = sortlist.get(position);
                        SortEntity currentSelectedSort = null;
                        for (int i = 0; i < sortlist.size(); i++)
                        {
                            SortEntity sortEntity = sortlist.get(i);
                            if (sortEntity.isSelected())
                            {
                                currentSelectedSort = sortEntity;
                            }
                        }

                        if (!currentClickSort.equals(currentSelectedSort))
                        {
                            showDialog("正在加载...", false);
                            // sort_id persists for later pages and refreshes, and tag_id is kept,
                            // so tag and sort filters combine in getData.
                            sort_id = currentClickSort.getSort_id();
                            carry_tag = "";
                            carry_sort = "";
                            currentPageIndex = 1;
                            getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
                            tvTimeFilter.setText(currentClickSort.getSort_name());
                            ptvTimeFilter.setText(currentClickSort.getSort_name());
                            for (int i = 0; i < sortlist.size(); i++)
                            {
                                sortlist.get(i).setSelected(false);
                            }
                            currentClickSort.setSelected(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

                extraView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        timeFilterPop.dismiss();
                    }
                });
                ColorDrawable dw = new ColorDrawable(getResources().getColor(
                                R.color.transparent));
                timeFilterPop.setBackgroundDrawable(dw);
                timeFilterPop.setFocusable(true);
                timeFilterPop.setOutsideTouchable(true);
                timeFilterPop.setContentView(view);
            }
            if (headDividerView.getVisibility() == View.VISIBLE)
            {
                int yOff = (headDividerView.getHeight() - tvTagFilter.getHeight()) / 2;
                timeFilterPop.showAsDropDown(tvTagFilter, 0, yOff);
            }
            else
            {
                int yOff = (pinnedView.getHeight() - ptvTagFilter.getHeight()) / 2;
                timeFilterPop.showAsDropDown(ptvTagFilter, 0, yOff);
            }
        }
    }

    @Override
    public void showNormalView()
    {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Uses the error container but shows only its no-data child, which reloads when tapped.
     */
    @Override
    public void showNoDataView()
    {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        normalView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        lly_no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_anomalies.setVisibility(View.GONE);
        lly_no_data.setOnClickListener(this);// 点击页面重新加载数据
    }

    /**
     * Picks the child by current connectivity: the no-network child without a connection, the
     * data-problem child otherwise. Both retry through onClick, where the no-network child first
     * checks connectivity again.
     */
    @Override
    public void showErrorView()
    {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        if (!NetUtil.isNetworkConnected(mActivity))
        {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        }
        else
        {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }
        lly_no_network.setOnClickListener(this);// 在加载失败的情况下点击页面重新加载数据
        lly_data_anomalies.setOnClickListener(this);// 在加载失败的情况下点击页面重新加载数据
    }

    @Override
    public void showLoadingView()
    {
        normalView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    // 置顶或取消置顶
    private void toTopOrUntoTop(int position)
    {
        // The entity is kept so the reply can find it again. Pin and unpin use the same endpoint;
        // only the dialog text depends on whether is_top is currently 1.
        currentToTopMoment = mList.get(position);
        TeamMoment moment = currentToTopMoment.getMoment();
        String msg = "正在置顶...";
        if ("1".equals(moment.getIs_top()))
        {
            msg = "正在取消置顶";
        }
        showDialog(msg, false);
        String mid = moment.getMom_id();
        String url = Urls.getUrl(Urls.TEAM_MATERIAL_TOP);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", mid);
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_TO_TOP);
    }

    // 跳转到编辑标签页
    private void goToEditTag(int position)
    {
        // Casting to Serializable throws ClassCastException if the returned list type is not
        // serializable. The edited tags come back in onActivityResult and are applied at
        // currentClickedMoment, which onItemViewClick set before calling this.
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

    /**
     * Both filter bars share label ids, so clicks on either copy land in the same cases.
     * Publishing requires login, and a successful publish reloads page 1 in onActivityResult.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;

            // Retries only once connectivity is back; otherwise it asks the user to connect first.
            case R.id.lly_no_network:
            {
                if (NetUtil.isNetworkConnected(mActivity))
                {
                    reloadData();
                }
                else
                {
                    toastMessage("请先链接网络");
                }
            }
                break;

            case R.id.btnPublishMoment:
                if (!Utils.isLogined(mActivity))
                {
                    HwsHelper.getInstance(mActivity).StartLoginIntent();
                }
                else
                {
                    Intent intent = new Intent(mActivity, TeamPublishMomentActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
                }
                break;

            case R.id.btnLogin:
                HwsHelper.getInstance(mActivity).StartLoginIntent();
                break;

            case R.id.tvTagFilter:
                showTagFilterPop();
                break;

            case R.id.tvTimeFilter:
                showTimeFilterPop();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        LogUtil.d("TeamMomentsListFragment", "Refresh data...");
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        LogUtil.d("TeamMomentsListFragment", "Add data...");
        addData();
    }

    /**
     * Only logs. These positions count header rows, so they do not match mList indices directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
    }

    /**
     * Adapter positions index mList directly. Every click stores the position in
     * currentClickedMoment, so the edit-tag result can later be applied to the same moment.
     */
    @Override
    public void onItemViewClick(View v, int position)
    {
        currentClickedMoment = position;
        switch (v.getId())
        {
            case R.id.tvDelete:
                String mid = mList.get(position).getMoment().getMom_id();
                showConfirmDelTeamMomentDialog(mid);
                break;

            case R.id.lly_no_data:
                reloadData();
                break;

            case R.id.tvCopy:
            case R.id.llyCopy:
                copyTeamMoment(position);
                break;

            case R.id.tvEditTag:
                goToEditTag(position);
                break;
            case R.id.tvToTop:
                toTopOrUntoTop(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PUBLISH_MOMENT:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    currentPageIndex = 1;
                    getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
                }
            }
                break;

            case REQUEST_CODE_EDIT_TAG:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data != null && data.getExtras() != null)
                    {
                        // Unchecked cast of the returned tags. The update is skipped for an empty
                        // list or when the saved index no longer fits mList, for example index 12
                        // after a reload left 10 items.
                        List<TeamTagEntity> list = (List<TeamTagEntity>) data.getExtras()
                                        .getSerializable("tags");
                        if (list != null && list.size() > 0 && currentClickedMoment >= 0
                                        && currentClickedMoment < mList.size())
                        {
                            mList.get(currentClickedMoment).getMoment().setTags(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
                break;

            default:
                break;
        }
    }

    /**
     * Both dialogs close first, then handling depends on the request. A failed full load keeps any
     * cached content on screen and shows the error view only when no cache was shown. A failed
     * next page steps the page back, so after page 3 fails the index returns to 2 and the next
     * pull-up asks for page 3 again.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode)
    {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode)
        {
            case REQUEST_CODE_GET_LIST:
                if (!hasCache)
                {
                    showErrorView();
                }
                break;

            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                // Ends the pull indicator; the items already shown stay as they were.
                mListView.onRefreshComplete();
                break;

            case REQUEST_CODE_ADD_LIST:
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

    /**
     * Also called directly by getData with cached text; synchronized on the fragment. Returns true
     * only when the base class consumed the reply, and false after the handling below.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode)
    {
        // The pull indicator stops before any other check, so it ends even when the base class
        // consumes the reply.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST)
        {
            mListView.onRefreshComplete();
        }
        // When the base class handles the response, a load-more page is stepped back and the
        // dialogs are closed. resultCode and msg used below are read after this call.
        if (super.handleNetWorkData(jsonData, requestCode))
        {
            if (requestCode == REQUEST_CODE_ADD_LIST)
            {
                currentPageIndex--;
            }
            dismissDialog();
            dismissProgress();
            return true;
        }
        switch (requestCode)
        {
            // A full load, cached or from the network, hides the spinner and dialogs before
            // refreshList replaces the items.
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
                // Result code 0 is treated as success: after a short delay the list pulls to
                // refresh and reloads page 1. Code 6 shows the not-allowed dialog, and any other
                // code toasts the server message.
                if (resultCode == 0)
                {
                    setRefreshing(refreshDelayMills);
                }
                else if (resultCode == 6)
                {
                    showCannotEditTeamMomentDialog(msg);
                }
                else
                {
                    toastMessage(msg);
                }
                break;

            case REQUEST_CODE_COPY:
                if (resultCode == 0)
                {
                    // The reply lists package prefixes for sharing; a missing or unparsable list
                    // yields an empty one, which downloadSuccess replaces with its built-in
                    // default. The dialog from copyTeamMoment stays open through the download.
                    WXPrefixListEntity prefixs = JsonUtils.getObjectData(
                                    jsonData, WXPrefixListEntity.class);
                    List<String> prefixList = new ArrayList<String>();
                    if (prefixs != null && prefixs.getWeChatPrefixs() != null)
                    {
                        for (int i = 0; i < prefixs.getWeChatPrefixs().size(); i++)
                        {
                            prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
                        }
                    }
                    startDownloadImage(currentCopyMoment, prefixList);
                }
                else
                {
                    toastMessage(msg);
                }
                break;

            case REQUEST_CODE_TO_TOP:
                dismissDialog();
                dismissProgress();
                if (resultCode == 0)
                {
                    toastMessage(msg);
                    // indexOf relies on the entity's equals; if the entity is gone after a reload,
                    // page 1 is fetched again instead.
                    int toTopIndex = mList.indexOf(currentToTopMoment);
                    if (toTopIndex < 0)
                    {
                        refreshData();
                        break;
                    }
                    TeamMomentEntity teamMomentEntity = mList.get(toTopIndex);
                    TeamMoment moment = teamMomentEntity.getMoment();
                    // Unpinning reloads page 1 so the server's order applies; pinning moves the
                    // item to the front locally with no further request. Example: pinning the item
                    // at index 4 removes it and inserts it at index 0, shifting indices 0-3 to
                    // 1-4.
                    if ("1".equals(moment.getIs_top()))
                    {
                        moment.setIs_top("0");
                        refreshData();
                    }
                    else
                    {
                        moment.setIs_top("1");
                        mList.remove(teamMomentEntity);
                        mList.add(0, teamMomentEntity);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                else if (resultCode == 6)
                {
                    showCannotEditTeamMomentDialog(msg);
                }
                else
                {
                    toastMessage(msg);
                }
                break;
        }
        return false;
    }
}
