/*
 * Shows a notice screen whose buttons open the course list or the dried-food list, close the host
 * activity, or follow a class. The class id and its follow state come from the host activity's
 * intent; the follow button starts disabled when the state is "1". Otherwise it sends a follow
 * request, and on success posts a FollowEvent on the bus and switches to the disabled "followed"
 * look.
 */
package module.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.server.Urls;

import java.util.HashMap;

import module.driedFood.activity.DriedFoodListActivity;
import module.hwsotto.BusProvider;
import module.hwsotto.closeNotice;
import module.lesson.activity.CourseListActivity;
import module.message.event.FollowEvent;

public class NotictFragment extends HwsFragment implements View.OnClickListener {
    private RelativeLayout findmoreclass;
    private RelativeLayout to_ganhuo_ll;
    /**
     * Matched in handleNetWorkData to recognise the follow-class reply.
     */
    private final int REQUEST_CLASS_FOLLOW_CODE = 1;
    String cid,is_follow;
    View btnClose;
    Button btnGz;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initView(View view) {
        cid = mActivity.getIntent().getStringExtra("cid");
        is_follow=mActivity.getIntent().getStringExtra("is_follow");
        findmoreclass = (RelativeLayout) view.findViewById(R.id.findmoreclass);
        findmoreclass.setOnClickListener(this);
        to_ganhuo_ll = (RelativeLayout) view.findViewById(R.id.to_ganhuo_ll);
        to_ganhuo_ll.setOnClickListener(this);
        btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        btnGz=(Button)view.findViewById(R.id.btnGz);
        btnGz.setOnClickListener(this);
        // Comparing against the literal first means a missing is_follow extra counts as not
        // followed.
        if ("1".equals(is_follow)){
            btnGz.setText("已关注班级");
            btnGz.setBackgroundResource(R.drawable.edit_rectangle_transparent_bg);
            btnGz.setTextColor(mActivity.getResources().getColor(R.color.txt_color9));
            // Set after setOnClickListener, which would otherwise make the button clickable again.
            btnGz.setClickable(false);
        }else {
            btnGz.setText("关注班级");
            btnGz.setBackgroundResource(R.drawable.btn_blue_selector);
            btnGz.setTextColor(mActivity.getResources().getColor(R.color.white));
            btnGz.setClickable(true);
        }
    }

    private void followClass(String cid) {
        // This dialog is closed in handleNetWorkData when the follow reply is handled.
        showDialog("关注班级中",false);
        String url = Urls.getUrl(Urls.CLASS_FOLLOW);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        addRequest(url, params, REQUEST_CLASS_FOLLOW_CODE);
    }


    @Override
    public void initData() {

    }


    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (super.handleNetWorkData(jsonData, requestCode)) {
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CLASS_FOLLOW_CODE:
                    // The dialog is dismissed before the result is checked, so it closes on
                    // failure too, and the toast below shows the server message either way.
                    dismissDialog();
                    if (resultCode == 0) {
                        //关注了班级
                        FollowEvent followEvent = new FollowEvent();
                        followEvent.setIsfollow("1");
                        // Other subscribers on the bus receive the new follow state "1", so they
                        // can update without asking the server.
                        BusProvider.getInstance().post(followEvent);
                        btnGz.setText("已关注班级");
                        btnGz.setBackgroundResource(R.drawable.edit_rectangle_transparent_bg);
                        btnGz.setTextColor(mActivity.getResources().getColor(R.color.txt_color9));
                        btnGz.setClickable(false);
                    }
                    showToast(msg);

                    break;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        new closeNotice();
        switch (v.getId()) {
            case R.id.findmoreclass://更多课程
                intent = new Intent(mActivity, CourseListActivity.class);
                startActivity(intent);
                // The host activity is finished after launching the next screen, so going back
                // does not return to this notice.
                mActivity.finish();
                break;

            case R.id.to_ganhuo_ll://到干货
                intent = new Intent(mActivity, DriedFoodListActivity.class);
                startActivity(intent);
                mActivity.finish();
                break;

            case R.id.btnClose:
                mActivity.finish();
                break;
            case R.id.btnGz:
                // cid is whatever the host intent carried, and may be null if the extra was
                // absent.
                followClass(cid);
                break;
        }

    }

}
