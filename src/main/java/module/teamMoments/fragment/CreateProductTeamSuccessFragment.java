/*
 * Shows the outcome of creating a product group: the name and code come from the CreateTeamEntity
 * passed in the activity's "teamInfo" extra, the key the creation screen also uses. Two formatted
 * hints explain how to share the code. The copy button puts the code on the clipboard, and every
 * exit finishes with RESULT_OK.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.LogUtil;
import common.utils.Utils;

import module.teamMoments.entity.CreateTeamEntity;

/**
 * 创建产品组成功
 */
public class CreateProductTeamSuccessFragment extends HwsFragment implements View.OnClickListener {
    private final String TAG = "CreateProductTeamSuccessFragment";

    private TextView tvTeamName;// 产品组名称
    private TextView tvTeamCode;// 产品组暗号
    private TextView tvDes1;
    private TextView tvDes2;
    private Button btnCopy;// 复制
    private Button btnOk;// 确定

    private CreateTeamEntity teamEntity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // The entity is read before inflation so that initData can use it. Any missing activity,
        // intent or extras leaves teamEntity null.
        if (mActivity != null && mActivity.getIntent() != null
                && mActivity.getIntent().getExtras() != null) {
            teamEntity = (CreateTeamEntity) mActivity.getIntent().getExtras()
                    .getSerializable("teamInfo");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.create_product_team_success_fragment, container, false);
    }

    @Override
    public void initTitleBar(View view) {
    }

    @Override
    public void initView(View view) {
        tvTeamName = (TextView) view.findViewById(R.id.tvTeamName);
        tvTeamCode = (TextView) view.findViewById(R.id.tvTeamCode);
        tvDes1 = (TextView) view.findViewById(R.id.tvDes1);
        tvDes2 = (TextView) view.findViewById(R.id.tvDes2);
        btnCopy = (Button) view.findViewById(R.id.btnCopy);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        btnCopy.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (teamEntity == null) {
            // Without an entity there is nothing to show, so the screen closes straight away; this
            // still reports RESULT_OK.
            onBackKeyClicked();
        } else {
            tvTeamName.setText(teamEntity.teamName);
            tvTeamCode.setText(teamEntity.teamCode);

            // The font tags colour the key words; Html.fromHtml turns them into styled text for
            // the TextViews.
            String des1 = "1、<font color='#45C4D4'>复制</font>产品组暗号，转发给团队成员";
            String des2 = "2、团队成员点击【<font color='#45C4D4'>加入产品组</font>】，输入产品组暗号，即可加入产品组";

            tvDes1.setText(Html.fromHtml(des1));
            tvDes2.setText(Html.fromHtml(des2));
        }
    }

    public void onBackKeyClicked() {
        // Back is treated like the OK button, so the caller always sees the creation as completed.
        finish(Activity.RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                onBackKeyClicked();
                break;

            case R.id.btnOk:// 确定
                finish(Activity.RESULT_OK);
                break;
            case R.id.btnCopy:// 复制
                // teamEntity is non-null here, because initData closes the screen when it is
                // missing.
                Utils.copyDataToClipboard(mActivity, teamEntity.teamCode);
                showToast("复制成功");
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
    }
}
