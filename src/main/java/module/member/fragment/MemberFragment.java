/*
 * Shows the user's membership state and the VIP plans on offer, and starts a purchase. On start it
 * sends a check request for membership data and a request for the intro record. Replies arrive in
 * handleNetWorkData, keyed by request code, and reloveData turns membership JSON into the status
 * banner, the price list and the benefits grid. Both lists are shared by reference with their
 * adapters, so they are refilled in place. Tapping a price row opens CreateOrderActivity for a
 * result, and a successful order finishes this screen with RESULT_OK. Tapping a benefit opens
 * IntroduceActivity.
 */
package module.member.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DateUtils;
import common.utils.JsonUtils;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.biz.Intro;
import module.common.activity.IntroduceActivity;
import module.home.MarginDecoration;
import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.member.adpters.MemberRecylewAdpter;
import module.member.adpters.PriceRecylewAdpter;
import module.member.bean.MemberBean;
import module.member.bean.OnPriceItemClickListener;
import module.my.fragment.PayKBeansFragment;
import module.pay.activity.CreateOrderActivity;

public class MemberFragment extends HwsFragment implements View.OnClickListener, OnRecyclerViewItemClickListener,OnPriceItemClickListener {
    private static final String TAG = "MemberFragment";
    /**
     * Each request code is distinct, so handleNetWorkData can tell which request a reply answers.
     * The last code also tags the order screen's activity result.
     */
    private static final int CHECKREQUSETCODE = 257;
    private static final int BUYREQUSETCODE = 258;
    private static final int VIPINFOCODE = 259;
    private static final int REQUEST_CODE_CREATE_ORDER = 260;
    RecyclerView fragment_member_recylerview, fragment_buy_recylerview;
    MemberRecylewAdpter memberRecylewAdpter;
    PriceRecylewAdpter priceRecylewAdpter;
    /**
     * Both lists go to the adapters in initView and are never reassigned, only cleared and
     * refilled, so the adapters always read the current data.
     */
    List<MemberBean.VipinfoBean> list = new ArrayList<>();
    List<MemberBean.VipPriceBean> pricelist = new ArrayList<>();
    private MemberBean memberBean;
    private TextView usedata_tv;
    private TextView member_notice_tv;
    private LinearLayout vip_group_3_ll;
    /**
     * Set from the intro reply's URL. It stays empty if that reply fails or does not parse.
     */
    private String intorurl = "";
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member, container, false);
    }

    @Override
    public void initView(View view) {
        vip_group_3_ll= (LinearLayout) view.findViewById(R.id.vip_group_3_ll);
        fragment_member_recylerview= (RecyclerView) view.findViewById(R.id.fragment_member_recylerview);
        fragment_member_recylerview.addItemDecoration(new MarginDecoration(mActivity));
        fragment_member_recylerview.setHasFixedSize(true);
        memberRecylewAdpter = new MemberRecylewAdpter(mActivity,list);
        memberRecylewAdpter.setmOnRecyclerViewItemClickListener(this);

        fragment_buy_recylerview = (RecyclerView) view.findViewById(R.id.fragment_buy_recylerview);
        priceRecylewAdpter = new PriceRecylewAdpter(mActivity,pricelist);
        priceRecylewAdpter.setmOnPriceItemClickListener(this);
        fragment_buy_recylerview.setLayoutManager(new LinearLayoutManager(mActivity));
        fragment_buy_recylerview.setAdapter(priceRecylewAdpter);

        // Benefits are laid out three per row.
        fragment_member_recylerview.setLayoutManager(new GridLayoutManager(mActivity,3));
        fragment_member_recylerview.setAdapter(memberRecylewAdpter);

        usedata_tv= (TextView) view.findViewById(R.id.usedata_tv);
        member_notice_tv= (TextView) view.findViewById(R.id.member_notice_tv);
    }

    @Override
    public void initTitleBar(View view) {
        TextView mTextView = (TextView) view.findViewById(R.id.top_title_name);
        mTextView.setText("示例平台会员");
        Button backbtn= (Button) view.findViewById(R.id.top_title_back);
        backbtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both requests go out together. reloveData needs the views and adapters built in
        // initView, so this must run after initView.
        getOrBuyVip("check", null, CHECKREQUSETCODE);
        getIntroData();
    }

    //get type=check 是检测    type=add  的购买
    private void getOrBuyVip(String type,String price_type, int requestcode) {
        String url = Urls.getUrl(Urls.ADD_VIP_URL);
        HashMap<String, String> paparm = new HashMap<>();
        paparm.put("type", type);
        // Check requests pass null here, so price_type is sent only with purchases.
        if(!TextUtils.isEmpty(price_type)) {
            paparm.put("price_type", price_type);
        }
        addRequest(url, paparm, requestcode);
    }

    private void getIntroData() {
        String url = Urls.getUrl(Urls.INTRO_URL);
        Map<String, String> params = new HashMap<>();
        params.put("type", "vipinfo");
        addRequest(url, params, VIPINFOCODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful order closes this screen. Every other result goes to the base class.
        if(requestCode == REQUEST_CODE_CREATE_ORDER && resultCode == Activity.RESULT_OK) {
            finish(Activity.RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // resultCode and msg are inherited fields, read after super has seen the reply. The switch
        // runs only when super returns false, and this method itself always returns false.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case CHECKREQUSETCODE:
                    if (resultCode == 0) {
                        reloveData(jsonData,false);
                    }
                    break;
                case BUYREQUSETCODE:
                    if (resultCode == 0) {
                        showToast(msg);
                        // Passing true refreshes the status and prices but leaves the benefits
                        // grid as it was.
                        reloveData(jsonData,true);
                    } else if (resultCode == 3) {
                        // 余额不足
                        PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
                    } else {
                        showToast(msg);
                    }
                    break;
                case VIPINFOCODE:
                    if (resultCode == 0) {
                        Intro mIntro = JsonUtils.getObjectData(jsonData, Intro.class);
                        if (mIntro != null) {
                            intorurl = mIntro.getUrl();
                        }
                    }
                    break;
            }

        }
        return false;
    }

    /**
     * 统一处理以下返回的数据
     */
    private void reloveData(String jsonData,boolean isBuy) {
        // A null parse result leaves the whole screen unchanged.
        memberBean = JsonUtils.getObjectData(jsonData, MemberBean.class);
        if(memberBean!=null){
            //当用户为vip时显示到期时间
            if(memberBean.getUservip().getVip_group().equals("2")){//普通会员
                vip_group_3_ll.setVisibility(View.GONE);
            }else if(memberBean.getUservip().getVip_group().equals("3")){//vip
                member_notice_tv.setText("您已成功开通示例平台会员");
                member_notice_tv.setTextColor(0xff45c4d4);
                vip_group_3_ll.setVisibility(View.VISIBLE);
                // Times arrive as second counts in strings, so "1500000000" becomes 1500000000000
                // ms before formatting. A non-numeric value makes Long.parseLong throw
                // NumberFormatException.
                usedata_tv.setText("有效期："+ DateUtils.getDateToString(Long.parseLong(memberBean.getUservip().getAddviptime())*1000)+ "-" + DateUtils.getDateToString(Long.parseLong(memberBean.getUservip().getEndviptime())*1000));
            }else if(memberBean.getUservip().getVip_group().equals("0")){//vip到期
                member_notice_tv.setText("您的会员已经过期~");
                member_notice_tv.setTextColor(0xffff5d5d);
                vip_group_3_ll.setVisibility(View.VISIBLE);
                usedata_tv.setText("有效期："+ DateUtils.getDateToString(Long.parseLong(memberBean.getUservip().getAddviptime())*1000)+ "-" + DateUtils.getDateToString(Long.parseLong(memberBean.getUservip().getEndviptime())*1000));
            }
            Utils.setVip_group(mActivity, memberBean.getUservip().getVip_group());
            //显示支付类型
            pricelist.clear();
            pricelist.addAll(memberBean.getVip_price());
            // Each price bean gets the user's group, which lets the adapter label its button as
            // opening or renewal.
            for (int i=0;i<pricelist.size();i++){
                pricelist.get(i).setVip_group(memberBean.getUservip().getVip_group());
            }
            // The adapter reads this same list, so notifying after the refill is what makes the
            // new rows appear.
            priceRecylewAdpter.notifyDataSetChanged();
            //购买时不要改些
            if (!isBuy) {
                list.clear();
                list.addAll(memberBean.getVipinfo());
                memberRecylewAdpter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the title bar's back button is handled, and it closes the host activity directly.
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
        }
    }

    /**
     * 购买
     */
    private void toPay(String vipgroup,String expire,String momoey,final String price_type) {
        String vipgroupStr ="";
        if(vipgroup.equals("2")){
            vipgroupStr="开通";
        }else{
            vipgroupStr="续期";
        }
        // Confirming sends the add request with this plan's price_type under BUYREQUSETCODE.
        // Cancelling does nothing.
        showAlertDialog("", "确定"+vipgroupStr+expire+"个月示例平台会员吗？\n（消耗"+momoey+"知识豆）", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getOrBuyVip("add", price_type, BUYREQUSETCODE);
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }


    /**
     * 购买
     */
    private void toPay(MemberBean.VipPriceBean vipPriceBean) {

        // Only the plan's type reaches the order screen, as orderType. The result returns to
        // onActivityResult under REQUEST_CODE_CREATE_ORDER.
        Intent intent = new Intent(mActivity, CreateOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderType", vipPriceBean.getType());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_CREATE_ORDER);
    }


    @Override
    public void onItemClick(View view, int postion) {
        // The tapped position is ignored, so every benefit opens the same vipinfo introduction.
        Intent mIntent = new Intent(mActivity, IntroduceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "vipinfo");
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    @Override
    public void onPayItemClick(View view, int postion) {
        // 购买、续期会员
        if (postion >= 0 && postion < pricelist.size()) {
            // The range check drops taps whose bound position no longer fits pricelist, such as
            // position 2 after a reload cut it to two plans.
            toPay(pricelist.get(postion));
        }
    }
}
