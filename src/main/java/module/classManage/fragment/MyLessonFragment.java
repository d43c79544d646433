/*
 * Loads a paged list of the current user's courses, filtered by course_type, as a student, with
 * the fragment's own title bar hidden. newInstance stores course_type, which is also saved in
 * onSaveInstanceState and restored in createView. getData posts the user id, "student",
 * course_type, the page and a keyword, and it uses no cache. Results are dispatched by request
 * code to refreshList, as in the favourite-class screen. An empty result shows a no-data panel,
 * and tapping it opens the course list and finishes the host activity.
 */
package module.classManage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.lesson.activity.CourseDetailActivity;
import module.lesson.activity.CourseListActivity;
import module.lesson.adapter.CourseAdapter;
import module.lesson.entity.CourseEntity;

public class MyLessonFragment extends HwsFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "MyLessonFragment";
	private View top_title;
	private View headView;
	private View loadingView;
	private View loadErrorView;
	private PullToRefreshListView mListView;
	private List<CourseEntity> mList;
	private CourseAdapter mAdapter;
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	/**
	 * Never reassigned in this class, so every request sends an empty "kw".
	 */
	private String keyword = "";
	private String course_type = "";
	/**
	 * 1-based page number sent as "p"; addData raises it before its request and each failure path
	 * lowers it again.
	 */
	private int currentPageIndex = 1;

	/**
	 * The type is set through the setter, not an arguments Bundle, so after recreation it comes
	 * back only from the saved instance state.
	 */
	public static MyLessonFragment newInstance(String course_type) {
		MyLessonFragment fragment = new MyLessonFragment();
		fragment.setCourse_type(course_type);
		return fragment;
	}

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	/**
	 * 创建界面视图内容，此方法不可操作控件对象！
	 * 
	 * @param inflater
	 *            视图填充实例
	 * @param container
	 *            容器
	 * @param savedInstanceState
	 *            保留数据
	 * @return 视图对象
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		requestTag = TAG;
		// Recovers the value written by onSaveInstanceState when the fragment is recreated.
		if (savedInstanceState != null && savedInstanceState.containsKey("course_type")) {
			course_type = savedInstanceState.getString("course_type");
		}

		// Inflated with no parent and attached as a list header in initView, which shifts item
		// positions by one.
		headView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.my_lesson_fragment, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("course_type", course_type);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		// The whole title bar is hidden, so this fragment has no back button of its own.
		top_title.setVisibility(View.GONE);
	}

	/**
	 * 初始化视图控件，此方法不可操作数据对象！
	 */
	@Override
	public void initView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		// 设置刷新加载监听
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.getRefreshableView().addHeaderView(headView);
	}

	/**
	 * 初始化数据对象
	 */
	@Override
	public void initData() {
		mList = new ArrayList<CourseEntity>();
		mAdapter = new CourseAdapter(mActivity, mList);
		// Course rows here hide the student count and use the small picture.
		mAdapter.setNeedShowStudentCount(false);
		mAdapter.setUseSmallPic(true);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		// Starts from the first page on every initial load.
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	/**
	 * 获取数据
	 * 
	 * @param keyword
	 * @param pageIndex
	 * @param requestCode
	 */
	private void getData(String keyword, int pageIndex, int requestCode) {
		LogUtil.d(TAG, "getData, keyword=" + keyword + ", pageIndex=" + pageIndex + ", requestCode=" + requestCode);
		String url = Urls.getUrl(Urls.COURSE_LIST_URL);
		Map<String, String> params = new HashMap<String, String>();
		// Identifies the user whose courses are listed.
		params.put("id", Utils.getLocalUid(mActivity));

		params.put("type", "student");
		params.put("course_type", course_type);
		params.put("p", String.valueOf(pageIndex));
		params.put("kw", keyword);

		// Unlike getData in the favourite-class screen, no cached copy is shown first.
		addRequest(url, params, Request.Method.POST, requestCode);

	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	/**
	 * 追加数据
	 */
	private void addData() {
		currentPageIndex++;
		getData(keyword, currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	/**
	 * 刷新数据表
	 * 
	 * @param list
	 * @param needClear
	 */
	private void refreshList(List<CourseEntity> list, boolean needClear) {
		if (list == null) {
			if (needClear) {
				// 本地无缓存数据
				showErrorView();
			} else {
				// Undoes the increment from addData when an appended page cannot be parsed.
				--currentPageIndex;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (needClear) {
				mList.clear();
			} else {
				// An empty appended page only shows a toast and keeps the index, so the next
				// pull-up requests the following page.
				if (list != null && list.size() < 1) {
					// 加载到底
					toastMessage("没有更多了");
				}
			}

			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}

			// This branch does not call showNormalView; for GET_LIST, handleNetWorkData has
			// already shown the list, and this call can replace it with the no-data panel.
			if (mList.size() == 0) {
				showNoDataView();
			}

			// The threshold is 10 rows in total: with 9 rows only pull-down is enabled, and with
			// 10 or more pull-up is enabled as well.
			if (mList.size() < 10) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		showLoadingView();
		// Unlike reloadData in the favourite-class screen, this resets to page 1.
		currentPageIndex = 1;
		getData(keyword, currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	/**
	 * 将Json数据解析成相应的映射对象
	 * 
	 * @param jsonData
	 *            Json数据
	 * @return
	 */
	private List<CourseEntity> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, CourseEntity.class);
	}

	/**
	 * 显示正常内容
	 */
	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示内容为空
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		TextView tvNotice = (TextView) loadErrorView.findViewById(R.id.notic_text);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);

		// The notice invites the user to find courses, which matches the lly_no_data tap that
		// opens CourseListActivity.
		tvNotice.setText("立即去找好课程");
		tvNotice.setVisibility(View.VISIBLE);
		lly_no_data.setOnClickListener(this);
	}

	/**
	 * 显示加载错误
	 */
	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data); // 没有数据
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network); // 没有网络
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies); // 数据异常
		// The panel is chosen by connectivity at the moment it is shown; both retry panels get
		// click listeners either way.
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

	/**
	 * 显示加载动画
	 */
	@Override
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
			// Opens the course list and finishes the host activity, so the course list takes its
			// place.
			Intent intent = new Intent(mActivity, CourseListActivity.class);
			startActivity(intent);
			mActivity.finish();
			break;
		case R.id.lly_no_network:
			// A retry is sent only if a connection exists at the moment of the tap.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.lly_data_anomalies:
			reloadData();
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
		// Subtracts the header so the position maps to mList; a tap on the header gives a negative
		// index and is ignored.
		int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position + ", headerCount=" + headerCount);
		position = position - headerCount;
		if (position >= 0) {
			CourseEntity entity = mList.get(position);
			String cid = entity.getId();
			Bundle bundle = new Bundle();
			bundle.putString("cid", cid);

			Intent intent = new Intent(mActivity, CourseDetailActivity.class);
			intent.putExtras(bundle);
			// Started without a result code, so this list is not reloaded when the detail screen
			// closes.
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			// This class never assigns hasCache, so the check depends on the value the base class
			// holds.
			if (!hasCache) {
				showErrorView();
			}
			break;

		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		case REQUEST_CODE_ADD_LIST:
			// Undoes the increment from addData so a retry asks for the same page again.
			--currentPageIndex;
			toastMessage("加载失败，请稍后再试");
			mListView.onRefreshComplete();
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		/**
		 * 
		 * 刷新下拉刷新的显示
		 */
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			// Stops the pull indicator before parsing, so it also clears when the reply is an
			// error.
			mListView.onRefreshComplete();
		}

		boolean handleError = super.handleNetWorkData(jsonData, requestCode);
		if (!handleError) {
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				// The list is shown first, and refreshList may then swap in the no-data or error
				// panel.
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
			default:
				break;
			}
			handleError = false;
		} else if (requestCode == REQUEST_CODE_ADD_LIST) {
			--currentPageIndex;
		}
		return handleError;
	}
}
