/*
 * Collects the first step of creating a course (name, description, start time, category and a
 * cropped cover image), asks the server to accept the start time, and on success forwards
 * everything to CreateCourseStep2Activity. Categories load in initView, first from cache and then
 * from the network, and both results arrive through handleNetWorkData, which dispatches on the
 * same request codes as handleErrorResponse. The picked values live in startTime, category and
 * thumbPath, and isReady checks them before the time check is sent. The fragment registers on the
 * event bus in initView and unregisters in onDestroy, and any update event finishes the host
 * activity.
 */
package module.teach.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aituling.uipickview.OptionsPickerView;
import com.aituling.uipickview.TimePickerView;
import com.aituling.uipickview.view.WheelTimeType;
import com.bumptech.glide.Glide;
import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.squareup.otto.Subscribe;
import com.yalantis.ucrop.UCrop;

import common.server.Urls;
import common.upyun.UPYunHelper;
import common.utils.DateUtils;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import module.Share.ShareUtils;
import module.home.entiy.SHARE_INFO;
import module.hwsotto.BusProvider;
import module.hwsotto.EventData;
import module.teach.activity.CreateCourseStep2Activity;
import module.teach.bean.CourseCataryBean;
import module.teach.entiy.ProvinceBean;

public class Fr_CreateCourse extends HwsFragment implements
		View.OnClickListener {
	/**
	 * Besides logging, TAG prefixes the crop output file name built in startCropActivity.
	 */
	private String TAG = "Fr_CreateCourse";

	private Button top_title_back;

	private TextView top_title_tv;
	private EditText edt_course_name, edt_course_desrc;

	private Button catary_btn, start_time_btn;
	private LinearLayout add_tumb_ll; // 默认图标
	private Button change_coursetumb_btn;
	private Course course;

	/**
	 * Request codes shared by addRequest, handleNetWorkData and handleErrorResponse;
	 * onActivityResult also switches on REQUEST_SELECTPICTUR_CODE next to UCrop.REQUEST_CROP, so
	 * the values must stay distinct from each other and from that constant.
	 */
	private final int REQUEST_CREATEADDEDIT_CODE = 1;

	private final int REQUEST_CODE_GET_SHARE_DATA = 3;

	private final int REQUEST_CLASS_CATETARY_CODE = 4;

	private final int REQUEST_SELECTPICTUR_CODE = 5;
	private final int REQUEST_CHECK_CODE = 6;

	private ImageView course_tumb_iv;

	private TimePickerView pvTime;
	private OptionsPickerView pvOptions;
	/**
	 * Wheel rows for the category picker; row i is built from mCourseCataryList.get(i), so the
	 * picker's first index points straight into mCourseCataryList.
	 */
	private ArrayList<ProvinceBean> cataryList = new ArrayList<ProvinceBean>();
	private List<CourseCataryBean> mCourseCataryList;

	/**
	 * Milliseconds from the time picker, 0 until a time is chosen; it is divided by 1000 to give
	 * seconds wherever it is sent.
	 */
	private long startTime = 0;
	/**
	 * Holds the id of the chosen category, not its display name; it stays empty until a pick, and
	 * isReady rejects empty.
	 */
	private String category = "";
	/**
	 * Local file path of the cropped cover, set only after a successful crop.
	 */
	private String thumbPath = "";
	private String classId = "";

	private class Course {
		String cid;

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads classId only when the host intent has extras; otherwise the empty default remains
		// and is passed on unchanged to the next step.
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null) {
			classId = mActivity.getIntent().getExtras().getString("classId");
		}
		return inflater.inflate(R.layout.fragment_fr_create_course, container,
				false);
	}

	/**
	 * Any EventData carrying the update flag closes the host activity, including the one this
	 * fragment posts itself after a create request succeeds.
	 */
	@Subscribe
	public void onMyScrollChange(EventData data) {
		if (data.isHaveUpdate()) {
			mActivity.finish();
		}
	}

	@Override
	public void initView(View view) {
		// Paired with the unregister call in onDestroy.
		BusProvider.getInstance().register(this);

		top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);

		top_title_tv = (TextView) view.findViewById(R.id.top_title_name);

		edt_course_name = (EditText) view.findViewById(R.id.edt_course_name);

		edt_course_desrc = (EditText) view.findViewById(R.id.edt_course_desrc);


		start_time_btn = (Button) view.findViewById(R.id.start_time_btn);

		course_tumb_iv = (ImageView) view.findViewById(R.id.course_tumb_iv);
		add_tumb_ll = (LinearLayout) view.findViewById(R.id.add_tumb_ll);

		change_coursetumb_btn = (Button) view
				.findViewById(R.id.change_coursetumb_btn);

		add_tumb_ll.setOnClickListener(this);
		change_coursetumb_btn.setOnClickListener(this);

		catary_btn = (Button) view.findViewById(R.id.catary_btn);
		catary_btn.setOnClickListener(this);
        start_time_btn.setOnClickListener(this);

		top_title_tv.setText("开设新课");

		start_time_btn.setClickable(true);

		// The time picker is created once and reused; showTimePick replaces its listener on every
		// opening.
		pvTime = new TimePickerView(mActivity, WheelTimeType.ALL);
		pvTime.setTitle("课程开始时间");

		pvTime.setCyclic(true);
		pvTime.setCancelable(true);

		getCourseCatetary();
	}

	@Override
	public void initTitleBar(View view) {
		Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setText("下一步");
		top_title_btn2.setOnClickListener(this);
		// Layout params are adjusted only when present, so the button sizes to its label.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_title_btn2
				.getLayoutParams();
		if (params != null) {
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			top_title_btn2.setLayoutParams(params);
		}
	}

	private void getCourseCatetary() {
		String url = Urls.getUrl(Urls.COURSE_GET_CATEGORY_URL);
		HashMap<String, String> params = new HashMap<>();

		// A non-empty cached response is rendered at once, but the network request is still
		// issued, so disposeCatary may run twice and rebuild the list from fresh data.
		String cache = getCache(url, params);

		if (cache != null && !cache.equals("")) {
			hasCache = true;
			handleNetWorkData(cache, REQUEST_CLASS_CATETARY_CODE);
		}

		addRequest(url, params, REQUEST_CLASS_CATETARY_CODE);

	}

	private void getCheckTime(long starttime) {
		// The dialog opened here is dismissed in both the success and the error path of
		// REQUEST_CHECK_CODE.
		showDialog("下一步", false);
		String url = Urls.getUrl(Urls.CHEACK_START_TIME);
		HashMap<String, String> params = new HashMap<>();
		params.put("starttime", String.valueOf(starttime));
		addRequest(url, params, REQUEST_CHECK_CODE);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The selector returns paths under "select_result"; only the first is cropped, and a
		// cancel or an empty result changes nothing.
		case REQUEST_SELECTPICTUR_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					List<String> resultlist = data
							.getStringArrayListExtra("select_result");
					if (resultlist != null && resultlist.size() > 0) {
						startCropActivity(resultlist.get(0));
					}
				}
			}

			break;
		case REQUEST_CODE_GET_SHARE_DATA:
			break;
		// With a crop result the preview is loaded, the placeholder is hidden and the change
		// button is shown; a null intent leaves the form as it was.
		case UCrop.REQUEST_CROP:
			if (data != null) {
				final Uri resultUri = UCrop.getOutput(data);
				if (resultUri != null) {
					String path = Utils.getFilePath(mActivity, resultUri);
					LogUtil.i(TAG, path);
					thumbPath = path;
					Glide.with(mActivity).load(thumbPath).centerCrop()
							.into(course_tumb_iv);
					add_tumb_ll.setVisibility(View.GONE);
					change_coursetumb_btn.setVisibility(View.VISIBLE);
				} else {
					showToast("截图失败");
				}
			}
			break;
		}
	}

	private void startCropActivity(String path) {
		// The current millis in the name keeps successive crops in the cache directory from
		// overwriting each other.
		String destinationFileName = TAG + System.currentTimeMillis()
				+ "_classTumb.png";
		UCrop uCrop;
		Uri uri = Uri.fromFile(new File(path));
		uCrop = UCrop.of(uri,
				Uri.fromFile(new File(mActivity.getCacheDir(),
						destinationFileName)));
		UCrop.Options options = new UCrop.Options();
		// A 4:3 ratio capped at 512 on each side means a full-size result is at most 512 by 384.
		uCrop = uCrop.withAspectRatio(4, 3).withMaxResultSize(512, 512);
		options.setHideBottomControls(false);
		uCrop.withOptions(options);
		// Passing this fragment routes the crop result to its onActivityResult under
		// UCrop.REQUEST_CROP.
		uCrop.start(mActivity, this);
	}

	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		// The superclass gets the response first and a true result ends handling; otherwise the
		// inherited resultCode and msg are read after it has run, and the method returns false.
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		} else {
			switch (requestCode) {
			case REQUEST_CREATEADDEDIT_CODE:
				LogUtil.d(TAG, jsonData);
				dismissProgress();
				showToast(msg);
				if (resultCode == 0) {
					// The posted event also reaches this fragment's own subscriber, which finishes
					// the activity after RESULT_OK is set.
					EventData mEventData = new EventData();
					mEventData.setHaveUpdate(true);
					BusProvider.getInstance().post(mEventData);
					mActivity.setResult(Activity.RESULT_OK);
				}
				break;
			case REQUEST_CODE_GET_SHARE_DATA:
				if (resultCode == 0) {
					dismissDialog();
					SHARE_INFO mShareInfo = JsonUtils.getObjectData(jsonData,
							SHARE_INFO.class);
					if (mShareInfo != null)
						ShareUtils.showCustomShare(mActivity,
								top_title_back, mShareInfo);
				}
				break;
			case REQUEST_CLASS_CATETARY_CODE:
				if (resultCode == 0) {
					// Runs for the cached and the fresh response alike.
					disposeCatary(jsonData);
				} else {
					showToast(msg);
				}
				break;
			case REQUEST_CHECK_CODE:
				dismissDialog();
				if (resultCode == 0) {
					Intent intent = new Intent(mActivity,
							CreateCourseStep2Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", edt_course_name.getText()
							.toString());
					bundle.putString("intro", edt_course_desrc.getText()
							.toString());
					bundle.putString("classid", classId);

					// The next step receives seconds as a string, for example startTime 1,500,000
					// ms becomes "1500"; thumb is still a local file path.
					bundle.putString("starttime", String.valueOf(startTime / 1000));

					bundle.putString("category", category);
					bundle.putString("thumb", thumbPath);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showToast(msg);
				}
				break;
			}
		}
		return false;
	}

	/**
	 * ProvinceBean ids are list indices. A new picker is built on each call, which drops any
	 * earlier listener; showOpPick attaches the listener each time it opens.
	 */
	private void disposeCatary(String jsonData) {
		mCourseCataryList = JsonUtils.getListData(jsonData,
				CourseCataryBean.class);
		pvOptions = new OptionsPickerView<ProvinceBean>(mActivity);
		// cached and fresh data both land here; rebuild instead of appending
		cataryList.clear();
		for (int i = 0; i < mCourseCataryList.size(); i++) {
			cataryList.add(new ProvinceBean(i, mCourseCataryList.get(i)
					.getName(), "", ""));
		}
		pvOptions.setPicker(cataryList);// 添加数据源
		pvOptions.setWheelTextSize(16);
		pvOptions.setTitle("课程类别");
		pvOptions.setCancelable(true);
		pvOptions.setCyclic(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// For the time check the dialog is dismissed here too, so a network failure doesn't leave
		// it on screen.
		switch (requestCode) {
		case REQUEST_CREATEADDEDIT_CODE:
			LogUtil.d(TAG, errorMsg);
			dismissProgress();
			showToast("网络异常，请退出重试");
			break;
		case REQUEST_CODE_GET_SHARE_DATA:
			break;
		case REQUEST_CLASS_CATETARY_CODE:
			showToast("获取分类失败，请检查网络");
			break;
		case REQUEST_CHECK_CODE:
			dismissDialog();
			showToast("网络错误");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			onExit();
			break;
		case R.id.top_title_btn2:
			// The time check is sent only after validation passes, with the start time converted
			// to seconds.
			if (isReady())
				getCheckTime(startTime/1000);
			break;
		case R.id.add_tumb_ll:
		case R.id.change_coursetumb_btn:
			// The placeholder and the change button open the same single-image selector, so
			// picking again replaces the cover after a new crop.
			UPYunHelper.singleSelectImagesSelector(this, REQUEST_SELECTPICTUR_CODE);
			break;
		case R.id.catary_btn:
			showOpPick((Button) v);
			break;
		case R.id.start_time_btn:
			showTimePick((Button) v);
			break;

		}
	}

	/**
	 * Shows a confirmation dialog; confirming closes it and opens a progress dialog, and
	 * cancelling only closes it.
	 */
	public void sumbitData() {
		String msgStr = "确定完成新建?";
		String prgStr = "保存新建...";


		showAlertDialog("", msgStr, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showProgress("提示", prgStr, true);
					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	private void onExit() {
		// A confirmation is asked for only when isBoolenEdit reports input; cancelling keeps the
		// form open.
		if (isBoolenEdit()) {
			String msgStr = "确定放弃新建?";
			showAlertDialog("", msgStr, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.finish();
						}
					}, "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else {
			mActivity.finish();
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure shows its toast. The start time is
	 * judged by the button text, which only the time picker sets.
	 */
	private boolean isReady() {
		boolean ready = false;
		if (Utils.isEmpty(thumbPath)) {
			showToast("请上传课程封面");
		} else if (Utils.isEmpty(edt_course_name.getText().toString().trim())) {
			showToast("课程名称不能为空");
		} else if (Utils.isEmpty(start_time_btn.getText().toString())) {
			showToast("请选择开始时间");
		}  else if (Utils.isEmpty(category)){
			showToast("请选择课程分类");
		} else if (Utils.isEmpty(edt_course_desrc.getText().toString()
				.trim())) {
			showToast("课程简介不能为空");
		}
		else {
			ready = true;
		}
		return ready;
	}

	private boolean isBoolenEdit() {
		// The cover and category are not considered, so a form with only those chosen exits
		// without a prompt.
		return !Utils.isEmpty(edt_course_name.getText().toString().trim())
				|| !Utils.isEmpty(start_time_btn.getText().toString())
				|| !Utils.isEmpty(edt_course_desrc.getText().toString().trim());
	}

	private void showTimePick(final Button mButton) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mButton.getWindowToken(), 0);

		// The wheel is preset from the button text, so reopening shows the last chosen time.
		Date date = DateUtils.getString2Date(mButton.getText().toString(),
				"yyyy-MM-dd HH:mm");
		pvTime.setTime(date);
		// The listener is rebound on each opening to write to this button and to startTime.
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				mButton.setText(DateUtils.Date2String(date, "yyyy-MM-dd HH:mm"));

				startTime = date.getTime();

			}
		});
		pvTime.show();

	}

	private void showOpPick(final Button mButton) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mButton.getWindowToken(), 0);
		// pvOptions stays null until categories have loaded, so a tap before then does nothing.
		if (pvOptions != null) {
			pvOptions
					.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							{
								// options1 indexes mCourseCataryList directly because
								// disposeCatary built the rows in the same order.
								mButton.setText(mCourseCataryList.get(options1)
										.getName());
								category = mCourseCataryList.get(options1).getId();
								

							}
						}
					});

			pvOptions.show();
		}
	}
}
