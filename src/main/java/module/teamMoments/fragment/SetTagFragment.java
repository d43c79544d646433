/*
 * Final step of creating a product team: it takes the CreateTeamEntity passed as "teamInfo", lets
 * the user build its tag list, and submits it. Typed tags take the current type from is_special,
 * "0" for ordinary and "1" for special, chosen by the two type rows, and go into teamEntity.tags,
 * which TeamTagAdapter draws into the TagContainer. Pressing finish needs at least one ordinary
 * tag, uploads a local cover image through UpYunTask if needed, then POSTs name, cover, code and
 * the tags as JSON. A successful create opens CreateProductTeamSuccessActivity, and when that
 * returns this screen finishes with RESULT_OK.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.upyun.UpYunTask;
import common.utils.LogUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.teamMoments.activity.CreateProductTeamSuccessActivity;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.CreateTeamEntity;
import module.teamMoments.entity.TeamTagEntity;

/**
 * Implements the UpYunTask listener so the cover upload reports back through
 * allUploadCompleteScucces or allUploadCompletefail.
 */
public class SetTagFragment extends HwsFragment implements View.OnClickListener, OnItemViewClickListener, UpYunTask.UPYUNImageUpLoadListener {
    private final String TAG = "SetTagFragment";
    /**
     * Both codes are 9; the network reply arrives in handleNetWorkData and the success screen's
     * return in onActivityResult, so the two callbacks keep them apart.
     */
    private final int REQUEST_CODE_CREATE_TEAM = 9;
    private final int REQUEST_CODE_CREATE_TEAM_SUCCESS = 9;
    /**
     * Enforced in the TextWatcher by cutting longer input down to this many characters.
     */
    private final int MAX_TAG_LENGTH = 10;
    /**
     * Enforced in addTagToList, which refuses to add a tag once the list holds this many.
     */
    private final int MAX_TAG_COUNT = 30;
    private UpYunTask mTask;
    /**
     * Holds the cover path to upload; created in initData and cleared at the start of each upload.
     */
    private List<String> selectedList;

    // views
    private TextView tvDescription;
    private View llyAddTags;
    private TextView tvEdit;
    private EditText etTag;
    /**
     * HTML snippets shown through Html.fromHtml in tvDescription when the tag type is switched,
     * with the key phrase coloured.
     */
    private final String ordinaryDes = "产品组<font color='#45C4D4'>全体成员</font>都可以使用的标签";
    private final String especiallyDes = "仅产品组的<font color='#45C4D4'>创建者</font>和<font color='#45C4D4'>管理员</font>可以使用的标签";
    private ImageView ivClear;
    private Button btnAddTag;
    private TagContainer tagContainer;
    private View llyOrdinaryTag;
    private ImageView ivOrdinaryrg;
    private ImageView ivOrdinaryIndicator;
    private TextView tvOrdinarDes;
    private View llyEspeciallyTag;
    private ImageView ivEspeciallyrg;
    private ImageView ivEspeciallyIndicator;
    private TextView tvEspeciallyDes;

    // adapter
    private TeamTagAdapter teamTagAdapter;

    /**
     * Gson uses these field names as JSON keys in saveResult, so renaming them changes the request
     * body sent to the server.
     */
    class TeamTagTemp {
        String tag;
        String is_special;
    }

    /**
     * Copied into each new tag in addTagToList; the type-row clicks in onClick switch it between
     * "0" and "1".
     */
    private String is_special = "0";

    private CreateTeamEntity teamEntity;

