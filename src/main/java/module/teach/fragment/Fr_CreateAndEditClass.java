/*
 * A fragment screen creates a new class or edits an existing one, and the mode depends on whether
 * the host activity's intent carries a classId. In edit mode it fetches the class detail and fills
 * the name, intro and thumbnail fields. In both modes, tapping the thumbnail area opens a
 * single-image picker, then a square crop whose result is shown in place. Saving checks the three
 * fields, asks for confirmation, uploads a local cropped file through UpYunTask when there is one,
 * and then posts the add or edit request. Replies are routed by request code, and classTumbPath,
 * type and mClassDetail carry state between these steps.
 */
package module.teach.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.yalantis.ucrop.UCrop;

import common.HwsGlideloader;
import common.server.Urls;
import common.upyun.UPYunHelper;
import common.upyun.UpYunTask;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.teach.activity.CreateCourseActivity;

/**
 * Implements the upload listener so UpYunTask reports back to this fragment, which then sends the
 * save request.
 */
public class Fr_CreateAndEditClass extends HwsFragment implements View.OnClickListener,UpYunTask.UPYUNImageUpLoadListener {
    /**
     * Used as the log tag and also as the prefix of the crop output file name in
     * startCropActivity.
     */
    private String TAG = "Fr_ManageClassList";
    private EditText edt_class_name;
    private EditText edt_class_desrc;
    private ImageView class_tumb_iv;
    private Button back_btn;
    private Button top_title_btn2;
    private Button save_edit_btn;
    private RelativeLayout class_tumb_rl;
    private LinearLayout add_tumb_ll;
    private Button change_classtumb_btn;

    /**
     * The request codes are case labels in onActivityResult and handleNetWorkData, so they must
     * stay distinct. For example, 1<<8|1<<4 is 272 and adding 1<<0 gives 273.
     */
    private final int REQUEST_SELECTPICTUR_CODE = 1<<9;//单张图片
    private final int REQUEST_CREATEADDEDIT_CODE = 1<<8|1<<4;
    private final int REQUEST_CLASS_DETAIL_CODE = 1<<8|1<<4|1<<0;
    private final int CROP_IMAGEVIEW_CODE = 1<<9|1<<8|1<<4|1<<0;


