/*
 * Shows the teacher's own classes as a paged pull-to-refresh list, with a header holding a "create
 * class" button and the class count. Pulling down reloads page 1 and replaces the list; pulling up
 * increments the page counter p and appends, and p is stepped back when that append fails so the
 * same page is requested again next time. Both request codes end in resolveData, which fills the
 * shared mList in place, so the adapter only needs notifyDataSetChanged. Row buttons report back
 * through ClassListAdapter.ClassListCallBack with the row position in the view tag, and each opens
 * a class screen for mList at that position. An EventEditData update on the Otto bus, or a
 * successful return from the create-class screen, resets paging to page 1.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.classManage.activity.ClassDetailActivity;
import module.classManage.activity.ClassLessonListAvtivity;
import module.hwsotto.BusProvider;
import module.hwsotto.EventEditData;
import module.teach.activity.ClassManageActivity;
import module.teach.activity.ClassMembersActivity;
import module.teach.activity.CreateClassAndEditActivity;
import module.teach.activity.CreateCourseActivity;
import module.teach.adapter.ClassListAdapter;
import module.teach.bean.ClassBean;
import module.teach.bean.ClassList;

public class Fr_ManageClassList extends HwsFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, ClassListAdapter.ClassListCallBack,
		AdapterView.OnItemClickListener {

	private String TAG = "Fr_ManageClassList";

	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;
	private Button creatclass_btn;
	private TextView haveclass_nums_tv;
	private PullToRefreshListView mPullToRefreshListView;
	private ClassListAdapter mClassListAdapter;
	private View top_title;
	/**
	 * Backing list shared with the adapter; it is mutated in place by resolveData rather than
	 * replaced, so the adapter always sees the current rows.
	 */
	private List<ClassBean> mList = new ArrayList<ClassBean>();
	private LinearLayout headView;
	/**
	 * Page number of the most recently requested page, starting at 1; it moves ahead before an
	 * append request and back on a failed append.
	 */
	private int p = 1;
	/**
	 * Passed as the "level" extra when opening the create-class screen.
	 */
	private String level = "0"; // 全部

	private final int REQUEST_FR_MANAGECODE = 0X101;
	private final int REQUEST_ADD_FR_MANAGECODE = 0X102;
	private final int INTENT_FOR_RESULTCODE = 0X211;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		// The header is inflated separately here so initView can find its button and count label
		// before adding it to the list.
		headView = (LinearLayout) inflater.inflate(
				R.layout.manageclass_head_layout, null);
		return inflater.inflate(R.layout.fragment_fr_class_manage, null);
	}

	@Override
	public void initView(View view) {
		BusProvider.getInstance().register(this);
		creatclass_btn = (Button) headView.findViewById(R.id.creatclass_btn);
		creatclass_btn.setOnClickListener(this);
		haveclass_nums_tv = (TextView) headView
				.findViewById(R.id.haveclass_nums_tv);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.mangerclasslistview);
		mPullToRefreshListView.setOnRefreshListener(this);
		mPullToRefreshListView.setOnItemClickListener(this);
		ListView listView = mPullToRefreshListView.getRefreshableView();
		// The header is added to the inner ListView, so it scrolls with the rows and appears above
		// the first class.
		listView.addHeaderView(headView);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_back.setOnClickListener(this);
		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("我创建的班级");
		top_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		// Loads page 1 as a replacing load; the adapter created next wraps mList, which that
		// response fills.
		getClassList(p, false); // 列表
		mClassListAdapter = new ClassListAdapter(mActivity, mList, this);
		mPullToRefreshListView.setAdapter(mClassListAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Subscribe
	public void subscribeEvent(EventEditData data) {
		// Editing a class elsewhere posts this event; the list is reloaded from page 1 so edits
		// appear.
		if (data.isHaveUpdate()) {//编辑班级后，需要更新视图
			p = 1;
			getClassList(p, false); // 列表
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this); //取消注册
	}

	/**
	 * 获取班级列表
	 */
	private void getClassList(int p, boolean isAdd) {
		String url = Urls.getUrl(Urls.CLASS_LIST_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getLocalUid(mActivity));
		params.put("type", "teacher");
		params.put("p", String.valueOf(p));
		if (isAdd) {
			addRequest(url, params, REQUEST_ADD_FR_MANAGECODE);
		} else {
			addRequest(url, params, REQUEST_FR_MANAGECODE);
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if (requestCode == REQUEST_FR_MANAGECODE
				|| requestCode == REQUEST_ADD_FR_MANAGECODE) {
			// Ends the pull spinner for both list requests before the base handler runs, so it
			// stops even when the base class consumes the response.
			mPullToRefreshListView.onRefreshComplete();
		}
		dismissDialog();

		if (super.handleNetWorkData(jsonData, requestCode)) {
			dismissDialog();
			dismissProgress();
		} else {
			switch (requestCode) {
			case REQUEST_FR_MANAGECODE:
				if (resultCode == 0) {
					resolveData(jsonData, false);
				}
				break;
			case REQUEST_ADD_FR_MANAGECODE:
				if (resultCode == 0) {
					resolveData(jsonData, true);
				}
				break;
			}

		}

		// Always reports the response as handled.
		return true;
	}

	/**
	 * 解析班级列表数据
	 *
	 * @param jsonData
	 * @param iSAdd 是否追加到现有列表
	 */
	private void resolveData(String jsonData, boolean iSAdd) {

		ClassList mClassList = JsonUtils
				.getObjectData(jsonData, ClassList.class);

		if (mClassList == null) {
			// Only an append moved p ahead, so only then is it rolled back, e.g. a failed pull-up
			// for page 3 sets p back to 2 and the next pull-up asks for page 3 again.
			if (iSAdd && p > 1) {
				p--;
			}
			showErrorView();
		} else {
			List<ClassBean> list = mClassList.getList();

			if (list == null) {
				if (iSAdd && p > 1) {
					p--;
				}
				showErrorView();
			} else {

				if (!iSAdd) // 是否增加
				{
					mList.clear();
				}
				mList.addAll(list);
				// A short page is taken as the last one and pull-up is switched off; e.g. page 1
				// returning 10 classes keeps BOTH, while page 2 returning 4 leaves only pull-down.
				if (list.size() < 10) // 一组有10项
				{
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				mClassListAdapter.notifyDataSetChanged();
				// The count comes from the response's getIsexist value, not from mList.size(), so
				// it need not equal the number of loaded rows.
				haveclass_nums_tv.setText(Html
						.fromHtml("<font color='#333333'>班级数量："
								+ "</font><font color='#ff5d5d'>"
								+ mClassList.getIsexist()));

			}
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.d(TAG, errorMsg);
		// Same rollback as in resolveData: a failed append returns p to the last page that loaded.
		if (requestCode == REQUEST_ADD_FR_MANAGECODE && p > 1) {
			p--;
		}
		if (requestCode == REQUEST_FR_MANAGECODE
				|| requestCode == REQUEST_ADD_FR_MANAGECODE) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		Bundle mBundle = null;
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.creatclass_btn: //添加班级
			mIntent = new Intent(mActivity, CreateClassAndEditActivity.class);
			mBundle = new Bundle();
			// An empty classId opens the create/edit screen for a new class; its result comes back
			// in onActivityResult.
			mBundle.putString("classId", "");
			mBundle.putString("level", level);
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, INTENT_FOR_RESULTCODE);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		p = 1;
		getClassList(p, false); // 列表
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		p++;
		getClassList(p, true); // 列表
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void toClassCourse(View v) {
		// The adapter stores the row position in the button's tag; converting via a string accepts
		// whatever type the tag holds, as long as its text is an integer.
		int postion2 = Integer.valueOf("" + v.getTag());
		Intent mIntent = new Intent(mActivity, ClassLessonListAvtivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("c_id", mList.get(postion2).getClassid());
		bundle.putString("c_name", mList.get(postion2).getName());
		mIntent.putExtras(bundle);
		startActivity(mIntent);
	}

	@Override
	public void manageClick(View v) {
		int postion = Integer.valueOf("" + v.getTag());
		Intent mIntent = new Intent(mActivity, ClassManageActivity.class);//班级管理
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("classBean", mList.get(postion));
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	@Override
	public void toCreatCourse(View v) {
		int postion = Integer.valueOf("" + v.getTag());
		Intent mIntent = new Intent(mActivity, CreateCourseActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("classId", mList.get(postion).getClassid());
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	@Override
	public void toClassClick(View v) {
		int postion = Integer.valueOf("" + v.getTag());
		Intent mIntent = new Intent(getActivity(), ClassDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("classId", mList.get(postion).getClassid());
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
	}

	@Override
	public void toMember(View v) {
		int postion = Integer.valueOf("" + v.getTag());
		Intent mIntent = new Intent(getActivity(), ClassMembersActivity.class);
		mIntent.putExtra("classId", mList.get(postion).getClassid());//班级成员
		startActivity(mIntent);
	}

	/**
	 * On a successful class creation, paging goes back to page 1 and the list is put into its
	 * refreshing state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INTENT_FOR_RESULTCODE: //创建班级回调
			if (resultCode == Activity.RESULT_OK) {
				p = 1;
				mPullToRefreshListView.setRefreshing(true);
			}
			break;

		default:
			break;
		}
	}


}
