/*
 * Lets a teacher finish creating a course by choosing whether it is free, charged or
 * password-protected, then uploading the cover image and submitting the course. Course fields
 * (title, intro, class id, start time, category, thumbnail) arrive as extras of the host
 * activity's intent and are stored in fields when the view is created. Pressing "完成" first uploads
 * the local thumbnail through UpYunTask; only after a successful upload does AddCourse post the
 * course, with the uploaded path replacing the thumbnail. A successful create broadcasts an update
 * event on the Otto bus and offers to fetch share data for the new course id. The fragment
 * registers on the bus in initView and unregisters in onDestroy, so any CloseActivtyEvent posted
 * meanwhile finishes the host activity.
 */
package module.teach.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;

import common.server.Urls;
import common.upyun.UpYunTask;
import common.utils.JsonUtils;
import common.views.AddAndSubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.hwsotto.EventData;
import module.teach.CloseActivtyEvent;

public class Fr_CreateCourseStep2 extends HwsFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, UpYunTask.UPYUNImageUpLoadListener {
    private final String TAG = "Fr_CreateCourseStep2";

    // 顶部title
    Button top_title_back, top_title_btn2;
    TextView top_title_name;

    // 免费
    View viewFreell;
    View viewChargell; // 付费
    View viewEnryptionll; // 加密
    EditText viewEnryptionEdt;
    RadioGroup rpChoiceType;
    RadioButton rbFree, rbCharge, rbEncryption;

    /**
     * Price picker shown in the charged panel; its current number is what AddCourse sends as
     * "price", limited by the setup in initView to 1..5000.
     */
    private AddAndSubView addAndSubView;
    /**
     * Filled from the activity's intent extras in createView; thumb starts equal to localThumb and
     * is overwritten with the uploaded path before the course request is built.
     */
    private String title = "", intro = "", classid = "", starttime = "",
            category = "", thumb = "", localThumb = "";
    private int price = 100;
    private String password = "";
    private final int REQUEST_CREATEADDEDIT_CODE = 0x101;
    private final int REQUEST_CODE_GET_SHARE_DATA = 3; //获取分享数据
    /**
     * Pricing mode chosen by the radio group: "0" free, "1" charged, "2" password-protected; it
     * decides which extra parameter AddCourse adds and whether onClick demands a password.
     */
    private String type = "0";

