/*
 * Drives the screen for a user who has already paid for the spread tool. It shows the usage period
 * and lets the user open the hot-article list, paste an article link from the clipboard, open an
 * introduction page, renew, or open a two-entry popup menu. The overridden HwsFragment hooks build
 * the views and the title bar. initData builds the popup and posts the ad-position request, and
 * handleNetWorkData routes each reply by request code. Renewal is a chain: renew_btn sends a check
 * request, and a successful reply opens RenewSpreadActivity for result. A RESULT_OK return then
 * triggers a paid-status request, whose reply restarts PayedSpreadActivity with the new dates.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.DateUtils;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.common.activity.IntroduceActivity;
import module.home.entiy.BuyBean;
import module.spread.activity.HotSpreadArticleActivity;
import module.spread.activity.MyAdActivity;
import module.spread.activity.MySpreadActivity;
import module.spread.activity.PayedSpreadActivity;
import module.spread.activity.RenewSpreadActivity;
import module.spread.activity.WebDetailsNoEditActivity;
import module.tutor.adapter.POPAdapter;
import module.tutor.entity.POPItem;
import module.ws.entity.WsAdInfo;

public class PayedSpreadFragment extends HwsFragment implements View.OnClickListener{

    private String TAG = "PayedSpreadFragment";
    private Button spread_payed_tohotbtn;//前往热门推广方案按钮
    private Button spread_payed_pastUrl;//粘贴文章路径
    private RelativeLayout top_title;
    private TextView renew_btn;
    private Button top_title_back;//返回按钮
    private Button top_title_btn2;
    private View usefor;
    private TextView spread_desc_tv;
    /**
     * Holds the first entry of the ad-position reply; it is set in handleNetWorkData.
     */
    private WsAdInfo spreadad;
    /**
     * Request code for the ad-position lookup; both handleNetWorkData and handleErrorResponse
     * switch on it.
     */
    private final int Request_AD_URL=17;
    /**
     * Last clipboard text read by loadClipData.
     */
    private String weburl;

    private PopupWindow popupWindow;
    /**
     * Menu labels; a label's index is the position the popup click listener acts on, so reordering
     * them changes which screen each entry opens.
     */
    private String[] popupStrs = new String[]{"我的推广方案", "我的广告"};
    /**
     * Built from popupStrs in initSortWindow; its size bounds the position check in the popup
     * click listener.
     */
    private List<POPItem> scortList;
    private String[] id = new String[]{"我的推广方案", "我的广告"};

    private TextView spreadpayed_usetime_tv;
    /**
     * Start and end of the usage period as second-based time strings; both are multiplied by 1000
     * before formatting. These defaults remain only when the host Intent carries no extras.
     */
    private String starttime = "1342";
    private String endtime = "3235";
    /**
     * Codes 18 and 20 tag network requests, while 19 is the startActivityForResult code for the
     * renew screen; all of them and 17 must differ so each switch routes correctly.
     */
    private final int REQUEST_SPREADCHECK_URL = 18;
    private final int STARTFOR_RESLUT_URL = 19;
    private final int REQUEST_CODE_REFRESH_EXPIRED_DATE = 20;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The period is read only when the host Intent has extras; if extras exist without these
        // keys, getStringExtra puts null into the fields.
        if(mActivity!=null&&mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){
            starttime=mActivity.getIntent().getStringExtra("starttime");
            endtime=mActivity.getIntent().getStringExtra("endtime");
        }
        // attachToRoot is false, so the container only supplies layout params and the caller
        // attaches the returned view.
        return inflater.inflate(R.layout.spread_payed_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        spread_desc_tv = (TextView)view.findViewById(R.id.spread_desc_tv);
        // Html.fromHtml applies the font tag, so only the trailing phrase is drawn in the accent
        // colour; the null image getter and tag handler mean no images or custom tags are handled.
        spread_desc_tv.setText(Html.fromHtml("推广神器可以让你的广告出现在任意文章，所以推广的第一步，你需要挑选一篇" +
                        "<html><body><font color='#45c4d4'>" + "高人气的文章" + "</font></body></html>",
                null, null));
        spread_payed_tohotbtn = (Button)view.findViewById(R.id.spread_payed_tohotbtn);
        spread_payed_pastUrl = (Button) view.findViewById(R.id.spread_payed_pastUrl);

        spread_payed_tohotbtn.setOnClickListener(this);
        spread_payed_pastUrl.setOnClickListener(this);

        spreadpayed_usetime_tv=(TextView)view.findViewById(R.id.spreadpayed_usetime_tv);
        // Example: a starttime of "1500000000" becomes 1500000000000 ms before DateUtils formats
        // it; the label joins the start and end dates with a dash.
        spreadpayed_usetime_tv.setText("使用期限:"+ DateUtils.getDateToString(Long.parseLong(starttime)*1000)+
                "——"+DateUtils.getDateToString(Long.parseLong(endtime)*1000));
        // Opens the introduction page with type usearti; the ad reply later calls
        // setClickable(true) on it.
        usefor=view.findViewById(R.id.usefor);
        usefor.setOnClickListener(this);

        renew_btn = (TextView)view.findViewById(R.id.renew_btn);
        renew_btn.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout)view.findViewById(R.id.top_title);
        TextView tv = (TextView) view.findViewById(R.id.top_title_name);
        tv.setText("推广神器");
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        // The second title button is made visible and relabelled to act as the popup menu trigger.
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText("我的");
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The popup is built here; showSortWindow does nothing while popupWindow is still null.
        initSortWindow();
        // The ad-position id comes from an integer resource rather than a literal.
        getSpreadAdData(mActivity.getResources().getInteger(R.integer.config_spread_ad_id));
    }
    private void getSpreadAdData(int id){
        String url = Urls.getUrl(Urls.AD_URL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(id));
        // Only this request passes an explicit method; the other requests in this class use the
        // addRequest overload without one.
        addRequest(url, params, Request.Method.POST, Request_AD_URL);
    }
    /**
     * Asks the server about renewal; a reply with resultCode 0 carries the price list, which is
     * forwarded verbatim to RenewSpreadActivity.
     */
    private void checkSpreadRenew() {
        String url = Urls.getUrl(Urls.ARTIFACT_RENEW);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "check");
        addRequest(url, params, REQUEST_SPREADCHECK_URL);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case Request_AD_URL:
                dismissDialog();
                showToast("获取广告位失败");
                break;
            case REQUEST_SPREADCHECK_URL:
                showToast("查询续费失败");
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData,int requestCode) {
        LogUtil.d(TAG, jsonData);
        dismissDialog();
        dismissProgress();
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_SPREADCHECK_URL:
                    // The whole raw reply goes under str, and the fixed discount value "7" is
                    // passed alongside it.
                    if (resultCode == 0) {
                        Intent mIntent = new Intent(mActivity, RenewSpreadActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("str", jsonData);
                        mBundle.putString("discount", "7");
                        mIntent.putExtras(mBundle);
                        // Started for result so that onActivityResult can refresh the dates when
                        // the renew screen returns RESULT_OK.
                        startActivityForResult(mIntent, STARTFOR_RESLUT_URL);
                    } else toastMessage("获取数据失败");
                    break;
                case REQUEST_CODE_REFRESH_EXPIRED_DATE:
                    dismissProgress();
                    dismissDialog();
                    resolveExpiredData(jsonData);
                    break;
                case Request_AD_URL:
                    // Only index 0 is stored, so later ads are ignored; an empty or null list
                    // leaves spreadad unchanged and usefor untouched.
                    List<WsAdInfo> ads = JsonUtils.getListData(jsonData, WsAdInfo.class);
                    if (ads != null) {
                        for (int i = 0; i < ads.size(); i++) {
                            if (i==0) {
                                this.spreadad = ads.get(i);
                                usefor.setClickable(true);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as a cancelled renewal, leaves the dates as they
        // are.
        if (requestCode == STARTFOR_RESLUT_URL && resultCode == Activity.RESULT_OK) {
            refreshExpiredDate();
        }
    }

    /**
     * Shows a dialog, then queries paid status with no parameters; both the reply handler and the
     * error handler dismiss the dialog.
     */
    private void refreshExpiredDate() {
        showDialog(null,false);
        String url = Urls.getUrl(Urls.SPREAD_ISPAY_URL);
        Map<String,String> params = new HashMap<String, String>();
        addRequest(url, params, REQUEST_CODE_REFRESH_EXPIRED_DATE);
    }

    /**
     * Acts only when the reply parses and is_payed equals "Y" exactly; otherwise the screen stays
     * unchanged and shows no message.
     */
    private void resolveExpiredData(String jsonData) {
        BuyBean isPay=JsonUtils.getObjectData(jsonData, BuyBean.class);
        if(isPay!=null&&"Y".equals(isPay.getIs_payed())){
            Intent mIntent=new Intent(mActivity,PayedSpreadActivity.class);
            Bundle bundle=new Bundle();
            bundle.putString("starttime",isPay.getStarttime());
            bundle.putString("endtime",isPay.getEndtime());
            mIntent.putExtras(bundle);
            // A fresh PayedSpreadActivity replaces this one with the new dates, and this screen's
            // own label is also updated below.
            startActivity(mIntent);
            mActivity.finish();
            starttime = isPay.getStarttime();
            endtime = isPay.getEndtime();
            // Keeps a malformed timestamp from throwing out of the reply handler; a parse error is
            // only logged.
            try {
                spreadpayed_usetime_tv.setText("使用期限:"+ DateUtils.getDateToString(Long.parseLong(starttime)*1000)+
                        "——"+DateUtils.getDateToString(Long.parseLong(endtime)*1000));
            } catch (Exception e) {
                LogUtil.d(TAG, "Exception e:" + e.toString());
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Shared Intent for the cases that set a class on it; the usefor case builds its own
        // Intent.
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                showSortWindow();
                break;
            case R.id.spread_payed_tohotbtn:
                mIntent.setClass(mActivity, HotSpreadArticleActivity.class);
                startActivity(mIntent);
                break;
            case R.id.spread_payed_pastUrl:
                loadClipData();
                break;
            case R.id.usefor:
                Intent mIntent1 = new Intent(mActivity, IntroduceActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","usearti");
                mIntent1.putExtras(bundle);
                startActivity(mIntent1);
                break;
            case R.id.renew_btn:
                checkSpreadRenew();
                break;
            default:
                break;
        }
    }

    /**
     * Accepts the clipboard text only when it starts with the accepted article host over http or
     * https; empty text and other links each get their own toast. An accepted link is passed under
     * url to WebDetailsNoEditActivity, started from the activity without a result.
     */
    private void loadClipData() {
        weburl = Utils.getClipboardData(mActivity); //剪切板中的url
        LogUtil.d(TAG, "loadClipData, url:" + weburl);
        if (TextUtils.isEmpty(weburl)) {
            showToast("没有微信公众号文章链接");
        } else if (weburl.startsWith("http://mp.weixin.qq.com") || weburl.startsWith("https://mp.weixin.qq.com")) {
            Intent mIntent = new Intent(mActivity, WebDetailsNoEditActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("url", weburl);
            mIntent.putExtras(mBundle);
            mActivity.startActivity(mIntent);
        } else {
            showToast("该链接不是微信公众号文章");
        }


    }


    /**
     * Each label serves as both the id and the name of its POPItem. The popup is focusable and
     * outside-touchable with a transparent background drawable, so a touch outside closes it.
     */
    private void initSortWindow() {
        scortList = new ArrayList<>();
        for(int i=0;i<popupStrs.length;i++){
            POPItem item=new POPItem();
            item.setId(popupStrs[i]);
            item.setName(popupStrs[i]);
            scortList.add(item);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_pop, null);
        ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
        POPAdapter adater = new POPAdapter(mActivity,scortList);
        lvPop.setAdapter(adater);

        popupWindow = new PopupWindow();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        // Fixed 100dp width, converted to pixels for the current density.
        popupWindow.setWidth(DisplayUtil.dip2px(mActivity, 100));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);

        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 0 opens MySpreadActivity and position 1 opens MyAdActivity with isedit
                // set to edit, matching the popupStrs order; the popup closes before either screen
                // starts.
                if(pos<scortList.size()){
                    popupWindow.dismiss();
                    if (pos == 0) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(mActivity,MySpreadActivity.class);
                        startActivity(mIntent);
                    } else if (pos == 1) {
                        Intent mIntent = new Intent();//My ADActivity
                        Bundle mBunde = new Bundle();
                        mIntent.setClass(mActivity, MyAdActivity.class);
                        mBunde.putString("isedit", "edit");
                        mIntent.putExtras(mBunde);
                        startActivity(mIntent);
                    }
                }
            }
        });
    }
    /**
     * Offsets the dropdown downward by the back button's top relative to the title bar. For
     * example, a back button at screen y=80 and a title bar at y=50 give a 30 px offset below
     * top_title_btn2.
     */
    private void showSortWindow() {
        if (popupWindow != null) {
            int topbtn=0;
            int[] location = new int[2];
            int[] location1 = new int[2];
            top_title_back.getLocationOnScreen(location);
            top_title.getLocationOnScreen(location1);
            topbtn = location[1] - location1[1];
            popupWindow.showAsDropDown(top_title_btn2, 0, topbtn);
        }
    }
}
