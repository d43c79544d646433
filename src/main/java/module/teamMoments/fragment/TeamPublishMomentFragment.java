/*
 * Lets the user write a team post of up to 500 characters, attach up to 9 photos and pick tags,
 * then submits it for the team whose id arrives in the host activity's intent. initData requests
 * the team's tag list, and resolveMainData fills mList and reads the per-post tag limit. publish
 * validates the form, then either posts at once or first runs an UpYunTask on the selected photos
 * and posts from its success callback with the returned URLs. Server replies arrive in
 * handleNetWorkData or handleErrorResponse, told apart by request code. Picked photos come back
 * through onActivityResult and are shown by GridAdapter.
 */
package module.teamMoments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.sylerex.jlibrary.utils.BitmapUtils;

import common.cinterface.OnItemViewClickListener;
import common.server.Urls;
import common.upyun.UpYunTask;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.component.TagContainer;
import module.teamMoments.adapter.TeamTagAdapter;
import module.teamMoments.entity.TeamTagEntity;
import module.teamMoments.entity.TeamTagListEntity;

public class TeamPublishMomentFragment extends HwsFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		UpYunTask.UPYUNImageUpLoadListener, UpYunTask.UPYUNImageUpLoadProgressListener, OnItemViewClickListener {
	/**
	 * Also assigned to requestTag in createView, so logging and requests share one tag.
	 */
	private final String TAG = "TeamPublishMomentFragment";
	private final int MAX_LENGTH = 500; // 最大输入长度
	private final int MAX_IMAGE_COUNT = 9; // 最多选择图片数

	/**
	 * Request codes 9 and 16 come back through handleNetWorkData and handleErrorResponse; 17 comes
	 * back through onActivityResult.
	 */
	private final int REQUEST_CODE_PUBLISH = 9; // 提交发布索引
	private final int REQUEST_CODE_GET_TAG = 16; // 获取标签
	private final int REQUEST_CODE_SELECT_PIC = 17; // 选择相册或拍照

	private EditText etContent;
	private TextView tvCount;
	private TextView tvMaxTagCountHit;
	private NoScrollGridView noScrollgridview; // 选择图片
	private TagContainer tagContainer;
	private View llyAddTags;

	private RelativeLayout top_title;
	private Button top_title_back;
	private Button top_title_btn2;
	private TextView top_title_name;

	private List<TeamTagEntity> mList;
	private TeamTagAdapter teamTagAdapter;
	private List<ImageItem> selectedList; // 选择的图片列表

	private GridAdapter adapter;
	private UpYunTask mTask; // 发帖前先上传图片

	private String teamId; // 团队ID

