/*
 * Shows the current team's material posts as a paged pull-to-refresh list, with popups for
 * switching team, filtering by tag and choosing a sort order, plus actions on each post (delete,
 * forward with images, pin, edit tags). initData reads the last chosen team id from
 * SharedPreferences and asks for the team list, cache first. resolveTeamData then picks
 * currentTeamEntity, builds the adapter and fetches page one through getData. Every server reply
 * and cached copy goes through handleNetWorkData, which routes by request code to the parsers, to
 * refreshList or to the action handlers. mList, currentPageIndex, the filter fields (sort_id,
 * tag_id, carry_tag, carry_sort) and currentClickedMoment are shared across these steps, and
 * getData needs currentTeamEntity to be set first.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.XPullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.moments.component.TagContainer;
import module.teamMoments.activity.JoinTeamActivity;
import module.teamMoments.activity.PayCreateTeamActivity;
import module.teamMoments.activity.TeamDetailActivity;
import module.teamMoments.activity.TeamEditTagActivity;
import module.teamMoments.activity.TeamPersonalMomentsListActivity;
import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.activity.TeamSearchMomentActivity;
import module.teamMoments.adapter.SortListAdapter;
import module.teamMoments.adapter.TeamMomentListAdapter;
import module.teamMoments.adapter.TeamPopAdapter;
import module.teamMoments.adapter.TeamRightMenuAdapter;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.SortEntity;
import module.teamMoments.entity.TeamEntity;
import module.teamMoments.entity.TeamListEntity;
import module.teamMoments.entity.TeamMoment;
import module.teamMoments.entity.TeamMomentEntity;
import module.teamMoments.entity.TeamMomentsListEntity;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

/**
 * The fragment is its own pull-to-refresh, click, list-item and adapter item-view listener, so one
 * set of request codes tells the callbacks apart: handleNetWorkData, handleErrorResponse and
 * onActivityResult all switch on them.
 */
public class TeamMomentsNewListFragment extends HwsFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,View.OnClickListener,OnItemViewClickListener {
	private final String TAG = "TeamMomentsNewListFragment";
	
	/**
	 * These codes serve both as network request codes (addRequest, handleNetWorkData) and as
	 * startActivityForResult codes (onActivityResult), so each value must stay distinct from every
	 * other; the current values 8, 9, 16 to 25 and 32 are all different.
	 */
	private final int REQUEST_CODE_GET_TEAM_DATA = 8;
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_DEL_MOMENT = 18;
	private final int REQUEST_CODE_COPY = 19;
	private final int REQUEST_CODE_TO_TOP = 20;
	private final int REQUEST_CODE_PUBLISH_MOMENT = 21;
	private final int REQUEST_CODE_EDIT_TAG = 22;
	private final int REQUEST_CODE_TEAM_MANAGER = 23;
	private final int REQUEST_CODE_JOIN_TEAM = 24;
	private final int REQUEST_CODE_CREATE_TEAM = 25;
	private final int REQUEST_CODE_CHECK_CAN_PUBLISH = 32;

	private View top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private Button top_title_search;
	private TextView top_title_name;
	
	private ImageView ivTeamFilter;
	
	private XPullToRefreshListView mListView;
	private TeamMomentListAdapter mAdapter;
	/**
	 * Delay before the list is put into its refreshing state after a successful delete.
	 */
	private final long REFRESH_DELAY_MILLS = 200L;
	
	private View flyHasTeam;
	private Button btnPublishMoment;
	private TextView tvHit;
	private View additionalView;
	/**
	 * A second copy of the filter bar placed outside the list. refreshFilterLayoutStatus shows it
	 * instead of the list header once the header scrolls up to it. Every p-prefixed view below
	 * belongs to this copy and mirrors the header's view of the same id.
	 */
	private View pinnedView;
	private ImageView pivCategoryFilter;
	private ImageView pivSort;
	private TextView ptvCategoryFilter;
	private TextView ptvSort;
	private View pllyCategoryFilter;
	private View pllySort;
	
	/**
	 * Inflated in createView and added as the list header in initView. Its filter label and icon
	 * views mirror the pinned bar, so each text, color or icon change is applied to both copies.
	 */
	private View headView;
	private View llyCategoryFilter;
	private View llySort;
	private TextView tvCategoryFilter;
	private TextView tvSort;
	private ImageView ivCategoryFilter;
	private ImageView ivSort;
	
	/**
	 * Backing list handed to TeamMomentListAdapter. refreshList clears it and appends to it in
	 * place rather than replacing it, so the adapter sees every change after notifyDataSetChanged.
	 */
	private List<TeamMomentEntity> mList;
	private List<TeamEntity> teamList;
	private List<SortEntity> sortList;
	/**
	 * Filled by getList: a synthetic first entry followed by the server's tags. showTagFilterPop
	 * reads the isSelected flags on these entries to know the active tag.
	 */
	private List<TeamTagEntity> tagList;
	
	/**
	 * Last tag tapped in the tag popup. getList uses it to mark the matching entry, by equals, as
	 * selected again after the tag list is rebuilt from a response.
	 */
	private TeamTagEntity currentClickedTag;
	
	private View llyNoTeams;
	private LinearLayout llyJoinTeam,llyCreateTeam;
	private TextView tvTeamDescription;
	
	/**
	 * Preference file name and key under which the last chosen team id is stored. initData reads
	 * it and showTeamPop writes it when the user switches team.
	 */
	private final String KEY_LAST_TEAM_ID = "last_team_id";
	private final String NAME_LAST_TEAM_ID = "teamId";
	/**
	 * Used once by resolveTeamData to pick the stored team and then emptied, so later team-list
	 * reloads keep the team currently shown.
	 */
	private String lastTeamId = "";
	
	private TeamEntity currentTeamEntity;
	/**
	 * Screen-coordinate buffers reused by refreshFilterLayoutStatus on every scroll; index 1 holds
	 * the y value that is compared.
	 */
	private int[] pinnedFilterLayoutXY = new int[2];
	private int[] filterLayoutXY = new int[2];
	/**
	 * Set only once a non-empty team list has been resolved. reloadData uses it to decide between
	 * fetching page one and fetching the team list again.
	 */
	private boolean hasGetTeamData = false;
	private Handler mHandler;
	
	/**
	 * carry_tag and carry_sort are sent only while equal to "1". reGetListData sets both back to
	 * "1", and picking a tag or sort empties both. getList replaces sortList and tagList only when
	 * a response holds non-empty ones, so a reply without them keeps the current popup contents.
	 */
	private String carry_tag = "1";
	private String carry_sort = "1";
	private String sort_id;
	private String tag_id = "";
	private String keyword = "";
	
