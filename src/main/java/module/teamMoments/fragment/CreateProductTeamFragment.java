/*
 * Collects the cover image, name and server-issued code for a new product group, then hands them
 * to SetTagActivity as a serialized CreateTeamEntity. initData creates the entity and requests the
 * first code. Later events fill it in: the picker result sets the cover, each network response or
 * error sets or clears the code, and isReady copies the typed name. The next step is only opened
 * once isReady finds all three values. A RESULT_OK from that step is passed on through finish, and
 * the back button asks for confirmation once anything has been entered.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.teamMoments.activity.SetTagActivity;
import module.teamMoments.entity.CreateTeamEntity;
import module.teamMoments.entity.TeamTagEntity;

/**
 * 创建产品组：完善产品组资料
 *
 */
public class CreateProductTeamFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "CreateProductTeamFragment";

    /**
     * The three request codes are distinct, so the same int can route both network callbacks and
     * activity results.
     */
    private final int REQUEST_CODE_GET_TEAM_CODE = 8;// 获取产品组暗号
    private final int REQUEST_CODE_CREATE_TEAM = 9;// 创建小组
    private final int REQUEST_CODE_SELECT_PIC = 16;// 选择图片

    /**
     * Limit on the group name's length, in chars of the EditText content, enforced in
     * afterTextChanged.
     */
    private final int MAX_TAG_LENGTH = 15;

    private Button top_title_back;
    private Button top_title_btn2;
    private Button top_title_search;
    private RelativeLayout top_title;
    private TextView top_title_name;

    private ImageView ivCover;
    private ImageView ivClear;
    private TextView tvChangeCover;
    private EditText etTeamName;// 产品组名称
    private TextView tvCode;
    private TextView tvChangeCode;
    private Button btnCreate;

    private List<ImageItem> selectedList;
    private CreateTeamEntity teamEntity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.create_team_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_search = (Button) view.findViewById(R.id.top_title_search);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);
        top_title_search.setOnClickListener(this);

        top_title_btn2.setBackgroundColor(getColorById(R.color.transparent));
        top_title_search.setBackgroundResource(R.drawable.ic_wcjdtd_tdcy);

        top_title_search.setVisibility(View.INVISIBLE);
        top_title_btn2.setVisibility(View.VISIBLE);

        top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
        top_title_btn2.setText("下一步");

        top_title_name.setText("完善产品组资料");

        // A null LayoutParams would make the width and height assignments below throw, so one is
        // created; the button then sizes to its text.
        ViewGroup.LayoutParams params = top_title_btn2.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        top_title_btn2.setLayoutParams(params);
    }

    @Override
    public void initView(View view) {
        ivCover = (ImageView) view.findViewById(R.id.ivCover);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        tvChangeCover = (TextView) view.findViewById(R.id.tvChangeCover);
        etTeamName = (EditText) view.findViewById(R.id.etTeamName);
        tvCode = (TextView) view.findViewById(R.id.tvCode);
        tvChangeCode = (TextView) view.findViewById(R.id.tvChangeCode);
        btnCreate = (Button) view.findViewById(R.id.btnCreate);

        btnCreate.setOnClickListener(this);
        tvChangeCode.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        tvChangeCover.setOnClickListener(this);

        tvChangeCover.setVisibility(View.GONE);

        btnCreate.setText("下一步");
        // The in-page button is hidden, so the title-bar "下一步" is the visible way to advance; both
        // ids lead to next().
        btnCreate.setVisibility(View.GONE);

        ivClear.setOnClickListener(this);

        etTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the clear icon hides and no truncation
                // runs for it. For example, 20 spaces leave the icon hidden.
                if (s != null && s.toString().trim().length() >= 1) {
                    ivClear.setVisibility(View.VISIBLE);

                    String str = s.toString();
                    // An 18-char paste keeps its first 15 chars and the cursor moves to the end.
                    // setText calls this watcher again, but the text is then exactly 15 chars, so
                    // the nested call only shows the clear icon and the recursion stops.
                    if (str.length() > MAX_TAG_LENGTH) {
                        str = str.substring(0, MAX_TAG_LENGTH);
                        etTeamName.setText(str);
                        etTeamName.setSelection(etTeamName.getText().length());

                        showToast("最多输入" + MAX_TAG_LENGTH + "个字");
                    }
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initData() {
        selectedList = new ArrayList<ImageItem>();
        teamEntity = new CreateTeamEntity();
        teamEntity.tags = new ArrayList<TeamTagEntity>();

        // The first code is fetched without a progress dialog; the response handlers dismiss
        // dialogs anyway, which is harmless when none is shown.
        getTeamCode();
    }

    /**
     * 获取产品组暗号
     */
    private void getTeamCode() {
        String url = Urls.getUrl(Urls.TEAM_CODE_CHANGE);
        Map<String, String> params = new HashMap<String, String>();

        // The request carries no parameters. Its result arrives in handleNetWorkData or
        // handleErrorResponse under REQUEST_CODE_GET_TEAM_CODE.
        addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_TEAM_CODE);

    }

    /**
     * 下一步
     */
    private void next() {
        if (isReady()) {
            Intent in = new Intent(mActivity, SetTagActivity.class);
            Bundle bundle = new Bundle();
            // The whole entity, including the cover path and tag list, travels as one serializable
            // extra under "teamInfo".
            bundle.putSerializable("teamInfo", teamEntity);
            in.putExtras(bundle);

            startActivityForResult(in, REQUEST_CODE_CREATE_TEAM);
        }
    }

    /**
     * 填写的创建小组信息是否有效
     *
     * @return
     */
    private boolean isReady() {
        boolean isReady = false;

        // The checks run in the order cover, name, code, and only the first missing item is
        // reported. The name is read only when a cover is set.
        if (Utils.isEmpty(teamEntity.teamCover)) {
            showToast("请选择产品组封面");
        } else {
            // This is the only place the typed name is copied into teamEntity. hasChanged also
            // reads the typed name directly from the input field.
            teamEntity.teamName = etTeamName.getText().toString().trim();
            if (Utils.isEmpty(teamEntity.teamName)) {
                etTeamName.requestFocus();
                showToast("请输入产品组名称");
            } else if (Utils.isEmpty(teamEntity.teamCode)) {
                showToast("请获取产品组暗号");
            } else {
                isReady = true;
            }
        }


        return isReady;
    }

    /**
     * teamCode is filled by the initial fetch, so it is not treated as a user edit here.
     */
    private boolean hasChanged() {
        return !Utils.isEmpty(teamEntity.teamCover)
                || !Utils.isEmpty(teamEntity.teamName)
                || !Utils.isEmpty(etTeamName.getText().toString().trim());
    }

    public void onBackKeyClicked() {
        // The confirmation dialog's OK finishes the activity; its cancel listener does nothing, so
        // the user stays on the page.
        if (hasChanged()) {
            String msg = "是否放弃此次创建";
            showAlertDialog("提示", msg, getStringById(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.finish();
                        }
                    }, getStringById(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            mActivity.finish();
        }
    }

    /**
     * 选择封面
     */
    private void choiceCover() {
        ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
        // Single selection with a forced 1:1 crop; the result returns through onActivityResult
        // under REQUEST_CODE_SELECT_PIC.
        builder.setMutiSelect(false).setCrop(true).setAspectX(1).setAspectY(1)
                .setRequestCode(REQUEST_CODE_SELECT_PIC);

        PhotoUtil.choosePhoto(this, builder.build());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                onBackKeyClicked();
                break;
            case R.id.top_title_btn2: // 下一步
            case R.id.btnCreate:// 下一步
                next();
                break;
            case R.id.ivCover:// 选择封面
                choiceCover();
                break;
            case R.id.tvChangeCover:// 选择封面
                choiceCover();
                break;
            case R.id.ivClear:// 清空小组名称
                etTeamName.setText("");
                break;
            case R.id.tvChangeCode:// 更换产品组暗号
                // Unlike the initial fetch, a manual code change shows a blocking dialog until a
                // response or error dismisses it.
                showDialog("正在获取...", false);
                getTeamCode();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CREATE_TEAM: // 下一步
                if (resultCode == Activity.RESULT_OK) {
                    // Only success propagates; if the tag step is cancelled, this fragment stays
                    // open with its entered data intact.
                    finish(resultCode);
                }
                break;
            case REQUEST_CODE_SELECT_PIC:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户取消了图像选择
                    toastMessage("你取消了选择图片");
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        // 出错了,或者其它原因,用户没有选择到图片
                        toastMessage("选择图片出错");
                    } else {
                        Bundle bundle = data.getExtras();
                        // The picker returns its choices under "selected_list". With single
                        // selection only the first item's path is used as the cover.
                        List<ImageItem> list = (List<ImageItem>) bundle
                                .getSerializable("selected_list");
                        if (list != null && list.size() > 0) {
                            // Clearing first keeps selectedList holding only the latest pick
                            // rather than accumulating earlier ones.
                            selectedList.clear();
                            selectedList.addAll(list);

                            teamEntity.teamCover = selectedList.get(0).getPath();

                            ImageLoader.getInstance().displayImage(
                                    "file://" + teamEntity.teamCover, ivCover);
                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();

        switch (requestCode) {
            case REQUEST_CODE_GET_TEAM_CODE:// 获取小组暗号
                toastMessage("获取团队暗号失败，请重试");
                // Clearing the code makes isReady refuse to advance until a later fetch succeeds.
                teamEntity.teamCode = "";
                break;

            default:
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData,
                                                  int requestCode) {
        // When the base class reports the response as handled, only the dialogs are closed and the
        // switch below is skipped.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();
            return true;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_TEAM_CODE:// 获取小组暗号
                dismissDialog();
                dismissProgress();
                // Only the code field is read from the parsed response. A null result is treated
                // like a network error and clears teamEntity.teamCode.
                TeamCodeEntity entity = JsonUtils.getObjectData(jsonData,
                        TeamCodeEntity.class);
                if (entity == null) {
                    toastMessage("获取团队暗号失败，请重试");
                    teamEntity.teamCode = "";
                    break;
                }
                teamEntity.teamCode = entity.code;
                tvCode.setText(teamEntity.teamCode);
                break;
        }

        // This path returns false whether or not the code was applied; only the base-class branch
        // returns true.
        return false;
    }

    /**
     * Target type for parsing the code response; it holds only the code string.
     */
    private class TeamCodeEntity {
        String code;
    }
}
