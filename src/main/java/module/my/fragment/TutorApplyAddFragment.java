/*
 * Shows a tutor renewal form. onCreate copies price, level and overdue from the hosting intent's
 * extras. An AddAndSubView bounded to 1–5 years sets the year field and the displayed total of
 * price × years. The save button turns level and year into an order-type string from one of two
 * five-entry tables and opens CreateOrderActivity for a result; an OK result closes this screen
 * with RESULT_OK. Responses tagged REQUEST_PAY_CODE return the new expire time through the
 * activity result.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import common.views.AddAndSubView;

import java.util.HashMap;

import module.pay.activity.CreateOrderActivity;

public class TutorApplyAddFragment extends HwsFragment implements View.OnClickListener {

    TextView my_tutor_apply_creates_tv;
    private AddAndSubView mAddAndSubView;
    /**
     * These defaults hold only when the intent has no extras. With extras present, a missing key
     * makes the field null, since Bundle.getString returns null for absent keys.
     */
    private String level = "0";
    private String price = "12000";
    private String overdue = "0";
    private TextView overdue_tv;

    private Button save_edit_btn;
    /**
     * Mirrors the AddAndSubView count and starts at 1, matching setNum(1).
     */
    private int year = 1;

    private final  int REQUEST_PAY_CODE = 0x101;
    private final int REQUEST_CODE_CREATE_ORDER = 0x09;
    int payprice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity!=null&&mActivity.getIntent()!=null && mActivity.getIntent().getExtras()!=null){
            price = mActivity.getIntent().getExtras().getString("price");
            level = mActivity.getIntent().getExtras().getString("level");
            overdue = mActivity.getIntent().getExtras().getString("overdue");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_add, container, false);
    }

    @Override
    public void initView(View view) {
        mAddAndSubView = (AddAndSubView) view.findViewById(R.id.addandSubView);

        mAddAndSubView.setButtonLayoutParm(48,40);
        mAddAndSubView.setTextSize(12);
        mAddAndSubView.setRate(1);
        mAddAndSubView.setExplain("年");
        mAddAndSubView.setTextColor(mActivity.getResources().getColor(R.color.txt_color6));
        mAddAndSubView.setEditTextHeight(39);
        mAddAndSubView.setEditTextBg(mActivity.getResources().getColor(R.color.white));
        mAddAndSubView.setButtonBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus)
                ,mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        mAddAndSubView.setUnClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_plus),
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_minus)
        );
        mAddAndSubView.setClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus)
                ,mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        mAddAndSubView.setMaxNum(5);
        mAddAndSubView.setNum(1);
        mAddAndSubView.setMinNum(1);
        mAddAndSubView.setNoEditListener();
        mAddAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                year = num;
                // Example: price "12000" and num 3 give 36000, shown as "36000元". A null or
                // non-numeric price makes Integer.valueOf throw.
                payprice = Integer.valueOf(price)*num;
                my_tutor_apply_creates_tv.setText(String.valueOf(payprice)+"元");
            }
        });


        my_tutor_apply_creates_tv = (TextView) view.findViewById(R.id.my_tutor_apply_creates_tv);

        save_edit_btn = (Button) view.findViewById(R.id.save_edit_btn);
        save_edit_btn.setOnClickListener(this);

        overdue_tv = (TextView) view.findViewById(R.id.overdue_tv);

        // The overdue notice is shown only when overdue is exactly "0"; null, empty or any other
        // value hides it.
        if (TextUtils.isEmpty(overdue)||!overdue.equals("0")){
            overdue_tv.setVisibility(View.GONE);
        } else {
            overdue_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initTitleBar(View view) {

            TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
            top_title_name.setText("导师续费");
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
    }

    @Override
    public void initData(){
        // Shows the single-year price, matching the year default of 1.
        mAddAndSubView.setNum(1);
        my_tutor_apply_creates_tv.setText(price+"元");
    }


    private void  payPenew(){
        showDialog("确定",false);

        String url = Urls.getUrl(Urls.PAY_RENEW);
        HashMap<String ,String> params = new HashMap<>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("year",String.valueOf(year));

        addRequest(url, params, REQUEST_PAY_CODE);
    }

    /**
     * 支付
     */
    private void postPay(String type){


        Intent intent = new Intent(mActivity,CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType",type);
        intent.putExtras(bundle);
        startActivityForResult(intent,REQUEST_CODE_CREATE_ORDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the order screen closes this screen; any other request or result
        // goes to the superclass.
        if (requestCode == REQUEST_CODE_CREATE_ORDER && resultCode == Activity.RESULT_OK){
            finish(Activity.RESULT_OK);
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode){
            case REQUEST_PAY_CODE:
                dismissDialog();

                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData,requestCode)){
            switch (requestCode){
                case REQUEST_PAY_CODE:
                    dismissDialog();
                    // On resultCode 0, the expiretime from the response is put into the activity's
                    // own intent, which is returned as the OK result. resultCode 3 opens the
                    // not-enough-beans dialog, and any other code just shows msg.
                    if (resultCode==0){
                        showToast(msg);
                        payReslut reslut = JsonUtils.getObjectData(jsonData,payReslut.class);
                        Intent intent = mActivity.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("expiretime",reslut.expiretime);
                        intent.putExtras(bundle);
                        mActivity.setResult(Activity.RESULT_OK,intent);
                        mActivity.finish();
                    } else if (resultCode == 3){
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    }else {
                        showToast(msg);
                    }
                    break;

            }
            // Returns true when the base class left the data unhandled and false when it handled
            // it.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.save_edit_btn:
                // Example: year 3 gives index 2, so level "0" picks "r_teacher_new_36" and level
                // "1" picks "r_teacher_senior_36". A negative index falls back to 0. A level other
                // than "0" or "1" sends an empty order type.
                int orderTypeIndex = year - 1;
                if (orderTypeIndex > teacherNewType.length|| orderTypeIndex > teacherSeniorType.length || orderTypeIndex < 0){
                    orderTypeIndex = 0;
                }
                String orderType = "";
                if ("0".equals(level)){
                    orderType = teacherNewType[orderTypeIndex];
                } else if ("1".equals(level)){
                    orderType = teacherSeniorType[orderTypeIndex];
                }

                postPay(orderType);
                break;
        }
    }

    /**
     * Holds the expiretime parsed from the renewal response.
     */
    class payReslut{
        long expiretime;
    }
    /**
     * Each table has five entries indexed by year − 1, and each suffix is 12 times the year count.
     */
    private String[] teacherNewType = {"r_teacher_new_12","r_teacher_new_24","r_teacher_new_36","r_teacher_new_48","r_teacher_new_60"};
    private String[] teacherSeniorType = {"r_teacher_senior_12","r_teacher_senior_24","r_teacher_senior_36","r_teacher_senior_48","r_teacher_senior_60"};

}
