/*
 * Runs a two-step flow for joining a product group: the user enters a group code, the server
 * checks it, and then the screen switches to a nickname step that posts the join. On start it
 * fetches a sample code from the demo endpoint, and tapping that code copies it into the code
 * field. The visibility of llyTeamCode and llyTeamNickName is the only record of which step is
 * active, and the title button, back handling and response routing all read it. Server replies
 * arrive in handleNetWorkData and failures in handleErrorResponse, told apart by the request codes
 * below.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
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

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 加入产品组
 */
public class JoinTeamFragment extends HwsFragment implements  View.OnClickListener{

    private final String TAG = "JoinTeamFragment";

    /**
     * Request codes 8, 9 and 16 (9 + 7) tag the join, check and sample-code requests so that the
     * response and error callbacks can route each reply; they must stay distinct.
     */
    private final int REQUEST_CODE_JOIN_TEAM = 8;
    private final int REQUEST_CODE_CHECK_TEAM = REQUEST_CODE_JOIN_TEAM + 1;
    private final int REQUEST_CODE_GET_TEST_TEAM_CODE = REQUEST_CODE_CHECK_TEAM + 7;
    /**
     * Upper bound on nickname length in characters, enforced by the text watcher on
     * etTeamNickName.
     */
    private final int MAX_TAG_LENGTH = 15;

    private RelativeLayout top_title;
    private Button top_title_back;
    private Button top_title_btn2;
    private TextView top_title_name;


