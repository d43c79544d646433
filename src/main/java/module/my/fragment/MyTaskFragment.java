/*
 * Loads an invitation task page from the server, shows its title, description and gift list, and
 * wires the title bar and footer buttons to share, open the results screen, or show a rules
 * dialog. getData first replays any cached response through handleNetWorkData so the page fills at
 * once and records whether that happened in hasCache. It then queues a POST with the same url and
 * params. Both paths end in resoleData, which stores the parsed payload in myTaskBean and rebuilds
 * the list. The share and rules clicks read myTaskBean and do nothing until a response has been
 * parsed, and error toasts appear only when no cached copy was shown.
 */
package module.my.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.ResetLVHeightUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.my.activity.MyTaskResultActivty;
import module.my.adpter.MyTaskAdapter;
import module.my.bean.MyTaskBean;

public class MyTaskFragment extends HwsFragment implements View.OnClickListener {

    private TextView task_title_tv;
    private TextView task_intro_tv;
    private ListView task_list;
    private TextView top_title_tv2;
    MyTaskBean myTaskBean;
    private TextView my_result_task;
    private  TextView  my_share;
    private final String TAG = "MyTaskFragment";
    private List<MyTaskBean.GiftBean> list=new ArrayList<>();
    private MyTaskAdapter myTaskAdapter;
    /**
     * Single request code for the page payload, used for the cache replay, the network request,
     * error filtering and response routing.
     */
    private final int REQUEST_CODE_MAIN = 17;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.fragment_my_task,null);
    }

    @Override
    public void initView(View view) {
      task_title_tv = (TextView) view.findViewById(R.id.task_title_tv);
      task_intro_tv = (TextView) view.findViewById(R.id.task_intro_tv);
      task_list = (ListView) view.findViewById(R.id.task_list);
      my_result_task = (TextView) view.findViewById(R.id.my_result_task);
      my_result_task.setOnClickListener(this);
      my_share = (TextView) view.findViewById(R.id.my_share);
        my_share.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {
        View top_title_back = view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);
        TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("邀请好友");
        top_title_tv2 = (TextView) view.findViewById(R.id.top_title_tv2);
        top_title_tv2.setText("活动规则");
        top_title_tv2.setVisibility(View.VISIBLE);
        top_title_tv2.setOnClickListener(this);

    }

    @Override
    public void initData() {
        getData();
    }
    private void getData(){
        String url = Urls.getUrl(Urls.MY_TASK_URL);
        Map<String, String> params = new HashMap<>();
        // The user id is the only parameter, and the same url and params map go to both getCache
        // and addRequest.
        params.put("id", Utils.getLocalUid(mActivity));
        String cache = getCache(url, params);
        // A non-empty cached response is parsed before the request is sent, so the page shows data
        // without waiting for the network. hasCache later decides whether a network error is worth
        // a toast.
        if (cache != null && !cache.equals("")) {
            hasCache = true;
            handleNetWorkData(cache, REQUEST_CODE_MAIN);
        } else {
            hasCache = false;
        }
        // The request is queued in both branches, so fresh data replaces the cached render when it
        // arrives.
        addRequest(url, params, Request.Method.POST, true, REQUEST_CODE_MAIN);
    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // With a cached page already on screen a failed refresh stays silent; otherwise the server
        // message is shown, or a fixed text when the message is empty.
        if (requestCode == REQUEST_CODE_MAIN && !hasCache) {
            showToast(TextUtils.isEmpty(errorMsg) ? "服务器异常，稍后重试" : errorMsg);
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class gets the first look at every response, and a true result there skips this
        // fragment's parsing.
        if (super.handleNetWorkData(jsonData, requestCode))
            return true;
        switch (requestCode){
            case REQUEST_CODE_MAIN:
                resoleData(jsonData);
                break;
        }
        return false;
    }
    private void resoleData(String jsonData) {
         // A payload that fails to parse, whether cached or fresh, shows a toast and closes the
         // host activity.
         myTaskBean = JsonUtils.getObjectData(jsonData, MyTaskBean.class);
         if(myTaskBean==null){
             showToast("服务器异常，稍后重试");
             mActivity.finish();
         }else{
             // The list is cleared before refilling so that the cached render followed by the
             // network render does not double the entries; a new adapter is then built on the same
             // list.
             list.clear();
             list.addAll(myTaskBean.getGift());
             myTaskAdapter = new MyTaskAdapter(mActivity, list);
             task_list.setAdapter(myTaskAdapter);
             task_intro_tv.setText(myTaskBean.getDesc());
             task_title_tv.setText(myTaskBean.getTitle());
             // Sizes the ListView to the total height of its rows once the new adapter is set.
             ResetLVHeightUtil.setListViewHeightBasedOnChildren(task_list);

         }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.my_share:
                // myTaskBean is null until the first successful parse, so an early tap does
                // nothing.
                if(null!=myTaskBean){
                    ShareUtils.showCustomShare(mActivity, v, myTaskBean.getShareinfo());
                }
                break;
            case R.id.my_result_task:
                Intent intent = new Intent(mActivity, MyTaskResultActivty.class);
                startActivity(intent);
                break;
            case R.id.top_title_tv2:
                    if(null!=myTaskBean){
                        // When needcolor is set, its first and last characters serve as the
                        // opening and closing markers of the part of the rule text to colour.
                        if(!TextUtils.isEmpty(myTaskBean.getRule().getNeedcolor())){
                            SpannableStringBuilder builder = getBuilder(myTaskBean.getRule().getDesc(), myTaskBean.getRule().getNeedcolor().charAt(0), myTaskBean.getRule().getNeedcolor().charAt(myTaskBean.getRule().getNeedcolor().length()-1));
                            showAlertDialog(myTaskBean.getRule().getTitle(), builder, "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissDialog();
                                }
                            });
                        }else{
                            showAlertDialog(myTaskBean.getRule().getTitle(),myTaskBean.getRule().getDesc(), "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dismissDialog();
                                }
                            });
                        }



                    }

                break;
        }
    }
    /**
     * Colours from the first occurrence of firstColor through the first occurrence of lasrtColor;
     * the +1 makes the closing marker part of the exclusive span end. For example, des "Earn [5
     * beans] now" with markers '[' and ']' gives firstPos 5 and lastPos 14, which colours "[5
     * beans]". A one-character needcolor makes both markers the same, which colours only that
     * character.
     */
    private SpannableStringBuilder getBuilder(String des, char firstColor, char lasrtColor){
        int firstPos = des.indexOf(firstColor);
        int lastPos = des.indexOf(lasrtColor) + 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(des);
        builder.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.progress_red)), firstPos, lastPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
