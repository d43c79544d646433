/*
 * Loads a team's tag list from the server, lets the user add, delete and rename tags of two kinds
 * (ordinary "0" and special "1"), and posts the whole list back on save. createView reads teamId
 * from the host activity's intent, and initData builds the adapter over mList and requests the
 * list. handleNetWorkData routes each response by request code, either to resolveMainData, which
 * fills mList and records a hash baseline, or to the save-result branch. Every edit mutates mList
 * and refreshes the Save button, which is enabled only while the list's hash differs from that
 * baseline; leaving with unsaved edits asks for confirmation.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.DialogInterface;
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
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.teamMoments.activity.TeamTagManageEidtActivity;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.TeamTagListEntity;

/**
 * Receives clicks from the title bar, the input row, the tag-type selector and the error panels
 * through onClick, and per-tag clicks from the adapter through onItemViewClick.
 */
public class TeamTagManageFragment extends HwsFragment implements View.OnClickListener,OnItemViewClickListener{

	private final String TAG = "TeamTagManageFragment";

	private View normalView, loadingView, loadErrorView;
	
	private RelativeLayout top_title;
	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;

	private TextView tvDescription;
	private View llyAddTags;
	private TextView tvEdit;
	
	private EditText etTag;
	private ImageView ivClear;
	private Button btnAddTag;
	
	private TagContainer tagContainer;
	
	/**
	 * Request codes let handleNetWorkData and handleErrorResponse tell the list load from the
	 * save; REQUEST_CODE_EDIT_TAG pairs startActivityForResult with onActivityResult.
	 */
	private static final int REQUEST_CODE_GET_TAGS 		= 8;
	private static final int REQUEST_CODE_UPDATE_TAGS 	= 9;
	private static final int REQUEST_CODE_EDIT_TAG = 16;

	/**
	 * Created once in initData and afterwards only mutated in place (clear/addAll, add, remove),
	 * never reassigned.
	 */
	private List<TeamTagEntity> mList;
	
	private TeamTagAdapter teamTagAdapter;
	
	private View llyOrdinaryTag, llyEspeciallyTag;
	private ImageView ivOrdinaryrg, ivOrdinaryIndicator,ivEspeciallyrg, ivEspeciallyIndicator;
	private TextView tvTeamDescription,tvTeamDescription2,tvOrdinarDes, tvEspeciallyDes;
	
	/**
	 * The length limit is enforced by truncating in the text watcher; the count limit is checked
	 * in addTagToList against the total size, ordinary and special tags combined.
	 */
	private final int MAX_TAG_LENGTH = 10;
	private final int MAX_TAG_COUNT = 30;
	
	/**
	 * Rendered through Html.fromHtml into tvDescription, so the font tags colour the key words.
	 */
	private final String ordinaryDes = "产品组<font color='#45C4D4'>全体成员</font>都可以使用的标签";
	private final String especiallyDes = "仅产品组的<font color='#45C4D4'>创建者</font>和<font color='#45C4D4'>管理员</font>可以使用的标签";
	
	private String teamId;
	/**
	 * Type given to newly added tags; the type selector sets it, and initView's performClick on
	 * the ordinary row keeps it in step with the UI.
	 */
	private String is_special = "0";
	
	/**
	 * -1 means no list has been loaded yet, so hasEdit reports false; equal lists have equal
	 * List.hashCode values, so undoing every edit disables Save again.
	 */
	private int originHashCode = -1;
	
	/**
	 * Set just before the edit activity starts; onActivityResult renames or removes this same
	 * object.
	 */
	private TeamTagEntity currentClickedTag = null;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If any part is missing, teamId stays null and initData treats that as a parameter error.
		if(mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null){
			teamId = mActivity.getIntent().getExtras().getString("teamId");
		}
		
		this.requestTag = "TeamTagManageFragment";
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

		top_title_name.setText("标签管理");
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText("保存");
		