	/**
	 * Stays 1 until the tag list reply carries a tagnum that parses as an integer.
	 */
	private int maxTagCount = 1;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// teamId stays null when the intent or its extras are missing, and initData then shows an
		// error instead of fetching tags.
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			teamId = mActivity.getIntent().getExtras().getString("teamId");
		}
		requestTag = TAG;
		return inflater.inflate(R.layout.team_publish_moment_fragment, null);
	}

	@Override
	public void initTitleBar(View titleBar) {
		top_title = (RelativeLayout) titleBar.findViewById(R.id.top_title);
		top_title_back = (Button) titleBar.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) titleBar.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) titleBar.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
		top_title_btn2.setText("发布");
		top_title_btn2.setTextColor(getColorById(R.color.white));
		top_title_name.setText("发布素材");

		// The publish button gets a fixed 60x36 dp size; when it has no params yet, the zero-size
		// params are overwritten on the next two lines.
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) top_title_btn2.getLayoutParams();
		if (l == null) {
			l = new RelativeLayout.LayoutParams(0, 0);
		}
		l.width = DisplayUtil.dip2px(mActivity, 60);
		l.height = DisplayUtil.dip2px(mActivity, 36);
		top_title_btn2.setLayoutParams(l);
	}

	@Override
	public void initView(View contentView) {
		etContent = (EditText) contentView.findViewById(R.id.etContent);
		tvCount = (TextView) contentView.findViewById(R.id.tvCount);
		tvMaxTagCountHit = (TextView) contentView.findViewById(R.id.tvMaxTagCountHit);
		noScrollgridview = (NoScrollGridView) contentView.findViewById(R.id.noScrollgridview);
		tagContainer = (TagContainer) contentView.findViewById(R.id.tagContainer);
		llyAddTags = contentView.findViewById(R.id.llyAddTags);

		tvCount.setText("0/" + MAX_LENGTH);
		noScrollgridview.setOnItemClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String count = "0/" + MAX_LENGTH;
				if (s == null) {
					tvCount.setText(count);
				} else {
					String s1 = s.toString();
					count = s1.length() + "/" + MAX_LENGTH;
					// Calling setText runs this watcher again, but the text is then exactly 500
					// long, so it does not loop. Pasting 520 characters, for example, cuts them to
					// 500, sets the counter to 500/500 and shows a toast.
					if (s1.length() > MAX_LENGTH) {
						s1 = s1.substring(0, MAX_LENGTH);
						etContent.setText(s1);
						etContent.setSelection(etContent.getText().length());
						count = MAX_LENGTH + "/" + MAX_LENGTH;
						showToast("最多输入" + MAX_LENGTH + "个字");
					}
					tvCount.setText(count);
				}
			}
		});
	}

	@Override
	public void initData() {
		// Both lists must exist before notifyTagChanged, which reads mList; with no tags yet, the
		// tag area starts hidden.
		selectedList = new ArrayList<ImageItem>();
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);

		mList = new ArrayList<TeamTagEntity>();
		teamTagAdapter = new TeamTagAdapter(mActivity, tagContainer, mList);
		teamTagAdapter.setOnItemViewClickListener(this);

		notifyTagChanged();

		if (Utils.isEmpty(teamId)) {
			toastMessage("参数错误");
		} else {
			showDialog("正在获取标签...", false);
			getTagData();
		}
	}

	// 获取标签列表
	private void getTagData() {
		String url = Urls.getUrl(Urls.TEAM_TAG_LIST);
		Map<String, String> params = new HashMap<String, String>();
		params.put("team_id", teamId);
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_GET_TAG);
	}

	// 通知数据更新
	private void notifyDataSetChanged() {
		// Swaps in a new adapter instead of notifying the old one, so the grid rebuilds every cell
		// from selectedList.
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);
	}

	private void notifyTagChanged() {
		// The add-tags area shows only when the server returned at least one tag.
		if (mList.size() > 0) {
			llyAddTags.setVisibility(View.VISIBLE);
		} else {
			llyAddTags.setVisibility(View.GONE);
		}
		teamTagAdapter.notifyDataSetChanged();
	}

	// 解析获取标签成功数据
	private void resolveMainData(String jsonData) {
		TeamTagListEntity teamTagListEntity = JsonUtils.getObjectData(jsonData, TeamTagListEntity.class);
		// A reply that does not parse or has no tag list shows the error view and leaves
		// maxTagCount unchanged.
		if (teamTagListEntity == null || teamTagListEntity.getLists() == null) {
			showErrorView();
			return;
		}

		try {
			// Any failure to parse tagnum, such as null or "abc", falls back to a limit of 1; a
			// value of "3" allows three tags.
			maxTagCount = Integer.parseInt(teamTagListEntity.getTagnum());
		} catch (Exception e) {
			LogUtil.d(TAG, "Exception e:" + e.toString());
			maxTagCount = 1;
		}
		tvMaxTagCountHit.setText("点击添加，最多添加" + maxTagCount + "个标签");

		List<TeamTagEntity> list = teamTagListEntity.getLists();
		if (list == null || list.size() == 0) {
			mList.clear();
			notifyTagChanged();
		} else {// 将list数据添加进去
			mList.clear();
			mList.addAll(list);
			notifyTagChanged();
		}
	}

	// 保存之前，判断数据是否完整
	private boolean isReady() {
		// Input that is only whitespace counts as empty because of the trim.
		if (etContent.getText() == null || etContent.getText().toString().trim().length() < 1) {
			showToast("内容不能为空");
			etContent.requestFocus();
			return false;
		}

		if (getSelectedTags().size() < 1) {
			showToast("至少需要选择一个标签");
			return false;
		}
		return true;
	}

	// 上传图片并发帖
	private void publish() {
		if (!isReady()) {
			return;
		}

		Utils.hideInput(mActivity, top_title_btn2);
		showDialog("正在发布...", false);

		// Without photos the post goes out at once; otherwise the dialog shows 0/N and saveData
		// runs later from allUploadCompleteScucces.
		if (selectedList.size() < 1) {
			saveData(null);
		} else {
			if (myDialog != null) {
				myDialog.setMsg("上传图片中\n" + "0" + "/" + selectedList.size());
				myDialog.setCancelable(false);
			}
			uploadImg();
		}

	}

	public void uploadImg() {
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < selectedList.size(); i++) {
			imgs.add(selectedList.get(i).getPath());
		}
		// Kept in a field while the upload runs; all paths are handed over in selection order
		// under the "/teamMoments/" directory.
		mTask = new UpYunTask(mActivity, imgs, "/teamMoments/");
		mTask.setOnImageUpLoadListener(this);
		mTask.setOnImageUpLoadProgressListener(this);
		mTask.start();
	}

	private void saveData(String imgs) {
		List<TeamTagEntity> entities = getSelectedTags();
		List<String> tagList = new ArrayList<String>();
		for (int i = 0; i < entities.size(); i++) {
			tagList.add(entities.get(i).getTag_id());
		}
		// Tag ids of the selected entities are joined into one string for the "tags" parameter.
		String tags = Utils.listString2String(tagList);

		String url = Urls.getUrl(Urls.TEAM_MATERIAL_ADD);
		Map<String, String> params = new HashMap<String, String>();
		// file_url is sent only when the upload returned a non-empty string.
		if (!Utils.isEmpty(imgs)) {
			params.put("file_url", imgs);
		}
		params.put("team_id", teamId);
		// The content is trimmed here, while the counter counts the untrimmed text.
		params.put("content", etContent.getText().toString().trim());
		params.put("tags", tags);

		addRequest(url, params, Request.Method.POST, REQUEST_CODE_PUBLISH);
	}

	/**
	 * Selection state is stored on the tag entities themselves, so this walks all of mList on
	 * every call.
	 */
	private List<TeamTagEntity> getSelectedTags() {
		List<TeamTagEntity> list = new ArrayList<TeamTagEntity>();
		if (mList != null) {
			for (int i = 0, size = mList.size(); i < size; i++) {
				TeamTagEntity entity = mList.get(i);
				if (entity.isSelected()) {
					list.add(entity);
				}
			}
		}
		return list;
	}

	private void selectOrUnselcetTag(int position) {
		TeamTagEntity tag = mList.get(position);
		if (tag.isSelected()) {
			tag.setSelected(false);
			notifyTagChanged();
		} else {
			// Deselecting is always allowed, but selecting is refused once the limit is reached.
			// With maxTagCount 1 and one tag chosen, tapping another only shows a toast until the
			// first is cleared.
			if (getSelectedTags().size() >= maxTagCount) {
				showToast("最多选择" + maxTagCount + "标签");
			} else {
				tag.setSelected(true);
				notifyTagChanged();
			}
		}
	}

	// 退出前提示
	public void onBackKeyClicked() {
		// Asks for confirmation only when there is text or at least one photo; selected tags alone
		// do not trigger it.
		if ((etContent.getText() != null && !Utils.isEmpty(etContent.getText().toString()))
				|| (selectedList.size() > 0)) {
			showAlertDialog("提示", "是否放弃此次编辑", getStringById(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return;
		}
		mActivity.finish();
	}

	// 选择图片
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		LogUtil.d(TAG, "onItemClick, position=" + position + ", selectedList.size=" + selectedList.size());
		// The cell at index selectedList.size() is the trailing add cell. The picker is capped at
		// the free slots, so with 3 photos chosen up to 6 more can be picked.
		if (position == selectedList.size()) {
			ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
			builder.setMutiSelect(true).setCrop(false).setMaxSize(MAX_IMAGE_COUNT - selectedList.size())
					.setRequestCode(REQUEST_CODE_SELECT_PIC);
			PhotoUtil.choosePhoto(this, builder.build());
		} else {
			PhotoUtil.imageBrowse(mActivity, selectedList, position, false, false);
		}
	}

	private class GridAdapter extends BaseAdapter {
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The add cell is dropped once 9 photos are chosen: 4 photos give 5 cells, 9 photos
			// give 9.
			return (selectedList.size() == maxCount) ? maxCount : selectedList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return selectedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.feed_back_img_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ((position == selectedList.size())) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
						R.drawable.icon_addpic_unfocused));
				if (position == maxCount) {
					holder.image.setVisibility(View.GONE);
				} else {
					holder.image.setVisibility(View.VISIBLE);
				}
				// The add cell has no delete icon.
				holder.ivDelete.setVisibility(View.INVISIBLE);
			} else {
				holder.ivDelete.setVisibility(View.VISIBLE);
				ImageItem item = selectedList.get(position);
				// Network images load through ImageLoader; local files are decoded directly via
				// BitmapUtils.revisionImageSize.
				if (item.isNetWorkImage()) {
					ImageLoader.getInstance().displayImage(selectedList.get(position).getPath(), holder.image,
							Utils.getDisplayImageDefaultOptions());
				} else {
					holder.image.setImageBitmap(BitmapUtils.revisionImageSize(item.getPath(), 256));
				}

			}

			// Rebuilt on every bind because it captures this cell's position; the bounds check
			// covers a recycled view whose index is past the shrunken list.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position < selectedList.size()) {
						selectedList.remove(position);
						// Notifies this same adapter, unlike the outer notifyDataSetChanged, which
						// replaces it.
						GridAdapter.this.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		private int maxCount = MAX_IMAGE_COUNT;

		public class ViewHolder {
			ImageView image;
			ImageView ivDelete;
		}
	}

	@Override
	public void uploadingProgress(int upLoadAllSize, int upLoadSuccessSize) {
		LogUtil.d(TAG, "upLoadAllSize:" + upLoadAllSize + ", upLoadSuccessSize:" + upLoadSuccessSize);
		if (myDialog != null) {
			myDialog.setMsg("上传图片中\n" + upLoadSuccessSize + "/" + upLoadAllSize);
		}
	}

	@Override
	public void allUploadCompleteScucces(List<String> items) {
		// The joined image URLs go to saveData, and the dialog stays up until the publish reply
		// arrives.
		String imgs = Utils.listString2String(items);
		saveData(imgs);
	}

	@Override
	public void allUploadCompletefail(List<String> items) {
		// Nothing is posted; tapping publish again starts a new upload of every selected photo.
		dismissDialog();
		dismissProgress();
		toastMessage("图片上传失败，请重试");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			onBackKeyClicked();
			break;
		case R.id.top_title_btn2:
			publish();
			break;
		}
	}

	@Override
	public void onItemViewClick(View view, int position) {
		switch (view.getId()) {
		// Only taps on a tag's name view toggle its selection.
		case R.id.tvName:
			selectOrUnselcetTag(position);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PIC:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					toastMessage("选择图片出错");
					return;
				}

				@SuppressWarnings("unchecked")
				List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
				if (list != null) {
					selectedList.addAll(list);
					notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_PUBLISH:
			showToast("发布失败，请重试");
			break;
		case REQUEST_CODE_GET_TAG:
			toastMessage("获取团队列表失败，请重试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The base class handles the reply first; if it returns true, this method stops there.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_TAG:
			dismissProgress();
			dismissDialog();
			resolveMainData(jsonData);
			break;
		case REQUEST_CODE_PUBLISH:
			dismissProgress();
			dismissDialog();
			// msg and resultCode are not declared in this class; the screen closes with RESULT_OK
			// only when resultCode is 0, and otherwise stays open for another try.
			toastMessage(msg);
			if (resultCode == 0) {
				finish(Activity.RESULT_OK);
			}
			break;
		default:
			break;
		}
		return false;
	}

}