	/**
	 * One-based page number. addData increments it before the request, and each failure path for a
	 * load-more steps it back.
	 */
	private int currentPageIndex = 1;
	/**
	 * Adapter position of the last post action, or -1 before any. The copy and pin replies and the
	 * edit-tag result arrive later and use it to find their post in mList.
	 */
	private int currentClickedMoment = -1;
	/**
	 * Request code of the last onActivityResult. resolveTeamData checks it to switch to a newly
	 * created or joined team.
	 */
	private int currentRequestCode = -1;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is inflated with no parent because it is only attached later with
		// addHeaderView. It must exist before initView looks up its child views.
		headView = inflater.inflate(R.layout.course_filter_head, null);
		return inflater.inflate(R.layout.team_moments_new_list_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_search = (Button) view.findViewById(R.id.top_title_search);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		ivTeamFilter = (ImageView) view.findViewById(R.id.ivTeamFilter);
		
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_search.setOnClickListener(this);
		top_title_name.setOnClickListener(this);
		
		// Placeholder title. resolveTeamData replaces it with the team name or the no-team text,
		// and shows the menu, search and team arrow controls that stay hidden until then.
		top_title_name.setText("团队素材");
		view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
		top_title_btn2.setBackgroundResource(R.drawable.ic_chat_meun);
		top_title_btn2.setVisibility(View.INVISIBLE);
		
		top_title_search.setVisibility(View.INVISIBLE);
		ivTeamFilter.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds the list, both filter bars, the no-team page and the publish button. It also registers
	 * this fragment as listener for every clickable view, and each of them is routed through
	 * onClick by view id.
	 */
	@Override
	public void initView(View view) {
		flyHasTeam = view.findViewById(R.id.flyHasTeam);
		mListView = (XPullToRefreshListView) view.findViewById(R.id.listView);
		btnPublishMoment = (Button) view.findViewById(R.id.btnPublishMoment);
		tvHit = (TextView) view.findViewById(R.id.tvHit);
		additionalView = view.findViewById(R.id.additionalView);
		pinnedView = view.findViewById(R.id.pinnedView);
		pllyCategoryFilter = pinnedView.findViewById(R.id.llyCategoryFilter);
		ptvCategoryFilter = (TextView) pinnedView.findViewById(R.id.tvCategoryFilter);
		pivCategoryFilter = (ImageView) pinnedView.findViewById(R.id.ivCategoryFilter);
		pllySort = pinnedView.findViewById(R.id.llySort);
		ptvSort = (TextView) pinnedView.findViewById(R.id.tvSort);
		pivSort = (ImageView) pinnedView.findViewById(R.id.ivSort);
		
		llyCategoryFilter = headView.findViewById(R.id.llyCategoryFilter);
		tvCategoryFilter = (TextView) headView.findViewById(R.id.tvCategoryFilter);
		ivCategoryFilter = (ImageView) headView.findViewById(R.id.ivCategoryFilter);
		llySort = headView.findViewById(R.id.llySort);
		tvSort = (TextView) headView.findViewById(R.id.tvSort);
		ivSort = (ImageView) headView.findViewById(R.id.ivSort);
		headView.findViewById(R.id.diverView).setVisibility(View.VISIBLE);
		
		llyNoTeams = view.findViewById(R.id.llyNoTeams);
		llyJoinTeam = (LinearLayout) view.findViewById(R.id.llyJoinTeam);
		llyCreateTeam = (LinearLayout) view.findViewById(R.id.llyCreateTeam);
		tvTeamDescription = (TextView) view.findViewById(R.id.tvTeamDescription);
		llyJoinTeam.setOnClickListener(this);
		llyCreateTeam.setOnClickListener(this);
		tvTeamDescription.setOnClickListener(this);
		
		btnPublishMoment.setOnClickListener(this);

		// The touch listener drags the floating button and turns a short tap into
		// checkCanPublishMoment itself.
		btnPublishMoment.setOnTouchListener(touchListener);
		
		// The header is added here, before resolveTeamData sets any adapter on the list.
		mListView.getRefreshableView().addHeaderView(headView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		llyCategoryFilter.setOnClickListener(this);
		pllyCategoryFilter.setOnClickListener(this);
		llySort.setOnClickListener(this);
		pllySort.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		ptvSort.setOnClickListener(this);
		tvCategoryFilter.setOnClickListener(this);
		ptvCategoryFilter.setOnClickListener(this);
		tvCategoryFilter.setText("标签筛选");
		ptvCategoryFilter.setText("标签筛选");
		tvSort.setText("排序");
		ptvSort.setText("排序");
		
		btnPublishMoment.setVisibility(View.GONE);
		tvHit.setVisibility(View.GONE);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Each scroll callback posts a zero-delay check, so the header or the pinned bar is
			// swapped as soon as the positions change.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				refreshFilterLayoutStatus(0);
			}
		});
	}

	@Override
	public void initData() {
		// The Handler is bound to the looper of the thread that runs initData. Both delayed
		// runnables in this class post through it.
		mHandler = new Handler();
		teamList = new ArrayList<>();
		sortList = new ArrayList<>();
		tagList = new ArrayList<>();
		mList = new ArrayList<>();
		
		// getParam returns an Object with "" as the default. String.valueOf turns it into the id
		// string matched against team ids later.
		lastTeamId = String.valueOf(SharedPreferencesUtils.getParam(mActivity, NAME_LAST_TEAM_ID, KEY_LAST_TEAM_ID, ""));
		
		showLoadingView();
		// Cache first, so a stored team list can fill the screen before the network reply arrives.
		getTeamData(REQUEST_CODE_GET_TEAM_DATA, true);
	}

	/**
	 * With needLoadCacheFirst, a non-empty cached reply is fed through handleNetWorkData under the
	 * same request code, so the cached copy and then the live reply are each handled. hasCache
	 * records whether that happened, and handleErrorResponse uses it to keep the cached screen
	 * when the live request fails.
	 */
	private void getTeamData(int requestCode,boolean needLoadCacheFirst){
		LogUtil.d(TAG, "getTeamData, requestCode:" + requestCode + ", needLoadCacheFirst:" + needLoadCacheFirst);
		String url = Urls.getUrl(Urls.TEAM_LIST);
		Map<String, String> params = new HashMap<>();
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (null != cache && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}
	
	/**
	 * Fetches one page of posts for currentTeamEntity, which must already be set. Example: after
	 * the user picks sort "2" with no tag, sort_id is "2" and both carry fields are empty, so the
	 * request sends team_id, p=1 and sort_by=2. A non-empty tag_id would also be added as tag_id.
	 */
	private void getData(String keyword,int pageIndex,int requestCode,boolean needLoadCacheFirst){
		LogUtil.d(TAG, "getData, keyword:" + keyword + ", pageIndex:" + pageIndex + ", requestCode:" + requestCode);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_LIST);
		Map<String, String> params = new HashMap<>();
		params.put("team_id", currentTeamEntity.getTeam_id());
		params.put("p", String.valueOf(pageIndex));
		if (!Utils.isEmpty(sort_id)) {
			params.put("sort_by", sort_id);
		}
		if ("1".equals(carry_tag)) {
			params.put("carry_tag", carry_tag);
		}
		if ("1".equals(carry_sort)) {
			params.put("carry_sort", carry_tag);
		}
		if (!Utils.isEmpty(tag_id)) {
			params.put("tag_id", tag_id);
		}
		// This path calls getData with false every time, so list pages always come from the
		// network here.
		if (needLoadCacheFirst) {
			String cache = getCache(url, params);
			if (null != cache && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}
	
	/**
	 * Turns the team-list reply into teamList and chooses currentTeamEntity. If the parse fails,
	 * or both lists are null, the error view is shown. Owned teams come first, then joined teams,
	 * in both tempList and teamList.
	 */
	private void resolveTeamData(String jsonData){
		TeamListEntity entities = JsonUtils.getObjectData(jsonData, TeamListEntity.class);
		if (entities == null || (entities.getList_join() == null && entities.getList_mine() == null)) {
			hasGetTeamData = false;
			showErrorView();
			return;
		}
		List<TeamEntity> list_mine = entities.getList_mine();
		List<TeamEntity> list_join = entities.getList_join();
		List<TeamEntity> tempList = new ArrayList<>();
		if (list_mine != null) {
			tempList.addAll(list_mine);
		}
		if (list_join != null) {
			tempList.addAll(list_join);
		}
		
		//新增团队后直接切换显示到新增团队的素材列表
		if (currentRequestCode == REQUEST_CODE_CREATE_TEAM || currentRequestCode == REQUEST_CODE_JOIN_TEAM) {
			for (int i = 0; i < tempList.size(); i++) {
				TeamEntity tempTeam = tempList.get(i);
				if (!teamList.contains(tempTeam)) {
					currentTeamEntity = tempTeam;
				}
			}
		}
		
		// teamList is rebuilt in place only after the comparison above, which needs the old
		// contents.
		teamList.clear();
		if (list_mine != null) {
			teamList.addAll(list_mine);
		}
		if (list_join != null) {
			teamList.addAll(list_join);
		}
		
		// No teams at all: the list area is hidden and the join, create and help page is shown.
		// hasGetTeamData stays false, so a later reload asks for the team list again.
		if (teamList.size() < 1) {
			//teamList 为空，要隐藏数据展示页面，显示没有产品组的页面
			additionalView.setVisibility(View.GONE);
			flyHasTeam.setVisibility(View.GONE);
			llyNoTeams.setVisibility(View.VISIBLE);
			
			top_title_name.setText("没有关注产品组");
			top_title_btn2.setVisibility(View.INVISIBLE);
			top_title_search.setVisibility(View.INVISIBLE);
			ivTeamFilter.setVisibility(View.INVISIBLE);
			
			hasGetTeamData = false;
			dismissDialog();
			dismissProgress();
			return;
		}
		hasGetTeamData = true;
		// The stored last team id wins once. If several teams share it, the last match is taken.
		// The id is then emptied so it is not applied again.
		if (!Utils.isEmpty(lastTeamId)) {
			for (int i = 0; i < teamList.size(); i++) {
				String teamId = teamList.get(i).getTeam_id();
				if (teamId!=null&&teamId.equals(lastTeamId)) {
					currentTeamEntity = teamList.get(i);
					lastTeamId = ""; // 置空
				}
			}
		}
		
		// If the previous team is gone from the new list, the first team (owned teams first) is
		// chosen.
		if (currentTeamEntity == null || !isTeamExist(currentTeamEntity)) {
			//当前团队不在团队列表中时，默认选择第一个
			currentTeamEntity = teamList.get(0);
		} else {
			// tempList and teamList were filled from the same two lists in the same order, so
			// index i holds the freshly parsed team equal to the old one. currentTeamEntity is
			// replaced by that new instance, which then gets the selected flag.
			for (int i = 0; i < teamList.size(); i++) {
				if (teamList.get(i).equals(currentTeamEntity)) {
					currentTeamEntity = tempList.get(i);
				}
			}
		}
		currentTeamEntity.setSelected(true);
		top_title_name.setText(currentTeamEntity.getName());
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_search.setVisibility(View.VISIBLE);
		ivTeamFilter.setVisibility(View.VISIBLE);
		btnPublishMoment.setVisibility(View.VISIBLE);
		// A new adapter is created each time team data resolves because it is bound to the current
		// team id. reGetListData then resets the filters and fetches page one.
		mAdapter = new TeamMomentListAdapter(mActivity, mList, currentTeamEntity.getTeam_id());
		mAdapter.setOnItemViewClickListener(this);
		mListView.setAdapter(mAdapter);
		reGetListData(false);
	}
	
	/**
	 * Decides from a fresh team list whether the current non-creator user may publish. The team
	 * must be present in the list, found by equals. For a team whose is_creator is "0", a power of
	 * "1" blocks publishing; when is_creator is anything else, power is not checked. Example:
	 * is_creator "0" and power "1" shows the no-permission dialog, while is_creator "0" and power
	 * "0" opens the publish screen.
	 */
	private void resolveCheckCanPublishMomentData(String jsonData){
		TeamListEntity entities = JsonUtils.getObjectData(jsonData, TeamListEntity.class);
		if (entities == null || (entities.getList_join() == null && entities.getList_mine() == null)) {
			
			toastMessage("数据出错，请重试");
			return;
		}
		List<TeamEntity> list_mine = entities.getList_mine();
		List<TeamEntity> list_join = entities.getList_join();
		List<TeamEntity> tempList = new ArrayList<>();
		if (list_mine != null) {
			tempList.addAll(list_mine);
		}
		if (list_join != null) {
			tempList.addAll(list_join);
		}
		
		if (tempList.size() < 1) {
			showNoPermissionDialog();
			return;
		}
		//查看当前团队是否能发布素材：
		//1、判断列表里面是否有该团队，如果没有，则表示没有权限发布素材
		//2、循环列表，非创建者且该team的power字段值为1时不允许发布素材
		if (!tempList.contains(currentTeamEntity)) {
			showNoPermissionDialog();
			return;
		}
		
		for (int i = 0; i < tempList.size(); i++) {
			TeamEntity temp = tempList.get(i) ;
			if (!temp.equals(currentTeamEntity)) {
				continue;
			}
			if ("0".equals(temp.getIs_creator())) { // 只有非创建者才对power做判断
				if ("1".equals(temp.getPower())) {
					showNoPermissionDialog();
					return;
				}
			}
		}
		
		publishMoment();
	}
	
	/**
	 * 刷新数据，主要包括列表标签，排序字段，列表数据
	 */
	private void refreshData(){
		// A pull-down restores both pull directions, because refreshList may have limited the list
		// to pull-from-start. The REFRESH code makes a failure show a toast instead of the error
		// page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST,false);
	}
	
	/**
	 * @Description 添加数据，只更新列表数据,因为成功加载第一页列表数据后，标签跟排序字段
	 * 						数据已经拿到，只要更新列表即可
	 */
	private void addData(){
		// The page is advanced before the request. If the request fails, handleErrorResponse, the
		// null-list branch of refreshList or the base-handled branch of handleNetWorkData steps it
		// back. Example: a failed load of page 3 leaves the index at 2.
		currentPageIndex++;
		getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST,false);
	}
	
	/**
	 * Retry action for the error and no-data pages. It only refetches posts when a team is already
	 * known, otherwise it starts again from the team list.
	 */
	private void reloadData(){
		if(hasGetTeamData){
			showLoadingView();
			currentPageIndex = 1;
			getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST,false);
		}else{
			showLoadingView();
			getTeamData(REQUEST_CODE_GET_TEAM_DATA, true);
		}
	}
	
	/**
	 * 
	* @Title: reGetListData 
	* @Description: 重新获取列表数据
	* @param showDialog
	* @return void
	* @throws
	 */
	private void reGetListData(boolean showDialog){
		if (showDialog) {
			showDialog("正在刷新...", false);
		}
		sort_id = "";
		tag_id = "";
		carry_sort = "1";
		carry_tag = "1";
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
	}
	
	/**
	 * A null list means the reply could not be parsed. needClear is true for page-one loads, where
	 * a failure shows the error page, and false for load-more, where a failure steps the page back
	 * and shows a toast.
	 */
	private void refreshList(List<TeamMomentEntity> list,boolean needClear){
		if(list==null){
			//刷新数据
			if(needClear){
				showErrorView();
			}else{
				//加载更多失败
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		}else{
			//刷新数据成功
			if (needClear) {
				mList.clear();
			}else{
				if (list.size()<1) {
					toastMessage("没有更多了");
				}
			}
			// An empty load-more page is still appended. The toast only tells the user that
			// nothing more was returned.
			mList.addAll(list);
			if (mList.size() == 0) {
				showNoDataView();
			} else {
				showNormalView();
			}
			
			// With fewer than 5 posts, pulling up is turned off. Example: 3 posts allows
			// pull-from-start only, and 5 or more allows both directions.
			if (mList.size()<5) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			
			mAdapter.notifyDataSetChanged();
			String selectedId = null;
			// The hint is shown only when the list is empty and no selected tag has an id that
			// Utils.isEmpty treats as non-empty. An empty result under a tag filter therefore
			// shows no hint.
			for (int i = 0; tagList!=null&&i < tagList.size(); i++) {
				if (tagList.get(i).isSelected()) {
					selectedId = tagList.get(i).getTag_id();
				}
			}
			if (mList == null || mList.size()<1) {
				if (Utils.isEmpty(selectedId)) {
					tvHit.setVisibility(View.VISIBLE);
				}else{
					tvHit.setVisibility(View.GONE);
				}
			}else{
				tvHit.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Parses a page reply and, as a side effect, refreshes the sort and tag popup data when the
	 * reply carries non-empty lists. It returns the posts, or null when parsing fails, which sends
	 * refreshList down its failure branch.
	 */
	private List<TeamMomentEntity> getList(String jsonData){
		TeamMomentsListEntity listEntity = JsonUtils.getObjectData(jsonData, TeamMomentsListEntity.class);
		if (listEntity == null) {
			return null;
		}
		if (listEntity.getSortlist() != null && listEntity.getSortlist().size() > 0) {
			sortList.clear();
			sortList.addAll(listEntity.getSortlist());
		}
		if (listEntity.getTaglist() != null && listEntity.getTaglist().size() > 0) {
			tagList.clear();
			
			// The synthetic tag always goes first, so the popup always starts with this entry
			// followed by the server's tags.
			TeamTagEntity tag = new TeamTagEntity();
			tag.setTag_name("全部");
			tag.setTag_id("");
			
			tagList.add(tag);
			tagList.addAll(listEntity.getTaglist());
			if (currentClickedTag != null) {
				for (int i = 0; i < tagList.size(); i++) {
					if (currentClickedTag.equals(tagList.get(i))) {
						tagList.get(i).setSelected(true);
					}
				}
			}
		}
		return listEntity.getLists();
	}
	
	/**
	 * 
	* @Title: refreshFilterLayoutStatus 
	* @Description: 刷新过滤结果设置栏
	* @param delayMillis
	* @return void
	* @throws
	 */
	private void refreshFilterLayoutStatus(long delayMillis){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				headView.getLocationOnScreen(filterLayoutXY);
				pinnedView.getLocationOnScreen(pinnedFilterLayoutXY);
				
				LogUtil.d(TAG, "filterLayoutXY[1]:" + filterLayoutXY[1] + ", pinnedFilterLayoutXY[1]:" + pinnedFilterLayoutXY[1]);
				int offset = 0;
				if (filterLayoutXY[1] + offset <= pinnedFilterLayoutXY[1] ) {
					pinnedView.setVisibility(View.VISIBLE);
					headView.setVisibility(View.INVISIBLE);
				}else{
					pinnedView.setVisibility(View.INVISIBLE);
					headView.setVisibility(View.VISIBLE);
				}
			}
		}, delayMillis);
	}
	
	/**
	 * 
	* @Title: showConfirmDelTeamMomentDialog 
	* @Description: 显示删除的提示窗口
	* @return void
	* @throws
	 */
	private void showConfirmDelTeamMomentDialog(final String mid){
		showAlertDialog("提示", "是否删除该条朋友圈？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
			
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
	 * 
	* @Title: isTeamExist 
	* @Description: 检测传进来的team是否在已有teamList之中
	* @param teamEntity
	* @return
	* @return boolean
	* @throws
	 */
	private boolean isTeamExist(TeamEntity teamEntity){
		if (teamList == null || teamList.size() < 1) {
			return false;
		}
		
		for (int i = 0; i < teamList.size(); i++) {
			if (teamList.get(i).equals(teamEntity)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The reply is handled under REQUEST_CODE_DEL_MOMENT, which refreshes the list after a short
	 * delay on success.
	 */
	private void delTeamMoment(String mid){
		showDialog("正在删除...", false);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_DEL);
		Map<String, String> params = new HashMap<>();
		params.put("mid", mid);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_DEL_MOMENT);
	}
	
	/**
	 * Asks the server to record the forward of the post at position. The reply carries the package
	 * prefixes used for sharing, and REQUEST_CODE_COPY then starts the image download for
	 * currentClickedMoment. A user who is not logged in is sent to login and nothing is requested.
	 */
	private void coypTeamMoment(int position){
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			return;
		}
		showDialog("正在转发...", false);
		String url = Urls.getUrl(Urls.TEAM_MATERIAL_COPY);
		Map<String, String> params = new HashMap<>();
		params.put("mid", mList.get(position).getMoment().getMom_id());
		params.put("type", "copyed");
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
	}
	
	/**
	 * 
	* @Title: startDownloadImage 
	* @Description: 开始下载需要转发的图片
	* @param position
	* @param prefix
	* @return void
	* @throws
	 */
	private void startDownloadImage(int position,List<String> prefix){
		if (position < 0) {
			return;
		}
		TeamMoment moment = mList.get(position).getMoment();
		final List<String> imgs = moment.getImgs();
		TeamDownloadImageTask.OnDownloadListener listener = new TeamDownloadImageTask.OnDownloadListener() {
			
			@Override
			public void onSuccess(final String localSavePath, final int position,final int hasDownloadCount) {
				LogUtil.d(TAG, "position:" + position + ", localSavePath:" + localSavePath);
				if (myDialog != null) {
					// Progress is shown as downloaded count over total. Example: 2 of 5 images
					// finished shows 2/5.
					myDialog.setMsg("转发图片中\n" + hasDownloadCount + "/" + imgs.size());
				}
			}
			
			@Override
			public void onFailure(final String localSavePath,final String reason,final int position,final int hasDownloadCount) {
				LogUtil.d(TAG, "reason:" + reason + ", position:" + position);
				// Any single failed image ends the forward: both dialogs close and the share is
				// not started.
				dismissProgress();
				dismissDialog();
				toastMessage("下载图片失败，请重试");
			}

			@Override
			public void onAllSuccess(final List<String> localSavePaths) {
				if (myDialog != null) {
					myDialog.setMsg("转发图片中\n" + localSavePaths.size() + "/" + imgs.size());
				}
				downloadSuccess(localSavePaths,position,prefix);
			}
		};
		
		Utils.copyDataToClipboard(mActivity, moment.getContent());
		if (imgs != null && imgs.size() >= 1) {
			TeamDownloadImageTask task = new TeamDownloadImageTask(mActivity, imgs);
			task.setOnDownloadListener(listener);
			task.execute();
		}else{
			// A post without images is shared as text only, with a null list of image paths.
			downloadSuccess(null,position,prefix);
		}
	}
	
	/**
	 * 
	* @Title: downloadSuccess 
	* @Description: 下载成功后调用微信分享功能
	* @param localImgPath
	* @param position
	* @return void
	* @throws
	 */
	private void downloadSuccess(List<String> localImgPath,int position,List<String> prefixs){
		if (prefixs == null || prefixs.size() == 0) {
			prefixs = new ArrayList<>();
			prefixs.add("com.tencent.mm");
		}
		LogUtil.d(TAG, "prefixs:" + prefixs.toString());
		OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity, localImgPath,
				Utils.getClipboardData(mActivity),prefixs);
		dismissProgress();
		dismissDialog();
	}
	
	/**
	 * 
	* @Title: showRightMenuPop 
	* @Description: 显示右侧的菜单栏
	* @return void
	* @throws
	 */
	private void showRightMenuPop(){
		final List<TeamEntity> menuList = new ArrayList<>();
		TeamEntity teamInfo = new TeamEntity();
		teamInfo.setTeam_id("teamInfo");
		teamInfo.setName("产品组资料");
		menuList.add(teamInfo);
		TeamEntity createTeam = new TeamEntity();
		createTeam.setTeam_id("createTeam");
		createTeam.setName("创建产品组");
		menuList.add(createTeam);
		TeamEntity joinTeam = new TeamEntity();
		joinTeam.setTeam_id("joinTeam");
		joinTeam.setName("加入产品组");
		menuList.add(joinTeam);
		TeamEntity helpTeam = new TeamEntity();
		helpTeam.setTeam_id("helpTeam");
		helpTeam.setName("使用帮助");
		menuList.add(helpTeam);
		
		// A background drawable is set together with focusable and outside-touchable, so a touch
		// outside the popup closes it; extraView also closes it when tapped.
		final PopupWindow menuPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_right_menu_pop, null);
		ListView lvMenu = (ListView) view.findViewById(R.id.lvMenu);
		View extraView = view.findViewById(R.id.extraView);
		TeamRightMenuAdapter adapter = new TeamRightMenuAdapter(mActivity, menuList);
		lvMenu.setAdapter(adapter);
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				menuPop.dismiss();
				TeamEntity teamEntity = menuList.get(position);
				// The team info screen is opened for a result, and RESULT_OK reloads the team list
				// in onActivityResult.
				if (teamEntity.getTeam_id().equals("teamInfo")) {
					//显示团队信息
					Intent intent = new Intent(mActivity, TeamDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("teamId", currentTeamEntity.getTeam_id());
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE_TEAM_MANAGER);
				}else if (teamEntity.getTeam_id().equals("createTeam")) {
					//创建产品组
					createTeam();
				}else if (teamEntity.getTeam_id().equals("joinTeam")) {
					//加入产品组
					joinTeam();
				}else if (teamEntity.getTeam_id().equals("helpTeam")) {
					//使用帮助
					gotoHelp();
				}
			}
		});
		extraView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuPop.dismiss();
			}
		});
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		menuPop.setBackgroundDrawable(dw);
		menuPop.setFocusable(true);
		menuPop.setOutsideTouchable(true);
		menuPop.setContentView(view);
		menuPop.showAsDropDown(top_title_btn2, 0, 0);
	}
	
	/**
	 * 
	* @Title: showTeamPop 
	* @Description: 显示团队切换菜单
	* @return void
	* @throws
	 */
	private void showTeamPop(){
		if (teamList != null && teamList.size() >= 1) {
			final PopupWindow teamPop = new PopupWindow(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(mActivity).inflate(
					R.layout.team_moments_time_filter_pop, null);
			View extraView = view.findViewById(R.id.extraView);
			ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
			final TeamPopAdapter adapter = new TeamPopAdapter(mActivity, teamList);
			lvSort.setAdapter(adapter);
			// More than 7 teams caps the list at 7 rows of 52dp. Example: at a density of 2 that
			// is 104 px times 7, or 728 px.
			if (teamList.size() > 7 && lvSort.getLayoutParams() != null) {
				ViewGroup.LayoutParams params = lvSort.getLayoutParams();
				params.height = DisplayUtil.dip2px(mActivity, 52) * 7;
				lvSort.setLayoutParams(params);
			}
			lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					teamPop.dismiss();
					final TeamEntity teamEntity = teamList.get(position);

					// Tapping the team already shown only closes the popup. A different team
					// clears every selected flag, stores its id for the next launch, resets both
					// filter labels, and reloads page one with the filters cleared.
					if (!currentTeamEntity.equals(teamEntity)) {
						currentTeamEntity = teamEntity;
						for (int i = 0; i < teamList.size(); i++) {
							teamList.get(i).setSelected(false);
						}
						currentTeamEntity.setSelected(true);
						top_title_name.setText(currentTeamEntity.getName());
						SharedPreferencesUtils.setParam(mActivity,
								NAME_LAST_TEAM_ID, KEY_LAST_TEAM_ID,
								currentTeamEntity.getTeam_id());

						adapter.notifyDataSetChanged();
						ptvCategoryFilter.setText("标签筛选");
						tvCategoryFilter.setText("标签筛选");
						ptvSort.setText("排序");
						tvSort.setText("排序");
						reGetListData(true);
					}
				}
			});

			// While the popup is open the arrow icon and title color are switched, and dismissing
			// restores them whichever way the popup was closed.
			teamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					ivTeamFilter
							.setBackgroundResource(R.drawable.ic_dzpyq_xll);
					top_title_name
							.setTextColor(getColorById(R.color.txt_color6));
				}
			});

			extraView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					teamPop.dismiss();
				}
			});
			ColorDrawable dw = new ColorDrawable(getResources().getColor(
					R.color.transparent));
			teamPop.setBackgroundDrawable(dw);
			teamPop.setFocusable(true);
			teamPop.setOutsideTouchable(true);
			teamPop.setContentView(view);
			teamPop.setAnimationStyle(R.style.team_moment_title_pop_style);
			teamPop.showAsDropDown(top_title, 0, 0);

			ivTeamFilter.setBackgroundResource(R.drawable.ic_dzpyq_sl);
			top_title_name.setTextColor(getColorById(R.color.txt_color_main));
		}
	}
	
	/**
	 * 
	* @Title: showTagFilterPop 
	* @Description: 显示按标签筛选pop
	* @return void
	* @throws
	 */
	private void showTagFilterPop(){
		if (tagList == null || tagList.size() < 1) {
			return;
		}
		final PopupWindow tagFilterPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_tag_filter_pop, null);
		View extraView = view.findViewById(R.id.extraView);
		TagContainer tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
		TeamTagAdapter teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer,tagList);
		teamTagAdapter.notifyDataSetChanged();
		teamTagAdapter.setOnItemViewClickListener(new OnItemViewClickListener() {
			
			@Override
			public void onItemViewClick(View v, int position) {
				tagFilterPop.dismiss();
				TeamTagEntity selectedTag = null;
				currentClickedTag = tagList.get(position);
				for (int i = 0; i < tagList.size(); i++) {
					TeamTagEntity tag = tagList.get(i);
					if (tag.isSelected()) {
						selectedTag = tag;
					}
				}
				if (!currentClickedTag.equals(selectedTag)) {
					// 与上一次选择的标签不同，才刷新列表
					showDialog("正在加载...", false);
					tag_id = currentClickedTag.getTag_id();
					// Choosing a filter empties both carry flags, so the filtered request does not
					// ask for the tag and sort lists again.
					carry_tag = "";
					carry_sort = "";
					currentPageIndex = 1;
					getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
					tvCategoryFilter.setText(currentClickedTag.getTag_name());
					ptvCategoryFilter.setText(currentClickedTag.getTag_name());
					
					for (int i = 0; i < tagList.size(); i++) {
						tagList.get(i).setSelected(false);
					}
					currentClickedTag.setSelected(true);
					teamTagAdapter.notifyDataSetChanged();
				}
			}
		});
		tagFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				pivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_xll);
				ivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_xll);
				ptvCategoryFilter.setTextColor(getColorById(R.color.txt_color3));
				tvCategoryFilter.setTextColor(getColorById(R.color.txt_color3));
			}
		});
		extraView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tagFilterPop.dismiss();
			}
		});
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		tagFilterPop.setBackgroundDrawable(dw);
		tagFilterPop.setFocusable(true);
		tagFilterPop.setOutsideTouchable(true);
		tagFilterPop.setContentView(view);
		// The popup is anchored to the sort label of whichever bar is showing. yOff moves it down
		// by half the bar's spare height, so it opens at the bar's lower edge. Example: a 44 px
		// header with a 20 px label gives a 12 px offset.
		if (pinnedView.getVisibility() != View.VISIBLE) {
			int yOff = (headView.getHeight() - tvSort.getHeight()) / 2;
			tagFilterPop.showAsDropDown(tvSort, 0, yOff);
		}else{
			int yOff = (pinnedView.getHeight() - ptvSort.getHeight()) / 2 + 1;
			tagFilterPop.showAsDropDown(ptvSort, 0, yOff);
		}
		
		ivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_sl);
		pivCategoryFilter.setBackgroundResource(R.drawable.ic_dzpyq_sl);
		ptvCategoryFilter.setTextColor(getColorById(R.color.txt_color_main));
		tvCategoryFilter.setTextColor(getColorById(R.color.txt_color_main));
	}	
	
	/**
	 * 
	* @Title: showTimeFilterPop 
	* @Description: 显示按时间排序的pop
	* @return void
	* @throws
	 */
	private void showTimeFilterPop(){
		if (sortList == null || sortList.size() < 1) {
			return;
		}
		final PopupWindow timeFilterPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.team_moments_time_filter_pop, null);
		View extraView = view.findViewById(R.id.extraView);
		ListView lvSort = (ListView) view.findViewById(R.id.lvSort);
		SortListAdapter adapter = new SortListAdapter(mActivity, sortList);
		lvSort.setAdapter(adapter);
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				timeFilterPop.dismiss();
				SortEntity selectedSort = null;
				SortEntity currentClickSort = sortList.get(position);
				for (int i = 0; i < sortList.size(); i++) {
					SortEntity entity = sortList.get(i);
					if (entity.isSelected()) {
						selectedSort = entity;
					}
				}
				
				if (!currentClickSort.equals(selectedSort)) {
					//与上一次选择的排序选项不同
					showDialog("正在加载...", false);
					sort_id = currentClickSort.getSort_id();
					carry_tag = "";
					carry_sort = "";
					currentPageIndex = 1;
					getData(keyword,currentPageIndex, REQUEST_CODE_GET_LIST,false);
					tvSort.setText(currentClickSort.getSort_name());
					ptvSort.setText(currentClickSort.getSort_name());
					
					for (int i = 0; i < sortList.size(); i++) {
						sortList.get(i).setSelected(false);
					}
					currentClickSort.setSelected(true);
					adapter.notifyDataSetChanged();
				}
			}
		});
		timeFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				ivSort.setBackgroundResource(R.drawable.ic_dzpyq_xll);
				pivSort.setBackgroundResource(R.drawable.ic_dzpyq_xll);
				tvSort.setTextColor(getColorById(R.color.txt_color3));
				ptvSort.setTextColor(getColorById(R.color.txt_color3));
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
		if (pinnedView.getVisibility() != View.VISIBLE) {
			int yOff = (headView.getHeight() - tvSort.getHeight()) / 2; 
			timeFilterPop.showAsDropDown(tvSort, 0, yOff);
		}else{
			int yOff = (pinnedView.getHeight() - ptvSort.getHeight()) / 2;
			timeFilterPop.showAsDropDown(ptvSort, 0, yOff);
		}
		
		ivSort.setBackgroundResource(R.drawable.ic_dzpyq_sl);
		pivSort.setBackgroundResource(R.drawable.ic_dzpyq_sl);
		tvSort.setTextColor(getColorById(R.color.txt_color_main));
		ptvSort.setTextColor(getColorById(R.color.txt_color_main));
	}
	
	/**
	 * Shows the loading overlay. The pinned filter bar stays visible while the list is hidden, so
	 * the filters can still be reached. Listeners on the overlay views consume taps so they do not
	 * reach the views underneath.
	 */
	@Override
	public void showLoadingView() {
		llyNoTeams.setVisibility(View.GONE);
		flyHasTeam.setVisibility(View.VISIBLE);
		pinnedView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		loadingView.setVisibility(View.VISIBLE);
		llyNoDataView.setVisibility(View.GONE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		loadingView.setOnClickListener(this);// 防止点击穿透
	}

	@Override
	public void showNormalView() {
		llyNoTeams.setVisibility(View.GONE);
		flyHasTeam.setVisibility(View.VISIBLE);
		// The pinned bar is hidden here, and the scroll listener decides later whether it should
		// show.
		pinnedView.setVisibility(View.INVISIBLE);
		mListView.setVisibility(View.VISIBLE);
		additionalView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		llyNoTeams.setVisibility(View.GONE);
		flyHasTeam.setVisibility(View.VISIBLE);
		pinnedView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.VISIBLE);
		llyNoNetwork.setVisibility(View.GONE);
		llyDataError.setVisibility(View.GONE);
		llyNoDataView.setOnClickListener(this);// 防止点击穿透
		llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
	}

	/**
	 * Picks the no-network or the data-error panel from connectivity at the moment of the call.
	 * Each panel's retry button goes through onClick.
	 */
	@Override
	public void showErrorView() {
		llyNoTeams.setVisibility(View.GONE);
		flyHasTeam.setVisibility(View.VISIBLE);
		pinnedView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		additionalView.setVisibility(View.VISIBLE);
		View loadingView = additionalView.findViewById(R.id.loadingView);
		View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
		View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
		View llyDataError = additionalView.findViewById(R.id.llyDataError);
		loadingView.setVisibility(View.GONE);
		llyNoDataView.setVisibility(View.GONE);
		if (!NetUtil.isNetworkConnected(mActivity)) {
			llyNoNetwork.setVisibility(View.VISIBLE);
			llyNoNetwork.setOnClickListener(this);// 防止点击穿透
			llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
		} else {
			llyDataError.setVisibility(View.VISIBLE);
			llyDataError.setOnClickListener(this);// 防止点击穿透
			llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
		}
	}
	
	
	/**
	 * 
	* @Title: toTopOrUntoTop 
	* @Description: 设置或者取消置顶
	* @param position
	* @return void
	* @throws
	 */
	private void toTopOrUntoTop(int position){
		TeamMoment moment = mList.get(position).getMoment();
		String msg = "正在置顶...";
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
	 * 
	* @Title: goToEditTag 
	* @Description: 跳转到编辑标签页面
	* @param position
	* @return void
	* @throws
	 */
	private void goToEditTag(int position){
		
		List<TeamTagEntity> tags = mList.get(position).getMoment().getTags();
		String mId =  mList.get(position).getMoment().getMom_id();
		String teamId = currentTeamEntity.getTeam_id();
		
		Intent intent = new Intent(mActivity, TeamEditTagActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamId", teamId);
		bundle.putString("mId", mId);
		bundle.putSerializable("tags", (Serializable)tags);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
	}
	
	/**
	 * 
	* @Title: gotoHelp 
	* @Description: 跳转到帮助页面
	* @return void
	* @throws
	 */
	private void gotoHelp(){
		Intent intent = new Intent(mActivity, IntroduceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "material_intro");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Needs a logged-in user. A RESULT_OK from the join screen reloads the team list, and
	 * resolveTeamData then switches to the newly joined team.
	 */
	private void joinTeam(){
		if(!Utils.isLogined(mActivity)){
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			return;
		}else{
			Intent intent = new Intent(mActivity, JoinTeamActivity.class);
			startActivityForResult(intent, REQUEST_CODE_JOIN_TEAM);
		}
	}
	
	/**
	 * Same flow as joinTeam, for the create screen and REQUEST_CODE_CREATE_TEAM.
	 */
	private void createTeam(){
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			return;
		}else{
			Intent intent = new Intent(mActivity, PayCreateTeamActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CREATE_TEAM);
		}
	}
	
	/**
	 * 
	* @Title: checkCanPublishMoment 
	* @Description: 检查素材是否能发布
	* @return void
	* @throws
	 */
	private void checkCanPublishMoment(){
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			return;
		}
		if ("1".equals(currentTeamEntity.getIs_creator())) {
			//创建者不需要去获取能否发布素材的权限，直接跳转到发布素材页面
			publishMoment();
		}else{
			showDialog(null, false);
			getTeamData(REQUEST_CODE_CHECK_CAN_PUBLISH, false);
		}
	}
	
	private void publishMoment(){
		Intent intent = new Intent(mActivity,TeamPublishMomentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("teamId", currentTeamEntity.getTeam_id());
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
	}
	
	/**
	 * 
	* @Title: showNoPermissionDialog 
	* @Description: 显示没有发布素材的权限
	* @return void
	* @throws
	 */
	private void showNoPermissionDialog(){
		showAlertDialog("你暂时没有发布素材的权限",
				"产品组管理员设置了非管理员禁止发布素材，您暂时无法发布素材", "我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}
	
	/**
	 * 
	* @Title: setRefreshing 
	* @Description: 让列表处于刷新状态
	* @param delayMills
	* @return void
	* @throws
	 */
	private void setRefreshing(long delayMills){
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
	 * 
	* @Title: showCannotEditTeamMomentDialog 
	* @Description: 显示不能编辑团队素材的权限
	* @param msg
	* @return void
	* @throws
	 */
	private void showCannotEditTeamMomentDialog(String msg){
		showAlertDialog("操作无效", msg, "我知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	/**
	 * 
	 *  
	 * @Description: 拖动发布素材按钮，快速点击时检查能否发布素材
	 *
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		
		private float downX = 0;
		private float downY = 0;
		private float lastX = 0;
		private float lastY = 0;
		private long downTimeMillis = 0;
		
		// Tap thresholds: a move under 10 px on both axes, in raw pixels, and a release within 100
		// ms. Example: a 4 px by 3 px move released after 80 ms counts as a tap, while the same
		// move after 150 ms does not.
		private final int MIN_DISTANCE = 10;
		private final int TIME_MILLIS_INTERVAL = 100;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				lastX = event.getX();
				lastY = event.getY();
				
				downTimeMillis = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				lastX = event.getX();
				lastY = event.getY();
				int offsetX = (int) (lastX - downX);
				int offsetY = (int) (lastY - downY);

				// Dragging is disabled while the empty-list hint is visible.
				if (tvHit.getVisibility() != View.VISIBLE) {
					if (canMoveLeftAndRight(v,offsetX)) {
						btnPublishMoment.offsetLeftAndRight(offsetX);
					}
					if (canMoveTopAndBottom(v,offsetY)) {
						btnPublishMoment.offsetTopAndBottom(offsetY);
					}
				}
				
				break;
			//这时候得不到lastX
			//所以需要在ACTION_MOVE得到lastX
			case MotionEvent.ACTION_UP:
				offsetX = (int) (lastX - downX);
				offsetY = (int) (lastY - downY);
				
				long timeInterval = System.currentTimeMillis() - downTimeMillis;
				
				LogUtil.d(TAG, "timeInterval:" + timeInterval + ", offsetX:" + Math.abs(offsetX) + ", offsetY:" + Math.abs(offsetY));
				if (Math.abs(offsetX)< MIN_DISTANCE && Math.abs(offsetY) < MIN_DISTANCE && timeInterval < TIME_MILLIS_INTERVAL) {
					// 快速点击时，不去执行移动按钮的函数，而去判断能否发布素材
					checkCanPublishMoment();
					return false;
				}
				break;
			}

			return true;
		}
		
		/**
		 * 
		* @Title: canMoveLeftAndRight 
		* @Description: 检查能否横向拖动发布素材按钮
		* @param v
		* @param offsetX
		* @return
		* @return boolean
		* @throws
		 */
		private boolean canMoveLeftAndRight(View v,int offsetX){
			int leftPadding = DisplayUtil.dip2px(mActivity, 16);
			int rightPadding = DisplayUtil.dip2px(mActivity, 16);
			LogUtil.d(TAG, "offsetX:" + offsetX);
			//由于中心点不变，所以查看left和right的值就能知道view是否有在parent内部
			int l = v.getLeft() + leftPadding;
			int r = v.getRight() - rightPadding;
			//判断左侧边角是否到达边界
			if (l + offsetX > leftPadding * 2) {
				ViewParent viewParent = v.getParent();
				if (viewParent instanceof View) {
					View parent = (View) viewParent;
					int width = (parent.getRight() - parent.getLeft()) - (rightPadding + leftPadding);
					//判断右侧边角是否到达边界
					if (r + offsetX < width) {
						return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * 
		* @Title: canMoveTopAndBottom 
		* @Description: 检查能否纵向拖动发布素材按钮
		* @param v
		* @param offsetY
		* @return
		* @return boolean
		* @throws
		 */
		private boolean canMoveTopAndBottom(View v,int offsetY){
			int topPadding = DisplayUtil.dip2px(mActivity, 16);
			int bottomPadding = DisplayUtil.dip2px(mActivity, 16);
			//由于中心点不变，所以查看top和bottom的值就能知道view是否有在parent内部
			int t = v.getTop() + topPadding;
			int b = v.getBottom() - bottomPadding;
			//判断顶部边角是否到达边界
			if (t + offsetY > topPadding * 2) {
				ViewParent viewParent = v.getParent();
				if (viewParent instanceof View) {
					View parent = (View) viewParent;
					int height = (parent.getBottom() - parent.getTop()) - (topPadding + bottomPadding);
					//判断底部边角是否到达边界
					if (b + offsetY < height) {
						return true;
					}
				}
			}
			return false;
		}
	};
	
	/**
	 * Central click router. The filter bars, title controls, retry buttons and no-team page are
	 * all routed here by view id. The search entry uses currentTeamEntity and is only made visible
	 * after resolveTeamData has set it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fab:
		case R.id.btnPublishMoment:
			//发布素材按钮，判断能否发布素材
			checkCanPublishMoment();
			break;
		case R.id.top_title_name:
			//团队切换按钮
			showTeamPop();
			break;
		case R.id.top_title_btn2:
			//右侧菜单按钮
			showRightMenuPop();
			break;
		case R.id.top_title_back:
			//左侧返回按钮
			finish(0);
			break;
		case R.id.ibtNoData:
		case R.id.ibtDataError:
			//重新加载按钮
			reloadData();
			break;
		case R.id.ibtNoNetwork:
			//无网络时的重新加载按钮
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;
		case R.id.llyCategoryFilter:
		case R.id.tvCategoryFilter:
			showTagFilterPop();
			break;
		case R.id.llySort:
		case R.id.tvSort:
			showTimeFilterPop();
			break;
		case R.id.top_title_search:
			Intent intent = new Intent(mActivity, TeamSearchMomentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teamId", currentTeamEntity.getTeam_id());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tvTeamDescription:
			gotoHelp();
			break;
		case R.id.llyJoinTeam:
			joinTeam();
			break;
		case R.id.llyCreateTeam:
			createTeam();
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

	/**
	 * Whole-row taps only log the position against the header count. Post actions come through
	 * onItemViewClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
	}

	/**
	 * position indexes mList directly, because the adapter was built on mList. It is stored first
	 * so that replies arriving later (copy, pin) and the edit-tag result act on the same post.
	 */
	@Override
	public void onItemViewClick(View v, int position) {
		currentClickedMoment =position;
		switch (v.getId()) {
		case R.id.ivAvatar:
		case R.id.tvName:
			TeamMomentEntity teamMomentEntity = mList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("userId", teamMomentEntity.getUser().getUid());
			bundle.putString("userName", teamMomentEntity.getUser().getNick_name());
			bundle.putString("teamId", currentTeamEntity.getTeam_id());
			Intent intent = new Intent(mActivity,TeamPersonalMomentsListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.tvDelete:
			String mid = mList.get(position).getMoment().getMom_id();
			showConfirmDelTeamMomentDialog(mid);
			break;
		case R.id.lly_no_data:
			reloadData();
			break;
		case R.id.tvCopy:
		case R.id.llyCopy:
			coypTeamMoment(position);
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
	
	/**
	 * Records the request code so resolveTeamData can tell a create or join return. A team change
	 * reloads the team list without the cache. A published post reloads page one with the current
	 * filters.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		currentRequestCode = requestCode;
		switch (requestCode) {
		case REQUEST_CODE_TEAM_MANAGER:
		case REQUEST_CODE_JOIN_TEAM:
		case REQUEST_CODE_CREATE_TEAM:
			if (resultCode == Activity.RESULT_OK) {
				hasGetTeamData = false;
				showDialog(null, false);
				getTeamData(REQUEST_CODE_GET_TEAM_DATA, false);
			}
			break;
		case REQUEST_CODE_PUBLISH_MOMENT:
			if (resultCode == Activity.RESULT_OK) {
				currentPageIndex = 1;
				getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST, false);
			}
			break;
		case REQUEST_CODE_EDIT_TAG:
			
			// Returned tags replace the post's tags locally only when the list is non-empty and
			// the stored position is still inside mList.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					List<TeamTagEntity> list = (List<TeamTagEntity>) data.getExtras().getSerializable("tags");
					if (list != null && list.size() > 0) {
						if (currentClickedMoment >= 0 && currentClickedMoment < mList.size()) {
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
	 * Every failure closes the dialogs first. A failed team list keeps any cached content and only
	 * shows the error page when no cache was shown. A failed load-more steps the page index back
	 * so the same page is asked for again.
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_TEAM_DATA:
			if (!hasCache) {
				showErrorView();
			}
			break;
		case REQUEST_CODE_GET_LIST:
			showErrorView();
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
		case REQUEST_CODE_DEL_MOMENT:
			
			toastMessage("删除失败，请稍后再试");
			break;
		case REQUEST_CODE_COPY:
			toastMessage("转发失败，请重试");
			break;
		case REQUEST_CODE_TO_TOP:
			toastMessage("请求失败，请重试");
			break;
		case REQUEST_CODE_CHECK_CAN_PUBLISH:
			toastMessage("请求失败，请重试");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also called directly with cached text from getTeamData and getData, so it must cope with
	 * each reply arriving twice. Pull-driven requests stop the refresh indicator before anything
	 * else runs.
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode ==REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}
		
		// When the base class reports the response as handled, a load-more page is stepped back
		// and the dialogs are closed. None of the per-request handling below runs.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			dismissDialog();
			dismissProgress();
			return true;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_GET_TEAM_DATA:
			
			resolveTeamData(jsonData);
			break;
		case REQUEST_CODE_GET_LIST:
			showNormalView();
			dismissProgress();
			dismissDialog();
			refreshList(getList(jsonData),true);
			break;
		case REQUEST_CODE_REFRESH_LIST:
			// Pull-down and load-more replies leave the dialogs alone, because neither opens one.
			refreshList(getList(jsonData),true);
			break;
		case REQUEST_CODE_ADD_LIST:
			refreshList(getList(jsonData),false);
			break;
		case REQUEST_CODE_DEL_MOMENT:
			dismissDialog();
			dismissProgress();
			// resultCode 0 means success and refreshes the list after REFRESH_DELAY_MILLS. A value
			// of 6 shows msg in the not-allowed dialog, and any other value shows msg as a toast.
			if (resultCode == 0) {
				setRefreshing(REFRESH_DELAY_MILLS);
			}else if (resultCode == 6){
				showCannotEditTeamMomentDialog(msg);
			}else{
				toastMessage(msg);
			}
			break;
		case REQUEST_CODE_COPY:
			if (resultCode == 0) {
				
				// Collects the prefix strings from the reply, keeping the order given. An empty
				// result falls back to the default prefix in downloadSuccess. The dialog stays
				// open for download progress.
				WXPrefixListEntity prefixs = JsonUtils.getObjectData(jsonData, WXPrefixListEntity.class);
				List<String> prefixList = new ArrayList<>();
				if (prefixs != null && prefixs.getWeChatPrefixs() != null) {
					for (int i = 0; i < prefixs.getWeChatPrefixs().size(); i++) {
						prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
					}
				}
				startDownloadImage(currentClickedMoment,prefixList);
			}else{
				dismissDialog();
				dismissProgress();
				toastMessage(msg);
			}
			break;
		case REQUEST_CODE_TO_TOP:
			dismissDialog();
			dismissProgress();
			if (resultCode == 0) {
				toastMessage(msg);
				// Unpinning reloads page one so the post goes back to its normal place. Pinning
				// moves the post to index 0 locally without a request.
				TeamMomentEntity teamMomentEntity = mList.get(currentClickedMoment);
				TeamMoment moment = teamMomentEntity.getMoment();
				if ("1".equals(moment.getIs_top())) {
					moment.setIs_top("0");
					refreshData();
				}else{
					moment.setIs_top("1");
					mList.remove(teamMomentEntity);
					mList.add(0, teamMomentEntity);
					mAdapter.notifyDataSetChanged();
				}
			}else if (resultCode == 6){
				showCannotEditTeamMomentDialog(msg);
			}else{
				toastMessage(msg);
			}
			break;
		case REQUEST_CODE_CHECK_CAN_PUBLISH:
			dismissDialog();
			dismissProgress();
			resolveCheckCanPublishMomentData(jsonData);
			break;
		default:
			break;
		}
		// false tells the caller that this reply was handled here, not by the base class.
		return false;
	}

}
