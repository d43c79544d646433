/*
 * Shows a paged grid of the users who liked one moment, whose id comes from the hosting activity's
 * intent extra "mom_id". initData starts the first page request; getData sends the requests, and
 * the base fragment returns each response to handleNetWorkData or handleErrorResponse with the
 * same request code. Those handlers pass the parsed list to refreshList, which updates the list
 * shared with the adapter. The handlers also switch between the loading, error, no-data and grid
 * views. currentPageIndex is moved ahead before each load-more request and moved back on every
 * path where that page did not load.
 */
package module.moments.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

import module.moments.entity.Author;
import module.moments.entity.PraiserEntity;
import module.tutor.activity.TutorDetailActivity;
import module.ws.activity.WsDetailActivity;

/**
 * 文件描述：点赞列表
 * 
 */
public class PraiseListFragment extends HwsFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	/** TAG */
	private final String TAG = "PraiseListFragment";
	/** data list */
	private List<Author> mList;
	/** current page index */
	private int currentPageIndex = 1;
	/** Adapter */
	private MyGridAdapter mAdapter;

	/** 获取数据REQUEST_CODE */
	private final int REQUEST_CODE_GET_DATA = 9;
	/** 刷新数据REQUEST_CODE */
	private final int REQUEST_CODE_REFRESH_DATA = 16;
	/** 添加数据REQUEST_CODE */
	private final int REQUEST_CODE_ADD_DATA = 17;

	// view
	private PullToRefreshGridView mGridView;
	private View loadingView, loadErrorView;
	private Button top_title_back, top_title_btn2;
	private RelativeLayout top_title;
	private TextView top_title_name;

	/**
	 * Stays null when the activity has no extras; initData then closes the screen instead of
	 * requesting data.
	 */
	private String mom_id;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			mom_id = mActivity.getIntent().getExtras()
					.getString("mom_id");
		}

		// Names this fragment's requests with the same TAG used in its log lines.
		requestTag = TAG;
		return inflater.inflate(R.layout.praise_list_fragment, null);
	}

	@Override
	public void initView(View view) {

		mGridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnRefreshListener(this);

	}

	@Override
	public void initTitleBar(View titleView) {
		top_title = (RelativeLayout) titleView.findViewById(R.id.top_title);
		top_title_back = (Button) titleView.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) titleView.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) titleView.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		// The second title button has a listener but is hidden, and onClick has no case for it.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setTextColor(getColorById(R.color.white));
		top_title_name.setText("点赞列表");

	}

	@Override
	public void initData() {
		// Without a moment id no request can be built, so the activity is finished after the
		// toast.
		if (Utils.isEmpty(mom_id)) {
			toastMessage("id有误，请稍后再试");
			mActivity.finish();
		} else {
			mList = new ArrayList<Author>();
			// The adapter keeps this same list object, so refreshList only mutates mList and calls
			// notifyDataSetChanged; replacing mList with a new list would leave the grid showing
			// stale data.
			mAdapter = new MyGridAdapter(mActivity, mList);
			mGridView.setAdapter(mAdapter);

			showLoadingView();
			currentPageIndex = 1;
			getData(currentPageIndex, REQUEST_CODE_GET_DATA);
		}
	}

	/**
	 * network get data
	 * 
	 * @param pageIndex
	 *            page to load
	 * @param requestCode
	 */
	private void getData(int pageIndex, int requestCode) {
		// Every load goes through here; the request code later tells the response handlers whether
		// this was a first load (9), a pull-down refresh (16) or a load-more (17).
		LogUtil.d(TAG, "getData, pageIndex=" + pageIndex + ", requestCode="
				+ requestCode);
		String url = Urls.getUrl(Urls.MOMENT_LIST_POINT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", mom_id);
		params.put("p", String.valueOf(pageIndex));
		addRequest(url, params, requestCode);
	}

	/**
	 * Called only with parsed responses; null means the JSON did not parse. isRefresh is true for
	 * a first load and for a pull-down, where page 1 replaces the list, and false for a load-more,
	 * where the page is appended.
	 */
	private void refreshList(List<Author> list, boolean isRefresh) {
		if (list == null) {
			if (isRefresh) {
				showErrorView();
			} else {
				toastMessage(R.string.load_data_error);
				// Undoes the increment made in addData, so the next pull-up asks for the same page
				// again.
				currentPageIndex--;
			}
		} else {
			if (isRefresh) {
				mList.clear();
			} else {
				// An empty load-more page means the end was already reached. For example, if page
				// 4 comes back empty, the index returns to 3.
				if (list != null && list.size() < 1) {
					toastMessage("没有更多了");
					currentPageIndex--;
				}
			}

			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}

			// Only reached with an empty total, such as page 1 returning no praisers, and this
			// overrides the grid shown by showNormalView.
			if (mList.size() == 0) {
				showNoDataView();
			}

			// A page of fewer than 10 items is the last, so only pull-down is allowed. For example,
			// a page of 7 items gives PULL_FROM_START and a page of 10 items gives BOTH.
			if (list.size() < 10) {
				mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Same path as initData, used by the retry panels, so the list is rebuilt from page 1 behind
	 * the loading view.
	 */
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_DATA);
	}

	/** refresh data when pull down */
	private void refreshData() {
		// Re-enables pull-up before the request in case the last page had limited the grid to
		// PULL_FROM_START; refreshList sets the mode again once the response arrives.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_DATA);
	}

	/** refresh data when pull up , add old data */
	private void addData() {
		// Incremented before the request. For example, after page 3 the request asks for page 4,
		// and any failure moves the index back to 3.
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_DATA);
	}

	private List<Author> getList(String jsonStr) {
		PraiserEntity pe = JsonUtils.getObjectData(jsonStr,
				PraiserEntity.class);
		// A null entity, meaning the JSON did not parse, becomes a null list, which refreshList
		// treats as a load error.
		return pe == null ? null : pe.getLists();
	}

	/**
	 * 点赞列表GridView的Adapter
	 * 
	 */
	private class MyGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private LinearLayout.LayoutParams params;
		/**
		 * Shadows the fragment's field but holds the same list passed in from initData.
		 */
		private List<Author> mList;

		public MyGridAdapter(Context context, List<Author> l) {
			mInflater = LayoutInflater.from(context);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mList = l;
			params.gravity = Gravity.CENTER;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the recycled cell's ViewHolder so findViewById runs only when a cell is first
			// inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_praise_gv, null);
				holder.ivAvatar = (ImageView) convertView
						.findViewById(R.id.funs_avatar);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.nick_name);

				holder.levelimg = (ImageView) convertView
						.findViewById(R.id.levelimg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Author praiser = mList.get(position);
			holder.tvName.setText(praiser.getNick_name());
			// Applies the praiser's name colour, with "576B95" passed as the fallback colour.
			Utils.setTextColor(holder.tvName, praiser.getName_color(), "576B95");
			ImageLoader.getInstance().displayImage(praiser.getAvatar(),
					holder.ivAvatar);

			// 是否是老师
			if ("1".equals(praiser.getIs_teacher())) {
				ImageLoader.getInstance().displayImage(praiser.getLevelimg(),
						holder.levelimg);
			} else {
				ImageLoader.getInstance().displayImage("", holder.levelimg,
						Utils.getDisplayImageOptionsForPrd());
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView ivAvatar;
			public TextView tvName;
			public ImageView levelimg;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Guards against click positions outside the current list.
		if (position >= 0 && position < mList.size()) {
			Author praiser = mList.get(position);
			// 进入点赞人详情
			if ("1".equals(praiser.getIs_teacher())) {
				Intent inputIntent = new Intent(mActivity,
						TutorDetailActivity.class);
				inputIntent.putExtra("UID", praiser.getUid());
				startActivity(inputIntent);
			} else {
				Intent inputIntent = new Intent(mActivity, WsDetailActivity.class);
				inputIntent.putExtra("UID", praiser.getUid());
				startActivity(inputIntent);
			}
		}
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);

		// The three panels live inside loadErrorView; only the no-data panel is shown, and tapping
		// it reloads from page 1.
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
		mGridView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// Chooses the panel by connectivity at the time of the failure: no network shows the
		// network panel, otherwise the data-anomaly panel.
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
		mGridView.setVisibility(View.GONE);
	}

	@Override
	public void showNormalView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Connectivity is checked again at tap time, so a retry only goes out once a network
			// is present.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// refresh data
		LogUtil.d(TAG, "Refresh data...");
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// add data
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	@Override
	public void handleErrorResponse(String result, int requestCode) {
		// A failed first load replaces the screen with the error view, while failed pull requests
		// only stop the pull indicator and show a toast, keeping the list already shown.
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + result);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			showErrorView();
			break;
		case REQUEST_CODE_REFRESH_DATA:
			mGridView.onRefreshComplete();
			toastMessage("加载失败，请重试");
			break;
		case REQUEST_CODE_ADD_DATA:
			mGridView.onRefreshComplete();
			toastMessage("刷新失败，请重试");
			currentPageIndex--;
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonStr,
			int requestCode) {
		boolean isHandled = false;

		// complete
		if (requestCode == REQUEST_CODE_REFRESH_DATA
				|| requestCode == REQUEST_CODE_ADD_DATA) {
			// Runs before any other branch so the pull indicator stops whatever the outcome.
			mGridView.onRefreshComplete();
		}

		if (!super.handleNetWorkData(jsonStr, requestCode)) {
			// A nonzero resultCode shows the error view and a toast, and the response is not
			// parsed as list data.
			if (resultCode != 0) {
				showErrorView();
				toastMessage("数据异常，请重试");
				if (requestCode == REQUEST_CODE_ADD_DATA) {
					currentPageIndex--;
				}
				return isHandled;
			}
			switch (requestCode) {
			case REQUEST_CODE_GET_DATA:
				// Shows the grid first so refreshList can still switch to the no-data or error
				// view.
				showNormalView();
				refreshList(getList(jsonStr), true);
				break;
			case REQUEST_CODE_REFRESH_DATA:
				refreshList(getList(jsonStr), true);
				break;
			case REQUEST_CODE_ADD_DATA:
				refreshList(getList(jsonStr), false);
				break;
			default:
				break;
			}
		} else {
			// The base class consumed the response. A load-more steps the page back, and the
			// progress and dialog are dismissed here.
			isHandled = true;
			if (requestCode == REQUEST_CODE_ADD_DATA) {
				currentPageIndex--;
			}
			dismissProgress();
			dismissDialog();
		}
		return isHandled;
	}
}
