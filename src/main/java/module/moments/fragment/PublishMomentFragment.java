/*
 * Runs a screen for composing a post from text, up to nine pictures and tags, and sending it to
 * the server. A text watcher caps the text at 500 characters. GridAdapter shows the pictures held
 * in selectedList, with an add cell at the end. The tags in tagList are chosen in EditTagActivity
 * and drawn by showTags. On send, publish checks the input, then either calls saveData at once or
 * first uploads the pictures through UpYunTask, whose success callback hands the uploaded results
 * to saveData. initData must run before any picture or tag action, because it creates both lists.
 */
package module.moments.fragment;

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

import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.utils.BitmapUtils;

import common.server.Urls;
import common.upyun.UpYunTask;
import common.utils.DisplayUtil;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.activity.EditTagActivity;
import module.moments.component.TagContainer;
import module.moments.component.TagTextView;
import module.moments.entity.TagEntity;

/**
 * 发布看点
 * 
 */
public class PublishMomentFragment extends HwsFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		UpYunTask.UPYUNImageUpLoadListener,
		UpYunTask.UPYUNImageUpLoadProgressListener {
	/**
	 * Serves as the log tag and is also assigned to requestTag in createView.
	 */
	private static final String TAG = "PublishMomentFragment";

	/**
	 * Character cap for the content, enforced in afterTextChanged and shown as "n/500" in tvCount.
	 */
	private final int MAX_LENGTH = 500;
	private final int MAX_IMAGE_COUNT = 9;// 发布时最多上传的图片数
	/**
	 * Passed to addRequest and matched in handleNetWorkData and handleErrorResponse; the two codes
	 * below are activity-result codes.
	 */
	private final int REQUEST_CODE_PUBLISH = 9;// 提交发布
	private final int REQUEST_CODE_GET_TAG = 16;// 获取标签请求码
	private final int REQUEST_CODE_SELECT_PIC = 17;// 选择图片请求码

	private Button top_title_back, top_title_btn2;
	private TextView top_title_name;
	private RelativeLayout top_title;
	private GridAdapter adapter;
	private EditText etContent;
	private TextView tvCount;
	private NoScrollGridView noScrollgridview;
	private TagContainer tagContainer;// 标签容器

	/**
	 * Holds the upload task created by the latest uploadImg call.
	 */
	private UpYunTask mTask;
	/**
	 * Replaced as a whole when the tag editor returns a result, and pruned in place by showTags.
	 */
	private List<TagEntity> tagList;// 选中的标签
	private List<ImageItem> selectedList;// 选中的图片

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.requestTag = TAG;
		return inflater.inflate(R.layout.publish_moment_fragment, container,
				false);
	}

	@Override
	public void initTitleBar(View main) {
		top_title = (RelativeLayout) main.findViewById(R.id.top_title);
		top_title_back = (Button) main.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) main.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) main.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setEnabled(true);
		top_title_btn2.setBackgroundResource(R.drawable.btn_blue_selector);
		top_title_btn2.setText("发送");
		top_title_btn2.setTextColor(getColorById(R.color.white));
		top_title_name.setVisibility(View.INVISIBLE);

		// Gives the send button a fixed size of 60x36 dp; when the button has no layout params,
		// zero-size params are created first and then overwritten.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2
				.getLayoutParams();
		if (params == null) {
			params = new RelativeLayout.LayoutParams(0, 0);
		}
		params.width = DisplayUtil.dip2px(mActivity, 60);
		params.height = DisplayUtil.dip2px(mActivity, 36);
		top_title_btn2.setLayoutParams(params);
	}

	@Override
	public void initView(View parentView) {
		etContent = (EditText) parentView.findViewById(R.id.etContent);
		tvCount = (TextView) parentView.findViewById(R.id.tvCount);
		noScrollgridview = (NoScrollGridView) parentView
				.findViewById(R.id.noScrollgridview);
		tagContainer = (TagContainer) parentView
				.findViewById(R.id.tagContainer);

		tvCount.setText("0/" + MAX_LENGTH);

		tagContainer.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(this);

		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A null Editable just resets the counter to 0/500.
				if (s == null) {
					tvCount.setText("0/" + MAX_LENGTH);
					return;
				}
				String content = s.toString();
				String str = content.length() + "/" + MAX_LENGTH;
				// Example: pasting text that brings the total to 503 characters keeps the first
				// 500. setText fires this watcher again with length 500, which only sets
				// "500/500". The cursor is moved to the end because setText resets the selection.
				if (content.length() > MAX_LENGTH) {
					content = content.substring(0, MAX_LENGTH);
					etContent.setText(content);
					etContent.setSelection(etContent.getText().length());
					str = MAX_LENGTH + "/" + MAX_LENGTH;
					showToast("最多输入500个字");
				}
				tvCount.setText(str);
			}
		});
	}

	@Override
	public void initData() {
		tagList = new ArrayList<TagEntity>();
		selectedList = new ArrayList<ImageItem>();
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);

		// With the list still empty, this draws the "暂无标签" placeholder.
		showTags(tagList);
	}

	/**
	 * Rebuilds the adapter instead of notifying the existing one, so the grid rebuilds every cell
	 * after pictures are added.
	 */
	private void notifyDataSetChanged() {
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);
	}

	/**
	 * 检查是否可以发布
	 * 
	 * @return
	 */
	private boolean isReady() {
		// Content is checked before tags, so at most one toast appears per attempt; an empty
		// content field also gets focus.
		boolean isReady = true;

		if (etContent.getText() == null
				|| etContent.getText().toString().trim().length() < 1) {
			isReady = false;
			showToast("内容不能为空");
			etContent.requestFocus();
		} else if (tagList == null || tagList.size() < 1) {
			isReady = false;
			showToast("请添加标签");
		}
		return isReady;
	}

	/**
	 * 发布
	 */
	private void publish() {
		if (isReady()) {
			Utils.hideInput(mActivity, top_title_btn2);
			showDialog("正在发送...", false);

			// With no pictures, the post is saved straight away with null imgs, which saveData
			// leaves out of the request. Otherwise the dialog starts at "0/N" and is made
			// non-cancelable while the upload runs.
			if (selectedList.size() < 1) {
				saveData(null, getTags());
			} else {
				if (myDialog != null) {
					myDialog.setMsg("上传图片中\n0/" + selectedList.size());
					myDialog.setCancelable(false);
				}
				uploadImg();
			}
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImg() {
		// Collects the picture paths in selection order and uploads them under "/moments/";
		// results arrive through this fragment's two upload listener callbacks.
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < selectedList.size(); i++) {
			imgs.add(selectedList.get(i).getPath());
		}

		mTask = new UpYunTask(mActivity, imgs, "/moments/");
		mTask.setOnImageUpLoadListener(this);
		mTask.setOnImageUpLoadProgressListener(this);
		mTask.start();
	}

	private void saveData(String imgs, String tags) {
		String url = Urls.getUrl(Urls.MOMENT_ADD);
		Map<String, String> params = new HashMap<String, String>();

		// The imgs field is sent only when non-empty; tags and trimmed content are always sent,
		// and isReady has already ensured at least one tag.
		if (!Utils.isEmpty(imgs)) {
			params.put("imgs", imgs);
		}
		params.put("tags", tags);
		params.put("content", etContent.getText().toString().trim());

		this.addRequest(url, params, 1, REQUEST_CODE_PUBLISH);
	}

	/**
	 * 获取tag
	 * 
	 * @return
	 */
	private String getTags() {
		// Sends only tag names. Example: tags named "a" and "b" become the JSON array ["a","b"];
		// with no tags, this returns "".
		String tags = "";
		if (tagList != null && tagList.size() >= 1) {
			List<String> nameList = new ArrayList<String>();
			for (int i = 0; i < tagList.size(); i++) {
				TagEntity t = tagList.get(i);
				nameList.add(t.getName());
			}
			tags = getString(nameList);
		}
		return tags;
	}

	/**
	 * 将list转为json字符串。
	 * 
	 * @param list
	 * @return
	 */
	private String getString(List<String> list) {
		// A null or empty list gives "", otherwise Gson serialises the copied array, e.g. [x, y]
		// becomes ["x","y"].
		String str = "";
		if (list != null && list.size() >= 1) {
			String[] array = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				array[i] = list.get(i);
			}

			Gson mGson = new Gson();

			str = mGson.toJson(array);
		}
		return str;
	}

	/**
	 * 显示标签
	 * 
	 * @param tags
	 */
	private void showTags(List<TagEntity> tags) {
		// Removes every tag whose id is "-1" from the passed list itself. Since callers pass
		// tagList, these tags are also left out of getTags. The scan restarts at 0 after each
		// removal; ids [1,-1,2] end as [1,2].
		if (tags != null) {
			for (int i = 0; i < tags.size();) {
				TagEntity t = tags.get(i);
				if ("-1".equals(t.getId())) {// 显示时排除id为-1的标签
					tags.remove(t);
					i = 0;
				} else {
					i++;
				}
			}
		}

		tagContainer.removeAllViews();

		// An empty list shows a single placeholder tag with a null id; clicking it opens the tag
		// editor.
		if (tags == null || tags.size() < 1) {
			TagEntity tag = new TagEntity();
			tag.setId(null);
			tag.setName("暂无标签");

			TagTextView tagTextView = new TagTextView(mActivity, tag);
			tagTextView.setTextColor(getColorById(R.color.txt_color_main));
			tagTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToSelectTag();
				}
			});
			tagContainer.addView(tagTextView);

		} else {
			for (int i = 0; i < tags.size(); i++) {
				TagTextView tagTextView = new TagTextView(mActivity,
						tags.get(i));
				// Each real tag passes false to setResponseDefaultClickListener and gets its own
				// listener, which opens the tag editor.
				tagTextView.setResponseDefaultClickListener(false);
				tagTextView.setTextColor(getColorById(R.color.txt_color_main));
				tagTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goToSelectTag();
					}
				});

				tagContainer.addView(tagTextView);
			}
		}
	}

	private void goToSelectTag() {
		Intent intent = new Intent(mActivity, EditTagActivity.class);

		Bundle bundle = new Bundle();
		// Sends the current tagList under "tags"; onActivityResult reads the edited list back
		// under the same key.
		bundle.putSerializable("tags", (Serializable) tagList);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_GET_TAG);
	}

	/**
	 * 图片选择适配器
	 */
	private class GridAdapter extends BaseAdapter {
		private int maxCount = MAX_IMAGE_COUNT;
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The grid shows one extra add cell while fewer than maxCount pictures are chosen.
			// Example: 3 pictures give 4 cells, while 9 give exactly 9 with no add cell.
			return selectedList.size() == maxCount ? maxCount : selectedList
					.size() + 1;
		}

		@Override
		public Object getItem(int index) {
			return selectedList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.feed_back_img_item, parent, false);
				vh = new ViewHolder();
				vh.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				vh.ivDelete = (ImageView) convertView
						.findViewById(R.id.ivDelete);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The cell just past the last picture is the add cell. It shows the add icon and hides
			// its delete mark with INVISIBLE, so the mark keeps its space.
			if (position == selectedList.size()) {
				vh.image.setImageBitmap(BitmapFactory.decodeResource(
						mActivity.getResources(),
						R.drawable.icon_addpic_unfocused));
				if (position == maxCount) {
					vh.image.setVisibility(View.GONE);
				} else {
					vh.image.setVisibility(View.VISIBLE);
				}

				vh.ivDelete.setVisibility(View.INVISIBLE);
			} else {
				vh.ivDelete.setVisibility(View.VISIBLE);
				ImageItem mImageItem = selectedList.get(position);
				// Network pictures load through ImageLoader; local files are decoded by
				// BitmapUtils.revisionImageSize with 256 as the size argument.
				if (mImageItem.isNetWorkImage()) {
					ImageLoader
							.getInstance()
							.displayImage(
									selectedList.get(position).getPath(),
									vh.image, Utils.getDisplayImageDefaultOptions());
				} else {
					vh.image.setImageBitmap(BitmapUtils.revisionImageSize(
							mImageItem.getPath(), 256));
				}
			}

			// The listener is set again on every bind because cells are recycled; it captures this
			// bind's position. The size check makes a tap on the add cell do nothing. A delete
			// calls the adapter's own notifyDataSetChanged, not the fragment's rebuild.
			vh.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (position < selectedList.size()) {
						selectedList.remove(position);
						GridAdapter.this.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			ImageView ivDelete;
		}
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
		case R.id.tagContainer:
			goToSelectTag();
			break;
		}
	}

	/**
	 * Closes at once only when text, tags and pictures are all empty. Otherwise it asks for
	 * confirmation, and cancel leaves the screen open.
	 */
	public void onBackKeyClicked() {
		if ((etContent.getText() == null || Utils.isEmpty(etContent.getText()
				.toString())) && tagList.size() <= 0 && selectedList.size() <= 0) {
			mActivity.finish();
		} else {
			showAlertDialog("提示", "是否放弃此次编辑", getStringById(R.string.ok),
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.d(TAG, "onItemClick, position=" + position
				+ ", selectedList.size=" + selectedList.size());

		// Tapping the add cell opens a multi-select picker, without cropping, limited to the free
		// slots; with 4 pictures chosen, up to 5 more can be picked. Tapping any other cell opens
		// the browser at that picture.
		if (position == selectedList.size()) {
			ImageConfig.Builder builder = Utils
					.getDefaultImageConfigBuilder(mActivity);
			builder.setMutiSelect(true).setCrop(false)
					.setMaxSize(MAX_IMAGE_COUNT - selectedList.size())
					.setRequestCode(REQUEST_CODE_SELECT_PIC);
			PhotoUtil.choosePhoto(this, builder.build());
		} else {
			PhotoUtil.imageBrowse(mActivity, selectedList, position, false,
					false);
		}
	}

	@Override
	public void uploadingProgress(int upLoadAllSize, int upLoadSuccessSize) {
		LogUtil.d(TAG, "upLoadAllSize:" + upLoadAllSize + ", upLoadSuccessSize:"
				+ upLoadSuccessSize);
		if (myDialog != null) {
			myDialog.setMsg("上传图片中\n" + upLoadSuccessSize + "/" + upLoadAllSize);
		}
	}

	@Override
	public void allUploadCompleteScucces(List<String> items) {
		// Turns the uploaded results into a JSON array for imgs; the dialog stays up until the
		// publish request answers.
		String imgs = getString(items);
		saveData(imgs, getTags());
	}

	@Override
	public void allUploadCompletefail(List<String> items) {
		// On failure no publish request is sent; the dialogs close so the user can tap send again.
		dismissDialog();
		dismissProgress();

		toastMessage("图片上传失败，请重试");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_GET_TAG:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Replaces tagList with the edited list before redrawing; any "-1" tags in it are
				// then pruned by showTags.
				tagList = (List<TagEntity>) data.getExtras().getSerializable(
						"tags");

				showTags(tagList);
			}
			break;
		case REQUEST_CODE_SELECT_PIC:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					toastMessage("选择图片出错");
					return;
				}

				@SuppressWarnings("unchecked")
				List<ImageItem> list = (List<ImageItem>) data.getExtras()
						.getSerializable("selected_list");

				if (list != null) {
					// Appends the newly picked pictures to those already chosen, then rebuilds the
					// grid.
					selectedList.addAll(list);
					notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Any error closes both dialogs, but the retry toast is shown only for the publish
		// request.
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();

		switch (requestCode) {
		case REQUEST_CODE_PUBLISH:
			showToast("发布失败，请重试");
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		boolean handled = false;

		// The base class gets the first chance at the data. If it does not handle the publish
		// reply, this shows msg and closes the screen with RESULT_OK only when resultCode is 0;
		// that branch still returns false.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			handled = true;
		} else {

			switch (requestCode) {
			case REQUEST_CODE_PUBLISH:
				dismissProgress();
				dismissDialog();

				toastMessage(msg);
				if (resultCode == 0) {
					finish(Activity.RESULT_OK);
				}

				break;
			}
		}
		return handled;
	}
}
