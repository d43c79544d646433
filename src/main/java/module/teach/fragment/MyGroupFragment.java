/*
 * Shows the user's groups in a pull-to-refresh list with a swipe-to-delete action, and opens
 * screens to create a group or view its members. Network calls go out through getData or
 * deleteGroup with a request code, and handleNetWorkData and handleErrorResponse branch on that
 * code. Depending on the code, a response replaces the list, appends a page, or triggers a reload
 * after a delete. refreshList is where mList is filled and where the list, empty or error pane is
 * chosen. currentPageIndex is shared by the paging paths: it is raised before a load-more request
 * and lowered again when that load fails.
 */
package module.teach.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.pullandswiper.PullToRefreshSwipeMenuListView;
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
import java.util.Map;

import module.teach.activity.CreateAndEditGroupActivity;
import module.teach.activity.GroupMemberActivity;
import module.teach.adapter.MyGroupAdapter;
import module.teach.common.GroupHelper;
import module.teach.entiy.Groups;

/**
 * 教务端-群组列表
 */
public class MyGroupFragment extends HwsFragment implements AdapterView.OnItemClickListener,View.OnClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
	
	private final String TAG = "TeacherStudentFragment";
	/**
	 * Request codes that route each response. They must stay distinct because both response
	 * handlers switch on them.
	 */
	private final int REQUEST_CODE_GET_LIST = 9;
	private final int REQUEST_CODE_REFRESH_LIST = 16;
	private final int REQUEST_CODE_ADD_LIST = 17;
	private final int REQUEST_CODE_DELETE_GROUP = 57;
	/**
	 * One-based page number sent as parameter "p". The first load, pull-to-refresh and reloadData
	 * all reset it to 1.
	 */
	private int currentPageIndex = 1;
	private View headView;
	private PullToRefreshSwipeMenuListView mListView;
	private View loadingView;
	private View loadErrorView;
	private MyGroupAdapter mAdapter;
	private List<Groups> mList;
	private View top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The header is inflated here and added to the list in initView. For this reason
		// onItemClick subtracts getHeaderViewsCount before indexing mList.
		headView = inflater.inflate(R.layout.view8diplayout, null);
		return inflater.inflate(R.layout.my_group_fragment, null);
	}

	@Override
	public void initTitleBar(View parentView) {
		
		top_title = parentView.findViewById(R.id.top_title);
		top_title_back = (Button) parentView.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) parentView.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) parentView.findViewById(R.id.top_title_name);
		top_title_name.setText("我的群组");
		
		top_title_back.setOnClickListener(this);

		// Hidden until refreshList finds at least one group. While there are no groups, the empty
		// pane's own create link opens the create screen instead.
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_btn2.setText("新建");
		top_title_btn2.setOnClickListener(this);
		// Makes the create button wrap its text, building a new params object if the button has
		// none.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();
		if (params == null){
			params = new RelativeLayout.LayoutParams(0, 0);
		}
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		top_title_btn2.setLayoutParams(params);
	}

	@Override
	public void initView(View parentView) {
		
		mListView = (PullToRefreshSwipeMenuListView) parentView.findViewById(R.id.listView);
		loadingView = parentView.findViewById(R.id.loadingView);
		loadErrorView = parentView.findViewById(R.id.loadErrorView);
		mListView.addHeaderView(headView);
		mListView.setHeaderDividersEnabled(false);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		// refreshList turns load-more off again after every fill, so the footer paging stays
		// disabled.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						mActivity.getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				openItem.setWidth(DisplayUtil.dip2px(mActivity, 70.0F));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(14);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item: the delete button added by the creator above.
				Groups group = mList.get(position);
				switch (index) {
				case 0:
					// delete
					showDeleteGroupDialog(group.getId(),group.getName());
					break;
				}
			}
		});
	}

	@Override
	public void initData() {
		
		// The adapter is given this list, and refreshList changes this same list in place and then
		// calls notifyDataSetChanged.
		mList = new ArrayList<Groups>();
		mAdapter = new MyGroupAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);

		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	private void getData(int pageIndex, int code) {
		
		String url = Urls.getUrl(Urls.MY_STUDENT_QUN_URL);
		Map<String, String> params = new HashMap<String, String>();
		// Each page request sends the local user id plus the page number.
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("p", String.valueOf(pageIndex));
		addRequest(url, params, code);
	}

	private void refreshData() {
		
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_REFRESH_LIST);
	}

	private void addData() {
		
		currentPageIndex++;
		getData(currentPageIndex, REQUEST_CODE_ADD_LIST);
	}

	/**
	 * Merges one page into mList. A null list means the load failed: for a replacing load the
	 * error pane is shown; for an append the page counter is lowered, so after addData moves it
	 * from 2 to 3 a null page puts it back to 2. A non-null empty page while appending only shows
	 * the no-more toast. When clearPage is true, mList is emptied before the new items are added.
	 */
	private void refreshList(List<Groups> list, boolean clearPage) {
		
		if (list == null) {
			if (clearPage) {
				showErrorView();
			} else {
				currentPageIndex--;
				toastMessage(R.string.load_data_error);
			}
		} else {
			if (clearPage) {
				mList.clear();
			} else {
				if (list.size() < 1) {
					toastMessage("没有更多了");
				}
			}
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
			// If the list is empty after the merge, the empty pane with its create link is shown
			// and the title create button is hidden. Otherwise the list is shown and the button
			// appears.
			if(mList. size()==0){
				showNoDataView();
				top_title_btn2.setVisibility(View.INVISIBLE);
			}else{
				showNormalView();
				top_title_btn2.setVisibility(View.VISIBLE);
			}
			
			mListView.setPullLoadEnable(false);
			mListView.removeFoot();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void reloadData() {
		
		showLoadingView();
		currentPageIndex = 1;
		getData(currentPageIndex, REQUEST_CODE_GET_LIST);
	}

	/**
	 * Parses the JSON into Groups. refreshList treats a null result as a failed load.
	 */
	private List<Groups> getList(String data) {

		return JsonUtils.getListData(data, Groups.class);
	}
	
	/** 删除 **/
	private void deleteGroup(String gid) {
		// The progress dialog is not cancelable. Both response handlers dismiss it when the delete
		// answer arrives.
		showProgress("提示", "正在删除...", false);
		String url = Urls.getUrl(Urls.MY_STUDENT_QUN_DEL_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		addRequest(url, params, REQUEST_CODE_DELETE_GROUP);
	}
	

	/**
	 * Confirming passes the id to deleteGroup. The cancel listener does nothing.
	 */
	private void showDeleteGroupDialog(final String groupId,final String groupName) {
		showAlertDialog(
				"删除群组",
				"删除群组"+ "“" + groupName + "”"+"，不会删除学生本身",
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.d(TAG, "delete group, id:" + groupId +", name:" + groupName);
						deleteGroup(groupId);
					}
				},
				"取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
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
		// Reuses loadErrorView as the empty pane, showing only its no-data block. The image and
		// text are routed to onClick, where they open the create screen.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		ImageView no_data = (ImageView) loadErrorView.findViewById(R.id.no_data);
		TextView notic_text = (TextView) loadErrorView.findViewById(R.id.notic_text);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		no_data.setBackgroundResource(R.drawable.ic_empty_bad_group);
		notic_text.setText("新建群组");
		notic_text.setVisibility(View.VISIBLE);
		no_data.setOnClickListener(this);
		notic_text.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		
		mListView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);
		// Shows the no-network block when offline and the data-error block otherwise. Both blocks
		// send their clicks to onClick, which retries.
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

	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.top_title_btn2:
		case R.id.notic_text:
		case R.id.no_data:
			// Empties the shared selection in GroupHelper so the create screen starts with no
			// students. Request code 20 is matched in onActivityResult.
			GroupHelper.getInstance().getSelectedStudents().clear();
			GroupHelper.getInstance().getOriginStudents().clear();
			Intent it = new Intent(mActivity, CreateAndEditGroupActivity.class);
			startActivityForResult(it, 20);
			
			break;
		case R.id.lly_no_data:
			reloadData();
			break;
		case R.id.lly_no_network:
			// Retries only if a connection exists now; otherwise the pane stays and a toast asks
			// for a network.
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
	public void onRefresh() {
		
		LogUtil.d(TAG, "Refresh data...");
		mListView.setRefreshTime(RefreshTime.getRefreshTime(mActivity));
		refreshData();
	}

	@Override
	public void onLoadMore() {
		
		LogUtil.d(TAG, "Add data...");
		addData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Converts the adapter position to an index in mList. With a header count of 1, position 1
		// maps to index 0. Taps on header rows give a negative index and are ignored.
		int hcount = mListView. getHeaderViewsCount();
		LogUtil.d(TAG, "onItemClick, position=" + position +", headerCount=" + hcount);
		if(position -hcount >=0){
			Groups g = mList.get(position-hcount);
			Intent intent = new Intent(mActivity, GroupMemberActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("groupId", g.getId());
			bundle.putString("groupName", g.getName());
			intent.putExtras(bundle);
			LogUtil.d(TAG, "onItemClick, gid= " +g.getId()+", gName:" + g.getName()+", intent=" + intent);
			// onActivityResult matches this request code; an edit or delete result reloads the list.
			startActivityForResult(intent, GroupHelper.REQUEST_CODE_EDIT);
		}
		
	}
	
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 20 is the create request sent from onClick. Result codes that are not handled here
		// go to the base class.
		if (requestCode == 20 && resultCode == GroupHelper.RESULT_CODE_EDIT_SUCCESS) {
			reloadData();
		} else if ((requestCode == GroupHelper.REQUEST_CODE_EDIT && resultCode == GroupHelper.RESULT_CODE_DELETE_SUCCESS)
				|| (requestCode == GroupHelper.REQUEST_CODE_EDIT && resultCode == GroupHelper.RESULT_CODE_EDIT_SUCCESS)) {

			reloadData();
		} else {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		// A failed first load shows the error pane. Refresh and load-more failures keep the
		// current list and stop their indicator, and load-more also undoes its page increment.
		switch (requestCode) {
		case REQUEST_CODE_GET_LIST:
			showErrorView();
			break;
		case REQUEST_CODE_REFRESH_LIST:
			toastMessage("刷新失败，请稍后再试");
			mListView.stopRefresh();
			break;
		case REQUEST_CODE_ADD_LIST:
			currentPageIndex--;
			toastMessage("加载失败，请稍后再试");
			mListView.stopLoadMore();
			break;
		case REQUEST_CODE_DELETE_GROUP:
			toastMessage("删除失败，请重试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String data, int requestCode) {

		// Stops both indicators first, so they end even when the base check below reports an
		// error.
		if (requestCode == REQUEST_CODE_REFRESH_LIST || requestCode == REQUEST_CODE_ADD_LIST) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
		}

		// A true result from the base class takes the error path for every request code: the error
		// pane replaces the list and the method returns true.
		if (super.handleNetWorkData(data, requestCode)){
			dismissDialog();
			dismissProgress();
			showErrorView();
			return true;
		}else{
			dismissProgress();
			dismissDialog();
			switch (requestCode) {
			case REQUEST_CODE_GET_LIST:
				refreshList(getList(data), true);
				break;
			case REQUEST_CODE_REFRESH_LIST:
				// Stores the current time in "MM-dd HH:mm" form, and onRefresh shows it on the
				// next pull.
				SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
				RefreshTime.setRefreshTime(mActivity, df.format(new Date()));
				refreshList(getList(data), true);
				break;
			case REQUEST_CODE_ADD_LIST:
				refreshList(getList(data), false);
				break;
			case REQUEST_CODE_DELETE_GROUP:
				dismissProgress();
				// msg and resultCode are not declared in this class and are inherited from the
				// base class. Only a resultCode of 0 reloads the list from page one.
				toastMessage(msg);
				if(resultCode ==0){
					reloadData();
				}
				break;
			}
		}
		// Every response that passes the base check ends here with false.
		return false;
	}
}
