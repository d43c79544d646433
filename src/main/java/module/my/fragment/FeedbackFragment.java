/*
 * Feedback form with a problem text, optional contact info and up to four pictures picked into a
 * grid. Submitting either posts the form at once or first runs an image upload task on a
 * background thread, and that task's allUploadComplete callback posts the form with the uploaded
 * items. selectedList is shared by the grid adapter, the upload task, the picker result and the
 * delete buttons, so every change to it must be followed by refreshing the grid. The server reply
 * comes back through handleNetWorkData or handleErrorResponse, matched by
 * REQUEST_CODE_SAVE_CONTENT.
 */
package module.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.utils.BitmapUtils;

import common.server.Urls;
import common.server.upload.base64.ImageUploadTask;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：意见反馈
 */
public class FeedbackFragment extends HwsFragment implements View.OnClickListener,ImageUploadTask.OnImageUpLoadListener, AdapterView.OnItemClickListener {
	private final String TAG = "FeedbackFragment";
	//最多输入的字符
	private final int MAX_LENGTH = 200;

	/**
	 * Tags the form post so handleNetWorkData and handleErrorResponse can recognise its reply.
	 */
	private final int REQUEST_CODE_SAVE_CONTENT = 9;
	/**
	 * Passed to the picker through ImageConfig and matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_SELECT_PIC = 0x10;
	//最多选择图片的个数
	private final int MAX_PIC_COUNT = 4;

	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;

	private EditText etContent;
	private EditText etContactInfo;
	private NoScrollGridView noScrollgridview;
	private Button btnSumbit;

	/**
	 * Picked images in grid order; grid position i shows element i, and the position equal to the
	 * size is the add cell.
	 */
	private List<ImageItem> selectedList;

	//用于上传
	private ImageUploadTask mTask;


