/*
 * Lets the user edit one field of a class or a course (cover image, name, intro, password or
 * price), chosen by the editType extra that onCreate reads. initData uses currentType to show the
 * image block, the text block or the price block, and sets the title, hint and length limit. The
 * text watcher, the price listener and a successful crop enable the save button. Saving a text or
 * price field calls editClassInfo or editCourseInfo directly. Saving a cover goes through the
 * gallery picker, the crop screen and an upload, and the upload callback then posts the returned
 * location. Every save is tagged REQUEST_CREATEADDEDIT_CODE, and handleNetWorkData posts an
 * EventEditData and closes the activity when the server reports resultCode 0.
 */
package module.editInfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.yalantis.ucrop.UCrop;

import common.HwsGlideloader;
import common.server.Urls;
import common.upyun.UPYunHelper;
import common.upyun.UpYunTask;
import common.utils.DisplayUtil;
import common.utils.LogUtil;
import common.utils.Utils;
import common.views.AddAndSubView;
import common.views.ClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import module.hwsotto.BusProvider;
import module.hwsotto.EventEditData;

/**
 * 编辑相应的数据
 * 
 */
public class EditDataFragment extends HwsFragment implements View.OnClickListener, UpYunTask.UPYUNImageUpLoadListener {

    /**
     * 班级封面
     */
    public static final int ClASSTUMBTYPE = 0;

    /**
     * 班级名称
     */
    public static final int ClASSNAMETYPE = 1;

    /**
     * 班级简介
     */
    public static final int CLASSDESCTYPE = 2;

    /**
     * 课程封面
     */
    public static final int COURSETUMBTYPE = 3;

    /**
     * 修改课程名称
     */
    public static final int COURSETITLETYPE = 4;

    /**
     * 修改课程简介
     */
    public static final int COURSEDESTYPE = 5;

    /**
     * 修改课程密码
     */
    public static final int COURSEPASSWORDTYPE = 6;

    /**
     * 课程费用
     */
    public static final int COURSCREDITTYPE = 7;

    /**
     * 当前编辑的type
     */
    int currentType = CLASSDESCTYPE;

    /**
     * top_title_btn2 is the save button. initTitleBar leaves it grey and unclickable, and it
     * becomes clickable only through the text watcher, the price listener or a finished crop.
     */
    Button top_title_back, top_title_btn2;
    TextView top_title_name; // 头部文本

    /** 班级封面部分visible **/
    View llyTumb, llyText, llyChargell;
    ImageView ivTumb;
    /**
     * Holds the incoming cover location, which initData shows. After a crop it holds the local
     * path of the cropped file, and that path is what uPYunsTask uploads when save is pressed.
     */
    String tumbPath = "";
    TextView tvTumbDesc;
    /** 中间文本类型 **/
    String editText = "";
    ClearEditText etText;
    /** 费用设置 **/
    AddAndSubView addAndSubView;
    /** 字数限制 **/
    TextView tv_editLength;

    /**
     * classId and courseId are sent as classid and courseid with every class or course edit. price
     * is the incoming string, which initData divides by 100 before display.
     */
    String classId = "";
    String courseId = "";
    String price = "";

    /**
     * A new UpYunTask is built for each save. upLoadList is cleared and refilled with the single
     * cover path each time.
     */
    private UpYunTask upYunTask;
    private List<String> upLoadList = new ArrayList<String>();

    /**
     * REQUEST_SELECTPICTUR_CODE tags the gallery result in onActivityResult.
     * REQUEST_CREATEADDEDIT_CODE tags the edit network request in handleNetWorkData and
     * handleErrorResponse.
     */
    private final int REQUEST_SELECTPICTUR_CODE = 0x200;
    private final int REQUEST_CREATEADDEDIT_CODE = 0x101;

    /**
     * Besides logging, TAG prefixes the names of the cropped output files.
     */
    private final String TAG = "EditDataFragment";