    private UpYunTask upYunTask;
    /**
     * Upload queue handed to UpYunTask; it is cleared before each upload so it only ever holds the
     * one thumbnail.
     */
    private List<String> upLoadList = new ArrayList<String>();
    /**
     * Parsed from the create response and read later by the invite dialog's button to get the id
     * for share data.
     */
    Course course;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // Extras are read only when both the intent and its bundle exist; otherwise every course
        // field keeps its empty-string default.
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            Bundle bundle = mActivity.getIntent().getExtras();
            title = bundle.getString("title");
            intro = bundle.getString("intro");
            classid = bundle.getString("classid");
            starttime = bundle.getString("starttime");
            category = bundle.getString("category");
            thumb = bundle.getString("thumb");
            localThumb = thumb;
        }
        return inflater.inflate(R.layout.fragment_create_course, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this); //取消注册
    }

    /**
     * Otto delivers this only while the fragment is registered (between initView and onDestroy);
     * it closes the whole creation screen.
     */
    @Subscribe
    public void closeWindow(CloseActivtyEvent closeActivtyEvent) {
        mActivity.finish();
    }

    @Override
    public void initView(View view) {
        BusProvider.getInstance().register(this); // 注册
        viewFreell = view.findViewById(R.id.viewFreell);
        viewChargell = view.findViewById(R.id.viewChargell);
        viewEnryptionll = view.findViewById(R.id.viewEnryptionll);
        viewEnryptionEdt = (EditText) view.findViewById(R.id.viewEnryptionEdt);
        rpChoiceType = (RadioGroup) view.findViewById(R.id.rpChoiceType);
        rbFree = (RadioButton) view.findViewById(R.id.rbFree);
        rbCharge = (RadioButton) view.findViewById(R.id.rbCharge);
        rbEncryption = (RadioButton) view.findViewById(R.id.rbEncryption);
        // Checking "free" before attaching the listener means the initial check does not reach
        // onCheckedChanged, so type keeps its default "0", which already matches.
        rbFree.setChecked(true);
        rpChoiceType.setOnCheckedChangeListener(this);

        addAndSubView = (AddAndSubView) view.findViewById(R.id.addAndSubView);
        addAndSubView.setButtonLayoutParm(48, 40);
        addAndSubView.setTextSize(12);
        addAndSubView.setRate(100);
        addAndSubView.setMaxNum(5000L);
        addAndSubView.setMinNum(1L);
        addAndSubView.setExplain("知识豆");
        // Starts the charged price at 1, the configured minimum.
        addAndSubView.setNum(1);
        addAndSubView.setTextColor(mActivity.getResources().getColor(R.color.txt_color6));
        addAndSubView.setEditTextBg(mActivity.getResources().getColor(R.color.white));
        addAndSubView.setEditTextHeight(39);
        addAndSubView.setButtonBgDrawable(
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus),
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        addAndSubView.setUnClickBgDrawable(
                mActivity.getResources().getDrawable(
                        R.drawable.ic_chat_no_plus),
                mActivity.getResources().getDrawable(
                        R.drawable.ic_chat_no_minus));
        addAndSubView.setClickBgDrawable(
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus),
                mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        // Must come after all the setters above, since it is the last step of configuring the
        // picker.
        addAndSubView.setEditListener();
    }

    @Override
    public void initTitleBar(View view) {
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_name.setText("开设新课");
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText("完成");
    }

    @Override
    public void initData() {
    }

    /**
     * 上传资料
     */
    private void uPYunsTask() {
        // Non-cancellable progress dialog; it is dismissed by allUploadCompletefail, by the error
        // handler, or by the response handler once the create request returns.
        showDialog("保存中", false);
        upLoadList.clear();
        // localThumb is the thumbnail path passed in through the intent, so the same source image
        // is uploaded again on every press of "完成".
        upLoadList.add(localThumb);
        upYunTask = new UpYunTask(mActivity, upLoadList, "/trainInfo/");
        upYunTask.setOnImageUpLoadListener(this);
        upYunTask.start();
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_GET_SHARE_DATA:
                dismissDialog();
                showToast(errorMsg);
                break;
            case REQUEST_CREATEADDEDIT_CODE:
                dismissDialog();
                showToast(errorMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissDialog();
            dismissProgress();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_GET_SHARE_DATA://分享
                    if (resultCode == 0) {
                        dismissDialog();
                        // A share response that parses to null just closes the dialog without
                        // showing the share panel.
                        SHARE_INFO mShareInfo = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
                        if (mShareInfo != null) {
                            ShareUtils.showCustomShareMissContext(mActivity.getApplicationContext(),
                                    top_title_back, mShareInfo, true);
                        }
                    } else {
                        dismissDialog();
                    }
                    break;
                case REQUEST_CREATEADDEDIT_CODE:
                    dismissDialog();
                    showToast(msg);
                    if (resultCode == 0) {
                        EventData eventData = new EventData();
                        eventData.setHaveUpdate(true);
                        // Tells other screens on the bus that the course list changed, before the
                        // user picks an option in the dialog.
                        BusProvider.getInstance().post(eventData); //通知更新课程列表
                        course = JsonUtils.getObjectData(jsonData, Course.class);
                        showAlertDialog("", "开设新课成功！\n赶紧邀请好友来听你讲课吧~",
                                "立即邀请好友", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // course is null when the create response could not be
                                        // parsed into Course, so there is no id to request share
                                        // data with.
                                        if (course == null) {
                                            showToast("课程信息错误");
                                        } else {
                                            getShareData(course.courseid);
                                        }
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mActivity.finish();
                                    }
                                });
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Minimal target for JsonUtils.getObjectData; only the new course's id is read from the create
     * response.
     */
    private class Course {
        String courseid;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbFree:
                viewFreell.setVisibility(View.VISIBLE);
                viewChargell.setVisibility(View.GONE);
                viewEnryptionll.setVisibility(View.GONE);
                type = "0";
                break;
            case R.id.rbCharge:
                viewFreell.setVisibility(View.GONE);
                viewChargell.setVisibility(View.VISIBLE);
                viewEnryptionll.setVisibility(View.GONE);
                type = "1";
                break;
            case R.id.rbEncryption:
                viewFreell.setVisibility(View.GONE);
                viewChargell.setVisibility(View.GONE);
                viewEnryptionll.setVisibility(View.VISIBLE);
                type = "2";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                // Only the password mode is validated here; free and charged courses go straight
                // to upload, and a charged price always has a value from the picker.
                if (type.equals("2") && TextUtils.isEmpty(viewEnryptionEdt.getText().toString())) {
                    // 显示警示信息
                    showToast("  加密   请设置密码");
                } else {
                    uPYunsTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取分享数据
     */
    private void getShareData(String cid) {
        showDialog("分享中", false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "teacher_course");
        params.put("id", cid);
        addRequest(Urls.getUrl(Urls.Share_URL), params, Request.Method.POST,
                false, REQUEST_CODE_GET_SHARE_DATA);
    }

    @Override
    public void allUploadCompleteScucces(List<String> upLoadImagePaths) {
        // Only one file is queued by uPYunsTask, so the first returned path is the uploaded
        // thumbnail.
        thumb = upLoadImagePaths.get(0);
        AddCourse(type);
    }

    @Override
    public void allUploadCompletefail(List<String> fileurls) {
        dismissDialog();
        showToast("图片上传失败");
    }

    /**
     * 添加课程
     *
     * @param mType 0=免费，1=付费, 2=加密
     */
    private void AddCourse(String mType) {
        String url = Urls.getUrl(Urls.ADD_COURSE_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("classid", classid);
        params.put("title", title);
        params.put("intro", intro);
        params.put("starttime", starttime);
        params.put("category", category);
        params.put("thumb", thumb);
        params.put("type", mType);
        if (type.equals("1")) { // 收费
            // For a charged course the price is the picker's number as a decimal string, e.g. a
            // picker showing 20 sends "20".
            params.put("price", String.valueOf(addAndSubView.getNum()));
        }
        if (type.equals("2")) { // 加密
            params.put("password", viewEnryptionEdt.getText().toString());
        }
        // The response returns to handleNetWorkData under REQUEST_CREATEADDEDIT_CODE.
        addRequest(url, params, REQUEST_CREATEADDEDIT_CODE);
    }
}
