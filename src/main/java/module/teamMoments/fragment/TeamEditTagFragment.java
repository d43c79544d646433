/*
 * Lets the user choose tags for an item identified by teamId and mId, which arrive with "tags" in
 * the launching activity's intent extras, and then saves the choice. createView reads the extras
 * and initData checks them. initData then binds the adapter to mList and starts the tag-list POST,
 * and resolveMainData fills mList, reads the limit and hands the preselected tags to the adapter.
 * Taps toggle tags within maxTagCount, and the positive button runs postResult, which posts the
 * chosen tag ids. Both responses return through handleNetWorkData by request code, and a
 * successful save finishes with RESULT_OK and the selected tags under "tags".
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.TeamTagListEntity;

public class TeamEditTagFragment extends HwsFragment implements
		View.OnClickListener, OnItemViewClickListener {
	/**
	 * The two request codes tell handleNetWorkData and handleErrorResponse which of the two POSTs
	 * a response belongs to.
	 */
	private final String TAG = "TeamEditTagFragment";
	private final int REQUEST_CODE_GET_TAGS = 9;
	private final int REQUEST_CODE_EDIT_TAGS = 16;
	private View normalView;
	private View loadingView;
	private View loadErrorView;
	private TagContainer tagContainer;
	private Button negativeButton;
	private Button positiveButton;
	private List<TeamTagEntity> mList;
	private TeamTagAdapter teamTagAdapter;
	private String mId;
	private String teamId;
	/**
	 * Tags the caller marked as already chosen; postResult compares the final selection against
	 * them to detect an unchanged edit.
	 */
	private List<TeamTagEntity> defaultSelectedtags;
	/**
	 * Upper bound on selected tags, replaced by the server's tagnum; 1 is both the start value and
	 * the fallback when tagnum cannot be parsed.
	 */
	private int maxTagCount = 1;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {
		// Without extras, teamId and mId stay null and initData closes the screen.
		if (mActivity != null && mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			Bundle bundle = mActivity.getIntent().getExtras();
			teamId = bundle.getString("teamId");
			mId = bundle.getString("mId");
			// Unchecked cast; a missing "tags" extra leaves this null, which initData replaces
			// with an empty list.
			defaultSelectedtags = (List<TeamTagEntity>) bundle
					.getSerializable("tags");
			LogUtil.d(TAG, "teamId:" + teamId + ", mId:" + mId);
		}

		requestTag = TAG;
		return inflater.inflate(R.layout.team_edit_tag_fragment, container,
				false);
	}

	@Override
	public void initTitleBar(View view) {

	}

	@Override
	public void initView(View view) {
		tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
		negativeButton = (Button) view.findViewById(R.id.negativeButton);
		positiveButton = (Button) view.findViewById(R.id.positiveButton);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Both ids go into the requests, so if either is empty the screen closes with result code
		// 0 before any request is sent.
		if (Utils.isEmpty(teamId) || Utils.isEmpty(mId)) {
			toastMessage("参数有误");
			finish(0);
			return;
		}

		// Guarantees postResult's containsAll calls get a non-null list.
		if (defaultSelectedtags == null) {
			defaultSelectedtags = new ArrayList<TeamTagEntity>();
		}

		mList = new ArrayList<TeamTagEntity>();
		teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, mList);
		teamTagAdapter.setShowSpecialIcon(false);
		teamTagAdapter.setOnItemViewClickListener(this);

		// The loading view stays up until resolveMainData or handleErrorResponse swaps in the
		// normal or error view.
		showLoadingView();
		getData();
	}

	/**
	 * 获取主数据
	 */
	private void getData() {
		String url = Urls.getUrl(Urls.TEAM_TAG_LIST);

		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamId);
		params.put("mid", mId);

		// The false argument is the cache flag, so each call asks the server again.
		addRequest(url, params, Request.Method.POST, false,
				REQUEST_CODE_GET_TAGS);
	}

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		showLoadingView();
		getData();
	}

	/**
	 * 解析主数据
	 */
	private void resolveMainData(String jsonData) {
		TeamTagListEntity listEntity = JsonUtils.getObjectData(jsonData,
				TeamTagListEntity.class);
		// A response with no entity or no list shows the error view and leaves mList as it was.
		if (listEntity == null) {
			showErrorView();
			return;
		}

		List<TeamTagEntity> tags = listEntity.getLists();
		if (tags == null) {
			showErrorView();
			return;
		}

		try {
			// For example, a tagnum of "3" gives a limit of 3, while a null or non-numeric tagnum
			// throws and the limit is reset to 1.
			maxTagCount = Integer.parseInt(listEntity.getTagnum());
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception e:" + e.toString());
			maxTagCount = 1;
		}

		// Clearing and refilling keeps the same list instance the adapter was built with;
		// assigning a new list to mList would leave the adapter showing stale data.
		mList.clear();
		mList.addAll(tags);
		teamTagAdapter.notifyDataSetChanged();
		// The defaults are applied after the list is refreshed, so they apply to the newly loaded
		// entities.
		teamTagAdapter.setDefaultSeletedTags(defaultSelectedtags);

		showNormalView();
	}

	/**
	 * 提交结果
	 */
	private void postResult() {
		List<TeamTagEntity> tagList = getSelectedTags();
		if (tagList.size() < 1) {
			showToast("至少需要选择一个标签");
			return;
		}

		// Mutual containsAll is a set comparison using TeamTagEntity equality that ignores order:
		// defaults [A,B] and selection [B,A] count as unchanged and nothing is sent.
		if (tagList.containsAll(defaultSelectedtags)
				&& defaultSelectedtags.containsAll(tagList)) {
			showToast("未修改");
			return;
		}

		List<String> tagIdList = new ArrayList<String>();
		for (int i = 0; i < tagList.size(); i++) {
			tagIdList.add(tagList.get(i).getTag_id());
		}
		showProgress(null, "正在保存...", false);

		String tags = Utils.listString2String(tagIdList);
		LogUtil.d(TAG, "tags:" + tags);

		String url = Urls.getUrl(Urls.TEAM_TAG_EDIT);

		Map<String, String> params = new HashMap<String, String>();
		// The save request sends only mid and the joined tag ids, not team_id.
		params.put("mid", mId);
		params.put("tags", tags);

		addRequest(url, params, Request.Method.POST, false,
				REQUEST_CODE_EDIT_TAGS);
	}

	/**
	 * 获取选中的标签
	 */
	private List<TeamTagEntity> getSelectedTags() {
		// Selection state lives on the entities in mList, so this scan is what counts as selected
		// for validation, the limit check and the result.
		List<TeamTagEntity> list = new ArrayList<TeamTagEntity>();
		for (int i = 0; i < mList.size(); i++) {
			TeamTagEntity tag = mList.get(i);
			if (tag.isSelected()) {
				list.add(tag);
			}
		}
		return list;
	}

	/**
	 * Closes with code 0 and no result intent, so the caller gets no tags back.
	 */
	public void onBackKeyClicked() {
		finish(0);
	}

	/**
	 * 显示不可编辑的提示
	 */
	private void showCannotEditTeamMomentDialog(String msg) {
		// The dialog's button has an empty handler and only dismisses the dialog.
		showAlertDialog("操作无效", msg, "我知道了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

	}

	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		normalView.setVisibility(View.GONE);

		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

		final View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		final View lly_no_network = loadErrorView
				.findViewById(R.id.lly_no_network);
		final View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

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

		final View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		final View lly_no_network = loadErrorView
				.findViewById(R.id.lly_no_network);
		final View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);
		// The network state picks which child is shown: no-network when offline, data-anomaly
		// otherwise.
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
			case R.id.negativeButton:
				onBackKeyClicked();
				break;
			case R.id.positiveButton:
				postResult();
				break;
			case R.id.lly_no_data:
			case R.id.lly_data_anomalies:
				reloadData();
				break;
			case R.id.lly_no_network:
				// The no-network child retries only once a connection exists, and otherwise only
				// shows a toast.
				if (NetUtil.isNetworkConnected(mActivity)) {
					reloadData();
				} else {
					toastMessage("请先链接网络");
				}
				break;
		}
	}

	@Override
	public void onItemViewClick(View v, int position) {
		// The count is taken before toggling, so a selected tag can always be deselected; with a
		// limit of 2 and two tags chosen, tapping a third shows the toast and changes nothing.
		int count = getSelectedTags().size();
		TeamTagEntity tag = mList.get(position);
		if (count >= maxTagCount && !tag.isSelected()) {
			showToast("最多添加" + maxTagCount + "个标签");
			return;
		}

		tag.setSelected(!tag.isSelected());
		teamTagAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Both indicators are dismissed because a failed save leaves the progress view open, and a
		// failed load may have a dialog showing.
		dismissDialog();
		dismissProgress();

		switch (requestCode) {
			case REQUEST_CODE_GET_TAGS:
				showErrorView();
				break;
			case REQUEST_CODE_EDIT_TAGS:
				showToast("修改失败，请重试");
				break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
													 int requestCode) {
		// When the base class reports the response as handled, indicators are closed and the
		// request-specific handling below is skipped.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissProgress();
			dismissDialog();
			return true;
		}

		switch (requestCode) {
			case REQUEST_CODE_GET_TAGS:
				resolveMainData(jsonData);
				break;
			case REQUEST_CODE_EDIT_TAGS:
				dismissDialog();
				dismissProgress();

				// resultCode and msg are inherited fields: 0 means saved, 6 opens the cannot-edit
				// dialog, and any other value only shows msg.
				if (resultCode == 0) {
					toastMessage(msg);

					List<TeamTagEntity> tags = getSelectedTags();
					Bundle bundle = new Bundle();
					// The cast holds because getSelectedTags returns an ArrayList, which is
					// Serializable.
					bundle.putSerializable("tags", (Serializable) tags);
					Intent intent = new Intent();
					intent.putExtras(bundle);

					finish(Activity.RESULT_OK, intent);
				} else if (resultCode == 6) {
					showCannotEditTeamMomentDialog(msg);
				} else {
					toastMessage(msg);
				}
				break;
		}

		return false;
	}
}
