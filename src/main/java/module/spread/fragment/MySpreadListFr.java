/*
 * Shows a paged, pull-to-refresh list of the user's spread entries from the server, opens an
 * entry's details on tap and deletes it after a long-press confirmation. Requests go out through
 * addRequest with one of three request codes, and replies come back in handleNetWorkData or
 * handleErrorResponse, which switch on that code. Successful list replies are parsed by resoleData
 * into mList, the list shared with the adapter. The page counter p ties the calls together:
 * loading page 1 sets it to 2, each appended page advances it, and pull-down or a successful
 * delete resets it to 1 before reloading.
 */
package module.spread.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.spread.activity.ArtifactDetailsActivity;
import module.spread.adapter.SpreadListAdapter;
import module.spread.bean.spreadEntiy;

/**
 *我的推广文案
 */
public class MySpreadListFr extends HwsFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    private String TAG = "ClassMembersListFr";
    private SpreadListAdapter mSpreadListAdapter;
    private List<spreadEntiy> mList= new ArrayList<>();
    private Handler mHandler;
    private PullToRefreshListView myspreadlistview;
    private View loadingView;//加载中
    private View loadErrorView;//加载出错,点击重试
    /**
     * Page number sent with the next list request; after the first page loads it always points at
     * the next page to fetch.
     */
    private int p = 1;
    private TextView notic_text;

    /**
     * These codes are how the response callbacks tell the first-page load, the appended page and
     * the delete apart, so they must stay distinct.
     */
    private final int REQUEST_MYSPREADLISTFR_CODE = 17;
    private final int REQUEST_ADD_MYSPREADLISTFR_CODE = 18;//分页加载数据
    private final int REQUEST_DEL_MYSPREADLISTFR_CODE = 19;//删除
    private int delPostion = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_my_spreadlayout, null);
    }
    @Override
    public void initView(View view) {
        mHandler = new Handler();

        notic_text = (TextView) view.findViewById(R.id.notic_text);
        notic_text.setText("去推广");
        notic_text.setVisibility(View.VISIBLE);
        notic_text.setOnClickListener(this);

        myspreadlistview = (PullToRefreshListView)view.findViewById(R.id.myspreadlistview);

        loadingView = view.findViewById(R.id.loadingView);
        loadErrorView = view.findViewById(R.id.loadErrorView);

        mSpreadListAdapter = new SpreadListAdapter(mActivity, mList);
        myspreadlistview.setAdapter(mSpreadListAdapter);
        myspreadlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the pull-to-refresh header views, so they are subtracted to
                // index mList; with one header, position 1 maps to entry 0.
                int headerViewsCount = myspreadlistview.getRefreshableView().getHeaderViewsCount();
                Intent mIntent = new Intent(mActivity, ArtifactDetailsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("acid", mList.get(position - headerViewsCount).getAcid());
                mIntent.putExtras(mBundle);
                MySpreadListFr.this.startActivity(mIntent);
            }
        });

        myspreadlistview.setOnRefreshListener(this);
        //长按删除
        myspreadlistview.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                           final int position,
                                           long id) {
                MySpreadListFr.this.showAlertDialog("", "确定删除吗?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(NetUtil.isNetworkConnected(mActivity)) {
                            // Position is shifted by one for the refresh header to index mList;
                            // the delete is only sent when the device is online, otherwise an
                            // error toast is shown.
                            DelSpread_SeoplanData(mList.get(position - 1).getAcid());
                            delPostion = position - 1;
                        }else
                            ToastUtil.showShortToast(mActivity, mActivity.getResources().getString(R.string.sv_error));
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click does not also open the
                // details screen.
                return true;
            }
        });
    }

    @Override
    public void initTitleBar(View view) {
        Button backBtn = (Button) view.findViewById(R.id.top_title_back);
        TextView titleview = (TextView) view.findViewById(R.id.top_title_name);
        titleview.setText("我的推广文案");
        backBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The list stays hidden behind the loading view until a successful first-page reply calls
        // showNormalView.
        showLoadingView();
        getSpread_SeoplanData();
    }

    /**
     * 显示错误页面
     */
    @Override
    public void showErrorView() {
        myspreadlistview.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        View no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_error = loadErrorView.findViewById(R.id.lly_data_anomalies);

        // The panel is chosen by connectivity at the moment of display, not by the failed
        // response: offline shows the no-network panel, online shows the data-error panel.
        if(!NetUtil.isNetworkConnected(mActivity)) {
            no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.VISIBLE);
            lly_data_error.setVisibility(View.GONE);
        }else {
            no_data.setVisibility(View.GONE);
            lly_no_network.setVisibility(View.GONE);
            lly_data_error.setVisibility(View.VISIBLE);
        }
        // Both panels route taps to onClick, which retries the first page.
        lly_no_network.setOnClickListener(this);
        lly_data_error.setOnClickListener(this);
    }

    @Override
    public void showNoDataView() {
        loadingView.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.VISIBLE);
        myspreadlistview.setVisibility(View.GONE);

        View no_data = loadErrorView.findViewById(R.id.lly_no_data);
        View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
        View lly_data_error = loadErrorView.findViewById(R.id.lly_data_anomalies);
        TextView noticView = (TextView) loadErrorView.findViewById(R.id.notic_text);

        no_data.setVisibility(View.VISIBLE);
        lly_no_network.setVisibility(View.GONE);
        lly_data_error.setVisibility(View.GONE);

        // Tapping the no-data panel reloads the first page through onClick.
        no_data.setOnClickListener(this);
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoadingView() {
        myspreadlistview.setVisibility(View.GONE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalView() {
        myspreadlistview.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void getSpread_SeoplanData() {
        String curl = Urls.getUrl(Urls.SPREAD_SEOPLAN_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(p));
        addRequest(curl, params, Request.Method.POST, false, REQUEST_MYSPREADLISTFR_CODE);
    }

    /**
     * 删除
     */
    private void DelSpread_SeoplanData(String acid) {
        String curl = Urls.getUrl(Urls.SPREAD_SEOPLAN_DEL_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("acid", acid);
        addRequest(curl, params, REQUEST_DEL_MYSPREADLISTFR_CODE);
    }
    /**
     * 获取更多分页数据
     */
    private void addSpread_SeoplanData() {
        String curl = Urls.getUrl(Urls.SPREAD_SEOPLAN_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("p", String.valueOf(p));//分页
        addRequest(curl, params, REQUEST_ADD_MYSPREADLISTFR_CODE);
    }

    @Override
    public void handleErrorResponse(String result, int requestCode) {
        LogUtil.e(TAG, " " + result);
        // The refresh indicator is stopped for every failed request, whatever its code, so the
        // header does not keep spinning.
        myspreadlistview.onRefreshComplete();
        switch (requestCode) {
            case REQUEST_MYSPREADLISTFR_CODE:
                showErrorView();
                break;
            case REQUEST_ADD_MYSPREADLISTFR_CODE:
                showToast("获取失败");
                break;
            case REQUEST_DEL_MYSPREADLISTFR_CODE:
                showToast("删除失败");
                break;
        }
    }
    @Override
    public synchronized boolean handleNetWorkData(String result, int requestCode) {
        // Only when the superclass call returns false is the reply handled here by request code,
        // and false is returned; otherwise this returns true and leaves the list and p untouched.
        if (!super.handleNetWorkData(result, requestCode)) {
            switch (requestCode) {
                case REQUEST_MYSPREADLISTFR_CODE://第一页
                    if(resultCode == 0) {
                        // Page 1 is loaded, so the next pull-up asks for page 2.
                        p = 2;
                        showNormalView();
                        // True makes resoleData replace the list instead of appending.
                        resoleData(result, true);
                    }else {
                        myspreadlistview.onRefreshComplete();
                        showErrorView();
                    }
                    myspreadlistview.onRefreshComplete();
                    break;
                case REQUEST_ADD_MYSPREADLISTFR_CODE://分页加载
                    if(resultCode == 0) {
                        // Advances past the page just appended: requesting page 2 leaves p at 3
                        // for the next pull-up.
                        p++;
                        showNormalView();
                        resoleData(result, false);
                    }else {
                        // On a failed page p is left unchanged, so the next pull-up asks for the
                        // same page again.
                        myspreadlistview.onRefreshComplete();
                    }
                    break;
                case REQUEST_DEL_MYSPREADLISTFR_CODE:
                    if(resultCode == 0) {
                        // After a delete the list is not edited locally; it is reloaded from page
                        // 1, and that reply clears and refills mList.
                        p = 1;
                        getSpread_SeoplanData();
                    }
                    // The server's message is shown whether or not the delete succeeded.
                    showToast(msg);
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * 解析数据
     */
    private void resoleData(String result, boolean isclear){
        // The parsed page is kept apart from mList so its own size can decide whether more pages
        // follow.
        List<spreadEntiy> mlist = JsonUtils.getListData(result, spreadEntiy.class);
        if(isclear)
            mList.clear();
        mList.addAll(mlist);
        // Empty after merging means the first page came back with no entries, so the no-data panel
        // replaces the list.
        if(mList.size() == 0)
            showNoDataView();
        // A page with fewer than 10 entries is taken as the last one and pull-up is turned off;
        // for example, 7 entries allow only pull-down, while 10 entries keep both directions on.
        if(mlist.size() < 10)
            myspreadlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        else
            myspreadlistview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter holds the same mList instance, so notifying it is enough to show the new
        // rows.
        mSpreadListAdapter.notifyDataSetChanged();
        myspreadlistview.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back://返回
                mActivity.finish();
                break;
            case R.id.notic_text:
                // The notice text also just closes the screen.
                mActivity.finish();
                break;
            case R.id.lly_no_network://请求网络
                // Only the no-network panel checks connectivity before retrying; the other two
                // panels retry at once.
                if(NetUtil.isNetworkConnected(mActivity)) {
                    showLoadingView();
                    getSpread_SeoplanData();//初始数据
                }else
                    toastMessage("请先链接网络");
                break;
            case R.id.lly_no_data://暂无数据，刷新
            case R.id.lly_data_anomalies://数据异常，刷新
                showLoadingView();
                getSpread_SeoplanData();//初始数据
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resets paging so the reply replaces the list and sets p back to 2.
        p = 1;
        getSpread_SeoplanData();//初始数据
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests page p as it stands, which earlier replies have already moved to the next
        // unloaded page.
        addSpread_SeoplanData();
    }
}