    private View llyTeamCode;
    private EditText etCode;
    private View llyTestTeamCode;
    private TextView tvTestTeamCode;
    private TextView tvTestTeamDes;
    private View llyTeamNickName;
    private EditText etTeamNickName;
    private ImageView ivClear;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestTag = TAG;
        return inflater.inflate(R.layout.join_team_fragment,container,false);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);
        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        top_title_name.setText("加入产品组");
        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setText("下一步");
        top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));

        // Existing layout params are reused so the button keeps its other layout rules; when there
        // are none, new ones are made, and their 0,0 size does not matter because width and height
        // are overwritten to wrap content just below.
        RelativeLayout.LayoutParams  rl = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();
        if (rl == null)
        {
            rl = new RelativeLayout.LayoutParams(0,0);
        }
        rl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rl.rightMargin = DisplayUtil.dip2px(mActivity, 16.0F);
        top_title_btn2.setLayoutParams(rl);
    }

    @Override
    public void initView(View view) {
        llyTeamCode = view.findViewById(R.id.llyTeamCode);
        etCode = (EditText) view.findViewById(R.id.etCode);
        llyTestTeamCode = view.findViewById(R.id.llyTestTeamCode);
        tvTestTeamCode = (TextView) view.findViewById(R.id.tvTestTeamCode);
        tvTestTeamDes = (TextView) view.findViewById(R.id.tvTestTeamDes);

        llyTeamNickName = view.findViewById(R.id.llyTeamNickName);
        etTeamNickName = (EditText) view.findViewById(R.id.etTeamNickName);
        ivClear = (ImageView) view.findViewById(R.id.ivClear);


        // The sample-code row stays hidden until the demo response parses into a non-null
        // TestTeam.
        llyTestTeamCode.setVisibility(View.GONE);
        tvTestTeamCode.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        // setFlags replaces every paint flag, which also clears anti-aliasing, so the next line
        // turns it back on.
        tvTestTeamCode.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG); // 下划线
        tvTestTeamCode.getPaint().setAntiAlias(true);

        etTeamNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty and hides the clear icon, while the
                // length limit below applies to the untrimmed text.
                if (s != null && s.toString().trim().length() >= 1)
                {
                    ivClear.setVisibility(View.VISIBLE);
                    String content = s.toString();
                    // For example, 18 typed characters are cut to the first 15. setText runs this
                    // watcher again, but the text is now 15 long, so it does not loop. Moving the
                    // selection keeps the cursor at the end instead of the start.
                    if (content.length() > MAX_TAG_LENGTH)
                    {
                        content = content.substring(0, MAX_TAG_LENGTH);
                        etTeamNickName.setText(content);
                        etTeamNickName.setSelection(etTeamNickName.getText().length());
                        showToast("最多输入"+MAX_TAG_LENGTH+"个字");
                    }
                }
                else
                {
                    ivClear.setVisibility(View.GONE);
                }

            }
        });


        // The screen always opens on the code step; a successful check response switches it to the
        // nickname step.
        llyTeamCode.setVisibility(View.VISIBLE);
        llyTeamNickName.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Passing false skips the cache, so only the network request runs; the dialog closes in
        // the response or error callback.
        showDialog(null, false);
        getData(false);
    }

    //加入产品组
    private void joinedTeam() {

        // Trimmed blank nicknames are rejected before any request is sent.
        if (etTeamNickName.getText() == null || etTeamNickName.getText().toString().trim().length() < 1)
        {
            showToast("请输入您的昵称");
            return;
        }

        showProgress(null, "正在加入...", false);

        String url = Urls.getUrl(Urls.TEAM_JOIN);
        Map<String, String> param = new HashMap<String, String>();
        // etCode still holds the code from the first step even though its row is hidden, so the
        // checked code is sent again with the nickname.
        param.put("code", etCode.getText().toString().trim());
        param.put("nickname", etTeamNickName.getText().toString().trim());
        addRequest(url,param, Request.Method.POST,REQUEST_CODE_JOIN_TEAM);
    }

    /**
     * When needLoadCacheFirst is true, a non-empty cached reply is handled at once as if it came
     * from the network, and hasCache records whether one was found; a network request is sent
     * either way.
     */
    private void getData(boolean needLoadCacheFirst)
    {
        LogUtil.d(TAG, "getData...");
        String url = Urls.getUrl(Urls.TEAM_DEMO);
        Map<String, String> param = new HashMap<>();
        String cache = null;
        if (needLoadCacheFirst)
        {
            cache = getCache(url, param);
            if (cache != null && !cache.equals(""))
            {
                hasCache = true;
                handleNetWorkData(cache, REQUEST_CODE_GET_TEST_TEAM_CODE);
            }
            else
            {
                hasCache = false;
            }
        }

        addRequest(url, param, Request.Method.POST, true, REQUEST_CODE_GET_TEST_TEAM_CODE);
    }

    /**
     * Target type for JsonUtils.getObjectData on the demo reply; code is displayed and can be
     * copied into the code field, and desc is shown beside it.
     */
    class TestTeam
    {
        String code;
        String desc;
    }

    private void resolveTeamCodeData(String jsonData)
    {
        TestTeam team = JsonUtils.getObjectData(jsonData, TestTeam.class);
        if (team != null)
        {
            llyTestTeamCode.setVisibility(View.VISIBLE);
            tvTestTeamCode.setText(team.code);
            tvTestTeamDes.setText(team.desc);
        }
    }

    //点击下一步
    private void next()
    {
        // A blank or whitespace-only code stops at a toast; otherwise the code goes to the server
        // for checking.
        if (etCode.getText() == null || etCode.getText().toString().trim().length() < 1)
        {
            showToast("请输入产品组暗号");
        }
        else
        {
            checkTeam();
        }
    }

    private void checkTeam()
    {
        showDialog(null, false);
        // The check posts to the same join URL with only the code; a resultCode of 0 in the reply
        // moves the screen to the nickname step.
        String url = Urls.getUrl(Urls.TEAM_JOIN);
        Map<String, String> param = new HashMap<>();
        param.put("code", etCode.getText().toString().trim());
        addRequest(url,param, Request.Method.POST,REQUEST_CODE_CHECK_TEAM);
    }

    public void onBackKeyClicked() {
        // On the nickname step the title back button is hidden and this only shows a toast, so
        // that step can be left only by completing the join.
        if (llyTeamNickName.getVisibility() == View.VISIBLE)
        {
            showToast("请输入您的昵称");
        }
        else
        {
            finish(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.top_title_back:
                onBackKeyClicked();
                break;
            case R.id.top_title_btn2:
                // The same title button means "next" on the code step and "finish" on the nickname
                // step.
                if (llyTeamCode.getVisibility() == View.VISIBLE)
                {
                    next();
                }
                else
                {
                    joinedTeam();
                }
                break;
            case R.id.ivClear:
                etTeamNickName.setText("");
                break;
            case R.id.tvTestTeamCode:
                etCode.setText(tvTestTeamCode.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public void handleErrorResponse(String msg, int what) {
        // Both dialogs are closed for every failed request, but only the join and check failures
        // show a toast; a failed sample-code fetch fails silently.
        LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + msg);
        dismissDialog();
        dismissProgress();

        switch (what)
        {
            case REQUEST_CODE_JOIN_TEAM :
                toastMessage("加入失败，请重试");
                break;

            case REQUEST_CODE_CHECK_TEAM:
                toastMessage("请求失败，请重试");
                break;
        }
    }

    @Override
    public synchronized boolean handleNetWorkData(String responseStr, int requestCode) {
        // When the base handler returns true, the reply is not routed any further; the dialogs are
        // closed and true is returned.
        if (super.handleNetWorkData(responseStr, requestCode))
        {
            dismissProgress();
            dismissDialog();
            return true;
        }
        switch (requestCode)
        {
            case REQUEST_CODE_JOIN_TEAM :
                // msg and resultCode are inherited fields read after the base handler has run; the
                // message is always shown, and only resultCode 0 closes the screen with RESULT_OK.
                toastMessage(msg);
                dismissProgress();
                dismissDialog();
                if (resultCode == 0)
                {
                    finish(Activity.RESULT_OK);
                }
                break;

            case REQUEST_CODE_CHECK_TEAM:
                dismissDialog();
                dismissProgress();
                // On success the screen swaps to the nickname step and retitles the bar; any other
                // resultCode leaves the code step in place and shows the message.
                if (resultCode == 0)
                {
                    llyTeamCode.setVisibility(View.GONE);
                    llyTeamNickName.setVisibility(View.VISIBLE);

                    top_title_name.setText("设置昵称");
                    top_title_back.setVisibility(View.INVISIBLE);
                    top_title_btn2.setText("完成");
                }
                else
                {
                    toastMessage(msg);
                }
                break;

            case REQUEST_CODE_GET_TEST_TEAM_CODE:
                dismissDialog();
                dismissProgress();
                // Handles the demo reply, whether it came from the network or was replayed from
                // cache in getData.
                resolveTeamCodeData(responseStr);
                break;
        }
        return false;
    }
}
