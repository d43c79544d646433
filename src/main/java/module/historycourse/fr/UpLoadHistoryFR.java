/*
 * Uploads a teacher's recorded course audio as a zip, then registers it with the server as a
 * priced course recording. initView reads the course identifiers from the host activity's intent,
 * builds the local zip path and sets up a price stepper. The start button either reuses an
 * existing zip or packs the matching recording files, plus a json.txt index, into one; the zip is
 * then posted as multipart form data while progress is shown. A reply with code 0 and a url
 * triggers a second request through the base class's addRequest, whose answer in handleNetWorkData
 * leads to the success or failure dialog.
 */
package module.historycourse.fr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.AddAndSubView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.historycourse.HistoryHelp;
import module.historycourse.ac.HistoryLesstionActivity;
import module.historycourse.event.UpHistoryEvent;
import module.hwsotto.BusProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 上传历史课程
 */
public class UpLoadHistoryFR extends HwsFragment
{
    private String TAG = "UpLoadHistoryFR";
    private View uploadView;

    private LinearLayout uploadhistory_before_ll, uploadhistory_ing_ll;
    private TextView uploadhistory_ing_percent_tv, uploadhistory_ing_notice_tv, uploadhisty_ing_native_btn;
    private ProgressBar uploadhistory_ing_pg;

    private Button uploadbefore_native_btn, uploadbefore_postion_btn;
    private AddAndSubView uploadbefore_addsubView;

