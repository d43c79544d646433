/*
 * Lists the user's ads in a pull-to-refresh, paged list that runs in one of two modes, picked by
 * the launching intent's "isedit" extra. With no value it is a picker: tapping an item, or
 * finishing a new ad, returns the result to the caller and closes the screen. With a value it is a
 * manager: items can be edited in AddOrEditAdInfoActivity or deleted after a confirm dialog, and
 * both lead to a reload of page one. Paging state lives in indexP, which the pull listener, the
 * network callbacks and the error callbacks all adjust.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.Utils;
import common.views.pullLoadrecyclerview.PullLoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.spread.activity.AddOrEditAdInfoActivity;
import module.spread.activity.SelectAdStylesActivity;
import module.spread.adapter.MyAdRecylerViewAdapter;
import module.spread.bean.MyAdBean;
import module.spread.spreadInterface.SpreadRecyclerViewClickLister;

/**选择要添加的广告*/

public class MyAdFragment extends HwsFragment implements View.OnClickListener{
    private Button add_new_ad;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    private MyAdRecylerViewAdapter myAdRecylerViewAdapter;

    private List<MyAdBean> myAdBeanList = new ArrayList<>();
    /**
     * Page number last requested, starting at 1. Refresh resets it, load-more increments it, and a
     * failed load-more decrements it so that a retry asks for the same page.
     */
    private int indexP=1;
    /**请求myad列表获取数据  */
    private final  int  REQUEST_GET_CODE=256;
    private final  int  REQUEST_REFESH_CODE=257;
    /**加载更多广告  */
    private final int  REQUEST_ADD_CODE=258;
    /**添加广告 */
    private final int ADD_AD_FORORRESULT_CODE=256*2;
    /** 删除我的广告 REQUEST_DetelARTIFACTAD_CODE*/
    private final int REQUEST_DetelARTIFACTAD_CODE=513;
    private final int ADD_TOEDIT_AD_FORORRESULT_CODE=514;

