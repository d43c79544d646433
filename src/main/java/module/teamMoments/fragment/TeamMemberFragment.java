/*
 * Shows the paged member list of one team in a pull-to-refresh list, with keyword search, an edit
 * mode for deleting members and navigation to a member's detail screen. The team id and the
 * viewer's identity come from the hosting activity's intent extras. Every list load goes through
 * getData, which can first replay a cached response and then posts a request tagged with one of
 * four request codes. Responses return to handleNetWorkData or handleErrorResponse, which branch
 * on that code: first loads and pull-down refreshes replace the list, pull-up loads append to it,
 * and a successful delete reloads page one. currentPageIndex is advanced before an append and
 * stepped back when it fails, and each show method leaves exactly one of the loading, error and
 * normal panels visible.
 */
package module.teamMoments.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teamMoments.adapter.TeamMemberAdapter;
import module.teamMoments.entity.TeamAuthor;
import module.teamMoments.entity.TeamMemberEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

public class TeamMemberFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener, OnItemViewClickListener {

    private final String TAG = "TeamMemberFragment";

    /**
     * Request codes tag each request so the shared response handlers know whether to replace the
     * list, append to it, or react to a delete; the values only need to differ from each other.
     */
    private final int REQUEST_CODE_GET_LIST = 9;
    private final int REQUEST_CODE_REFRESH_LIST = 16;
    private final int REQUEST_CODE_ADD_LIST = 17;
    private final int REQUEST_CODE_DEL_MEMBER = 18;

    /**
     * Page currently loaded, starting at 1; addData raises it before requesting and it is stepped
     * back on a failed append, so after pages 1 and 2 a failed pull-up goes to 3 and then back to
     * 2.
     */
    private int currentPageIndex = 1;

    private View loadingView;
    private View loadErrorView;
    private View normalView;

    private PullToRefreshListView mListView;
    private View headerView;
    private TeamMemberAdapter mAdapter;
    private List<TeamAuthor> mList;

    private String teamId;
    /**
     * Viewer's identity from the intent extras, defaulting to "0"; here it is only handed to the
     * adapter.
     */
    private String currentUserIdentity = "0";

    /**
     * Mirror of the adapter's edit mode, read by refreshTopRightTxt to pick the right-hand title
     * label.
     */
    private boolean isEditorModel = false;

	/* title ==begin== */
    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private Button top_title_search;
    private TextView top_title_name;
    /* title ==end== */

	/* search ==begin== */
    private View searchView;
    private View llySwitchView;
    private EditText sc_query;
    private ImageButton clearBtn;
    private Button sc_cancel;
    private Button sctop_title_back;
    /**
     * Current search text kept by the text watcher; getData sends it as kw whenever it is not
     * empty, so reloads and paging stay filtered until the field is cleared.
     */
    private String keyword;
    private TextView tvSearchImg;
	/* search ==end== */

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each link is checked because the activity may carry no extras; teamId then stays null
        // and initData closes the screen.
        if(mActivity!=null && mActivity.getIntent()!=null && mActivity.getIntent().getExtras()!=null){
            Bundle bundle = mActivity.getIntent().getExtras();
            teamId = bundle.getString("teamId");
            currentUserIdentity = bundle.getString("currentUserIdentity", "0");
        }

