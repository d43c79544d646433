/*
 * Shows a tabbed pager of trade categories fetched from the server, where each tab hosts a
 * WsListFragment for one category id, under a title bar with back, help and search buttons.
 * initData binds an empty adapter, shows the loading view and sends the category request, plus an
 * authentication-status request when the user is logged in. Replies come back through
 * handleNetWorkData or handleErrorResponse and are routed by request code. The category parser
 * swaps in the loaded view, and the status parser shows or hides the bottom apply bar. A one-time
 * hint dialog may appear after a delay, guarded by a pause/destroy flag.
 */
package module.ws.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.HwsCustomDialog;
import common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.addv2v2.activty.AddVAuthActivity;
import module.addv2v2.entiy.VipAuthEntity;
import module.search.activity.ComprehensiveSearchActivity;
import module.ws.entity.WsTrade;

/**
 * 名	称：微商
 * 描	述：微商
 */
public class WsMainFragment extends HwsFragment implements View.OnClickListener{

	/**TAG*/
	private final String TAG = "WsMainFragment";
	
	//视图
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;	
	/**
	 * Rebuilt every time a non-empty category list is parsed, so this field always points at the
	 * adapter currently attached to viewPager.
	 */
	private WsPageAdapter mAdapter;
	/**
	 * Bottom bar that holds btnApplyAddV. It is always visible for logged-out users, and otherwise
	 * driven by the status reply or by a failed status request.
	 */
	private View llyBottom;
	private Button btnApplyAddV;
	
	//设置顶部标题栏--开始
	private RelativeLayout top_title; // 标题栏
	private Button top_title_back; // 标题栏返回键
	private Button top_title_btn2; // 标题栏按钮
	private Button top_title_search; // 标题栏搜索键
	private TextView top_title_name; // 标题栏标题
	//设置顶部标题栏--结束	
	
	//数据
	private List<WsTrade> mTradeList;
	
	//布局动态控制
	private View normalView; // 正常视图
	private View loadingView; // 加载中视图
	private View loadErrorView; // 错误视图
	
	//异步请求码
	private final int REQUEST_CODE_GET_TRADE = 257;
	private final int REQUEST_CODE_GET_ADDV_STATUS = 258;
	/**
	 * Used only with startActivityForResult for the authentication screen, never as a network
	 * request code; onActivityResult matches on it.
	 */
	private final int REQUEST_CODE_ADDV = 259;
	
