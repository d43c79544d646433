/*
 * Fragment screen for editing the tags the user follows. On start it sends three POST requests
 * (followed tags, tags the user created, one page of recommended tags) and feeds the three lists
 * into one adapter. That adapter shows them in a RecyclerView whose items can be dragged through
 * an ItemTouchHelper. Replies come back through handleNetWorkData or handleErrorResponse, told
 * apart by request code, and switch between the loading, normal and error panels. Going back
 * compares the followed list's hash with the one recorded at the last load; if it differs, the
 * non-recommended tag IDs are posted and the screen finishes with RESULT_OK once the server
 * reports success.
 */
package module.moments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnDataSetChangedListener;
import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.activity.SearchTagActivity;
import module.moments.adapter.FavouriteTagAdapterV4;
import module.moments.component.GlobalFavTags;
import module.moments.component.MyLayoutManager;
import module.moments.component.OnTagItemClickListener;
import module.moments.entity.TagEntity;
import module.moments.helper.ItemDragHelperCallback;

/**
 * 编辑跟进的标签
 */
public class FavouriteTagFragment extends HwsFragment implements View.OnClickListener, OnDataSetChangedListener, OnItemViewClickListener, OnTagItemClickListener {
    private static final String TAG = "FavouriteTagFragment";
    /**
     * Request codes passed to addRequest and handed back to the response handlers to tell replies
     * apart; REQUEST_CODE_SEARCH_TAGS is instead used with startActivityForResult and checked in
     * onActivityResult.
     */
    private final int REQUEST_CODE_GET_FAV_TAG = 7;
    private final int REQUEST_CODE_GET_MY_TAG = 8;
    private final int REQUEST_CODE_GET_RECOMMEND_TAG = 9;
    private final int REQUEST_CODE_SAVE_FAV_TAGS = 16;
    private final int REQUEST_CODE_SEARCH_TAGS = 17;

    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    private View normalView;
    private View loadingView;
    private View loadErrorView;

    private RecyclerView mRcvTag;
    private FavouriteTagAdapterV4 favTagAdapter;

    /**
     * Page of recommended tags last requested, sent as "p". It is incremented by
     * getNextRecommendTags, stepped back after a failed request, and reset to 1 on reload or when
     * a later page comes back empty.
     */
    private int currentPageIndex = 1;

    /**
     * 列数
     */
    private int columnCount = 4;

    /**
     * Assigned only in initData; after that they are changed only with clear, add and addAll, so
     * they stay the same instances that were handed to the adapter.
     */
    private List<TagEntity> mFavTags;
    private List<TagEntity> mMyTags;
    private List<TagEntity> mRecommendTags;

