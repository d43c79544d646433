/*
 * Shows a list of tool entries fetched from the WS_TOOL endpoint and opens a different activity
 * for each entry id when one is tapped. Loading is cache-first: a cached response, if any, is
 * parsed at once through the same handleNetWorkData path as live data, and a POST request is
 * always sent afterwards. One overlay, additionalView, switches between loading, no-data,
 * no-network and error panels while the list sits beneath it. Entry "1" has its description
 * rewritten from the stored add-fans quota on each resume and each load. Entry "3" may trigger a
 * second request whose pay status decides which spread activity opens.
 */
package module.wsTools.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.ScreenUtils;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.biz.Login_sp;
import module.addfun.AddFunsActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.UnPaySpreadActivity;
import module.teamMoments.activity.TeamMomentsActivity;
import module.wsTools.activity.DrainageActivity;
import module.wsTools.adpter.WsToolsAdapter;
import module.wsTools.entity.WsToolEntity;

public class WsToolsFragment extends HwsFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    
    /**
     * Used as the log tag and, through createView, as the inherited requestTag.
     */
    private final String TAG = "WsToolsFragment";
    
    /**
     * Distinct codes passed with each request and switched on in both response handlers to tell
     * the tool-list request from the pay-status request; their values only need to differ.
     */
    private final int REQUEST_CODE_GET_DATA = 8;
    private final int REQUEST_CODE_GET_ISPAY = 22;
    
    private ListView listView;
    private List<WsToolEntity> mList;
    private WsToolsAdapter mAdapter;
    /**
     * Last pay status parsed by isPayStatus; stays "-1" until a pay-status response arrives, and
     * is overwritten even when the value matches neither branch there.
     */
    private String is_payed = "-1";
    
    private View top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;
    private View systemBar;
    
    private View additionalView;
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned to the inherited requestTag before initData queues any request.
        requestTag = TAG;
        return inflater.inflate(R.layout.ws_tools_fragment, container, false);
    }
    
    @Override
    public void initTitleBar(View view) {
        top_title = view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        systemBar = view.findViewById(R.id.systemBar);
        
        top_title_back.setOnClickListener(this);
        
        top_title_name.setText("微商工具");
        top_title_back.setVisibility(View.INVISIBLE);
        top_title_btn2.setVisibility(View.INVISIBLE);
        // The cast assumes systemBar sits in a LinearLayout; when it has no params yet, a
        // zero-size set is created only to be overwritten below.
        LinearLayout.LayoutParams systemBarParams = (LinearLayout.LayoutParams) systemBar.getLayoutParams();
        if (systemBarParams == null) {
            systemBarParams = new LinearLayout.LayoutParams(0, 0);
        }
        systemBarParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The spacer is made as tall as the status bar.
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);
        
        // The spacer is shown only on API 19 (KitKat) and above and removed from layout below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        } else {
            systemBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void initView(View view) {
        listView = (ListView) view.findViewById(R.id.listView);
        additionalView = view.findViewById(R.id.additionalView);
        
        listView.setOnItemClickListener(this);
        
    }
    
    @Override
    public void initData() {
        // The list and adapter must exist before getData, because a cached response is parsed
        // synchronously into mList during that call.
        mList = new ArrayList<WsToolEntity>();
        mAdapter = new WsToolsAdapter(mActivity, mList);
        listView.setAdapter(mAdapter);
        
        showLoadingView();
        getData(true);
    }
    
    /**
     * With needLoadCacheFirst, a non-empty cache is rendered immediately and hasCache is set, so a
     * later network failure keeps that content instead of the error view; the network request is
     * sent in every case, and both responses go through handleNetWorkData with
     * REQUEST_CODE_GET_DATA.
     */
    private void getData(boolean needLoadCacheFirst) {
        String url = Urls.getUrl(Urls.WS_TOOL);
        Map<String, String> params = new HashMap<>();
        
        if (needLoadCacheFirst) {
            String cache = getCache(url, params);
            // A null or empty cache counts as no cache.
            if (cache != null && !cache.equals("")) {
                hasCache = true;
                handleNetWorkData(cache, REQUEST_CODE_GET_DATA);
            } else {
                hasCache = false;
            }
        }
        
        addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_DATA);
    }
    
    /**
     * Used by the retry buttons; shows the loading panel again and repeats the cache-first load,
     * so a cached list may reappear before the network answers.
     */
    private void reloadData() {
        showLoadingView();
        getData(true);
    }
    
    /**
     * Linear search by entity id; returns null for an empty id, a missing or empty list, or no
     * match, and the first match when ids repeat.
     */
    private WsToolEntity getWsToolEntityById(String id) {
        if (Utils.isEmpty(id) || mList == null || mList.size() < 1) {
            return null;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (id.equals(mList.get(i).getId())) {
                return mList.get(i);
            }
        }
        return null;
        
    }
    
    /**
     * Refreshing the quota text on every resume picks up the latest stored value; before the list
     * has loaded no entry "1" exists, so only the adapter refresh runs.
     */
    @Override
    public void onResume() {
        showFasCount();
        super.onResume();
    }
    
    /**
     * Can be called before initView or initData: each step is skipped while its objects are null.
     * invalidateViews makes the visible rows redraw.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null && listView != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (listView != null) {
            listView.invalidateViews();
        }
    }
    
    /**
     * 在加粉工具条目中显示剩余加粉名额
     */
    private void showFasCount() {
        // 读本地的加粉额度，未登录时显示默认值
        Object obj = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_FAS_ADD, "200");
        // A logged-out user always sees the default quota of 200, whatever value is stored.
        if (!Utils.isLogined(mActivity)) {
            obj = "200";
        }
        // Example: a stored value of 35 gives "你还有<font color='#FF5D5D'>35</font>个加粉名额"; the font
        // markup is kept inside the description string.
        String s = "你还有<font color='#FF5D5D'>" + obj + "</font>个加粉名额";
        WsToolEntity wsToolEntity = getWsToolEntityById("1");
        if (wsToolEntity != null) {
            wsToolEntity.setDesc(s);
        }
        notifyDataSetChanged();
    }
    
    private void resolveMainData(String jsonData) {
        // A null parse result shows the error view; an empty list is still treated as success and
        // leaves the list empty with the overlay hidden.
        List<WsToolEntity> wsToolEntities = JsonUtils.getListData(jsonData, WsToolEntity.class);
        if (wsToolEntities == null) {
            showErrorView();
        } else {
            mList.clear();
            mList.addAll(wsToolEntities);
            // The quota text is applied after the fresh entries replace the old ones, since the
            // new entry "1" arrives with the server's description.
            showFasCount();
            notifyDataSetChanged();
            showNormalView();
        }
    }
    
    /**
     * Opens a loading dialog that both response handlers dismiss, then requests the pay status
     * with empty params through the addRequest overload that takes no method argument and reads no
     * cache.
     */
    private void getIsPayData() {
        showDialog("加载中", false);
        String url = Urls.getUrl(Urls.SPREAD_ISPAY_URL);
        Map<String, String> params = new HashMap<>();
        addRequest(url, params, REQUEST_CODE_GET_ISPAY);
    }
    
    /**
     * Example: is_payed "Y" opens PayedSpreadActivity with starttime and endtime; "N" or "E" opens
     * UnPaySpreadActivity with vip_group, discount, price and the status itself; any other value,
     * or a null parse, opens nothing.
     */
    private void isPayStatus(String json) {
        IsPay isPay = JsonUtils.getObjectData(json, IsPay.class);
        if (isPay != null) {
            is_payed = isPay.is_payed;
            if ("Y".equals(is_payed)) {
                Intent mIntent = new Intent(mActivity, PayedSpreadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("starttime", isPay.starttime);
                bundle.putString("endtime", isPay.endtime);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            } else if ("N".equals(is_payed) || "E".equals(is_payed)) {
                Intent mIntent = new Intent(mActivity, UnPaySpreadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("vip_group", isPay.vip_group);
                bundle.putString("discount", isPay.discount);
                bundle.putString("price", isPay.price);
                bundle.putString("is_payed", is_payed);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
            }
        }
    }
    
    /**
     * Holds the pay-status response as parsed by JsonUtils.getObjectData; the two time fields feed
     * the paid branch of isPayStatus.
     */
    class IsPay {
        String is_payed;
        String starttime;
        String endtime;
        // 以下为：没有我的推广账号时，要去报名
        String vip_group;
        String discount;
        String price;
    }
    
    @Override
    public void showLoadingView() {
        // Each show method makes one panel of additionalView visible and hides the rest, so a new
        // panel must be hidden in every one of them.
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);
        
        loadingView.setVisibility(View.VISIBLE);
        llyNoDataView.setVisibility(View.GONE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);
        
        // The loading panel gets this listener, but its id has no case in onClick, so tapping it
        // does nothing.
        loadingView.setOnClickListener(this);
    }
    
    @Override
    public void showNormalView() {
        // Hiding the overlay alone reveals the list; the inner panels keep whatever visibility
        // they had.
        additionalView.setVisibility(View.GONE);
    }
    
    @Override
    public void showNoDataView() {
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);
        
        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.VISIBLE);
        llyNoNetwork.setVisibility(View.GONE);
        llyDataError.setVisibility(View.GONE);
        
        llyNoDataView.setOnClickListener(this);
        llyNoDataView.findViewById(R.id.ibtNoData).setOnClickListener(this);
    }
    
    @Override
    public void showErrorView() {
        additionalView.setVisibility(View.VISIBLE);
        View loadingView = additionalView.findViewById(R.id.loadingView);
        View llyNoDataView = additionalView.findViewById(R.id.llyNoDataView);
        View llyNoNetwork = additionalView.findViewById(R.id.llyNoNetwork);
        View llyDataError = additionalView.findViewById(R.id.llyDataError);
        
        loadingView.setVisibility(View.GONE);
        llyNoDataView.setVisibility(View.GONE);
        // Connectivity is checked when the panel is shown, not taken from the failure itself:
        // offline shows the no-network panel, otherwise the data-error panel.
        if (!NetUtil.isNetworkConnected(mActivity)) {
            llyNoNetwork.setVisibility(View.VISIBLE);
            llyNoNetwork.setOnClickListener(this);
            llyNoNetwork.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        } else {
            llyDataError.setVisibility(View.VISIBLE);
            llyDataError.setOnClickListener(this);
            llyDataError.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only the back button and the three inner retry buttons act; the whole-panel containers
        // registered as listeners fall to default.
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(0);
                break;
            case R.id.ibtNoData:
            case R.id.ibtDataError:
                reloadData();
                break;
            case R.id.ibtNoNetwork:
                // The no-network retry reloads only once connectivity is back; otherwise it shows
                // a toast and the panel stays.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is checked against mList, so a click outside it does nothing.
        if (position >= 0 && position < mList.size()) {
            WsToolEntity entity = mList.get(position);
            if (entity != null) {
                Bundle bundle = new Bundle();
                // The bundle, with "other" when present, is passed only to the entry "4" activity;
                // the other branches start their activities without extras.
                if (!Utils.isEmpty(entity.getOther())) {
                    bundle.putString("other", entity.getOther());
                }
                // 加粉加群
                if ("1".equals(entity.getId())) {
                    Intent intent = new Intent(mActivity, AddFunsActivity.class);
                    startActivity(intent);
                }// 官方朋友圈
                else if ("2".equals(entity.getId())) {
                    Intent intent = new Intent(mActivity, TeamMomentsActivity.class);
                    startActivity(intent);
                // 商学院推广跳转
                } else if ("3".equals(entity.getId())) {
                    // An empty local sid opens UnPaySpreadActivity with no extras and skips the
                    // pay-status request.
                    if (Utils.getLocalSid(mActivity).equals("")) {
                        Intent intent = new Intent(mActivity, UnPaySpreadActivity.class);
                        startActivity(intent);
                    } else {
                        getIsPayData();
                    }
                // 高效引流
				} else if ("4".equals(entity.getId())) {
					Intent intent = new Intent(mActivity, DrainageActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
            }
        }
    }
    
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                if (!hasCache) {
                    showErrorView();
                }
                break;
            case REQUEST_CODE_GET_ISPAY:
                dismissDialog();
                showToast("请求失败，请重试");
                break;
        }
    }
    
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base handler returns true, the list request shows the error view, the pay
        // request keeps the loaded list in view and shows a retry toast, and no parsing happens
        // here.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();
            if (requestCode == REQUEST_CODE_GET_ISPAY) {
                showNormalView();
                showToast("请求失败，请重试");
            } else {
                showErrorView();
            }
            return true;
        } else {
            // Past the base check, the list response hides the overlay and then parses, and
            // parsing may still switch to the error view when it fails.
            switch (requestCode) {
                case REQUEST_CODE_GET_DATA:
                    showNormalView();
                    resolveMainData(jsonData);
                    break;
                case REQUEST_CODE_GET_ISPAY:
                    dismissDialog();
                    // resultCode and msg are inherited fields read as the base handler left them;
                    // a non-zero code shows msg as a toast instead of opening an activity.
                    if (resultCode == 0) {
                        isPayStatus(jsonData);
                    } else {
                        showToast(msg);
                    }
                    break;
            }
        }
        return false;
    }
}
