/*
 * A fragment for creating or editing one ad of three kinds: image (adType 0), image with text (1)
 * or QR code (3). It reads the mode, ad kind, psType and any existing MyAdBean from the activity's
 * extras. It then lets the user pick one picture, crops it to a ratio chosen from psType and
 * adType, and previews it. On "完成" it uploads the image through UpYunTask and posts the ad fields
 * to the server, then returns the saved MyAdBean to the calling activity with RESULT_OK. imagePath
 * and upLoadList carry the image path across these steps. The overridden view methods are
 * reachable from EditAdInfoPresenter because it is constructed with this fragment.
 */
package module.spread.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import common.HwsGlideloader;
import common.server.Urls;
import common.upyun.UPYunHelper;
import common.upyun.UpYunTask;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.spread.bean.MyAdBean;
import module.spread.presenter.EditAdInfoPresenter;
import module.spread.view.AddOrEditAdInfoView;

/**
 * Implements the presenter-facing view callbacks, its own click handling and the upload listener,
 * so that a finished upload can start the save request.
 */
public class AddOrEditAdInfoFragment extends HwsFragment implements AddOrEditAdInfoView, View.OnClickListener,UpYunTask.UPYUNImageUpLoadListener {

    /**
     * 请求code
     */
    public static int BACK_FORRESULT_CODE = 0x201;
    private final String TAG = "AddOrEditAdInfoFragment";
    private LinearLayout Image_ad_ll, Image_and_Text_ad_ll,QR_ad_ll;
    private EditText ad_desc_edt, phoneOrWeb_title_edt;
    private Button add_image_btn, mBackBtn;
    private ImageView adtype_imageview,adtype_item_image,adtype_imageview_qr;
    private TextView adtype_textview_desc,adtype_textview_qr_desc,mTitleTv;
    private EditAdInfoPresenter mEditAdInfoPresenter;
    private InputMethodManager inputMethodManager;
    /**
     * All three default to 0 when the activity has no extras or a key is absent, which means a new
     * image ad; psType picks the crop ratio and is sent as ps_type.
     */
    private int isEdit = 0, adType = 0, psType = 0; // isEdit参数，0：新增，1：编辑  adType=0:图片，1:图文,3:二维码
    /**
     * Tags the save request so that handleNetWorkData and handleErrorResponse react only to its
     * response.
     */
    private final int REQUEST_ARTIFACT_ADD_EDIT_CODE = 1; // 获取数据回调
    private final int CROP_IMAGEVIEW_CODE = 0x0311; //裁剪图片
    /**
     * Passed to the image selector and matched in onActivityResult to start cropping.
     */
    private final int REQUEST_CHOICE_PICTUR = 769; // 选择图片

    private MyAdBean mMyAdBean; //传递数据
    /**
     * 保存图片地址
     */
    private String imagePath;
    /**
     * 上传任务容器
     */
    private UpYunTask mTask;
    /**
     * Holds exactly one entry while in use: the local or existing path before upload, and the
     * uploaded path afterwards; it is cleared before each refill.
     */
    private List<String> upLoadList = new ArrayList<>();

