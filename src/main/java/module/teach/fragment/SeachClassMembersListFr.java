/*
 * Searches the members of one class by keyword and shows the server's paged results in a
 * pull-to-refresh list, where a member can be opened in a chat screen or deleted. The class id and
 * sort order come from the host activity's intent extras, and the keyword comes from the search
 * box. Full loads and page appends both go through getClassListData under different request codes,
 * and handleNetWorkData or handleErrorResponse switch on that code. A delete puts the member in
 * delList before its request is sent, and each delete reply or failure takes the oldest queued
 * member.
 */
package module.teach.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.pullandswiper.RefreshTime;
import common.views.pullandswiper.pullandswip.SwipeMenu;
import common.views.pullandswiper.pullandswip.SwipeMenuCreator;
import common.views.pullandswiper.pullandswip.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import module.product.activity.EnsureChatActivity;
import module.teach.adapter.ClassMemberListAdapter;
import module.teach.entiy.ClassMembersEntity;

public class SeachClassMembersListFr extends HwsFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
		ClassMemberListAdapter.OnDelClickListener {

	private String TAG = "ClassMembersListFr";
	private PullToRefreshListView mListView;
	private ClassMemberListAdapter mClassMemberListAdapter;
	/**
	 * Rows shown by the adapter; it is cleared, appended to or trimmed in place, and each change
	 * is followed by notifyDataSetChanged.
	 */
	private List<ClassMembersEntity> mList = new ArrayList<ClassMembersEntity>();
	private View loadErrorView, loadingView;
	/**
	 * The next page to request, starting at 1. It goes back to 1 on a new search or pull-down and
	 * rises by one only after a successful response, so after page 1 loads a pull-up asks for p=2.
	 */
	private int currentPageIndex = 1;
	private EditText queryET;
	private Button sc_cancel;
	private ImageButton sc_clear;
	private Handler mHandler;

	/**
	 * Request codes tell the shared response callbacks whether a reply is a full load, a page
	 * append or a delete.
	 */
	private final int REQUEST_CLASSMEMBERSLISTFR_CODE = 17;
	private final int REQUEST_ADD_CLASSMEMBERSLISTFR_CODE = 18;
	private final int REQUEST_DEL_CLASSMEMBERSLISTFR_CODE = 19;
	/**
	 * Members confirmed for deletion whose replies have not yet arrived, oldest first.
	 */
	private List<ClassMembersEntity> delList = new ArrayList<ClassMembersEntity>();
	private String classId = "";
	private String sortBy = "";
	/**
	 * Current search text; empty means no search is active and no list request is sent.
	 */
	private String keyword = "";

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both the intent and its extras are checked because either may be null; missing keys
		// leave classId and sortBy as empty strings.
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			classId = mActivity.getIntent().getExtras()
					.getString("classId", "");
			sortBy = mActivity.getIntent().getExtras().getString("sortBy", "");
		}
		return inflater.inflate(R.layout.fr_searchclassmembers_layout, null);
	}

	@Override
	public void initView(View view) {
		mHandler = new Handler();
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pullandsmlistView);
		loadingView = view.findViewById(R.id.loadingView);
		queryET = (EditText) view.findViewById(R.id.sc_query);
		sc_cancel = (Button) view.findViewById(R.id.sc_cancel);
		sc_clear = (ImageButton) view.findViewById(R.id.sc_clear);
		sc_clear.setOnClickListener(this);
		sc_cancel.setOnClickListener(this);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		mClassMemberListAdapter = new ClassMemberListAdapter(mActivity, mList,
				this);
		mListView.setAdapter(mClassMemberListAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list adds header views to its inner ListView, so the click
				// position counts them. Subtracting the header count gives the mList index; with
				// one header, tapping the first member turns position 1 into 0.
				position -= mListView.getRefreshableView()
						.getHeaderViewsCount();
				Intent intent = new Intent(mActivity,
						EnsureChatActivity.class);
				intent.putExtra("nick_name", mList.get(position).getNick_name());
				intent.putExtra("userId", mList.get(position).getUid());
				intent.putExtra("avatar", mList.get(position).getAvatar());
				intent.putExtra("levelimg", mList.get(position).getLevelimg());
				SeachClassMembersListFr.this.startActivity(intent);
			}
		});
		queryET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing only stores the keyword and relabels the button as search; no request
				// goes out until that button is tapped.
				if (s != null && s.toString().length() > 0) {
					sc_clear.setVisibility(View.VISIBLE);
					sc_cancel.setText(getStringById(R.string.search));
					keyword = s.toString();
				} else {
					// Emptied text turns the button back into cancel and calls initData, which
					// shows the list without asking the server.
					sc_clear.setVisibility(View.INVISIBLE);
					sc_cancel.setText(getStringById(R.string.cancel));
					keyword = "";
					initData();
				}
			}
		});
	}

	@Override
	public void initTitleBar(View view) {
		Button backBtn = (Button) view.findViewById(R.id.top_title_back);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// With no keyword the loading view is replaced at once by the list view, and mList keeps
		// whatever it already held.
		currentPageIndex = 1;
		showLoadingView();
		if (TextUtils.isEmpty(keyword)) {
			showNormalView();
		} else {
			getClassListData(classId, keyword,sortBy, currentPageIndex,
					REQUEST_CLASSMEMBERSLISTFR_CODE);
		}
	}

	@Override
	public void showErrorView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// Connectivity is checked at the moment the view is shown: offline shows the no-network
		// panel, and otherwise the data-error panel. Tapping either panel goes to onClick, which
		// retries.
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
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
				.findViewById(R.id.lly_data_anomalies);

		// Only the no-data panel is shown, and tapping it reloads through initData.
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNormalView() {
		mListView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void getClassListData(String classid, String kw, String sort,
			int p, int requestcode) {
		String url = Urls.getUrl(Urls.NUMBERS_LIST_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		// Every list request sends the class id, keyword, sort order and page number, with the
		// page as a decimal string.
		params.put("classid", classid);
		{
			params.put("kw", kw);
			params.put("sort", sort);
			params.put("p", String.valueOf(p));
			addRequest(url, params, requestcode);
		}
	}

	private void DelClassMembersData(String sid) {
		String url = Urls.getUrl(Urls.NUMBERS_DEL_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		// A delete names the member only by its sid.
		params.put("sid", sid);
		addRequest(url, params, REQUEST_DEL_CLASSMEMBERSLISTFR_CODE);
	};

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, " " + errorMsg);
		// Refresh is ended for every request code, so a failed pull also stops the spinner.
		mListView.onRefreshComplete();
		switch (requestCode) {
		case REQUEST_CLASSMEMBERSLISTFR_CODE:
			showErrorView();
			break;
		case REQUEST_ADD_CLASSMEMBERSLISTFR_CODE:
			showToast("获取失败");
			break;
		case REQUEST_DEL_CLASSMEMBERSLISTFR_CODE:
			// A failed delete still drops the head of the queue, so the next reply lines up with
			// the next pending member.
			if (!delList.isEmpty()) {
				delList.remove(0);
			}
			showToast("删除失败");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		boolean isHandle = false;
		ClassMembersEntity deleted = null;
		// The queue head is removed before the base class runs, so it is consumed even when
		// super.handleNetWorkData returns true and the switch below is skipped.
		if (requestCode == REQUEST_DEL_CLASSMEMBERSLISTFR_CODE && !delList.isEmpty()) {
			deleted = delList.remove(0);
		}
		// Only a full load stops refresh here; appends stop it in resoleData or in their failure
		// branch.
		if (requestCode == REQUEST_CLASSMEMBERSLISTFR_CODE) {
			mListView.onRefreshComplete();
			dismissDialog();
		}
		// The switch runs only when the base class has not handled the data itself; resultCode and
		// msg are read only on this path.
		if (!super.handleNetWorkData(jsonData, requestCode)) {
			switch (requestCode) {
			case REQUEST_CLASSMEMBERSLISTFR_CODE:
				if (resultCode == 0) {
					// The page advances before parsing, so the next pull-up asks for the page
					// after the one just loaded.
					currentPageIndex += 1;
					SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
							Locale.getDefault());
					RefreshTime.setRefreshTime(mActivity, df.format(new Date()));
					showNormalView();
					// true means the new page replaces the list instead of being added to it.
					resoleData(jsonData, true);
				} else {
					showErrorView();
				}
				break;
			case REQUEST_ADD_CLASSMEMBERSLISTFR_CODE:
				if (resultCode == 0) {
					// An append advances the page only on success; after a failure the same page
					// is asked for on the next pull-up.
					currentPageIndex += 1;
					showNormalView();
					resoleData(jsonData, false);
				} else {
					mListView.onRefreshComplete();
					showErrorView();
				}
				break;
			case REQUEST_DEL_CLASSMEMBERSLISTFR_CODE:
				if (resultCode == 0) {
					// This removes the member saved at confirm time; if mList was reloaded
					// meanwhile and no longer holds it, nothing is removed.
					mList.remove(deleted);
					if (mList.size() < 1) {
						showNoDataView();
					}
					mClassMemberListAdapter.notifyDataSetChanged();
				} else {
					showErrorView();
				}
				// The server's message is shown whether the delete succeeded or not.
				showToast(msg);
				break;
			default:
				break;
			}
		} else {
			isHandle = true;
		}
		return isHandle;
	}

	private void resoleData(String jsonData, boolean isclear) {
		// Each page's rows are added after the old ones, or after a cleared list on a full load.
		List<ClassMembersEntity> list = JsonUtils.getListData(jsonData,
				ClassMembersEntity.class);
		if (isclear) {
			mList.clear();
		}
		mList.addAll(list);
		// Showing no-data here overrides the showNormalView the caller just made, which is why it
		// is checked after the merge.
		if (mList.size() == 0) {
			showNoDataView();
		}
		// An empty page is taken as the end of the results: pull-up is switched off and only
		// pull-down remains. Any page with rows turns both directions back on, so after page 3
		// comes back empty the user can still refresh from the top.
		if (list.size() == 0) {
			showToast("没有更多了");
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		mClassMemberListAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			initData();
			break;
		case R.id.lly_no_network:
			if (NetUtil.isNetworkConnected(mActivity)) {
				initData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.sc_cancel:
			// The same button cancels or searches depending on the keyword, matching the label set
			// by the text watcher.
			if (Utils.isEmpty(keyword)) {
				mActivity.finish();
			} else {
				showLoadingView();
				currentPageIndex = 1;
				getClassListData(classId, keyword, sortBy,currentPageIndex,
						REQUEST_CLASSMEMBERSLISTFR_CODE);
			}
			break;
		case R.id.sc_clear:
			// Clearing the text fires the watcher's empty branch, which resets the keyword and
			// calls initData.
			queryET.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
		// Pull-down reuses the full-load code, so its results replace the list.
		currentPageIndex = 1;
		getClassListData(classId, keyword, sortBy,currentPageIndex,
				REQUEST_CLASSMEMBERSLISTFR_CODE);
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
		// The page counter is not raised here; it changes only when the reply succeeds.
		getClassListData(classId, keyword, sortBy,currentPageIndex,
				REQUEST_ADD_CLASSMEMBERSLISTFR_CODE);
	}

	@Override
	public void onDelClicked(final int position) {
		// The member is taken when delete is tapped, so the dialog acts on that member even if
		// mList changes before the user confirms.
		final ClassMembersEntity entity = mList.get(position);
		showAlertDialog(null, "确定删除该班级成员吗?", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The member is queued before the request goes out because the delete
						// response removes it; replies take the pending members in order.
						delList.add(entity);
						DelClassMembersData(entity.getSid());
					}
				});
	}

	/**
	 * Builds a swipe menu with one red delete item, 70dp wide after dip2px converts it to pixels
	 * for the device density.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(mActivity
					.getApplicationContext());
			openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			openItem.setWidth(DisplayUtil.dip2px(mActivity, 70));
			openItem.setTitle("删除");
			openItem.setTitleSize(14);
			openItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(openItem);

		}
	};
}