    //标记原始数据的hashcode, 点击返回按钮时以此判断是否需要保存
    private int originHashCode = new ArrayList<TagEntity>().hashCode();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = "FavouriteTagFragment";
        return inflater.inflate(R.layout.edit_tag_fragment, null);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        // The second title button is hidden, yet onDataSetChanged still toggles whether it is
        // enabled.
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_name.setText(getStringById(R.string.favourite_tag));
    }

    @Override
    public void initView(View view) {
        mRcvTag = (RecyclerView) view.findViewById(R.id.rcvTag);
        normalView = view.findViewById(R.id.normalView);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
    }

    @Override
    public void initData() {
        mFavTags = new ArrayList<>();
        mMyTags = new ArrayList<>();
        mRecommendTags = new ArrayList<>();

        MyLayoutManager myLayoutManager = new MyLayoutManager(mActivity);
        myLayoutManager.setCanScrollVertically(true);
        mRcvTag.setLayoutManager(myLayoutManager);

        // The same ItemTouchHelper is attached to the list and also given to the adapter.
        ItemDragHelperCallback itemDragCallback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(itemDragCallback);
        helper.attachToRecyclerView(mRcvTag);

        favTagAdapter = new FavouriteTagAdapterV4(mActivity, helper, mFavTags, mMyTags, mRecommendTags);
        favTagAdapter.setOnDataSetChangedListener(this);
        favTagAdapter.setOnItemViewClickListener(this);
        favTagAdapter.setOnTagItemClickListener(this);

        mRcvTag.setAdapter(favTagAdapter);

        // The loading panel stays until the followed-tag or created-tag reply calls
        // showNormalView; the recommended reply never changes the panel, and the three requests
        // may return in any order.
        showLoadingView();
        getFavTagData();
        getMyTagData();
        currentPageIndex = 1;
        getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
    }

    /**
     * 获取我跟进的标签
     */
    private void getFavTagData() {
        String url = Urls.getUrl(Urls.MOMENT_MYFOLLOW_TAGS);
        Map<String, String> params = new HashMap<>();

        // Sent with no form fields; the reply is routed by REQUEST_CODE_GET_FAV_TAG.
        addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_FAV_TAG);
    }

    /**
     * 获取我创建的标签
     */
    private void getMyTagData() {
        String url = Urls.getUrl(Urls.MOMENT_MYADD_TAGS);
        Map<String, String> params = new HashMap<>();

        addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_MY_TAG);
    }

    /**
     * 获取推荐标签
     */
    private void getRecommendTag(int pageIndex, int requestCode) {
        String url = Urls.getUrl(Urls.MOMENT_RECOMMEND_TAGS);
        Map<String, String> params = new HashMap<>();
        // For example, after two taps on the next-batch item the request carries p=3.
        params.put("p", String.valueOf(pageIndex));

        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * 获取下一批的推荐标签
     */
    private void getNextRecommendTags() {
        // The page is advanced before the request goes out; if it fails, handleErrorResponse steps
        // it back, so going from 1 to 2 and failing leaves 1 and the next tap asks for 2 again.
        currentPageIndex++;
        getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
    }

    /**
     * 保存标签
     */
    private void saveMyTags() {
        // List.hashCode depends on element order and on each element's hashCode, so reordering by
        // drag as well as adding or removing normally changes it. An unchanged hash finishes with
        // result 0, the value of RESULT_CANCELED, without any request.
        if (originHashCode == mFavTags.hashCode()) {
            finish(0);
        } else {
            // The global copy is replaced before the request is sent, so it holds the edited list
            // even if the save later fails.
            GlobalFavTags.clear();
            GlobalFavTags.addAll(mFavTags);

            showDialog("正在保存...", false);

            List<String> tagIds = new ArrayList<>();
            List<String> tagNames = new ArrayList<>();
            for (int i = 0; i < mFavTags.size(); i++) {
                // Tags whose getRecommend() is "1" are left out of the upload but stay in mFavTags
                // and the global copy; for tags with recommend "0", "1" and null, only the first
                // and third IDs are sent.
                if (!"1".equals(mFavTags.get(i).getRecommend())) {
                    tagIds.add(mFavTags.get(i).getId());
                    tagNames.add(mFavTags.get(i).getName());
                }
            }

            LogUtil.d(TAG, "ids:" + tagIds + ", names:" + tagNames);

            String url = Urls.getUrl(Urls.MOMENT_MYFOLLOW_TAGS_ADD);
            Map<String, String> params = new HashMap<>();
            // Names are collected only for the log line; the server receives just the IDs as a
            // JSON array string.
            params.put("tags", getTagIds(tagIds));

            addRequest(url, params, Request.Method.POST, REQUEST_CODE_SAVE_FAV_TAGS);
        }
    }

    /**
     * 获取我跟进的标签ID列表
     *
     * @param list 数据
     * @return 返回字符串, 格式:["1","3"]
     */
    private String getTagIds(List<String> list) {
        // IDs "1" and "3" give ["1","3"]; a null or empty list gives the empty string, not "[]".
        String json = "";
        if (list != null && list.size() >= 1) {
            String[] arr = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                arr[j] = list.get(j);
            }
            Gson mGson = new Gson();
            json = mGson.toJson(arr);
        }
        return json;
    }

    /**
     * 将json转换为对象列表
     *
     * @param jsonData 数据
     * @return 返回对象列表
     */
    private List<TagEntity> getList(String jsonData) {
        return JsonUtils.getListData(jsonData, TagEntity.class);
    }

    /**
     * 刷新我跟进的标签列表
     */
    private void refreshFavTagList(List<TagEntity> list, boolean needClear) {
        // A null list counts as a failed load: with needClear it switches to the error panel,
        // otherwise it only shows a toast; every shown caller passes needClear true.
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {
                mFavTags.clear();
            } else {
                if (list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            mFavTags.addAll(list);
            favTagAdapter.notifyDataSetChanged(0L);

            // The baseline hash is taken after each successful load, so only edits made afterwards
            // cause saveMyTags to upload; replacing the list from the search screen does not reset
            // it.
            originHashCode = mFavTags.hashCode();
        }
    }

    /**
     * 刷新我创建的标签列表
     */
    private void refreshMyTagList(List<TagEntity> list, boolean needClear) {
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {
                mMyTags.clear();
            } else {
                if (list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            // Appended after clearing, so each reply replaces the created-tag list instead of
            // adding to it.
            mMyTags.addAll(list);
            favTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新推荐标签列表
     */
    private void refreshRecommendTagList(List<TagEntity> list, boolean needClear) {
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            // Past the last batch the server sends none, and the batches start again from the
            // first.
            if (list.size() < 1 && currentPageIndex > 1) {
                // For example, if page 4 returns empty the page goes back to 1 and is fetched
                // again; the early return leaves the current recommendations on screen until that
                // reply arrives.
                currentPageIndex = 1;
                getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
                return;
            }
            // Callers pass needClear true, so each page replaces the shown recommendations instead
            // of adding to them.
            if (needClear) {
                mRecommendTags.clear();
            } else {
                if (list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            mRecommendTags.addAll(list);
            // Not the form that calls onDataSetChanged: with no recommended tags it would ask for
            // the next batch again after every reply.
            favTagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果该标签还不存在则添加
     *
     * @param tag 标签
     */
    private void addTagToFavListIfNotExists(TagEntity tag) {
        if (!isExists(tag)) {
            mFavTags.add(tag);
        }
    }

    /**
     * 判断该标签是否已经添加了
     *
     * @param tag 标签
     * @return true:存在, false:不存在
     */
    private boolean isExists(TagEntity tag) {
        // A tag counts as present only when both its ID and its name match an entry already in the
        // followed list.
        for (int i = 0; i < mFavTags.size(); i++) {
            TagEntity entity = mFavTags.get(i);
            if (entity.getId().equals(tag.getId()) && entity.getName().equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // Repeats the three requests from initData without rebuilding the lists or the adapter.
        showLoadingView();
        currentPageIndex = 1;

        getFavTagData();
        getMyTagData();
        getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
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
        loadErrorView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);

        // The error panel holds three child states and exactly one is made visible; here only the
        // no-data child gets a click listener, which routes taps to reloadData through onClick.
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

        // Shows the no-network child when NetUtil reports no connection, otherwise the
        // data-anomaly child; both route taps to onClick, which retries.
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

    public void onBackKeyClicked() {
        // Same save-or-finish path as the title back button.
        saveMyTags();
    }

    /**
     * 标签列表改变后的回调
     */
    @Override
    public void onDataSetChanged() {
        // Enables the second title button only when the adapter reports at least one real followed
        // tag.
        if (favTagAdapter.getFavTagReallyCount() > 0) {
            top_title_btn2.setEnabled(true);
        } else {
            top_title_btn2.setEnabled(false);
        }

        //如果推荐列表不足, 则加载下一批
        if (mRecommendTags == null || mRecommendTags.size() < 1) {
            getNextRecommendTags();
        }

        LogUtil.d(TAG, "mFavTags:" + mFavTags);
    }

    /**
     * 标签被点击
     *
     * @param v                  view
     * @param adapterPosition    adapter position
     * @param tag                标签
     */
    @Override
    public void onTagItemClick(View v, int adapterPosition, TagEntity tag) {
        if (tag != null) {
            // Only shows a toast with the position and tag; a null tag is ignored.
            showToast("点击, adapterPosition:" + adapterPosition + ", tag:" + tag.toString());
        }
    }

    /**
     * 对应的ItemView被点击
     *
     * @param v        view
     * @param position 位置
     */
    @Override
    public void onItemViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.query:
            case R.id.searchBar: {
                Bundle bundle = new Bundle();
                // The followed list goes to the search screen under "tags"; the Serializable cast
                // holds because mFavTags is always the ArrayList created in initData.
                bundle.putSerializable("tags", (Serializable) mFavTags);

                Intent intent = new Intent(mActivity, SearchTagActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_TAGS);
            }
            break;

            case R.id.tvNextTags: {
                getNextRecommendTags();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back: {
                onBackKeyClicked();
            }
            break;

            case R.id.lly_no_data:
            case R.id.lly_data_anomalies: {
                reloadData();
            }
            break;

            case R.id.lly_no_network: {
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SEARCH_TAGS: {   //选择标签
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // The search screen's result is read back under the same "tags" key and
                    // replaces the followed list in place. originHashCode is left as it was, so
                    // the next back press saves.
                    List<TagEntity> tags = (List<TagEntity>) data.getExtras().getSerializable("tags");
                    if (tags != null) {
                        mFavTags.clear();
                        mFavTags.addAll(tags);
                        favTagAdapter.notifyDataSetChanged(0L);
                    }
                }
            }
            break;
        }

        // Called after this class's own handling, so the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        // Both the dialog and the progress indicator are dismissed for any failed request,
        // including the "正在保存..." dialog from a save.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_FAV_TAG:
            // A failed followed or created request shows the error panel, whose retry reloads all
            // three lists.
            case REQUEST_CODE_GET_MY_TAG: {
                showErrorView();
            }
            break;

            case REQUEST_CODE_GET_RECOMMEND_TAG: {
                // Steps back the page that getNextRecommendTags advanced, never below 1, so the
                // failed page is asked for again next time.
                if (currentPageIndex > 1) {
                    currentPageIndex--;
                }
                toastMessage("加载失败，请稍后重试");
            }
            break;

            case REQUEST_CODE_SAVE_FAV_TAGS: {
                toastMessage("保存失败，请稍后重试");
            }
            break;

        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class gets the reply first; if it reports the reply as handled, this method
        // returns true and skips the switch.
        boolean isHandled = super.handleNetWorkData(jsonData, requestCode);
        if (!isHandled) {
            switch (requestCode) {
                case REQUEST_CODE_GET_FAV_TAG: {
                    //注意需要先显示视图
                    showNormalView();
                    dismissProgress();
                    dismissDialog();

                    refreshFavTagList(getList(jsonData), true);
                }
                break;

                case REQUEST_CODE_GET_MY_TAG: {
                    //注意需要先显示视图
                    showNormalView();
                    dismissProgress();
                    dismissDialog();

                    refreshMyTagList(getList(jsonData), true);
                }
                break;

                case REQUEST_CODE_GET_RECOMMEND_TAG: {
                    // Recommended replies change neither the panel nor the dialogs.
                    refreshRecommendTagList(getList(jsonData), true);
                }
                break;

                case REQUEST_CODE_SAVE_FAV_TAGS: {
                    dismissDialog();
                    dismissProgress();

                    // msg and resultCode are not declared in this class; they are inherited
                    // fields. Only a resultCode of 0 finishes with RESULT_OK; otherwise the screen
                    // stays open after the toast.
                    toastMessage(msg);

                    if (resultCode == 0) {
                        finish(Activity.RESULT_OK);
                    }
                }
                break;
            }
        } else {
            return true;
        }
        return false;
    }
}