    /**
     * Holds either a local crop file path or a value taken from the server or the upload result.
     * sumbitData tells the two apart by checking whether it names an existing file, and an empty
     * value fails isReady.
     */
    private String classTumbPath = "";
    private UpYunTask upYunTask;
    /**
     * Reused on each upload: cleared and refilled with the single thumbnail path.
     */
    private List<String> upLoadList = new ArrayList<>();
    /**
     * Stays empty in add mode. AddEditClass sends it only when type is "edit".
     */
    private String classId = "";  //班级id
    /**
     * Either "add" or "edit", set in initView and compared as a string in the network, save and
     * exit paths.
     */
    private String type = "add"; //编辑和添加两种情形
    private TextView title_txt;
    /**
     * Stays null until the detail reply parses. isBoolenEdit then treats edit mode like add mode.
     */
    private ClassDetail mClassDetail;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here because initView, which runs afterwards, uses classId to choose between add
        // and edit mode.
        if (mActivity.getIntent()!=null && mActivity.getIntent().getExtras()!=null){
            classId = mActivity.getIntent().getExtras().getString("classId");
        }
        return inflater.inflate(R.layout.fr_createclass,null);
    }

    @Override
    public void initView(View view) {
        back_btn = (Button) view.findViewById(R.id.top_title_back);
        back_btn.setOnClickListener(this);

        class_tumb_iv = (ImageView) view.findViewById(R.id.class_tumb_iv);
        class_tumb_iv.setOnClickListener(this);

        edt_class_name = (EditText) view.findViewById(R.id.edt_class_name);
        edt_class_desrc = (EditText) view.findViewById(R.id.edt_class_desrc);

        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setText("完成");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setOnClickListener(this);

        title_txt = (TextView) view.findViewById(R.id.top_title_name);
        save_edit_btn = (Button) view.findViewById(R.id.save_edit_btn);
        save_edit_btn.setOnClickListener(this);

        class_tumb_rl = (RelativeLayout) view.findViewById(R.id.class_tumb_rl);
        add_tumb_ll = (LinearLayout) view.findViewById(R.id.add_tumb_ll);
        change_classtumb_btn = (Button) view.findViewById(R.id.change_classtumb_btn);
        change_classtumb_btn.setOnClickListener(this);
        add_tumb_ll.setOnClickListener(this);

        // Edit mode starts the detail request at once, and its reply fills the form through
        // infoSetView.
        if (Utils.isEmpty(classId)){
            title_txt.setText("新建班级");
            save_edit_btn.setText("完成");
            type = "add";
        }else{
            title_txt.setText("编辑班级");
            save_edit_btn.setText("保存修改");
            type = "edit";
            getClassDetail(classId);
        }
    }

    @Override
    public void initTitleBar(View view) {

    }

    @Override
    public void initData() {

    }

    /**
     * A response that cannot be parsed closes the screen instead of leaving an empty edit form.
     * classTumbPath is set to the loaded image, so saving an edit keeps the current picture.
     */
    private void infoSetView(String jsonData){
        mClassDetail = JsonUtils.getObjectData(jsonData, ClassDetail.class);
        if (mClassDetail==null){
            showToast("班级信息出错");
            mActivity.finish();
        }else{
            edt_class_name.setText(mClassDetail.name);
            edt_class_desrc.setText(mClassDetail.classintro);
            HwsGlideloader.displayImage(mActivity,mClassDetail.img,class_tumb_iv);
            // A null img is stored as an empty string so classTumbPath is never null. The File
            // constructor in sumbitData and the equals call in isBoolenEdit would throw on null.
            classTumbPath = mClassDetail.img == null ? "" : mClassDetail.img;
            // Same view switch as after a successful crop: the add prompt is hidden and the change
            // button is shown.
            add_tumb_ll.setVisibility(View.GONE);
            change_classtumb_btn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public synchronized boolean handleNetWorkData(final String jsonData, int requestCode) {
        // The base class gets the reply first, and only when it returns false does the switch
        // below run. resultCode and msg are not declared in this class; they are read after the
        // super call, and 0 counts as success.
        if (! super.handleNetWorkData(jsonData,requestCode)){
            switch (requestCode){
                case REQUEST_CREATEADDEDIT_CODE:
                    LogUtil.d(TAG,jsonData);
                    dismissProgress();
                    if (resultCode==0){
                        // After an add, both dialog choices set RESULT_OK before finishing.
                        // Choosing to open a course parses the captured reply for the new classid
                        // and passes it to CreateCourseActivity.
                        if (type.equals("add")){
                            showAlertDialog("新建班级成功", "班级课程为空，是否马上去开设新课", "去开设新课", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AddBack mAddBack = JsonUtils.getObjectData(jsonData,AddBack.class);
                                    if (mAddBack!=null && !Utils.isEmpty(mAddBack.classid)){
                                            Intent mIntent = new Intent(mActivity, CreateCourseActivity.class);
                                            Bundle mBundle = new Bundle();
                                            mBundle.putString("classId", mAddBack.classid);
                                            mIntent.putExtras(mBundle);
                                            startActivity(mIntent);
                                            mActivity.setResult(mActivity.RESULT_OK);
                                            mActivity.finish();
                                    }else{
                                        showToast(msg);
                                    }
                                }
                            }, "暂时不了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.setResult(mActivity.RESULT_OK);
                                    mActivity.finish();
                                }
                            }, false, false);
                        }else{
                            showToast(msg);
                            mActivity.setResult(mActivity.RESULT_OK);
                            mActivity.finish();
                        }
                    }else{
                        showToast(msg);
                    }
                    break;
                case REQUEST_CLASS_DETAIL_CODE:
                    // The detail request was opened with showDialog, so it is closed with
                    // dismissDialog. The save path uses the showProgress and dismissProgress pair
                    // instead.
                    dismissDialog();
                    if (resultCode==0){
                        infoSetView(jsonData);
                    }else{
                        showToast(msg);
                    }
                    break;
            }
            return false;
        }
        // When the base class has consumed the reply, it is unknown which indicator is showing, so
        // both are dismissed.
        dismissDialog();
        dismissProgress();
        return true;
    }



    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
       // Mirrors the indicator pairing in handleNetWorkData: progress for saving, dialog for
       // loading details.
       switch (requestCode){
            case REQUEST_CREATEADDEDIT_CODE:
                LogUtil.d(TAG,errorMsg);
                dismissProgress();
               showToast("网络异常，请退出重试");
               break;
           case REQUEST_CLASS_DETAIL_CODE:
               LogUtil.d(TAG, errorMsg);
               dismissDialog();
               showToast("网络异常，请返回重试");
               break;
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_title_back:
                onExit();
                break;
            // The title bar button and the bottom button both run the same save path.
            case R.id.top_title_btn2:
            case R.id.save_edit_btn:
                // Validation runs before the confirmation, so a missing field shows a toast and no
                // dialog.
                if (isReady()){
                   showAlertDialog("", "确定保存?", "确定", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           sumbitData();
                       }
                   }, "取消", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                       }
                   });
                }
                break;
            // All three thumbnail views open the picker. Its result comes back to onActivityResult
            // under REQUEST_SELECTPICTUR_CODE.
            case R.id.class_tumb_iv:
            case R.id.add_tumb_ll:
            case R.id.change_classtumb_btn:
                UPYunHelper.singleSelectImagesSelector(this, REQUEST_SELECTPICTUR_CODE);
                break;
        }
    }


    private void startCropActivity(String path) {
        // The millisecond timestamp gives each crop its own file in the cache directory, so an
        // earlier crop is not overwritten.
        final String destinationFileName = TAG + System.currentTimeMillis() + "_classTumb.png";
        Uri uri = Uri.fromFile(new File(path));
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mActivity.getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        // Forces a square crop no larger than 512 by 512 pixels. Passing this fragment to start()
        // routes the result to its onActivityResult under UCrop.REQUEST_CROP.
        uCrop = uCrop.withAspectRatio(1, 1).withMaxResultSize(512, 512);
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        uCrop.start(mActivity, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The flow is picker, then crop, then display. Only the crop result changes classTumbPath.
        switch (requestCode){
            case UCrop.REQUEST_CROP://裁剪
                if (data != null) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String path = Utils.getFilePath(mActivity, resultUri);//path:截图路径
                        LogUtil.i(TAG, path);
                        // classTumbPath now names a local file, so the next save uploads it before
                        // sending the request.
                        classTumbPath = path;
                        Glide.with(mActivity)
                                .load(classTumbPath)
                                .centerCrop()
                                .into(class_tumb_iv);
                        add_tumb_ll.setVisibility(View.GONE);
                        change_classtumb_btn.setVisibility(View.VISIBLE);
                    } else {
                        showToast("截图失败");
                    }
                }
                break;
            case REQUEST_SELECTPICTUR_CODE:
                if (resultCode == mActivity.RESULT_OK && data!=null) {
                    // Only the first path is cropped, since the picker is opened for a single
                    // image.
                    List<String> resultlist = data.getStringArrayListExtra("select_result");
                    if (resultlist != null && resultlist.size() > 0) {
                        startCropActivity(resultlist.get(0));
                    }
                }
                break;
            default:
                break;
        }
    }


    public void sumbitData(){
        // A local thumbnail file is uploaded first and the class request is sent from the upload
        // success callback. An already uploaded value is sent directly.
        showProgress("提示", "保存中", false);
        //头像
        if (new File(classTumbPath).isFile()) {
            uPYunsTask();
        } else {
            AddEditClass(type,edt_class_name.getText().toString(),classTumbPath,edt_class_desrc.getText().toString(),classId);
        }
    }


    private void uPYunsTask() {
        // Clearing first keeps an earlier attempt's path out of this upload, so exactly one file
        // is sent.
        upLoadList.clear();
        //把本地地址放到uplists中
        upLoadList.add(classTumbPath);
        //上传裁剪好的图片
        upYunTask = new UpYunTask(mActivity, upLoadList, "/" + "trainInfo" + "/");
        // The listener is set before start() so both completion callbacks reach this fragment.
        upYunTask.setOnImageUpLoadListener(Fr_CreateAndEditClass.this);
        upYunTask.start();
    }

    private boolean isReady() {
        boolean r = false;
        // Checks run in order and only the first failure shows a toast. Name and intro are
        // trimmed, but the thumbnail path is not.
        if (Utils.isEmpty(edt_class_name.getText().toString().trim())) {
            showToast("班级名称不能为空");
        } else if (Utils.isEmpty(edt_class_desrc.getText().toString().trim())) {
            showToast("班级简介不能为空");
        } else if (Utils.isEmpty(classTumbPath)) {
            showToast("请上传班级头像");
        } else {
            r = true;
        }
        return r;
    }


    /*============上传图片==============*/
    @Override
    public void allUploadCompleteScucces(List<String> items) {
        // The uploaded value replaces the local path. A later save sends it directly unless it
        // also names a local file.
        classTumbPath = items.get(0);
        AddEditClass(type,edt_class_name.getText().toString(),classTumbPath,edt_class_desrc.getText().toString(),classId);
    }

    @Override
    public void allUploadCompletefail(List<String> items) {
        // classTumbPath still holds the local file here, so saving again repeats the upload.
        dismissDialog();
        dismissProgress();
        showToast("封面上传失败，请重试");
    }


   /*=================================数据提交相关================================*/
    //判断是否需要提醒编辑信息被放弃
    private boolean isBoolenEdit(String type) {
        // Add mode, or edit mode before details load, counts any non-empty field as a change; the
        // intro is not trimmed for this check. With details loaded, it compares the trimmed name
        // and intro and the raw path with the loaded values. For example, a loaded name "A" and a
        // field holding "A " count as unchanged.
        boolean isEdit = false;
        if (!Utils.isEmpty(type)) {
            if (type.equals("add")) {
                if (!Utils.isEmpty(edt_class_name.getText().toString().trim()) || !Utils.isEmpty(edt_class_desrc.getText().toString()) || !Utils.isEmpty(classTumbPath)) {
                    isEdit = true;
                }
            } else if (type.equals("edit")) {
                if (mClassDetail == null) {
                    if (!Utils.isEmpty(edt_class_name.getText().toString().trim()) || !Utils.isEmpty(edt_class_desrc.getText().toString()) || !Utils.isEmpty(classTumbPath)) {
                        isEdit = true;
                    }
                } else {
                    if (!edt_class_name.getText().toString().trim().equals(mClassDetail.name) || !edt_class_desrc.getText().toString().trim().equals(mClassDetail.classintro) || !classTumbPath.equals(mClassDetail.img)) {
                        isEdit = true;
                    }
                }
            }
        }
        return isEdit;
    }

    /*=====================================网络请求数据=====================================*/
    private void AddEditClass(String type, String classname, String img, String intro, String classid) {
        // The query suffix picks the server action. For example, type "edit" appends
        // "?m=editclass" and adds classid, and anything else appends "?m=addclass" with no
        // classid.
        String url = Urls.getUrl(Urls.CLASS_ADD_EDIT);
        HashMap<String, String> params = new HashMap<>();
        params.put("classname", classname);
        params.put("img", img);
        params.put("intro", intro);
        if (type.equals("edit")) {
            url += "?m=editclass";
            params.put("classid", classid);
        } else {
            url += "?m=addclass";
        }
        LogUtil.d(TAG, params.toString());
        // Both add and edit replies share REQUEST_CREATEADDEDIT_CODE, and handleNetWorkData uses
        // type to tell them apart.
        addRequest(url, params, REQUEST_CREATEADDEDIT_CODE);
    }

    /*=====================================根据classid获取班级信息=====================================*/
    private void getClassDetail(String classid) {
        showDialog("获取班级信息", false);
        HashMap<String, String> params = new HashMap<>();
        // Sends the local user id as "id" together with the class id.
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("classid", classid);
        LogUtil.d(TAG, params.toString());
        addRequest(Urls.getUrl(Urls.CLASS_DETAIL_URL), params, REQUEST_CLASS_DETAIL_CODE);
    }

    /*============================退出事件及退出时数据保存=========================*/
    private void onExit(){
        // Leaving without changes finishes at once. Otherwise the message depends on the mode, and
        // cancelling leaves the screen open. No result is set on either exit path.
        if (isBoolenEdit(type)) {
            String msgStr = "确定放弃新建?";
            if (type.equals("edit")) msgStr = "确定放弃修改";
            showAlertDialog("",msgStr, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        } else {
            mActivity.finish();
        }
    }



    /**
     * Parsed from the add reply when the user chooses to open a course. Only classid is read.
     */
    class AddBack {
        String classid;
    }


    /**
     * Filled by JsonUtils from the detail reply. name, img and classintro feed the form and the
     * change check, and id is not read in this class.
     */
    class ClassDetail{
        public String id;
        public String name;
        public String img;
        public String classintro;
    }
}
