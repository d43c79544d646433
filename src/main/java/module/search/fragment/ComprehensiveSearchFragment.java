/*
 * Runs a combined search screen: typing a keyword and pressing the search button posts it to the
 * index search URL and records it in a search history that is shown whenever the box is empty. The
 * response is parsed into four result groups (tutors, courses, articles and WsInfoEntity pages).
 * Each group gets its own non-scrolling list, and the lists are stacked in an order chosen by the
 * searchTab intent extra. Tapping a row opens that entry's detail screen, or a single-category
 * search for the same keyword. The fields keyword and currentPageIndex are shared by the text
 * watcher, the history list, the request methods and the click handlers. Responses are routed back
 * by request code. The TextWatcher and the history click both use searchHistoryAdapter, so
 * initData must have created it before the search box text changes.
 */
package module.search.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.driedFood.activity.DriedFoodDetailActivity;
import module.lesson.activity.CourseDetailActivity;
import module.lesson.entity.CourseEntity;
import module.search.SearchHistoryHelper;
import module.search.activity.SearchSingleActivity;
import module.search.adpter.CPArticleAdapter;
import module.search.adpter.CPCourseAdapter;
import module.search.adpter.CPPageAdapter;
import module.search.adpter.CPTeacherAdapter;
import module.search.entity.ArticleEntity;
import module.search.entity.SearchResultEntity;
import module.search.entity.WsInfoEntity;
import module.tutor.activity.TutorDetailActivity;
import module.tutor.entity.TutorInfoEntity;
import module.ws.activity.WsDetailActivity;

public class ComprehensiveSearchFragment extends HwsFragment implements View.OnClickListener {
    /**
     * Also stored in requestTag in createView, so requests from this fragment carry the same tag
     * as its log lines.
     */
    private final String TAG = "ComprehensiveSearchFragment";
    
    /**
     * Intent extra key whose value is "main", "teacher", "course" or "article"; it only changes
     * the order in which result groups are stacked, not what is requested.
     */
    public final static String KEY_SEARCH_TAB = "search_tab";

    /**
     * Request codes passed through getData; handleNetWorkData and handleErrorResponse switch on
     * them to decide how a reply or a failure is handled.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;

    private View contentView;
    private View rlySearchView;
    private View llySwitchView;
    private TextView tvSwitchName;
    private LinearLayout llyContainer;
    private EditText queryET;
    private Button cancelBtn;
    private ImageButton clearBtn;
    private View loadingView;
    private View loadErrorView;
    private TextView tvSearchImg;
    private Button top_title_back;

    /**
     * Mirrors the search box text, and is also set directly by a history tap; an empty value makes
     * the sc_cancel button close the screen instead of searching.
     */
    private String keyword = "";
    /**
     * One-based value sent as the "p" parameter; new searches and refreshes reset it to 1, addData
     * increments it, and a failed ADD request decrements it again.
     */
    private int currentPageIndex = 1;

    /** 搜索历史记录 */
    private View historyView;
    private TextView tvDeleteAllHistory;
    private ListView searchHistoryListView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchHistoryHelper searchHistoryHelper;
    /**
     * The same list object the history adapter holds as items; refresh clears and refills it, so
     * the history click handler always indexes the rows currently shown.
     */
    private List<String> historyList;

