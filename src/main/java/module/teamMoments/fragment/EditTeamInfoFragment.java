/*
 * Edits one attribute of a team (cover, name, nickname, code or tag count), chosen by the "type"
 * extra that createView reads together with teamId and the original value in "data". initTitleBar
 * and initView show only the section for that type. Edits enable the Save button. submit either
 * posts straight away through saveResult or first uploads a local cover image and posts from the
 * upload callback. Server replies return through handleNetWorkData and handleErrorResponse, keyed
 * by request code. The back key compares the current value with "data" and asks before discarding
 * a change.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.yalantis.ucrop.UCrop;

import common.server.Urls;
import common.upyun.UpYunTask;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;
import common.views.AddAndSubView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides handling clicks, the class receives the image-upload callbacks, which finish the
 * cover-save path that submit starts when the cover is a local file.
 */
public class EditTeamInfoFragment extends HwsFragment implements View.OnClickListener, UpYunTask.UPYUNImageUpLoadListener {
    private final String TAG = "EditTeamInfoFragment";
    /**
     * These request codes tell the network replies apart in handleErrorResponse and
     * handleNetWorkData; REQUEST_CODE_SELECT_PIC is passed to the photo picker and matched again
     * in onActivityResult.
     */
    private final int REQUEST_CODE_SAVE_RESULT = 8;//提交结果
    private final int REQUEST_CODE_GET_TEAM_CODE = 9;//获取团队暗号
    private final int REQUEST_CODE_SELECT_PIC = 16;//选择图片

    /**
     * type picks the attribute being edited, and data holds its original value as a string; data
     * is shown at start and is the baseline the back key compares against.
     */
    private String type;
    private String teamId;
    private String data;
    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;

    private View llyTeamCover;
    private View llyTeamName;
    private View llyTeamNickName;
    private View llyTeamCode;
    private View llyTeamTagCount;
    private ImageView ivTeamCover;
    private EditText etTeamName;
    private TextView tvCount;
    private ImageView ivNickNameClear;
    private EditText etTeamNickName;
    private TextView tvNickNameCount;
    private ImageView ivClear; //必填，不能为空 显示清空按扭
    private TextView tvTeamCode;
    private Button btnChageTeamCode;
    private Button btnCopy;

    private AddAndSubView addAndSubView;

    /**
     * Created in initData and refilled from the picker result; only its first item is used as the
     * new cover.
     */
    private List<ImageItem> selectedList;
    /**
     * Starts as the original cover, becomes a local file path after picking, and is replaced by
     * the uploaded address in allUploadCompleteScucces before saveResult sends it.
     */
    private String teamCover;

