/*
 * Drives the discovery tab. It shows a title bar, a set of rows that each open another activity,
 * and two pieces of server data. initData marks the fragment ready and posts one request carrying
 * the last fetch time. handleNetWorkData turns the JSON reply into WsToolEntity objects, which
 * fill the first row's avatar and the lottery row's text. SharedPreferences under the name
 * "discovery_fragment" keep the last fetch time, a red-icon flag and its image URL between calls.
 * onResume redraws the red icon from that flag, and tapping the first row clears it.
 */
package module.discovered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.DisplayImageOptionsUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.ScreenUtils;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.driedFood.activity.DriedFoodListActivity;
import module.lottery.activity.LotteryActivity;
import module.moments.activity.MomentsActivity;
import module.product.activity.WsAndProductActivity;
import module.rank.activity.RankActivity;
import module.tutor.activity.TutorListMainActivity;
import module.wsTools.entity.WsToolEntity;

public class DiscoveryFragment extends HwsFragment implements View.OnClickListener {

    private final String TAG = "DiscoveryFragment";

    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;
    private View top_title;
    private View systemBar;

    private View llySaid;
    private View llyMoment;
    private View llyRank;
    private View llyLottery;
    private View llyTutor;
    private View llyWs;
    private View frlSaidIcon;
    private ImageView ivSaidAvatar;
    private TextView tvLotteryDes;

    /**
     * Request code passed to addRequest in getData and matched in both response callbacks to route
     * the reply.
     */
    private final int REQUEST_CODE_GET_DATA = 8;

