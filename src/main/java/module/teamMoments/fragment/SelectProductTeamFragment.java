/*
 * Lets the user pick exactly one product team from the list passed in the "teams" extra, then
 * opens TeamPublishMomentActivity for it. createView reads the list, initData hooks up
 * TeamAdapter, and onItemClick keeps a single selected flag across the shared teamEntities list.
 * next() resolves that flag into selectedTeam and either blocks publishing with a dialog or starts
 * the publish screen. When publishing returns RESULT_OK, onActivityResult hands selectedTeam back
 * to the caller under "currentTeam".
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;

import common.utils.DisplayUtil;

import java.util.List;

import module.teamMoments.activity.TeamPublishMomentActivity;
import module.teamMoments.entity.TeamEntity;

/**
 * 选择产品组
 */
public class SelectProductTeamFragment extends HwsFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // fields
    private final String TAG = "SelectProductTeamFragment";
    private List<TeamEntity> teamEntities;

    // views
    private ListView lvTeams;

    // adapter
    private TeamAdapter mAdapter;

    // title bar
    private Button top_title_btn2;
    private Button top_title_back;
    private RelativeLayout top_title;
    private TextView top_title_name;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
            // Stays null when the extras or the "teams" entry are missing, which initData treats
            // as a parameter error.
            teamEntities = (List<TeamEntity>) mActivity.getIntent().getExtras().getSerializable("teams");
        }
        requestTag = TAG;
        return inflater.inflate(R.layout.select_product_team_fragment, container, false);
    }

    @Override
    public void initView(View view) {
        lvTeams = (ListView) view.findViewById(R.id.lvTeams);
    }

    @Override
    public void initTitleBar(View view) {
        top_title = (RelativeLayout) view.findViewById(R.id.top_title);
        top_title_back = (Button) view.findViewById(R.id.top_title_back);
        top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
        top_title_name = (TextView) view.findViewById(R.id.top_title_name);

        top_title_back.setOnClickListener(this);
        top_title_btn2.setOnClickListener(this);

        top_title_btn2.setVisibility(View.VISIBLE);
        top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
        top_title_btn2.setText("下一步");
        top_title_btn2.setTextColor(getColorById(R.color.white));
        top_title_name.setText("选择产品组");

        // Replaces any missing params with a zero-sized set, then forces the button to a fixed 60
        // by 36 size passed through DisplayUtil.dip2px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(0, 0);
        }
        layoutParams.width = DisplayUtil.dip2px(mActivity, 60);
        layoutParams.height = DisplayUtil.dip2px(mActivity, 36);
        top_title_btn2.setLayoutParams(layoutParams);
    }

    @Override
    public void initData() {
        // Without a team list the screen cannot work, so it toasts and finishes with result 0
        // instead of building the adapter.
        if (teamEntities == null) {
            toastMessage("参数错误");
            finish(0);
        } else {
            mAdapter = new TeamAdapter();
            lvTeams.setAdapter(mAdapter);
            lvTeams.setOnItemClickListener(this);
        }
    }

    /**
     * Kept as a field because onActivityResult returns it to the caller after the publish screen
     * closes.
     */
    private TeamEntity selectedTeam;
    private void next() {
        // Scans every entry, so the last selected one would win; onItemClick keeps at most one
        // flag set, so in practice this finds the single choice or none.
        for (int i = 0; i < teamEntities.size(); i++) {
            TeamEntity entity = teamEntities.get(i);
            if (entity.isSelected()) {
                selectedTeam = entity;
            }
        }

        if(selectedTeam == null){
            showToast("请选择一个产品组");
        }else{
            // A user who is not the creator (is_creator "0") on a team whose power flag is "1"
            // cannot publish, so a dialog explains this instead of opening the publish screen.
            if("0".equals(selectedTeam.getIs_creator()) && "1".equals(selectedTeam.getPower())){
                showNoPermissionDialog();
            }else{
                Intent intent = new Intent(mActivity, TeamPublishMomentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("teamId", selectedTeam.getTeam_id());
                intent.putExtras(bundle);
                // The result comes back through onActivityResult under
                // REQUEST_CODE_PUBLISH_MOMENT.
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_MOMENT);
            }
        }
    }

    private void showNoPermissionDialog(){
        // The button listener does nothing, so dismissing the dialog only returns to the list.
        showAlertDialog("你暂时没有发布素材的权限", "产品组管理员设置了非管理员禁止发布素材，您暂时无法发布素材", "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_back:
                finish(0);
                break;
            case R.id.top_title_btn2:
                next();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single-choice selection: clear every flag, then set the tapped one; e.g. tapping row 2
        // while row 0 is selected leaves only row 2 flagged, and the adapter redraw moves the
        // check icon.
        TeamEntity teamEntity = teamEntities.get(position);
        for (int i = 0; i < teamEntities.size(); i++) {
            teamEntities.get(i).setSelected(false);
        }
        teamEntity.setSelected(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void handleErrorResponse(String errorMsg, int requestCode) {
    }

    private final int REQUEST_CODE_PUBLISH_MOMENT = 275;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or a cancelled publish goes to the base class unchanged.
        if (requestCode == REQUEST_CODE_PUBLISH_MOMENT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                // An empty Intent is created when the publish screen returned no data, so the team
                // can still be attached.
                data = new Intent();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("currentTeam", selectedTeam);
            data.putExtras(bundle);
            // Passes the publish screen's result code through to this activity's caller.
            finish(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads teamEntities directly, so row count and content always follow the shared list and its
     * selected flags.
     */
    private class TeamAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TeamAdapter() {
            inflater = LayoutInflater.from(mActivity);
        }

        @Override
        public int getCount() {
            return teamEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return teamEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, so the check icon is always set from the entity's current
            // selected flag.
            View view = inflater.inflate(R.layout.select_product_team_item, parent, false);

            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);

            TeamEntity teamEntity = teamEntities.get(position);
            tvName.setText(teamEntity.getName());
            if (teamEntity.isSelected()) {
                ivCheck.setImageResource(R.drawable.ic_xzcpz_yx);
            } else {
                ivCheck.setImageResource(R.drawable.ic_xzcpz_not);
            }

            return view;
        }
    }
}