    private UpYunTask mTask; //又拍云上传

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no extras, type and teamId stay null, and initData then closes the screen as
        // cancelled.
        if (null != mActivity && null != mActivity.getIntent() && null != mActivity.getIntent().getExtras()) {
            Bundle bundle = mActivity.getIntent().getExtras();
            type = bundle.getString("type");//修改什么参数 cover,name,nickname,code,tagnum
            teamId = bundle.getString("teamId");
            data = bundle.getString("data");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.edit_team_info_fragment, container, false);
    }

    @Override
    public void initTitleBar(View mainView) {
        top_title = (RelativeLayout) mainView.findViewById(R.id.top_title);
        top_title_back = (Button) mainView.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) mainView.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) mainView.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setBackgroundColor(getColorById(R.color.transparent));
        top_title_btn2.setText(getStringById(R.string.save));
        // Save starts disabled; it is enabled only by a real edit: text typed, the stepper
        // changed, a picture picked or a new code fetched.
        setSaveBtnEnabled(false);

        top_title_back.setVisibility(View.VISIBLE);
        top_title_back.setBackgroundColor(getColorById(R.color.transparent));
        top_title_back.setTextColor(getColorById(R.color.txt_color_main));
        top_title_back.setText(getStringById(R.string.cancel));

        // An unknown type leaves the title text as the layout defines it.
        if ("cover".equals(type)) {
            top_title_name.setText("产品组封面");
        } else if ("name".equals(type)) {
            top_title_name.setText("产品组名称");
        } else if ("nickname".equals(type)) {
            top_title_name.setText("我的组昵称");
        } else if ("code".equals(type)) {
            top_title_name.setText("产品组暗号");
        } else if ("tagnum".equals(type)) {
            top_title_name.setText("标签数量设置");
        }
    }

    @Override
    public void initView(View mainView) {
        llyTeamCover = mainView.findViewById(R.id.llyTeamCover);
        ivTeamCover = (ImageView) mainView.findViewById(R.id.ivTeamCover);
        llyTeamName = mainView.findViewById(R.id.llyTeamName);
        etTeamName = (EditText) mainView.findViewById(R.id.etTeamName);
        tvCount = (TextView) mainView.findViewById(R.id.tvCount);
        ivNickNameClear = (ImageView) mainView.findViewById(R.id.ivNickNameClear);
        llyTeamNickName = mainView.findViewById(R.id.llyTeamNickName);
        etTeamNickName = (EditText) mainView.findViewById(R.id.etTeamNickName);
        tvNickNameCount = (TextView) mainView.findViewById(R.id.tvNickNameCount);
        ivClear = (ImageView) mainView.findViewById(R.id.ivClear);
        llyTeamCode = mainView.findViewById(R.id.llyTeamCode);
        tvTeamCode = (TextView) mainView.findViewById(R.id.tvTeamCode);
        btnChageTeamCode = (Button) mainView.findViewById(R.id.btnChageTeamCode);
        btnCopy = (Button) mainView.findViewById(R.id.btnCopy);

        llyTeamTagCount = mainView.findViewById(R.id.llyTeamTagCount);
        addAndSubView = (AddAndSubView) mainView.findViewById(R.id.addAndSubView);
        // The stepper is limited to MIN_TAG_COUNT..MAX_TAG_COUNT (1 to 3), so tagCount can only
        // leave that range through the parsed "data" value.
        addAndSubView.setButtonLayoutParm(48, 40);
        addAndSubView.setTextSize(12);
        addAndSubView.setRate(1);
        addAndSubView.setTextColor(getColorById(R.color.txt_color6));
        addAndSubView.setEditTextHeight(39);
        addAndSubView.setEditTextBg(getColorById(R.color.white));
        addAndSubView.setButtonBgResource(R.drawable.ic_xjbj_plus, R.drawable.ic_xjbj_minus);
        addAndSubView.setUnClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_plus), mActivity.getResources().getDrawable(R.drawable.ic_xjbj_no_minus));
        addAndSubView.setClickBgDrawable(mActivity.getResources().getDrawable(R.drawable.ic_xjbj_plus), mActivity.getResources().getDrawable(R.drawable.ic_xjbj_minus));
        addAndSubView.setNoEditListener();
        addAndSubView.setMinNum(MIN_TAG_COUNT);
        addAndSubView.setMaxNum(MAX_TAG_COUNT);
        // Any stepper change enables Save, even when the number is stepped back to the original;
        // the back key does the comparison with data instead.
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                tagCount = num;
                setSaveBtnEnabled(true);
            }
        });

        ivNickNameClear.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        btnChageTeamCode.setOnClickListener(this);
        btnCopy.setOnClickListener(this);

        // The preset values here are set before the text watchers below are attached, so filling
        // the fields does not enable Save or update the remaining-character counters.
        if ("cover".equals(type)) {
            llyTeamCover.setVisibility(View.VISIBLE);
            teamCover = data;
            ImageLoader.getInstance().displayImage(teamCover, ivTeamCover);
        } else if ("name".equals(type)) {
            llyTeamName.setVisibility(View.VISIBLE);
            etTeamName.setText(data);
            ivClear.setVisibility(View.VISIBLE);
        } else if ("nickname".equals(type)) {
            llyTeamNickName.setVisibility(View.VISIBLE);
            etTeamNickName.setText(data);
            ivNickNameClear.setVisibility(View.VISIBLE);
        } else if ("code".equals(type)) {
            llyTeamCode.setVisibility(View.VISIBLE);
            tvTeamCode.setText(data);
        } else if ("tagnum".equals(type)) {
            llyTeamTagCount.setVisibility(View.VISIBLE);
            try {
                // A null or non-numeric data falls back to 1; for example "abc" throws
                // NumberFormatException, gets logged, and the stepper shows 1.
                tagCount = Integer.parseInt(data);
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception e:" + e.toString());
                tagCount = 1;
            }
            addAndSubView.setNum(tagCount);
        }

        ivTeamCover.setOnClickListener(this);
        ivClear.setOnClickListener(this);

        // The counters start at the full 15 and are recalculated only once the user edits the
        // text.
        tvCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
        tvNickNameCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
        etTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int startBefore, int count, int lengthAfter) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so it disables Save and hides the clear
                // button. Over-long text is cut back: pasting 17 characters keeps the first 15,
                // and the setText call fires this watcher again with 15 characters, which passes
                // without cutting. setSelection moves the cursor to the end because setText resets
                // it.
                if (null != s && s.toString().trim().length() >= 1) {
                    setSaveBtnEnabled(true);
                    ivClear.setVisibility(View.VISIBLE);
                    String content = s.toString();
                    if (content.length() > MAX_TAG_LENGTH) {
                        content = content.substring(0, MAX_TAG_LENGTH);
                        etTeamName.setText(content);
                        etTeamName.setSelection(etTeamName.getText().length());
                        showToast("最多输入" + MAX_TAG_LENGTH + "个字");
                    }
                    // Length is counted in Java chars, so a name of 12 characters leaves
                    // "还能输入3个字".
                    tvCount.setText("还能输入" + (MAX_TAG_LENGTH - content.length()) + "个字");
                } else {
                    setSaveBtnEnabled(false);
                    ivClear.setVisibility(View.GONE);
                    tvCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
                }
            }
        });

        etTeamNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int startBefore, int count, int lengthAfter) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rules as the name watcher, applied to the nickname field with its own clear
                // button and counter.
                if (null != s && s.toString().trim().length() >= 1) {
                    setSaveBtnEnabled(true);
                    ivNickNameClear.setVisibility(View.VISIBLE);
                    String content = s.toString();
                    if (content.length() > MAX_TAG_LENGTH) {
                        content = content.substring(0, MAX_TAG_LENGTH);
                        etTeamNickName.setText(content);
                        etTeamNickName.setSelection(etTeamNickName.getText().length());
                        showToast("最多输入" + MAX_TAG_LENGTH + "个字");
                    }
                    tvNickNameCount.setText("还能输入" + (MAX_TAG_LENGTH - content.length()) + "个字");
                } else {
                    setSaveBtnEnabled(false);
                    ivNickNameClear.setVisibility(View.GONE);
                    tvNickNameCount.setText("还能输入" + MAX_TAG_LENGTH + "个字");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without type or teamId there is nothing to save, so the screen closes with
        // RESULT_CANCELED; the early return skips creating selectedList.
        if (Utils.isEmpty(type) || Utils.isEmpty(teamId)) {
            toastMessage("参数有误");
            finish(Activity.RESULT_CANCELED);//设置取消并关闭
            return;
        }
        selectedList = new ArrayList<ImageItem>();
    }

    private void setSaveBtnEnabled(boolean enabled) {
        // The null check covers calls made before initTitleBar has looked up the Save button.
        if (null != top_title_btn2) {
            top_title_btn2.setEnabled(enabled);
            if (enabled) {
                top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
            } else {
                top_title_btn2.setTextColor(getColorById(R.color.lightgray));
            }
        }
    }

    private void submit() {
        // The progress shown here is dismissed by the reply handlers, the upload callbacks, or the
        // fallback branch for an unknown type.
        showProgress(null, "正在提交...", false);
        //图片是否上传图片服务器
        if ("cover".equals(type)) {
            // A cover that already starts with "http" is a remote address (the original or an
            // uploaded one), so it is saved directly; anything else is taken as a local path and
            // uploaded first.
            if (teamCover.startsWith("http") || teamCover.startsWith("https")) {
                saveResult();
            } else {//走又拍云
                uploadImg();
            }
        } else if ("name".equals(type) || "code".equals(type) || "nickname".equals(type) || "tagnum".equals(type)) {
            saveResult();
        } else {
            dismissProgress();
        }
    }

    private void saveResult() {
        // The POST always carries team_id and type, plus one field named after the type; for
        // example type "tagnum" with tagCount 2 sends tagnum="2". Name and nickname are trimmed
        // before sending.
        String url = Urls.getUrl(Urls.TEAM_EDIT);
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("type", type);
        if ("cover".equals(type)) {
            params.put("cover", teamCover);
        } else if ("name".equals(type)) {
            params.put("name", etTeamName.getText().toString().trim());
        } else if ("nickname".equals(type)) {
            params.put("nickname", etTeamNickName.getText().toString().trim());
        } else if ("code".equals(type)) {
            params.put("code", tvTeamCode.getText().toString().trim());
        } else if ("tagnum".equals(type)) {
            params.put("tagnum", tagCount + "");
        }
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_SAVE_RESULT);
    }

    //图片上传至又拍云
    public void uploadImg() {
        // A single image goes to the "/team/" directory; the outcome comes back through
        // allUploadCompleteScucces or allUploadCompletefail.
        List<String> imgs = new ArrayList<String>();
        imgs.add(teamCover);
        mTask = new UpYunTask(mActivity, imgs, "/team/");
        mTask.setOnImageUpLoadListener(this);
        mTask.start();
    }

    private void getTeamCode() {
        // The request has no parameters; the new code is read in handleNetWorkData and only shown,
        // and it is saved only when the user presses Save.
        String url = Urls.getUrl(Urls.TEAM_CODE_CHANGE);
        Map<String, String> params = new HashMap<>();
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_TEAM_CODE);
    }

    public void onBackKeyClicked() {
        // Each branch compares the current value with data: unchanged closes the screen as
        // cancelled at once, changed shows a confirm dialog whose OK closes as cancelled and whose
        // cancel keeps the screen open.
        if ("cover".equals(type)) {
            if (TextUtils.equals(data, teamCover)) {
                finish(Activity.RESULT_CANCELED);
                return;
            }
            showAlertDialog(null, "确定取消更换封面？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        } else if ("name".equals(type)) {
            // The untrimmed text is compared, so a name that differs only by a trailing space
            // still asks for confirmation.
            if (TextUtils.equals(data, etTeamName.getText().toString())) {
                finish(Activity.RESULT_CANCELED);
                return;
            }
            showAlertDialog(null, "确定取消修改产品组名？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if ("nickname".equals(type)) {
            if (TextUtils.equals(data, etTeamNickName.getText().toString())) {
                finish(Activity.RESULT_CANCELED);
                return;
            }
            showAlertDialog(null, "确定取消修改我的昵称？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if ("code".equals(type)) {
            if (TextUtils.equals(data, tvTeamCode.getText().toString())) {
                finish(Activity.RESULT_CANCELED);
                return;
            }
            showAlertDialog(null, "确定取消暗号更换？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else if ("tagnum".equals(type)) {
            // With no original value, or no stepper yet, the back key does nothing here and the
            // screen stays open.
            if (null == data || null == addAndSubView) {
                return;
            }
            // The comparison is on strings, so data "02" with the stepper at 2 counts as changed
            // and shows the dialog.
            if (data.equals(addAndSubView.getNum() + "")) {
                finish(Activity.RESULT_CANCELED);
                return;
            }
            showAlertDialog(null, "确定取消修改？", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            // For an unrecognised type a confirm dialog with an empty message is still shown
            // before closing.
            showAlertDialog(null, "", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish(Activity.RESULT_CANCELED);
                }
            }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * Used when the save reply has resultCode 6; the server message is shown with a single button
     * that only dismisses the dialog.
     */
    private void showCannotEditTeamMomentDialog(String dialogMsg) {
        showAlertDialog("操作无效", dialogMsg, "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void allUploadCompleteScucces(List<String> publishImgs) {
        // An empty result list is treated as a failed upload. Otherwise the uploaded address
        // replaces the local path, so a later retry after a failed save skips the upload.
        if (null == publishImgs || publishImgs.size() < 1) {
            dismissProgress();
            dismissDialog();
            toastMessage("团队封面上传失败，请重试");
        } else {
            teamCover = publishImgs.get(0);
            saveResult();
        }
    }

    @Override
    public void allUploadCompletefail(List<String> url) {
        // teamCover keeps its local path here, so pressing Save again repeats the upload.
        dismissProgress();
        dismissDialog();
        showToast("上传图片失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                onBackKeyClicked();
                break;
            case R.id.top_title_btn2:
                submit();
                break;
            case R.id.ivClear:
                etTeamName.setText("");
                break;
            case R.id.ivTeamCover:
                ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
                // Single selection with a 1:1 crop; the request code makes the picked image arrive
                // in onActivityResult under REQUEST_CODE_SELECT_PIC.
                builder.setMutiSelect(false).setCrop(true).setAspectX(1).setAspectY(1).setRequestCode(REQUEST_CODE_SELECT_PIC);
                PhotoUtil.choosePhoto(this, builder.build());
                break;
            case R.id.ivNickNameClear:
                etTeamNickName.setText("");
                break;
            case R.id.btnChageTeamCode:
                // The dialog shown here is dismissed in both the success and the error reply
                // handlers.
                showDialog("正在获取...", false);
                getTeamCode();
                break;
            case R.id.btnCopy:
                Utils.copyDataToClipboard(mActivity, tvTeamCode.getText().toString());
                showToast("复制成功");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PIC:
                if (resultCode == Activity.RESULT_CANCELED) {
                    toastMessage("你取消了选择图片");
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        toastMessage("选择图片出错");
                        return;
                    }
                    // The picker returns its choice as a serializable list under "selected_list";
                    // an empty list leaves the current cover and the Save state unchanged.
                    List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
                    if (null != list && list.size() > 0) {
                        selectedList.clear();
                        selectedList.addAll(list);
                        teamCover = selectedList.get(0).getPath();
                        ImageLoader.getInstance().displayImage("file://" + teamCover, ivTeamCover);
                        setSaveBtnEnabled(true);
                    }
                }
                break;
            // The crop callback only reports failures; the cropped Uri is not used here, and the
            // cover comes from the picker result above.
            case UCrop.REQUEST_CROP://裁剪图片回调
                if (null != data) {
                    final Uri resultUri = UCrop.getOutput(data);
                    if (null == resultUri) {
                        showToast("截图失败");
                    }
                } else {//裁切失败
                    showToast("截图失败");
                }
                break;
        }
        // The superclass is called after the local handling for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleErrorResponse(String error, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + error);
        // Both the dialog and the progress indicator are dismissed because either one may be
        // showing, depending on which request failed.
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_SAVE_RESULT:
                toastMessage("修改失败，请重试");
                break;
            case REQUEST_CODE_GET_TEAM_CODE:
                toastMessage("获取团队暗号失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String result, int requestCode) {
        // When the superclass reports it has handled the reply, only the indicators are closed and
        // true is returned; otherwise the reply is sent on by request code, and the method returns
        // false.
        if (super.handleNetWorkData(result, requestCode)) {
            dismissProgress();
            dismissDialog();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_SAVE_RESULT:
                    dismissProgress();
                    dismissDialog();
                    // resultCode and msg are inherited fields holding the parsed reply: 0 closes
                    // the screen with RESULT_OK, 6 shows the explanatory dialog, and any other
                    // code only shows msg, so the user can edit and retry.
                    if (resultCode == 0) {//成功
                        toastMessage(msg);
                        finish(Activity.RESULT_OK);
                    } else if (resultCode == 6) {
                        showCannotEditTeamMomentDialog(msg);
                    } else {
                        toastMessage(msg);
                    }
                    break;
                case REQUEST_CODE_GET_TEAM_CODE:
                    dismissDialog();
                    dismissProgress();
                    // A reply that does not parse into TeamCodeEntity counts as a failure; on
                    // success the new code is shown and Save is enabled.
                    TeamCodeEntity teamCodeEntity = JsonUtils.getObjectData(result, TeamCodeEntity.class);
                    if (null == teamCodeEntity) {
                        toastMessage("获取团队暗号失败，请重试");
                    } else {
                        tvTeamCode.setText(teamCodeEntity.code);
                        setSaveBtnEnabled(true);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
        return true;
    }

    /**
     * Holds the "code" value parsed from the team-code reply.
     */
    private class TeamCodeEntity {
        String code;
    }

    /**
     * The same 15-character limit applies to both the team name and the nickname.
     */
    private final int MAX_TAG_LENGTH = 15;
    /**
     * Bounds for the tag-count stepper, from 1 to 3 inclusive.
     */
    private final int MAX_TAG_COUNT = 3;
    private final int MIN_TAG_COUNT = 1;
    /**
     * Defaults to 1, is overwritten by the parsed data for the "tagnum" type and by each stepper
     * change, and is sent by saveResult.
     */
    private int tagCount = 1;
}
