/*
 * Rejection step of the tutor application: reads the numeric status and the reason text from the
 * parent TutorApplyFragment's mApplystatusbean. Status 1 shows the first-review panel and status 3
 * shows the second-review panel. setStatus and setNotice always store the value, but they update
 * views only once initView has bound them. The back button returns the parent to step 0.
 */
package module.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import module.my.bean.Applystatusbean;

/**
 * 导师信息
 */
public class TutorApplyStepSecondFR extends HwsFragment implements View.OnClickListener {
    /**初试不通过显示**/
    private LinearLayout ll_status_1;
    /**复试不通过显示**/
    private LinearLayout ll_status_3;
    private Button back_edit_btn;

    private TextView notice_tv;
    /**
     * Defaults to 3, meaning the second-review panel, until setStatus is called.
     */
    private int status = 3;
    private String notice = "";

    /**
     * Only 1 and 3 change visibility; any other value is stored but leaves both panels as they
     * are. The null checks skip the UI update when the views are not yet bound.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == 1 && ll_status_1 != null && ll_status_3 != null) {
            ll_status_1.setVisibility(View.VISIBLE);
            ll_status_3.setVisibility(View.GONE);
        } if (status == 3 && ll_status_1 != null && ll_status_3 != null) {
            ll_status_1.setVisibility(View.GONE);
            ll_status_3.setVisibility(View.VISIBLE);
        }
    }

    public void setNotice(String msg) {
        notice = msg;
        if (notice_tv != null) {

            // The reason is shown after a fixed label, even when it is empty.
            notice_tv.setText("初审不通过原因：" + notice);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutor_apply_step_second_fr, null);
    }

    @Override
    public void initView(View view) {
        ll_status_1 = (LinearLayout) view.findViewById(R.id.ll_status_1);
        ll_status_3 = (LinearLayout) view.findViewById(R.id.ll_status_3);
        notice_tv = (TextView) view.findViewById(R.id.notice_tv);
        back_edit_btn = (Button) view.findViewById(R.id.back_edit_btn);
        back_edit_btn.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {

    }

    private Applystatusbean mApplystatusbean;
    @Override
    public void initData() {
        mApplystatusbean = ((TutorApplyFragment) getParentFragment()).mApplystatusbean;
        // The status string is parsed to an int; non-numeric text throws NumberFormatException.
        setStatus(Integer.parseInt(mApplystatusbean.getStatus().getStatus()));
        setNotice(mApplystatusbean.getReason().getTxt());
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Resets the parent's step, then reloads its pager data at index 0, sending the user
            // back to editing.
            case R.id.back_edit_btn:
                ((TutorApplyFragment)getParentFragment()).setStep(0);
                ((TutorApplyFragment)getParentFragment()).setViewpaperData(0);
                break;
        }
    }
}
