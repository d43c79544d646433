/*
 * Shows and edits a VIP verification record passed in the host activity's intent under "auth",
 * then submits it. createView reads the record, initView and initTitleBar bind the views, and
 * initData fills the fields and sets the panels, title and submit button from the record's status.
 * Submitting validates input in isReady, uploads the card photo on a background thread through
 * ImageUploadTask when needed, and posts the form from saveResult; replies arrive in
 * handleNetWorkData or handleErrorResponse. An OK result from the renewal screen refetches the
 * record and reruns initData.
 */
package module.addv2v2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylerex.jlibrary.photo.select.ImageConfig;
import com.sylerex.jlibrary.photo.select.ImageItem;

import common.server.Urls;
import common.server.upload.base64.ImageUploadTask;
import common.utils.DateUtils;
import common.utils.DisplayImageOptionsUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.PhotoUtil;
import common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.addv2v2.activty.AddVRenewalActivity;
import module.addv2v2.entiy.VipAuthEntity;

/**
 * 加v认证界面
 */
public class AddVInfoFragment extends HwsFragment implements View.OnClickListener, ImageUploadTask.OnImageUpLoadListener {
	private final String TAG = "AddVInfoFragment";

	private final int REQUEST_CODE_SELECT_PIC = 0X8; // 选择图片
	private final int REQUEST_CODE_SAVE_RESULT = 0X9; // 提交结果

	/* title */
	private View top_title;
	private Button top_title_back;
	private TextView top_title_name;
	private Button top_title_btn2;

	/* 审核结果 */
	private final int REQUEST_CODE_GET_ADDV_DATA = 0x10; // 获取加V认证数据
	/**
	 * Same value as REQUEST_CODE_GET_ADDV_DATA, so the renewal screen's result lands in the
	 * refresh case of onActivityResult.
	 */
	private final int REQUEST_CODE_RENEWAL = 0x10; // 续费
	private View llyAddVResult;
	private TextView tvHit; // 提示内容
	private View llyDateAndStatus;
	private TextView tvDateAndStatus;
	private TextView tvRenewal;  //续费

	/* 界面 */
	private View llyPayView;
	private View llyIdCard;
	private EditText etName;
	private EditText etCardId;
	private EditText etTouxian;
	private ImageView ivCardId;

	private VipAuthEntity authEntity; // 数据模型

	private ImageUploadTask mTask;
	private List<ImageItem> selectedList;