        // The request tag combines the fragment tag with the team id, so requests for different
        // teams carry different tags.
        requestTag = TAG + teamId;
        // Inflated without a parent so it can be added as a list header in initView.
        headerView = inflater.inflate(R.layout.team_member_list_head, null);
        return inflater.inflate(R.layout.team_member_fragment, container, false);
    }

    @Override
    public void initTitleBar(View rootView) {
        top_title = (RelativeLayout)rootView.findViewById(R.id.top_title);
        top_title_back = (Button)top_title.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button)top_title.findViewById(R.id.top_title_btn2);
        top_title_search = (Button)top_title.findViewById(R.id.top_title_search);
        top_title_name = (TextView)top_title.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_search.setOnClickListener(this);

        // The right-hand button is shown as text only; its label comes from refreshTopRightTxt.
        top_title_btn2.setBackgroundResource(R.color.transparent);
        top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
        top_title_search.setVisibility(View.VISIBLE);
        top_title_btn2.setVisibility(View.VISIBLE);

        top_title_name.setText("产品组成员");

        refreshTopRightTxt();

        searchView = rootView.findViewById(R.id.searchView);
        llySwitchView = searchView.findViewById(R.id.llySwitchView);
        sc_query = (EditText)searchView.findViewById(R.id.sc_query);
        sc_cancel = (Button)searchView.findViewById(R.id.sc_cancel);
        sctop_title_back = (Button)searchView.findViewById(R.id.top_title_back);
        clearBtn = (ImageButton)searchView.findViewById(R.id.sc_clear);
        tvSearchImg = (TextView)searchView.findViewById(R.id.tvSearchImg);

        llySwitchView.setVisibility(View.GONE);
        tvSearchImg.setVisibility(View.VISIBLE);

        sctop_title_back.setOnClickListener(this);
        sc_cancel.setOnClickListener(this);
        clearBtn.setOnClickListener(this);

        sc_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel button doubles as the search button: with text entered it is
                // relabelled to search and the clear button appears; with the field empty it reads
                // cancel and keyword is reset, so later requests drop the kw filter.
                if (s != null && s.toString().length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                    sc_cancel.setText(getStringById(R.string.search));

                    keyword = s.toString();

                } else {
                    clearBtn.setVisibility(View.INVISIBLE);
                    sc_cancel.setText(getStringById(R.string.cancel));
                    keyword = "";
                }
            }
        });

    }

    @Override
    public void initView(View rootView) {
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);

        loadingView = rootView.findViewById(R.id.loadingView);
        loadErrorView = rootView.findViewById(R.id.loadErrorView);
        normalView = rootView.findViewById(R.id.normalView);

        // The header shifts item positions by the header count, which onItemClick subtracts before
        // indexing mList.
        mListView.getRefreshableView().addHeaderView(headerView);

        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        
        // The adapter holds this same list object, so refreshList changes mList in place and then
        // notifies the adapter instead of replacing it.
        mList = new ArrayList<TeamAuthor>();
        mAdapter = new TeamMemberAdapter(mActivity, mList, currentUserIdentity);
        mAdapter.setOnItemViewClickListener(this);
        mAdapter.setShowCount(true);
        mListView.setAdapter(mAdapter);

        // Without a team id no request can be built, so the screen shows a toast and finishes;
        // otherwise page 1 loads behind the loading panel with cache replay enabled.
        if(Utils.isEmpty(teamId)){
            toastMessage("组id错误");
            finish(0);
        }else{
            showLoadingView();
            currentPageIndex = 1;
            getData(currentPageIndex, REQUEST_CODE_GET_LIST, true);
        }

    }

    /**
     * get data
     * @param pageIndex
     * @param requestCode
     * @param needLoadCacheFirst
     */
    private void getData(int pageIndex, int requestCode, boolean needLoadCacheFirst) {

        LogUtil.d(TAG, "getData, pageIndex:"+pageIndex+", requestCode:"+requestCode);


        // Builds a POST to the team-user endpoint with team_id, the page number as p and, while
        // searching, kw.
        String url = Urls.getUrl(Urls.TEAM_USER);
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_id", teamId);
        params.put("p", String.valueOf(pageIndex));

        if(!Utils.isEmpty(keyword)){
            params.put("kw",keyword);
        }

        //先加载缓存
        if (needLoadCacheFirst) {
            // A cached response is handed to handleNetWorkData at once with the same request code,
            // so a list appears before the network reply, which then goes through the same handler
            // and replaces it; hasCache records this so a later network error does not hide the
            // cached list.
            String cacheResult = getCache(url, params);
            if (cacheResult != null && !cacheResult.equals("")) {
            	hasCache = true;
                handleNetWorkData(cacheResult, requestCode);
            }else{
            	hasCache = false;
            }
        }
        addRequest(url, params, Request.Method.POST, false, requestCode);

    }

    private void refreshTopRightTxt(){
    	
    	// Before initData creates the adapter this keeps the default false, so the label starts as
    	// the non-edit text.
    	if(mAdapter!=null){
    		isEditorModel = mAdapter.isEditModel(); 
    	}

        if (isEditorModel) {
            top_title_btn2.setText("完成");
        } else {
            top_title_btn2.setText("管理");
        }
    }


    /**
     * refresh data
     */
    private void refreshData() {
        // Pull-up is re-enabled before reloading; refreshList narrows it back to pull-down only if
        // the result is short.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST, false);
    }

    /**
     * add data
     */
    private void addData() {
       
        // The index is advanced before the request; the failure paths step it back so the next
        // pull-up asks for the same page again.
        currentPageIndex++;
        getData(currentPageIndex, REQUEST_CODE_ADD_LIST, false);
    }
    
    private void reloadData(){
    	// Full reload used after a delete, after cancelling search and from the error panels;
    	// clearing hasCache first means a network failure shows the error panel, and cache replay
    	// is skipped.
    	hasCache = false;
    	showLoadingView();
        currentPageIndex = 1;
        getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
    }

    /**
     * refresh list
     *
     * @param list      data list
     * @param clearOldData if clear old data
     */
    private void refreshList(List<TeamAuthor> list, boolean clearOldData) {
       
        // A null list means the response could not be parsed: for a replacing load this becomes
        // the error panel, for an append the page index is rolled back and a toast shown.
        if (list == null) {
            if (clearOldData) {
                showErrorView();
            } else {
                currentPageIndex--;
                toastMessage(R.string.load_data_error);
            }
        } else {
            if (clearOldData) {
                mList.clear();
            } else if (list.size() < 1) {
                toastMessage("没有更多了");
            }

            mList.addAll(list);
            if (mList.size() == 0) { //There is no data
                showNoDataView();
            } else {
                showNormalView();
            }

            // Fewer than 10 items in total turns off pull-up loading; a first page of 7 leaves
            // only pull-down, while 10 or more keeps both directions.
            if (mList.size() < 10) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * get team members list
     *
     * @param jsonData
     * @return
     */
    private List<TeamAuthor> getList(String jsonData) {
        // Returns null when parsing fails and otherwise the entity's list, a difference
        // refreshList relies on.
        TeamMemberEntity entity = JsonUtils.getObjectData(jsonData, TeamMemberEntity.class);
        return entity == null ? null : entity.getLists();
    }

    /**
     * show dialog for confirm delete team member
     *
     * @param memberName
     * @param mid
     */
    private void showConfirmDelTeamMemberDialog(String memberName, final String mid) {

        // Only the confirm button triggers the delete; the cancel button just closes the dialog.
        showAlertDialog("提示", "是否删除" + memberName + "？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                delTeamMember(mid);
            }

        },
        getStringById(R.string.cancel),
        new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                //cancel dialog here, do nothing
            }

        });
    }

    /**
     * delete a team member by id
     *
     * @param mid
     */
    private void delTeamMember(final String mid) {

        // A blocking dialog stays up until either response handler dismisses it for the delete
        // request code.
        showDialog("正在删除...", false);

        String url = Urls.getUrl(Urls.TEAM_USER_DEL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("team_id", teamId);
        params.put("user_id", mid);

        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MEMBER);

    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // The end state puts the error container on screen with only its no-data panel visible;
        // tapping that panel reloads through onClick.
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

        // Chooses between the no-network and data-error panels by current connectivity; both retry
        // through onClick, the no-network one only once a connection exists.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                // Toggles the adapter's edit mode, redraws the rows so they follow it, then
                // relabels the button from the adapter's new state.
                mAdapter.setEditModel(!mAdapter.isEditModel());
                mAdapter.notifyDataSetChanged();
                refreshTopRightTxt();
                break;
            case R.id.top_title_search:
                top_title.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;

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
                // With an empty query the button acts as cancel, closing search and reloading the
                // unfiltered list; otherwise it searches from page 1 with the first-load code,
                // whose handler dismisses this dialog.
                if(Utils.isEmpty(keyword)){
                    top_title.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    reloadData();
                }else{
                    showDialog("正在搜索", false);
                    currentPageIndex = 1;
                    getData(currentPageIndex, REQUEST_CODE_GET_LIST, false);
                }
                break;

            case R.id.sc_clear:
                sc_query.setText("");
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

        // Positions from the inner ListView include header rows; with one header, position 0 is
        // the header and is ignored, and position 3 maps to mList index 2.
        int headerCount = mListView.getRefreshableView().getHeaderViewsCount();

        LogUtil.d(TAG, "onItemClick, position="+position+", headerCount="+headerCount);

        if (position -headerCount < 0) {
            return;
        }

        //ignore click item, when in edit model
        if (!mAdapter.isEditModel()) {
            TeamAuthor entity = mList.get(position-headerCount);
            // Members whose teacher flag is "1" open the tutor detail screen, all others the other
            // detail screen, each receiving the member's uid as UID.
            if ("1".equals(entity.getIs_teacher())) {
                Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                intent.putExtra("UID", entity.getUid());
                startActivity(intent);

            } else {
                Intent intent = new Intent(mActivity, WsDetailActivity.class);
                intent.putExtra("UID", entity.getUid());
                startActivity(intent);

            }

        }
    }

    /**
     * Called by the adapter for clicks inside a row; position indexes mList directly with no
     * header offset. Avatar and name open the same detail screens as a row click, with no
     * edit-mode check, and the delete icon asks for confirmation using the member's name and uid.
     */
    @Override
    public void onItemViewClick(View v, int position) {
        switch (v.getId()) {
            case R.id.ivAvatar:
            case R.id.tvName:
                if ("1".equals(mList.get(position).getIs_teacher())) {
                    Intent intent = new Intent(mActivity, TutorDetailActivity.class);
                    intent.putExtra("UID", mList.get(position).getUid());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(mActivity, WsDetailActivity.class);
                    intent.putExtra("UID", mList.get(position).getUid());
                    startActivity(intent);
                }
                break;
            case R.id.ivDelete:
                String mid = mList.get(position).getUid();
                String name = mList.get(position).getName();
                showConfirmDelTeamMemberDialog(name, mid);
                break;
            default:
                break;
        }
    }


	/**
	 * A failed first load shows the error panel only when no cached list is on screen, a failed
	 * refresh keeps the current list, and a failed append rolls back the page index; dialogs are
	 * dismissed first for every code.
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);

        dismissDialog();
        dismissProgress();

		switch (requestCode) {
            case REQUEST_CODE_GET_LIST:
                if(!hasCache){
                    showErrorView();
                }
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
            case REQUEST_CODE_DEL_MEMBER:
                toastMessage("删除失败，请稍后再试");
                break;
            default:
                break;
		}
	}

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {

        // The pull-to-refresh spinner is stopped before anything else, so it ends whatever the
        // base handling returns.
        if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
            mListView.onRefreshComplete();
        }

        // When the base class returns false the response is processed by request code; when it
        // returns true an append's page index is rolled back and true is returned.
        if(!super.handleNetWorkData(jsonData, requestCode)){
            switch (requestCode) {
                case REQUEST_CODE_GET_LIST:
                    // Also reached for cache replay and search results, so any progress or search
                    // dialog is dismissed before the list is replaced.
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
                case REQUEST_CODE_DEL_MEMBER:
                    dismissProgress();
                    dismissDialog();
                    // resultCode and msg are read from the base class after
                    // super.handleNetWorkData; 0 reloads from page one so the removed member
                    // disappears, any other value shows msg.
                    if(resultCode==0){
                        reloadData();
                    }else{
                        toastMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }else{
            if (requestCode == REQUEST_CODE_ADD_LIST) {
                currentPageIndex--;
            }
            return true;
        }

        return false;
    }
    
	

}
