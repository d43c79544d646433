/*
 * Loads the moment passed in the launching intent, asks the server whether this user has copied it
 * before and what it costs, then shows its text and a grid of its images that can be toggled on or
 * off. The copy button either posts the copy at once or first asks the user to confirm the price.
 * A successful copy response leads to statrtDownloadImage, which puts the text on the clipboard
 * and downloads the chosen images, and then to downloadSuccess, which shares them to apps found by
 * package prefix. The flag copySuccessful carries the outcome to onResume, which opens the success
 * page once the user returns. selectedList, dataEntity and momentEntity are shared by the network
 * callbacks, the adapter and the click handlers.
 */
package module.moments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sylerex.jlibrary.jasynchttp.db.DownloadDBHelper;
import com.sylerex.jlibrary.photo.select.ImageItem;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.NetUtil;
import common.utils.Utils;
import common.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.moments.activity.CopyMomentSuccessActivity;
import module.moments.entity.Moment;
import module.moments.entity.MomentEntity;
import module.my.fragment.PayKBeansFragment;
import module.teamMoments.entity.WXPrefixListEntity;
import module.teamMoments.helper.OneKeyForwardingHelper;
import module.teamMoments.helper.TeamDownloadImageTask;

/**
 * 功能：复制朋友圈信息
 * 
 */
