/*
 * Drives the first step of a tutor application form: eight text fields, one self_book image, one
 * ID-card image and up to nine certificate images. Images are picked through UPYunHelper selectors
 * and come back in onActivityResult, which stores local paths in certificateList, self_book_url
 * and idCard_url. On save, readyUpLoad validates everything, then uPYunsTask uploads all images
 * through UpYunTask in a fixed order. The upload callbacks write the returned items back into
 * those same fields by index, and upApplyDataToHws posts the form to the server. handleNetWorkData
 * then tells the parent TutorApplyFragment which step to show.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.HwsGlideloader;
import common.server.Urls;
import common.upyun.UPYunHelper;
import common.upyun.UpYunTask;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.home.MarginDecoration;
import module.home.homeinterface.OnRecyclerViewItemClickListener;
import module.my.adpter.QualificationsImagesAdpter;
import module.my.bean.Applystatusbean;

public class TutorApplyStepFirstFR extends HwsFragment implements View.OnClickListener, UpYunTask.UPYUNImageUpLoadListener {
    private String TAG = "TutorApplyStepFirstFR";
    /**
     * Request codes for the image selectors; onActivityResult tells the three pickers apart by
     * these values.
     */
    public static final int REQUEST_CHOCE_DISCIPLINE = 1001;
    public static final int REQUEST_CHOICE_CREDENTIALS = 1002;
    public static final int REQUEST_CHOICE_IDCARD = 1003;
    public static final int REQUEST_TEACHER_INFORMATION_EDIT_CODE = 0x03;
    /**
     * Network request code shared by upApplyDataToHws, handleErrorResponse and handleNetWorkData.
     */
    public static final int REQUEST_UPLOADSERVER_CODE = 0x02;
    RecyclerView qualifications_recyelerview;
    private QualificationsImagesAdpter mQualificationsImagesAdpter;
    private EditText edt_name, edt_phone_num, edt_wechat, edt_address, edt_teamnum, edt_skills, edt_selfdesc, edt_idcard;
    private ImageView discipline_tumb_iv;
    private LinearLayout add_discipline_ll;
    private Button change_disciplinetumb_btn;
    private TextView down_disciplineImg_tv;
    private ImageView idCard_tumb_iv;
    private LinearLayout add_idCard_ll;
    private Button change_idCard_btn;
    /**
     * An empty string means no image chosen yet, and readyUpLoad rejects it; after a successful
     * upload it holds the returned item instead of the local path.
     */
    private String self_book_url = "";
    private String idCard_url = "";
    private Button edit_save_btn;
    private UpYunTask mTask;
    /**
     * Upload order: certificates first, then self_book, then idCard; the upload callbacks decode
     * results by this index layout.
     */
    private List<String> upLoadList = new ArrayList<>();
    private List<String> certificateList = new ArrayList<>();
    /**
     * The list the adapter actually shows: certificateList plus a trailing add tile while fewer
     * than nine certificates are present.
     */
    private List<String> AdaptercertificateList = new ArrayList<>();
    private Applystatusbean.EditInfoEntity editInfoEntity;

    @Override
    public void initTitleBar(View v) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutor_apply_step_first_fr, null);
    }

    @Override
    public void initView(View v) {
        initEditView(v);
        initDisciplineView(v);
        initIdCardOView(v);
        initRecleyView(v);
        edit_save_btn = (Button) v.findViewById(R.id.edit_save_btn);
        edit_save_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Call only after initView, because resolvereslut writes straight into the views and the
     * adapter.
     */
    public void setApplyContentBean(Applystatusbean.EditInfoEntity applyContentBean) {
        this.editInfoEntity = applyContentBean;
        resolvereslut(editInfoEntity);
    }

    /**
     * Rebuilds the adapter copy from scratch. For example, 3 certificates give 4 items with the
     * add tile last; 9 give 9 items and no add tile, which caps selection at nine.
     */
    private void initAdapterList(List<String> certificateList) {
        AdaptercertificateList.clear();
        AdaptercertificateList.addAll(certificateList);
        if (certificateList.size() < 9) {
            AdaptercertificateList.add(QualificationsImagesAdpter.ADDITEMSTRING);
        }
    }

    /**
     * 实现点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_save_btn:
                // Uploading starts only when every required field and image is present.
                if (readyUpLoad()) {
                    uPYunsTask();
                }
                break;
            case R.id.change_idCard_btn:
            case R.id.add_idCard_ll:
                UPYunHelper.singleSelectImagesSelector(this, REQUEST_CHOICE_IDCARD);
                break;
            case R.id.change_disciplinetumb_btn:
            case R.id.add_discipline_ll:
                UPYunHelper.singleSelectImagesSelector(this, REQUEST_CHOCE_DISCIPLINE);
                break;
            case R.id.down_disciplineImg_tv:
                // Assumes the parent fragment is a TutorApplyFragment with its status bean already
                // loaded; otherwise the cast or getDown_url call fails.
                Utils.DownImgByUrl(mActivity, ((TutorApplyFragment) getParentFragment()).mApplystatusbean.getDown_url().getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The multi-select result replaces the whole certificate list, because the selector was
        // opened with the current list preselected.
        if (requestCode == REQUEST_CHOICE_CREDENTIALS && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selectcertificateList = data.getStringArrayListExtra("select_result");
            // An empty or missing selection leaves the existing certificates untouched.
            if (selectcertificateList != null && selectcertificateList.size() > 0) {
                certificateList.clear();
                certificateList.addAll(selectcertificateList);
                initAdapterList(certificateList);
                mQualificationsImagesAdpter.notifyDataSetChanged();
            }
        }
        if (requestCode == REQUEST_CHOCE_DISCIPLINE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selectcertificateList = data.getStringArrayListExtra("select_result");
            if (selectcertificateList != null && selectcertificateList.size() > 0) {
                // Single-select picker: only the first path is used, and it swaps the add area for
                // the change button.
                self_book_url = selectcertificateList.get(0);
                Glide.with(mActivity).load(self_book_url).centerCrop().into(discipline_tumb_iv);
                add_discipline_ll.setVisibility(View.GONE);
                change_disciplinetumb_btn.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == REQUEST_CHOICE_IDCARD && resultCode == Activity.RESULT_OK && data != null) {
            List<String> selectcertificateList = data.getStringArrayListExtra("select_result");
            if (selectcertificateList != null && selectcertificateList.size() > 0) {
                idCard_url = selectcertificateList.get(0);
                Glide.with(mActivity).load(idCard_url).centerCrop().into(idCard_tumb_iv);
                add_idCard_ll.setVisibility(View.GONE);
                change_idCard_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 先将证书及其他资料的路径按顺序存入upLoadList,之后再开始上传
     */
    private void uPYunsTask() {
        // The progress dialog stays up until a server response, an error or an upload failure
        // dismisses it.
        showProgress(null, "提交资料中，请等待", false);
        upLoadList.clear();
        upLoadList.addAll(certificateList);
        // Appends self_book then idCard after the certificates. With 2 certificates, upLoadList is
        // [c0, c1, self_book, idCard], indexes 0 to 3.
        for (int i = 0; i < scatteredUrls().length; i++) {
            upLoadList.add(scatteredUrls()[i]);
        }
        // Each save builds a new task, so a retry re-uploads every entry in upLoadList.
        mTask = new UpYunTask(mActivity, upLoadList, "/tutorcertification/");
        mTask.setOnImageUpLoadListener(this);
        mTask.start();
    }

    /**
     * 图片全部上传成功回调
     *
     * @param items
     */
    @Override
    public void allUploadCompleteScucces(List<String> items) {
        LogUtil.d(TAG, "上传完成");
        // Assumes items has the same order as upLoadList. With 2 certificates, items 0 and 1
        // replace certificate paths, item 2 becomes self_book_url and item 3 becomes idCard_url;
        // any extra items are only logged.
        for (int i = 0; i < items.size(); i++) {

            if (i < certificateList.size()) {
                // Remove then insert at the same index, so the entry is replaced in place and the
                // list size does not change.
                certificateList.remove(i);
                certificateList.add(i, items.get(i));
            } else if (i == certificateList.size()) {
                self_book_url = items.get(i);
            } else if (i == (certificateList.size() + 1)) {
                idCard_url = items.get(i);
            }
            LogUtil.d(TAG, "i=" + i + "-->" + items.get(i));
        }
        // Passes the fields themselves, which now hold the upload results.
        upApplyDataToHws(self_book_url, idCard_url, certificateList);
    }

    /**
     * 上传失败
     *
     * @param items
     */
    @Override
    public void allUploadCompletefail(List<String> items) {
        // Dismisses progress first because the retry dialog replaces it.
        dismissProgress();
        // Same index mapping as the success callback, so a retry rebuilds upLoadList from whatever
        // these items hold.
        for (int i = 0; i < items.size(); i++) {
            if (i < certificateList.size()) {
                certificateList.remove(i);
                certificateList.add(i, items.get(i));
            } else if (i == certificateList.size()) {
                self_book_url = items.get(i);
            } else if (i == (certificateList.size() + 1)) {
                idCard_url = items.get(i);
            }
            LogUtil.d(TAG, "i=" + i + "-->" + items.get(i));

        }
        showUploadAgain();
    }

    /**
     * 将上传后的资料提交到自己的服务器
     *
     * @param self_book_url
     * @param idCard_url
     * @param certificateList
     */
    private void upApplyDataToHws(String self_book_url, String idCard_url, List<String> certificateList) {
        LogUtil.d(TAG, "开始上传資料到自己的服務器");
        String updataUrl = Urls.getUrl(Urls.TEACHER_INFORMATION);
        Map<String, String> params = new HashMap<>();
        // Every form field is sent as the raw EditText text; no trimming or format checks happen
        // here beyond readyUpLoad's emptiness tests.
        params.put("uid", Utils.getLocalUid(mActivity));
        params.put("true_name", edt_name.getText().toString());
        params.put("phone", edt_phone_num.getText().toString());
        params.put("wechat", edt_wechat.getText().toString());
        params.put("address", edt_address.getText().toString());
        params.put("team_num", edt_teamnum.getText().toString());
        params.put("skill", edt_skills.getText().toString());
        params.put("intro", edt_selfdesc.getText().toString());
        params.put("idcard", edt_idcard.getText().toString());
        params.put("self_book", self_book_url);//自律書
        params.put("idcard_img", idCard_url);//身份证照片
        // The cast works because certificateList is always created as an ArrayList in this class.
        params.put("certificate", Utils.arraylist2String((ArrayList) certificateList));//資料証書
        LogUtil.i(TAG, "updataUrl=" + updataUrl + "params=" + params.toString());
        // The reply arrives in handleNetWorkData or handleErrorResponse under
        // REQUEST_UPLOADSERVER_CODE.
        addRequest(updataUrl, params, REQUEST_UPLOADSERVER_CODE);
    }

    /**
     * Checks fields in screen order and stops at the first gap, so the user sees one toast at a
     * time; returns true only when all eleven checks pass.
     */
    private boolean readyUpLoad() {
        boolean isReady = false;
        if (TextUtils.isEmpty(edt_name.getText().toString())) {
            showToast("请输入真实姓名");
        } else if (TextUtils.isEmpty(edt_phone_num.getText().toString())) {
            showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(edt_wechat.getText().toString())) {
            showToast("请输入微信号");
        } else if (TextUtils.isEmpty(edt_address.getText().toString())) {
            showToast("请输入详细地址");
        } else if (TextUtils.isEmpty(edt_teamnum.getText().toString())) {
            showToast("请输入团队人数");
        } else if (TextUtils.isEmpty(edt_skills.getText().toString())) {
            showToast("请输入擅长技能");
        } else if (TextUtils.isEmpty(edt_selfdesc.getText().toString())) {
            showToast("请输入个人简介");
        } else if (TextUtils.isEmpty(edt_idcard.getText().toString())) {
            showToast("请输入身份证号码");
        } else if (TextUtils.isEmpty(self_book_url)) {
            showToast("请选择导师自律书");
        } else if (TextUtils.isEmpty(idCard_url)) {
            showToast("请选择身份证照片");
        } else if (certificateList.size() < 1) {
            showToast("请选择至少一张资质证书");
        } else {
            isReady = true;
        }
        return isReady;
    }

    /**
     * 证书以外其他资料url
     *
     * @return
     */
    private String[] scatteredUrls() {
        // Order must match the index checks in both upload callbacks: self_book at
        // certificateList.size(), idCard one after it.
        return new String[]{self_book_url, idCard_url};
    }

    private void initEditView(View v) {
        edt_name = (EditText) v.findViewById(R.id.edt_name);
        edt_phone_num = (EditText) v.findViewById(R.id.edt_phone_num);
        edt_wechat = (EditText) v.findViewById(R.id.edt_wechat);
        edt_address = (EditText) v.findViewById(R.id.edt_address);
        edt_teamnum = (EditText) v.findViewById(R.id.edt_teamnum);
        edt_skills = (EditText) v.findViewById(R.id.edt_skills);
        edt_selfdesc = (EditText) v.findViewById(R.id.edt_selfdesc);
        edt_idcard = (EditText) v.findViewById(R.id.edt_idcard);
    }

    private void setTestData() {
        edt_name.setText("张三");
        edt_phone_num.setText("13800000000");
        edt_wechat.setText("13800000000");
        edt_address.setText("示例市示例路1号");
        edt_teamnum.setText("2134");
        edt_skills.setText("泡妞 吃饭");
        edt_selfdesc.setText("我英俊又潇洒");
        edt_idcard.setText("000000000000000000");
    }

    private void initDisciplineView(View v) {
        discipline_tumb_iv = (ImageView) v.findViewById(R.id.discipline_tumb_iv);
        add_discipline_ll = (LinearLayout) v.findViewById(R.id.add_discipline_ll);
        change_disciplinetumb_btn = (Button) v.findViewById(R.id.change_disciplinetumb_btn);
        add_discipline_ll.setOnClickListener(this);
        change_disciplinetumb_btn.setOnClickListener(this);
        // Until an image is chosen, only the add area is shown; onActivityResult or resolvereslut
        // later hide it and show this button.
        change_disciplinetumb_btn.setVisibility(View.GONE);
        down_disciplineImg_tv = (TextView) v.findViewById(R.id.down_disciplineImg_tv);
        down_disciplineImg_tv.setOnClickListener(this);
    }

    private void initIdCardOView(View v) {
        idCard_tumb_iv = (ImageView) v.findViewById(R.id.idCard_tumb_iv);
        add_idCard_ll = (LinearLayout) v.findViewById(R.id.add_idCard_ll);
        change_idCard_btn = (Button) v.findViewById(R.id.change_idCard_btn);
        add_idCard_ll.setOnClickListener(this);
        change_idCard_btn.setOnClickListener(this);
        // Same start state as the self_book area: add area visible, change button hidden.
        change_idCard_btn.setVisibility(View.GONE);

    }

    private void initRecleyView(View view) {
        qualifications_recyelerview = (RecyclerView) view.findViewById(R.id.qualifications_recyelerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        qualifications_recyelerview.setLayoutManager(linearLayoutManager);
        qualifications_recyelerview.setItemAnimator(new DefaultItemAnimator());
        qualifications_recyelerview.setHasFixedSize(true);
        qualifications_recyelerview.addItemDecoration(new MarginDecoration(mActivity));
        // Starts with an empty certificate list, so the adapter first shows just the add tile.
        initAdapterList(certificateList);
        mQualificationsImagesAdpter = new QualificationsImagesAdpter(mActivity, AdaptercertificateList);
        qualifications_recyelerview.setAdapter(mQualificationsImagesAdpter);
        mQualificationsImagesAdpter.setDelSelectImageInterFace(new QualificationsImagesAdpter.DelSelectImageInterFace() {
            @Override
            public void delSelect(int postion) {
                // The adapter position indexes certificateList directly; this works because the
                // add tile is always last, after every real certificate.
                certificateList.remove(postion);
                initAdapterList(certificateList);
                mQualificationsImagesAdpter.notifyDataSetChanged();
            }
        });
        mQualificationsImagesAdpter.setmOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Only the add tile opens the selector; taps on certificate images do nothing
                // here.
                if (AdaptercertificateList.get(postion).equals(QualificationsImagesAdpter.ADDITEMSTRING)) {
                    // The current list is passed as preselection, and the result then replaces it
                    // wholesale at REQUEST_CHOICE_CREDENTIALS.
                    UPYunHelper.mutiSelectImagesSelector(TutorApplyStepFirstFR.this, (ArrayList<String>) certificateList, REQUEST_CHOICE_CREDENTIALS);
                }
            }
        });
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Only the submit request is handled; errors for other codes are ignored here.
        switch (requestCode) {
            case REQUEST_UPLOADSERVER_CODE:
                dismissProgress();
                showToast("提交出错，请重试");
                // Makes the save button clickable again so the user can resubmit.
                edit_save_btn.setClickable(true);
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // Runs before the super call, so progress is dismissed and the button re-enabled whatever
        // the response holds.
        if (requestCode == REQUEST_UPLOADSERVER_CODE) {
            edit_save_btn.setClickable(true);
            dismissProgress();
        }
        // The inherited resultCode and msg fields are read only after super has processed the
        // response. On resultCode 0 the parent step becomes 1; the parent's view pager is moved to
        // page 1 in either case and msg is toasted.
        if (!super.handleNetWorkData(jsonData, requestCode)) {
            switch (requestCode) {
                case REQUEST_UPLOADSERVER_CODE:
                    if (resultCode == 0) {
                        ((TutorApplyFragment) getParentFragment()).setStep(1);
                    }
                    ((TutorApplyFragment) getParentFragment()).setViewpaperData(1);
                    showToast(msg);
                    break;
            }
        }
        // Always reports the response as handled.
        return true;
    }

    private void resolvereslut(Applystatusbean.EditInfoEntity mEditInfoEntity) {
        // A null entity or one without a certificate list leaves the form as it is; every other
        // field is filled only when certificates exist.
        if (mEditInfoEntity != null) {
            if (mEditInfoEntity.getCertificate() == null) {
                return;
            }
            edt_name.setText(mEditInfoEntity.getTrue_name());
            edt_phone_num.setText(mEditInfoEntity.getPhone());
            edt_wechat.setText(mEditInfoEntity.getWechat());
            edt_address.setText(mEditInfoEntity.getAddress());
            edt_teamnum.setText(mEditInfoEntity.getTeam_num());
            edt_skills.setText(mEditInfoEntity.getSkill());
            edt_selfdesc.setText(mEditInfoEntity.getIntro());
            edt_idcard.setText(mEditInfoEntity.getIdcard());
            // 自律书
            self_book_url = mEditInfoEntity.getSelf_book();
            // Prefilled images count as chosen: the URLs go into the same fields readyUpLoad
            // checks, so an edit can be resubmitted without picking images again.
            HwsGlideloader.displayImage(mActivity, self_book_url, discipline_tumb_iv);
            add_discipline_ll.setVisibility(View.GONE);
            change_disciplinetumb_btn.setVisibility(View.VISIBLE);
            // 身份证照片
            idCard_url = mEditInfoEntity.getIdcard_img();
            HwsGlideloader.displayImage(mActivity, idCard_url, idCard_tumb_iv);
            add_idCard_ll.setVisibility(View.GONE);
            change_idCard_btn.setVisibility(View.VISIBLE);
            // 资质证书
            certificateList.clear();
            // The server list replaces the local one, then the adapter copy is rebuilt with the
            // add tile when fewer than nine.
            certificateList.addAll(mEditInfoEntity.getCertificate());
            initAdapterList(certificateList);
            mQualificationsImagesAdpter.notifyDataSetChanged();
        }
    }

    private void showUploadAgain() {
        // Closes any open dialog before showing the retry choice.
        dismissDialog();
        showAlertDialog("", "上传失败，是否重新上传?", "再试一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retrying runs the whole upload again, progress dialog included, using the values
                // the failure callback wrote back.
                uPYunsTask();
            }
        }, "遗憾放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Giving up just closes the dialog; the form and all values stay as they are for a
                // later save.
                dialog.dismiss();
            }
        });
    }
}
