/*
 * Runs a search screen over five categories (tutors, lessons, ws entries, articles and hot posts),
 * showing a per-category search history while idle and paging results into a pull-to-refresh list.
 * The query is kept in keyword. The search button, a tap on a history row, or a keyword passed in
 * the intent calls searchData, which records the keyword and requests page 1 with
 * REQUEST_CODE_GET_LIST. Pull-down (refreshData) and pull-up (addData) reuse the same fetchers
 * with the refresh and add codes, and the reply handlers use those codes to replace or extend the
 * active list and to roll back currentPageIndex when an append fails. Four categories go through
 * addRequest and come back in handleNetWorkData, while hot posts use a direct Volley GET handled
 * by StrListener and StrErrListener. switchSearchType changes the result adapter, the history
 * store and the history adapter together.
 */
package module.search.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.volleybase.HwsSingleton;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.adapter.DriedFoodListAdapter;
import module.driedFood.entity.DriedFoodEntity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;
import module.search.SearchHistoryHelper;
import module.spread.activity.WebDetailsNoEditActivity;
import module.spread.adapter.SearchHotsSpreadListAdapter;
import module.spread.bean.SearchHotSpreadListBean;
import module.tutor.activity.TutorDetailActivity;
import module.tutor.adapter.TutorListAdapter;
import module.tutor.entity.TutorInfoEntity;
import module.tutor.entity.TutorListInfoEntity;
import module.ws.activity.WsDetailActivity;
import module.ws.adpter.ListWsAdapter;
import module.ws.entity.WsListInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索Fragment (导师、课程、微商、文章、热文)
 */
