/*
 * Shows one team's details for a team id taken from the host activity's intent, and lets the user
 * edit fields, open the member, tag, admin and ranking screens, leave or dissolve the team, and
 * toggle a forbidden-publish switch. Data flows from getData, which may first replay a cached
 * response, through handleNetWorkData to resolveMainData, which fills the views and picks which
 * rows show from the is_creator value. Every request carries one of the REQUEST_CODE constants so
 * that handleNetWorkData and handleErrorResponse can route success and failure. teamDetailEntity
 * stays null until the first successful parse. Child screens that return RESULT_OK trigger a fresh
 * load and make the back button return RESULT_OK.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.DisplayImageOptionsUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.CustomSwitcherView;

import java.util.HashMap;
import java.util.Map;

import module.teamMoments.activity.EditTeamInfoActivity;
import module.teamMoments.activity.TeamContributionListActivity;
import module.teamMoments.activity.TeamMemberActivity;
import module.teamMoments.activity.TeamSetAdminActivity;
import module.teamMoments.activity.TeamTagManageActivity;
import module.teamMoments.entity.TeamDetailEntity;

public class TeamDetailFragment extends HwsFragment implements View.OnClickListener,View.OnTouchListener{

	private final String TAG = "TeamDetailFragment";
	
	/**
	 * These codes tag both network requests and startActivityForResult calls, and the handlers
	 * switch on them, so their values must stay distinct.
	 */
	private final int REQUEST_CODE_GET_DATA = 8;
	private final int REQUEST_CODE_TEAM_EXIT = 9;
	private final int REQUEST_CODE_TEAM_DISSOLVED = 16;
	private final int REQUEST_CODE_GET_TEAM_CODE = 17;
	private final int REQUEST_CODE_EDIT_INFO = 18;
	private final int REQUEST_CODE_TEAM_MEMBER = 19;
	private final int REQUEST_CODE_CHANGE_TEAM_CODE = 20;
	private final int REQUEST_CODE_FORBIDDEN = 21;

	private ImageView ivTeamCover;
	private View llyTeamCover;
	private View llyTeamName;
	private TextView tvTeamName;
	private View llyTeamCode;
	private TextView tvTeamCode;
	private View llyTeamNickName;
	private TextView tvTeamNickName;
	private View llyTeamMember;
	private TextView tvTeamMember,tvManagerNum,tvTeamTagCount;
	private View llySetAdmin;
	private View llyManagerTag;
	private View llyRankingList;
	private View llyTeamTagCount;
	private View llyForbiddenPublishMoment;
	private CustomSwitcherView cscForbidden;
	private Button top_title_back,top_title_btn2;
	
	private RelativeLayout top_title;
	private TextView top_title_name;
	
	private String teamId;
	private TeamDetailEntity teamDetailEntity;
	
	/**
	 * Passed to finish on back. It starts at 0, which is Activity.RESULT_CANCELED, and once any
	 * child activity returns RESULT_OK it holds RESULT_OK for the rest of the screen's life.
	 */
	private int finishResultCode = 0;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each check guards the next call; without the extra, teamId stays null and initData
		// closes the screen.
		if(mActivity!=null&&mActivity.getIntent()!=null&&mActivity.getIntent().getExtras()!=null){
			teamId = mActivity.getIntent().getExtras().getString("teamId");
		}
		requestTag = "TeamDetailFragment";
		return inflater.inflate(R.layout.team_detail_fragment, container,false);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		
		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
		
		// Kept invisible until resolveMainData first succeeds, so the popup cannot open before
		// teamDetailEntity has been parsed.
		top_title_btn2.setVisibility(View.INVISIBLE);
		
		top_title_name.setText("产品组资料");
	}

	@Override
	public void initView(View view) {
		llyTeamCover = view.findViewById(R.id.llyTeamCover);
		ivTeamCover = (ImageView)view.findViewById(R.id.ivTeamCover);
		llyTeamName = view.findViewById(R.id.llyTeamName);
		tvTeamName = (TextView)view.findViewById(R.id.tvTeamName);
		llyTeamCode = view.findViewById(R.id.llyTeamCode);
		tvTeamCode = (TextView)view.findViewById(R.id.tvTeamCode);
		llyTeamNickName = view.findViewById(R.id.llyTeamNickName);
		tvTeamNickName = (TextView)view.findViewById(R.id.tvTeamNickName);
		llyTeamMember = view.findViewById(R.id.llyTeamMember);
		tvTeamMember = (TextView)view.findViewById(R.id.tvTeamMember);
		llySetAdmin = view.findViewById(R.id.llySetAdmin);
		tvManagerNum = (TextView)view.findViewById(R.id.tvManagerNum);
		tvTeamTagCount = (TextView)view.findViewById(R.id.tvTeamTagCount);
		llyManagerTag = view.findViewById(R.id.llyManagerTag);
		llyRankingList = view.findViewById(R.id.llyRankingList);
		llyTeamTagCount = view.findViewById(R.id.llyTeamTagCount);
		llyForbiddenPublishMoment = view.findViewById(R.id.llyForbiddenPublishMoment);
		cscForbidden = (CustomSwitcherView)view.findViewById(R.id.cscForbidden);
		
		llyTeamCover.setOnClickListener(this);
		llyTeamName.setOnClickListener(this);
		llyTeamNickName.setOnClickListener(this);
		llyTeamMember.setOnClickListener(this);
		llySetAdmin.setOnClickListener(this);
		llyManagerTag.setOnClickListener(this);
		llyTeamCode.setOnClickListener(this);
		llyRankingList.setOnClickListener(this);
		
		// The switch takes a touch listener rather than a click listener; onTouch flips it and
		// sends the request.
		cscForbidden.setOnTouchListener(this);
		llyTeamTagCount.setOnClickListener(this);
		
		//默认为隐藏
		llyTeamCode.setVisibility(View.GONE);
		llyTeamMember.setVisibility(View.GONE);
		llySetAdmin.setVisibility(View.GONE);
		llyManagerTag.setVisibility(View.GONE);
		llyRankingList.setVisibility(View.GONE);
		llyTeamTagCount.setVisibility(View.GONE);
		llyForbiddenPublishMoment.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// Utils.isEmpty catches a missing extra; the screen closes with RESULT_CANCELED and no
		// request is sent.
		if(Utils.isEmpty(teamId)){
			toastMessage("团队id错误");
			finish(Activity.RESULT_CANCELED);
		}else{
			showDialog("正在加载...", false);
			getData(true);
		}
	}
	
	/**
	 * With needLoadCacheFirst set, a non-empty cached response for the same url and params goes
	 * straight to handleNetWorkData, so the views fill before the network answers. The POST is
	 * sent in both cases, so resolveMainData can run twice, first on cached data and then on the
	 * server's. Reloads after edits pass false and skip the cache.
	 */
	private void getData(boolean needLoadCacheFirst){
		LogUtil.d(TAG, "getData...");
		
		String url = Urls.getUrl(Urls.TEAM_DETAIL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id",teamId);
		if(needLoadCacheFirst){
			String result = getCache(url, params);
			if (result != null && !result.equals("")) {
				hasCache = true;
				handleNetWorkData(result, REQUEST_CODE_GET_DATA);
			}else{
				hasCache = false;
			}
		}
		addRequest(url, params, Request.Method.POST,false, REQUEST_CODE_GET_DATA);
		
	}
	
	/**
	 * 重新加载数据
	 */
	private void reloadData(){
		// Used by the empty, error and no-network views; it skips the cache so that only the
		// server response is shown.
		showLoadingView();
		getData(false);
	}
	
	/**
	 * A null parse result switches to the error view and leaves every row as it was. Otherwise it
	 * fills all rows and sets visibility from is_creator: "0" hides every optional row and
	 * disables the cover and name rows, "2" shows all but set-admin, and any other value, "1"
	 * included, shows all. The team code itself is shown only for "1" and "2".
	 */
	private void resolveMainData(String jsonData){
		teamDetailEntity = JsonUtils.getObjectData(jsonData, TeamDetailEntity.class);
		if(teamDetailEntity == null){
			showErrorView();
		}else{
			top_title_btn2.setVisibility(View.VISIBLE);
			top_title_btn2.setBackgroundResource(R.drawable.ic_chat_meun);
			
			// The thumbnail url is the cover url with a suffix from a string resource appended.
			String thumbnail = teamDetailEntity.getCover() + mActivity.getResources().getString(R.string.moments_thumbnail_suffix);
			ImageLoader.getInstance().displayImage(thumbnail,ivTeamCover, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
			tvTeamName.setText(teamDetailEntity.getName());
			if("1".equals(teamDetailEntity.getIs_creator()) || "2".equals(teamDetailEntity.getIs_creator())){
				tvTeamCode.setText(teamDetailEntity.getCode());
			}else{
				tvTeamCode.setText("仅团队创建人可见");
			}
			
			// Switch state comes only from power: "1" means checked, and any other value, null
			// included, means unchecked.
			if("1".equals(teamDetailEntity.getPower())){
				cscForbidden.setChecked(true);
				cscForbidden.invalidate();
			}else{
				cscForbidden.setChecked(false);
				cscForbidden.invalidate();
			}
			tvTeamNickName.setText(teamDetailEntity.getNickname());
			tvTeamMember.setText(teamDetailEntity.getTeam_num());
			tvManagerNum.setText(teamDetailEntity.getManage_num());
			tvTeamTagCount.setText(teamDetailEntity.getTagnum());
			
			if("0".equals(teamDetailEntity.getIs_creator())){
				llyTeamCover.setEnabled(false);
				llyTeamName.setEnabled(false);
				
				llyTeamCode.setVisibility(View.GONE);
				llyTeamMember.setVisibility(View.GONE);
				llySetAdmin.setVisibility(View.GONE);
				llyManagerTag.setVisibility(View.GONE);
				llyRankingList.setVisibility(View.GONE);
				llyTeamTagCount.setVisibility(View.GONE);
				llyForbiddenPublishMoment.setVisibility(View.GONE);
				// The arrows go with the disabled cover and name rows, which no longer respond to
				// taps.
				llyTeamCover.findViewById(R.id.ivTeamCoverArrow).setVisibility(View.GONE);
				llyTeamName.findViewById(R.id.ivTeamNameArrow).setVisibility(View.GONE);
			}else if("2".equals(teamDetailEntity.getIs_creator())){
				llyTeamCode.setVisibility(View.VISIBLE);
				llyTeamMember.setVisibility(View.VISIBLE);
				llySetAdmin.setVisibility(View.GONE);
				llyManagerTag.setVisibility(View.VISIBLE);
				llyRankingList.setVisibility(View.VISIBLE);
				llyTeamTagCount.setVisibility(View.VISIBLE);
				llyForbiddenPublishMoment.setVisibility(View.VISIBLE);
			}else{
				llyTeamCode.setVisibility(View.VISIBLE);
				llyTeamMember.setVisibility(View.VISIBLE);
				llySetAdmin.setVisibility(View.VISIBLE);
				llyManagerTag.setVisibility(View.VISIBLE);
				llyRankingList.setVisibility(View.VISIBLE);
				llyTeamTagCount.setVisibility(View.VISIBLE);
				llyForbiddenPublishMoment.setVisibility(View.VISIBLE);
			}
			
			showNormalView();
		}
	}
	
	/**
	 * The popup offers one action, chosen by is_creator: "1" sees dissolve and every other value
	 * sees exit. The click handler on the whole popup view makes the same test, so tapping
	 * anywhere in it opens the matching confirm dialog.
	 */
	private void showPop(){
		View view = LayoutInflater.from(mActivity).inflate(R.layout.team_detail_pop_item, null);
		TextView tvExit = (TextView)view.findViewById(R.id.tvExit);
		TextView tvDissolved = (TextView)view.findViewById(R.id.tvDissolved);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Set together with outside-touchable so that a touch outside the popup closes it.
		popup.setBackgroundDrawable(new BitmapDrawable(null,""));
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("1".equals(teamDetailEntity.getIs_creator())){
					showDissolvedConfirmDialog();
				}else{
					showQuitConfirmDialog();
				}
			}
		});
		
		if("1".equals(teamDetailEntity.getIs_creator())){
			tvExit.setVisibility(View.GONE);
			tvDissolved.setVisibility(View.VISIBLE);
		}else{
			tvExit.setVisibility(View.VISIBLE);
			tvDissolved.setVisibility(View.GONE);
		}
		int xoff = 0;
		// Example: with a 96 px title bar and a 64 px button, yoff is 16; if the button is
		// vertically centred, its bottom sits 16 px above the bar's bottom, so the popup's top
		// lands on the bar's lower edge.
		int yoff = (top_title.getHeight()-top_title_btn2.getHeight())/2;
		popup.showAsDropDown(top_title_btn2,xoff,yoff);
	}
	
	
	/**
	 * Only the OK button sends a request; the cancel listener does nothing.
	 */
	private void showQuitConfirmDialog(){
        showAlertDialog("确定删除并退出该产品组？", "删除并退出后，再次进入产品组需要重新输入暗号", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	quiteTeam();
            }
        }, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, false, true);
    }
	
	private void showDissolvedConfirmDialog(){
		showAlertDialog("确定解散该产品组？", "解散后，产品组成员和所有数据将全部清除", getStringById(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dissolvedTeam();
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, false, true);
	}
	
	/**
	 * The progress indicator stays up until handleNetWorkData or handleErrorResponse receives
	 * REQUEST_CODE_TEAM_EXIT.
	 */
	private void quiteTeam(){
		LogUtil.d(TAG, "quiteTeam, teamId:"+teamId);
		showProgress(null,"正在退出...",false);
		String url = Urls.getUrl(Urls.TEAM_EXIT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id",teamId);
		addRequest(url, params, Request.Method.POST,false, REQUEST_CODE_TEAM_EXIT);
	}
	
	private void dissolvedTeam(){
		LogUtil.d(TAG, "dissolvedTeam, teamId:"+teamId);
		showProgress(null,"正在解散...",false);
		String url = Urls.getUrl(Urls.TEAM_DEL);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id",teamId);
		addRequest(url, params, Request.Method.POST,false, REQUEST_CODE_TEAM_DISSOLVED);
	}
	
	/**
	 * Asks TEAM_EDIT with type code; the response is parsed into TeamCodeEntity and the returned
	 * code replaces the one on screen.
	 */
	private void getTeamCode(){
		String url = Urls.getUrl(Urls.TEAM_EDIT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id",teamId);
		params.put("type","code");
		addRequest(url, params, Request.Method.POST,false, REQUEST_CODE_GET_TEAM_CODE);
	}
	
	/**
	 * Sends the opposite of the power held in teamDetailEntity, not of the switch state: power "1"
	 * sends "0", and any other value sends "1". The entity is not changed here; on success
	 * handleNetWorkData reloads it with getData(false).
	 */
	private void openOrCloseForbidden() {
		String power = teamDetailEntity.getPower();
		String msg = "";
		if("1".equals(power)){
			power = "0";
			msg = "正在关闭...";
		}else{
			power = "1";
			msg = "正在开启...";
		}
		showDialog(msg, false);
		
		String url = Urls.getUrl(Urls.TEAM_EDIT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id",teamId);
		params.put("type","power");
		params.put("power",power);
		addRequest(url, params, Request.Method.POST,false, REQUEST_CODE_FORBIDDEN);
	}
	
	/**
	 * Also the handler for the title back button; the caller gets finishResultCode, which shows
	 * whether any child screen reported a change.
	 */
	public void onBackKeyClicked(){
		finish(finishResultCode);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.cscForbidden:
			// The switch is flipped before the request so it shows the requested state at once;
			// handleErrorResponse and a nonzero resultCode flip it back. Only the press flips it,
			// once per tap; returning false leaves the event to the view's own touch handling.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				cscForbidden.setChecked(!cscForbidden.isChecked());
				cscForbidden.invalidate();
				openOrCloseForbidden();
			}
			break;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			reloadData();
			break;
		case R.id.lly_no_network:
			if(NetUtil.isNetworkConnected(mActivity)){
				reloadData();
			}else{
				toastMessage("请先链接网络");
			}
			break;
		case R.id.top_title_back:
			onBackKeyClicked();
			break;
		case R.id.top_title_btn2:
			showPop();
			break;
		// Cover, name, nickname and tag-count rows all open EditTeamInfoActivity with a type key
		// and the current value, and share REQUEST_CODE_EDIT_INFO, so one branch in
		// onActivityResult reloads for all of them.
		case R.id.llyTeamCover:
			Intent intent = new Intent(mActivity,EditTeamInfoActivity.class);
			Bundle bundle = new Bundle();
            bundle.putString("type", "cover");
			bundle.putString("teamId", teamId);
			bundle.putString("data", teamDetailEntity.getCover());
			intent.putExtras(bundle);
        	startActivityForResult(intent, REQUEST_CODE_EDIT_INFO);
			break;
		case R.id.llyTeamName:
			Intent intent1 = new Intent(mActivity,EditTeamInfoActivity.class);
			Bundle bundle1 = new Bundle();
            bundle1.putString("type", "name");
            bundle1.putString("teamId", teamId);
            bundle1.putString("data", teamDetailEntity.getName());
            intent1.putExtras(bundle1);
        	startActivityForResult(intent1, REQUEST_CODE_EDIT_INFO);
			break;
		case R.id.llyTeamNickName:
			Intent intent2 = new Intent(mActivity,EditTeamInfoActivity.class);
			Bundle bundle2 = new Bundle();
            bundle2.putString("type", "nickname");
            bundle2.putString("teamId", teamId);
            bundle2.putString("data", teamDetailEntity.getNickname());
            intent2.putExtras(bundle2);
        	startActivityForResult(intent2, REQUEST_CODE_EDIT_INFO);
			break;
		case R.id.llyTeamCode:
			Intent intent3 = new Intent(mActivity,EditTeamInfoActivity.class);
			Bundle bundle3 = new Bundle();
            bundle3.putString("type", "code");
            bundle3.putString("teamId", teamId);
            bundle3.putString("data", teamDetailEntity.getCode());
            intent3.putExtras(bundle3);
        	// The code row has its own request code, but onActivityResult reloads for it in the
        	// same way.
        	startActivityForResult(intent3, REQUEST_CODE_CHANGE_TEAM_CODE);
			break;
		case R.id.llyTeamTagCount:
			Intent intent4 = new Intent(mActivity,EditTeamInfoActivity.class);
			Bundle bundle4 = new Bundle();
            bundle4.putString("type", "tagnum");
            bundle4.putString("teamId", teamId);
            bundle4.putString("data", teamDetailEntity.getTagnum());
            intent4.putExtras(bundle4);
        	startActivityForResult(intent4, REQUEST_CODE_EDIT_INFO);
			break;
		case R.id.llyManagerTag:
			Intent intent5 = new Intent(mActivity,TeamTagManageActivity.class);
			Bundle bundle5 = new Bundle();
			bundle5.putString("teamId", teamId);
			intent5.putExtras(bundle5);
			startActivityForResult(intent5, REQUEST_CODE_EDIT_INFO);
			break;
		case R.id.llyTeamMember:
			Intent intent6 = new Intent(mActivity,TeamMemberActivity.class);
			Bundle bundle6 = new Bundle();
			bundle6.putString("teamId", teamId);
			// The member screen receives the raw is_creator value.
			bundle6.putString("currentUserIdentity", teamDetailEntity.getIs_creator());
			intent6.putExtras(bundle6);
			startActivityForResult(intent6, REQUEST_CODE_TEAM_MEMBER);
			break;
		// Set-admin and ranking are started without a result, so returning from them neither
		// reloads nor changes finishResultCode.
		case R.id.llySetAdmin:
			Intent intent7 = new Intent(mActivity,TeamSetAdminActivity.class);
			Bundle bundle7 = new Bundle();
			bundle7.putString("teamId", teamId);
			intent7.putExtras(bundle7);
			startActivity(intent7);
			break;
		case R.id.llyRankingList:
			Intent intent8 = new Intent(mActivity,TeamContributionListActivity.class);
			Bundle bundle8 = new Bundle();
			bundle8.putString("teamId", teamId);
			intent8.putExtras(bundle8);
			startActivity(intent8);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, sets finishResultCode. Example: editing the
		// name returns RESULT_OK, so finishResultCode becomes RESULT_OK and getData(false) fetches
		// the details again; a cancelled edit goes to the base class instead.
		if(resultCode == Activity.RESULT_OK){
			finishResultCode = resultCode;
		}
		if((requestCode == REQUEST_CODE_EDIT_INFO && resultCode == Activity.RESULT_OK) ||  (requestCode == REQUEST_CODE_TEAM_MEMBER && resultCode == Activity.RESULT_OK) || (requestCode == REQUEST_CODE_CHANGE_TEAM_CODE && resultCode == Activity.RESULT_OK) ){
			getData(false);
		}else{	
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);

		// Both are dismissed because loading and the switch use showDialog, while exit and
		// dissolve use showProgress.
		dismissDialog();
		dismissProgress();
		
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			showErrorView();
			break;
		case REQUEST_CODE_TEAM_EXIT:
			toastMessage("退出失败，请重试");
			break;
		case REQUEST_CODE_TEAM_DISSOLVED:
			toastMessage("解散失败，请重试");
			break;
		case REQUEST_CODE_GET_TEAM_CODE:
			toastMessage("获取团队暗号失败，请重试");
			break;
		// Undoes the flip that onTouch made before the request.
		case REQUEST_CODE_FORBIDDEN:
			toastMessage("请求失败，请重试");
			cscForbidden.setChecked(!cscForbidden.isChecked());
			cscForbidden.invalidate();
			break;
		}
		
	}

	@SuppressWarnings("hiding")
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// When the base class reports the response as handled, both indicators close and nothing
		// below runs.
		if(super.handleNetWorkData(jsonData, requestCode)){ 
			dismissProgress();
			dismissDialog();
			return true;
		}
		
		switch (requestCode) {
		case REQUEST_CODE_GET_DATA://获取团队详情数据
			dismissProgress();
			dismissDialog();
			resolveMainData(jsonData);
			break;
		case REQUEST_CODE_TEAM_EXIT://退出
		case REQUEST_CODE_TEAM_DISSOLVED://解散
			dismissProgress();
			dismissProgress();
			// msg and resultCode are inherited members read after the base call; a resultCode of 0
			// counts as success and closes the screen with RESULT_OK, and any other value leaves
			// it open with the message shown.
			toastMessage(msg);
			if(this.resultCode == 0){
				finish(Activity.RESULT_OK);
			}
			break;
		case REQUEST_CODE_GET_TEAM_CODE://获取团队暗号
			dismissDialog();
			dismissProgress();
			// On a null parse only the message is shown and the old code stays on screen.
			TeamCodeEntity entity = JsonUtils.getObjectData(jsonData, TeamCodeEntity.class);
			toastMessage(msg);
			if(entity != null){
				teamDetailEntity.setCode(entity.code);
				tvTeamCode.setText(teamDetailEntity.getCode());
			}
			break;
		case REQUEST_CODE_FORBIDDEN:
			dismissDialog();
			dismissProgress();
			// A nonzero resultCode undoes the switch flip made in onTouch; 0 reloads the details
			// so that power in teamDetailEntity matches the server.
			if(this.resultCode != 0){
				toastMessage(msg);
				cscForbidden.setChecked(cscForbidden.isChecked()?false:true);
				cscForbidden.invalidate();
			}else{
				toastMessage(msg);
				getData(false);
			}
			break;
		}
		
		// Reached for every request code routed above; true is returned only when the base class
		// consumed the response.
		return false;
	}
	
	/**
	 * Target for JsonUtils when parsing the team-code response; only code is read.
	 */
	private class TeamCodeEntity{
		String code;
	}
}