    private String searchTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            // The default "main" only applies when extras exist but lack the key; with no extras
            // searchTab stays null until initData falls back to "main".
            searchTab = mActivity.getIntent().getExtras().getString(KEY_SEARCH_TAB, "main");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.comprehensive_search_fragment, null);
    }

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

        // The sc_cancel button doubles as the search button: any text turns it into "search" and
        // shows the clear button, while empty text turns it back into "cancel" and returns to the
        // history list.
        queryET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setText(getStringById(R.string.search));
                    keyword = s.toString();
                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                    cancelBtn.setText(getStringById(R.string.cancel));
                    keyword = "";
                    // Reloads history first so a keyword just searched appears in the list that
                    // becomes visible.
                    searchHistoryAdapter.refresh();
                    showHistoryView();
                }
            }
        });

        // The switch control is always hidden here; only the search icon is shown.
        llySwitchView.setVisibility(View.GONE);
        tvSearchImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView(View view) {
        llyContainer = (LinearLayout) view.findViewById(R.id.llyContainer);
        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);
        contentView = view.findViewById(R.id.contentView);

        historyView = view.findViewById(R.id.historyView);
        tvDeleteAllHistory = (TextView) view.findViewById(R.id.tvDeleteAllHistory);
        tvDeleteAllHistory.setOnClickListener(this);
        searchHistoryListView = (ListView) view.findViewById(R.id.searchHistoryListView);
        // A history tap fills the search box and then clicks sc_cancel; because keyword is
        // non-empty by then, the click runs searchData(true) with the chosen entry.
        searchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the shared list, which refresh may have shrunk.
                if (historyList != null && position < historyList.size()) {
                    // Set before setText so the search uses this entry even if the watcher's
                    // update were skipped.
                    keyword = historyList.get(position);
                    queryET.setText(historyList.get(position));
                    if (queryET.getText() != null) {
                        // Moves the cursor to the end of the inserted text.
                        Selection.setSelection(queryET.getText(), queryET.getText().length());
                    }
                    cancelBtn.performClick();
                }
            }
        });

        // The screen starts on the history view; results only replace it after a successful
        // first-page response.
        showHistoryView();
    }

    @Override
    public void initData() {
        // History is kept under this fixed store name, separate from any other search screen's
        // history.
        searchHistoryHelper = new SearchHistoryHelper(mActivity, "cm_search_history");
        historyList = searchHistoryHelper.getList();

        // The adapter receives historyList itself, not a copy, so refresh updates both at once.
        searchHistoryAdapter = new SearchHistoryAdapter(historyList);
        searchHistoryAdapter.refresh();
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        
        // Covers the case where the intent carried no extras at all.
        if (Utils.isEmpty(searchTab)) {
            searchTab = "main";
        }
    }

    /**
     * 获取数据
     */
    private void getData(String keyword, int index, int requestCode) {
        // The "tab" parameter is always "main" whatever searchTab holds; searchTab is only used
        // later to order the result lists.
        String url = Urls.getUrl(Urls.INDEX_SEARCH);
        LogUtil.d(TAG, "getData, keyword=" + keyword + ", index=" + index + ", requestCode=" + requestCode);
        Map<String, String> params = new HashMap<String, String>();
        params.put("search_type", "index");
        params.put("tab", "main");
        params.put("kw", keyword);
        params.put("p", String.valueOf(index));

        // The reply comes back with requestCode, which selects the branch in handleNetWorkData or
        // handleErrorResponse.
        addRequest(url, params, Request.Method.POST, requestCode);
    }

    /**
     * Starts a new search: optionally shows a blocking progress dialog, adds the keyword to
     * history before the request is sent, and asks for page 1.
     */
    private void searchData(boolean needShowDiloag) {
        if (needShowDiloag) {
            showDialog("正在搜索...", false);
        }
        searchHistoryHelper.add(keyword);
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Re-requests page 1 under the refresh code; a failure only shows a toast and keeps the
     * current results.
     */
    private void refreshData() {
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
    }

    /**
     * Increments before sending, e.g. from page 1 the request asks for p=2; if it fails
     * handleErrorResponse sets the index back to 1.
     */
    private void addData() {
        currentPageIndex += 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
    }

    /**
     * 解析主搜索数据
     * 
     * @param msg
     */
    private void resolveMainData(String msg, final boolean needClear) {
        SearchResultEntity item = JsonUtils.getObjectData(msg, SearchResultEntity.class);
        if (item == null) {
            showErrorView();
        } else {
            // 导师
            final List<TutorInfoEntity> teachers = item.getTeacher();
            // 课程
            final List<CourseEntity> course = item.getCourse();
            // 文章
            final List<ArticleEntity> article = item.getArticle();
            // 微商
            final List<WsInfoEntity> page = item.getPage();

            // At least one group must hold an entry for the result lists to be built.
            if ((teachers != null && teachers.size() >= 1) || (course != null && course.size() >= 1)
                    || (article != null && article.size() >= 1) || (page != null && page.size() >= 1)) {

                // One layout params object is shared by all four lists: full width, height fitting
                // their content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                NoScrollListView teacherListView = new NoScrollListView(mActivity);
                teacherListView.setLayoutParams(params);
                teacherListView.setDividerHeight(0);

                NoScrollListView courseListView = new NoScrollListView(mActivity);
                courseListView.setLayoutParams(params);
                courseListView.setDividerHeight(0);

                NoScrollListView articleListView = new NoScrollListView(mActivity);
                articleListView.setLayoutParams(params);
                articleListView.setDividerHeight(0);

                NoScrollListView pageListView = new NoScrollListView(mActivity);
                pageListView.setLayoutParams(params);
                pageListView.setDividerHeight(0);

                // 导师
                if (teachers != null && teachers.size() > 0) {
                    // Each adapter receives the group's label and the current keyword.
                    CPTeacherAdapter cpTeacherAdapter = new CPTeacherAdapter(mActivity, teachers, "导师");
                    cpTeacherAdapter.setKeyword(keyword);
                    teacherListView.setAdapter(cpTeacherAdapter);
                }

                // 课程
                if (course != null && course.size() > 0) {
                    CPCourseAdapter cpCourseAdapter = new CPCourseAdapter(mActivity, course, "课程");
                    cpCourseAdapter.setKeyword(keyword);
                    courseListView.setAdapter(cpCourseAdapter);
                }

                // 文章
                if (article != null && article.size() > 0) {
                    CPArticleAdapter cpArticleAdapter = new CPArticleAdapter(mActivity, article, "文章");
                    cpArticleAdapter.setKeyword(keyword);
                    articleListView.setAdapter(cpArticleAdapter);
                }

                // 微商
                if (page != null && page.size() > 0) {
                    CPPageAdapter cpPageAdapter = new CPPageAdapter(mActivity, page, "微商");
                    cpPageAdapter.setKeyword(keyword);
                    pageListView.setAdapter(cpPageAdapter);
                }

                // Clears earlier results so a new response replaces them instead of appending
                // below.
                llyContainer.removeAllViews();
                // The chosen tab's own group goes first and the rest follow; "main" puts the page
                // group first. Any other searchTab value adds no list, leaving the container empty
                // while showNormalView still shows it.
                if ("main".equals(searchTab)) {
                    llyContainer.addView(pageListView);
                    llyContainer.addView(teacherListView);
                    llyContainer.addView(courseListView);
                    llyContainer.addView(articleListView);
                } else if ("teacher".equals(searchTab)) {
                    llyContainer.addView(teacherListView);
                    llyContainer.addView(pageListView);
                    llyContainer.addView(courseListView);
                    llyContainer.addView(articleListView);
                } else if ("course".equals(searchTab)) {
                    llyContainer.addView(courseListView);
                    llyContainer.addView(pageListView);
                    llyContainer.addView(teacherListView);
                    llyContainer.addView(articleListView);
                }  else if ("article".equals(searchTab)) {
                    llyContainer.addView(articleListView);
                    llyContainer.addView(pageListView);
                    llyContainer.addView(teacherListView);
                    llyContainer.addView(courseListView);
                }

                
                // 导师
                teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            if (position > 3) {
                                // 查看更多导师
                                Intent intent1 = new Intent(mActivity, SearchSingleActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("search_type", SearchSingleFragment.SEARCH_TYPE_TUTOR);
                                bundle1.putString("key_word", keyword);
                                // Opens the single-category search fixed to tutors for the same
                                // keyword, with switching between categories turned off.
                                bundle1.putBoolean("can_switch", false);
                                intent1.putExtras(bundle1);
                                startActivity(intent1);
                            } else {
                                TutorInfoEntity t = teachers.get(position - 1);
                                Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                                intent.putExtra("UID", t.getUid());
                                startActivity(intent);
                            }
                        }

                    }
                });

                // 微商
                pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            if (position > 3) {
                                // 查看更多微商
                                Intent intent2 = new Intent(mActivity, SearchSingleActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("search_type", SearchSingleFragment.SEARCH_TYPE_WS);
                                bundle2.putString("key_word", keyword);
                                bundle2.putBoolean("can_switch", false);
                                intent2.putExtras(bundle2);
                                startActivity(intent2);
                            } else {
                                WsInfoEntity p = page.get(position - 1);
                                Intent intent = new Intent(mActivity, WsDetailActivity.class);
                                intent.putExtra("UID", p.getUid());
                                startActivity(intent);
                            }
                        }

                    }
                });

                // 文章
                articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            if (position > 3) {
                                // 查看更多文章
                                Intent intent3 = new Intent(mActivity, SearchSingleActivity.class);
                                Bundle bundle3 = new Bundle();
                                bundle3.putInt("search_type", SearchSingleFragment.SEARCH_TYPE_ARTICLE);
                                bundle3.putString("key_word", keyword);
                                bundle3.putBoolean("can_switch", false);
                                intent3.putExtras(bundle3);
                                startActivity(intent3);
                            } else {
                                ArticleEntity a = article.get(position - 1);
                                Intent intent = new Intent(mActivity, DriedFoodDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", a.getId());
                                bundle.putString("source", "");
                                intent.putExtras(bundle);
                                mActivity.startActivity(intent);
                            }
                        }

                    }
                });

                // 课程
                courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position != 0) {
                            if (position > 3) {
                                // 查看更多课程
                                Intent intent4 = new Intent(mActivity, SearchSingleActivity.class);
                                Bundle bundle4 = new Bundle();
                                bundle4.putInt("search_type", SearchSingleFragment.SEARCH_TYPE_LESSON);
                                bundle4.putString("key_word", keyword);
                                bundle4.putBoolean("can_switch", false);
                                intent4.putExtras(bundle4);
                                startActivity(intent4);
                            } else {
                                CourseEntity c = course.get(position - 1);
                                Bundle bundle = new Bundle();
                                bundle.putString("cid", c.getId());
                                Intent intent = new Intent(mActivity, CourseDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }

                    }
                });
                // Hides the loading and error panels so the rebuilt lists are visible.
                showNormalView();
            } else {
                showNoDataView();
            }
        }

    }

    /**
     * Used by the retry panels: shows the loading view instead of a dialog and repeats page 1
     * under the GET_LIST code, without adding to history.
     */
    private void reloadData() {
        showLoadingView();
        currentPageIndex = 1;
        getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
    }

    /**
     * Lists the stored search keywords and keeps the "delete all" control in step with whether any
     * exist.
     */
    private class SearchHistoryAdapter extends BaseAdapter {
        private int limit = 50;
        private LayoutInflater mInflater;
        private List<String> items;

        public SearchHistoryAdapter(List<String> items) {
            this.mInflater = LayoutInflater.from(mActivity);
            this.items = items;
        }

        public int getCount() {
            int size = items == null ? 0 : items.size();
            // Caps the rows at limit, e.g. 70 stored keywords show only the first 50.
            return size > limit ? limit : size;
        }

        public Object getItem(int position) {
            // Only the null check happens here; a position past the list end is not checked.
            return items == null ? null : items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call instead of reusing convertView.
            View view = mInflater.inflate(R.layout.fs_search_history_item, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
            TextView tvDelete = (TextView) view.findViewById(R.id.tvDelete);

            tvContent.setText(items.get(position));
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes one entry by rewriting the whole store: remove from the list, clear
                    // the store, add back the remaining items, then reload.
                    items.remove(position);
                    searchHistoryHelper.deleteAll();
                    searchHistoryHelper.add(items);
                    refresh();
                }
            });

            // 去掉历史记录的删除键
            tvDelete.setVisibility(View.GONE);

            return view;
        }

        // 压入数据后要刷新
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

    private void deleteAllSearchHistory() {
        // Asks for confirmation first; only the confirm button clears the store and reloads the
        // list, and cancel does nothing.
        showAlertDialog(null, "确定清除全部历史记录？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchHistoryHelper.deleteAll();
                searchHistoryAdapter.refresh();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * Switches the screen from history to results; handleNetWorkData and handleErrorResponse call
     * it after first-page replies.
     */
    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.GONE);
    }

    /**
     * Hides the results area and shows history, e.g. whenever the search box is emptied.
     */
    private void showHistoryView() {
        contentView.setVisibility(View.GONE);
        historyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalView() {
        // Shows the result container and hides the loading and error panels.
        llyContainer.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        llyContainer.setVisibility(View.GONE);

        // The error view holds three panels; only the "no data" one is shown here and a tap on it
        // reruns the search through onClick.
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
        llyContainer.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // Picks the panel from the connection state: offline shows the no-network panel, and
        // otherwise the reply counts as bad data.
        boolean isNetConnected = NetUtil.isNetworkConnected(mActivity);
        if (!isNetConnected) {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_anomalies.setVisibility(View.GONE);
        } else {
            lly_no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_anomalies.setVisibility(View.VISIBLE);
        }

        // Both panels get the click listener whichever one is visible, and either leads to
        // reloadData.
        lly_no_network.setOnClickListener(this);
        lly_data_anomalies.setOnClickListener(this);
    }

    @Override
    public void showLoadingView() {
        llyContainer.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        // Shows the loading view and hides the results and the error panels.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Routes taps on the title bar, the history control, the three retry panels and the two
        // search box buttons.
        switch (v.getId()) {

            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.tvDeleteAllHistory:
                deleteAllSearchHistory();
                break;

            case R.id.lly_no_data:
                reloadData();
                break;

            case R.id.lly_no_network:
                // Rechecks the connection before retrying; if still offline it only shows a toast.
                if (NetUtil.isNetworkConnected(mActivity)) {
                    reloadData();
                } else {
                    toastMessage("请先链接网络");
                }
                break;

            case R.id.lly_data_anomalies:
                reloadData();
                break;

            case R.id.sc_cancel:
                // With no keyword the button acts as cancel and closes the host activity;
                // otherwise it runs a new search with the progress dialog.
                if (Utils.isEmpty(keyword)) {
                    mActivity.finish();
                } else {
                    searchData(true);
                }
                break;

            case R.id.sc_clear:
                // Clearing the text fires the watcher, which resets keyword and brings back the
                // history view.
                queryET.setText("");
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);

        // Only a failed first-page search changes the screen; refresh and load-more failures keep
        // the shown results and just toast.
        switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                // 搜索数据出错
                dismissDialog();
                // The error panel is set first and then the content area replaces the history, so
                // the error is what the user sees.
                showErrorView();
                showContentView();
                break;

            case REQUEST_CODE_REFRESH_LIST:
                // 刷新数据出错
                toastMessage("刷新失败，请稍后再试");
                break;

            case REQUEST_CODE_ADD_LIST:
                // 加载最新数据出错
                currentPageIndex -= 1;
                toastMessage("加载失败，请稍后再试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String msg, int requestCode) {
        boolean continueProcess = true;

        // The search dialog is dismissed for every GET_LIST reply, successful or not, before any
        // other handling.
        if (requestCode == REQUEST_CODE_GET_LIST) {
            dismissDialog();

        }

        // Only acts when the base class has not handled the reply; a non-zero inherited resultCode
        // shows the error view instead of parsing.
        if (!super.handleNetWorkData(msg, requestCode)) {

            if (resultCode != 0) {
                showContentView();
                showErrorView();
            } else {
                // GET_LIST also switches from history to the content area; REFRESH and ADD only
                // rebuild the results, which resolveMainData does the same way for both.
                switch (requestCode) {
                    case REQUEST_CODE_GET_LIST:
                        showContentView();
                        resolveMainData(msg, true);
                        break;

                    case REQUEST_CODE_REFRESH_LIST:
                        resolveMainData(msg, true);
                        break;

                    case REQUEST_CODE_ADD_LIST:

                        resolveMainData(msg, false);
                        break;
                }

                // Returns false once this method has parsed the body, and true in every other
                // case.
                continueProcess = false;
            }
        }

        return continueProcess;
    }

}