public class SearchFragment extends HwsFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "SearchFragment";
    /**
     * Intent extra keys read in createView; KEY_SEARCH_TYPE carries one of the SEARCH_TYPE_*
     * values below.
     */
    public static final String KEY_SEARCH_TYPE = "search_type";
    public static final String KEY_SEARCH_WS_TYPE = "search_ws_type";
    public static final String KEY_CAN_SWITCH = "can_switch";
    public static final String KEY_KEY_WORD = "key_word";

    //========================================================
    public static final int SEARCH_TYPE_TUTOR = 0x301;
    /**
     * Category codes 0x301 to 0x305 (769 to 773) follow the order of searchTypeArr1 and of the
     * pop-up positions 0 to 4, so position 2 maps to SEARCH_TYPE_WS.
     */
    public static final int SEARCH_TYPE_LESSON = 0x302;
    public static final int SEARCH_TYPE_WS = 0x303;
    public static final int SEARCH_TYPE_ARTICLE = 0x304;
    public static final int SEARCH_TYPE_HOTSPREAD= 0x305;
    /**
     * Starts as tutor, but createView replaces it with SEARCH_TYPE_WS as the fallback whenever the
     * intent carries any extras.
     */
    private int searchType = SEARCH_TYPE_TUTOR;
    private boolean canSwitch = true;
    /**
     * Sent as search_type with ws searches, and only when non-empty.
     */
    private String search_ws_type = "index";
    /**
     * Current query. The TextWatcher keeps it in step with the edit box, every fetcher reads it,
     * and onClick uses its emptiness to choose between leaving and searching.
     */
    private String keyword = "";
    private String tradeId = "0";     // 微商搜索参数
    /**
     * 1-based page of the last issued request. searchData, refreshData and reloadData reset it to
     * 1, addData increments it, and the failure handlers decrement it again when an append fails.
     */
    private int currentPageIndex = 1; // 当前页码

    //========================================================
    // UI 变量
    private View llySwitchView;
    private View rlySearchView;
    private EditText queryET;           // 搜索框ET
    private Button cancelBtn;
    private TextView tvSwitchName;
    private ImageButton clearBtn;
    private TextView tvSearchImg;

    /**
     * historyView and contentView are alternatives: showHistoryView and showContentView each make
     * one visible and hide the other.
     */
    private View historyView;
    private View contentView;
    /**
     * Shows rows for whichever category adapter switchSearchType installed; loadingView and
     * loadErrorView take its place through the show*View methods.
     */
    private PullToRefreshListView mListView;
    private View loadingView;
    private View loadErrorView;
    private Button top_title_back;
    private ListView searchHistoryListView;
    private TextView tvDeleteAllHistory;


    //========================================================
    // 列表数据变量
    //微商数据
    private List<WsListInfo> mWSList;
    /**
     * Each category keeps its own list and adapter pair, built in initData. The refresh methods
     * mutate the list and then call notifyDataSetChanged on the matching adapter.
     */
    private ListWsAdapter mWSAdapter;

    //导师数据
    private List<TutorInfoEntity> mTutorList;
    private TutorListAdapter mTutorAdapter;

    //课程数据
    private List<CourseEntity> mLessonList;
    private CourseAdapter mLessonAdapter;

    //文章数据
    private List<DriedFoodEntity.DriedFood> mArticleList;
    private DriedFoodListAdapter mArticleAdapter;

    //热文数据
    private List<SearchHotSpreadListBean> mHotSpreadList;
    private SearchHotsSpreadListAdapter mHotsSpreadListAdapter;

    /**
     * One entry per searchTypeArr1 label, in the same order; the type pop-up marks the chosen one
     * through isSelected.
     */
    private List<POPItem> popItems;

    //========================================================
    // Http Request Code
    private final int REQUEST_CODE_GET_LIST = 9; //搜索
    /**
     * The codes let the reply callbacks tell a new search (9) from a pull-down refresh (16) and a
     * pull-up append (17).
     */
    private final int REQUEST_CODE_REFRESH_LIST = 16; //刷新列表数据
    private final int REQUEST_CODE_ADD_LIST = 17; //追加列表数据

    //========================================================
    private SearchHistoryHelper searchHistoryHelper; // 搜索记录操作工具
    /**
     * The list the history adapter displays; the history row click indexes into it, so it has to
     * hold the same rows the adapter shows.
     */
    private List<String> historyList;
    private SearchHistoryAdapter searchHistoryAdapter;

    //========================================================
    //--------------------- override methods -----------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Labels for the type pop-up and the selector text; index i corresponds to the i-th
     * SEARCH_TYPE constant.
     */
    private final String[] searchTypeArr1 = new String[]{"导师", "课程", "微商", "文章", "热文"};

    @Override
    public View createView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        // 初始化搜索参数
        Intent intent = mActivity.getIntent();
        // Extras override the field defaults only when present. With extras but no search type,
        // searchType becomes SEARCH_TYPE_WS rather than the field's tutor default, and keyword
        // defaults to empty so no automatic search runs.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            searchType = bundle.getInt(KEY_SEARCH_TYPE, SEARCH_TYPE_WS);
            canSwitch = bundle.getBoolean(KEY_CAN_SWITCH, true);
            search_ws_type = bundle.getString(KEY_SEARCH_WS_TYPE, "index");
            keyword = bundle.getString(KEY_KEY_WORD, "");
            LogUtil.d(TAG, "searchType:" + searchType + ", canSwitch:" + canSwitch +
                    ", search_ws_type:" + search_ws_type);
        }

        requestTag = "SearchFragment";
        // Inflated with a null parent, so the container is not used to resolve the root's layout
        // parameters.
        return inflater.inflate(R.layout.search_fragment_v4, null);
    }

    /**
     * Binds the search bar and its listeners; initData later needs tvSwitchName and queryET bound
     * here.
     */
    @Override
    public void initTitleBar(View view) {

        rlySearchView = view.findViewById(R.id.rlySearchView);
        queryET = (EditText) view.findViewById(R.id.sc_query);
        cancelBtn = (Button) view.findViewById(R.id.sc_cancel);
        clearBtn = (ImageButton) view.findViewById(R.id.sc_clear);
        llySwitchView = view.findViewById(R.id.llySwitchView);
        tvSwitchName = (TextView) view.findViewById(R.id.tvSwitchName);
        tvSearchImg = (TextView) view.findViewById(R.id.tvSearchImg);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        clearBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        top_title_back.setOnClickListener(this);
        llySwitchView.setOnClickListener(this);

        //------ 设置输入框事件 ------//
        queryET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Non-empty text turns the right button into a search button and copies the text into
            // keyword. Empty text turns it back into cancel, clears keyword and returns to the
            // history list, reloading it through searchHistoryAdapter, which switchSearchType
            // creates.
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText(getStringById(R.string.search));
                    keyword = s.toString();
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                    cancelBtn.setText(getStringById(R.string.cancel));
                    keyword = "";
                    searchHistoryAdapter.refresh();
                    showHistoryView();
                }
            }
        });

        // 不可切换时隐藏搜索类型切换入口
        if (canSwitch) {
            // When switching is off, the type selector is replaced by a plain search icon, so
            // showChoosePop can't be opened.
            llySwitchView.setVisibility(View.VISIBLE);
            tvSearchImg.setVisibility(View.GONE);
        } else {
            llySwitchView.setVisibility(View.GONE);
            tvSearchImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the result list, the state views and the history list, then starts on the history
     * view; switchSearchType later needs mListView and searchHistoryListView from here.
     */
    @Override
    public void initView(View view) {
        mListView = (PullToRefreshListView) view
                .findViewById(R.id.wsListView);

        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        contentView = view.findViewById(R.id.contentView);
        historyView = view.findViewById(R.id.historyView);
        tvDeleteAllHistory = (TextView) view.findViewById(R.id.tvDeleteAllHistory);
        tvDeleteAllHistory.setOnClickListener(this);

        searchHistoryListView = (ListView) view.findViewById(R.id.searchHistoryListView);
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (historyList != null) {
                    // The bounds check keeps a stale position from reading past the end of
                    // historyList.
                    if (position < historyList.size()) {

                        keyword = historyList.get(position);
                        // Setting the text also fires the TextWatcher, which sets keyword again
                        // and switches the button to its search label.
                        queryET.setText(historyList.get(position));

                        if (queryET.getText() != null) {
                            // Moves the cursor to the end of the inserted text.
                            Selection.setSelection(queryET.getText(), queryET.getText().length());
                        }
                        // Runs the same path as a manual search: with a non-empty keyword, onClick
                        // calls searchData(true).
                        cancelBtn.performClick();
                    }
                }
            }
        });


        showHistoryView();
    }

    /**
     * Builds the five list and adapter pairs and the pop items before switchSearchType, which
     * reads popItems for the label. A keyword from the intent then triggers an immediate search.
     */
    @Override
    public void initData() {

        //微商
        mWSList = new ArrayList<WsListInfo>();
        mWSAdapter = new ListWsAdapter(mActivity, mWSList);

        //导师
        mTutorList = new ArrayList<TutorInfoEntity>();
        mTutorAdapter = new TutorListAdapter(mActivity, mTutorList);

        //课程
        mLessonList = new ArrayList<CourseEntity>();
        mLessonAdapter = new CourseAdapter(mActivity, mLessonList);

        //文章
        mArticleList = new ArrayList<DriedFoodEntity.DriedFood>();
        mArticleAdapter = new DriedFoodListAdapter(mActivity, mArticleList);
        mArticleAdapter.setShowDiver(true);

        //热文
        mHotSpreadList = new ArrayList<SearchHotSpreadListBean>();
        mHotsSpreadListAdapter = new SearchHotsSpreadListAdapter(mActivity, mHotSpreadList);
        //选择
        popItems = new ArrayList<>();
        for (int i = 0; i < searchTypeArr1.length; i++) {
            POPItem item = new POPItem();
            item.name = searchTypeArr1[i];
            popItems.add(item);
        }

        //更新tab信息
        switchSearchType(searchType);

        // setText fires the watcher first, so the button is already in its search state when
        // performClick runs the search.
        if (!Utils.isEmpty(keyword)) {//keyword有词
            queryET.setText(keyword);
            cancelBtn.performClick();
        }


    }

    /**
     * Installs the category's result adapter, a history store name specific to that category, and
     * the selector label, then rebuilds the history adapter over the new store's list. A type that
     * matches no case keeps the previous adapter, helper and label.
     */
    private void switchSearchType(int searchType) {
        switch (searchType) {
            case SEARCH_TYPE_TUTOR:
                LogUtil.d(TAG, "switchSearchType, searchType:turor");
                mListView.setAdapter(mTutorAdapter); // 设置列表适配器
                searchHistoryHelper = new SearchHistoryHelper(mActivity,
                        "turor_search_history");
                tvSwitchName.setText(popItems.get(0).name);
                break;
            case SEARCH_TYPE_LESSON:
                LogUtil.d(TAG, "switchSearchType, searchType:lesson");
                mListView.setAdapter(mLessonAdapter); // 设置列表适配器
                searchHistoryHelper = new SearchHistoryHelper(mActivity,
                        "class_search_history");
                tvSwitchName.setText(popItems.get(1).name);
                break;
            case SEARCH_TYPE_WS:
                LogUtil.d(TAG, "switchSearchType, searchType:WS");
                mListView.setAdapter(mWSAdapter); // 设置列表适配器
                searchHistoryHelper = new SearchHistoryHelper(mActivity,
                        "ws_search_history");
                tvSwitchName.setText(popItems.get(2).name);
                break;
            case SEARCH_TYPE_ARTICLE:
                LogUtil.d(TAG, "switchSearchType, searchType:article");
                mListView.setAdapter(mArticleAdapter); // 设置列表适配器
                searchHistoryHelper = new SearchHistoryHelper(mActivity,
                        "article_search_history");
                tvSwitchName.setText(popItems.get(3).name);
                break;
            case SEARCH_TYPE_HOTSPREAD:
                LogUtil.d(TAG, "switchSearchType, searchType:hotspread");
                mListView.setAdapter(mHotsSpreadListAdapter); // 设置列表适配器
                searchHistoryHelper = new SearchHistoryHelper(mActivity,
                        "hotspread_search_history");
                tvSwitchName.setText(popItems.get(4).name);
                break;
        }
        // The history adapter is created over historyList, so both refer to one list. refresh then
        // loads the stored entries and updates the delete-all link.
        historyList = searchHistoryHelper.getList();
        searchHistoryAdapter = new SearchHistoryAdapter(historyList);
        searchHistoryAdapter.refresh();
        searchHistoryListView.setAdapter(searchHistoryAdapter);
    }

    /**
     * 获取微商列表
     */
    private void getWSData(String tradeId, final String keyword,
                           final int index, final int requestCode) {
        LogUtil.d(TAG, "getWSData, tradeId=" + tradeId + ", keyword="
                + keyword + ", index=" + index + ", requestCode=" + requestCode);

        // Sends trade, kw, p (page) and, when set, search_type. The request code goes with the
        // request and selects the branch of handleNetWorkData that handles the reply.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("trade", tradeId);
        params.put("kw", keyword);
        params.put("p", String.valueOf(index));
        if (!Utils.isEmpty(search_ws_type)) {
            params.put("search_type", search_ws_type);
        }

        // 请求网络数据
        addRequest(Urls.getUrl(Urls.WS_LIST_URL), params,
                Request.Method.POST, requestCode);
    }

    /**
     * 获取导师列表
     */
    private void getTutorData(String keyword, final int pageIndex,
                              final int requestCode) {
        LogUtil.d(TAG, "getTutorData, keyword=" + keyword + ", pageIndex="
                + pageIndex + ", requestCode=" + requestCode);

        // Tutor search matches on name and always sorts by recommendation; the keyword is sent
        // even when empty.
        final String url = Urls.getUrl(Urls.TEARCHER_LIST_URL);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("name", keyword);
        params.put("sort", "tj");// 默认按推荐排序
        params.put("p", String.valueOf(pageIndex));
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * 获取课程列表
     */
    private void getLessonData(String keyword, final int pageIndex,
                               final int requestCode) {
        LogUtil.d(TAG, "getLessonData, keyword=" + keyword + ", pageIndex="
                + pageIndex + ", requestCode=" + requestCode);

        final String url = Urls.getUrl(Urls.COURSE_LIST_URL);
        final Map<String, String> params = new HashMap<String, String>();
        // Lesson search also sends the local user id and a fixed list type.
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("type", "index");
        params.put("p", String.valueOf(pageIndex));
        params.put("kw", keyword);
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * 获取文章列表
     */
    private void getArticleData(String type, String sortBy,
                                final int pageIndex, final int requestCode) {
        LogUtil.d(TAG, "getData, type=" + type + ", sortBy:" + sortBy
                + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        // The type argument only appears in the log. The query uses sortBy, the local user id and
        // the keyword field rather than a parameter.
        final String url = Urls.getUrl(Urls.SQUARE_LIST_URL);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sort", sortBy);// 排序方式
        params.put("p", String.valueOf(pageIndex));
        params.put("uid", Utils.getLocalUid(mActivity));
        params.put("kw", keyword);
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * Fetches the hot-post search page straight through the shared Volley queue rather than
     * addRequest, so its results arrive in StrListener and StrErrListener, not handleNetWorkData.
     * The callers pass the search keyword as sortBy.
     */
    private void getHotListSource(String sortBy,
                                  final int pageIndex, final int requestCode) {

        try {
            // URLEncoder encodes spaces as '+', so they are rewritten to %20; for example 'a b'
            // becomes 'a%20b'. If encoding throws, the raw keyword is used unchanged.
            sortBy = URLEncoder.encode(sortBy,"utf-8").replaceAll("\\+", "%20");//编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, " sortBy:" + sortBy
                + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
        String sourceurl ="https://weixin.sogou.com/weixinwap?page="+pageIndex+"&_rtype=json&query="+sortBy+"+&type=2&_sug_=y";
        // The listeners get requestCode, so the same callbacks serve new searches, refreshes and
        // appends.
        StringRequest srReq = new StringRequest(Request.Method.GET, sourceurl, new StrListener(requestCode), new StrErrListener(requestCode)) {
            protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";

            // 响应未声明UTF-8时强制按UTF-8解析
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Adds a UTF-8 charset to Content-Type before the base parse, which takes the
                    // charset from that header. A missing header becomes 'charset=UTF-8' and
                    // 'text/html' becomes 'text/html;charset=UTF-8'. The check is case-sensitive,
                    // so a header already saying 'utf-8' also gets the suffix.
                    String type = response.headers.get("Content-Type");
                    if (type == null) {
                        type = TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", type);
                    } else if (!type.contains("UTF-8")) {
                        type += ";" + TYPE_UTF8_CHARSET;
                        response.headers.put("Content-Type", type);
                    }
                } catch (Exception e) {

                }
                return super.parseNetworkResponse(response);
            }
        };

        // Caching is off, so each page and each refresh goes to the network.
        srReq.setShouldCache(false);
        HwsSingleton.getInstance(mActivity).getRequestQueue().add(srReq);
    }

    /**
     * Starts a new search for keyword. It records the keyword in the current category's history,
     * resets paging to page 1 and issues that category's fetch with REQUEST_CODE_GET_LIST.
     */
    private void searchData(boolean needShowDiloag) {
        if (needShowDiloag) {
            showDialog("正在搜索...", false); // 显示加载框
        }
        searchHistoryHelper.add(keyword);

        // The divider is reset to 1 on every search because the article branch sets it to 0 and
        // the list is shared by all categories.
        mListView.getRefreshableView().setDividerHeight(1);
        currentPageIndex = 1; // 当前页码复原
        switch (searchType) {
            case SEARCH_TYPE_TUTOR:
                getTutorData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_LESSON:
                getLessonData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_WS:
                getWSData(tradeId, keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_ARTICLE:
                mListView.getRefreshableView().setDividerHeight(DisplayUtil.dip2px(mActivity, 0));
                getArticleData("0", "new", currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_HOTSPREAD:
                getHotListSource(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            // No request is sent for an unknown type, so the dialog opened above is closed here.
            default:
                dismissDialog();
                break;
        }
    }

    /**
     * Pull-down reload of page 1. The mode goes back to BOTH because short article or hot-post
     * pages can switch pull-up off.
     */
    private void refreshData() {
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1; // 当前页码复原
        switch (searchType) {
            case SEARCH_TYPE_TUTOR:
                getTutorData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
                break;
            case SEARCH_TYPE_LESSON:
                getLessonData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
                break;
            case SEARCH_TYPE_WS:
                getWSData(tradeId, keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
                break;
            case SEARCH_TYPE_ARTICLE:
                getArticleData("0", "new", currentPageIndex, REQUEST_CODE_REFRESH_LIST);
                break;
            case SEARCH_TYPE_HOTSPREAD:
                getHotListSource( keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
                break;
            default:
                break;
        }
    }

    /**
     * The page index is bumped before the request, and the failure paths step it back. For
     * example, a failed load of page 3 leaves currentPageIndex at 2, so the next pull-up asks for
     * page 3 again.
     */
    private void addData() {
        currentPageIndex++; // 页码自增
        switch (searchType) {
            case SEARCH_TYPE_TUTOR:
                getTutorData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
                break;
            case SEARCH_TYPE_LESSON:
                getLessonData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
                break;
            case SEARCH_TYPE_WS:
                getWSData(tradeId, keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
                break;
            case SEARCH_TYPE_ARTICLE:
                getArticleData("0", "new", currentPageIndex, REQUEST_CODE_ADD_LIST);
                break;
            case SEARCH_TYPE_HOTSPREAD:
                getHotListSource(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
                break;
            default:
                break;
        }
    }

    //------------- 获得微商、导师、课程、文章、热文列表数据 -------------//
    private void refreshWSList(String jsonData, boolean needClear) {
        // A null parse result counts as an error: a replacing load shows the error view, while an
        // append only toasts. Otherwise the rows replace or extend mWSList; an empty append toasts
        // 'no more', and an empty total list shows the no-data view.
        List<WsListInfo> list = JsonUtils.getListData(jsonData, WsListInfo.class);
        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (needClear) {
                mWSList.clear();
            } else {
                if (list != null && list.size() < 1) {
                    toastMessage("没有更多了");
                }
            }
            for (int i = 0; i < list.size(); i++) {
                mWSList.add(list.get(i));
            }
            if (mWSList.size() == 0) {
                showNoDataView();
            }
            mWSAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tutor replies wrap the rows in an object. A missing object and a missing list are both
     * handled like a failed parse.
     */
    private void refreshTutorList(String jsonData, boolean needClear) {

        TutorListInfoEntity entity = JsonUtils.getObjectData(jsonData, TutorListInfoEntity.class);
        List<TutorInfoEntity> list = null;
        if (entity != null) {
            list = entity.getLists();
        }

        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }

        } else {
            if (needClear) {
                mTutorList.clear();
            } else {
                if (list != null && list.size() < 1)
                    toastMessage("没有更多了");
            }
            for (int i = 0; i < list.size(); i++) {
                mTutorList.add(list.get(i));
            }
            if (mTutorList.size() == 0) {
                showNoDataView();
            }
            mTutorAdapter.notifyDataSetChanged();
        }
    }

    private void refreshLessonList(String jsonData, boolean needClear) {
        // Same replace-or-append rules as refreshWSList, applied to lessons.
        List<CourseEntity> list = JsonUtils.getListData(jsonData, CourseEntity.class);

        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }

        } else {
            if (needClear) {
                mLessonList.clear();
            } else {
                if (list != null && list.size() < 1)
                    toastMessage("没有更多了");
            }
            for (int i = 0; i < list.size(); i++) {
                mLessonList.add(list.get(i));
            }
            if (mLessonList.size() == 0) {
                showNoDataView();
            }

            mLessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A reply that doesn't parse at all shows the error view even during an append. A missing
     * squarelist inside a parsed reply only toasts when appending.
     */
    private void refreshArticleList(String jsonData, boolean needClear) {
        DriedFoodEntity driedFoodEntity = JsonUtils.getObjectData(jsonData, DriedFoodEntity.class);
        if (driedFoodEntity == null) {
            showErrorView();
        } else {
            List<DriedFoodEntity.DriedFood> list = driedFoodEntity.getSquarelist();
            if (list == null) {
                if (needClear) {
                    showErrorView();
                } else {
                    toastMessage(R.string.load_data_error);
                }
            } else {
                if (needClear) {
                    mArticleList.clear();
                } else {
                    if (list != null && list.size() < 1)
                        toastMessage("没有更多了");
                }
                for (int i = 0; i < list.size(); i++) {
                    mArticleList.add(list.get(i));
                }
                if (mArticleList.size() == 0) {
                    showNoDataView();
                }
                // Uses the total row count: 7 articles leave only pull-down, while 10 or more
                // allow both directions.
                if (mArticleList.size() < 10) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mArticleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The JSON field items holds an array whose elements are XML strings, and getHotSpreadListBean
     * turns each one into a bean.
     */
    private void refreshHotList(String jsonData, boolean needClear) {
        showContentView();
        showNormalView();

        // The old rows are cleared before parsing, so a refresh whose reply fails to parse leaves
        // the list empty.
        if (needClear) {
            mHotSpreadList.clear();
        }
        List<SearchHotSpreadListBean> list = new ArrayList<>();
        // Any JSON or XML exception stops parsing at that element and keeps the beans already
        // collected; a reply without items yields an empty list.
        try {
            String item  = new JSONObject(jsonData).getString("items");
            JSONArray arr = new JSONArray(item);
            for (int i = 0; i < arr.length(); i++) {
                SearchHotSpreadListBean hotSpreadListBean = getHotSpreadListBean(arr.get(i).toString());
                if (hotSpreadListBean!=null){
                    list.add(hotSpreadListBean);
                }
            }

        } catch (Exception e) {
        }


        if (list == null) {
            if (needClear) {
                showErrorView();
            } else {
                toastMessage(R.string.load_data_error);
            }
        } else {
            // An empty page toasts 'no more' in every mode, including a new search.
            if (list != null && list.size() < 1) {
                toastMessage("没有更多了");
            }
            mHotSpreadList.addAll(list);
            if (mHotSpreadList.size() == 0) {
                showNoDataView();
            }

            // Uses the size of the page just received rather than the total. For example, a third
            // page of 6 items turns pull-up off even with 26 rows shown.
            if (list.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mHotsSpreadListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks one item's XML with a pull parser. A display tag starts a new bean, and title, url,
     * imglink, sourcename and date fill it, with sourcename going into readers and date into data.
     * Field tags before any display tag are ignored. The method returns only the last bean
     * started, or null when no display tag appears.
     */
    private SearchHotSpreadListBean  getHotSpreadListBean(String xmlStr) throws XmlPullParserException, IOException {
        SearchHotSpreadListBean hotSpreadListBean = null;
        XmlPullParser parser = Xml.newPullParser();
        // The string is re-encoded as UTF-16 bytes and read back with the same charset, so the
        // parser sees exactly the characters of the Java string.
        InputStream in_nocode = new ByteArrayInputStream(
                xmlStr.getBytes("UTF-16"));
        parser.setInput(in_nocode, "UTF-16");

        int event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {

            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:

                    // An item tag is skipped and a display tag only creates the bean; both break
                    // out before the field checks.
                    if ("item".equals(parser.getName())) {
                        break;
                    } else if ("display".equals(parser.getName())) {
                        hotSpreadListBean = new SearchHotSpreadListBean();
                        break;
                    }
                    if (hotSpreadListBean != null) {
                        if ("title".equals(parser.getName())) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag.
                            hotSpreadListBean.setTitle(parser.nextText());
                        } else if ("url".equals(parser.getName())) {
                            hotSpreadListBean.setUrl(parser.nextText());
                        } else if ("imglink".equals(parser.getName())) {
                            hotSpreadListBean.setImg(parser.nextText());
                        } else if ("sourcename".equals(parser.getName())) {
                            hotSpreadListBean.setReaders(parser.nextText());
                        } else if ("date".equals(parser.getName())) {
                            hotSpreadListBean.setData(parser.nextText());
                        }
                    }

                    break;

                case XmlPullParser.END_TAG:
            }
            // 如果xml没有结束，则导航到下一个节点
            event = parser.next();
        }
        return hotSpreadListBean;
    }


    /**
     * Retry from the error or no-data panels. It shows the loading view instead of a dialog and
     * reissues page 1 with REQUEST_CODE_GET_LIST, without adding the keyword to history again.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1; // 当前页码复原
        switch (searchType) {
            case SEARCH_TYPE_TUTOR:
                getTutorData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_LESSON:
                getLessonData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_WS:
                getWSData(tradeId, keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_ARTICLE:
                getArticleData("0", "new", currentPageIndex, REQUEST_CODE_GET_LIST);
                break;
            case SEARCH_TYPE_HOTSPREAD:
                getHotListSource( keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
                break;

            default:
                break;
        }
    }


    private void deleteAllSearchHistory() {
        // Asks for confirmation before wiping the current category's history; the negative button
        // only closes the dialog.
        showAlertDialog(null, "确定清除全部历史记录？", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        searchHistoryHelper.deleteAll();
                        // After deleteAll, refresh reloads the now empty list and hides the
                        // delete-all link.
                        searchHistoryAdapter.refresh();
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    /**
     * Shows the current category's history from the list it shares with historyList, capped at
     * limit rows.
     */
    private class SearchHistoryAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater mInflater;
        /**
         * With 60 stored entries getCount returns 50, so only the first 50 are shown and can be
         * tapped.
         */
        private int limit = 50;

        public SearchHistoryAdapter(List<String> items) {
            mInflater = LayoutInflater.from(mActivity);
            this.items = items;
        }

        @Override
        public int getCount() {
            int i = 0;
            if (items == null) {
                i = 0;
            } else {
                i = items.size();
            }
            return i > limit ? limit : i;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup viewGroup) {

            // A new row is inflated on every call; convertView is not reused.
            View view = mInflater.inflate(R.layout.fs_search_history_item, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);

            tvContent.setText(items.get(position));

            tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes the row from the shared list, then rewrites the store from that list
                    // by deleting everything and adding back the rest.
                    items.remove(position);

                    // 更新操作历史文件
                    searchHistoryHelper.deleteAll();
                    searchHistoryHelper.add(items);

                    refresh();
                }
            });
            // The delete control is hidden after its listener is attached.
            tvDelete.setVisibility(View.GONE);

            return view;
        }

        /**
         * Reloads entries from searchHistoryHelper into the shared list and shows the delete-all
         * link only when there is at least one entry. A null list from the helper leaves
         * everything as it was.
         */
        public void refresh() {
            List<String> list = searchHistoryHelper.getList();
            if (list != null) {
                if (list.size() > 0) {
                    tvDeleteAllHistory.setVisibility(View.VISIBLE);
                } else {
                    tvDeleteAllHistory.setVisibility(View.GONE);
                }
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();

            }
        }
    }

    //选择决定搜索类型的pop中item数据
    private class POPItem {
        /**
         * isSelected drives the text color in SpinnerAdapter. Every item starts false, so nothing
         * is highlighted until a type is picked from the pop-up.
         */
        String name;
        boolean isSelected = false;
    }

    //选择决定搜索类型的pop中item列表的适配器
    private class SpinnerAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SpinnerAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return popItems.size();
        }

        @Override
        public Object getItem(int position) {
            return popItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Selected entries use the main text color and the others color9; a new row is inflated on
         * each call.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            View view = inflater.inflate(R.layout.search_fragment_pop_item, null);
            POPItem item = popItems.get(position);
            final TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(item.name);
            view.setBackgroundResource(R.drawable.pop_item_selector_center);
            if (item.isSelected) {
                tvName.setTextColor(getResources().getColor(R.color.txt_color_main));
            } else {
                tvName.setTextColor(getResources().getColor(R.color.color9));
            }
            return view;
        }

    }

    //选择决定搜索类型的弹出框
    private void showChoosePop() {

        // Builds a new pop-up each time it opens, listing popItems.
        final PopupWindow pop = new PopupWindow(mActivity);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.search_fragment_pop, null);
        ListView lsSearchPop = (ListView) view.findViewById(R.id.lsSearchPop);
        SpinnerAdapter spAdapter = new SpinnerAdapter();
        lsSearchPop.setAdapter(spAdapter);
        lsSearchPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Marks only the tapped entry as selected and maps positions 0 to 4 onto the
                // SEARCH_TYPE constants. Only when the type actually changes does it swap the
                // adapter and history and return to the history view; earlier results stay in
                // their own list but are no longer shown.
                pop.dismiss();
                for (int i = 0; i < popItems.size(); i++) {
                    popItems.get(i).isSelected = false;
                }
                popItems.get(position).isSelected = true;
                int tempSearchType = searchType;
                if (position == 0) {
                    tempSearchType = SEARCH_TYPE_TUTOR;
                } else if (position == 1) {
                    tempSearchType = SEARCH_TYPE_LESSON;
                } else if (position == 2) {
                    tempSearchType = SEARCH_TYPE_WS;
                } else if (position == 3) {
                    tempSearchType = SEARCH_TYPE_ARTICLE;
                } else if (position == 4) {
                    tempSearchType = SEARCH_TYPE_HOTSPREAD;
                }
                if (tempSearchType != searchType) {
                    searchType =tempSearchType;
                    switchSearchType(searchType);
                    showHistoryView();
                }

            }
        });
        // Fixed width of 78dp converted to pixels, shown below llySwitchView and shifted 20 pixels
        // left.
        pop.setWidth(DisplayUtil.dip2px(mActivity, 78));
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        //为了实现当点击弹出框其它区域，弹出框消失
        //则pop.setBackgroundDrawable()不能空，所以用一种完全透明的背景来实现该功能
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        pop.setBackgroundDrawable(dw);
        //点击外面可清除
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop.showAsDropDown(llySwitchView, -20, 0);
    }

    //------------- 状态视图 -------------//
    // contentView & historyView
    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.GONE);
    }

    private void showHistoryView() {
        contentView.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
    }

    // mListView & loadingView & loadErrorView
    @Override
    public void showNormalView() {
        mListView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // Reuses loadErrorView with only its no-data panel visible; tapping that panel reloads.
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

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

        // Chooses the no-network panel when the device is offline and the data-error panel
        // otherwise; both are wired to onClick to retry.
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
            case R.id.tvDeleteAllHistory:
                deleteAllSearchHistory();
                break;
            // Both panels retry straight away, while the no-network panel below first checks
            // connectivity and toasts while still offline.
            case R.id.lly_no_data:
            case R.id.lly_data_anomalies:
                reloadData();
                break;
            case R.id.lly_no_network:
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;
            case R.id.sc_cancel:
                // The same button reads cancel or search depending on the text (see the
                // TextWatcher). An empty keyword leaves the screen; otherwise a search runs with
                // the waiting dialog.
                if (Utils.isEmpty(keyword)) {
                    mActivity.finish();
                } else {
                    searchData(true); // true 显示等待框
                }
                break;
            case R.id.sc_clear:
                // Clearing the text fires the TextWatcher, which resets keyword and shows the
                // history.
                queryET.setText("");
                break;
            case R.id.llySwitchView:
                showChoosePop();
                break;
            default:
                break;
        }
    }


    /**
     * Handles failures of requests sent through addRequest. StrErrListener repeats the same steps
     * for hot-post requests.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                dismissDialog();
                showErrorView();
                // showContentView comes after showErrorView so that the error panel inside the
                // content area replaces the history.
                showContentView();
                break;
            case REQUEST_CODE_REFRESH_LIST:
                toastMessage("刷新失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            case REQUEST_CODE_ADD_LIST:
                // Undoes addData's increment, so the next pull-up asks for the same page again.
                currentPageIndex--;
                toastMessage("加载失败，请稍后再试");
                mListView.onRefreshComplete();
                break;
            default:
                break;
        }

    }

    /**
     * Handles replies to addRequest. The inherited check decides whether the reply is usable. A
     * usable reply with a non-zero resultCode shows the error view, while resultCode 0 routes the
     * data by request code and category: a new search or refresh replaces the list and an append
     * extends it. Returns false only on that success path.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        if (requestCode == REQUEST_CODE_GET_LIST) {
            // Only new searches show the waiting dialog, so only they close it here.
            dismissDialog();
        }

        boolean flag = true;
        if (requestCode == REQUEST_CODE_REFRESH_LIST
                || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // 获得Result ID 判断是否有错
        boolean error = super.handleNetWorkData(jsonData, requestCode);
        // resultCode is inherited and read only after the base check has accepted the reply.
        if (!error) {
            if (resultCode != 0) {
                showContentView();
                showErrorView();
                flag = true;
            } else {
                flag = false;
                switch (requestCode) {
                    case REQUEST_CODE_GET_LIST:
                        showContentView();
                        showNormalView();
                        // Hot-post replies don't arrive here, so that type has no case in these
                        // switches.
                        switch (searchType) {
                            case SEARCH_TYPE_TUTOR:
                                refreshTutorList(jsonData, true);
                                break;
                            case SEARCH_TYPE_LESSON:
                                refreshLessonList(jsonData, true);
                                break;
                            case SEARCH_TYPE_WS:
                                refreshWSList(jsonData, true);
                                break;
                            case SEARCH_TYPE_ARTICLE:
                                refreshArticleList(jsonData, true);
                                break;
                            default:
                                break;
                        }
                        break;
                    case REQUEST_CODE_REFRESH_LIST:
                        switch (searchType) {
                            case SEARCH_TYPE_TUTOR:
                                refreshTutorList(jsonData, true);
                                break;
                            case SEARCH_TYPE_LESSON:
                                refreshLessonList(jsonData, true);
                                break;
                            case SEARCH_TYPE_WS:
                                refreshWSList(jsonData, true);
                                break;
                            case SEARCH_TYPE_ARTICLE:
                                refreshArticleList(jsonData, true);
                                break;

                            default:
                                break;
                        }
                        break;
                    case REQUEST_CODE_ADD_LIST:
                        switch (searchType) {
                            case SEARCH_TYPE_TUTOR:
                                refreshTutorList(jsonData, false);
                                break;
                            case SEARCH_TYPE_LESSON:
                                refreshLessonList(jsonData, false);
                                break;
                            case SEARCH_TYPE_WS:
                                refreshWSList(jsonData, false);
                                break;
                            case SEARCH_TYPE_ARTICLE:
                                refreshArticleList(jsonData, false);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_LIST) {
            // An append whose reply the base check rejects also undoes addData's page increment.
            currentPageIndex--;
        }
        return flag;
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

    /**
     * Maps the tapped row onto the active category's list by subtracting header views and opens
     * that item's detail screen. For example, position 3 with one header selects index 2. Taps on
     * header rows are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 扣除列表头部视图的数量
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
        LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
                + headerCount);
        if (position - headerCount >= 0) {
            if (searchType == SEARCH_TYPE_WS) {
                final WsListInfo wsListInfo = mWSList.get(position
                        - headerCount);
                final String uid = String.valueOf(wsListInfo.getUid());
                LogUtil.d(TAG, "onItemClick, uid= " + uid);
                // ws entries whose is_teacher is "1" open the tutor detail screen instead of the
                // ws one; both are keyed by UID.
                if ("1".equals(wsListInfo.getIs_teacher())) {
                    Intent intent = new Intent(mActivity,
                            TutorDetailActivity.class);
                    intent.putExtra("UID", uid);
                    startActivity(intent);
                } else {
                    // 显示详细信息
                    Intent intent = new Intent(mActivity,
                            WsDetailActivity.class);
                    intent.putExtra("UID", uid);
                    startActivity(intent);
                }
            } else if (searchType == SEARCH_TYPE_TUTOR) {

                TutorInfoEntity tutorListInfo = mTutorList.get(position
                        - headerCount);
                final String uid = tutorListInfo.getUid();
                Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                intent.putExtra("UID", String.valueOf(uid));
                LogUtil.d(TAG, "onItemClick, uid= " + uid + ", intent="
                        + intent);
                mActivity.startActivity(intent);
            } else if (searchType == SEARCH_TYPE_LESSON) {
                CourseEntity entity = mLessonList
                        .get(position - headerCount);
                String cid = entity.getId();
                Bundle bundle = new Bundle();
                bundle.putString("cid", cid);
                Intent intent = new Intent(mActivity, CourseDetailActivity.class);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (searchType == SEARCH_TYPE_ARTICLE) {// 文章
                DriedFoodEntity.DriedFood entity = mArticleList
                        .get(position - headerCount);
                String aid = entity.getAid();
                Intent intent = new Intent(mActivity, DriedFoodDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(aid));
                // The article screen also gets the teacher's name as source.
                bundle.putString("source", entity.getTeacher().getName());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            } else if (searchType == SEARCH_TYPE_HOTSPREAD) {// 热文
                Intent mIntent = new Intent(mActivity, WebDetailsNoEditActivity.class);
                Bundle mBundle = new Bundle();
                // Hot posts pass only their url.
                mBundle.putString("url", mHotSpreadList.get(position - headerCount).getUrl());
                mIntent.putExtras(mBundle);
                mActivity.startActivity(mIntent);
            }
        }
    }

    /**
     * Error path for the hot-post Volley requests, with the same steps as handleErrorResponse,
     * including the page rollback for appends.
     */
    private class StrErrListener implements Response.ErrorListener {
        int requestcode;

        public StrErrListener(int requestcode) {
            this.requestcode = requestcode;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + error.toString());
            if (requestcode == REQUEST_CODE_REFRESH_LIST
                    || requestcode == REQUEST_CODE_ADD_LIST) {
                mListView.onRefreshComplete();
            }

            switch (requestcode) {
                case REQUEST_CODE_GET_LIST:
                    dismissDialog();
                    showErrorView();
                    showContentView();
                    break;
                case REQUEST_CODE_REFRESH_LIST:
                    toastMessage("刷新失败，请稍后再试");
                    mListView.onRefreshComplete();
                    break;
                case REQUEST_CODE_ADD_LIST:
                    currentPageIndex--;
                    toastMessage("加载失败，请稍后再试");
                    mListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Success path for hot-post requests. It closes the dialog for a new search and ends the pull
     * animation for refresh and append, then replaces the hot list (search, refresh) or extends it
     * (append). No resultCode check applies on this path.
     */
    private class StrListener implements Response.Listener<String> {
        int requestcode;

        public StrListener(int requestcode) {
            this.requestcode = requestcode;
        }

        @Override
        public void onResponse(String response) {
            if (requestcode == REQUEST_CODE_GET_LIST) {
                dismissDialog();
            }

            if (requestcode == REQUEST_CODE_REFRESH_LIST
                    || requestcode == REQUEST_CODE_ADD_LIST) {
                mListView.onRefreshComplete();
            }

            switch (requestcode) {
                case REQUEST_CODE_GET_LIST:
                case REQUEST_CODE_REFRESH_LIST:
                    refreshHotList(response, true);
                    break;
                case REQUEST_CODE_ADD_LIST:
                    refreshHotList(response, false);
                    break;
                default:
                    break;
            }
        }
    }
}
