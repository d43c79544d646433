/*
 * Runs a daily check-in screen. initData first posts a "check" request; handleNetWorkData sends
 * each response on by request code. A successful check response is parsed into SignStepBean, which
 * fills the day counters, the notice text, the sign button, the reward step list and the calendar
 * marks. The sign button posts a "sign" request under a progress dialog and, on success, sends a
 * new check request so the screen refreshes. A month popup lists the previous and current month
 * and steps the SignCalendar between them. visualMonth is shared by the calendar listener, the
 * popup and the server time parsing.
 */
package module.my.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.ToastUtil;
import common.server.Urls;
import common.utils.DateUtils;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.calendar.SignCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.home.SetMarginDecoration;
import module.my.adpter.MothAdapter;
import module.my.adpter.SignStepAdpter;
import module.my.bean.SignStepBean;

/**
 * 签到
 */


public class SignFragment extends HwsFragment implements View.OnClickListener {

    /**
     * The strings are sent as the "type" parameter. The int codes tag each request so that its
     * response and error can be told apart.
     */
    private final String TYPE_CHECK_SIGN = "check";
    private final String TYPE_SIGN = "sign";
    private final int CHECK_SIGN_CODE = 1;
    private final int SIGN_SIGN_CODE = 2;
    private TextView active_days_tv;

    private TextView sign_days_tv;

    /**
     * Signed-in days as "yyyy-MM-dd" strings, rebuilt on each check response and handed to the
     * calendar as marks.
     */
    private List<String> list = new ArrayList<>();
    private SignCalendar calendar;

    private TextView sign_notice_tv;

    private SignStepBean signStepBean;
    private RecyclerView sign_step_recyclerView;
    private SignStepAdpter signStepAdpter;
    /**
     * Backing list shared with signStepAdpter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<SignStepBean.RewardTextEntity> rewardTextEntityList = new ArrayList<>();
    private List<String> monthList;
    private PopupWindow mMonthWindow;
    // 1-based month, matching the "MM" value parsed from the server time
    private int visualMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign,null);
    }

    @Override
    public void initView(View view) {

        calendar = (SignCalendar) view.findViewById(R.id.popupwindow_calendar);

        sign_month_tv = (TextView) view.findViewById(R.id.sign_month_tv);
        sign_month_tv.setOnClickListener(this);
        sign_days_tv = (TextView) view.findViewById(R.id.sign_days_tv);
        active_days_tv = (TextView) view.findViewById(R.id.active_days_tv);
        sign_notice_tv = (TextView) view.findViewById(R.id.sign_notice_tv);
        sign_btn = (Button) view.findViewById(R.id.sign_btn);
        sign_btn.setOnClickListener(this);
        
        sign_step_recyclerView = (RecyclerView) view.findViewById(R.id.sign_step_recyclerView);
        // Reward steps scroll horizontally, with a 0 dp margin decoration between items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sign_step_recyclerView.setLayoutManager(linearLayoutManager);
        sign_step_recyclerView.setItemAnimator(new DefaultItemAnimator());
        sign_step_recyclerView.setHasFixedSize(true);
        sign_step_recyclerView.addItemDecoration(new SetMarginDecoration(mActivity, DisplayUtil.dip2px(mActivity,0)));
        signStepAdpter = new SignStepAdpter(mActivity,rewardTextEntityList);
        sign_step_recyclerView.setAdapter(signStepAdpter);

    }


    @Override
    public void initTitleBar(View view) {
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);

        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("签到");

        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setBackgroundResource(R.drawable.ic_wzws_question);
        top_title_btn2.setVisibility(View.INVISIBLE);
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // The popup is first built from the device's month; resloveCheckSign rebuilds it from the
        // server time.
        initSortWindow(visualMonth);

        // Keeps visualMonth equal to the month the calendar shows, which the popup's click handler
        // uses to decide whether to step back or forward.
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                visualMonth = month;
            }
        });
        signData(TYPE_CHECK_SIGN,CHECK_SIGN_CODE);
    }

    Button top_title_btn2;

    /**
     * Posts {"type": type} to the sign-in URL. code comes back as requestCode in handleNetWorkData
     * or handleErrorResponse, which lets CHECK and SIGN results be handled differently.
     */
    private void signData(String type,int code){
        String url = Urls.getUrl(Urls.MOMENTS_SIGIN_URL);
        Map<String,String> params = new HashMap<>();
        params.put("type",type);

        addRequest(url, params, Request.Method.POST,false,code);

    }