    // title bar
    private Button top_title_btn2;
    private Button top_title_back;
    private RelativeLayout top_title;
    private TextView top_title_name;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            // May stay null when extras are missing; initData then reports an error and finishes.
            teamEntity = (CreateTeamEntity) mActivity.getIntent().getExtras().getSerializable("teamInfo");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.set_tag_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        top_title_name.setText("设置标签");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText(getStringById(R.string.finish));
    }

    @Override
    public void initView(View view) {
        tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        llyAddTags = view.findViewById(R.id.llyAddTags);
        tvEdit = (TextView) view.findViewById(R.id.tvEdit);
        etTag = (EditText) view.findViewById(R.id.etTag);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);
        btnAddTag = (Button) view.findViewById(R.id.btnAddTag);
        tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);

        llyOrdinaryTag = view.findViewById(R.id.llyOrdinaryTag);
        ivOrdinaryrg = (ImageView) view.findViewById(R.id.ivOrdinaryrg);
        ivOrdinaryIndicator = (ImageView) view.findViewById(R.id.ivOrdinaryIndicator);
        tvOrdinarDes = (TextView) view.findViewById(R.id.tvOrdinarDes);

        llyEspeciallyTag = view.findViewById(R.id.llyEspeciallyTag);
        ivEspeciallyrg = (ImageView) view.findViewById(R.id.ivEspeciallyrg);
        ivEspeciallyIndicator = (ImageView) view.findViewById(R.id.ivEspeciallyIndicator);
        tvEspeciallyDes = (TextView) view.findViewById(R.id.tvEspeciallyDes);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length decides whether the add button is enabled, so whitespace-only
                // input cannot be added.
                if (s != null && s.toString().trim().length() >= 1) {
                    btnAddTag.setEnabled(true);
                    ivClear.setVisibility(View.VISIBLE);
                    String content = s.toString();
                    // The length check uses the untrimmed text. Typing an 11th character cuts it
                    // back to the first 10; setText runs this watcher again, but the second pass
                    // sees 10 characters and stops. The cursor is then moved to the end.
                    if (content.length() > MAX_TAG_LENGTH) {
                        content = content.substring(0, MAX_TAG_LENGTH);
                        etTag.setText(content);
                        etTag.setSelection(etTag.getText().length());
                        showToast("最多输入" + MAX_TAG_LENGTH + "个字");
                    }
                } else {
                    btnAddTag.setEnabled(false);
                    ivClear.setVisibility(View.GONE);
                }
            }
        };

        btnAddTag.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        llyOrdinaryTag.setOnClickListener(this);
        llyEspeciallyTag.setOnClickListener(this);

        etTag.addTextChangedListener(textWatcher);
        btnAddTag.setEnabled(false);

        // Simulates a tap on the ordinary row so is_special, icons, indicator and description
        // start in the ordinary state.
        llyOrdinaryTag.performClick();
        tvEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        selectedList = new ArrayList<String>();
        if (teamEntity == null) {
            toastMessage("参数有误");
            finish(0);
        } else {
            // A null tag list is replaced by an empty one so add, remove, counting and the adapter
            // can rely on a list being present.
            if (teamEntity.tags == null) {
                teamEntity.tags = new ArrayList<TeamTagEntity>();
            }
            if (teamEntity.tags.size() < 1) {
                llyAddTags.setVisibility(View.GONE);
            } else {
                llyAddTags.setVisibility(View.VISIBLE);
            }
            teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, teamEntity.tags);
            teamTagAdapter.setOnItemViewClickListener(this);
            // The adapter starts in edit mode, so delete icons can report clicks to
            // onItemViewClick.
            teamTagAdapter.setEditModel(true);
            notifyDataSetChanged();
        }
    }

    private void addTagToList() {
        String tagName = etTag.getText().toString().trim();
        TeamTagEntity tag = new TeamTagEntity();
        tag.setIs_special(is_special);
        tag.setTag_name(tagName);
        // Duplicates are found through List.contains, which relies on TeamTagEntity's equals. The
        // duplicate check runs first, so a repeat at the 30-tag limit gets the "already added"
        // message. The input is cleared only when the tag is actually added.
        if (teamEntity.tags.contains(tag)) {
            showToast("标签已添加");
        } else if (teamEntity.tags.size() >= MAX_TAG_COUNT) {
            showToast("最多添加" + MAX_TAG_COUNT + "个标签");
        } else {
            etTag.setText("");
            teamEntity.tags.add(tag);
            notifyDataSetChanged();
        }
    }

    private void removeTagFromList(TeamTagEntity tag) {
        if (tag != null) {
            teamEntity.tags.remove(tag);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search returning the first tag whose name matches exactly, or null when none does.
     */
    private TeamTagEntity getTag(String tagName) {
        for (int i = 0; i < teamEntity.tags.size(); i++) {
            TeamTagEntity tag = teamEntity.tags.get(i);
            if (tag.getTag_name().equals(tagName)) {
                return tag;
            }
        }
        return null;
    }

    private void editTag() {
        // Flips edit mode, then relabels tvEdit to show the opposite action before redrawing.
        teamTagAdapter.setEditModel(!teamTagAdapter.isEditModel());
        if (teamTagAdapter.isEditModel()) {
            tvEdit.setText(getStringById(R.string.finish));
        } else {
            tvEdit.setText(getStringById(R.string.edit));
        }
        notifyDataSetChanged();
    }

    /**
     * Central refresh after any change to the tags: the finish button is enabled and highlighted
     * only while at least one tag exists, then the adapter redraws. It dereferences
     * teamTagAdapter, so it must not run before initData creates it.
     */
    private void notifyDataSetChanged() {
        if (teamEntity != null && teamEntity.tags != null && teamEntity.tags.size() > 0) {
            llyAddTags.setVisibility(View.VISIBLE);
            top_title_btn2.setEnabled(true);
            top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
        } else {
            llyAddTags.setVisibility(View.GONE);
            top_title_btn2.setEnabled(false);
            top_title_btn2.setTextColor(getColorById(R.color.lightgray));
        }
        teamTagAdapter.notifyDataSetChanged();
    }

    /**
     * Counts tags whose is_special is "0"; e.g. tags A ("0") and B ("1") give 1.
     */
    private int getOrdinaryTagCount() {
        int count = 0;
        for (int i = 0; i < teamEntity.tags.size(); i++) {
            TeamTagEntity tag = teamEntity.tags.get(i);
            if("0".equals(tag.getIs_special())){
                count++;
            }
        }
        return count;
    }

    private void createProductTeam() {
        // Hides the keyboard, then requires an ordinary tag before submitting.
        Utils.hideInput(mActivity, top_title_btn2);
        if (getOrdinaryTagCount() < 1) {
            showToast("至少需要一个普通标签");
        } else {
            String msg = "正在提交...";
            // Progress stays up across the upload and the create request; each success or failure
            // path dismisses it.
            showProgress(null, msg, false);
            // a local cover image must be uploaded before the team can be created
            if(!(teamEntity.teamCover.startsWith("http") || teamEntity.teamCover.startsWith("https"))){
                uploadImg();
            }else{
                saveResult();
            }
        }
    }

    private void saveResult() {
        // Copies each tag into TeamTagTemp so the JSON holds only tag and is_special, e.g.
        // [{"tag":"sale","is_special":"0"}].
        List<TeamTagTemp> tagList = new ArrayList<TeamTagTemp>();
        for (int i = 0; i < teamEntity.tags.size(); i++) {
            TeamTagEntity teamTagEntity = teamEntity.tags.get(i);
            TeamTagTemp teamTagTemp = new TeamTagTemp();
            teamTagTemp.tag = teamTagEntity.getTag_name();
            teamTagTemp.is_special = teamTagEntity.getIs_special();
            tagList.add(teamTagTemp);
        }
        Gson gson = new Gson();
        String tags = gson.toJson(tagList);

        String url = Urls.getUrl(Urls.TEAM_CREATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", teamEntity.teamName);
        params.put("cover", teamEntity.teamCover);
        params.put("code", teamEntity.teamCode);
        params.put("tags", tags);
        // The reply arrives in handleNetWorkData or handleErrorResponse under
        // REQUEST_CODE_CREATE_TEAM.
        addRequest(url, params, Request.Method.POST, REQUEST_CODE_CREATE_TEAM);
    }

    public void uploadImg() {
        selectedList.clear();
        selectedList.add(teamEntity.teamCover);

        List<String> strings = new ArrayList<String>();
        for (int i = 0; i < selectedList.size(); i++) {
            strings.add(selectedList.get(i));
        }
        // Uploads the single cover path into the "/team/" directory; results come back through the
        // listener set next.
        mTask = new UpYunTask(mActivity, strings, "/team/");
        mTask.setOnImageUpLoadListener(this);
        mTask.start();
    }

    @Override
    public void allUploadCompleteScucces(List<String> result) {
        // The first returned address replaces teamCover, so saveResult sends the remote URL rather
        // than the local path; an empty result is reported as a failed cover upload.
        if (result != null && result.size() >= 1) {
            teamEntity.teamCover = result.get(0);
            saveResult();
        } else {
            dismissProgress();
            dismissDialog();
            toastMessage("团队封面上传失败，请重试");
        }
    }

    @Override
    public void allUploadCompletefail(List<String> fails) {
        // Upload failure ends the submit attempt; the tags stay as they were, so the user can
        // press finish again.
        dismissProgress();
        dismissDialog();
        showToast("上传图片失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                // Closes the host activity directly, without setting a result.
                mActivity.finish();
                break;
            case R.id.top_title_btn2:
                createProductTeam();
                break;
            case R.id.ivClear:
                etTag.setText("");
                break;
            case R.id.tvEdit:
                editTag();
                break;
            case R.id.llyOrdinaryTag:
                is_special = "0";
                ivOrdinaryrg.setImageResource(R.drawable.ic_szbq_yxzfl);
                ivOrdinaryIndicator.setVisibility(View.VISIBLE);
                tvOrdinarDes.setTextColor(getColorById(R.color.txt_color_main));

                ivEspeciallyrg.setImageResource(R.drawable.ic_szbq_mxzfl);
                ivEspeciallyIndicator.setVisibility(View.INVISIBLE);
                tvEspeciallyDes.setTextColor(getColorById(R.color.txt_color6));
                tvDescription.setText(Html.fromHtml(ordinaryDes));
                LogUtil.d(TAG, "change tag type, is_special:" + is_special);
                break;
            case R.id.llyEspeciallyTag:
                is_special = "1";
                ivOrdinaryrg.setImageResource(R.drawable.ic_szbq_mxzfl);
                ivOrdinaryIndicator.setVisibility(View.INVISIBLE);
                tvOrdinarDes.setTextColor(getColorById(R.color.txt_color6));

                ivEspeciallyrg.setImageResource(R.drawable.ic_szbq_yxzfl);
                ivEspeciallyIndicator.setVisibility(View.VISIBLE);
                tvEspeciallyDes.setTextColor(getColorById(R.color.txt_color_main));
                tvDescription.setText(Html.fromHtml(especiallyDes));
                LogUtil.d(TAG, "change tag type, is_special:" + is_special);
                break;
            case R.id.btnAddTag:
                addTagToList();
                break;
        }
    }

    @Override
    public void onItemViewClick(View v, int position) {
        switch (v.getId()) {
            // Only the delete icon on a tag is handled; position indexes teamEntity.tags, the list
            // the adapter was built from.
            case R.id.ivDelete:
                TeamTagEntity tag = teamEntity.tags.get(position);
                removeTagFromList(tag);
                break;
        }
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
        // Any failed request clears the dialogs; only the create request also tells the user to
        // retry.
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
        dismissDialog();
        dismissProgress();
        switch (requestCode) {
            case REQUEST_CODE_CREATE_TEAM:
                toastMessage("创建失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
        // When the base class has already handled the reply, the dialogs are dismissed and nothing
        // else happens.
        if (super.handleNetWorkData(jsonData, requestCode)) {
            dismissProgress();
            dismissDialog();
            return true;
        } else {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_TEAM:
                    // msg and resultCode are inherited fields; the message is shown either way,
                    // and only resultCode 0 moves on to the success screen.
                    toastMessage(msg);
                    dismissProgress();
                    dismissDialog();
                    if (resultCode == 0) {
                        Intent intent = new Intent(mActivity, CreateProductTeamSuccessActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("teamInfo", teamEntity);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_CREATE_TEAM_SUCCESS);
                    }
                    break;
            }
            // Returns false after handling, the value the base class did not consume.
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CREATE_TEAM_SUCCESS:
                // Whatever the success screen returns, this screen finishes with RESULT_OK,
                // because the team was already created.
                finish(Activity.RESULT_OK);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
