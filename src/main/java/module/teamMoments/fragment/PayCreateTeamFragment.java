/*
 * Lets the user pick a product group size and pay before creating the group. It loads pricing
 * information first, and if the server reports the group as already paid it goes straight to the
 * create screen; otherwise it lists the plans with a price description. A plan's button opens the
 * order screen with that plan's type, a RESULT_OK order then opens the create screen, and that
 * screen's result closes this fragment with the same code. The parsed OrderMeal is shared state:
 * the adapter reads its list directly. Loading, normal, no-data and error states are switched by
 * toggling normalView and the children of additionalView.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import module.pay.activity.CreateOrderActivity;
import module.pay.entity.MealInfoEntity;
import module.teamMoments.activity.CreateProductTeamActivity;

/**
 * 支付-创建产品组
 */
public class PayCreateTeamFragment extends HwsFragment implements View.OnClickListener{

    /**
     * Latest parsed pricing reply; the adapter takes its count and rows from here, so it must be
     * set before notifyDataSetChanged runs.
     */
    private OrderMeal orderMeal;

    private final String TAG = "PayCreateTeamFragment";
    private List<MealInfoEntity> mMealInfoList;

    private ListView lvTeamType;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;
    private View normalView;
    private View additionalView;
    private TextView tvPriceDes;

    private TeamMealAdapter mAdapter;

