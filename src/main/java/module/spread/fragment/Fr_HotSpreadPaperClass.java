/*
 * Shows one category of popular articles as a pull-to-refresh list by fetching raw HTML pages with
 * Volley and pulling the items out with a regular expression. newInstance must call
 * setCurrentCategory before setCurrentRegular, because the regex choice reads the category. When
 * the category supplies a list of page URLs, currentPageIndex selects one entry and paging ends
 * once the index reaches the list size. Otherwise a URL is built from the root URL, the category
 * id and the index. Each request carries a code that its listeners use to decide whether the
 * parsed items replace the list (first load or refresh) or are appended (load more). Tapping a row
 * opens its URL in WebDetailsNoEditActivity.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.NetUtil;
import common.utils.Utils;
import common.volleybase.HwsSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import module.spread.activity.WebDetailsNoEditActivity;
import module.spread.adapter.HotsSpreadListAdapter;
import module.spread.bean.HotClassificationBean;
import module.spread.bean.HotSpreadListBean;

public class Fr_HotSpreadPaperClass extends HwsFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private View loadingView;
	private View loadErrorView;

	private PullToRefreshListView mPullToRefreshListView; // 下拉刷新控件
	private List<HotSpreadListBean> mList; // 数据源
	private HotsSpreadListAdapter mAdapter; // 适配器
	private View headView;

	/**
	 * Assigned to requestTag in createView, so the queued Volley requests are tagged with this
	 * string.
	 */
	private String TAG = "Fr_CollectionClass";

	/**
	 * Index of the next page to fetch. It is reset to 0 on the first load and on each refresh, and
	 * advanced only after a page that yields at least one item.
	 */
	private int currentPageIndex = 0;
	private String currentRootUrl = "";
	private HotClassificationBean.CategoryEntity categoryEntity;
	private List<String> sortby;
	private String currentRegular = "";

	public void setCurrentRootUrl(String currentRootUrl) {
		this.currentRootUrl = currentRootUrl;
	}

	public void setCurrentCategory(HotClassificationBean.CategoryEntity currentCategory) {
		this.categoryEntity = currentCategory;
	}

	/**
	 * categoryEntity must already be set, or getRegex throws a NullPointerException. A non-empty
	 * category regex wins over the regular passed in.
	 */
	public void setCurrentRegular(String regular) {
		if (Utils.isEmpty(categoryEntity.getRegex()))
			this.currentRegular = regular;
		else
			this.currentRegular = categoryEntity.getRegex();
	}

	public void setSortBy(List<String> sortby) {
		this.sortby = sortby;
	}

	/**
	 * The order of the setters is required: setCurrentRegular reads the category stored by
	 * setCurrentCategory.
	 */
	public static Fr_HotSpreadPaperClass newInstance(String rootUrl, String regular,
			HotClassificationBean.CategoryEntity categoryEntity, List<String> sortby) {
		Fr_HotSpreadPaperClass fragment = new Fr_HotSpreadPaperClass();
		fragment.setCurrentRootUrl(rootUrl);
		fragment.setCurrentCategory(categoryEntity);
		fragment.setCurrentRegular(regular);
		fragment.setSortBy(sortby);
		return fragment;
	}

	/**
	 * GET_LIST and REFRESH_LIST replies replace mList, while ADD_LIST replies append to it. The
	 * codes also pick which failure message or panel appears.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;

	/**
	 * onActivityResult reacts only to this code; nothing in this class starts an activity for a
	 * result with it.
	 */
	private final int INTENT_FOR_RESULTCODE = 514;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.requestTag = this.TAG;
		// Added as a list header in initView, which shifts every row position by the header count
		// in onItemClick.
		headView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.fragment_fr_courselist_manage, null);
	}

	@Override
	public void initView(View view) {
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mangerclasslistview);

		mPullToRefreshListView.setOnRefreshListener(Fr_HotSpreadPaperClass.this);
		mPullToRefreshListView.setOnItemClickListener(this);
		mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initData() {
		// 创建集合
		mList = new ArrayList<HotSpreadListBean>();
		// 创建适配器
		mAdapter = new HotsSpreadListAdapter(mActivity, mList);
		mPullToRefreshListView.setAdapter(mAdapter);

		showLoadingView();

		this.currentPageIndex = 0;
		// Without a category no request is sent and the error panel is shown straight away.
		if (categoryEntity == null) {
			showErrorView();
		} else {
			getListSource(currentRootUrl, categoryEntity.getId(), categoryEntity.getLists(), currentPageIndex,
					REQUEST_CODE_GET_LIST);
		}

	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showErrorView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			showToast("刷新失败");
			break;
		case REQUEST_CODE_ADD_LIST:
			showToast("加载失败");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Used by the taps on the error panels: it shows the loading panel and refetches page 0 under
	 * the refresh code, so a success replaces the list.
	 */
	private void reloadData() {
		showLoadingView();
		this.currentPageIndex = 0;
		getListSource(currentRootUrl, categoryEntity.getId(), categoryEntity.getLists(), currentPageIndex,
				REQUEST_CODE_REFRESH_LIST);
	}

	private void getListSource(String rootUrl, String categoryId, List<String> currentlist, int pageIndex,
			int requestCode) {
		// A request goes out when there is no URL list, or when the index still falls inside it.
		// Example: with 3 listed URLs, indexes 0 to 2 fetch currentlist.get(index), and index 3
		// goes to the else branch. Without a list, index 2 fetches rootUrl + categoryId +
		// "/2.html".
		if ((currentlist == null || currentlist.size() <= 0) || pageIndex < currentlist.size()) {
			String sourceurl;
			if (currentlist == null || currentlist.size() <= 0 || pageIndex >= currentlist.size()) {
				sourceurl = rootUrl + categoryId + "/" + pageIndex + ".html";
			} else {
				sourceurl = currentlist.get(pageIndex);
			}
			StringRequest srReq = new StringRequest(StringRequest.Method.GET, sourceurl, new StrListener(requestCode),
					new StrErrListener(requestCode)) {
				// StringRequest decodes the body with the charset named in Content-Type, falling
				// back to ISO-8859-1. Adding "charset=UTF-8" makes pages decode as UTF-8. Example:
				// "text/html" becomes "text/html;charset=UTF-8". Any exception, such as a
				// read-only headers map, is ignored, and parsing continues with the headers
				// unchanged.
				protected final String TYPE_UTF8_CHARSET = "charset=UTF-8";

				// 响应未声明 UTF-8 时强制按 UTF-8 解析
				@Override
				protected Response<String> parseNetworkResponse(NetworkResponse response) {
					try {
						String type = response.headers.get("Content-Type");
						if (type == null) {
							type = TYPE_UTF8_CHARSET;
							response.headers.put("Content-Type", type);
						} else if (!type.contains("UTF-8")) {
							type = type + ";" + TYPE_UTF8_CHARSET;
							response.headers.put("Content-Type", type);
						}
					} catch (Exception e) {
					}
					return super.parseNetworkResponse(response);
				}
			};
			// Caching is turned off, so every pull fetches the page from the network again.
			srReq.setShouldCache(false);
			HwsSingleton.getInstance(this.mActivity).getRequestQueue().add(srReq);
		} else {
			// Past the last listed URL, the spinner stops and pull-up is disabled, leaving only
			// pull-down refresh.
			mPullToRefreshListView.onRefreshComplete();
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	private class StrListener implements Response.Listener<String> {
		int requestcode;

		public StrListener(int requestcode) {
			this.requestcode = requestcode;
		}

		@Override
		public void onResponse(String content) {
			switch (requestcode) {
			case REQUEST_CODE_GET_LIST:
			case REQUEST_CODE_REFRESH_LIST:
				resolveListData(content, true);
				break;
			case REQUEST_CODE_ADD_LIST:
				resolveListData(content, false);
				break;
			}
		}
	}

	private class StrErrListener implements Response.ErrorListener {
		int requestcode;

		public StrErrListener(int requestcode) {
			this.requestcode = requestcode;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			switch (requestcode) {
			case REQUEST_CODE_GET_LIST:
			case REQUEST_CODE_REFRESH_LIST:
				// A failed first load or refresh replaces the list with the error panel. A failed
				// load-more only stops the spinner and keeps the rows already shown.
				mPullToRefreshListView.onRefreshComplete();
				showErrorView();
				break;
			case REQUEST_CODE_ADD_LIST:
				mPullToRefreshListView.onRefreshComplete();
				break;
			}
		}
	}

	private void resolveListData(String content, boolean isFirst) {
		// 判断是否存在更多页
		List<HotSpreadListBean> list = getHotSpreadList(content, currentRegular);
		if (list == null || list.size() < 1) {
			if (isFirst) {
				// 第一次加载
				showNoDataView();
			} else {
				showToast("沒有更多数据了");
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if (isFirst) {
				showNormalView();
				// Only first-load and refresh results clear the old rows before the new ones are
				// added.
				mList.clear();
			}
			currentPageIndex++;
			// The content is parsed again with the same regex, producing the same items as list.
			mList.addAll(getHotSpreadList(content, currentRegular));
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	private List<HotSpreadListBean> getHotSpreadList(String content, String regular) {
		List<HotSpreadListBean> hotSpreadListBeanList = new ArrayList<HotSpreadListBean>();
		// Capture groups are mapped through sortby: entry i names the field that group i+1 fills.
		// Example: sortby ["title","url"] puts group 1 into the title and group 2 into the url.
		// Unknown names are skipped. If a group access throws, for example an index beyond the
		// pattern's group count, only that match is dropped.
		Pattern pattern = Pattern.compile(regular);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			MatchResult matchResult = matcher.toMatchResult();
			HotSpreadListBean hotSpreadListBean = new HotSpreadListBean();
			try {
				for (int i = 0; i < sortby.size(); i++) {
					if(sortby.get(i).equals("url")){
						hotSpreadListBean.setUrl(matchResult.group(i + 1));
					}else if(sortby.get(i).equals("title")){
						hotSpreadListBean.setTitle(matchResult.group(i + 1));
					}else if(sortby.get(i).equals("img")){
						hotSpreadListBean.setImg(matchResult.group(i + 1));
					}else if(sortby.get(i).equals("read")){
						hotSpreadListBean.setReaders(matchResult.group(i + 1));
					}
				}
				hotSpreadListBeanList.add(hotSpreadListBean);
			} catch (Exception e) {
			}
		}

		return hotSpreadListBeanList;
	}

	@Override
	public void showNormalView() {
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setVisibility(View.GONE);

		// The no-data panel reloads on tap, through onClick.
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
		mPullToRefreshListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// Connectivity decides which message is shown: the no-network panel when offline, the
		// data-anomaly panel otherwise. Both reload when tapped.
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
		mPullToRefreshListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void refreshData() {
		// Restores BOTH modes, because reaching the end of the data leaves the list in
		// pull-from-start only.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.currentPageIndex = 0;
		getListSource(currentRootUrl, categoryEntity.getId(), categoryEntity.getLists(), currentPageIndex,
				REQUEST_CODE_REFRESH_LIST);
	}

	private void addData() {
		// currentPageIndex already points one past the last non-empty page, so this fetches the
		// next page.
		getListSource(currentRootUrl, categoryEntity.getId(), categoryEntity.getLists(), currentPageIndex,
				REQUEST_CODE_ADD_LIST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_network:
			// 检查网络接连，并刷新
			if (NetUtil.isNetworkConnected(mActivity))
				reloadData();
			else
				toastMessage("请先链接网络");
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			// 刷新
			reloadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		addData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 去掉头部后得到条目在集合中的位置
		int headerCount = mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
		Intent mIntent = new Intent(mActivity, WebDetailsNoEditActivity.class);
		Bundle mBundle = new Bundle();
		if (position - headerCount >= 0) {
			mBundle.putString("url", mList.get(position - headerCount).getUrl());
			mBundle.putString("thumb", mList.get(position - headerCount).getImg());
			mIntent.putExtras(mBundle);
			mActivity.startActivity(mIntent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTENT_FOR_RESULTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// Resets paging to the first page and puts the list into its refreshing state.
				this.currentPageIndex = 0;
				mPullToRefreshListView.setRefreshing(true);
			}
			break;
		}
	}
}
