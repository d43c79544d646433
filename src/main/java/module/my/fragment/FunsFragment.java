/*
 * Loads a paged list of fans for the account whose id arrives as the "UID" extra, posts that id
 * with the page number to Urls.FOLLOW_FANS_URL, and shows the results in a pull-to-refresh list
 * with loading, empty and error panels. initData sends the first-page request; pull-down asks for
 * page 1 again and pull-up asks for currentPageIndex + 1. Responses return through
 * handleNetWorkData or handleErrorResponse, keyed by request code. refreshList edits funsInfo, the
 * same list object the adapter reads, before notifying the adapter. A failed load-more decrements
 * currentPageIndex, so the next pull-up asks for the same page again.
 */
package module.my.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.addfun.entity.MyFuns;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 粉丝
 */
public class FunsFragment extends HwsFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * After any show*View call, exactly one of the loading view, the error view and the list is
	 * visible.
	 */
	private View loadingView, loadErrorView;
	private PullToRefreshListView mListView;
	private MyGridAdapter mAdapter;
	/**
	 * Created once in initData and shared with the adapter; later loads change this list rather
	 * than replace it.
	 */
	private List<MyFuns> funsInfo;

	private TextView top_title_name;
	private Button top_title_back;

	/**
	 * Starts at 1 and is reset to 1 by first load, retry and refresh; it is raised before each
	 * load-more, and every load-more failure path lowers it again.
	 */
	private int currentPageIndex = 1;// 当前页码
	private String pageUid = "";
	/**
	 * These codes come back with each response so one callback can route first load, refresh and
	 * load-more.
	 */
	private final int REQUEST_CODE_GET_DATA = 9;// 初始数据
	private final int REQUEST_CODE_REFRESH_DATA = 16;// 下拉刷新
	private final int REQUEST_CODE_ADD_DATA = 17;// 上拉加载
	private final String TAG = "FunsFragment";

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the activity's intent when the view is created; getFunsData sends it as "id"
		// on every list request.
		pageUid = mActivity.getIntent().getStringExtra("UID");
		return inflater.inflate(R.layout.act_funs, null);
	}

	@Override
	public void initView(View view) {
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		mListView = (PullToRefreshListView) view.findViewById(R.id.funs_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_name.setText("粉丝");
		top_title_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		funsInfo = new ArrayList<MyFuns>();
		mAdapter = new MyGridAdapter(mActivity, funsInfo);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		currentPageIndex = 1;
		// 请求异步数据
		getFunsData(currentPageIndex, REQUEST_CODE_GET_DATA);
	}

	private void getFunsData(int pageIndex, int requestCode) {
		LogUtil.d(TAG, "getFunsData, pageIndex=" + pageIndex + ", requestCode="
				+ requestCode);

		// Each call builds a new parameter map holding the account id and the page number.
		String url = Urls.getUrl(Urls.FOLLOW_FANS_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", pageUid);
		params.put("p", String.valueOf(pageIndex));
		addRequest(url, params, requestCode);

	}

	// 更新列表
	private void refreshList(List<MyFuns> list, boolean needClear) {
		// When needClear is true (first load or refresh), a null parse result shows the error
		// view; when it is false, the page bump is reverted, a toast is shown, and the existing
		// rows stay.
		if (list == null) {
			if (needClear) {
				showErrorView();
			} else {
				currentPageIndex = currentPageIndex - 1;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				funsInfo.clear();
			} else {
				// An empty but non-null page during load-more leaves the rows unchanged and only
				// tells the user there is nothing more.
				if (list != null && list.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			for (int i = 0; i < list.size(); i++) {
				funsInfo.add(list.get(i));
			}
			if (funsInfo.size() == 0) {
				showNoDataView();
			}
			// The threshold applies to the whole list: if page 1 returns 10 rows, both directions
			// are on, and a further 4 rows make 14, still both; if page 1 returns 9 rows, only
			// pull-down is on, so pull-up is off.
			if (funsInfo.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	// 重新加载数据
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;

		// 请求异步数据
		getFunsData(currentPageIndex, REQUEST_CODE_GET_DATA);
	}

	// 刷新数据
	private void refreshData() {
		// Pull-up is switched back on before the page-1 response arrives, so refreshList can
		// decide again from the new total.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;

		// 请求刷新数据
		getFunsData(currentPageIndex, REQUEST_CODE_REFRESH_DATA);
	}

	// 添加数据
	private void addData() {
		// The page advances before the request so that the request asks for it; the failure paths
		// undo this.
		currentPageIndex = currentPageIndex + 1;
		// 请求下一页数据
		getFunsData(currentPageIndex, REQUEST_CODE_ADD_DATA);
	}

	// 解析数据
	private List<MyFuns> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, MyFuns.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows of the inner ListView shift click positions; with headerCount 1, position 1
		// maps to funsInfo index 0.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount="
				+ headerCount);
		// A tap on a header gives a negative index and does nothing; otherwise an is_teacher value
		// of "1" opens TutorDetailActivity and anything else opens WsDetailActivity, each with the
		// fan's uid as "UID".
		if (position - headerCount >= 0) {
			if (funsInfo.get(position - headerCount).getIs_teacher()
					.equals("1")) {
				Intent mIntent = new Intent(mActivity,
						TutorDetailActivity.class);
				mIntent.putExtra("UID",
						String.valueOf(funsInfo.get(position - headerCount)
								.getUid()));
				startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mActivity, WsDetailActivity.class);
				mIntent.putExtra("UID",
						String.valueOf(funsInfo.get(position - headerCount)
								.getUid()));
				startActivity(mIntent);
			}
		}
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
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
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// The panel depends on whether the device is connected right now; both retry panels get
		// click listeners, whichever one is visible.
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
		loadingView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void showNormalView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_network:
			// A retry from the no-network panel runs only once connectivity has returned.
			if (NetUtil.isNetworkConnected(mActivity)) {
				// 重新加载数据
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			// 重新加载数据
			reloadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);
		// On transport errors, only the first load replaces the screen with the error view;
		// refresh and load-more stop the spinner and show a toast, and load-more also restores the
		// page number.
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			showErrorView();
			break;
		case REQUEST_CODE_REFRESH_DATA:
			mListView.onRefreshComplete();
			toastMessage("加载失败，请重试");
			break;
		case REQUEST_CODE_ADD_DATA:
			currentPageIndex = currentPageIndex - 1;
			mListView.onRefreshComplete();
			toastMessage("刷新失败，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// A true result from the base class means the response has already been handled, so
		// processing ends here.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}

		// The spinner for pull requests is stopped first, so the failure paths below also stop it.
		if (requestCode == REQUEST_CODE_REFRESH_DATA
				|| requestCode == REQUEST_CODE_ADD_DATA)
			mListView.onRefreshComplete();

		// A nonzero inherited resultCode counts as failure: load-more rolls back its page, the
		// other two codes show the error view, and every case shows a toast.
		if (resultCode != 0) {
			if (requestCode == REQUEST_CODE_ADD_DATA) {
				currentPageIndex = currentPageIndex - 1;
			} else {
				showErrorView();
			}
			toastMessage("数据异常，请重试");
			return false;
		}

		// Only load-more appends; the other two codes show the list and replace its rows.
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			showNormalView();
			refreshList(getList(jsonData), true);
			break;
		case REQUEST_CODE_REFRESH_DATA:
			showNormalView();
			refreshList(getList(jsonData), true);

			break;
		case REQUEST_CODE_ADD_DATA:
			refreshList(getList(jsonData), false);

			break;

		default:
			break;
		}
		return false;
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	/**
	 * Adapter over the same MyFuns list the fragment fills, so the notifyDataSetChanged call in
	 * refreshList is enough to show changes.
	 */
	private class MyGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<MyFuns> mList;

		public MyGridAdapter(Context context, List<MyFuns> mlistData) {
			mInflater = LayoutInflater.from(context);
			mList = mlistData;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewTag viewTag;

			// Child views are looked up only when a row is inflated; recycled rows read them back
			// from the tag.
			if (convertView == null) {
				viewTag = new ItemViewTag();
				convertView = mInflater.inflate(R.layout.item_funs_gv, null);
				viewTag.mIcon = (ImageView) convertView
						.findViewById(R.id.funs_avatar);
				viewTag.nick_name = (TextView) convertView
						.findViewById(R.id.nick_name);
				viewTag.levelimg = (ImageView) convertView
						.findViewById(R.id.levelimg);
				convertView.setTag(viewTag);

			} else {
				viewTag = (ItemViewTag) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					mList.get(position).getAvatar(), viewTag.mIcon);
			viewTag.nick_name.setText(mList.get(position).getNick_name());
			Utils.setTextColor(viewTag.nick_name, mList.get(position)
					.getName_color());
			// The level image comes from getLevelimg only for teachers; other rows pass an empty
			// URL with the Prd display options, and both paths rebind levelimg on every call.
			if (mList.get(position).getIs_teacher().equals("1")) {
				ImageLoader.getInstance().displayImage(
						mList.get(position).getLevelimg(), viewTag.levelimg);
			} else {
				ImageLoader.getInstance().displayImage("", viewTag.levelimg,
						Utils.getDisplayImageOptionsForPrd());
			}
			return convertView;
		}

		private class ItemViewTag {
			ImageView mIcon;
			TextView nick_name;
			ImageView levelimg;
		}

	}

}