	/**
	 * Set in onPause and onDestroy and never cleared here, so once it is true the hint dialog can
	 * no longer appear.
	 */
	private boolean isActivityPausedOrDestory=false;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		requestTag = TAG;
		return inflater.inflate(R.layout.ws_main_fragment, container, false);
	}
	
	@Override
	public void initTitleBar(View view) {
		
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_search = (Button) view.findViewById(R.id.top_title_search);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		// The divider under the shared title bar is hidden on this screen.
		view.findViewById(R.id.divider).setVisibility(View.GONE);
		
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		top_title_search.setOnClickListener(this);
		
		// 初始化标题栏
		top_title_btn2.setBackgroundResource(R.drawable.ic_wzws_question);
		top_title_name.setText("认证微商");
	}
	
	@Override
	public void initView(View view) {
		//初始化控件
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		llyBottom = view.findViewById(R.id.llyBottom);
		btnApplyAddV = (Button)view.findViewById(R.id.btnApplyAddV);
		
		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);
		
		btnApplyAddV.setOnClickListener(this);
	}

	@Override
	public void initData() {
		//显示加载中
		mTradeList = new ArrayList<WsTrade>();
		// An empty adapter is bound before any data arrives, so the pager and tab strip are wired
		// even if the request fails; resovleTradeData replaces it later.
		mAdapter = new WsPageAdapter(getChildFragmentManager(),mTradeList);
		viewPager.setAdapter(mAdapter);
		tabStrip.setViewPager(viewPager);

		showLoadingView();
		// Passing false skips the cache replay, so the first content always comes from the
		// network.
		getWsTradeList(false);
		if(Utils.isLogined(mActivity)){
			getAddVStatus();
		}else{
			llyBottom.setVisibility(View.VISIBLE);
		}
		
		//显示进入界面时提示对话框
		Object addvParam=SharedPreferencesUtils.getParam(mActivity, "hws_addv", "addv", "1");
	    // The default is "1" when the key is missing, so the dialog appears only when "0" has been
	    // stored; showing it writes "1" back.
	    if("0".equals(addvParam)){
	    	showHitDialog();
	    }
	}

	/**
	 * Repeats the request part of initData without rebuilding the adapter or re-checking the hint
	 * dialog; it is triggered by taps on the error or no-data panels.
	 */
	private void reloadData(){
		showLoadingView();
		getWsTradeList(false);
		if(Utils.isLogined(mActivity)){
			getAddVStatus();
		}else{
			llyBottom.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns at once if the fragment has already paused. The builder's buttons do nothing,
	 * because setContentView replaces the layout with one whose ivClose image is the only way to
	 * dismiss.
	 */
	private void showHitDialog(){
		if(isActivityPausedOrDestory){
			return;
		}
		  View contentView=LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_main_hit_dialog, null);
		  HwsCustomDialog.Builder builder=createAlertDialog("title", "msg", "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}, "cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			HwsCustomDialog dialog=builder.create();
			dialog.setContentView(contentView);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); 
	        lp.copyFrom(dialog.getWindow().getAttributes());
	        // The width is the screen width minus a 32dp margin. For example, on a 1080px screen
	        // where dip2px gives 96px, the dialog is 984px wide.
	        lp.width=DisplayUtil.getScreenWidth(mActivity)-DisplayUtil.dip2px(mActivity, 32);
	        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
	        dialog.getWindow().setAttributes(lp);
	        ImageView ivClose=(ImageView) contentView.findViewById(R.id.ivClose);
	        ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.getWindow().setWindowAnimations(R.style.wsDialogStyle);
	        //延迟弹出
	        new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag is checked again because the fragment may pause during the delay.
					// The preference is written only when the dialog really shows, so a skipped
					// display leaves it "0" for next time.
					if(!isActivityPausedOrDestory){
						dialog.show();
						SharedPreferencesUtils.setParam(mActivity, "hws_addv", "addv", "1");
					}
				}
			}, 1500);
	}
	
	/**
	 * When needLoadeCacheFirst is true, cached data for the same URL and params is replayed
	 * through handleNetWorkData before the network request; hasCache records whether that
	 * happened.
	 */
	private void getWsTradeList(boolean needLoadeCacheFirst){
		LogUtil.d(TAG, "getWsTradeList, tradeId=11428, requestCode="+REQUEST_CODE_GET_TRADE);
		String url = Urls.getUrl(Urls.CODE_LIST_URL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "11428");
		if(needLoadeCacheFirst){//1.先加载缓存
			String data = getCache(url, params);
			if (data != null && !data.equals("")) {
				hasCache = true;
				handleNetWorkData(data, REQUEST_CODE_GET_TRADE); // 解析处理网络数据
			} else {
				hasCache = false;
			}
		}
		// The network request is sent whether or not a cache hit was replayed, so cached content
		// is followed by the live reply.
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_TRADE);
	}
	
	private void getAddVStatus(){
		String url = Urls.getUrl(Urls.VIP_AUTH_URL);
		// Sends no params and uses the addRequest overload without an explicit method.
		addRequest(url, null, REQUEST_CODE_GET_ADDV_STATUS);
	}
	
	/**
	 * A null parse result shows the error view and an empty list shows the no-data view. Otherwise
	 * mTradeList is replaced in place, and a new adapter is bound so the strip is rebuilt from the
	 * new titles.
	 */
	private void resovleTradeData(String jsonData){
		List<WsTrade> list = new ArrayList<WsTrade>();
		list = JsonUtils.getListData(jsonData, WsTrade.class);
		if (list == null) {
			LogUtil.e(TAG, "refreshTradeList, list = null");
			showErrorView();
		} else if (list.size() < 1) {
			showNoDataView();
		} else {
			mTradeList.clear();
			mTradeList.addAll(list);
			mAdapter = new WsPageAdapter(getChildFragmentManager(),mTradeList);
			viewPager.setAdapter(mAdapter);
			tabStrip.setViewPager(viewPager);
			showNormalView();
		}
	}
	
	/**
	 * A null entity hides the bar. Otherwise the bar shows when has_pay is "0", or when both
	 * has_pay and status are "1". For example, has_pay "1" with status "0" hides it.
	 */
	private void resolveAddVStatusData(String jsonData){
		VipAuthEntity auth=JsonUtils.getObjectData(jsonData, VipAuthEntity.class);
		if(auth==null){//获取数据异常
			llyBottom.setVisibility(View.GONE);
		}else{
			llyBottom.setVisibility(View.VISIBLE);
			String status=auth.getStatus();
			String hasPay=auth.getHas_pay();
			if("0".equals(hasPay)||("1".equals(hasPay)&&"1".equals(status)))
				llyBottom.setVisibility(View.VISIBLE);
			else
				llyBottom.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * loadErrorView holds three panels and only the no-data panel is shown here; tapping it calls
	 * reloadData.
	 */
	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView
				.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView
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

		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		if (!NetUtil.isNetworkConnected(mActivity)) { // 判断网络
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
	public void onPause() {
		isActivityPausedOrDestory=true;
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		isActivityPausedOrDestory=true;
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the authentication screen refreshes the status bar; every
		// other result goes to the base class.
		if(requestCode==REQUEST_CODE_ADDV&&resultCode==Activity.RESULT_OK){
			getAddVStatus();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back://返回
			mActivity.finish();
			break;
		
		// Help and apply share one path: logged-out users are sent to login and stay here, and
		// logged-in users open the authentication screen for a result.
		case R.id.top_title_btn2://帮助
		case R.id.btnApplyAddV:
			if(!Utils.isLogined(mActivity)) {
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				return;
			}
			Intent intent = new Intent(mActivity, AddVAuthActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADDV);
			break;
			
		case R.id.top_title_search://搜索
			// Reuses the intent variable declared in the previous case, and opens search with
			// search_tab set to "main".
			intent = new Intent(mActivity, ComprehensiveSearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("search_tab", "main");
            intent.putExtras(bundle);
            startActivity(intent);			
			break;
			
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			// The connection is checked again on tap, so reloadData runs only once a network is
			// present; otherwise a toast asks the user to connect.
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
		switch (requestCode) {
		case REQUEST_CODE_GET_TRADE:
			 showErrorView();
			break;
		case REQUEST_CODE_GET_ADDV_STATUS:
			llyBottom.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		boolean isError = true;
		// When the base class reports that it consumed the reply, neither parser runs.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}
		switch (requestCode){
		case REQUEST_CODE_GET_TRADE:
			resovleTradeData(jsonData);
			break;
		case REQUEST_CODE_GET_ADDV_STATUS:
			resolveAddVStatusData(jsonData);
			break;
		}
		return !isError;
	}
	
	/**
	 * Builds one page per WsTrade, titled by its name and filled with a WsListFragment for its id.
	 * It holds the same list object as mTradeList, so the clear and addAll in resovleTradeData
	 * change what it reports.
	 */
	private class WsPageAdapter extends FragmentPagerAdapter{
		private List<WsTrade> mList;
		public WsPageAdapter(FragmentManager fm,List<WsTrade> list) {
			super(fm);
			mList=list;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return mList.get(position).getName();
		}
		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public Fragment getItem(int position) {
			return WsListFragment.newInstance(mList.get(position).getId());
		}
	}
}