    /**
     * Reads the extras from the host activity's intent, not from fragment arguments. When there
     * are no extras, currentType keeps its default CLASSDESCTYPE. When extras exist without
     * editType, getInt returns 0, which selects ClASSTUMBTYPE.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取相关数据
        if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            currentType = mActivity.getIntent().getExtras().getInt("editType");
            tumbPath = mActivity.getIntent().getExtras().getString("tumbPath");
            classId = mActivity.getIntent().getExtras().getString("classId");
            editText = mActivity.getIntent().getExtras().getString("editText");
            courseId = mActivity.getIntent().getExtras().getString("courseId");
            price = mActivity.getIntent().getExtras().getString("price");
        }
    }

    /**
     * Inflates one layout that holds all three editing blocks; initData hides the ones the current
     * type does not use.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_infos, null);
        return view;
    }

    /**
     * The watcher is attached here. Any later setText, such as the prefill in initData, therefore
     * runs afterTextChanged, which fills the counter and may enable save.
     */
    @Override
    public void initView(View view) {
        llyTumb = view.findViewById(R.id.llyTumb);
        llyText = view.findViewById(R.id.llyText);

        ivTumb = (ImageView) view.findViewById(R.id.ivTumb);
        ivTumb.setOnClickListener(this);
        tvTumbDesc = (TextView) view.findViewById(R.id.tvTumbDesc);

        etText = (ClearEditText) view.findViewById(R.id.etText);
        etText.addTextChangedListener(watcher);

        llyChargell = view.findViewById(R.id.llyChargell);
        addAndSubView = (AddAndSubView) view.findViewById(R.id.addAndSubView);

        tv_editLength = (TextView) view.findViewById(R.id.tv_editLength);

    }

