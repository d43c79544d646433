/*
 * Shows the renewal price options for the spread tool and leads from a chosen option to order
 * creation. onCreate reads the price list from the host Intent as the JSON string str, and
 * initData parses it into the list behind the RecyclerView adapter. Picking an item opens
 * CreateOrderActivity for result, and a RESULT_OK return finishes this screen with RESULT_OK. The
 * pay-request reply, on success, puts the new start and end times on the host Intent and returns
 * them as the activity result.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.member.bean.OnPriceItemClickListener;
import module.my.fragment.PayKBeansFragment;
import module.pay.activity.CreateOrderActivity;
import module.spread.adapter.RenewRecylewAdpter;
import module.spread.bean.SpreadRenewBean;

public class ReNewSpreadFragment extends HwsFragment implements OnPriceItemClickListener,View.OnClickListener {
    private final String TAG="RenewSpreadFragment";

    private RecyclerView renew_spread_recylerview;
    private RenewRecylewAdpter renewRecylewAdpter;
    /**
     * Raw price-list JSON from the host Intent; it stays empty when the Intent has no extras.
     */
    private String jsonData = "";
    private List<SpreadRenewBean> spreadRenewBeanList = new ArrayList<>();
    private String discount="7";

    /**
     * Request code 8 tags the pay request, and 9 is the startActivityForResult code for order
     * creation.
     */
    private final int REQUEST_SPREADRENEW_URL = 8;
    private final int REQUEST_CODE_RENEW_SPREAD = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the defaults only when extras exist; a key missing from them leaves its field
        // null.
        if(mActivity!=null&&mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){
            Bundle bundle=mActivity.getIntent().getExtras();
            jsonData=bundle.getString("str");
            discount=bundle.getString("discount");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_re_new_spread, container, false);
    }

    @Override
    public void initView(View view) {
        renew_spread_recylerview = (RecyclerView) view.findViewById(R.id.renew_spread_recylerview);
    }

    @Override
    public void initTitleBar(View view) {
        TextView name = (TextView) view.findViewById(R.id.top_title_name);
        name.setText("推广神器续费");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Replaces the initial empty list with the parsed one; onPayItemClick checks bounds
        // against this same list.
        spreadRenewBeanList = JsonUtils.getListData(jsonData, SpreadRenewBean.class);
        renewRecylewAdpter = new RenewRecylewAdpter(mActivity, spreadRenewBeanList);
        renewRecylewAdpter.setmOnPriceItemClickListener(this);
        renew_spread_recylerview.setLayoutManager(new LinearLayoutManager(mActivity));
        renew_spread_recylerview.setAdapter(renewRecylewAdpter);
        renewRecylewAdpter.notifyDataSetChanged();
    }
    /**
     * Sends type pay with the chosen price and price_type; the reply is handled under
     * REQUEST_SPREADRENEW_URL.
     */
    private void checkSpreadRenew(String price, String price_type) {
        String url = Urls.getUrl(Urls.ARTIFACT_RENEW);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "pay");
        params.put("price",price);
        params.put("price_type",price_type);
        addRequest(url, params, REQUEST_SPREADRENEW_URL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful order closes this screen with RESULT_OK through finish; other results go to
        // the base class.
        if (requestCode == REQUEST_CODE_RENEW_SPREAD && resultCode == Activity.RESULT_OK) {
            finish(Activity.RESULT_OK);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            case REQUEST_SPREADRENEW_URL:
                dismissDialog();
                showToast("续费失败 稍后重试");
                break;
            default:
                break;
        }
    }
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_SPREADRENEW_URL:
                    dismissDialog();
                    if (resultCode ==0) {
                        showToast(msg);
                        RenewData renewData = JsonUtils.getObjectData(jsonData, RenewData.class);
                        // Reuses the host's own Intent, so the extras it was started with, such as
                        // str, go back with the result next to the new dates.
                        Intent intent= mActivity.getIntent();
                        Bundle bundle=new Bundle();
                        bundle.putString("starttime",renewData.getStarttime());
                        bundle.putString("endtime",renewData.getEndtime());
                        intent.putExtras(bundle);
                        mActivity.setResult(Activity.RESULT_OK,intent);
                        mActivity.finish();
                    } else if (resultCode==3) {
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    }else{
                        showToast(msg);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    //RenewRecylewAdpter itemClick
    @Override
    public void onPayItemClick(View view, int postion) {
        // Ignores positions outside the parsed list; only the bean's type is sent to order
        // creation, under orderType.
        if(postion>=0&&postion<spreadRenewBeanList.size()){
            SpreadRenewBean bean=spreadRenewBeanList.get(postion);
            Intent intent = new Intent(mActivity, CreateOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderType", bean.getType());
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_RENEW_SPREAD);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.top_title_back:
                mActivity.finish();
                break;
            default:
                break;
        }
    }


    /**
     * Target of the pay reply parse, holding the renewed starttime and endtime strings read in
     * handleNetWorkData.
     */
    class RenewData{
        private String starttime;
        private String endtime;

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