    Button sign_btn;

    TextView sign_month_tv;
    /**
     * Builds a two-entry list: the previous month, then todaymonth, with January wrapping back to
     * December. For example todaymonth 1 gives ["12月","1月"] and todaymonth 7 gives ["6月","7月"].
     * Each call also resets the label and creates a new PopupWindow, which replaces the earlier
     * one in mMonthWindow.
     */
    private void initSortWindow(final int todaymonth) {
        monthList = new ArrayList<>();
        if (todaymonth == 1){
            monthList.add("12月");
        }else {
            monthList.add((todaymonth-1)+"月");
        }
        monthList.add((todaymonth)+"月");

        sign_month_tv.setText((todaymonth)+"月");

        View view = LayoutInflater.from(mActivity).inflate(R.layout.tutor_list_pop, null);
        ListView lvPop = (ListView) view.findViewById(R.id.lvPop);
        LayoutParams lp = lvPop.getLayoutParams();
        // The list is fixed at 100 dp wide, while the window itself fills the parent over a
        // translucent background.
        lp.width = DisplayUtil.dip2px(mActivity,100);
        lp.height = LayoutParams.WRAP_CONTENT;
        lvPop.setLayoutParams(lp);
        MothAdapter adater = new MothAdapter(mActivity, monthList);
        lvPop.setAdapter(adater);
        //PopupWindow
        mMonthWindow = new PopupWindow();
        mMonthWindow.setOutsideTouchable(true);
        mMonthWindow.setFocusable(true);
        mMonthWindow.setContentView(view);
        mMonthWindow.setWidth(LayoutParams.MATCH_PARENT);
        mMonthWindow.setHeight(LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.translucent22));
        mMonthWindow.setBackgroundDrawable(dw);
        lvPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Entry 0 steps back only while the calendar shows todaymonth, and entry 1 steps
                // forward only while it shows another month, so the calendar stays within the two
                // listed months. Example with todaymonth 7: on month 7, picking "6月" calls
                // lastMonth and the listener sets visualMonth to 6. Picking "7月" then calls
                // nextMonth. Picking "6月" again while on 6 only updates the label.
                if (pos < monthList.size()) {
                    if (visualMonth == todaymonth && pos == 0){
                        calendar.lastMonth();
                    }
                    if (visualMonth != todaymonth && pos == 1){
                        calendar.nextMonth();
                    }
                    sign_month_tv.setText(monthList.get(pos));
                    mMonthWindow.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing before initSortWindow has run; otherwise the popup drops down beneath the month
     * label.
     */
    private void showSortWindow() {
        if (mMonthWindow != null) {
            mMonthWindow.showAsDropDown(sign_month_tv, 0, 0);
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // A failed check shows a network-error toast. A failed sign only closes the progress
        // dialog opened in onClick.
        switch (requestCode){
            case CHECK_SIGN_CODE:
                ToastUtil.showShortToast(mActivity, "网络异常");
                break;
            case SIGN_SIGN_CODE:
                dismissDialog();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (!super.handleNetWorkData(jsonData, requestCode)){
            switch (requestCode){
                case CHECK_SIGN_CODE:
                    if (resultCode == 0){
                        resloveCheckSign(jsonData);
                    }
                    break;
                case SIGN_SIGN_CODE:
                    // The progress dialog from onClick is closed whatever the result.
                    dismissDialog();
                    if (resultCode == 0){
                        toastMessage("签到成功",msg, Gravity.CENTER);
                        // Fetches the check data again so the counters, button state and calendar
                        // marks include the sign-in just made.
                        signData(TYPE_CHECK_SIGN,CHECK_SIGN_CODE);
                    }
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * 解析签到数据
     * @param jsonData
     */
    private void resloveCheckSign(String jsonData){
        // A null parse result leaves the whole screen unchanged.
        signStepBean = JsonUtils.getObjectData(jsonData,SignStepBean.class);
        if (signStepBean != null){
            // The help button becomes visible only once data exists, because its dialog reads the
            // title and description from signStepBean.
            top_title_btn2.setVisibility(View.VISIBLE);
            active_days_tv.setText(signStepBean.getActive_day());
            sign_days_tv.setText(signStepBean.getConti_days());
            setNoticeTextView(signStepBean.getFrom(),signStepBean.getReward());
            // Status "0" gives a clickable blue "签到" button. Any other value gives a grey,
            // unclickable "已签到" button.
            if (signStepBean.getStatus().equals("0")){
                sign_btn.setBackgroundResource(R.drawable.btn_blue_selector);
                sign_btn.setText("签到");
                sign_btn.setClickable(true);
            } else {
                sign_btn.setBackgroundResource(R.drawable.btn_bbbbbb_selector);
                sign_btn.setText("已签到");
                sign_btn.setClickable(false);
            }
            // A missing or empty reward_text keeps the steps from the previous response.
            if (signStepBean.getReward_text()!=null&&signStepBean.getReward_text().size()>0){
                rewardTextEntityList.clear();
                rewardTextEntityList.addAll(signStepBean.getReward_text());
                signStepAdpter.notifyDataSetChanged();
            }

            // nowtime and every list entry are parsed as seconds and multiplied by 1000 to get
            // milliseconds. For example "1700000000" becomes 1700000000000. A non-numeric value
            // throws NumberFormatException.
            long nowday = Long.parseLong(signStepBean.getNowtime())*1000;
            calendar.setThisday(new Date(nowday));
            list.clear();
            if (signStepBean.getList()!=null&&signStepBean.getList().size()>0){
                for (int i=0;i<signStepBean.getList().size();i++){
                    String signTimes = signStepBean.getList().get(i);
                    list.add(DateUtils.getDateToString(Long.parseLong(signTimes)*1000,"yyyy-MM-dd"));
                }
            }
            // Old marks are removed first so days from an earlier response do not stay
            // highlighted.
            calendar.removeAllMarks();
            calendar.addMarks(list,0);
            // If the month cannot be formatted or parsed, visualMonth keeps its previous value and
            // the popup is rebuilt from it.
            try {
                String month = DateUtils.getDateToString(nowday,"MM");
                visualMonth = Integer.parseInt(month);
            } catch (Exception e) {
            }
            // The rebuilt popup treats the server's month as the current one, instead of the
            // device clock used in initData.
            initSortWindow(visualMonth);
        }
    }

    /**
     * Picks the remaining-days message when from is not "0" and the reward message otherwise. It
     * then colours with taking_course each character that Utils.matcherReg accepts. The index list
     * is collected first, and a span builder is then applied over the finished text.
     */
    private void setNoticeTextView(String from, String reward) {

        if (!from.equals("0")){
            sign_notice_tv.setText("(还差"+from+"天即可领取额外知识豆奖励)");
        } else {
            sign_notice_tv.setText("(获得"+reward+"知识豆的额外奖励)");
        }
        String notice = sign_notice_tv.getText().toString();
        List<Integer> interlist = new ArrayList<>();
        for (int i=0;i<notice.length();i++){
            if ( Utils.matcherReg(String.valueOf(notice.charAt(i)))){
                interlist.add(i);
            }
        }
        SpannableStringBuilder style = new SpannableStringBuilder(sign_notice_tv.getText());
        for (int i=0;i<interlist.size();i++){
            LogUtil.d(interlist.get(i)+", ");

            // Each span covers exactly one character, from index i up to i+1.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.taking_course)), interlist.get(i), interlist.get(i)+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        }
        sign_notice_tv.setText(style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                // The dialog shows the title and description from the last check response; nothing
                // happens before one has arrived.
                if (signStepBean!=null){
                    showAlertDialog(signStepBean.getSign_title(), signStepBean.getSign_desc(), "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                        }
                    });
                }
                break;
            case R.id.sign_month_tv:
                showSortWindow();
                break;
            case R.id.sign_btn:
                // The progress dialog is closed for SIGN_SIGN_CODE in either handleNetWorkData or
                // handleErrorResponse.
                showDialog("签到...",false);
                signData(TYPE_SIGN,SIGN_SIGN_CODE);
                break;
        }
    }
}
