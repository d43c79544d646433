/*
 * Shows a tabbed screen with one list page per team that the signed-in user owns or has joined,
 * all built from a single team-list request. initData shows the no-teams view when not logged in;
 * otherwise it shows the loading view and sends the request. handleNetWorkData passes the response
 * to resolveMainData, which merges owned and joined teams, rebuilds the page fragments and
 * adapter, and reselects the team chosen before. onPageSelected keeps currentPosition, currentTag
 * and each team's selected flag in step, and tvHit follows whether the current page has data.
 * Activity results either refetch the list or are forwarded to the current page's fragment, and a
 * draggable publish button treats a short, nearly still touch as a tap.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.teamMoments.activity.JoinTeamActivity;
import module.teamMoments.activity.PayCreateTeamActivity;
import module.teamMoments.activity.SelectProductTeamActivity;
import module.teamMoments.activity.TeamManagerActivity;
import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.entity.TeamEntity;
import module.teamMoments.entity.TeamListEntity;

public class TeamMomentsMainFragment extends HwsFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private final String TAG = "TeamMomentsMainFragment";
	/** 当前选中的Tab的标识 */
	private TeamEntity currentTag;
	/** 当前选中的Tab的Position */
	private int currentPosition = 0;

	/** 需要重新获取数据 */
	public static boolean NEED_RELOAD_DATA = false;

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private Button top_title_search;
	private TextView top_title_name;
	/** 正在显示的视图 */
	private View normalView;
	/** 加载视图 */
	private View loadingView;
	/** 错误视图 */
	private View loadErrorView;
	/** 没有数据的显示视图 */
	private View llyNoTeams;

	/** 产品组TextView */
	private TextView tvTeamDescription;
	/** 装填Fragment的集合 */
	private List<TeamMomentsListFragment> fragments;
	/**
	 * REQUEST_CODE_GET_DATA tags the team-list network request. The other three are passed to
	 * startActivityForResult and matched in onActivityResult, where an OK result for any of them
	 * refetches the team list.
	 */
	private final int REQUEST_CODE_GET_DATA = 8;
	private final int REQUEST_CODE_JOIN_TEAM = 9;
	private final int REQUEST_CODE_CREATE_TEAM = 16;
	private final int REQUEST_CODE_TEAM_MANAGER = 17;

	/** * 数据源 */
	private List<TeamEntity> teamEntities;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited requestTag is set to this fragment's TAG before any request is made.
		requestTag = TAG;
		return inflater.inflate(R.layout.team_moments_main_fragment, null);
	}

	/**
	 * The help button (btn2) and the manage button (top_title_search) start INVISIBLE;
	 * resolveMainData shows them only after a non-empty team list arrives.
	 */
	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_search = (Button) view.findViewById(R.id.top_title_search);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_search.setOnClickListener(this);
		top_title_name.setText("团队素材");
		View divider = view.findViewById(R.id.divider);
		divider.setVisibility(View.GONE);
		top_title_search.setBackgroundColor(getColorById(R.color.transparent));
		top_title_search.setTextColor(getColorById(R.color.txt_color_main));
		top_title_search.setText("管理");
		top_title_btn2.setBackgroundResource(R.drawable.ic_wzws_question);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_search.setVisibility(View.INVISIBLE);
	}

	/**
	 * The page change listener goes on the tab strip rather than the pager; the strip is bound to
	 * the pager later, in resolveMainData, through setViewPager.
	 */
	@Override
	public void initView(View view) {
		llyNoTeams = view.findViewById(R.id.llyNoTeams);
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		btnPublishMoment = (Button) view.findViewById(R.id.btnPublishMoment);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);
		llyJoinTeam = (LinearLayout) view.findViewById(R.id.llyJoinTeam);
		llyCreateTeam = (LinearLayout) view.findViewById(R.id.llyCreateTeam);
		tvTeamDescription = (TextView) view
				.findViewById(R.id.tvTeamDescription);
		tvHit = (TextView) view.findViewById(R.id.tvHit);
		llyJoinTeam.setOnClickListener(this);
		llyCreateTeam.setOnClickListener(this);
		tvTeamDescription.setOnClickListener(this);
		tabStrip.setShouldExpand(false);
		tabStrip.setAllCaps(false);
		tabStrip.setTabPaddingLeftRight(DisplayUtil.dip2px(mActivity, 15));
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		tabStrip.setOnPageChangeListener(this);
		btnPublishMoment.setOnClickListener(this);
		// Besides the click listener, the touch listener drags the button and calls publishMoment
		// itself on a short tap.
		btnPublishMoment.setOnTouchListener(touchListener);
	}

	/**
	 * The adapter made here is not set on the pager, and initFragments on the empty list leaves
	 * fragments empty; the pager gets an adapter only after a successful load.
	 */
	@Override
	public void initData() {
		teamEntities = new ArrayList<TeamEntity>();
		fragments = new ArrayList<TeamMomentsListFragment>();
		adapter = new TeamMomentPageAdapter(getChildFragmentManager(),
				teamEntities);
		initFragments();
		if (!Utils.isLogined(mActivity)) {
			showNoDataView();
		} else {
			showLoadingView();
			getData(REQUEST_CODE_GET_DATA, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadDataIfNeed();
	}

	/** 初始化需要装填的fragment集合 */
	private List<TeamMomentsListFragment> initFragments() {
		// Rebuilds fragments from scratch with one new list fragment per team, in teamEntities
		// order, so index i in fragments, in the adapter and in teamEntities all refer to the same
		// team.
		if (fragments == null) {
			fragments = new ArrayList<TeamMomentsListFragment>();
		}
		fragments.clear();
		if (teamEntities == null) {
			return fragments;
		}
		for (int i = 0; i < teamEntities.size(); i++) {
			final TeamMomentsListFragment f = TeamMomentsListFragment
					.newInstance(teamEntities.get(i));
			f.setOnDataChanged(new TeamMomentsListFragment.OnDataChangedListener() {

				@Override
				public void onDataChanged() {
					// Compares currentTag with the fragment's own team, so a background page that
					// finishes loading does not change tvHit for the page on screen.
					if (currentTag != null && currentTag.equals(f.getTeamEntity())) {
						if(f.hasData()) {
							tvHit.setVisibility(View.GONE);
						} else {
							tvHit.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			fragments.add(f);
		}
		return fragments;
	}

	private void getData(int requestCode, boolean needLoadCacheFirst) {
		LogUtil.d(TAG, "getData, requestCode:" + requestCode
				+ ", needLoadCacheFirst:" + needLoadCacheFirst);
		String url = Urls.getUrl(Urls.TEAM_LIST);
		Map<String, String> params = new HashMap<String, String>();
		// With needLoadCacheFirst, a non-empty cached response is parsed at once through
		// handleNetWorkData before the network call, and hasCache records this so a later network
		// error keeps the cached view instead of the error view.
		if (needLoadCacheFirst) {// 如果需要先加载缓存的话，先加载后再进行网络加载
			String cache = getCache(url, params);
			if (cache != null && !cache.equals("")) {
				hasCache = true;
				handleNetWorkData(cache, requestCode);
			} else {
				hasCache = false;
			}
		}
		// Posts with an empty parameter map; the answer comes back to handleNetWorkData or
		// handleErrorResponse with the same requestCode.
		addRequest(url, params, Request.Method.POST, false, requestCode);
	}

	/**
	 * 如果需要重新加载数据就重新加载数据
	 */
	private void reloadDataIfNeed() {
		// fragments stays empty until a team list has been parsed, so this bounds check keeps an
		// early onResume from indexing into it.
		if (currentPosition < 0 || currentPosition >= fragments.size()) {
			return;
		}
		if (NEED_RELOAD_DATA) {
			// Clearing the static flag before the reset means one request leads to one reset. Only
			// the visible page's fragment is reset, and the other pages keep their data.
			NEED_RELOAD_DATA = false;
			fragments.get(currentPosition).resetData(true);
		}
	}

	/**
	 * 解析主要数据
	 * 
	 * @param jsonData
	 */
	private void resolveMainData(String jsonData) {
		TeamListEntity entities = JsonUtils.getObjectData(jsonData,
				TeamListEntity.class);
		// A missing result, or one where both lists are null, counts as an error. If only one list
		// is null, the other is still used.
		if (entities == null
				|| (entities.getList_join() == null && entities.getList_mine() == null)) {
			showErrorView();
			return;
		}
		List<TeamEntity> list_mine = entities.getList_mine();
		List<TeamEntity> list_join = entities.getList_join();
		// Owned teams are added before joined teams, so the tabs show them in that order.
		teamEntities.clear();
		if (list_mine != null) {
			teamEntities.addAll(list_mine);
		}
		if (list_join != null) {
			teamEntities.addAll(list_join);
		}
		// An empty merged list shows the no-teams view and hides both title buttons again.
		if (teamEntities.size() < 1) {
			showNoDataView();
			top_title_name.setText("没有关注产品组");
			top_title_btn2.setVisibility(View.INVISIBLE);
			top_title_search.setVisibility(View.INVISIBLE);
		} else {
			top_title_name.setText("团队素材");
			top_title_btn2.setVisibility(View.VISIBLE);
			top_title_search.setVisibility(View.VISIBLE);
			// initFragments has to run before the new adapter is created, because getItem reads
			// fragments by position. A fresh adapter on every load, together with POSITION_NONE,
			// makes the pager drop all old pages.
			initFragments();
			adapter = new TeamMomentPageAdapter(getChildFragmentManager(),
					teamEntities);
			viewPager.setAdapter(adapter);
			tabStrip.setViewPager(viewPager);
			// currentTag survives reloads, so the same team stays selected if it is still in the
			// new list. Otherwise getCurrentPosition falls back to the first page and currentTag follows it.
			int position = getCurrentPosition();
			this.currentTag = teamEntities.get(position);
			teamEntities.get(position).setSelected(true);
			showNormalView();
			smoothTo(position);
		}
	}

	/**
	 * An empty list does nothing, and any out-of-range position falls back to page 0.
	 */
	private void smoothTo(int position) {
		if (teamEntities.size() < 1) {
			return;
		}
		if (position < 0 || position >= teamEntities.size()) {
			position = 0;
		}
		viewPager.setCurrentItem(position);
	}

	/**
	 * Used by the retry taps on the error and no-data panels; it switches to the loading view
	 * first and then refetches.
	 */
	private void reloadData() {
		showLoadingView();
		getData(REQUEST_CODE_GET_DATA, false);
	}

	/** 获得当前需要显示的Pager的位置 */
	private int getCurrentPosition() {
		// Besides returning the index, this writes currentPosition. For example, if the selected
		// team was at index 2 and the reloaded list has it at index 1, the result is 1; if it is
		// gone, the result is 0.
		if (currentTag != null) {
			for (int i = 0; i < teamEntities.size(); i++) {
				TeamEntity tag = teamEntities.get(i);
				if (tag.equals(currentTag)) {
					currentPosition = i;
					return currentPosition;
				}
			}
			currentPosition = 0;
			return currentPosition;
		} else {
			currentPosition = 0;
			return currentPosition;
		}
	}

	private void publishMoment() {
		// Not logged in opens the login screen instead.
		if (!Utils.isLogined(mActivity)) {
			HwsHelper.getInstance(mActivity).StartLoginIntent();
			return;
		}
		// With exactly one team, the publish screen opens straight away for that team's id. Any
		// other count, including zero, opens the selector with the whole list.
		if (teamEntities.size() == 1) {
			Intent intent = new Intent(mActivity, TeamPublishMomentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("teamId", teamEntities.get(0).getTeam_id());
			intent.putExtras(bundle);
			// The request starts from the host activity, so the result reaches this fragment's
			// onActivityResult only if that activity passes it on.
			mActivity.startActivityForResult(intent, TeamMomentsListFragment.REQUEST_CODE_PUBLISH_MOMENT);
		} else {
			Intent intent = new Intent(mActivity, SelectProductTeamActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("teams", (Serializable) teamEntities);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, TeamMomentsListFragment.REQUEST_CODE_PUBLISH_MOMENT);
		}

	}

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		llyNoTeams.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);
		llyNoTeams.setVisibility(View.VISIBLE);
		// Besides showing llyNoTeams, this puts the panels inside loadErrorView into the no-data
		// state and makes lly_no_data a retry button, while loadErrorView itself stays GONE.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		llyNoTeams.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Which panel shows depends on connectivity at this moment: the no-network panel when
		// offline, otherwise the data-anomaly panel. Both are wired for retry.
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
		llyNoTeams.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position indexes teamEntities and fragments together, which holds because initFragments
		// builds one fragment per team. For example, selecting position 1 makes the second team
		// current and the only one marked selected.
		currentPosition = position;
		currentTag = teamEntities.get(position);
		if(fragments.get(currentPosition).hasData()) {
			tvHit.setVisibility(View.GONE);
		} else {
			tvHit.setVisibility(View.VISIBLE);
		}
		if (teamEntities != null) {
			for (int i = 0; i < teamEntities.size(); i++) {
				teamEntities.get(i).setSelected(false);
			}
			teamEntities.get(position).setSelected(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
		// The help button and the team description text both open the intro screen with type
		// material_intro.
		case R.id.tvTeamDescription:
			Intent intent = new Intent(mActivity, IntroduceActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "material_intro");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.top_title_search:// 产品组管理
			intent = new Intent(mActivity, TeamManagerActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_CODE_TEAM_MANAGER);
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// The no-network retry checks connectivity first and shows a toast instead of
			// reloading while still offline.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.btnPublishMoment: // 发布素材
			publishMoment();
			break;
		case R.id.llyJoinTeam:// 加入产品组
			// Joining and creating a team both need login. The return skips the start in the same
			// way break would.
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				return;
			}
			intent = new Intent(mActivity, JoinTeamActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_CODE_JOIN_TEAM);
			break;
		case R.id.llyCreateTeam:// 创建产品组
			if (!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				return;
			}
			intent = new Intent(mActivity, PayCreateTeamActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_CODE_CREATE_TEAM);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG, "onActivityResult, requestCode:" + requestCode);
		// Joining, creating and managing teams all refetch the list when the result is OK. The
		// blocking dialog appears only when there are no teams yet, because otherwise the current
		// pages stay visible during the load.
		if (requestCode == REQUEST_CODE_JOIN_TEAM && resultCode == Activity.RESULT_OK) {// 加入产品组
			if (teamEntities == null || teamEntities.size() < 1) {
				showDialog("正在加载...", false);
			}
			getData(REQUEST_CODE_GET_DATA, false);
		} else if (requestCode == REQUEST_CODE_CREATE_TEAM
				&& resultCode == Activity.RESULT_OK) {// 创建产品组
			if (teamEntities == null || teamEntities.size() < 1) {
				showDialog("正在加载...", false);
			}
			getData(REQUEST_CODE_GET_DATA, false);
		} else if (requestCode == REQUEST_CODE_TEAM_MANAGER
				&& resultCode == Activity.RESULT_OK) {
			if (teamEntities == null || teamEntities.size() < 1) {
				showDialog("正在加载...", false);
			}
			getData(REQUEST_CODE_GET_DATA, false);
		} else if (requestCode == TeamMomentsListFragment.REQUEST_CODE_PUBLISH_MOMENT
				&& resultCode == Activity.RESULT_OK) {// 发布素材返回
			// getCurrentPosition also refreshes currentPosition, which the check below relies on.
			// The pager is moved back to currentTag's page before the result is forwarded to that
			// page.
			smoothTo(getCurrentPosition());
			if (currentPosition < 0 || currentPosition >= fragments.size()) {
				return;
			}
			TeamMomentsListFragment f = fragments.get(currentPosition);
			f.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == TeamMomentsListFragment.REQUEST_CODE_EDIT_TAG
				&& resultCode == Activity.RESULT_OK) {
			// A tag-edit result goes to the current page's fragment without moving the pager.
			if (currentPosition < 0 || currentPosition >= fragments.size()) {
				return;
			}
			TeamMomentsListFragment f = fragments.get(currentPosition);
			f.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** 发表团队素材 */
	private Button btnPublishMoment;

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private LinearLayout llyJoinTeam;
	private LinearLayout llyCreateTeam;

	private TeamMomentPageAdapter adapter;

	/** 拖动发布按钮；位移和按下时长都很小时视为点击 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		private float downX = 0;
		private float downY = 0;
		private float lastX = 0;
		private float lastY = 0;

		private long downTimeMillis = 0;

		private final int MIN_DISTANCE = 10;
		private final int TIME_MILLIS_INTERVAL = 100;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int offsetX = 0;
			int offsetY = 0;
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
				offsetX = (int) (lastX - downX);
				offsetY = (int) (lastY - downY);
				// Dragging is turned off while the tvHit hint is visible.
				if (tvHit.getVisibility() != View.VISIBLE) {
					if (canMoveLeftAndRight(v, offsetX)) {
						btnPublishMoment.offsetLeftAndRight(offsetX);
					}
					if (canMoveTopAndBottom(v, offsetY)) {
						btnPublishMoment.offsetTopAndBottom(offsetY);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:

				break;
			case MotionEvent.ACTION_UP:
				// Because the button follows the finger, these offsets come from the last recorded
				// move, not from the whole drag. A tap needs both offsets under 10 px and a press
				// shorter than 100 ms, so a slow drag fails through the time limit.
				offsetX = (int) (lastX - downX);
				offsetY = (int) (lastY - downY);
				long timeInterval = System.currentTimeMillis() - downTimeMillis;
				LogUtil.d(TAG, "timeInterval:" + timeInterval + ", offsetX:"
						+ Math.abs(offsetX) + ", offsetY:" + Math.abs(offsetY));
				if (Math.abs(offsetX) < MIN_DISTANCE
						&& Math.abs(offsetY) < MIN_DISTANCE
						&& timeInterval < TIME_MILLIS_INTERVAL) {
					publishMoment();
					// The tap path returns false after publishing; every other path returns true
					// and consumes the event.
					return false;
				}
				break;
			}
			return true;
		}

		// Allows the move only while the new left edge stays above 0 and the new right edge stays
		// below the parent's width. For example, left 5 with offset -10 gives -5, so the move is
		// refused. Each axis is checked separately, so a diagonal drag can still slide along one
		// edge.
		private boolean canMoveLeftAndRight(View v, int offsetX) {
			int l = v.getLeft();
			int r = v.getRight();
			if (l + offsetX > 0) {
				ViewParent parent = v.getParent();
				if (parent instanceof View) {
					View p = (View) parent;
					int w = p.getRight() - p.getLeft();
					if (r + offsetX < w) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		// Same bounds test as the horizontal one, using top, bottom and the parent's height.
		private boolean canMoveTopAndBottom(View v, int offsetY) {
			int t = v.getTop();
			int b = v.getBottom();
			if (t + offsetY > 0) {
				ViewParent parent = v.getParent();
				if (parent instanceof View) {
					View p = (View) parent;
					int h = p.getBottom() - p.getTop();
					if (b + offsetY < h) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	};

	private TextView tvHit;

	/**
	 * getItem returns the prebuilt page from the outer fragments list, so items and fragments must
	 * be the same length.
	 */
	private class TeamMomentPageAdapter extends FragmentStatePagerAdapter {

		private List<TeamEntity> items;

		public TeamMomentPageAdapter(FragmentManager fm, List<TeamEntity> list) {
			super(fm);
			items = list;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return items.get(position).getName();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager to recreate every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			// When a cached response was already shown, a network error leaves that view in place
			// instead of switching to the error view.
			if (!hasCache) {
				showErrorView();
			}
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			if (resultCode == 2) {
				finish(0);
			}
			return true;
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				dismissProgress();
				dismissDialog();
				resolveMainData(jsonData);
				break;

			}
		}
		return false;
	}
}