    /**
     * Save starts disabled and grey, so nothing can be posted until an edit, a price change or a
     * crop enables it.
     */
    @Override
    public void initTitleBar(View view) {
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_back.setOnClickListener(this);

        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_btn2.setOnClickListener(this);
        top_title_btn2.setText("保存");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setClickable(false);
        top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color9));

    }

    /**
     * The prefill runs before the switch installs the LengthFilter, and an InputFilter only checks
     * later edits. The limits set here (15, 200, 30, 500, 12) must match those in
     * onTextLenthListener.
     */
    @Override
    public void initData() {
        // 传值进来的
        if (!TextUtils.isEmpty(editText)) {
            etText.setText(editText);
        }
        if (!TextUtils.isEmpty(tumbPath)) {
            HwsGlideloader.displayImage(mActivity, tumbPath, ivTumb);
        }

        // Each case picks which block is visible and sets the title. Text cases also set the hint,
        // the single- or multi-line mode, the minimum height and the length filter.
        switch (currentType) {
            /** 班级封面编辑 **/
            case ClASSTUMBTYPE:
                llyTumb.setVisibility(View.VISIBLE);
                llyText.setVisibility(View.GONE);
                top_title_name.setText("班级封面");
                tvTumbDesc.setText("点击上传班级封面");
                break;

            /** 班级名称编辑 **/
            case ClASSNAMETYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.VISIBLE);
                etText.setSingleLine(true);
                top_title_name.setText("班级名称");
                etText.setHint("输入班级名称，最多15个字");
                etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;

            /** 班级简介编辑 **/
            case CLASSDESCTYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.VISIBLE);
                etText.setSingleLine(false);
                top_title_name.setText("班级简介");
                etText.setHint("简单介绍一下班级，最多输入200个字");
                etText.setMinHeight(DisplayUtil.dip2px(mActivity, 140));
                etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;

            /** 课程封面编辑 **/
            case COURSETUMBTYPE:
                llyTumb.setVisibility(View.VISIBLE);
                llyText.setVisibility(View.GONE);
                top_title_name.setText("课程封面");
                tvTumbDesc.setText("点击上传课程封面");
                break;

            /** 课程名称编辑 **/
            case COURSETITLETYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.VISIBLE);
                top_title_name.setText("修改课程名称");
                etText.setHint("请输入课程名称，最多30个字");
                etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;

            /** 课程简介编辑 **/
            case COURSEDESTYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.VISIBLE);
                top_title_name.setText("修改课程简介");
                etText.setHint("请输入课程简介，最多500个字");
                etText.setMinHeight(DisplayUtil.dip2px(mActivity, 200));
                etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                break;

            /** 课程密码编辑 **/
            case COURSEPASSWORDTYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.VISIBLE);
                top_title_name.setText("修改课程密码");
                etText.setHint("支持英文和数字，不区分大小写，不支持特殊字符");
                etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                break;

            /** 课程费用设置 **/
            case COURSCREDITTYPE:
                llyTumb.setVisibility(View.GONE);
                llyText.setVisibility(View.GONE);
                llyChargell.setVisibility(View.VISIBLE);
                top_title_name.setText("费用设置");
                // The incoming price is divided by 100 with integer division. For example, "300"
                // shows 3 and "250" shows 2. A non-numeric price string makes parseInt throw here.
                setAddAndSubView(Integer.parseInt(price) / 100);
                break;

            default:
                break;
        }
    }

    /**
     * 设置文本监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextLenthListener(s);

            // Uses the trimmed text, so input of only spaces keeps save disabled. For example, "
            // " stays grey, while " a " enables save.
            if (TextUtils.isEmpty(etText.getText().toString().trim())) {
                top_title_btn2.setClickable(false);
                top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color9));
            } else {
                top_title_btn2.setClickable(true);
                top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color_main));
            }
        }
    };

    /**
     * 处理字数限制
     * @param s
     */
    private void onTextLenthListener(Editable s) {
        String txtStr = "（还能输入15个字）";
        switch (currentType) {
            case ClASSNAMETYPE:
                txtStr = "（还能输入" + (15 - s.length()) + "个字）";
                break;
            case CLASSDESCTYPE:
                txtStr = "（还能输入" + (200 - s.length()) + "个字）";
                break;
            case COURSETITLETYPE:
                txtStr = "（还能输入" + (30 - s.length()) + "个字）";
                break;
            case COURSEDESTYPE:
                txtStr = "（还能输入" + (500 - s.length()) + "个字）";
                break;
            case COURSEPASSWORDTYPE:
                txtStr = "（还能输入" + (12 - s.length()) + "个字）";
                break;
            default:
                break;
        }

        // Collects the index of each character for which Utils.matcherReg returns true; only those
        // characters are recolored below.
        ArrayList<Integer> interlist = new ArrayList<Integer>();
        for (int i = 0; i < txtStr.length(); i++) {
            if (Utils.matcherReg(String.valueOf(txtStr.charAt(i)))) {
                interlist.add(i);
            }
        }

        // 具体改变颜色的代码
        SpannableStringBuilder style = new SpannableStringBuilder(txtStr);
        for (int i = 0; i < interlist.size(); i++) {
            LogUtil.d(interlist.get(i) + ", ");
            // Each span covers exactly one character, from index i to i + 1, in the main text
            // color.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_color_main)), interlist.get(i), interlist.get(i) + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // 把修改后的字符串放进 TextView 中
        tv_editLength.setText(style);

    }

    /**
     * 直接开始裁切图片,带裁切框的页面
     */
    private void startCropActivity(String path) {

        String destinationFileName = TAG + System.currentTimeMillis() + "_classTumb.png";
        Uri uri = Uri.fromFile(new File(path));
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mActivity.getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        uCrop = uCrop.withAspectRatio(1, 1).withMaxResultSize(512, 512);
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        uCrop.start(mActivity, this);
    }

    /**
     * 直接开始裁切图片,带裁切框的页面 课程裁圈按照4:3比例
     */
    private void startCourseCropActivity(String path) {

        String destinationFileName = TAG + System.currentTimeMillis() + "_courseTumb.png";
        Uri uri = Uri.fromFile(new File(path));
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mActivity.getCacheDir(), destinationFileName)));

        UCrop.Options options = new UCrop.Options();
        uCrop = uCrop.withAspectRatio(4, 3).withMaxResultSize(512, 512);
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        uCrop.start(mActivity, this);
    }

    // 设置AddAndSubView
    private void setAddAndSubView(int priceNum) {
        addAndSubView.setButtonLayoutParm(48, 40);
        addAndSubView.setTextSize(12); // 字体大小
        addAndSubView.setRate(100); // 放大的倍率
        addAndSubView.setMaxNum(5000); // 最大限制
        addAndSubView.setMinNum(1); // 最小限制
        addAndSubView.setExplain("知识豆");
        addAndSubView.setNum(priceNum);
        addAndSubView.setTextColor(mActivity.getResources().getColor(R.color.txt_color6)); // 文本字体颜色
        addAndSubView.setEditTextBg(mActivity.getResources().getColor(R.color.white)); // 文本输入框背景色
        addAndSubView.setEditTextHeight(39); // 输入框高度
        addAndSubView.setButtonBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus), mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus)); // 按钮背景图
        addAndSubView.setUnClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_chat_no_plus), mActivity.getResources().getDrawable(R.drawable.ic_chat_no_minus));
        // 设置按钮可点击时的背景图
        addAndSubView.setClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus), mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        addAndSubView.setEditListener();
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {

            @Override
            public void onNumChange(View view, int num) {
                if (num != priceNum) {
                    top_title_btn2.setClickable(true);
                    top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color_main));
                } else {
                    top_title_btn2.setClickable(false);
                    top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color9));
                }

            }
        });
    }

    /**
     * Handles a two-stage cover flow: the gallery result starts the crop matching currentType, and
     * the crop result updates tumbPath and the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            /** 相册进入，并且去做裁剪 **/
            case REQUEST_SELECTPICTUR_CODE:

                // 如果没有获取相册数据，就return
                if (!(resultCode == Activity.RESULT_OK && data != null))
                    break;

                // 获取多选的结果
                List<String> resultlist = data.getStringArrayListExtra("select_result");
                // Only the first selected path is used. An empty or missing list does nothing.
                if (resultlist != null && resultlist.size() > 0) {

                    switch (currentType) {
                        /** 班级封面编辑 **/
                        case ClASSTUMBTYPE:
                            startCropActivity(resultlist.get(0));
                            break;

                        /** 课程封面编辑 **/
                        case COURSETUMBTYPE:
                            startCourseCropActivity(resultlist.get(0));
                            break;

                        default:
                            break;
                    }

                }

                break;

            // The cropped URI is turned into a file path by Utils.getFilePath and stored in
            // tumbPath for the upload. Save is enabled even though etText is empty, because cover
            // types have no text. A missing output URI only shows a toast.
            case UCrop.REQUEST_CROP:
                if (data != null) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        // 裁剪成功
                        String path = Utils.getFilePath(mActivity, resultUri);
                        LogUtil.i(TAG, path);

                        tumbPath = path;
                        Glide.with(mActivity).load(tumbPath).centerCrop().into(ivTumb);

                        top_title_btn2.setClickable(true);
                        top_title_btn2.setTextColor(mActivity.getResources().getColor(R.color.txt_color_main));
                    } else {
                        showToast("截图失败");
                    }
                }
                break;
        }
    }

    /**
     * On a failed edit request, this only closes the saving dialog. The save button keeps its
     * state, so the user can press it again.
     */
    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        switch (requestCode) {
            /** 编辑资料 **/
            case REQUEST_CREATEADDEDIT_CODE:
                dismissDialog();
                break;
        }
    }

    /**
     * If the base class reports the response as handled, this only closes the dialogs and returns
     * true. Otherwise it shows msg, and when resultCode is 0 it notifies listeners through
     * BusProvider and finishes the activity. msg and resultCode are inherited from HwsFragment.
     * This branch returns false even when the edit succeeded.
     */
    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        boolean isNetWrokSuccess = true;
        if (super.handleNetWorkData(jsonData, requestCode)) {
            // 取消对话框
            dismissDialog();
            dismissProgress();
        } else {
            switch (requestCode) {
                case REQUEST_CREATEADDEDIT_CODE:

                    dismissDialog();

                    showToast(msg);

                    if(resultCode == 0){
                        //通知更新
                        EventEditData eventEditData = new EventEditData();
                        eventEditData.setHaveUpdate(true);
                        BusProvider.getInstance().post(eventEditData);

                        mActivity.finish();
                    }
                    break;

                default:

                    break;
            }

            isNetWrokSuccess = false;
        }

        return isNetWrokSuccess;
    }

    /**
     * Save reads the trimmed text. Each text type sends exactly one field and passes null for the
     * rest, which editClassInfo and editCourseInfo then skip. Cover types upload first and send
     * the location only from the upload callback. Price sends the current value of addAndSubView
     * as a string.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                mActivity.finish();
                break;

            case R.id.top_title_btn2:
                // 处理保存
                String etStr = etText.getText().toString().trim();
                switch (currentType) {
                    /** 班级封面编辑 **/
                    case ClASSTUMBTYPE:
                        uPYunsTask();
                        break;

                    /** 班级名称编辑 **/
                    case ClASSNAMETYPE:
                        editClassInfo(null, etStr, null);
                        break;

                    /** 班级简介编辑 **/
                    case CLASSDESCTYPE:
                        editClassInfo(null, null, etStr);
                        break;

                    /** 课程封面编辑 **/
                    case COURSETUMBTYPE:
                        uPYunsTask();
                        break;

                    /** 课程名称编辑 **/
                    case COURSETITLETYPE:
                        editCourseInfo(etStr, null, null, null, null);
                        break;

                    /** 课程简介编辑 **/
                    case COURSEDESTYPE:
                        editCourseInfo(null, etStr, null, null, null);
                        break;

                    /** 课程密码编辑 **/
                    case COURSEPASSWORDTYPE:
                        editCourseInfo(null, null, null, null, etStr);
                        break;

                    /** 课程费用编辑 **/
                    case COURSCREDITTYPE:
                        editCourseInfo(null, null, null, String.valueOf(addAndSubView.getNum()), null);
                        break;

                    default:
                        break;
                }

                break;

            case R.id.ivTumb:
                // 班级、课程封面上传
                UPYunHelper.singleSelectImagesSelector(this, REQUEST_SELECTPICTUR_CODE);
                break;

            default:
                break;
        }
    }

    /**
     * 开始上传图片
     */
    private void uPYunsTask() {
        showDialog("上传图片", false);
        upLoadList.clear();
        upLoadList.add(tumbPath);
        upYunTask = new UpYunTask(mActivity, upLoadList, "/trainInfo/");
        upYunTask.setOnImageUpLoadListener(this);
        upYunTask.start();
    }

    /**
     * 封面上传成功的回调
     */
    @Override
    public void allUploadCompleteScucces(List<String> items) {
        dismissDialog();
        // The uploaded location is kept in a local variable, so the field still holds the local
        // cropped path. Only this first item is sent, as img or thumb.
        String tumbPath = items.get(0);
        switch (currentType) {
            /** 班级封面编辑 **/
            case ClASSTUMBTYPE:
                editClassInfo(tumbPath, null, null);
                break;

            /** 课程封面编辑 **/
            case COURSETUMBTYPE:
                editCourseInfo(null, null, tumbPath, null, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void allUploadCompletefail(List<String> items) {
        dismissDialog();
        showToast("图片上传失败");
    }
    /**
     * 编辑班级资料 后面的参数不需要传，就传null
     */
    public void editClassInfo(String tumbPath, String className, String classIntro) {
        showDialog("保存中", false);

        String url = Urls.getUrl(Urls.EDIT_CLASS_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classId);
        if (!TextUtils.isEmpty(tumbPath)) {
            params.put("img", tumbPath);
        }
        if (!TextUtils.isEmpty(className)) {
            params.put("classname", className);
        }
        if (!TextUtils.isEmpty(classIntro)) {
            params.put("classintro", classIntro);
        }

        addRequest(url, params, REQUEST_CREATEADDEDIT_CODE);
    }

    /**
     * 编辑课程资料 后面的参数不需要传，就传null
     */
    public void editCourseInfo(String title, String intro, String thumb, String price, String password) {
        showDialog("保存中", false);

        String url = Urls.getUrl(Urls.EDIT_COURSE_URL);
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);

        if (!TextUtils.isEmpty(title)) {
            params.put("title", title);
        }
        if (!TextUtils.isEmpty(intro)) {
            params.put("intro", intro);
        }
        if (!TextUtils.isEmpty(thumb)) {
            params.put("thumb", thumb);
        }
        if (!TextUtils.isEmpty(price)) {
            params.put("price", price);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        addRequest(url, params, REQUEST_CREATEADDEDIT_CODE);
    }

}
