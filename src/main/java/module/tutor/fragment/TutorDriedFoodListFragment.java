/*
 * Shows one tutor's article list in pages, inside a pull-to-refresh list, with a popup that
 * filters articles by visibility. A tutor id from the arguments or from setTutorId drives every
 * list request. initData sends page 1, pull-down reloads page 1 and pull-up asks for the next
 * page, and each of these carries its own request code. Responses arrive in handleNetWorkData,
 * which parses them through getList and merges them into the adapter's shared list with
 * refreshList; handleErrorResponse steps the page counter back when a load-more call fails. The
 * loading, error, empty and list views are swapped so that only one of them is visible at a time.
 */
package module.tutor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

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

import module.driedFood.activity.DriedFoodDetailActivity;
import module.driedFood.adapter.DriedFoodListAdapter;
import module.driedFood.entity.DriedFoodEntity;
import module.my.fragment.PayKBeansFragment;
import module.tutor.adapter.POPAdapter;
import module.tutor.customview.NestedListView;
import module.tutor.entity.POPItem;

public class TutorDriedFoodListFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "DriedFoodListFragment";

	/**
	 * These codes only need to differ from one another, because both network callbacks switch on
	 * them to decide how a response is applied.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_FOLLOW_TEACHER = 18;

	private View loadingView;
	private View loadErrorView;
	private NestedListView mListView;
	private DriedFoodListAdapter mAdapter;
	private List<DriedFoodEntity.DriedFood> mList;
	private TextView tvAllDriedFoodCount, tvAllDriedFoodtxt;
	/**
	 * The two arrays are parallel: filterName[i] labels popup row i, and filterId[i] is the type
	 * sent for it. The empty id means getData adds no type parameter.
	 */
	private final String[] filterName = { "全部文章", "公开文章", "仅对学生开放" };
	private final String[] filterId = { "", "0", "1" };
	private PopupWindow mSortWindow;
	private TextView tvFilter;
	private String tutorId;
	/**
	 * Starts as the empty id, so the first load is sent without a type filter.
	 */
	private String type = filterId[0];
	/**
	 * This is the 1-based page last requested. Load-more raises it before sending, so after pages
	 * 1 and 2 have loaded it is 2.
	 */
	private int currentPageIndex = 1;

	public TutorDriedFoodListFragment() {
	}

	/**
	 * A value set here is replaced in onCreate whenever the fragment has arguments, even if they
	 * carry no "id" key.
	 */
	public void setTutorId(String tutorId) {
		this.tutorId = tutorId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			tutorId = getArguments().getString("id");
		}

		LogUtil.d(TAG, "onCreate, tutorId:" + tutorId);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tutor_dried_food_list_fragment, container, false);
	}

	@Override
	public void initTitleBar(View view) {
	}

	@Override
	public void initView(View view) {
		mListView = (NestedListView) view.findViewById(R.id.wsListView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		tvAllDriedFoodCount = (TextView) view.findViewById(R.id.tvAllDriedFoodCount);
		tvAllDriedFoodtxt = (TextView) view.findViewById(R.id.tvAllDriedFoodtxt);
		tvFilter = (TextView) view.findViewById(R.id.tvFilter);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		tvFilter.setOnClickListener(this);
		// INVISIBLE keeps the filter's layout space but hides it, and invisible views receive no
		// clicks, so showFilterWindow is not reached through it while it stays hidden.
		tvFilter.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		// Without a tutor id nothing is requested, and the error view stays up along with the
		// toast.
		if (Utils.isEmpty(tutorId)) {
			showErrorView();
			toastMessage("无效的导师ID");
		} else {
			// The adapter holds this same list object. refreshList changes it in place and then
			// calls notifyDataSetChanged; assigning a new list to mList would leave the adapter
			// showing the old one.
			mList = new ArrayList<DriedFoodEntity.DriedFood>();
			mAdapter = new DriedFoodListAdapter(mActivity, mList);
			mAdapter.setShouldShowAvatar(false);
			mListView.setAdapter(mAdapter);
			showLoadingView();

			currentPageIndex = 1;
			getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);

			initFilterWindow();
		}
	}

	private void getData(String type, int pageIndex, int requestCode) {
		LogUtil.d(TAG, "getData, type=" + type + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
		if (Utils.isEmpty(tutorId)) {
			showErrorView();
			toastMessage("无效的导师ID");
		} else {
			String url = Urls.getUrl(Urls.SQUARE_LIST_URL);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", tutorId);
			params.put("p", String.valueOf(pageIndex));
			params.put("uid", Utils.getLocalUid(mActivity));
			// The all-articles option has an empty id, so its requests carry no type parameter at
			// all.
			if (!Utils.isEmpty(type)) {
				params.put("type", type);
			}

			// The request code comes back in handleNetWorkData or handleErrorResponse, and those
			// methods choose their handling by it.
			addRequest(url, params, Request.Method.POST, requestCode);
		}
	}

	// 关注导师
	private void followTeacher(String tutorId) {
		showProgress(null, "正在提交...", false);
		String url = Urls.getUrl(Urls.TEACHER_TOSTUDT_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", tutorId);
		params.put("sid", Utils.getLocalUid(mActivity));
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_FOLLOW_TEACHER);
	}

	private void refreshData() {
		// Pull-down switches the list back to BOTH modes. refreshList narrows it again to
		// PULL_FROM_END after a response parses.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(type, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	private void addData() {
		// The page number is advanced before the request is sent. A failed request or an
		// unparseable response steps it back, so a failed page 3 leaves the counter at 2 and the
		// next pull-up retries page 3.
		currentPageIndex++;
		getData(type, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	/**
	 * needClear is true for the first load, pull-down and filter changes, which replace the rows,
	 * and false for load-more, which appends. A null list means the response did not parse: a
	 * replace shows the error view, while an append rolls back the page counter and shows a toast.
	 */
	private void refreshList(List<DriedFoodEntity.DriedFood> list, boolean needClear) {
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				mList.clear();
			} else if (list != null && list.size() < 1) {
				toastMessage("没有更多了");
			}

			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}

			// If nothing is left after the merge, the no-data view is swapped in instead of the
			// list.
			if (mList.size() == 0) {
				showNoDataView();
			}

			// After every parsed response only pull-from-end (load more) stays enabled.
			// refreshData is the place that restores BOTH modes.
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private List<DriedFoodEntity.DriedFood> getList(String jsonData) {
		// A null entity becomes a null list, which refreshList treats as a failed load. The
		// total-count header is updated from every parsed response, load-more pages included.
		DriedFoodEntity entity = JsonUtils.getObjectData(jsonData, DriedFoodEntity.class);
		List<DriedFoodEntity.DriedFood> list = null;
		if (entity == null) {
			list = null;
		} else {
			tvAllDriedFoodCount.setText(String.format(getStringById(R.string.all_aried_food_count),
					entity.getAllarticle()));
			list = entity.getSquarelist();
		}
		return list;
	}

	/**
	 * Builds the popup rows from the parallel filter arrays and wires each selection to a fresh
	 * page-1 load for that type.
	 */
	private void initFilterWindow() {
		final List<POPItem> filterList = new ArrayList<POPItem>();
		for (int i = 0; i < filterName.length; i++) {
			POPItem item = new POPItem();
			item.setId(filterId[i]);
			item.setName(filterName[i]);
			filterList.add(item);
		}

		// 自定义布局文件作为弹出框的Content
		View view = LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_pop, null);
		ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
		POPAdapter adater = new POPAdapter(mActivity, filterList);
		adater.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lvPop.setAdapter(adater);
		mSortWindow = new PopupWindow();
		mSortWindow.setOutsideTouchable(true);
		mSortWindow.setFocusable(true);
		mSortWindow.setContentView(view);
		mSortWindow.setWidth(DisplayUtil.dip2px(mActivity, 127));
		mSortWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 响应触屏等事件
		mSortWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int pos, long itemId) {
				// Positions outside the row list are ignored.
				if (pos < filterList.size()) {
					// All flags are cleared before the tapped row is marked, so at most one row is
					// selected at a time.
					for (int i = 0; i < filterList.size(); i++) {
						filterList.get(i).setIsSelected(false);
					}

					POPItem item = filterList.get(pos);
					item.setIsSelected(true);

					// 显示选中结果
					tvAllDriedFoodtxt.setText(item.getName());

					// Choosing the active filter again is only logged; the list is still reloaded
					// from page 1 below.
					if (type.equals(item.getId())) {
						LogUtil.d(TAG, "type is same, type:" + type);
					}
					mSortWindow.dismiss();
					type = item.getId();

					// A dialog is used here instead of the loading view, so the current rows stay
					// visible until the GET_LIST response replaces them through refreshList with
					// needClear true.
					showDialog("正在加载...", false);
					currentPageIndex = 1;
					getData(type, currentPageIndex, REQUEST_CODE_GET_LIST);
				}
			}
		});
	}

	private void showFilterWindow() {
		if (mSortWindow != null) {
			// Does nothing until initFilterWindow has run, for example when the tutor id was
			// empty.
			mSortWindow.showAsDropDown(tvFilter, 2, 0);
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

		// Of the three panels in the error container, only the no-data panel is shown; tapping it
		// reloads through onClick.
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

		// The panel is chosen from the current connectivity: the no-network panel when offline,
		// otherwise the data-anomalies panel. Both get this fragment as their click listener.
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

	/**
	 * Confirming calls followTeacher with teacherId, and cancelling does nothing. credits is
	 * placed into the message text exactly as passed.
	 */
	private void showIdentityDialog(final String teacherId, String credits) {
		showAlertDialog("该文章设置了只对学生开放", "做他学生需消耗" + credits + "知识豆", "做他的学生",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						followTeacher(teacherId);
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_network:
			// The no-network panel retries only once a connection is back; the other two panels
			// retry at once.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.tvFilter:
			showFilterWindow();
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
		// Header views take up the first adapter positions, so headerCount is subtracted to get an
		// mList index. With one header, a tap at position 3 opens mList.get(2).
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
		position = position - headerCount;
		if (position >= 0 && position < mList.size()) {
			DriedFoodEntity.DriedFood entity = mList.get(position);
			String aid = entity.getAid();
			Intent intent = new Intent(mActivity, DriedFoodDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", String.valueOf(aid));
			bundle.putString("source", entity.getTeacher().getName());
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		// On the first load, the error view is not shown when the inherited hasCache flag is set.
		case REQUEST_CODE_GET_LIST:
			if (!hasCache)
				showErrorView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_ADD_LIST:
			// Undoes the increment made in addData, so the next pull-up asks for the same page
			// again.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;
		case REQUEST_CODE_FOLLOW_TEACHER:
			toastMessage("请求失败，请稍后再试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		boolean hasSpecialResultCode = false;
		// The spinner is stopped before the base class runs, so it also ends when the base class
		// intercepts the response.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.onRefreshComplete();
		}

		// A true result means the base class already handled a special result code. The dialogs
		// are closed, a load-more page is stepped back, and the list is left untouched.
		hasSpecialResultCode = super.handleNetWorkData(jsonData, requestCode);
		if (hasSpecialResultCode) {
			if (requestCode == REQUEST_CODE_ADD_LIST) {
				currentPageIndex--;
			}
			dismissProgress();
			dismissDialog();
		} else {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				showNormalView();
				dismissProgress();
				dismissDialog();
				// Only the first load and filter changes switch to the list view and close the
				// dialogs. Refresh and load-more only merge their rows.
				refreshList(getList(jsonData), true);
				break;
			case REQUEST_CODE_REFRESH_LIST:
				refreshList(getList(jsonData), true);
				break;
			case REQUEST_CODE_ADD_LIST:
				refreshList(getList(jsonData), false);
				break;
			case REQUEST_CODE_FOLLOW_TEACHER:
				dismissProgress();
				// A result code of 3 opens the dialog from PayKBeansFragment. Any other code puts
				// the list into its refreshing state.
				if (resultCode == 3) {
					PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
				} else {
					mListView.setRefreshing();
				}
				break;
			}
		}
		// Returns true when the base class handled a special result code.
		return hasSpecialResultCode;
	}
}
