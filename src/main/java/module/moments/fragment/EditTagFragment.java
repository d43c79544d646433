/*
 * Lets the user build the list of tags for a moment and hands that list back to the calling
 * activity. The starting list comes from the intent extra "tags". initData gives the adapter three
 * list instances once: the tags being added, the tags the user added before, and the recommended
 * tags. The network replies then refill those same instances in place before notifying the
 * adapter. The my-tags reply ends the loading state, while recommended pages are tracked in
 * currentPageIndex, which moves forward on each next-tags tap and back when that request fails.
 */
package module.moments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnDataSetChangedListener;
import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.adapter.EditTagAdapter;
import module.moments.component.MyLayoutManager;
import module.moments.component.OnTagItemClickListener;
import module.moments.entity.TagEntity;

public class EditTagFragment extends HwsFragment implements View.OnClickListener,
		OnDataSetChangedListener, OnItemViewClickListener,
		OnTagItemClickListener {

	private static final String TAG = "EditTagFragment";
	/*** 顶部标题栏 */
	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private RecyclerView mRcvTag;

	private View normalView;
	private View loadingView;// 正在加载中
	private View loadErrorView;

	private List<TagEntity> mMyTags;// 以前添加过的所有标签
	private List<TagEntity> mAddTags;// 本次新添加，以及原先已经添加的标签
	/**
	 * Filled from the recommended-tags reply; like the other two lists it must not be reassigned,
	 * because the adapter keeps this instance.
	 */
	private List<TagEntity> mRecommendTags;

	private final int REQUEST_CODE_GET_MY_TAG = 8;
	private final int REQUEST_CODE_GET_RECOMMEND_TAG = 9;
	private EditTagAdapter editTagAdapter;
	/**
	 * Page number posted as "p"; it starts at 1, goes up with each next-tags tap and goes back
	 * down when that request fails.
	 */
	private int currentPageIndex = 1;

	private int columnCount = 4;/** 每行显示的标签个数 */

	@SuppressWarnings("unchecked")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The extra may be absent, which leaves mAddTags null here; initData then replaces null
		// with an empty list.
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			mAddTags = (List<TagEntity>) mActivity.getIntent().getExtras()
					.getSerializable("tags");
		}
		requestTag = TAG;
		return inflater.inflate(R.layout.edit_tag_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
		top_title_btn2.setTextColor(getColorById(R.color.white));
		top_title_btn2.setText("完成");
		top_title_name.setText(getStringById(R.string.edit_tag));
		// Reuses the button's existing layout params when present so its layout rules are kept,
		// and only overrides its size and right margin, converted from dp to pixels.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) top_title_btn2
				.getLayoutParams();
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(0, 0);
		}
		lp.width = DisplayUtil.dip2px(mActivity, 60.0F);
		lp.height = DisplayUtil.dip2px(mActivity, 36.0F);
		lp.rightMargin = DisplayUtil.dip2px(mActivity, 16.0F);
		top_title_btn2.setLayoutParams(lp);
	}

	@Override
	public void initView(View view) {
		mRcvTag = (RecyclerView) view.findViewById(R.id.rcvTag);
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
	}

	@Override
	public void initData() {
		// Must happen before the adapter is built, because the adapter receives this list
		// instance.
		if (mAddTags == null) {
			mAddTags = new ArrayList<TagEntity>();
		}

		mMyTags = new ArrayList<TagEntity>();
		mRecommendTags = new ArrayList<TagEntity>();
		MyLayoutManager mLayoutMgr = new MyLayoutManager(mActivity);
		mLayoutMgr.setCanScrollVertically(true);// 允许竖屏滑动
		mRcvTag.setLayoutManager(mLayoutMgr);
		editTagAdapter = new EditTagAdapter(mActivity, mAddTags, mMyTags,
				mRecommendTags);
		editTagAdapter.setOnDataChangeListener(this);
		editTagAdapter.setOnItemViewClickListener(this);
		editTagAdapter.setOnTagItemClickListener(this);
		mRcvTag.setAdapter(editTagAdapter);
		// Both requests are sent at once, but only the my-tags reply leaves the loading view, so a
		// recommended page can arrive while the loading view is still shown.
		showLoadingView();
		getMyTagData();
		currentPageIndex = 1;
		getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
	}

	private void getMyTagData() {
		String url = Urls.getUrl(Urls.MOMENT_MYADD_TAGS);
		Map<String, String> params = new HashMap<>();
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_MY_TAG);
	}

	private void getRecommendTag(int pageIndex, int requestCode) {
		String url = Urls.getUrl(Urls.MOMENT_RECOMMEND_TAGS);
		Map<String, String> params = new HashMap<>();
		params.put("p", String.valueOf(pageIndex));
		addRequest(url, params, Request.Method.POST, requestCode);
	}

	private void getNextRecommendTags() {
		currentPageIndex++;
		getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
	}

	private List<TagEntity> getList(String jsonData) {
		return JsonUtils.getListData(jsonData, TagEntity.class);
	}

	/**
	 * needClear true means a full load: a null list shows the error view, and a non-null list
	 * replaces the old contents. With needClear false, a null list only shows a toast, an empty
	 * list shows a toast that there is no more, and the items are appended.
	 */
	private void refreshMyTagList(List<TagEntity> list, boolean needClear) {
		if (list == null) {
			if (needClear)
				showErrorView();
			else
				toastMessage(R.string.load_data_error);
		} else {
			if (needClear) {
				mMyTags.clear();
			} else if (list.size() < 1) {
				toastMessage("没有更多了");
			}

			mMyTags.addAll(list);
			editTagAdapter.notifyDataSetChanged();
		}
	}

	private void refreshRecommendTagList(List<TagEntity> list,
			boolean needClear) {
		if (list == null) {
			if (needClear)
				showErrorView();
			else
				toastMessage(R.string.load_data_error);
		} else {
			// Past the last batch the server sends none, and the batches start again from the
			// first.
			if (list.size() < 1 && currentPageIndex > 1) {
				// Example: on page 3 an empty reply sets the page back to 1 and requests it again,
				// returning before the list is touched; an empty first page falls through and
				// clears the list.
				currentPageIndex = 1;
				getRecommendTag(currentPageIndex, REQUEST_CODE_GET_RECOMMEND_TAG);
				return;
			}
			// Every shown call passes true, so each page, including next-tags pages, replaces the
			// recommended list rather than extending it.
			if (needClear) {
				mRecommendTags.clear();
			} else if (list.size() < 1) {
				toastMessage("没有更多了");
			}

			mRecommendTags.addAll(list);
			editTagAdapter.notifyDataSetChanged(0L);
		}
	}

	/**
	 * Shows the loading view and resets the page to 1, but requests only my tags again; that reply
	 * is what hides the loading view.
	 */
	private void reloadData() {
		showLoadingView();
		currentPageIndex = 1;
		getMyTagData();
	}

	/** 正常数据界面 */
	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/** 异常界面，无数据 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	/** 异常界面，网络未连接或其他异常 */
	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// Connectivity at the time of the call decides which pane shows; both panes route taps to
		// onClick, which either reloads or asks the user to connect.
		if (!NetUtil.isNetworkConnected(mActivity)) {// 无网络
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

	/** 正在加载中 */
	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void onRightButtonClicked() {
		// At least one counted tag is required; on success the whole mAddTags list, including
		// entries that were not counted, goes back under "tags".
		if (getAddTagReallyCount() < 1) {
			showToast("至少需要添加一个标签");
		} else {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("tags", (Serializable) mAddTags);
			data.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, data);
			mActivity.finish();
		}
	}

	/** 获取已经添加的标签个数 */
	public int getAddTagReallyCount() {
		// Counts entries whose id is neither empty, as judged by Utils.isEmpty, nor "-1"; ids "5",
		// "-1" and "" give a count of 1.
		int count = 0;
		for (int i = 0; i < mAddTags.size(); i++) {
			String id = mAddTags.get(i).getId();
			if (!Utils.isEmpty(id) && !id.equals("-1"))
				count++;
		}
		return count;
	}

	@Override
	public void onDataSetChanged() {
	}

	@Override
	public void onTagItemClick(View view, int adapterPosition, TagEntity entity) {
		if (entity != null)
			showToast("点击, adapterPosition:" + adapterPosition + ", tag:" + entity.toString());
	}

	@Override
	public void onItemViewClick(View view, int adapterPosition) {
		switch (view.getId()) {
		case R.id.tvNextTags:
			getNextRecommendTags();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
			onRightButtonClicked();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			// 重新加载数据
			reloadData();
			break;
		// Reloading from the no-network pane is tried only once a connection exists; otherwise the
		// user is asked to connect.
		case R.id.lly_no_network:
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_GET_MY_TAG:// 获取我添加过的标签出错
			showErrorView();
			break;
		case REQUEST_CODE_GET_RECOMMEND_TAG:// 刷新推荐标签出错
			// Undoes the page increment so that the next tap asks for the same page again: if page
			// 2 fails, the index goes back to 1 and the next tap requests 2. If the first load
			// fails, the index goes from 1 to 0, so the next tap requests 1.
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			break;
		default:
			break;
		}

	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// A reply that the base class handles returns true at once, without changing views or
		// closing dialogs.
		if (super.handleNetWorkData(jsonData, requestCode))
			return true;
		switch (requestCode) {
		case REQUEST_CODE_GET_MY_TAG:// 获取我添加过的标签
			showNormalView();
			dismissProgress();
			dismissDialog();
			// refreshMyTagList copies the parsed list's contents into the field list that the
			// adapter holds.
			refreshMyTagList(getList(jsonData), true);
			break;
		case REQUEST_CODE_GET_RECOMMEND_TAG:// 获取推荐标签
			// This reply neither changes which view is shown nor closes any dialog.
			refreshRecommendTagList(getList(jsonData), true);
			break;
		default:
			break;
		}

		return false;
	}

}
