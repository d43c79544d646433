/*
 * Shows a fullscreen splash screen whose circular counter is driven by a countdown of SLEEP_TIME
 * plus 500 ms. When the countdown ends or the counter is tapped, the main screen opens. The guide
 * screen follows when the installed version code is higher than the one last stored. At start the
 * screen also launches WelcomeServer and, if a network is available, requests an ad whose first
 * image fills the banner. Tapping a loaded banner opens the main screen and hands the ad to
 * Utils.onAdViewClicked. Without a network the screen moves on at once.
 */
package module.abase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsActivity;

import common.HwsGlideloader;
import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.HwsConstants;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.CircularProgress;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import module.abase.GuideActivity;
import module.abase.VpMainActivity;
import module.abase.server.WelcomeServer;
import module.common.AppInformation;
import module.ws.entity.WsAdInfo;

public class WelcomeActivity extends HwsActivity implements View.OnClickListener {
    private final String TAG = "WelcomeActivity";

    private final int SLEEP_TIME = 3000;//3秒
    /**
     * Passed to addRequest and matched in handleNetWorkData so the ad reply reaches resolveAdData.
     */
    private final int REQUEST_CODE_GET_AD = 0x101;

    private CircularProgress cpCounter;//倒计时
    private ImageView ivBanner;//广告图

    private Handler handler;
    private WelcomeCountDownTimer welcomeCountDownTimer;
    private WsAdInfo wsAdInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen flags are set before super.onCreate and setContentView, because
        // window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_main);
        requestTag = TAG;

        initView();

        initData();
    }

    private void initView() {
        cpCounter = (CircularProgress) findViewById(R.id.cpCounter);
        ivBanner = (ImageView) findViewById(R.id.ivBanner);

        cpCounter.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        HwsConstants.SCREEN_WIDTH = DisplayUtil.getScreenWidth(this);
        HwsConstants.SCREEN_HEIGHT = DisplayUtil.getScreenHeight(this);
        SharedPreferencesUtils.setParam(mActivity, "hws_addv", "addv", "0");
    }

    private void initData() {
        handler = new Handler();
        // Runs 3500 ms in total with a tick every 30 ms.
        welcomeCountDownTimer = new WelcomeCountDownTimer(SLEEP_TIME + 500, 30);
        welcomeCountDownTimer.start();
        //开启服务
        Intent serverIntent = new Intent(mActivity, WelcomeServer.class);
        startService(serverIntent);

        if (NetUtil.isNetworkConnected(this)) {
            getAdBanner();
        } else {
            // Offline: no ad is requested and the next screen opens at once with the fade-out.
            goToNextActivity(0, true);
        }
    }

    /**
     * 获取Ad广告图
     */
    private void getAdBanner() {
        String url = Urls.getUrl(Urls.AD_URL);
        HashMap<String, String> paparm = new HashMap<>();
        paparm.put("id", "25");
        addRequest(url, paparm, REQUEST_CODE_GET_AD);
    }

    /**
     * 解析加载数据
     *
     * @param jsonData
     */
    private void resolveAdData(String jsonData) {
        List<WsAdInfo> wsAdInfos = JsonUtils.getListData(jsonData, WsAdInfo.class);
        // Only the first ad is used. The counter becomes visible only when at least one ad parses;
        // a null or empty list leaves the banner and counter as they were.
        if (wsAdInfos != null && wsAdInfos.size() > 0) {
            cpCounter.setVisibility(View.VISIBLE);
            wsAdInfo = wsAdInfos.get(0);
            HwsGlideloader.displayImage(this, wsAdInfo.getImg(), ivBanner);
        }
    }

    /**
     * 跳转下一步
     *
     * @param delayMillis
     */
    private void goToNextActivity(long delayMillis, final boolean needAmin) {
        // Every caller passes 0, so this just posts the switch to the main-thread handler. The
        // main screen starts before the guide, so the guide is on top. overridePendingTransition
        // follows finish so that the fade applies to this screen's exit.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mActivity, VpMainActivity.class));
                if (isFirstLogin()) {
                    startActivity(new Intent(mActivity, GuideActivity.class));
                }
                finish();
                if (needAmin) {
                    overridePendingTransition(0, R.anim.activity_fade_out_3);
                }
            }
        }, delayMillis);
    }


    /**
     * Compares the app's version code with the value stored under is_first_login (default -1).
     * When the current code is higher, it stores that code and returns true, so it is true once
     * per new version. A negative version code or a non-numeric stored value gives false. Example:
     * stored 3 and current 4 returns true and writes 4, and the next call returns false.
     */
    private boolean isFirstLogin() {
        boolean isFirstLogin = false;

        AppInformation appInformation = new AppInformation(mActivity);
        int versionCode = appInformation.getVersionCode();
        if (versionCode >= 0) {
            int oldVersionCode = -1;
            Object oOldVersionCode = SharedPreferencesUtils.getParam(mActivity, HwsConstants.SHARED_PREFERENCES_NAME, "is_first_login", -1);

            try {
                oldVersionCode = Integer.parseInt(String.valueOf(oOldVersionCode));
                if (versionCode > oldVersionCode) {
                    SharedPreferencesUtils.setParam(mActivity, HwsConstants.SHARED_PREFERENCES_NAME, "is_first_login", versionCode);
                    isFirstLogin = true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception e:" + e.toString());
            }
        }

        return isFirstLogin;
    }

    protected void onResume() {
        super.onResume();
        // Reports resume and pause of this screen to JPushInterface.
        JPushInterface.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from opening the next screen after this one is gone.
        welcomeCountDownTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the splash cannot be left before it forwards.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBanner://广告图
                // Taps before an ad has loaded do nothing. The timer is cancelled first so that
                // its onFinish cannot launch the main screen a second time.
                if (wsAdInfo != null) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    welcomeCountDownTimer.cancel();
                    startActivity(new Intent(mActivity, VpMainActivity.class));
                   Utils.onAdViewClicked(mActivity, wsAdInfo);
                    if (isFirstLogin()) {
                        startActivity(new Intent(mActivity, GuideActivity.class));
                    }
                    finish();
                }
                break;
            case R.id.cpCounter:
                // Cancelled before moving on so the countdown cannot post a second switch.
                welcomeCountDownTimer.cancel();
                goToNextActivity(0, true);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class sees the reply first. Only when it returns false is the reply routed by
        // request code, and the method then returns true.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_CODE_GET_AD:
                    resolveAdData(jsonData);
                    break;
                default:
                    break;

            }
            return true;
        }
        return false;
    }


    /**
     * 计时展示SLEEP_TIME
     */
    class WelcomeCountDownTimer extends CountDownTimer {

        public WelcomeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d(TAG, "millisUntilFinished:" + millisUntilFinished + "result:" + (int) ((millisUntilFinished / (SLEEP_TIME + 2000)) * 100.0F));
            float a = millisUntilFinished / ((float) SLEEP_TIME);
            DecimalFormat df = new DecimalFormat("0");
            // Progress is 100 * remaining / SLEEP_TIME in long division. For example, 3500 ms left
            // gives 116, 1500 gives 50 and 0 gives 0, and the DecimalFormat round trip leaves the
            // integer unchanged.
            cpCounter.setProgress(Integer.parseInt(df.format(100 * millisUntilFinished / SLEEP_TIME)));
        }

        @Override
        public void onFinish() {
            // Runs only if the timer was not cancelled by a tap or onDestroy.
            goToNextActivity(0, true);
        }
    }

}