    /**
     * Empty means picker mode, which covers null when the extra is missing. The text "edit" turns
     * on item editing.
     */
    private String isedit="";
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only reads the extra when an activity, intent and extras all exist, so isedit keeps its
        // empty default otherwise.
        if (mActivity!=null&&mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){
             isedit=mActivity.getIntent().getStringExtra("isedit");
        }
        return inflater.inflate(R.layout.spreadmy_ad_fragment_,null);
    }

    @Override
    public void initView(View view) {
        add_new_ad= (Button) view.findViewById(R.id.add_new_ad);
        add_new_ad.setOnClickListener(this);
        mPullLoadMoreRecyclerView= (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(true);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText("正在加载中");
        mPullLoadMoreRecyclerView.setFooterViewTextColor(R.color.txt_color6);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPullLoadMoreRecyclerView.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.load_error_view, null));
        // The adapter's boolean flag follows the mode: false for picker, true for manager.
        if (TextUtils.isEmpty(isedit)){
            myAdRecylerViewAdapter=new MyAdRecylerViewAdapter(mActivity,myAdBeanList,false);
        }else {
            myAdRecylerViewAdapter=new MyAdRecylerViewAdapter(mActivity,myAdBeanList,true);
        }

        myAdRecylerViewAdapter.setSpreadRecyclerViewClickLister(new SpreadRecyclerViewClickLister() {
            @Override
            public void onEditClick(View view, int postion) {
                // Picker mode puts the chosen MyAdBean into the launching intent itself and
                // returns it as the activity result.
                if (TextUtils.isEmpty(isedit)){
                    Intent mIntent=mActivity.getIntent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("myAdBean",(Serializable) myAdBeanList.get(postion));
                    mIntent.putExtras(bundle);
                    mActivity.setResult(Activity.RESULT_OK,mIntent);
                    mActivity.finish();
                }else if (isedit.equals("edit")){
                    // ad_type must be a decimal integer string, since parseInt throws otherwise.
                    int adType = Integer.parseInt(myAdBeanList.get(postion).getAd_type());
                    Intent mEditIntent = new Intent(mActivity, AddOrEditAdInfoActivity.class);
                    Bundle mEditBundle = new Bundle();
                    mEditBundle.putInt("isEdit", 1);
                    mEditBundle.putInt("adType", adType);//templtype
                    mEditBundle.putInt("psType", 1);//传0;新建广告 传1;编辑广告
                    mEditBundle.putSerializable("MyAdBean", (Serializable) myAdBeanList.get(postion));
                    mEditIntent.putExtras(mEditBundle);
                    // Shares ADD_AD_FORORRESULT_CODE with the add button, so onActivityResult
                    // treats a finished edit like a finished add.
                    startActivityForResult(mEditIntent,ADD_AD_FORORRESULT_CODE);
                }

            }

            @Override
            public void onDetailClick(View view, int postion) {
                        reDetailVoid(postion);
            }
        });
        mPullLoadMoreRecyclerView.setAdapter(myAdRecylerViewAdapter);
    }

    /**
     * Captures the position at tap time; the ad id is read from the list only when the user
     * confirms.
     */
    private void reDetailVoid(final int postion) {
        showAlertDialog("", "确定删除这条广告吗", "确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       DetelArtifactAd(myAdBeanList.get(postion).getAdid());
                    }
                },"取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**响应删除我的广告*/
    private void DetelArtifactAd(String ad_id) {
        showDialog("删除当前广告位", false);
        String url = Urls. getUrl(Urls.ARTIFACT_DEL_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        // The delete request carries the local user id alongside the ad id.
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("ad_id", ad_id);
        addRequest(url, params, REQUEST_DetelARTIFACTAD_CODE);
    }

    @Override
    public void initTitleBar(View view) {
        view.findViewById(R.id.top_title_back).setOnClickListener(this);
        TextView top_title_name= (TextView) view.findViewById(R.id.top_title_name);
        if (!TextUtils.isEmpty(isedit)){
            top_title_name.setText("我的广告");
        }else {
            top_title_name.setText("选择要添加的广告");
        }
        Button top_title_btn2= (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setText("添加");
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getAdData(indexP, REQUEST_GET_CODE);
    }
    /**
     * Sends the page number as "p"; the request code alone tells the reply handler whether to
     * replace the list or append to it.
     */
    public void  getAdData(int p,int requestCode) {
        String url = Urls.getUrl(Urls.MY_AD_lIST_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("p",String.valueOf(p));
        addRequest(url, params, requestCode);
    }

    /**
     * For a failed first load or refresh, only the spinner is stopped and the list is kept as it
     * was.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode){
            case REQUEST_GET_CODE:
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                break;
            case REQUEST_ADD_CODE:
                // Undoes the increment from onLoadMore, so a page that failed to load is not
                // skipped. Example: page 3 fails, indexP goes back to 2, and the next load-more
                // asks for 3 again.
                indexP--;
                mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                break;
            case REQUEST_DetelARTIFACTAD_CODE:
                dismissDialog();
                showToast("删除失败，请重试");
                break;
        }

    }

    /**
     * Runs only when the base class has not consumed the reply; resultCode and msg are inherited
     * from it.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData,requestCode)){
            switch (requestCode){
                case REQUEST_GET_CODE:
                    if (resultCode==0){
                        resolveData(jsonData,true);
                    }else {
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                    break;
                case REQUEST_ADD_CODE:
                    if (resultCode==0){
                        resolveData(jsonData,false);
                    }else {
                        indexP--;
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                    break;
                case REQUEST_DetelARTIFACTAD_CODE:{
                    dismissDialog();
                    showToast(msg);
                    if (resultCode == 0) {
                        mPullLoadMoreRecyclerView.setRefreshing(true);
                        // After a successful delete the refresh spinner shows at once, and page
                        // one is requested 1500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                indexP = 1;
                                getAdData(indexP, REQUEST_GET_CODE);
                            }
                        }, 1500);
                    }
                }
                    break;
            }

        }
        // Always returns true, whatever the request code or result.
        return true;
    }

    /**
     * isRefresh true replaces the list with the reply, while false appends it as the next page.
     */
    private void resolveData(String jsonData,boolean isRefresh) {
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        List<MyAdBean> mList=JsonUtils.getListData(jsonData,MyAdBean.class);
        // Fewer than 10 items is taken as the last page, so load-more is turned off until a full
        // page arrives again.
        if (mList.size() < 10) {
            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        } else {
            mPullLoadMoreRecyclerView.setPushRefreshEnable(true);
        }
        if (isRefresh) {
            myAdBeanList.clear();
        }
        myAdBeanList.addAll(mList);
        myAdRecylerViewAdapter.notifyDataSetChanged();
        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onClick(View v) {
            // The title button is set invisible in initTitleBar, but it is wired to the same
            // action as add_new_ad.
            switch (v.getId()) {
                case R.id.top_title_btn2:
                case R.id.add_new_ad:
                {
                    Intent intent=new Intent(mActivity, SelectAdStylesActivity.class);
                    startActivityForResult(intent,ADD_AD_FORORRESULT_CODE);
                }
                    break;
                case R.id.top_title_back:
                    mActivity.finish();
                    break;
            }
    }

    /**
     * Only RESULT_OK with the shared add/edit code is handled: picker mode forwards the new ad to
     * its own caller and closes, and manager mode reloads page one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode==ADD_AD_FORORRESULT_CODE&&resultCode==Activity.RESULT_OK){
            if (TextUtils.isEmpty(isedit)){
                mActivity.setResult(Activity.RESULT_OK,data);
                mActivity.finish();
            }else {
                indexP = 1;
                getAdData(indexP, REQUEST_GET_CODE);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bridges the pull gestures to getAdData and keeps indexP in step with the page being asked
     * for.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{
        @Override
        public void onRefresh() {
            indexP=1;
            getAdData(indexP,REQUEST_GET_CODE);
        }

        @Override
        public void onLoadMore() {
            // The page number goes up before the request is sent; on failure, handleErrorResponse
            // or handleNetWorkData sets it back.
            indexP++;
            getAdData(indexP,REQUEST_ADD_CODE);
        }
    }

}