		// hasEdit is false while mList is null or not yet loaded, so Save starts out disabled.
		refreshRightBtnStatus();
		
	}

	@Override
	public void initView(View view) {
		normalView 		= view.findViewById(R.id.normalView);
		loadingView 	= view.findViewById(R.id.loadingView);
		loadErrorView 	= view.findViewById(R.id.loadErrorView);
		
		tvDescription = (TextView) view.findViewById(R.id.tvDescription);
		llyAddTags = view.findViewById(R.id.llyAddTags);
		tvEdit = (TextView) view.findViewById(R.id.tvEdit);
		
		etTag = (EditText) view.findViewById(R.id.etTag);
		ivClear = (ImageView) view.findViewById(R.id.ivClear);
		btnAddTag = (Button) view.findViewById(R.id.btnAddTag);
		
		tagContainer = (TagContainer) view.findViewById(R.id.tagContainer);
		tvTeamDescription = (TextView)view.findViewById(R.id.tvTeamDescription);
		tvTeamDescription2 = (TextView)view.findViewById(R.id.tvTeamDescription2);
		llyOrdinaryTag = view.findViewById(R.id.llyOrdinaryTag);
		ivOrdinaryrg = (ImageView) view.findViewById(R.id.ivOrdinaryrg);
		ivOrdinaryIndicator = (ImageView) view.findViewById(R.id.ivOrdinaryIndicator);
		tvOrdinarDes = (TextView) view.findViewById(R.id.tvOrdinarDes);
		llyEspeciallyTag= view.findViewById(R.id.llyEspeciallyTag);
		ivEspeciallyrg = (ImageView) view.findViewById(R.id.ivEspeciallyrg);
		ivEspeciallyIndicator = (ImageView) view.findViewById(R.id.ivEspeciallyIndicator);
		tvEspeciallyDes = (TextView)view.findViewById(R.id.tvEspeciallyDes);
		

		TextWatcher textWatcher = new TextWatcher() {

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
				// Whitespace-only input keeps the Add button disabled, and the length check runs
				// only on non-blank text.
				if (s != null && s.toString().trim().length() >= 1) {
					btnAddTag.setEnabled(true);
					
					ivClear.setVisibility(View.VISIBLE);
					
					String content = s.toString();
					// Example: pasting 12 characters keeps the first 10; setText fires this
					// watcher again, which now sees 10 characters and stops, so there is no loop.
					if(content.length() > MAX_TAG_LENGTH){
						content = content.substring(0, MAX_TAG_LENGTH);
						etTag.setText(content);
						
						// setText moves the cursor back to the start, so it is placed at the end
						// again.
						etTag.setSelection(etTag.getText().length());
						showToast("最多输入" + MAX_TAG_LENGTH+"个字");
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

		tvTeamDescription.setVisibility(View.GONE);
		tvTeamDescription2.setVisibility(View.GONE);
		
		btnAddTag.setEnabled(false);
		
		// Runs the llyOrdinaryTag branch of onClick, which sets is_special to "0" and draws the
		// selector and description for ordinary tags.
		llyOrdinaryTag.performClick();
		
		// INVISIBLE rather than GONE keeps the view's space in the layout.
		tvEdit.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData() {
		if(Utils.isEmpty(teamId)){
			toastMessage("参数有误");
			// Closes before mList and the adapter are created, so no request is sent.
			finish(Activity.RESULT_CANCELED);
		}else{
			mList = new ArrayList<TeamTagEntity>();
			teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, mList);
			teamTagAdapter.setOnItemViewClickListener(this);
			
			// With the list still empty, this hides llyAddTags until data arrives.
			notifyDataSetChanged();
			
			showLoadingView();
			getData(false);
		}
		
	}

	/**
	 * 改变右边按钮状态
	 */
	private void refreshRightBtnStatus() {
		if (hasEdit()) {
			top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
			top_title_btn2.setEnabled(true);
		} else {
			top_title_btn2.setTextColor(getColorById(R.color.lightgray));
			top_title_btn2.setEnabled(false);
		}
	}
	
	
	/**
	 * 获取数据
	 */
	private void getData(boolean shouldCached){
		final String url = Urls.getUrl(Urls.TEAM_TAG_LIST);
		final Map<String ,String > params = new HashMap<String, String>();
		params.put("team_id", teamId);
		
        // The response comes back through handleNetWorkData or handleErrorResponse with
        // REQUEST_CODE_GET_TAGS; both callers pass false for caching.
        addRequest(url, params, Request.Method.POST, shouldCached, REQUEST_CODE_GET_TAGS);
		
	}
	
	/**
	 * 重新加载标签数据并显示
	 */
	private void reloadData(){
		showLoadingView();
		getData(false);
	}
	
	/**
	 * 有修改？
	 */
	private boolean hasEdit() {
		// Example: two loaded tags give hash H; adding a third changes the hash, so this returns
		// true, and deleting it again restores H and returns false.
		return (mList == null || originHashCode == -1) ? false : originHashCode != mList.hashCode();
	}
	
	/*********************************************操作相关***************************************************/
	/**
	 * 新增标签
	 */
	private void addTagToList(){

		String tagName = etTag.getText().toString().trim();
		
		// New tags carry tag_id "0" and the currently selected type.
		TeamTagEntity entity = new TeamTagEntity();
		entity.setIs_special(is_special);
		entity.setTag_name(tagName);
		entity.setTag_id("0");
		
		// Duplicates are found through TeamTagEntity.equals, and this check runs before the count
		// limit; the input is cleared only when the tag is actually added.
		if (mList.contains(entity)) {
			showToast("标签已添加");
		}else if(mList.size() >= MAX_TAG_COUNT){
			showToast("最多添加" + MAX_TAG_COUNT + "个标签");
		} else {
			etTag.setText("");
			// 最新添加的标签放在第一位
			mList.add(0, entity);
			notifyDataSetChanged();
		}

	}


	
	/**
	 * 移除标签
	 * @param tag
	 */
	private void removeTagFromList(TeamTagEntity tag) {
		// Deleting an ordinary tag is refused when it is the last one (count ≤ 1); special tags
		// can always be deleted.
		if(getOrdinaryTagCount() <= 1 && !"1".equals(tag.getIs_special())){
			//最少需要一个普通标签
			showToast("至少需要一个普通标签");
		}else{
			if(tag != null){
				mList.remove(tag);
				notifyDataSetChanged();
			}
		}
		
	}
	
	private void editTag(){
		// Toggles the adapter's edit mode and switches the label between finish and manage.
		teamTagAdapter.setEditModel(!teamTagAdapter.isEditModel());
		
		if(teamTagAdapter.isEditModel()){
			tvEdit.setText(getStringById(R.string.finish));
		}else{
			tvEdit.setText(getStringById(R.string.manager));
		}
		
		notifyDataSetChanged();
	}
	
	private int getOrdinaryTagCount(){
		int count = 0;
		for(int i = 0 ; i < mList.size();i++){
			TeamTagEntity entity =mList.get(i);
			// Only "0" counts, so a tag with any other is_special value is not treated as
			// ordinary.
			if("0".equals(entity.getIs_special())){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 更新界面
	 */
	private void notifyDataSetChanged(){
		// The tag area is shown only while at least one tag exists.
		if(mList.size() > 0){
			llyAddTags.setVisibility(View.VISIBLE);
		}else{
			llyAddTags.setVisibility(View.GONE);
		}
		
		teamTagAdapter.notifyDataSetChanged();
		// Every mutation that goes through here re-evaluates the Save button.
		refreshRightBtnStatus();
	}
	
	
	/**
	 * 处理主数据
	 */
	private void resolveMainData(String jsonData) {
		final TeamTagListEntity listEntity = JsonUtils.getObjectData(jsonData, TeamTagListEntity.class);
		// A null body or a null list shows the error view; an empty list is accepted and shown
		// normally.
		if(listEntity == null){
			showErrorView();
		}else{
			final List<TeamTagEntity> tags = listEntity.getLists();
			if(tags == null){
				showErrorView();
			}else{
				mList.clear();
				mList.addAll(tags);
				
				// The baseline is taken after the server list is copied in, so a fresh load counts
				// as unedited, and a reload drops local edits and resets the baseline.
				originHashCode = mList.hashCode(); 

				notifyDataSetChanged();
				
				showNormalView();
			}
		}
		
	}
	
	
	/**
	 * 保存结果
	 */
	private void saveResult(){
		
		// An empty list is refused before any request is made.
		if(mList.size() < 1){
			showToast("至少需要添加一个标签");
		}else{
			showProgress(null, "正在保存...", false);
			
			
			Gson gson = new Gson();
			// The whole list, new tags with tag_id "0" and renamed ones included, is sent as one
			// JSON string under "tags" together with team_id.
			final String tags = gson.toJson(mList);
			
			LogUtil.d(TAG, "tags:" + tags);
			
			final String url = Urls.getUrl(Urls.TEAM_TAG_ADD);
			final Map<String ,String > params = new HashMap<String, String>();
			params.put("team_id", teamId);
			params.put("tags", tags);
			addRequest(url,params, Request.Method.POST, false, REQUEST_CODE_UPDATE_TAGS);
			
		}
		
	}
	
	public void onBackKeyClicked() {
		// Cancelling keeps the fragment open with its edits; confirming finishes with
		// RESULT_CANCELED.
		if (hasEdit()) {
			showAlertDialog(getStringById(R.string.prompt), "是否放弃修改",
					getStringById(R.string.ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish(Activity.RESULT_CANCELED);
						}
					}, getStringById(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else {
			finish(Activity.RESULT_CANCELED);
		}
	}
	
	/**
	 * 成员不是组或管理员提醒
	 * @param msg
	 */
	private void showCannotEditTeamMomentDialog(String msg){
		// A single-button dialog whose listener does nothing beyond dismissing it.
		showAlertDialog("操作无效", msg, "我知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	
	/*********************************************状态显示相关***************************************************/
	@Override
	public void showNormalView() {
		normalView.setVisibility(View.VISIBLE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void showNoDataView() {
		loadingView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		// Only the no-data panel is shown, and clicking it reloads.
		lly_no_data.setVisibility(View.VISIBLE);
		lly_no_network.setVisibility(View.GONE);
		lly_data_anomalies.setVisibility(View.GONE);
		
		lly_no_data.setOnClickListener(this);
	}

	@Override
	public void showErrorView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

		
		// Offline shows the no-network panel, whose click checks the connection again in onClick;
		// otherwise the data-anomalies panel retries directly.
		if (!NetUtil.isNetworkConnected(mActivity)) {// 无网络连接
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.VISIBLE);
			lly_data_anomalies.setVisibility(View.GONE);
		} else {
			lly_no_data.setVisibility(View.GONE);
			lly_no_network.setVisibility(View.GONE);
			lly_data_anomalies.setVisibility(View.VISIBLE);
		}
		
		lly_no_network.setOnClickListener(this);
		lly_data_anomalies.setOnClickListener(this);
	}

	@Override
	public void showLoadingView() {
		normalView.setVisibility(View.GONE);
		loadErrorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/*********************************************监听相关***************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			onBackKeyClicked();
			break;
		case R.id.top_title_btn2:
			saveResult();
			break;
		case R.id.ivClear:
			etTag.setText("");
			break;
		case R.id.tvEdit:
			editTag();
			break;
			
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:
			//重新加载数据
			reloadData();
			break;
		case R.id.lly_no_network:
			// Reloads only once a connection exists; otherwise the user is asked to connect first.
			if (NetUtil.isNetworkConnected(mActivity)) {
				reloadData();
			} else {
				toastMessage("请先链接网络");
			}
			break;
		case R.id.llyOrdinaryTag:
			//普通标签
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
			
			

		default:
			break;
		}

	}
	
	@Override
	public void onItemViewClick(View v, int position) {
		switch (v.getId()) {
		// A click on a tag's delete icon removes it; a click on any other view opens the editor.
		case R.id.ivDelete:
			removeTagFromList(mList.get(position));
			break;
		default:
			currentClickedTag = mList.get(position);
			
			Intent intent = new Intent(mActivity, TeamTagManageEidtActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("tag", currentClickedTag);
			// mList is an ArrayList, which is Serializable, so the cast holds; the editor also
			// receives the full list.
			bundle.putSerializable("tags", (Serializable)mList);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_EDIT_TAG);
			
		break;
		
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// With RESULT_OK, a returned "tag" renames the clicked tag in place, while no extras
		// removes it; a duplicate name shows a toast and returns without refreshing.
		if(requestCode == REQUEST_CODE_EDIT_TAG){
			if (resultCode == Activity.RESULT_OK) {
				if(data != null && data.getExtras() != null){
					final TeamTagEntity tag = (TeamTagEntity) data.getExtras().getSerializable("tag");
					
					if(tag == null) return;
					
					if (mList.contains(tag)) {
						showToast("标签" + tag.getTag_name() +"已存在");
						return;
					}
					
					currentClickedTag.setTag_name(tag.getTag_name());
				}else{
					mList.remove(currentClickedTag);
				}
				
				// Refreshes the adapter and the Save state directly instead of going through
				// notifyDataSetChanged.
				teamTagAdapter.notifyDataSetChanged();
				
				refreshRightBtnStatus();
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/*********************************************网络响应相关***************************************************/
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();

		// A failed load shows the error view; a failed save only shows a toast and keeps the list,
		// so the user can retry.
		switch (requestCode) {
		case REQUEST_CODE_GET_TAGS:
			showErrorView();
			break;
		case REQUEST_CODE_UPDATE_TAGS:
			toastMessage("更新失败，请重试");
			
			break;

		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base handler reports the response as handled, this only dismisses the progress
		// and dialogs and returns true.
		final boolean isHandle = super.handleNetWorkData(jsonData, requestCode);
		if (isHandle) {
			dismissProgress();
			dismissDialog();
		}else {
			switch (requestCode) {
			case REQUEST_CODE_GET_TAGS:
				resolveMainData(jsonData);
				break;
			case REQUEST_CODE_UPDATE_TAGS:
				dismissProgress();
				dismissDialog();
				// resultCode and msg are base-class fields read after the super call: 0 sets the
				// reload flag on TeamMomentsMainFragment and finishes with RESULT_OK, 6 shows the
				// permission dialog, and any other code shows msg as a toast.
				if (resultCode == 0) {
					toastMessage(msg);
					
					TeamMomentsMainFragment.NEED_RELOAD_DATA = true;
					finish(Activity.RESULT_OK);
				} else if (resultCode == 6) {
					// 成员不是组或管理员
					showCannotEditTeamMomentDialog(msg);
				}else{
					toastMessage(msg);
				}
				break;
			}
			
			// false signals that this class processed the response itself rather than the base
			// handler.
			return false;
		}
		return true;
	}

}