    /**
     * 裁剪宽高比，默认1：1
     */
    private int aspectX = 1;
    /**
     * Overwritten by initLWRatio for psType 0 and 1; any other psType keeps 1:1.
     */
    private int aspectY = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without extras, mMyAdBean stays null, so edit-mode screens that read the bean depend on
        // it being passed under "MyAdBean".
        if (null != mActivity && ((null != mActivity.getIntent()) & (null != mActivity.getIntent().getExtras()))) {
            Bundle bundle = mActivity.getIntent().getExtras();
            isEdit = bundle.getInt("isEdit");
            adType = bundle.getInt("adType");
            psType = bundle.getInt("psType");
            mMyAdBean = (MyAdBean) bundle.getSerializable("MyAdBean");
        }
        inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Must run after the extras are read, since the ratio depends on psType and adType.
        initLWRatio();
        return inflater.inflate(R.layout.add_or_edit_ad_fagment, null);
    }

    @Override
    public void initView(View view) {
        // initTitleBar calls into mEditAdInfoPresenter, so it depends on this method having run
        // first.
        mEditAdInfoPresenter = new EditAdInfoPresenter(mActivity, this);
        Image_ad_ll = (LinearLayout) view.findViewById(R.id.Image_ad_ll);
        Image_and_Text_ad_ll = (LinearLayout) view.findViewById(R.id.Image_and_Text_ad_ll);
        QR_ad_ll = (LinearLayout) view.findViewById(R.id.QR_ad_ll);
        ad_desc_edt = (EditText) view.findViewById(R.id.ad_desc_edt);
        // QR ads get notice3 as the hint and all others get notice4, the same strings descWatcher
        // shows in the previews when the text is empty.
        if(adType == 3)
            ad_desc_edt.setHint(getResources().getString(R.string.spread_banner_notice3));
        else
            ad_desc_edt.setHint(getResources().getString(R.string.spread_banner_notice4));
        phoneOrWeb_title_edt = (EditText) view.findViewById(R.id.phoneOrWeb_title_edt);
        add_image_btn = (Button) view.findViewById(R.id.add_image_btn);
        add_image_btn.setOnClickListener(this);
        adtype_item_image = (ImageView) view.findViewById(R.id.adtype_item_image);
        //先得到控件
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) adtype_item_image.getLayoutParams();
        //再更改控件的高度
        relativeLayout.height = (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.dip2px(mActivity,32))/4;
        //最后把参数设置回去
        adtype_item_image.setLayoutParams(relativeLayout);

        adtype_imageview = (ImageView) view.findViewById(R.id.adtype_imageview);
        adtype_textview_desc = (TextView) view.findViewById(R.id.adtype_textview_desc);

        adtype_imageview_qr = (ImageView) view.findViewById(R.id.adtype_imageview_qr);
        adtype_textview_qr_desc = (TextView) view.findViewById(R.id.adtype_textview_qr_desc);
        // Keeps the image-text and QR preview captions in step with what is typed.
        ad_desc_edt.addTextChangedListener(descWatcher);
    }

    @Override
    public void initTitleBar(View view) {
        mBackBtn = (Button) view.findViewById(R.id.top_title_back);
        mTitleTv = (TextView) view.findViewById(R.id.top_title_name);
        // Passes the add/edit mode and ad kind so that the title and visible blocks match them.
        mEditAdInfoPresenter.showUI(getIsEdit(), getAdType()); //判断属于何种UI ,新增、修改
        mBackBtn.setOnClickListener(this);
        Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        // This button starts the submit path through the presenter in onClick.
        top_title_btn2.setText("完成");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setOnClickListener(this);
    }

    @Override
    public void initData() {
         // In edit mode imagePath starts as the existing image URL, so submitting without choosing
         // a new picture still passes a non-null path to SumbitImageData and uPYunsTask.
         if (isEdit == 1 && mMyAdBean != null)
             imagePath = mMyAdBean.getImg_url();
    }

    /**
     * psType 0 gives 7:1 for every ad kind; psType 1 gives 4:1 for image ads and 1:1 for
     * image-text and QR ads. For example, psType 1 with adType 0 crops at 4:1.
     */
    private void initLWRatio() {
        if (psType == 0) {
            aspectX = 7;
            aspectY = 1;
        }
        if (psType == 1) {
            if (adType == 0) {
                aspectX = 4;
                aspectY = 1;
            }else if(adType == 1){
                aspectX = 1;
                aspectY = 1;
            }else if(adType == 3){
                aspectX = 1;
                aspectY = 1;
            }
        }
        LogUtil.d(TAG, "initLWRatio, aspectX:" + aspectX + ", aspectY:" + aspectY);
    }
    /**
     * 提交编辑修改到服务器
     */
    private void AddEditAd(String ad_id, String ps_type, String ad_type, String target_src, String ad_title, String ad_des, List<String> upLoadList) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", Utils.getLocalUid(mActivity));
        params.put("ad_id", ad_id);
        params.put("ps_type", ps_type);
        params.put("ad_type", ad_type);
        params.put("target_src", target_src);
        params.put("ad_title", ad_title);
        params.put("ad_des", ad_des);
        // The field is created as an ArrayList, so this cast holds for the list passed from
        // allUploadCompleteScucces; the list is flattened to a single string for "files".
        params.put("files", Utils.arraylist2String((ArrayList<String>) upLoadList));
        LogUtil.d(TAG,params.toString());

        addRequest(Urls.getUrl(Urls.ARTIFACT_ADD_EDIT_URL), params, REQUEST_ARTIFACT_ADD_EDIT_CODE);
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        if (requestCode == REQUEST_ARTIFACT_ADD_EDIT_CODE) {
            // Closes the progress dialog opened in sumbitData so that the user can press "完成"
            // again.
            dismissProgress();
            showToast("保存失败，请重试");
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // The base class sees every response first; when it reports it handled the data, nothing
        // here runs. resultCode and msg are inherited fields read after that call.
        if (super.handleNetWorkData(jsonData, requestCode))
            return true;
        switch (requestCode) {
            case REQUEST_ARTIFACT_ADD_EDIT_CODE:
                LogUtil.d(TAG, jsonData);
                dismissProgress();
                // On code 0 the server's MyAdBean is returned under "myAdBean", with a lowercase
                // m, unlike the "MyAdBean" key read at startup. It is put on the activity's own
                // intent, and the activity finishes with RESULT_OK.
                if (resultCode == 0)
                {
                    MyAdBean myAdBean = JsonUtils.getObjectData(jsonData, MyAdBean.class);
                    Intent intent = mActivity.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myAdBean",myAdBean);
                    intent.putExtras(bundle);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                } else {
                    showToast(msg);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void setTitleName(String title) {
        mTitleTv.setText(title);
    }

    @Override
    public void setShowBody(int adType) {
        // Image ads show the target field and hide the description; image-text ads show both. QR
        // ads hide the target field, yet its text is still sent as target_src. Any other adType
        // leaves the layout unchanged.
        switch (adType) {
            case 0:
                Image_ad_ll.setVisibility(View.VISIBLE); //图片
                Image_and_Text_ad_ll.setVisibility(View.GONE);
                QR_ad_ll.setVisibility(View.GONE);
                ad_desc_edt.setVisibility(View.GONE);
                phoneOrWeb_title_edt.setVisibility(View.VISIBLE);
                add_image_btn.setText("点击添加图片(必须)");
                break;
            case 1:
                Image_ad_ll.setVisibility(View.GONE);
                Image_and_Text_ad_ll.setVisibility(View.VISIBLE);//图文
                QR_ad_ll.setVisibility(View.GONE);
                ad_desc_edt.setVisibility(View.VISIBLE);
                phoneOrWeb_title_edt.setVisibility(View.VISIBLE);
                add_image_btn.setText("点击添加图片(必须)");
                break;
            case 3:
                Image_ad_ll.setVisibility(View.GONE);
                Image_and_Text_ad_ll.setVisibility(View.GONE);
                QR_ad_ll.setVisibility(View.VISIBLE); //二维码
                ad_desc_edt.setVisibility(View.VISIBLE);
                phoneOrWeb_title_edt.setVisibility(View.GONE);
                add_image_btn.setText("点击添加二维码图片(必须)");
                break;
            default:
                break;
        }
    }

    @Override
    public void setShowEditBody(int adType) {
        //设置intent传递过来的预览数据
        ad_desc_edt.setText(getMyAdBean().getAd_des());
        phoneOrWeb_title_edt.setText(getMyAdBean().getTarget_src());
        switch (adType) {
            case 0:
                ImageLoader.getInstance().displayImage(getMyAdBean().getImg_url(),adtype_item_image);
                add_image_btn.setText("图片已添加,点击更改");
                break;
            case 1:
                ImageLoader.getInstance().displayImage(getMyAdBean().getImg_url(),adtype_imageview);
                adtype_textview_desc.setText(getMyAdBean().getAd_des());
                add_image_btn.setText("图片已添加,点击更改");
                break;
            case 3:
                ImageLoader.getInstance().displayImage(getMyAdBean().getImg_url(),adtype_imageview_qr);
                adtype_textview_qr_desc.setText(getMyAdBean().getAd_des());
                add_image_btn.setText("二维码图片已添加,点击更改");
                break;
            default:
                break;
        }
    }

    /**
     * 开始裁剪
     */
    private void startCropActivity(String inputPath) {

        // A timestamped name in the cache directory gives each crop its own file, e.g.
        // "AddOrEditAdInfoFragment_<millis>.png".
        String destinationFileName = TAG + "_" + System.currentTimeMillis() + ".png";
        Uri uriFrom = Uri.fromFile(new File(inputPath));
        UCrop uCrop = UCrop.of(uriFrom, Uri.fromFile(new File(mActivity.getCacheDir(), destinationFileName)));
        UCrop.Options options = new UCrop.Options();
        // The result is at most 512px on each side, so a 7:1 crop comes out near 512×73.
        uCrop = uCrop.withAspectRatio(aspectX, aspectY).withMaxResultSize(512, 512);
        options.setHideBottomControls(false);

        uCrop.withOptions(options);
        // Starting from this fragment routes the crop result to onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.start(mActivity,this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UCrop.REQUEST_CROP:
                // A crop error carrying data shows a message. A crop that returns no data changes
                // nothing, and imagePath keeps its previous value.
                if (resultCode == UCrop.RESULT_ERROR && data != null) {
                    handleCropError(data);
                    break;
                }
                if (data != null) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        String path = Utils.getFilePath(mActivity,resultUri);
                        // The cropped file's path replaces imagePath, and the presenter is asked
                        // to refresh the preview that matches the ad kind.
                        imagePath = path;
                        mEditAdInfoPresenter.NotifyImageViewUi(getAdType(),imagePath);
                    } else {
                        showToast("截图失败，请联系开发人员qq：12345678，处理");
                    }
                }
                break;

            case REQUEST_CHOICE_PICTUR:
                // Only the first path in "select_result" is cropped, since the selector is opened
                // in single-select mode.
                if (resultCode != Activity.RESULT_OK || data == null)
                    return;
                List<String> resultlist = data.getStringArrayListExtra("select_result");
                if(null != resultlist && resultlist.size() > 0)
                {
                    startCropActivity(resultlist.get(0));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理裁剪错误
     */
    private void handleCropError(@NonNull Intent result) {
        // UCrop may report no Throwable; a fixed string resource is shown instead.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(mActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, R.string.error_goods_id, Toast.LENGTH_SHORT).show();
        }
    }

    public int getIsEdit() {
        return isEdit;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                // imagePath is still null here for a new ad whose image was never chosen or
                // cropped.
                mEditAdInfoPresenter.SumbitImageData(getAdType(),getImagePath());
                break;
            //打开相册或者拍照选择图片，一次只能选择一张图片，
            case R.id.add_image_btn:
                // The selection comes back through onActivityResult with REQUEST_CHOICE_PICTUR.
                UPYunHelper.singleSelectImagesSelector(this, REQUEST_CHOICE_PICTUR);
                break;
        }
    }

    @Override
    public void notifyImageAdUi(String imagePath) {
        add_image_btn.setText("图片已添加,点击更改");
        HwsGlideloader.displayImage(mActivity,imagePath,adtype_item_image);
    }

    @Override
    public void notifyImageTXAdUi(String imagePath) {
        add_image_btn.setText("图片已添加,点击更改");
        HwsGlideloader.displayImage(mActivity,imagePath,adtype_imageview);
    }

    @Override
    public void notifyImageQRUi(String imagePath) {
        add_image_btn.setText("二维码图片已添加,点击更改");
        HwsGlideloader.displayImage(mActivity,imagePath,adtype_imageview_qr);
    }

    @Override
    public void showThisThoast(String msg) {
        showToast(msg);
    }

    @Override
    public void sumbitData() {
        showProgress("提示","保存中",true);
        uPYunsTask();
    }

    /**
     * 保存图片
     */
    private void uPYunsTask()
    {
        // A new UpYunTask is built for each submission and uploads the single current image into
        // the "/spread/" folder. The listener is set before start so that its completion callbacks
        // reach this fragment.
        upLoadList.clear();
        upLoadList.add(imagePath);
        mTask = new UpYunTask(mActivity,upLoadList,"/spread/");
        mTask.setOnImageUpLoadListener(this);
        mTask.start();
    }

    public int getPsType() {
        return psType;
    }



    /**
     * 隐藏软键盘
     */
    void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft-input mode is not already
        // SOFT_INPUT_STATE_HIDDEN and some view holds focus.
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        mActivity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public String getEditViewAdDesc()
    {
        return ad_desc_edt.getText().toString();
    }
    public String getEditViewPhone()
    {
        return phoneOrWeb_title_edt.getText().toString();
    }

    public String getImagePath()
    {
        return  imagePath;
    }

    public List<String> getUpLoadList()
    {
        return upLoadList;
    }

    public MyAdBean getMyAdBean()
    {
        return mMyAdBean;
    }

    public String ad_id()
    {
        // A new ad has no bean, so an empty ad_id is sent.
        return null == getMyAdBean() ? "" : getMyAdBean().getAdid();
    }

    /**
     * Mirrors the description into both preview captions. When the text is empty, it shows
     * placeholders instead: notice4 for image-text and notice3 for QR, matching the hints chosen
     * in initView.
     */
    private TextWatcher descWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            adtype_textview_desc.setText(ad_desc_edt.getText().toString());
            adtype_textview_qr_desc.setText(ad_desc_edt.getText().toString());
            if (s.length() < 1) {
                adtype_textview_desc.setText(mActivity.getResources().getString(R.string.spread_banner_notice4));
                adtype_textview_qr_desc.setText(mActivity.getResources().getString(R.string.spread_banner_notice3));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            adtype_textview_desc.setText(ad_desc_edt.getText().toString());
            adtype_textview_qr_desc.setText(ad_desc_edt.getText().toString());
            if (s.length() < 1) {
                adtype_textview_desc.setText(mActivity.getResources().getString(R.string.spread_banner_notice4));
                adtype_textview_qr_desc.setText(mActivity.getResources().getString(R.string.spread_banner_notice3));
            }
        }
    };

    @Override
    public void allUploadCompleteScucces(List<String> items) {

        // The first uploaded path replaces imagePath and upLoadList, so the request sends the
        // uploaded path; an empty list would throw IndexOutOfBoundsException.
        imagePath = items.get(0);
        upLoadList.clear();
        upLoadList.add(imagePath);

        // Image ads send blank title and description, while image-text and QR ads send the
        // description as both ad_title and ad_des. Any other adType sends no request.
        switch (getAdType()) {
            case 0:
                AddEditAd(ad_id(), String.valueOf(getPsType()), String.valueOf(getAdType()), getEditViewPhone(), "", "", getUpLoadList());
                break;
            case 1:
                AddEditAd(ad_id(), String.valueOf(getPsType()), String.valueOf(getAdType()), getEditViewPhone(), getEditViewAdDesc(), getEditViewAdDesc(), getUpLoadList());
                break;
            case 3:
                AddEditAd(ad_id(), String.valueOf(getPsType()), String.valueOf(getAdType()), getEditViewPhone(), getEditViewAdDesc(), getEditViewAdDesc(), getUpLoadList());
                break;
            default:
                break;
        }
    }

    @Override
    public void allUploadCompletefail(List<String> items) {
        // imagePath and the form are left as they were, so pressing "完成" again retries the upload.
        dismissDialog();
        dismissProgress();
        showToast("上传失败");
    }
}