public class CopyMomentFragment extends HwsFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Also used as requestTag in createView, so the network requests made here carry this name.
	 */
	private static final String TAG = "CopyMomentFragment";

	private RelativeLayout top_title;
	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;
	private EditText etContent;
	private TextView tvCount;
	private NoScrollGridView noScrollgridview;
	private Button btnCopy;
	private List<ImageItem> selectedList;
	private GridAdapter adapter;
	private MomentEntity momentEntity;
	/**
	 * Cap on the text length, enforced in afterTextChanged even though the field is disabled,
	 * because setText from resolveMainData still runs the watcher and truncates longer server
	 * content.
	 */
	private final int MAX_LENGTH = 500;
	private TextView tvHit;
	private View llyImages;

	//加载状态view
	private View normalView, loadingView, loadErrorView;
	
	/**
	 * Both request codes go to the same URL and differ only in the "type" parameter;
	 * handleNetWorkData and handleErrorResponse branch on these codes.
	 */
	private final int REQUEST_CODE_GET_DATA = 8;
	private final int REQUEST_CODE_COPY = 9;
	
	/**
	 * Stays null until the detail response is parsed, and is set to null again if parsing fails;
	 * the copy button and the confirm dialog read its fields.
	 */
	private DataEntity dataEntity;
	private class DataEntity{
		String copyed;//"0"=未分享过，"1"=分享过
		String price;//复制所需的知识豆数量
	}
	
	/**
	 * Set only by downloadSuccess; onResume checks it to decide whether to open the success page.
	 */
	private boolean copySuccessful = false;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If the intent has no extras, momentEntity stays null and initData shows a toast and
		// finishes.
		if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			momentEntity = (MomentEntity) mActivity.getIntent().getExtras().getSerializable("moment");
		}

		requestTag = TAG;
		return inflater.inflate(R.layout.copy_moment_fragment, null);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = (RelativeLayout) view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);

		top_title_back.setOnClickListener(this);

		top_title_name.setText(getStringById(R.string.copy_moment));
	}

	@Override
	public void initView(View view) {
		etContent = (EditText) view.findViewById(R.id.etContent);
		tvCount = (TextView) view.findViewById(R.id.tvCount);
		noScrollgridview = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);

		btnCopy = (Button) view.findViewById(R.id.btnCopy);
		tvHit = (TextView) view.findViewById(R.id.tvHit);
		llyImages = view.findViewById(R.id.llyImages);

		normalView = view.findViewById(R.id.normalView);
		loadingView = view.findViewById(R.id.loadingView);
		loadErrorView = view.findViewById(R.id.loadErrorView);

		btnCopy.setOnClickListener(this);
		tvCount.setText("0/" + String.valueOf(MAX_LENGTH));
		noScrollgridview.setOnItemClickListener(this);
		tvCount.setVisibility(View.GONE);
		// The text cannot be edited, so its content only ever comes from resolveMainData.
		etContent.setEnabled(false);

		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 520 characters from the server are cut to 500, and the setText call
				// runs this method again with 500, which is not over the limit, so it stops there
				// with "500/500". Empty text disables the copy button.
				String counter = "0" + "/" + MAX_LENGTH;
				if ((s != null) && (s.toString().length() >= 1)) {
					String content = s.toString();

					counter = content.length() + "/" + MAX_LENGTH;
					if (content.length() > MAX_LENGTH) {
						content = content.substring(0, MAX_LENGTH);
						etContent.setText(content);
						etContent.setSelection(etContent.getText().length());
						counter = MAX_LENGTH + "/" + MAX_LENGTH;

						showToast("最多输入" + MAX_LENGTH + "个字");
					}

					tvCount.setText(counter);
					btnCopy.setEnabled(true);
				} else {
					tvCount.setText(counter);
					btnCopy.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void initData() {
		// Every later request reads the moment id and user id from momentEntity, so nothing is
		// loaded without it.
		if (momentEntity == null) {
			toastMessage("数据有误，请重试");
			finish(Activity.RESULT_CANCELED);
		} else {
			// The list is created before the adapter is attached because getView reads
			// selectedList directly.
			selectedList = new ArrayList<ImageItem>();

			adapter = new GridAdapter(mActivity);
			noScrollgridview.setAdapter(adapter);
			
			showLoadingView();
			getData();
		}
	}
	/**
	 * 从服务器获取数据
	 */
	private void getData(){
		LogUtil.d(TAG, "getData");
		// type "detail" only asks for the copy status and price; postCopy sends the same ids with
		// type "copyed".
		final String url = Urls.getUrl(Urls.MOMENT_COPY);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", momentEntity.getMoment().getMom_id());
		params.put("copy_uid", momentEntity.getUser().getUid());
		params.put("type", "detail");
		
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_GET_DATA);
	}
	/**
	 * 重新从服务器获取数据
	 */
	private void reloadData(){
		showLoadingView();
		getData();
	}
	
	/**
	 * 处理网络数据
	 * 
	 * @param jsonData
	 */
	private void resolveMainData(String jsonData) {
		// A parse failure gives null and shows the error view, from which the user can reload.
		dataEntity = JsonUtils.getObjectData(jsonData, DataEntity.class);
		
		if(dataEntity==null){
			toastMessage("数据有误，请重试");
			showErrorView();
		}else{
			final Moment moment = momentEntity.getMoment();
			etContent.setText(moment.getContent());

			final List<String> images = moment.getImgs();
			selectedList.clear();

			for (int i = 0; images != null && i < images.size(); i++) {
				ImageItem item = new ImageItem(images.get(i));
				// Every image starts out selected, so a copy downloads all of them unless the user
				// deselects some in the grid.
				item.setPath(images.get(i));
				item.setSelected(true);
				selectedList.add(item);
			}

			adapter.notifyDataSetChanged();

			// 如果没有图片
			if (images == null || images.size() < 1) {
				llyImages.setVisibility(View.GONE);
			} else {
				llyImages.setVisibility(View.VISIBLE);
			}
			
			// Three labels: the user's own moment shows no price, a moment copied before is free,
			// and any other shows the price in knowledge beans.
			if (Utils.isSelf(mActivity, momentEntity.getUser().getUid())) {
				btnCopy.setText("确定转发");
				tvHit.setText("");
			} else {
				if("1".equals(dataEntity.copyed)){//如果该动态已经复制过
					btnCopy.setText("确定转发");
					tvHit.setText("（你已经转发过该朋友圈，重复转发永久免费~）");
				}else{
					btnCopy.setText("确定转发（" + dataEntity.price + "知识豆）");
					tvHit.setText("（消耗的知识豆，用来打赏和鼓励该朋友圈分享者~）");
				}
			}
			showNormalView();
		}
	}
	/**
	 * 显示确认复制对话框
	 */
	private void showConfirmCopyDialog(){
		// Only shown for another user's moment that has not been copied before; OK posts the copy
		// and Cancel does nothing.
		String msg = "需消耗"+dataEntity.price+"知识豆，打赏给该朋友圈分享者~";
		showAlertDialog("确定转发？", msg, getString(R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				postCopy();
			}
		}, getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	}
	/**
	 * 将复制信息传给服务器
	 */
	private void postCopy(){
		// Non-cancelable progress dialog; it is dismissed in downloadSuccess, in the download
		// onFailure, or in the error branches of the response handlers.
		showDialog("正在转发...", false);
		final String url = Urls.getUrl(Urls.MOMENT_COPY);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("mom_id", momentEntity.getMoment().getMom_id());
		params.put("copy_uid", momentEntity.getUser().getUid());
		params.put("type", "copyed");
		
		addRequest(url, params, Request.Method.POST, REQUEST_CODE_COPY);
	}

	/**
	 * 开始下载图片
	 */
	private void statrtDownloadImage(final List<String> prefixs) {
		// 清空以前下载图片的数据
		DownloadDBHelper.deleteAllRecord(mActivity);

		// 将文案保存到剪切板
		Utils.copyDataToClipboard(mActivity, momentEntity.getMoment().getContent());

		// Before this check the old download records are cleared and the moment text is put on the
		// clipboard; downloadSuccess later reads the clipboard back as the text to share.
		if (hasSelectedImg()) {// 如果有选中的图片才需要下载
			// 开始下载图片
			String url = null;
			// Collects the remote paths of the selected items in grid order, so list.size() is the
			// total shown in the progress text.
			final List<String> list = new ArrayList<String>();
			for (int i = 0; i < selectedList.size(); i++) {
				final ImageItem item = selectedList.get(i);
				if (item.isSelected()) {
					url = item.getPath();
					list.add(url);
				}
			}

			// onSuccess updates the "n/total" progress, onAllSuccess passes the local file paths
			// on, and onFailure closes the dialogs without setting copySuccessful, so no success
			// page opens.
			final TeamDownloadImageTask.OnDownloadListener listener = new TeamDownloadImageTask.OnDownloadListener() {
				@Override
				public void onAllSuccess(List<String> localSavePaths) {
					if(myDialog!=null){
						myDialog.setMsg("转发图片中\n" + localSavePaths.size() + "/" + list.size());
					}
					downloadSuccess(localSavePaths, prefixs);
				}
				
				@Override
				public void onSuccess(String localSavePath, int position, int hasDownloadCount) {
					LogUtil.d(TAG, "position:"+position+", localSavePath:"+localSavePath);
					if(myDialog!=null){
						myDialog.setMsg("转发图片中\n" + hasDownloadCount + "/" + list.size());
					}
				}
				@Override
				public void onFailure(String localSavePath, String reason, int position, int hasDownloadCount) {
					LogUtil.d(TAG, "reason:"+reason +", position:"+position);
					dismissProgress();
					dismissDialog();
					toastMessage("下载图片失败，请重试");
				}
			};

			final TeamDownloadImageTask task = new TeamDownloadImageTask(mActivity, list);
			task.setOnDownloadListener(listener);
			task.execute();
		} else {// 如果没有选中的图片就是简单的复制文案
			// With every image deselected, only the text is shared and the image path list is
			// null.
			downloadSuccess(null, prefixs);
		}
	}

	/**
	 * 图片和文字数据下载成功
	 * 
	 * @param localImgPath
	 */
	private void downloadSuccess(List<String> localImgPath, List<String> prefixs) {

		// A missing or empty prefix list from the server falls back to a single default package
		// prefix.
		if (prefixs == null || prefixs.size() == 0) {
			prefixs = new ArrayList<String>();
			prefixs.add("com.tencent.mm");
		}

		LogUtil.d(TAG, "prefixs:" + prefixs.toString());

		// The share text comes from the clipboard, which statrtDownloadImage filled with the
		// moment content.
		OneKeyForwardingHelper.shareMultiplePictureToTimeLine(mActivity, localImgPath, Utils.getClipboardData(mActivity), prefixs);

		dismissProgress();
		dismissDialog();

		// The success page opens in onResume, once the user comes back from WeChat, so picking a
		// WeChat or sharing is not cut short.
		copySuccessful = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running this here rather than in downloadSuccess lets the share screen finish before
		// this page is replaced.
		if (copySuccessful) {
			gotoCopySuccessActivity();
		}
	}

	/**
	 * 跳转到复制成功页面
	 */
	private void gotoCopySuccessActivity() {
		final Intent intent = new Intent(mActivity, CopyMomentSuccessActivity.class);
		startActivity(intent);
		// The success activity starts first, then this page closes with RESULT_OK.
		finish(Activity.RESULT_OK);
	}

	/**
	 * 是否有选中的图片
	 * 
	 * @return
	 */
	private boolean hasSelectedImg() {
		// Stops at the first selected item; an empty list gives false.
		boolean result = false;
		for (int i = 0; i < selectedList.size(); i++) {
			final ImageItem item = selectedList.get(i);
			if (item.isSelected()) {
				result = true;
				break;
			}
		}
		return result;
	}

	private class GridAdapter extends BaseAdapter {
		private Context context;

		public GridAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			// Guards the first layout pass, which can happen before initData creates the list.
			return selectedList == null ? 0 : selectedList.size();
		}

		public Object getItem(int position) {
			return selectedList == null ? null : selectedList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.copy_moment_img_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The indicator is always visible and shows the selection state, not a delete action.
			holder.ivDelete.setVisibility(View.VISIBLE);

			final ImageItem item = selectedList.get(position);

			// The grid loads a thumbnail, built from the image path plus a suffix string resource,
			// while downloads use the plain path.
			String url = item.getPath() + getResources().getString(R.string.moments_thumbnail_suffix);

			ImageLoader.getInstance().displayImage(url, holder.image, Utils.getDisplayImageDefaultOptions());

			if (item.isSelected()) {
				holder.ivDelete.setBackgroundResource(R.drawable.ic_fzpyq_choice);
			} else {
				holder.ivDelete.setBackgroundResource(R.drawable.ic_fzpyq_nochoice);
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView image;
			ImageView ivDelete;
		}
	}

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

		// Of the three panels inside the error view, only the no-data panel is shown, and tapping
		// it reloads in onClick.
		View lly_no_data = loadErrorView.findViewById(R.id.lly_no_data);
		View lly_no_network = loadErrorView.findViewById(R.id.lly_no_network);
		View lly_data_anomalies = loadErrorView.findViewById(R.id.lly_data_anomalies);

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

		// Shows the no-network panel when offline, otherwise the data error panel; both panels get
		// click listeners below.
		if (!NetUtil.isNetworkConnected(mActivity)) {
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.d(TAG, "onItemClick, position=" + position + ", selectedList.size=" + selectedList.size());
		// The position indexes selectedList directly, since the adapter shows that list in the
		// same order.
		final ImageItem item = selectedList.get(position);
		item.setSelected(!item.isSelected());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		case R.id.btnCopy: {
			// Posting without a dialog happens only for the user's own moment or one already
			// copied; any other case asks for confirmation first.
			if(Utils.isSelf(mActivity, momentEntity.getUser().getUid())){
				//如果是自己复制自己的
				postCopy();
			}else{
				if("1".equals(dataEntity.copyed)){//如果已经复制过了,该动态免费（不再消耗知识豆）
					postCopy();
				}else{
					showConfirmCopyDialog();
				}
			}
			break;
		}
		case R.id.lly_no_data:
		case R.id.lly_data_anomalies:{
			reloadData();
			break;
		}
        case R.id.lly_no_network:{
        	// Reloads only once the device is online; otherwise it only shows a toast.
        	if(NetUtil.isNetworkConnected(mActivity)){
        		reloadData();
        	}else{
        		toastMessage("请先链接网络");
        	}
        	break;
        }
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:"+errorMsg);
		// Both dialogs are closed because an error can follow either the loading view or the "转发中"
		// progress dialog.
		dismissDialog();
		dismissProgress();
		
		switch(requestCode){
		case REQUEST_CODE_GET_DATA:
			showErrorView();
			break;
		// A failed copy keeps the loaded data on screen, so the user can press the button again.
		case REQUEST_CODE_COPY:
			toastMessage("转发失败，请重试");
			break;
		}
	}
	
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The superclass handles the response first; if it returns true, this class skips its own
		// handling.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_DATA:
			resolveMainData(jsonData);
			break;
			
		case REQUEST_CODE_COPY:
			// resultCode and msg are inherited fields; 0 means the copy was accepted, 3 opens the
			// not-enough-beans dialog, and any other code shows the server message.
			if (resultCode == 0) {
				final WXPrefixListEntity prefixs = JsonUtils.getObjectData(jsonData, WXPrefixListEntity.class);
				List<String> prefixList = new ArrayList<String>();

				if (prefixs != null && prefixs.getWeChatPrefixs() != null) {
					for (int i = 0; i < prefixs.getWeChatPrefixs().size(); i++) {
						// Only the prefix string of each entry is kept; an unparsable body leaves
						// the list empty, which downloadSuccess replaces with the default.
						prefixList.add(prefixs.getWeChatPrefixs().get(i).getPrefix());
					}
				}

				statrtDownloadImage(prefixList);
			} else {

				dismissDialog();
				dismissProgress();
				
				if(resultCode == 3){
					PayKBeansFragment.showKBeansNotEnoughDialog(mActivity);
				}else{
					toastMessage(msg);
				}
			}
			break;
		}

		// false is returned for both request codes, after they have been handled here.
		return false;
	}
}
