/*
 * Final step of the tutor application: shows the teacher's certificate image and validity period,
 * and offers three actions. Tapping the image opens it full screen, the manage-class button opens
 * TeacherClassesActivity, and the buy button opens TutorApplyAddActivity for an add-on. Every data
 * read comes from the parent TutorApplyFragment's mApplystatusbean, so that bean must be filled
 * before initData runs. When the add-on screen returns RESULT_OK, a NeedRefreshTeacher event is
 * posted and the host activity finishes.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.HwsGlideloader;
import common.utils.DateUtils;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;

import java.util.ArrayList;

import module.hwsotto.BusProvider;
import module.my.activity.TutorApplyAddActivity;
import module.my.event.NeedRefreshTeacher;
import module.teach.activity.TeacherClassesActivity;
import module.ws.activity.ImagePagerActivity;

/**
 * 导师信息
 */
public class TutorApplyStepFourFR extends HwsFragment implements View.OnClickListener {
    private Button step4_tomanageclass_btn;
    private TextView buy_btn;
    private TextView use_time_tv;
    private String TAG = "step4_tomanageclass_btn";
    /**
     * Image URL read in initData; onClick checks it for emptiness before opening the image viewer.
     */
    String url = "";
    /**
     * Request code for TutorApplyAddActivity; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private static final int QUEST_BUYRESLUT_CODE = 1;
    /**
     * Request code that handleNetWorkData matches to read an image URL out of a JSON response.
     */
    private static final int QUEST_CODE = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutor_apply_step_four_fr, null);
    }

    private ImageView step4_sucess_image;

    @Override
    public void initView(View view) {
        step4_sucess_image = (ImageView) view.findViewById(R.id.step4_sucess_image);
        ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) step4_sucess_image.getLayoutParams();

        // Image height is 70% of the screen width less 32dp, using integer math. For example, a
        // 1080px screen at density 3 gives 1080 - 96 = 984, and 984 * 7 / 10 = 688px.
        int DisplayWidth = DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity, 32);
        layoutParams.height = DisplayWidth * 7 / 10;

        step4_sucess_image.setLayoutParams(layoutParams);

        step4_tomanageclass_btn = (Button) view.findViewById(R.id.step4_tomanageclass_btn);
        step4_tomanageclass_btn.setOnClickListener(this);

        use_time_tv = (TextView) view.findViewById(R.id.use_time_tv);
        buy_btn = (TextView) view.findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(this);
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {
        // Casting getParentFragment() throws ClassCastException unless this fragment is hosted
        // inside TutorApplyFragment.
        url =((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher().getUrl();
        if (Build.VERSION.SDK_INT >= 17) {
            if (!mActivity.isDestroyed() &&!mActivity.isFinishing()){
            }
        }
        HwsGlideloader.displayImage(mActivity, url, step4_sucess_image);
        step4_sucess_image.setOnClickListener(this);

        setUseTime_tv();
    }


    /**
     * Start and expiry times arrive as strings of epoch seconds and are multiplied by 1000 for
     * milliseconds; for example "1600000000" becomes 1600000000000. Long.parseLong throws
     * NumberFormatException on null or non-numeric text, so both fields must be present and
     * numeric.
     */
    public void setUseTime_tv() {
        String startTime = ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher_add().getAddauthtime();
        String endTime = ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher_add().getExpiretime();

        use_time_tv.setText("有效期限：" +
                DateUtils.getDateToString(Long.parseLong(startTime) * 1000, "yyyy/MM/dd") +
                "--" +
                DateUtils.getDateToString(Long.parseLong(endTime) * 1000, "yyyy/MM/dd"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {

    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class returns true when it has already handled the response; only unhandled
        // responses reach the switch below. resultCode and msg are inherited fields.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {

                case QUEST_CODE:
                    if (resultCode == 0) {
                        LogUtil.d(TAG, msg);
                        String url = JsonUtils.getObjectData(jsonData, UrlData.class).url;
                        ImageLoader.getInstance().displayImage(url, step4_sucess_image);
                    } else {
                        showToast(msg);
                    }
                    break;
            }
        }

        // Returns true whatever the request code or result.
        return true;
    }

    /**
     * Target type for JsonUtils.getObjectData; only its url field is read.
     */
    class UrlData {
        String url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add-on purchase posts NeedRefreshTeacher on the bus so subscribers can
        // reload teacher data, then closes the host activity.
        if (requestCode == QUEST_BUYRESLUT_CODE && resultCode == Activity.RESULT_OK) {
            BusProvider.getInstance().post(new NeedRefreshTeacher());
            mActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step4_sucess_image:
                // With no URL, a toast is shown and the viewer is not started.
                if (TextUtils.isEmpty(url)){
                    showToast("图片不存在");
                    return;
                }
                // The viewer gets a one-element list, so position 0 is the only valid index.
                String[] urls = {url};
                imageBrower(0, urls);
                break;
            case R.id.step4_tomanageclass_btn:

                // The host activity is finished after starting the class list, so Back does not
                // return to this screen.
                Intent mIntent = new Intent(mActivity, TeacherClassesActivity.class);
                startActivity(mIntent);
                mActivity.finish();
                break;

            case R.id.buy_btn:
                Intent mIntent1 = new Intent(mActivity, TutorApplyAddActivity.class);
                Bundle bundle = new Bundle();
                // Price, level and overdue from teacher_add are passed as strings under those
                // exact keys.
                bundle.putString("price", ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher_add().getPrice());
                bundle.putString("level", ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher_add().getLevel());
                bundle.putString("overdue", ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getTeacher_add().getOverdue());
                mIntent1.putExtras(bundle);
                startActivityForResult(mIntent1, QUEST_BUYRESLUT_CODE);
                break;
        }
    }

    /**
     * Copies the array into an ArrayList so it can travel as an extra under "image_urls", with the
     * starting index under "image_index". Does nothing when urls is null. The viewer is started
     * from the activity, so no result comes back to this fragment.
     */
    protected void imageBrower(int position, String[] urls) {
        if (urls != null) {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < urls.length; i++) {
                imageUrls.add(urls[i]);
            }
            Intent intent = new Intent(mActivity, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", position);
            mActivity.startActivity(intent);
        }
    }
}