    /**
     * Request code 8 tags the network fetch, while 9 and 16 (9 + 7) are activity request codes
     * that onActivityResult uses to tell the order screen from the create screen.
     */
    private final int REQUEST_CODE_GET_MEAL_INFO = 8;
    private final int REQUEST_CODE_CREATE_ORDER = 9;
    private final int REQUEST_CODE_CREATE_TEAM = REQUEST_CODE_CREATE_ORDER + 7;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.pay_create_team_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        lvTeamType = (ListView) view.findViewById(R.id.lvTeamType);
        tvPriceDes = (TextView) view.findViewById(R.id.tvPriceDes);
        normalView = view.findViewById(R.id.normalView);
        additionalView = view.findViewById(R.id.additionalView);
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("选择产品组规模");
        top_title_back.setOnClickListener(this);
        // The right title button is hidden, so back is the only title action handled.
        top_title_btn2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // The list and adapter must exist before the first reply arrives, because resolveMainData
        // fills the list and notifies the adapter.
        mMealInfoList = new ArrayList<>();
        mAdapter = new TeamMealAdapter();
        lvTeamType.setAdapter(mAdapter);
        showLoadingView();
        getData();
    }

    private void getData()
    {
        String url = Urls.getUrl(Urls.TEAM_INFO_PAY);
        addRequest(url,null,Request.Method.POST,false,REQUEST_CODE_GET_MEAL_INFO);
    }

    private void reloadData()
    {
        showLoadingView();
        getData();
    }

    private void resolveMainData(String jsonData)
    {
        orderMeal = JsonUtils.getObjectData(jsonData, OrderMeal.class);
        // A missing reply, plan list or common block all lead to the error view, which then
        // chooses between the no-network and data-error layouts.
        if (orderMeal == null || orderMeal.getLists() == null || orderMeal.getCommon() == null)
        {
            showErrorView();
        }
        else
        {
            String isPay = orderMeal.getCommon().getIs_pay();
            // is_pay is compared as the string "1" with the literal first, so a null or any other
            // value takes the unpaid branch.
            if ("1".equals(isPay))
            {
                //已支付 到创建页
                goToCreate();
            }
            else
            {
                String priceDes = "";
                if (!Utils.isEmpty(orderMeal.getCommon().getPrice_des()))
                {
                    // Tabs and carriage returns are stripped but newlines are kept, for example
                    // "a\tb\r\nc" becomes "ab\nc".
                    priceDes = orderMeal.getCommon().getPrice_des().replaceAll("\t", "").replaceAll("\r", "");
                }
                tvPriceDes.setText(priceDes);
                // orderMeal was already replaced above, so notifying the adapter after refilling
                // the list shows the new plans before the normal view is revealed.
                mMealInfoList.clear();
                mMealInfoList.addAll(orderMeal.getLists());
                mAdapter.notifyDataSetChanged();
                showNormalView();
            }
        }
    }

    //跳转至支付页
    private void postPay(String orderType)
    {
        // The plan type goes to the order screen as "orderType"; request code 9 makes a RESULT_OK
        // return continue to the create screen.
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", orderType);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CREATE_ORDER);
    }

    //跳转至创建产品组页
    private void goToCreate()
    {
        // Reached either directly when already paid or after a successful order; request code 16
        // makes its result close this fragment.
        Intent intent = new Intent(mActivity, CreateProductTeamActivity.class);
        startActivityForResult(intent,REQUEST_CODE_CREATE_TEAM);
    }

    /**
     * Only the loading child of additionalView is left visible and its background is set to white.
     */
    @Override
    public void showLoadingView() {
        normalView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);
        View layout_loading = additionalView.findViewById(R.id.loadingView);
        View layout_no_data = additionalView.findViewById(R.id.llyNoDataView);
        View layout_no_network = additionalView.findViewById(R.id.llyNoNetwork);
        View layout_data_error = additionalView.findViewById(R.id.llyDataError);
        layout_loading.setVisibility(View.VISIBLE);
        layout_no_data.setVisibility(View.GONE);
        layout_no_network.setVisibility(View.GONE);
        layout_data_error.setVisibility(View.GONE);
        layout_loading.setOnClickListener(this);
        layout_loading.setBackgroundColor(getColorById(R.color.white));
    }

    @Override
    public void showNormalView() {
        normalView.setVisibility(View.VISIBLE);
        additionalView.setVisibility(View.GONE);
    }

    /**
     * Of the listeners set here, the ibtNoData button reloads in onClick; a click on the no-data
     * layout itself reaches the default branch.
     */
    @Override
    public void showNoDataView() {
        normalView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);
        View layout_loading = additionalView.findViewById(R.id.loadingView);
        View layout_no_data = additionalView.findViewById(R.id.llyNoDataView);
        View layout_no_network = additionalView.findViewById(R.id.llyNoNetwork);
        View layout_data_error = additionalView.findViewById(R.id.llyDataError);
        layout_loading.setVisibility(View.GONE);
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_network.setVisibility(View.GONE);
        layout_data_error.setVisibility(View.GONE);
        layout_no_data.setOnClickListener(this);
        layout_no_data.findViewById(R.id.ibtNoData).setOnClickListener(this);
    }

    @Override
    public void showErrorView()
    {
        normalView.setVisibility(View.GONE);
        additionalView.setVisibility(View.VISIBLE);
        View layout_loading = additionalView.findViewById(R.id.loadingView);
        View layout_no_data = additionalView.findViewById(R.id.llyNoDataView);
        View layout_no_network = additionalView.findViewById(R.id.llyNoNetwork);
        View layout_data_error = additionalView.findViewById(R.id.llyDataError);
        layout_loading.setVisibility(View.GONE);
        layout_no_data.setVisibility(View.GONE);

        // Connectivity is checked when the error view is shown, so the no-network layout appears
        // only while the device is offline and the data-error layout otherwise.
        if (!NetUtil.isNetworkConnected(mActivity))
        {
            layout_no_network.setVisibility(View.VISIBLE);
            layout_no_network.setOnClickListener(this);
            layout_no_network.findViewById(R.id.ibtNoNetwork).setOnClickListener(this);
        }
        else
        {
            layout_data_error.setVisibility(View.VISIBLE);
            layout_data_error.setOnClickListener(this);
            layout_data_error.findViewById(R.id.ibtDataError).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.top_title_back:
                finish(Activity.RESULT_CANCELED);
                break;
            // Both retry buttons reload at once; the no-network retry first checks connectivity
            // and only shows a toast while still offline.
            case R.id.ibtNoData:
            case R.id.ibtDataError:
                reloadData();
                break;
            case R.id.ibtNoNetwork:
                if (NetUtil.isNetworkConnected(mActivity))
                {
                    reloadData();
                }
                else
                {
                    toastMessage("请先链接网络");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every create-screen result is passed on through finish, whatever its code, while an
        // order result moves on only on RESULT_OK; a cancelled order leaves the plan list in
        // place.
        if (requestCode == REQUEST_CODE_CREATE_TEAM)
        {
            finish(resultCode);
        }
        else if (requestCode == REQUEST_CODE_CREATE_ORDER && resultCode == Activity.RESULT_OK)
        {
            goToCreate();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleErrorResponse(String msg, int what) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + msg);
        dismissProgress();
        dismissDialog();
        switch (what)
        {
            // Only a failed pricing fetch changes the view, to the error state.
            case REQUEST_CODE_GET_MEAL_INFO:
                showErrorView();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String responseStr, int requestCode) {
        // When the base handler returns true, the reply is not parsed; the dialogs are closed and
        // true is returned.
        if (super.handleNetWorkData(responseStr, requestCode))
        {
            dismissDialog();
            dismissProgress();
            return true;
        }
        switch (requestCode)
        {
            case REQUEST_CODE_GET_MEAL_INFO:
                resolveMainData(responseStr);
                break;
        }
        return false;
    }

    /**
     * Target type for parsing the pricing reply: common carries the payment flag and price text,
     * and lists carries the selectable plans.
     */
    private class OrderMeal implements Serializable
    {
        Common common;
        List<MealInfoEntity> lists;

        public Common getCommon() {
            return common;
        }

        public void setCommon(Common common) {
            this.common = common;
        }

        public List<MealInfoEntity> getLists() {
            return lists;
        }

        public void setLists(List<MealInfoEntity> lists) {
            this.lists = lists;
        }
    }

    /**
     * Payment block of the pricing reply; is_pay is "1" when payment is done, and price_des is
     * shown above the plan list after cleaning.
     */
    private class Common implements Serializable
    {
        String is_pay;
        String price_des;

        public String getIs_pay() {
            return is_pay;
        }

        public void setIs_pay(String is_pay) {
            this.is_pay = is_pay;
        }

        public String getPrice_des() {
            return price_des;
        }

        public void setPrice_des(String price_des) {
            this.price_des = price_des;
        }
    }

    /**
     * Builds one row per plan from orderMeal, with a create button that starts payment for that
     * row's plan.
     */
    private class TeamMealAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public TeamMealAdapter()
        {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            // Reports zero rows until a reply with a plan list has been parsed, so the empty list
            // set up in initData draws nothing.
            return orderMeal != null && orderMeal.getLists() != null ? orderMeal.getLists().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            View view = inflater.inflate(R.layout.order_meal_info_item, viewGroup, false);
            TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
            TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            Button btnCreate = (Button) view.findViewById(R.id.btnCreate);
            View divider = view.findViewById(R.id.divider);
            // mealInfo is final so the click listener captures this row's plan and passes its type
            // to postPay.
            final MealInfoEntity mealInfo = orderMeal.getLists().get(position);
            tvDes.setText(mealInfo.getNum_txt());
            tvPrice.setText(mealInfo.getPrice_txt());
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postPay(mealInfo.getType());
                }
            });
            // The divider is hidden only on the last row; with 3 plans, rows 0 and 1 show it and
            // row 2 does not.
            if (position == getCount() - 1)
            {
                divider.setVisibility(View.GONE);
            }
            else
            {
                divider.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