	/* 存储数据 */
	private String trueName; // 真实姓名
	private String cardId; // 身份证号
	/**
	 * Holds either the server URL from the record or a local file path chosen in the picker;
	 * isReady requires it to be non-empty.
	 */
	private String cardImageUrl; // 身份证图片链接
	private String touXian; // 头衔

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mActivity != null && mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
			// When the intent or its extras are missing, authEntity stays null and initData closes
			// the screen.
			authEntity = (VipAuthEntity) mActivity.getIntent().getExtras().getSerializable("auth");
		}

		return inflater.inflate(R.layout.addv_info_fragment, container, false);
	}

	@Override
	public void initView(View view) {
		/* 审核结果 */
		llyAddVResult = view.findViewById(R.id.llyAddVResult);
		tvHit = (TextView) view.findViewById(R.id.tvHit);
		llyDateAndStatus = view.findViewById(R.id.llyDateAndStatus);
		tvDateAndStatus = (TextView) view.findViewById(R.id.tvDateAndStatus);
		tvRenewal = (TextView) view.findViewById(R.id.tvRenewal);

		/* 界面 */
		llyPayView = view.findViewById(R.id.llyPayView);
		llyIdCard = view.findViewById(R.id.llyIdCard);
		etName = (EditText) view.findViewById(R.id.etName);
		etCardId = (EditText) view.findViewById(R.id.etCardId);
		etTouxian = (EditText) view.findViewById(R.id.etTouxian);
		ivCardId = (ImageView) view.findViewById(R.id.ivCardId);

		llyIdCard.setOnClickListener(this);
		ivCardId.setOnClickListener(this);
		tvRenewal.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		top_title = view.findViewById(R.id.top_title);
		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_btn2.setText("提交");
		top_title_btn2.setTextColor(getColorById(R.color.txt_color_main));
		// Hidden by default; initData shows it only for status "1" and "4".
		top_title_btn2.setVisibility(View.INVISIBLE);

		top_title_back.setOnClickListener(this);
		top_title_btn2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		selectedList = new ArrayList<>();
		// Rebuilt each time initData runs, including after a refresh, so the list and task always
		// start empty.
		mTask = new ImageUploadTask(mActivity, selectedList);
		mTask.setOnImageUpLoadListener(this);

		if (authEntity == null) {
			toastMessage("数据有误");
			finish(0);
		} else {
			etName.setText(authEntity.getTrue_name());
			etCardId.setText(authEntity.getIdcard());
			etTouxian.setText(authEntity.getTou_xian());

			if (!Utils.isEmpty(authEntity.getIdcard_img())) {
				cardImageUrl = authEntity.getIdcard_img();
				// A record that already has a card image shows it straight from its URL, and
				// cardImageUrl is seeded so isReady passes without picking a new photo.
				ImageLoader.getInstance().displayImage(cardImageUrl, ivCardId, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
			}

			String status = authEntity.getStatus();
			// 审核状态 1- 待审核、 2- 审核中、 3- 审核通过、 4- 审核不通过
			if ("1".equals(status)) { // 待审核
				llyAddVResult.setVisibility(View.GONE);
				llyPayView.setVisibility(View.VISIBLE);
				top_title_name.setText("完善资料");
				top_title_btn2.setVisibility(View.VISIBLE);
			} else { // 审核不通过、审核中和审核通过
				top_title_name.setText("加V认证");
				if ("2".equals(status)) { // 审核中
					llyAddVResult.setVisibility(View.VISIBLE);
					llyPayView.setVisibility(View.GONE);
					tvHit.setText("审核中");
					llyDateAndStatus.setVisibility(View.GONE);
					top_title_btn2.setVisibility(View.INVISIBLE);
					etName.setEnabled(false);
					etCardId.setEnabled(false);
					etTouxian.setEnabled(false);
				} else if ("3".equals(status)) { // 审核通过
					llyAddVResult.setVisibility(View.VISIBLE);
					llyPayView.setVisibility(View.GONE);
					tvHit.setText("恭喜，你已经是认证用户");
					top_title_btn2.setVisibility(View.INVISIBLE);
					etName.setEnabled(false);
					etCardId.setEnabled(false);
					etTouxian.setEnabled(false);

					llyDateAndStatus.setVisibility(View.VISIBLE);
					try {
						// Both timestamps are parsed as seconds and multiplied by 1000 for
						// milliseconds, e.g. 1500000000 becomes 1500000000000; a missing or
						// non-numeric value lands in the catch and shows an unknown time.
						long startTime = Long.parseLong(authEntity.getCreate_time());
						long endTime = Long.parseLong(authEntity.getAuth_time());
						String format = "yyyy/MM/dd";
						String date = "认证时间：" + DateUtils.getDateToString(startTime * 1000, format) + "-"
								+ DateUtils.getDateToString(endTime * 1000, format);
						tvDateAndStatus.setText(date);
					} catch (Exception e) {
						LogUtil.d(TAG, "Exception e:" + e.toString());
						tvDateAndStatus.setText("认证时间：未知");
					}
					// When is_expire is "0" the approved message is replaced with the expiry
					// message in red.
					if("0".equals(authEntity.getIs_expire())){
						tvHit.setText("您的加V认证已到期~");
						tvHit.setTextColor(getColorById(R.color.red));
					}
				} else if ("4".equals(status)) { // 审核不通过
					llyAddVResult.setVisibility(View.VISIBLE);
					llyPayView.setVisibility(View.GONE);
					tvHit.setText("审核不通过：\n" + authEntity.getMemo());
					llyDateAndStatus.setVisibility(View.GONE);
					top_title_btn2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 获取加v认证信息
	 */
	private void getAddVInfo(){
		String url = Urls.getUrl(Urls.VIP_AUTH_URL);
		// Null params; the reply is parsed in handleNetWorkData under REQUEST_CODE_GET_ADDV_DATA.
		addRequest(url, null, REQUEST_CODE_GET_ADDV_DATA);
	}

	/**
	 * 能否编辑
	 *
	 * @return
	 */
	private boolean canEdit() {
		boolean is = true;
		if (authEntity == null) {
			// With no record, editing is allowed.
			return is;
		}

		is = !(authEntity.getStatus().equals("3") || authEntity.getStatus().equals("2"));

		return is;
	}

	/********************** 提交开始 **********************/
	/**
	 * 提交
	 */
	public void submit() {
		// The button is made unclickable while a submit is in flight; resetStatus or a successful
		// finish are the ways it comes back.
		if (isReady()) {
			top_title_btn2.setClickable(false);
			Utils.hideInput(mActivity, top_title_btn2);
			showProgress("提示", "正在提交...", false);

			// isReady has just put the single card image into selectedList, so this counts at most
			// one item; when isNetWorkImage reports true for it, the form is posted without an
			// upload.
			if (getNeedUploadImageCount() < 1) {
				saveResult(selectedList);
			} else {
				uploadImage();
			}
		} else {
			top_title_btn2.setClickable(true);
		}
	}

	/**
	 * 保存信息
	 *
	 * @param list
	 */
	private void saveResult(List<ImageItem> list) {
		// An empty list, for example from a failed upload reported as complete, ends the submit
		// and re-enables the button.
		if (list == null || list.size() < 1) {
			resetStatus("提交失败，请重试");
			return;
		}
		LogUtil.d(TAG, "saveResult...");
		String url = Urls.getUrl(Urls.Vip_Save_URL);
		Map<String, String> params = new HashMap<>();
		params.put("true_name", trueName);
		params.put("idcard", cardId);
		// Sends the path of the first item as it reaches here, either straight from isReady or as
		// handed back by allUploadComplete.
		params.put("idcard_img", list.get(0).getPath());
		params.put("tou_xian", touXian);
		params.put("cert_type", "0");
		
		addRequest(url, params, Request.Method.POST, false, REQUEST_CODE_SAVE_RESULT);
	}

	/**
	 * 上传图片
	 */
	private void uploadImage() {
		LogUtil.d(TAG, "uploadImage...");
		// The upload runs off the main thread; its outcome comes back through allUploadComplete or
		// the error callbacks below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTask.setOnImageUpLoadListener(AddVInfoFragment.this);
				mTask.setImageItems(selectedList);
				ImageItem item = mTask.getImageItems().get(0);
				mTask.addItem(item);
				mTask.run();
			}
		}).start();
	}

	/**
	 * 获取需要更新的图片数量
	 *
	 * @return
	 */
	private int getNeedUploadImageCount() {
		// Counts items whose isNetWorkImage is false; a null list gives 0.
		int count = 0;
		if (selectedList != null) {
			for (int i = 0; i < selectedList.size(); i++) {
				ImageItem item = selectedList.get(i);
				if (!item.isNetWorkImage()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 是否准备好了，可以提交
	 *
	 * @return
	 */
	private boolean isReady() {
		boolean is = false;

		if (etName == null || etCardId == null || etTouxian == null) {
			return is;
		}

		// Trimmed values are stored in fields because saveResult reads them later, possibly after
		// the upload finishes.
		trueName = etName.getText() == null ? "" : etName.getText().toString().trim();
		cardId = etCardId.getText() == null ? "" : etCardId.getText().toString().trim();
		touXian = etTouxian.getText() == null ? "" : etTouxian.getText().toString().trim();
		// Checks stop at the first missing value, so only one message shows per tap; the card
		// photo check moves no focus since it has no text field.
		if (Utils.isEmpty(trueName)) {
			toastMessage("您必须输入真实姓名");
			etName.requestFocus();
		} else if (Utils.isEmpty(cardId)) {
			toastMessage("您必须输入身份证号码");
			etCardId.requestFocus();
		} else if (Utils.isEmpty(cardImageUrl)) {
			toastMessage("您必须上传身份证照片");
		} else if (Utils.isEmpty(touXian)) {
			toastMessage("您必须输入头衔");
			etTouxian.requestFocus();
		} else {
			is = true;
			// Replaces whatever was selected before with exactly one item for the current card
			// image.
			selectedList.clear();
			selectedList.add(new ImageItem(cardImageUrl));
		}
		return is;
	}

	/**
	 * 重置状态
	 */
	private void resetStatus(String msg) {
		// Called on every failure path and after success, so it closes both the dialog and the
		// progress indicator; an empty message shows no toast.
		dismissDialog();
		dismissProgress();
		top_title_btn2.setClickable(true);
		if (!Utils.isEmpty(msg)) {
			toastMessage(msg);
		}
	}

	/**
	 * 上传完成（全部）
	 */
	@Override
	public void allUploadComplete(List<ImageItem> selectedList) {
		// Hands the uploaded list to saveResult, which then posts the form.
		saveResult(selectedList);
	}

	/**
	 * 图片上传完成
	 */
	@Override
	public void onUploadComplete(List<ImageItem> selectedList, int currentPosition) {

	}

	@Override
	public void onCompressError(List<ImageItem> selectedList, int currentPosition) {
		// A compression or upload failure ends the submit and frees the button.
		resetStatus("上传图片失败，请重试");
	}

	@Override
	public void onUploadError(List<ImageItem> selectedList, int currentPosition) {
		resetStatus("上传图片失败，请重试");
	}

	/********************** 提交结束 **********************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PIC: // 选择图片
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					toastMessage("选择图片出错");
					return;
				} else {
					// Only the first chosen image is kept; the picker runs in single-select mode.
					List<ImageItem> list = (List<ImageItem>) data.getExtras().getSerializable("selected_list");
					if (list != null && list.size() > 0) {
						cardImageUrl = list.get(0).getPath();
						ImageLoader.getInstance().displayImage("file://" + cardImageUrl, ivCardId, DisplayImageOptionsUtils.getDisplayImageOptionsForGridViewImg());
					}
				}
			}
			break;
		case REQUEST_CODE_GET_ADDV_DATA: // 获取加V数据（续费返回后刷新）
			if (resultCode == Activity.RESULT_OK) {
				showDialog("正在刷新...", false);
				getAddVInfo();
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back: // 返回
			finish(0);
			break;
		case R.id.top_title_btn2: // 提交
			submit();
			break;
		case R.id.tvRenewal: //续费
			Intent intent = new Intent(mActivity, AddVRenewalActivity.class);
			startActivityForResult(intent, REQUEST_CODE_RENEWAL);
			break;
		case R.id.llyIdCard: // 身份证照片
		case R.id.ivCardId:
			// canEdit returns false only when authEntity is non-null, so reading its card image
			// here cannot hit a null record; status "2" and "3" only open the photo for viewing.
			if (!canEdit()) {
				List<ImageItem> list = new ArrayList<>();
				list.add(new ImageItem(authEntity.getIdcard_img()));
				PhotoUtil.imageBrowse(mActivity, list);
			} else {
				ImageConfig.Builder builder = Utils.getDefaultImageConfigBuilder(mActivity);
				builder.setMutiSelect(false) // 单选
						.setCrop(false) // 不剪辑
						.setRequestCode(REQUEST_CODE_SELECT_PIC);
				PhotoUtil.choosePhoto(this, builder.build());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.e(TAG, "handleErrorResponse, errorMsg:" + errorMsg);
		// Closes any indicator first for all request codes; resetStatus closes them again and adds
		// the message for submit and refresh.
		dismissDialog();
		dismissProgress();

		switch (requestCode) {
		case REQUEST_CODE_SAVE_RESULT: //提交
			resetStatus("提交出错，请重试");
			break;
		case REQUEST_CODE_GET_ADDV_DATA: //刷新
			resetStatus("刷新失败，请重试");
			break;
		default:
			break;
		}
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		if (super.handleNetWorkData(jsonData, requestCode)) {
			// When the base class has already handled the reply, the button is re-enabled with no
			// toast of its own.
			resetStatus(""); // 此处使用""，具体请 handleErrorResponse(String errorMsg, int requestCode);
			return true;
		}

		boolean is = false;
		switch (requestCode) {
		case REQUEST_CODE_SAVE_RESULT: // 保存结果
			dismissDialog();
			dismissProgress();
			// resultCode and msg are not declared here; 0 means the save succeeded, and any other
			// value shows msg.
			if (resultCode == 0) { //成功
				resetStatus("提交成功");
				// Returns OK to the caller before closing the host activity.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			} else {
				resetStatus(msg);
			}
			break;
		case REQUEST_CODE_GET_ADDV_DATA: //刷新
			dismissDialog();
			dismissProgress();
			// A null parse result makes initData toast an error and close the screen.
			authEntity =JsonUtils.getObjectData(jsonData, VipAuthEntity.class);
			initData();
			break;
		default:
			break;
		}
		return is;
	}
}