	private GridAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		requestTag = "FeedbackFragment";
		return inflater.inflate(R.layout.feed_back_fragment, container, false);
	}

	@Override
	public void initView(View view) {
		etContent = (EditText) view.findViewById(R.id.etContent);
		etContactInfo = (EditText) view.findViewById(R.id.etContactInfo);
		noScrollgridview = (NoScrollGridView) view
				.findViewById(R.id.noScrollgridview);
		btnSumbit = (Button) view.findViewById(R.id.btnSumbit);

		btnSumbit.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(this);
		
		// Caps the problem text at MAX_LENGTH characters.
		etContent.addTextChangedListener(new TextWatcher() {
			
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
				if(s != null) {
					String content = s.toString();
					if(content.length() > MAX_LENGTH) {
						// Pasting 250 characters keeps the first 200; the setText call fires this
						// watcher again, but the length is then 200, so it does not loop.
						content = content.substring(0, MAX_LENGTH);
						etContent.setText(content);
						// setText puts the cursor back at the start, so it is moved to the end of
						// the cut text.
						etContent.setSelection(etContent.getText().length());
						showToast("最多输入"+MAX_LENGTH+"个字");
					}
				}
			}
		});
		
		// Same 200-character cap for the contact field.
		etContactInfo.addTextChangedListener(new TextWatcher() {
			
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
				if(s != null) {
					String content = s.toString();
					if(content.length() > MAX_LENGTH) {
						content = content.substring(0, MAX_LENGTH);
						etContactInfo.setText(content);
						etContactInfo.setSelection(etContactInfo.getText().length());
						showToast("最多输入"+MAX_LENGTH+"个字");
					}
				}
			}
		});
	}

	@Override
	public void initTitleBar(View view) {
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);

		top_title_btn2.setVisibility(View.INVISIBLE);
		top_title_name.setText("意见反馈");
	}

	@Override
	public void initData() {
		// This one list instance is read by the adapter through the outer field and is also handed
		// to the upload task.
		selectedList = new ArrayList<ImageItem>();
		// The grid found in initView is used here, so initView has to run first.
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);

		mTask = new ImageUploadTask(mActivity,selectedList);
		mTask.setOnImageUpLoadListener(this);

	}

	/**
	 * Builds a fresh adapter instead of notifying the old one, which makes the grid rebind every
	 * cell from selectedList.
	 */
	private void notifyDataSetChanged() {
		adapter = new GridAdapter(mActivity);
		noScrollgridview.setAdapter(adapter);
	}

	private void sumbit(){
		// An empty problem text stops the submit with a toast, and nothing is sent.
		if(etContent.getText() == null || etContent.getText().length() < 1){
			showToast("请输入你的问题和意见");
		} else {
			//隐藏软键盘
			Utils.hideInput(mActivity,top_title_back);
			//上传数据
			showProgress("提示","正在提交...",false);

			// With no pictures the form is posted right away; otherwise posting waits for
			// allUploadComplete.
			if(selectedList.size() < 1){
				saveResult(selectedList);
			} else {
				//开启线程上传图片
				new Thread(new Runnable() {
					@Override
					public void run(){
						mTask.setImageItems(selectedList);
						mTask.addItem((ImageItem) mTask.getImageItems().get(0));
						// run is called directly, so the upload work happens on this new thread,
						// and results arrive through the listener methods below.
						mTask.run();
					}
				}).start();
			}


		}
	}

	/**
	 * 保存上传的内容
	 */
	private void saveResult(List<ImageItem> items){
		// Sends uid, content, mobile_qq, device and category, plus imgs when there are items, to
		// the feedback URL.
		LogUtil.d(TAG, "saveResult, items = " + items);

		String url = Urls.getUrl(Urls.FEEDBACK_URL);
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid",Utils.getLocalUid(mActivity));
		params.put("content",etContent.getText().toString());

		// A null contact text is sent as an empty mobile_qq value rather than being left out.
		if(etContactInfo.getText() == null){
			params.put("mobile_qq","");
		} else {
			params.put("mobile_qq",etContactInfo.getText().toString());
		}
		if(items.size() > 0){
			params.put("imgs",list2String(items));
		}
		// The device key is left out when the model string is empty.
		if(!Utils.isEmpty(Build.MODEL)){
			params.put("device",Build.MODEL);
		}
		//暂时不用处理
		params.put("category","");

		// Closes the progress shown in sumbit before the request is queued; the reply is then
		// handled by handleNetWorkData or handleErrorResponse.
		dismissProgress();

		LogUtil.d(TAG, "imgs:" + list2String(items) + ", param:" + params);
		addRequest(url,params,REQUEST_CODE_SAVE_CONTENT);
	}

	/**
	 * Turns the items into a JSON array of paths, keeping only network images. Two network items
	 * with paths p1 and p2 plus one local file give ["p1","p2"]; with no network items the result
	 * is [].
	 */
	private String list2String(List<ImageItem> list){
		List<String> urlList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			ImageItem item = list.get(i);
			if(item.isNetWorkImage()){
				urlList.add(item.getPath());
			}
		}
		String[] urlArray = new String[urlList.size()];
		for (int i = 0; i < urlList.size(); i++) {
				urlArray[i] = urlList.get(i);
		}
		Gson mGson = new Gson();
		return  mGson.toJson(urlArray);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		LogUtil.d(TAG, "onItemClick, position=" + position + ", selectedList.size=" + selectedList.size());
		// The adapter adds one extra cell after the pictures, so a tap at the size position opens
		// the picker and any other tap previews that picture.
		if(position == selectedList.size()){
			//选择图片
			ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
			builder.setMutiSelect(true)
					.setCrop(false)
					.setMaxSize(MAX_PIC_COUNT - selectedList.size())
					.setRequestCode(REQUEST_CODE_SELECT_PIC);
			PhotoUtil.choosePhoto(this,builder.build());
		} else{
			PhotoUtil.imageBrowse(mActivity, selectedList, position, false,false);
		}

	}

	@Override
	public void onUploadComplete(List<ImageItem> items, int index) {
		//一张图片上传完成
	}

	/**
	 * Called after the upload task has gone through all items; it stops the task and then posts
	 * the form with those items.
	 */
	@Override
	public void allUploadComplete(List<ImageItem> items) {
		//全部图片上传完成
		for (int i = 0; i < items.size(); i++) {
			String imagePath = items.get(i).getPath();
			LogUtil.d(TAG, "imagePath = " + imagePath);
			if(imagePath!=null && imagePath.startsWith("http")){
			}
		}
		//停止上传
		mTask.quite();

		saveResult(items);

	}

	@Override
	public void onCompressError(List<ImageItem> items, int index) {
		//压缩失败
	}

	@Override
	public void onUploadError(List<ImageItem> items, int index) {
		//上传失败
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;

		case R.id.btnSumbit:
			sumbit();

			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel or missing data only shows a toast; a good result appends the returned
		// selected_list to the current pictures and rebuilds the grid.
		switch (requestCode) {
			case REQUEST_CODE_SELECT_PIC:
				if(resultCode == Activity.RESULT_CANCELED) {
					toastMessage("你取消了选择图片");
				} else if(resultCode == Activity.RESULT_OK) {
					if(data == null) {
						toastMessage("选择图片出错");
					} else {
						//获取图片路径集合
						List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
						//添加到图片集合中
						if(list != null) {
							selectedList.addAll(list);
							notifyDataSetChanged();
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
		// Closes both the dialog and the progress so that a failed post does not leave the screen
		// blocked.
		LogUtil.e(TAG,"handleErrorResponse, errorMsg:" + errorMsg);
		dismissDialog();
		dismissProgress();
		switch (requestCode) {
		case REQUEST_CODE_SAVE_CONTENT:
			toastMessage("提交出错，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// When the base class reports an error, the error view is shown instead of handling the
		// reply.
		if(super.handleNetWorkData(jsonData, requestCode)) {
			showErrorView();
		} else{
			switch (requestCode) {
			case REQUEST_CODE_SAVE_CONTENT:
				dismissProgress();
				dismissDialog();

				// resultCode and msg come from the base class after it parses the reply; zero
				// means success, and any other value shows the server message.
				if (resultCode != 0) {
					//提交失败
					toastMessage(msg);
				} else {
					showAlertDialog("反馈成功", "感谢你对示例应用的关注与支持，我们会认真处理你的反馈，尽快修复和完善相关功能",
							getStringById(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// Confirming the success dialog reports RESULT_OK to the
									// caller and closes the screen.
									mActivity.setResult(Activity.RESULT_OK);
									mActivity.finish();
								}
							});
				}
				break;

			default:
				break;
			}
		}

		// Returns true in every branch.
		return true;
		
	}


	private class GridAdapter extends BaseAdapter {
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Adds one add cell while fewer than MAX_PIC_COUNT pictures are chosen: two pictures give
		 * three cells, four pictures give four cells and no add cell.
		 */
		public int getCount() {
			if(selectedList.size() != MAX_PIC_COUNT){
				return selectedList.size() + 1;
			}else{
				return MAX_PIC_COUNT;
			}
		}

		public Object getItem(int position) {
			return selectedList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.feed_back_img_item, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			// Both branches set the delete icon's visibility, because a recycled cell may have
			// shown a picture or the add button before.
			if (position == selectedList.size() ) {
				//添加图片按钮
				holder.image.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_addpic_unfocused));
				if (position == MAX_PIC_COUNT) {
					holder.image.setVisibility(View.GONE);
				}
				holder.ivDelete.setVisibility(View.INVISIBLE);
			} else {
				//图片
				holder.ivDelete.setVisibility(View.VISIBLE);
				ImageItem item = selectedList.get(position);
				if (item.isNetWorkImage()) {
					ImageLoader.getInstance().displayImage(selectedList.get(position).getPath(),holder.image,Utils.getDisplayImageDefaultOptions());
				} else {
					// Local files are decoded through BitmapUtils with a size of 256 rather than
					// at full size; network images go through ImageLoader.
					holder.image.setImageBitmap(BitmapUtils.revisionImageSize(item.getPath(), 256));
				}
				
			}
			
			//删除图片事件
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is captured when the cell is bound, so it is checked against
					// the current size before removing. The removal then refreshes this adapter in
					// place.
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

}
