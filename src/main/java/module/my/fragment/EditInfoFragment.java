/*
 * Runs a profile form that loads the signed-in user's data from the server, lets the user change
 * it, and posts the edited fields back. initData requests the user info and the trade list, and
 * handleNetWorkData routes each response by its request code. The loaded data fills mUserInfo and
 * a second, separate copy, mFwqUserInfo, which IsEditInfo compares against when the user backs
 * out. Gender, trade and area picks returned by ChoiceAct are written into mUserInfo, and so are
 * the four privacy switches. sumbitInfo then sends those values from mUserInfo, with the text
 * fields read straight from the views. Province and city names are read from local database
 * tables, which an area response fills.
 */
package module.my.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.belvinor.ws.R;
import com.belvinor.ws.basedb.HwsDatabaseHelper;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.basehws.HwsHelper;

import common.fonts.HwsCountTimeButton;
import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.views.CustomSwitcherView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.abase.VpMainActivity;
import module.abase.activity.ChoiceAct;
import module.abase.biz.Login_sp;
import module.abase.entiy.CityEntiy;
import module.abase.entiy.ProvinceEntiy;
import module.my.entiy.UserInfo;
import module.ws.entity.WsTrade;

@SuppressLint("NewApi")
public class EditInfoFragment extends HwsFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * These are request codes for addRequest and startActivityForResult. onActivityResult switches
	 * on ChoiceAct's result code, so REQUEST_CODE_GET_TRADE, RESULT_CODE_OK and
	 * RQUEST_CODE_GETCITY are matched there as result codes.
	 */
	public static final int REQUEST_CODE_GET_TRADE = 9;
	public static final int REQUEST_CODE_FIRST_USER = 16;
	public static final int REQUEST_EARA_GET_TRADE = 18;
	public static final int RESULT_CODE_OK = 33;
	public static final int RQUEST_CODE_GETCITY = 34;
	private String TAG = "EditInfoFragment";
	/**
	 * Although named for gender, this value is the request code used when opening the area picker
	 * (sort "3").
	 */
	private final int XINGBIE_REQUESTCODE = 49;
	/**
	 * Tags the user-info fetch so that handleNetWorkData can route its response to setInfo2View.
	 */
	private final int REQUEST_GET_USERINFO = 34;
	private TextView mTitle;
	private Button mButton;
	private EditText nickname_tv;
	private TextView login_mobile_tv, login_email_tv, wx_tv, qq_tv;
	private TextView gender_tv, page_trade_tv, province_tv;
	private String nickname_str, name_str, login_mobile_str, login_email_str,
			qq_str, wx_str, page_trade_str;
	private String mcode_str;
	/**
	 * Hold the last area picked in ChoiceAct as strings, and stay "0" until a pick returns.
	 */
	private String p_id = "0", c_id = "0";

	private EditText register_paper_desc_txt;

	private EditText name_tv,idCodeEt;
	private View xingbie_rl, trade_rl, area_rl;

	private CustomSwitcherView set_phone_button, set_email_button,
			set_qq_button, set_weixin_button;

	private List<ProvinceEntiy> mPlList;
	private List<CityEntiy> cityList;
	private List<WsTrade> tradeslist;
	/**
	 * Holds the trade id loaded from the server and is never changed by the picker. sumbitInfo
	 * only checks it for emptiness and IsEditInfo compares it with mUserInfo, while the trade
	 * actually sent comes from mUserInfo.
	 */
	private String trade_id = "0";// 专业id

	/**
	 * This is the working copy of the profile. The pickers and switches write gender, trade, area
	 * and the public flags into it, and sumbitInfo sends those values from it.
	 */
	private UserInfo mUserInfo;

	/**
	 * Read from the launching intent: "1" is the complete-your-profile flow, and any other value
	 * is ordinary editing.
	 */
	private String mType = "0";

	private String itemText = null;
	/**
	 * Public flags for each contact field, where 0 means the switch is checked. They are copied
	 * from mUserInfo just before sending or comparing.
	 */
	private int mobile_public_str = 0, email_public_str = 0,
			qq_public_str = 0, wx_public_str = 0;

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_info_fragment, null);
	}

	/**
	 * The launching intent must carry a "type" extra, because equals is called on it directly. The
	 * title and the back button depend on it.
	 */
	public void initTitleBar(View view) {

		mType = mActivity.getIntent().getStringExtra("type");

		if (mType.equals("1")) {
			mTitle = (TextView) view.findViewById(R.id.top_title_name);
			mButton = (Button) view.findViewById(R.id.top_title_back);

			mTitle.setText("完善资料");

			// In the completion flow the back button shows only when Utils.GETLOCALIGNOR returns
			// "1". Otherwise the user cannot leave until the profile is saved.
			if (Utils.GETLOCALIGNOR(mActivity).equals("1")) {

				mButton.setVisibility(View.VISIBLE);
			} else {

				mButton.setVisibility(View.GONE);
			}

		} else {
			mTitle = (TextView) view.findViewById(R.id.top_title_name);
			mButton = (Button) view.findViewById(R.id.top_title_back);
			mTitle.setText("修改资料");

			mButton.setVisibility(View.VISIBLE);
		}

		mButton.setOnClickListener(this);

		// The second title button, labelled 完成, submits the form through the same onClick path as
		// queshi_btn.
		Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_btn2.setText("完成");
		top_title_btn2.setVisibility(View.VISIBLE);

		top_title_btn2.setOnClickListener(this);

	}

	public void initView(View view) {


		nickname_tv = (EditText) view.findViewById(R.id.edit_txt_nickname);
		name_tv = (EditText) view.findViewById(R.id.edit_txt_true_name);
		idCodeEt =  (EditText) view.findViewById(R.id.edtIdcode);
		gender_tv = (TextView) view.findViewById(R.id.xingbie_txt);
		page_trade_tv = (TextView) view.findViewById(R.id.trade_txt);
		province_tv = (TextView) view.findViewById(R.id.area_txt);
		login_mobile_tv = (TextView) view
				.findViewById(R.id.register_phonenum_txt);
		login_email_tv = (TextView) view.findViewById(R.id.email_txt);
		wx_tv = (TextView) view.findViewById(R.id.weixin_txt);
		qq_tv = (TextView) view.findViewById(R.id.qq_txt);
		
		idCodeBtn = (Button) view.findViewById(R.id.register_timer_btn);
		// The countdown runs 60,000 ms in total and ticks every 1,000 ms, driving the
		// verification-code button's label.
		mTimeButton = new HwsCountTimeButton(60 * 1000, 1000);
		mTimeButton.init(mActivity, idCodeBtn);
		mTimeButton.setTickTextColor(getResources().getColor(R.color.txt_color6));
		
		// Both the phone row container and the bottom finish button are hidden, which leaves the
		// title bar button as the only way to submit.
		view.findViewById(R.id.llyPhoneNum).setVisibility(View.GONE);

		mFinishButton = (Button) view.findViewById(R.id.queshi_btn);
		mFinishButton.setVisibility(View.GONE);

		xingbie_rl = view.findViewById(R.id.xingbie_rl);
		trade_rl = view.findViewById(R.id.trade_rl);
		area_rl = view.findViewById(R.id.area_rl);
		idcodeLly = view.findViewById(R.id.lly_idcode);
		set_phone_button = (CustomSwitcherView) view
				.findViewById(R.id.set_phone_button);
		set_email_button = (CustomSwitcherView) view
				.findViewById(R.id.set_email_button);
		set_qq_button = (CustomSwitcherView) view
				.findViewById(R.id.set_qq_button);
		set_weixin_button = (CustomSwitcherView) view
				.findViewById(R.id.set_weixin_button);

		register_paper_desc_txt = (EditText) view
				.findViewById(R.id.register_paper_desc_txt);

		xingbie_rl.setOnClickListener(this);
		trade_rl.setOnClickListener(this);
		area_rl.setOnClickListener(this);
		mFinishButton.setOnClickListener(this);
		// The switches use touch listeners rather than click listeners so that onTouch can flip
		// them only on ACTION_UP.
		set_phone_button.setOnTouchListener(this);
		set_email_button.setOnTouchListener(this);
		set_qq_button.setOnTouchListener(this);
		set_weixin_button.setOnTouchListener(this);
		idCodeBtn.setOnClickListener(this);
		// Shows the verification-code row whenever the mobile text differs from the number loaded
		// from the server, and hides it again if the user types the original number back. When the
		// loaded number was empty, the row always shows.
		login_mobile_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (login_mobile_tv.getText() != null 
						&& originMobilenum != null && originMobilenum.length() > 0
						&& login_mobile_tv.getText().toString().trim().equals(originMobilenum)) {
					idcodeLly.setVisibility(View.GONE);
				} else {
					idcodeLly.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The lists start empty so that the trade picker can be passed a non-null list even before the
	 * trade response arrives.
	 */
	public void initData() {
		tradeslist = new ArrayList<WsTrade>();
		cityList = new ArrayList<CityEntiy>();
		mPlList = new ArrayList<ProvinceEntiy>();

		getUserInfo();

		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "11428");
		addRequest(Urls.getUrl(Urls.CODE_LIST_URL), map, Request.Method.POST,
				REQUEST_CODE_GET_TRADE);
	}
	
	private void getUserInfo() {
		// The loading dialog cannot be cancelled. It is dismissed when the user-info response
		// arrives or any request fails.
		showDialog("获取资料", false);
		addRequest(Urls.getUrl(Urls.USER_GET_URL), null, REQUEST_GET_USERINFO);
	}

	/**
	 * Reads the text fields, then validates them in order and stops at the first missing one with
	 * a toast. The code check applies only while the code row is visible.
	 */
	private void sumbitInfo() {
		nickname_str = nickname_tv.getText().toString();
		name_str = name_tv.getText().toString();
		login_mobile_str = login_mobile_tv.getText().toString();
		login_email_str = login_email_tv.getText().toString();
		page_trade_str = trade_id;
		wx_str = wx_tv.getText().toString();
		qq_str = qq_tv.getText().toString();
		
		// A null mUserInfo means the profile was never loaded, so the user is offered a fresh
		// login instead of a save.
		if(mUserInfo == null) {
			showAlertDialog("", "登入失效，请重新登入", "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HwsHelper.getInstance(mActivity).StartLoginIntent();
				}
			}, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		
		} else {
			// onTouch keeps the flags in mUserInfo current, so copying them here picks up the
			// user's switch changes.
			mobile_public_str = mUserInfo.getMobile_public();
			qq_public_str = mUserInfo.getQq_public();
			wx_public_str = mUserInfo.getWx_public();
			email_public_str = mUserInfo.getEmail_public();
			
			if (nickname_str.isEmpty()) {
				toastMessage("请填写昵称");
			} else if (name_str.isEmpty()) {
				toastMessage("请填写姓名");
			} else if (page_trade_str.isEmpty()) {
				toastMessage("请选择行业");
			} else if (province_tv.getText().toString().isEmpty()) {
				toastMessage("请选择地区");
			} else if (login_mobile_str.isEmpty()) {
				toastMessage("请填写手机号");
			} else if (idcodeLly.getVisibility() == View.VISIBLE 
					&& idCodeEt.getText() != null 
					&& idCodeEt.getText().toString().trim().length() < 1) {
				toastMessage("请输入验证码");
			} else {
				showProgress(null, "完善资料中...", false);
				// Gender, trade, province and district come from mUserInfo as the pickers updated
				// it, not from trade_id. Appending "" turns ints into strings, and a null string
				// would become "null".
				setRequestData(nickname_str, name_str, mUserInfo.getGender() + "",
						mUserInfo.getPage_trade() + "",
						mUserInfo.getProvince() + "",
						mUserInfo.getDistrict() + "", login_mobile_str,
						login_email_str, wx_str, qq_str, mobile_public_str + "",
						email_public_str + "", qq_public_str + "",
						wx_public_str + "", mcode_str, register_paper_desc_txt
								.getText().toString());
			}
		}
	}

	/**
	 * Returns true when any field differs from the loaded profile and false when nothing changed
	 * or nothing was loaded. View text is compared with mUserInfo, while gender and the flags are
	 * compared between mFwqUserInfo (the server copy) and mUserInfo (the working copy). It also
	 * overwrites the shared *_str fields.
	 */
	private boolean IsEditInfo() {
		boolean status = true;
		// nothing to compare against until the user info has been loaded
		if (mUserInfo == null) {
			return false;
		}
		nickname_str = nickname_tv.getText().toString();
		name_str = name_tv.getText().toString();
		page_trade_str = trade_id;
		login_mobile_str = login_mobile_tv.getText().toString();
		login_email_str = login_email_tv.getText().toString();
		wx_str = wx_tv.getText().toString();
		qq_str = qq_tv.getText().toString();
		
		mobile_public_str = mUserInfo.getMobile_public();
		qq_public_str = mUserInfo.getQq_public();
		wx_public_str = mUserInfo.getWx_public();
		email_public_str = mUserInfo.getEmail_public();
		
		// Strings are compared with equals and flags with ==. The description is checked last, and
		// status becomes false only when every field, including the description, is unchanged.
		if(nickname_str.equals(mUserInfo.getNick_name()) 
			&& name_str.equals(mUserInfo.getTrue_name())
				&& page_trade_str.equals(mUserInfo.getPage_trade())
					&& login_email_str.equals(mUserInfo.getLogin_email())
						&& qq_str.equals(mUserInfo.getQq()) 
							&& wx_str.equals(mUserInfo.getWx())
								&& mFwqUserInfo.getGender().equals(mUserInfo.getGender())
									&&mFwqUserInfo.getMobile_public() == mUserInfo.getMobile_public()
										&&mFwqUserInfo.getEmail_public() == mUserInfo.getEmail_public()
											&&mFwqUserInfo.getQq_public() == mUserInfo.getQq_public()
												&&mFwqUserInfo.getWx_public() == mUserInfo.getWx_public()
													&& login_mobile_str.equals(mUserInfo.getLogin_mobile())) {
			String descstr = register_paper_desc_txt.getText().toString();
			if(descstr.equals(mUserInfo.getPage_desc())) {
				status = false;
			}
		}

		return status;
	}

	private void setRequestData(String nick_name, String true_name,
			String gender, String page_trade, String province,
			String district, String login_moblie, String login_email,
			String wx, String qq, String mobile_public, String email_public,
			String qq_public, String wx_public, String mcode, String page_desc) {

		// Each form value is keyed by the field name the server expects.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nick_name", nick_name);
		params.put("true_name", true_name);
		params.put("gender", gender);

		params.put("page_trade", page_trade);
		params.put("province", province);
		params.put("district", district);

		params.put("login_email", login_email);
		params.put("login_mobile", login_moblie);
		params.put("wx", wx);
		params.put("qq", qq);

		params.put("mobile_public", mobile_public);

		params.put("qq_public", qq_public);
		params.put("wx_public", wx_public);

		params.put("email_public", email_public);

		params.put("email_public", email_public);

		// An empty description is omitted entirely, so the server receives no page_desc key at
		// all.
		if (!TextUtils.isEmpty(page_desc)) {
			params.put("page_desc", page_desc);
		}

		// The code sent is read directly from the code field.
		params.put("mcode", idCodeEt.getText().toString());
		
		LogUtil.d(TAG, params.toString());

		// A success is handled under REQUEST_CODE_USER_EDIT_URL in handleNetWorkData, and a
		// failure shows a retry toast in handleErrorResponse.
		addRequest(Urls.getUrl(Urls.USER_EDIT_URL), params, Request.Method.POST,
				REQUEST_CODE_USER_EDIT_URL);

	}

	/**
	 * The base class gets the response first and ends handling when it returns true. A nonzero
	 * resultCode closes both dialogs and toasts msg; otherwise the request code picks the handler,
	 * and a full run returns false.
	 */
	@Override
	public synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		if (super.handleNetWorkData(jsonData, requestCode)) {
			return true;
		}

		if (resultCode != 0) {
			dismissDialog();
			dismissProgress();
			toastMessage(msg);

			return true;
		}

		switch (requestCode) {
		case REQUEST_CODE_GET_TRADE:
			refreshTradeList(jsonData);
			break;

		// Writes the provinces and each province's cities into local tables. After the loop
		// cityList holds the last province's cities, and the area-loaded flag is set only if that
		// list has more than one entry.
		case REQUEST_EARA_GET_TRADE:
			getPcList(jsonData);
			if (mPlList == null) {
				showErrorView();
				toastMessage(R.string.server_data_error);
				return true;
			} else {
				inSertProvice(mActivity, mPlList);
				for (int i = 0; i < mPlList.size(); i++) {
					cityList = mPlList.get(i).getSon();
					inSertCity(mActivity, cityList);
				}
				if (cityList.size() > 1) {
					Utils.setIsGetEara(mActivity, "1");
				}
			}
			break;
		// After a successful edit, the nickname is cached in the login preferences. In the
		// completion flow ("1") the open-window flag is cleared to "0" and the main screen opens in
		// place of this form. Otherwise the screen just closes.
		case REQUEST_CODE_USER_EDIT_URL:
			dismissProgress();
			toastMessage(msg);
			
			SharedPreferencesUtils.setParam(mActivity,
					Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_NICK_NAME,
					nickname_str);
			
			if (mType.equals("1")) {
				SharedPreferencesUtils.setParam(mActivity,
						Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_OPEN_WINDOW,
						"0");
				
				startActivity(new Intent(mActivity, VpMainActivity.class));
				mActivity.finish();
			} else {
				mActivity.finish();
			}
			break;
		// The JSON is parsed twice so that mFwqUserInfo is a separate object from mUserInfo. The
		// flags are copied after setInfo2View has normalized them to 0 or 1, so both copies start
		// equal; for example, a server flag of 2 becomes 1 in both.
		case REQUEST_GET_USERINFO:
			LogUtil.i(TAG, jsonData);
			mUserInfo = JsonUtils.getObjectData(jsonData, UserInfo.class);
			if (mUserInfo == null) {
				toastMessage(R.string.load_data_error);
				mActivity.finish();
				return true;
			}
			mFwqUserInfo = JsonUtils.getObjectData(jsonData, UserInfo.class);
			setInfo2View(mUserInfo);
			mFwqUserInfo.setMobile_public(mUserInfo.getMobile_public());
			mFwqUserInfo.setEmail_public(mUserInfo.getEmail_public());
			mFwqUserInfo.setQq_public(mUserInfo.getQq_public());
			mFwqUserInfo.setWx_public(mUserInfo.getWx_public());
			
			dismissDialog();
			break;
			
		// A verification-code response only shows the server's message.
		case REQUEST_CODE_GET_ID_CODE:
			toastMessage(msg);
			break;

		default:
			break;
		}
		return false;
	}
	
	private UserInfo mFwqUserInfo;
	private View llyPhoneNum;
	private HwsCountTimeButton mTimeButton;
	private View idcodeLly;
	private final int REQUEST_CODE_GET_ID_CODE = 50;
	private final int REQUEST_CODE_USER_EDIT_URL = 1;
	private Button idCodeBtn,mFinishButton;
	
	private String originMobilenum;
	
	/**
	 * Gender codes "0", "1" and "2" map to their labels, and any other value leaves the text as it
	 * was. The province and district names are joined with no separator here, while
	 * onActivityResult joins them with a space.
	 */
	private void setInfo2View(UserInfo mUserInfo) {
		nickname_tv.setText(mUserInfo.getNick_name());
		name_tv.setText(mUserInfo.getTrue_name());

		if (mUserInfo.getGender().equals("0")) {
			gender_tv.setText("男");
		} else if (mUserInfo.getGender().equals("1")) {
			gender_tv.setText("女");
		} else if (mUserInfo.getGender().equals("2")) {
			gender_tv.setText("保密");
		}
		
		// Kept as the loaded trade, so IsEditInfo can tell when the picker has changed mUserInfo's
		// trade.
		trade_id = mUserInfo.getPage_trade();
		page_trade_tv.setText(mUserInfo.getPage_trade_txt());

		province_tv.setText(mUserInfo.getProvince_txt()
				+ mUserInfo.getDistrict_txt());

		login_mobile_tv.setText(mUserInfo.getLogin_mobile());
		login_email_tv.setText(mUserInfo.getLogin_email());
		qq_tv.setText(mUserInfo.getQq());
		wx_tv.setText(mUserInfo.getWx());
		register_paper_desc_txt.setText(mUserInfo.getPage_desc());
		
		// setText above already ran the text watcher while originMobilenum was still unset, so the
		// row visibility must be set again here. An empty loaded number keeps the code row
		// visible.
		originMobilenum = mUserInfo.getLogin_mobile();
		if (originMobilenum == null || originMobilenum.length() < 1) {
			idcodeLly.setVisibility(View.VISIBLE);
		} else {
			idcodeLly.setVisibility(View.GONE);
		}

		// For each flag, 0 checks the switch and any other value unchecks it and is stored back as
		// 1, so every flag ends as 0 or 1.
		if (mUserInfo.getEmail_public() == 0) {
			set_email_button.setChecked(true);
			set_email_button.invalidate();

			mUserInfo.setEmail_public(0);
			set_email_button.setOnTouchListener(this);
		} else {
			set_email_button.setChecked(false);
			set_email_button.invalidate();

			mUserInfo.setEmail_public(1);
			set_email_button.setOnTouchListener(this);
		}

		if (mUserInfo.getMobile_public() == 0) {
			set_phone_button.setChecked(true);
			set_phone_button.invalidate();

			mUserInfo.setMobile_public(0);
			set_phone_button.setOnTouchListener(this);
		} else {
			set_phone_button.setChecked(false);
			set_phone_button.invalidate();

			mUserInfo.setMobile_public(1);
			set_phone_button.setOnTouchListener(this);
		}

		if (mUserInfo.getQq_public() == 0) {
			set_qq_button.setChecked(true);
			set_qq_button.invalidate();
			set_qq_button.setOnTouchListener(this);

			mUserInfo.setQq_public(0);
		} else {
			set_qq_button.setChecked(false);
			set_qq_button.invalidate();
			set_qq_button.setOnTouchListener(this);

			mUserInfo.setQq_public(1);
		}

		if (mUserInfo.getWx_public() == 0) {
			set_weixin_button.setChecked(true);
			set_weixin_button.invalidate();
			set_weixin_button.setOnTouchListener(this);

			mUserInfo.setWx_public(0);
		} else {
			set_weixin_button.setChecked(false);
			set_weixin_button.invalidate();
			set_weixin_button.setOnTouchListener(this);

			mUserInfo.setWx_public(1);
		}

	}

	/**
	 * The parsed list is passed to the trade picker. A null here would reach ChoiceAct as the
	 * "trade" extra.
	 */
	private void refreshTradeList(String jsonData) {
		tradeslist = JsonUtils.getListData(jsonData, WsTrade.class);

	}

	/**
	 * mPlList may come back null, and the area branch of handleNetWorkData checks for that.
	 */
	private void getPcList(String jsonData) {
		mPlList = JsonUtils.getListData(jsonData, ProvinceEntiy.class);
	}

	/**
	 * One ContentValues is reused, and every insert overwrites both keys before writing a row.
	 * Each call opens and closes its own database connection.
	 */
	private void inSertProvice(Context context, List<ProvinceEntiy> list) {
		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			LogUtil.i(TAG, "p" + list.get(i).getName());
			values.put("p_id", list.get(i).getId());
			values.put("p_name", list.get(i).getName());
			
			db.insert("province", null, values);
		}
		db.close();
	}

	/**
	 * Each city row records its parent province id in p_id, so cities can be matched to provinces
	 * later.
	 */
	private void inSertCity(Context context, List<CityEntiy> list) {
		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			values.put("p_id", list.get(i).getParent_id());
			values.put("c_name", list.get(i).getName());
			values.put("c_id", list.get(i).getId());
			db.insert("city", null, values);
		}
		db.close();
	}

	/**
	 * Any failed request closes both the loading dialog and the progress dialog. Only the edit
	 * request and the code request get their own messages.
	 */
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		dismissDialog();
		dismissProgress();
		
		switch (requestCode) {
		case REQUEST_CODE_USER_EDIT_URL:
			toastMessage("保存出错，请重试");
			break;
			
		case REQUEST_CODE_GET_ID_CODE:
			toastMessage("获取验证码出错，请重试");
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.xingbie_rl:
			// Gender and trade both use REQUEST_CODE_FIRST_USER. onActivityResult tells the
			// results apart by result code, not request code.
			mIntent = new Intent(getActivity(), ChoiceAct.class);
			mIntent.putExtra("sort", "1");
			startActivityForResult(mIntent, REQUEST_CODE_FIRST_USER);

			break;

		case R.id.trade_rl:
			mIntent = new Intent(getActivity(), ChoiceAct.class);

			mIntent.putExtra("sort", "2");
			// The trade list is passed as a Serializable extra, so the picker gets whatever list
			// the trade response produced, or the empty initial list.
			mIntent.putExtra("trade", (Serializable) tradeslist);
			startActivityForResult(mIntent, REQUEST_CODE_FIRST_USER);

			break;

		case R.id.area_rl:
			mIntent = new Intent(getActivity(), ChoiceAct.class);

			mIntent.putExtra("sort", "3");
			startActivityForResult(mIntent, XINGBIE_REQUESTCODE);

			break;

		case R.id.top_title_btn2:
		case R.id.queshi_btn:
			sumbitInfo();
			break;

		// Leaves at once when nothing changed. Otherwise it asks for confirmation, and only the
		// confirm button finishes the activity.
		case R.id.top_title_back:
			if (!IsEditInfo()) {
				
				mActivity.finish();
			} else {
				showAlertDialog("", "确定放弃修改?", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
						
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				return;
			}

			break;
		default:
			break;
		}

	}

	// ChoiceAct reports which choice was made through the result code
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String id;
		switch (resultCode) {
		case RQUEST_CODE_GETCITY:
			if (data != null) {
				// The ids arrive as strings and are parsed to ints for mUserInfo. Their names are
				// then looked up in the local tables filled from the area response.
				c_id = data.getStringExtra("c_id").toString();
				p_id = data.getStringExtra("p_id").toString();

				if (mUserInfo != null && p_id != null) {
					mUserInfo.setProvince(Integer.parseInt(p_id));
				}

				if (mUserInfo != null && c_id != null) {
					mUserInfo.setDistrict(Integer.parseInt(c_id));
				}

				String p_name = "";
				String c_name = "";
				if (p_id == null) {
					p_name = "";
				} else {
					p_name = SelectProvine(mActivity, p_id);
				}
				if (c_id == null) {
					c_name = "";
				} else {
					c_name = SelectCity(mActivity, c_id);
				}

				// Shows the province and city names separated by a space; a city not found locally
				// shows as 全部.
				province_tv.setText(p_name + " " + c_name);

			}
			break;

		// The gender pick returns its code as "id" and its label as "itemtxt". The code is stored
		// in mUserInfo as a string.
		case RESULT_CODE_OK:
			if (data != null) {
				itemText = data.getStringExtra("itemtxt").toString();
				id = data.getStringExtra("id").toString();

				if (mUserInfo != null && id != null) {
					mUserInfo.setGender(id);
				}

				if (gender_tv != null && itemText != null) {
					gender_tv.setText(itemText);
				}
			}

			break;

		// The trade pick updates only mUserInfo and the label, leaving trade_id at the loaded
		// value.
		case REQUEST_CODE_GET_TRADE:
			if (data != null) {
				itemText = data.getStringExtra("itemtxt").toString();
				id = data.getStringExtra("id").toString();
				if (mUserInfo != null && id != null) {
					mUserInfo.setPage_trade(id);
				}

				if (mUserInfo != null && itemText != null) {
					page_trade_tv.setText(itemText);
				}
			}

			break;

		default:
			break;
		}
	}

	// 查询城市信息//
	private String SelectCity(Context context, String c_id) {
		String c_name = "全部";

		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from city where c_id=?",
				new String[] { c_id });

		while (cursor.moveToNext()) {

			c_name = cursor.getString(cursor.getColumnIndex("c_name"));

		}

		cursor.close();

		db.close();

		return c_name;

	}

	// 查询省份信息//
	private String SelectProvine(Context context, String p_id) {
		String p_name = "全部";

		HwsDatabaseHelper dbHelper = new HwsDatabaseHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from province where p_id=?",
				new String[] { p_id });

		while (cursor.moveToNext()) {

			p_name = cursor.getString(cursor.getColumnIndex("p_name"));

		}

		cursor.close();

		db.close();

		return p_name;

	}

	/**
	 * Every key is consumed, since this always returns true. On back, edit mode ("0") closes the
	 * screen, while any other type closes it only when Utils.GETLOCALIGNOR returns "1" and
	 * otherwise shows a prompt.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("GameFragmet事件", "OK");
			if (mType.equals("0")) {
				
				mActivity.finish();
			} else {

				if (Utils.GETLOCALIGNOR(mActivity).equals("1")) {
					
					mActivity.finish();
				} else {
					
					Toast.makeText(mActivity, "完善资料，可以进行加粉哦", Toast.LENGTH_SHORT).show();
				}
			}

		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Until the profile loads, touches on the switches are consumed so that they cannot change
		// state.
		if (mUserInfo == null) {
			return true;
		}

		// Only the release toggles a switch; down and move events are consumed here.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}

		// On release, each switch flips its flag between 0 and 1 and sets its checked state to match.
		// Returning false lets the view still see the event.
		switch (v.getId()) {
		case R.id.set_phone_button:
			if (mUserInfo != null) {

				// Example: the mobile flag is 0 and the switch is checked; on release it becomes
				// unchecked and the flag becomes 1, and a second release restores both.
				if (mUserInfo.getMobile_public() == 0) {
					set_phone_button.setChecked(false);
					set_phone_button.invalidate();

					mUserInfo.setMobile_public(1);
				} else {
					set_phone_button.setChecked(true);
					set_phone_button.invalidate();

					mUserInfo.setMobile_public(0);
				}
			}
			break;

		case R.id.set_email_button:
			if (mUserInfo != null) {
				if (mUserInfo.getEmail_public() == 0) {
					set_email_button.setChecked(false);
					set_email_button.invalidate();

					mUserInfo.setEmail_public(1);
				} else {
					set_email_button.setChecked(true);
					set_email_button.invalidate();

					mUserInfo.setEmail_public(0);
				}
			}

			break;

		case R.id.set_qq_button:
			if (mUserInfo != null) {
				if (mUserInfo.getQq_public() == 0) {
					set_qq_button.setChecked(false);
					set_qq_button.invalidate();

					mUserInfo.setQq_public(1);
				} else {
					set_qq_button.setChecked(true);
					set_qq_button.invalidate();

					mUserInfo.setQq_public(0);
				}
			}

			break;

		case R.id.set_weixin_button:
			if (mUserInfo != null) {
				if (mUserInfo.getWx_public() == 0) {
					set_weixin_button.setChecked(false);
					set_weixin_button.invalidate();

					mUserInfo.setWx_public(1);
				} else {
					set_weixin_button.setChecked(true);
					set_weixin_button.invalidate();

					mUserInfo.setWx_public(0);
				}
			}

			break;

		default:
			break;
		}

		return false;
	}
}
