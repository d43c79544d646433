/*
 * Runs a four-stage tutor application screen: a step indicator on top and a pager of stage pages
 * the user cannot swipe below it. Once data setup runs, it asks the server for the applicant's
 * status using the local uid. The parsed status code chooses which stage is marked complete and
 * which page is shown, then passes status-specific data to that page. The pager gets its adapter
 * only after a successful status response, so paging and data pushes depend on that response
 * having been parsed.
 */
package module.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.NoScrollViewPager;
import common.views.stepview.StepsView;

import java.util.HashMap;
import java.util.Map;

import module.my.adpter.StepViewFRAdapter;
import module.my.bean.Applystatusbean;

public class TutorApplyFragment extends HwsFragment implements View.OnClickListener {
    private String TAG = "TutorApplyFragment";

    private Button top_title_back;
    private TextView top_title_name;

    private StepsView stepsView;
    private NoScrollViewPager viewpaper;
    /**
     * Four stage labels; the index passed to the indicator and the pager index refer to the same
     * stage.
     */
    final String[] labels = {"填写资料", "初审", "复审", "成为导师"};
    private StepViewFRAdapter mStepViewFRAdapter;
    /**
     * Routes the status response to the right branch in both the success and the error handlers.
     */
    private final int REQUEST_GETAPPLYSTATUSCODE = 257;
    /**
     * Stays null until a status response parses; setViewpaper reads its status code when present.
     */
    public Applystatusbean mApplystatusbean;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutor_apply, null);
    }

    @Override
    public void initView(View view) {
        stepsView = (StepsView) view.findViewById(R.id.stepsView);
        viewpaper = (NoScrollViewPager) view.findViewById(R.id.viewpaper);
        // Stages change only through setViewpaper, never by swiping.
        viewpaper.setNoScroll(true);

    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);

        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("导师认证申请");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the page at the pager's current index receives the result.
        mStepViewFRAdapter.getItem(viewpaper.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initData() {
        mStepViewFRAdapter = new StepViewFRAdapter(getChildFragmentManager());
        // Draws the indicator at stage 0 before any status is known.
        stepsView.setCompletedPosition(0).setLabels(labels)
                .setBarColorIndicator(getResources().getColor(R.color.txt_color9))
                .setProgressColorIndicator(getResources().getColor(R.color.txt_color_main))
                .setLabelColorIndicator(getResources().getColor(R.color.txt_color_main)).drawView();
        // The adapter is built first because the response handler attaches it and reads pages from
        // it.
        getApplyStep();
    }

    public void getApplyStep() {
        String url = Urls.getUrl(Urls.TEACHER_INFORMATION_STATUS);
        Map<String, String> paparms = new HashMap<>();
        paparms.put("uid", Utils.getLocalUid(mActivity));
        addRequest(url, paparms, REQUEST_GETAPPLYSTATUSCODE);
    }

    public void setStep(int steppostion) {
        stepsView.setCompletedPosition(steppostion).setLabels(labels)
                .setBarColorIndicator(getResources().getColor(R.color.txt_color9))
                .setProgressColorIndicator(getResources().getColor(R.color.txt_color_main))
                .setLabelColorIndicator(getResources().getColor(R.color.txt_color_main)).drawView();
        setViewpaper(steppostion);
    }

    public void setViewpaperData(int status) {
        if (mApplystatusbean != null) {
            Applystatusbean.ReasonEntity reason = mApplystatusbean.getReason();
            // Status 0 gives the first page its edit info. Statuses 1 and 3 give the second page
            // the status and the reason text. Status 5 refreshes the last page. Other codes push
            // no data.
            switch (status) {
                case 0:
                    ((TutorApplyStepFirstFR) mStepViewFRAdapter.getItem(0)).setApplyContentBean(mApplystatusbean.getEdit_info());
                    break;
                case 1:
                case 3:
                    ((TutorApplyStepSecondFR) mStepViewFRAdapter.getItem(1)).setStatus(status);
                    ((TutorApplyStepSecondFR) mStepViewFRAdapter.getItem(1)).setNotice(reason.getTxt());
                    break;
                case 5:
                    // A last page not yet made fills itself in initData.
                    if (mStepViewFRAdapter.getItem(3).getView() != null) {
                        ((TutorApplyStepFourFR) mStepViewFRAdapter.getItem(3)).setUseTime_tv();
                    }
                    break;
            }
        }
    }

    public void setStatus(int status) {
        ((TutorApplyStepSecondFR) mStepViewFRAdapter.getItem(1)).setStatus(status);
    }
    public void setViewpaper(int postion) {
        viewpaper.setCurrentItem(postion);
        mStepViewFRAdapter.notifyDataSetChanged();
        // When a bean exists, this passes the server status code, not the page index. For example,
        // status 3 shows page 1 but calls setViewpaperData(3).
        setViewpaperData(mApplystatusbean != null
                ? Integer.parseInt(mApplystatusbean.getStatus().getStatus()) : postion);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            case REQUEST_GETAPPLYSTATUSCODE:
                // A toast appears only when the network is down; other errors for this request
                // show nothing.
                if(!NetUtil.isNetworkConnected(mActivity)){
                    showToast("请检查网络是否连接正常");
                }

                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class sees the response first; this branch runs only when it returns false, and
        // reads the inherited resultCode and msg fields.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_GETAPPLYSTATUSCODE:
                    if (resultCode == 0 && mActivity != null) {
                        resolvereslut(jsonData);
                    } else {
                        showToast(msg);
                    }
                    break;
            }
        }
        // Reports the response as handled in every case.
        return true;
    }

    /**
     * 解析数据
     *
     * @param jsonData
     */
    private void resolvereslut(String jsonData) {
        mApplystatusbean = JsonUtils.getObjectData(jsonData, Applystatusbean.class);
        if (mApplystatusbean != null) {
            // The adapter is attached only here, so the pager has no pages until a response
            // parses.
            viewpaper.setAdapter(mStepViewFRAdapter);
            int status = Integer.parseInt(mApplystatusbean.getStatus().getStatus());
            // Trace: status 2, 4 or 6 shows stage 2, and 5 shows stage 3. Status 1 or 3 shows
            // stage 1 and then sets that status on the second page again. Any other code leaves
            // the step and page unchanged.
            switch (status) {
                case 0:
                    setStep(0);
                    break;
                case 1:
                case 3:
                    setStep(1);
                    setStatus(status);
                    break;
                case 2:
                case 4:
                case 6:
                    setStep(2);
                    break;
                case 5:
                    setStep(3);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // Back closes the host activity, not just this fragment.
                mActivity.finish();
                break;
        }
    }
}