    /**
     * True from initData until onDestroy. While it is false, showDiscoveryRedIconIfNeed does
     * nothing, so an onResume before initData leaves the icon untouched.
     */
    private boolean hasInit = false;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        requestTag = TAG;
        View view = inflater.inflate(R.layout.discovery_fragment, container, false);
        return view;
    }

    @Override
    public void initTitleBar(View view) {
        top_title = view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        systemBar = view.findViewById(R.id.systemBar);

        //back按钮监听
        top_title_back.setOnClickListener(this);

        //标题栏初始化
        top_title_name.setText("发现");
        top_title_back.setVisibility(View.INVISIBLE);
        top_title_btn2.setVisibility(View.INVISIBLE);
        //设置系统bar的尺寸
        LinearLayout.LayoutParams systemBarParams = (LinearLayout.LayoutParams) systemBar.getLayoutParams();
        // Falls back to fresh params when the view has none, so the width and height writes below
        // never act on null.
        if (systemBarParams == null) systemBarParams = new LinearLayout.LayoutParams(0, 0);
        systemBarParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        systemBarParams.height = ScreenUtils.getStatusBarHeight(mActivity);
        systemBar.setLayoutParams(systemBarParams);
        // The status-bar spacer is shown only on KitKat and later. On older releases it is removed
        // from the layout even though its height was set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBar.setVisibility(View.VISIBLE);
        }else {
            systemBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        llySaid = view.findViewById(R.id.llySaid);
        llyMoment = view.findViewById(R.id.llyMoment);
        llyRank = view.findViewById(R.id.llyRank);
        llyLottery = view.findViewById(R.id.llyLottery);
        llyTutor = view.findViewById(R.id.llyTutor);
        llyWs = view.findViewById(R.id.llyWs);
        frlSaidIcon = view.findViewById(R.id.frlSaidIcon);
        ivSaidAvatar = (ImageView) view.findViewById(R.id.ivSaidAvatar);
        tvLotteryDes = (TextView) view.findViewById(R.id.tvLotteryDes);
        llySaid.setOnClickListener(this);
        llyMoment.setOnClickListener(this);
        llyRank.setOnClickListener(this);
        llyLottery.setOnClickListener(this);
        llyTutor.setOnClickListener(this);
        llyWs.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Set before getData, so every later onResume may refresh the red icon.
        hasInit = true;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        showDiscoveryRedIconIfNeed();
    }

    @Override
    public void onDestroy() {
        hasInit = false;
        super.onDestroy();
    }

    private void getData() {
        // Reads the seconds stamp saved by the previous call, defaulting to "0" on first run.
        String lastTime = String.valueOf(SharedPreferencesUtils.getParam(mActivity, "discovery_fragment", "time", "0"));
        long time = System.currentTimeMillis() / 1000;
        // The new stamp is stored before the request is sent, so it is replaced whatever the
        // reply. For example, a stored "500" goes out as the time parameter while the current
        // seconds value overwrites it.
        SharedPreferencesUtils.setParam(mActivity, "discovery_fragment", "time", String.valueOf(time));
        String url = Urls.getUrl(Urls.AUXILIARY_TOOL);
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", lastTime);
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_DATA);
    }

    /**
     * Uses the list by position: entry 0 supplies the first row's avatar URL and entry 3 the
     * lottery row's text. A null or empty list changes nothing, and with 1 to 3 entries only the
     * avatar is set.
     */
    private void resolveMainData(List<WsToolEntity> wsToolEntities) {
        if (wsToolEntities != null && !wsToolEntities.isEmpty()) {
            WsToolEntity entity1 = wsToolEntities.get(0);
            // An empty image URL leaves the current avatar as it is.
            if (!Utils.isEmpty(entity1.getImage())) {
                ImageLoader.getInstance().displayImage(entity1.getImage(), ivSaidAvatar, DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
            }
            if (wsToolEntities.size() >= 4) {
                WsToolEntity entity4 = wsToolEntities.get(3);
                tvLotteryDes.setText(entity4.getDesc());
            }
        }
    }

    /**
     * 功能简述:把json返回的页面分析为list.
     */
    private List<WsToolEntity> getWsTools(String json) {
        return JsonUtils.getListData(json, WsToolEntity.class);
    }

    /**
     * Hides the icon when the stored "show_red_icon" flag is "0" or absent. Any other value shows
     * it and loads the stored "image_url" into the avatar when that URL is non-empty.
     */
    public void showDiscoveryRedIconIfNeed() {
        if (hasInit) {
            String showIcon = String.valueOf(SharedPreferencesUtils.getParam(mActivity, "discovery_fragment", "show_red_icon", "0"));
            if ("0".equals(showIcon)) {
                frlSaidIcon.setVisibility(View.GONE);
            } else {
                frlSaidIcon.setVisibility(View.VISIBLE);
                String imageUrl = String.valueOf(SharedPreferencesUtils.getParam(mActivity, "discovery_fragment", "image_url", ""));
                if (!Utils.isEmpty(imageUrl)) {
                    ImageLoader.getInstance().displayImage(imageUrl, ivSaidAvatar, DisplayImageOptionsUtils.getDisplayImageOptionsForListItemAvatar());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // Closes through the inherited finish with RESULT_CANCELED.
                finish(Activity.RESULT_CANCELED);
                break;
            case R.id.llySaid:
                Intent intent1 = new Intent(mActivity, DriedFoodListActivity.class);
                startActivity(intent1);
                // Clears the flag after starting the list screen, so the next onResume hides the
                // red icon.
                SharedPreferencesUtils.setParam(mActivity, "discovery_fragment", "show_red_icon", "0");
                break;
            case R.id.llyMoment:
                Intent intent2 = new Intent(mActivity, MomentsActivity.class);
                startActivity(intent2);
                break;
            case R.id.llyRank:
                Intent intent3 = new Intent(mActivity, RankActivity.class);
                startActivity(intent3);
                break;
            case R.id.llyLottery:
                Intent intent4 = new Intent(mActivity, LotteryActivity.class);
                startActivity(intent4);
                break;
            case R.id.llyTutor:
                Intent intent5 = new Intent(mActivity, TutorListMainActivity.class);
                startActivity(intent5);
                break;
            case R.id.llyWs:
                Intent intent6 = new Intent(mActivity, WsAndProductActivity.class);
                startActivity(intent6);
                break;

        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        // Only the data request switches to the error view; any other code just logs and
        // dismisses.
        switch (requestCode) {
            case REQUEST_CODE_GET_DATA:
                showErrorView();
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String json, int requestCode) {
        // When the base handler returns false, the reply is parsed into the list and shown. When
        // it returns true, the progress and dialog are dismissed and the error view is shown.
        if (!super.handleNetWorkData(json, requestCode)) {
            switch (requestCode) {
                case REQUEST_CODE_GET_DATA:
                    showNormalView();
                    // 没有错误的情况下
                    List<WsToolEntity> list = getWsTools(json);
                    resolveMainData(list);
                    break;
            }
        } else {
            dismissProgress();
            dismissDialog();
            showErrorView();// 显示界面获取失败
            // Returns true on the error path; the parsed path falls through to return false.
            return true;
        }
        return false;

    }
}