    /**
     * upfileStr is the local zip path built in initUpfileStr. zipUrl is filled from the upload
     * reply and is later sent to setCourseRecord and passed on to HistoryLesstionActivity.
     */
    String upfileStr = "", zipUrl = "";
    /**
     * All of these are copied from the host intent. groupId, thisUid and the two time strings
     * choose which recordings are packed.
     */
    String groupId = "", classID = "", courseID = "", courseTitle = "";
    String thisUid = "", startTimes = "", endTimes = "";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent, the inflated root gets no parent layout params.
        uploadView = inflater.inflate(R.layout.fragment_up_load_history_fr,null);
        return uploadView;
    }

    @Override
    public void initTitleBar(View view){ }

    @Override
    public void initView(View view)
    {
        initUpfileStr();
        initUploadPopuView(view);
        // Integer.parseInt throws NumberFormatException if the stored level is not numeric. Only
        // levels 0 and 1 style the stepper, but the button listeners are attached for every level.
        showUploadPopuView(Integer.parseInt(Utils.getLevel(mActivity)));
    }

    /**
     * 拼接本地文件地址 .../classid_curid_uid.zip
      */
    private void initUpfileStr()
    {
        groupId = mActivity.getIntent().getStringExtra("groupId");
        classID = mActivity.getIntent().getStringExtra("classID");
        courseID = mActivity.getIntent().getStringExtra("courseID");
        courseTitle = mActivity.getIntent().getStringExtra("courseTitle");
        thisUid = mActivity.getIntent().getStringExtra("thisUid");
        startTimes = mActivity.getIntent().getStringExtra("startTimes");
        endTimes = mActivity.getIntent().getStringExtra("endTimes");
        // courseTitle is not part of this check. When any checked extra is empty, upfileStr stays
        // "" and the activity is finished, but initView still goes on to wire the views.
        if(Utils.isEmpty(groupId) || Utils.isEmpty(classID)|| Utils.isEmpty(courseID)|| Utils.isEmpty(thisUid)|| Utils.isEmpty(startTimes)|| Utils.isEmpty(endTimes))
        {
            showToast("历史课程信息有误，试试重新登陆");
            mActivity.finish();
        }else
        upfileStr =  HistoryHelp.teacherZipLoaclPath(mActivity,classID,courseID,thisUid)+"/"+classID+"_"+courseID+"_"+thisUid+".zip";
    }


    private void initUploadPopuView(View view)
    {
        uploadhistory_before_ll = (LinearLayout) view.findViewById(R.id.uploadhistory_before_ll);
        uploadbefore_addsubView = (AddAndSubView) view.findViewById(R.id.uploadbefore_addsubView);
        uploadbefore_native_btn = (Button) view.findViewById(R.id.uploadbefore_native_btn);
        uploadbefore_postion_btn = (Button) view.findViewById(R.id.uploadbefore_postion_btn);

        uploadhistory_ing_ll = (LinearLayout) view.findViewById(R.id.uploadhistory_ing_ll);
        // The progress panel stays hidden until startUpLoadHistory swaps it in for the pre-upload
        // panel.
        uploadhistory_ing_ll.setVisibility(View.GONE);
        uploadhistory_ing_pg = (ProgressBar) view.findViewById(R.id.uploadhistory_ing_pg);
        uploadhistory_ing_percent_tv = (TextView) view.findViewById(R.id.uploadhistory_ing_percent_tv);
        uploadhistory_ing_notice_tv = (TextView) view.findViewById(R.id.uploadhistory_ing_notice_tv);
        uploadhisty_ing_native_btn = (Button) view.findViewById(R.id.uploadhisty_ing_native_btn);

    }


    private void showUploadPopuView(int tLevel)
    {
        switch (tLevel)
        {
            case 0:
            case 1:
                // The stepper starts at 1, with a minimum of 1 and no practical maximum. Its
                // number is sent as the price in setCourseRecord once the zip upload succeeds.
                uploadbefore_addsubView.setButtonLayoutParm(48, 40);
                uploadbefore_addsubView.setTextSize(12);
                uploadbefore_addsubView.setMinNum(1);
                uploadbefore_addsubView.setRate(100);
                uploadbefore_addsubView.setExplain("知识豆");
                uploadbefore_addsubView.setTextColor(mActivity.getResources().getColor(R.color.txt_color6));
                uploadbefore_addsubView.setEditTextBg(mActivity.getResources().getColor(R.color.white));
                uploadbefore_addsubView.setEditTextHeight(39);
                uploadbefore_addsubView.setButtonBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus)
                        , mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
                uploadbefore_addsubView.setUnClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_plus)
                        , mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_minus));
                uploadbefore_addsubView.setClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus)
                        , mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
                uploadbefore_addsubView.setMaxNum(Integer.MAX_VALUE);
                uploadbefore_addsubView.setNum(1);
                break;
        }

        // Each button gets its own listener instance; uploadOnClickListener tells them apart by
        // view id.
        uploadbefore_native_btn.setOnClickListener(new uploadOnClickListener());
        uploadbefore_postion_btn.setOnClickListener(new uploadOnClickListener());
        uploadhisty_ing_native_btn.setOnClickListener(new uploadOnClickListener());
    }

    /** 开始上传录播文件
     * @param groupId
     * @param classID
     * @param courseID
     * @param thisUid
     * @param startTimes
     * @param endTimes
     */
    private void startUpLoadHistory(String groupId,String classID,String courseID,String thisUid,String startTimes,String endTimes)
    {
        // Hiding the pre-upload panel here means the user cannot start a second upload or change
        // the price while one is running.
        uploadhistory_before_ll.setVisibility(View.GONE);
        uploadhistory_ing_ll.setVisibility(View.VISIBLE);
        //设置进度条初始化
        uploadhistory_ing_pg.setMax(100);
        uploadhistory_ing_pg.setProgress(0);
        uploadhistory_ing_percent_tv.setText("0%");
        uploadhistory_ing_notice_tv.setText("准备上传文件中···");
//检查文件是否存在，存在直接上传
        if (HistoryHelp.fileIsExists(upfileStr))
        {
            // A zip already at upfileStr, for example from an earlier failed attempt, is uploaded
            // as it is without repacking.
            UpAutioFiles(upfileStr);
        } else
        {
            // Collects the recordings for this group and user between startTimes and endTimes. The
            // list is then serialised into json.txt and zipped together with the files at
            // upfileStr.
            List<HistoryHelp.Recordfiles> filesList = HistoryHelp.getAutoFiles(groupId, thisUid, startTimes, endTimes);
            //打包文件
            if (HistoryHelp.SaveZipToSdcard(filesList, HistoryHelp.saveJsonFile(HistoryHelp.listToArrary(filesList).toString(), "json.txt"), upfileStr))
            {
                UpAutioFiles(upfileStr);
            } else
            {
                // Packing reports failure when the recording files cannot be found, so the only
                // choice offered is to close the screen.
                showAlertDialog("上传课程录播失败~", "找不到该课程语音文件 ", "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                });
            }
        }
    }

    /**直接上传AUTIO文件**/
    private void UpAutioFiles(String upfileStr)
    {
        // The multipart body carries the local sid as rsid, the zip under files, and the fixed
        // type audiofiles.
        RequestParams params = new RequestParams();
        params.addBodyParameter("rsid", Utils.getLocalSid(mActivity));
        params.addBodyParameter("files",new File(upfileStr));
        params.addBodyParameter("type", "audiofiles");
        uploadMethod(params, Urls.getUploadFileUrl(Urls.UPLOAD_ZIP_URL));
    }

    /**
     * 上传文件
     */
    public void uploadMethod(final RequestParams params, String uploadHost)
    {
        // A new HttpUtils is created for each upload, so a retry starts a separate request.
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>()
        {
            @Override
            public void onStart() {
                uploadhistory_ing_notice_tv.setText("正在上传···");
                LogUtil.d(TAG, "conn...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    uploadhistory_ing_percent_tv.setText((int) (current / total) * 100 + "%");
                    // The bar is scaled in KB rather than bytes, so totals above Integer.MAX_VALUE
                    // bytes still fit in its int range.
                    uploadhistory_ing_pg.setMax((int) (total / 1024));
                    uploadhistory_ing_pg.setProgress((int) (current / 1024));

                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(0);
                    df.setMinimumFractionDigits(0);
                    // Long arithmetic truncates toward zero. For example, current 512000 and total
                    // 1024000 give 100*512000/1024000 = 50, shown as "50%".
                    String precent = df.format((100 * current) / total) + "%";
                    uploadhistory_ing_percent_tv.setText(precent);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtil.d(TAG, responseInfo.result);
                try
                {
                    JSONObject mJSONObject = new JSONObject(responseInfo.result);
                    // A body that is not JSON, or that lacks "code", "msg" or (on success) "url",
                    // makes the parser throw. That case shows the upload failure dialog.
                    int code = mJSONObject.getInt("code");
                    mJSONObject.getString("msg");
                    // Code 0 means the file is stored; any other code goes straight to the failure
                    // dialog without reading url.
                    if (code == 0)
                    {
                        zipUrl = mJSONObject.getString("url");
                        // If the screen is already closing, the course record is never registered
                        // and no dialog is shown.
                        if(mActivity == null || mActivity.isFinishing())
                        {
                            return;
                        }
                        // Second step: links the uploaded zip's url and the chosen price to this
                        // course. Its reply comes back through handleNetWorkData or
                        // handleErrorResponse under REQUEST_OURSE_RECORD_URL.
                        setCourseRecord(courseID, zipUrl, uploadbefore_addsubView.getNum() + "");
                    } else
                    {
                        showUploadErrorDialag();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    showUploadErrorDialag();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                LogUtil.d(TAG, e + s);
                showUploadErrorDialag();
            }
        });
    }


    /**显示上传失败**/
    private void showUploadErrorDialag()
    {
        uploadhistory_ing_notice_tv.setText("上传失败···");
        // Both the upload callbacks and the record-registration handlers end here. Cancel closes
        // the activity; retry dismisses the dialog and restarts.
        showAlertDialog("上传课程录播失败~", "请检查您的网络或者手机内存是否正常", "取消上传", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mActivity.finish();
                    }
                }
                , "重新上传", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // The retry runs through the whole flow again, so a zip already written is
                        // reused and only the network steps are repeated.
                        startUpLoadHistory(groupId, courseID, courseID, thisUid, startTimes, endTimes);
                    }
                });
    }

    /**
     * 显示上传成功
     */
    private void showUploadSccuseDialag()
    {
        // The cancel button on the progress panel is relabelled, but its click still shows the
        // cancel-confirmation dialog.
        uploadhisty_ing_native_btn.setText("确定完成");
        uploadhistory_ing_percent_tv.setText("100%");
        uploadhistory_ing_notice_tv.setText("上传完成···");
        // Both choices set RESULT_OK and finish. The second also opens HistoryLesstionActivity
        // with the class, course, title and the uploaded zip's url.
        showAlertDialog("", "恭喜，上传成功~", "确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }
                , "查看录播", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(mActivity, HistoryLesstionActivity.class);
                        bundle.putString("classId", classID);
                        bundle.putString("cid", courseID);
                        bundle.putString("cTitle", courseTitle);
                        bundle.putString("zipDownUrl",zipUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                });
    }


    @Override
    public void initData() {
    }

    /**
     * Key that matches the course-record request to its replies in handleNetWorkData and
     * handleErrorResponse. No other request code is used here.
     */
    private final int REQUEST_OURSE_RECORD_URL = 0x101;

    /**
     * 设置课程录播
     *
     * @param courseid
     * @param course_url
     * @param price
     */
    private void setCourseRecord(String courseid, String course_url, String price)
    {
        // The params are sent through the base class's addRequest, which calls back into this
        // fragment with the same request code.
        String url = Urls.getUrl(Urls.OURSE_RECORD_URL);
        int requestCode = REQUEST_OURSE_RECORD_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("courseid", courseid);
        params.put("course_url", course_url);
        params.put("price", price);
        addRequest(url, params, requestCode);
    }
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only the course-record request is handled; errors with any other request code are
        // ignored.
        switch (requestCode) {
            case REQUEST_OURSE_RECORD_URL:
                showToast("上传失败");
                showUploadErrorDialag();
                break;
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode)
    {
        //拦截父类中的失败方法
        if (super.handleNetWorkData(jsonData, requestCode))
        {
            return true;
        }
        switch (requestCode) {

            case REQUEST_OURSE_RECORD_URL:
                // resultCode is inherited from HwsFragment and is not set anywhere in this class.
                if (resultCode == 0)
                {
                    // Announces the successful upload on the shared bus before the dialog is
                    // shown, so any subscriber learns of it even if the user leaves straight away.
                    UpHistoryEvent mUpHistoryEvent = new UpHistoryEvent();
                    mUpHistoryEvent.setUpSunccess(true);
                    BusProvider.getInstance().post(mUpHistoryEvent);
                    // RESULT_OK is set here as well as in the success dialog's buttons, so the
                    // caller gets it however the activity is closed.
                    mActivity.setResult(Activity.RESULT_OK);
                    showUploadSccuseDialag();
                } else
                {
                    showUploadErrorDialag();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * The two cancel buttons, before and during the upload, show the same confirmation dialog; the
     * start button begins the upload using the fields read in initUpfileStr.
     */
    private class uploadOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.uploadbefore_native_btn:
                    showAlertDialog("", "确定取消上传? ", "确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            }
                            , "取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                    break;
                case R.id.uploadbefore_postion_btn:
                    // This runs even if initUpfileStr found missing extras, in which case
                    // upfileStr is "".
                    startUpLoadHistory(groupId, classID, courseID, thisUid, startTimes, endTimes);
                    break;
                case R.id.uploadhisty_ing_native_btn:
                    showAlertDialog("", "确定取消上传? ", "确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            }
                            , "取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                    break;
            }
        }
    }

}
