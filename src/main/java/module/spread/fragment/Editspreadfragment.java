/*
 * Lets the user edit a promotion built from an article: it shows the title, time and author taken
 * from the host activity's intent, lets the user attach an ad to a top and a bottom slot, and
 * submits everything to the server either to share or to preview. Clicks go through onClick, which
 * starts editor or ad-picker activities for a result, or sends network requests through addRequest
 * tagged with request codes. Results come back through onActivityResult (a picked ad, an edited
 * title or content) and handleNetWorkData (the ad-list check, share info). Ad changes from both
 * paths go to NotifyView, which stores the bean in myAdTopBean or myAdBottomBean and swaps the
 * slot's visible layout. Those two beans, together with the title and content strings, are the
 * shared state that Artifact_add_AD finally posts.
 */
package module.spread.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belvinor.ws.R;
import com.belvinor.ws.basehws.HwsFragment;
import com.belvinor.ws.hxapi.HwsHXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.server.Urls;
import common.utils.DisplayUtil;
import common.utils.JsonUtils;
import common.utils.Utils;

import java.util.HashMap;
import java.util.List;

import module.Share.ShareUtils;
import module.abase.LoginActivity;
import module.home.entiy.SHARE_INFO;
import module.spread.activity.MyAdActivity;
import module.spread.activity.PreviewAdActivity;
import module.spread.activity.SelectAdStylesActivity;
import module.spread.activity.WebDetailsEditActivity;
import module.spread.bean.MyAdBean;
import module.ws.activity.WsEditorMainInfoAct;

/**
 * A single listener, this fragment, serves every clickable view; onClick dispatches on the view
 * id.
 */
public class Editspreadfragment extends HwsFragment implements OnClickListener{

	/**
	 * Request code for picking the top-slot ad; NotifyView also uses it as the top slot key, so
	 * the activity result and the view update share one value.
	 */
	private static final int ADD_TOPAD_FORRESULT = 0x111;
	private TextView editSpread_title_tv;
	private TextView editSpread_time_tv;
	private TextView editSpread_autor_tv;
	private TextView editspread_content_tv;
	/**
	 * Article fields read from the intent in createView; title and content are replaced by editor
	 * results, and all four are posted by Artifact_add_AD.
	 */
	private String title,time,author,content;
	/**
	 * Keeps this default only when the intent has no extras; otherwise it takes the "weburl"
	 * extra, which is sent as original_url when acid is empty.
	 */
	private String weburl = "weburl";
	/**
	 * Empty means there is no article id, in which case Artifact_add_AD posts acid "0" together
	 * with original_url.
	 */
	private String acid = "";
	/**
	 * Chosen ad per slot, where null means the slot is empty; submission needs at least one of the
	 * two to be non-null.
	 */
	private MyAdBean myAdTopBean;
	private MyAdBean myAdBottomBean;
	private Button SaveEditBtn;
	/**
	 * Last share info parsed from the server, replaced on every successful save or preview
	 * response.
	 */
	private SHARE_INFO mShare_info;

	/**
	 * Slot markers passed to showChoosePop so its buttons know which bean and which request code
	 * to use.
	 */
	private final int AD_SEAT_TYPE_TOP = 1;   //当前列表类型为顶部广告位列表  
	private final int AD_SEAT_TYPE_BOTTOM = 2;    //当前列表类型为底部广告位列表  
	//top view
	private View add_topad_ll;
	private View adtype_onlyimage_top_ll;
	private ImageView adtype_item_image_top;
	private View adtype_imageadaddtxt_top_ll;
	private ImageView adtype_imageview_top;
	private TextView adtype_textview_desc_top;
	private View adtype_qrcode_top_ll;
	private ImageView adtype_imageview_qr_top;
	private TextView adtype_textview_qr_desc_top;
	//bottom view
	private View add_bottomad_ll;
	private View adtype_onlyimage_bottom_ll;
	private ImageView adtype_item_image_bottom;
	private View adtype_imageadaddtxt_bottom_ll;
	private ImageView adtype_imageview_bottom;
	private TextView adtype_textview_desc_bottom;
	private View adtype_qrcode_bottom_ll;
	private ImageView adtype_imageview_qr_bottom;
	private TextView adtype_textview_qr_desc_bottom;

	/**
	 * Ad kinds compared against MyAdBean.getAd_type() as strings, so "0", "1" and "3" each select
	 * a layout; no branch handles the value 2.
	 */
	private final int AD_TYPE_IMAGE = 0;  //对应广告标识图像广告  
	private final int AD_TYPE_IMAGEADDTXT = 1;   //图文广告  
	private final int AD_TYPE_IMAGEQR = 3;      //对应广告标识二维码广告     
	/**
	 * Network request codes; handleErrorResponse and handleNetWorkData branch on them, so they
	 * must stay distinct from each other and from the ad-list check codes.
	 */
	private final int Request_ARTIFACT_ARTICLE_ADDEDIT_URL = 0x12;
	private final int Request_ARTIFACT_REAND_URL = 0x13;
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the launch data from the host activity before inflating; if the intent has no
		// extras, every field keeps its declared default.
		if(mActivity != null){
			if(mActivity.getIntent() != null){
				if(mActivity.getIntent().getExtras() != null){
					author = mActivity.getIntent().getStringExtra("author");
					title = mActivity.getIntent().getStringExtra("title");
					time = mActivity.getIntent().getStringExtra("time");
					content = mActivity.getIntent().getStringExtra("content");
					myAdTopBean = (MyAdBean) mActivity.getIntent().getSerializableExtra("topad");
					myAdBottomBean = (MyAdBean) mActivity.getIntent().getSerializableExtra("buttomad");
					acid = mActivity.getIntent().getStringExtra("acid");
					weburl =  mActivity.getIntent().getStringExtra("weburl");
				}
			}
		}
		return inflater.inflate(R.layout.editspread_fragment, null);
	}

	@Override
	public void initView(View view) {

		editSpread_title_tv = (TextView) view.findViewById(R.id.editSpread_title_tv);
		editSpread_title_tv.setOnClickListener(this);
		editSpread_time_tv = (TextView) view.findViewById(R.id.editSpread_time_tv);
		editSpread_autor_tv = (TextView) view.findViewById(R.id.editSpread_autor_tv);
		editspread_content_tv = (TextView) view.findViewById(R.id.editspread_content_tv);
		editspread_content_tv.setOnClickListener(this);

		//top view
		add_topad_ll = view.findViewById(R.id.add_topad_ll);
		add_topad_ll.setOnClickListener(this);
		adtype_onlyimage_top_ll = view.findViewById(R.id.adtype_onlyimage_top_ll);
		adtype_onlyimage_top_ll.setOnClickListener(this);
		adtype_item_image_top = (ImageView) view.findViewById(R.id.adtype_item_image_top);
		// Sets the image-only ad's height to a quarter of the screen width less a 32 margin. For
		// example, with a 1080 px screen and dip2px returning 96, the height is (1080 - 96) / 4 =
		// 246 px. The cast to RelativeLayout.LayoutParams requires the image to sit inside a
		// RelativeLayout.
		LayoutParams top_image = (LayoutParams) adtype_item_image_top.getLayoutParams();
		top_image.height = (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.
				dip2px(mActivity, 32.0f)) / 4;
		adtype_item_image_top.setLayoutParams(top_image);
		adtype_imageadaddtxt_top_ll = view.findViewById(R.id.adtype_imageadaddtxt_top_ll);
		adtype_imageadaddtxt_top_ll.setOnClickListener(this);
		adtype_imageview_top = (ImageView) view.findViewById(R.id.adtype_imageview_top);
		adtype_textview_desc_top = (TextView) view.findViewById(R.id.adtype_textview_desc_top);
		adtype_qrcode_top_ll = view.findViewById(R.id.adtype_qrcode_top_ll);
		adtype_qrcode_top_ll.setOnClickListener(this);
		adtype_imageview_qr_top = (ImageView) view.findViewById(R.id.adtype_imageview_qr_top);
		adtype_textview_qr_desc_top = (TextView) view.findViewById(R.id.adtype_textview_qr_desc_top);
		//bottom view
		add_bottomad_ll = view.findViewById(R.id.add_bottomad_ll);
		add_bottomad_ll.setOnClickListener(this);
		adtype_onlyimage_bottom_ll = view.findViewById(R.id.adtype_onlyimage_bottom_ll);
		adtype_onlyimage_bottom_ll.setOnClickListener(this);
		adtype_item_image_bottom = (ImageView) view.findViewById(R.id.adtype_item_image_bottom);
		// Uses the same quarter-width height as the top image so both slots match.
		LayoutParams bottom_image = (LayoutParams) adtype_item_image_bottom.getLayoutParams();
		bottom_image.height = (DisplayUtil.getScreenWidth(mActivity) - DisplayUtil.
				dip2px(mActivity, 32.0f)) / 4;
		adtype_item_image_bottom.setLayoutParams(bottom_image);
		adtype_imageadaddtxt_bottom_ll = view.findViewById(R.id.adtype_imageadaddtxt_bottom_ll);
		adtype_imageadaddtxt_bottom_ll.setOnClickListener(this);
		adtype_imageview_bottom = (ImageView) view.findViewById(R.id.adtype_imageview_bottom);
		adtype_textview_desc_bottom = (TextView) view.findViewById(R.id.adtype_textview_desc_bottom);
		adtype_qrcode_bottom_ll = view.findViewById(R.id.adtype_qrcode_bottom_ll);
		adtype_qrcode_bottom_ll.setOnClickListener(this);
		adtype_imageview_qr_bottom = (ImageView) view.findViewById(R.id.adtype_imageview_qr_bottom);
		adtype_textview_qr_desc_bottom = (TextView) view.findViewById(R.id.adtype_textview_qr_desc_bottom);

		// Both slots start empty, showing only the add placeholder until NotifyView receives a
		// bean with a known ad type.
		add_topad_ll.setVisibility(View.VISIBLE);
		adtype_onlyimage_top_ll.setVisibility(View.GONE);
		adtype_imageadaddtxt_top_ll.setVisibility(View.GONE);
		adtype_qrcode_top_ll.setVisibility(View.GONE);
		add_bottomad_ll.setVisibility(View.VISIBLE);
		adtype_onlyimage_bottom_ll.setVisibility(View.GONE);
		adtype_imageadaddtxt_bottom_ll.setVisibility(View.GONE);
		adtype_qrcode_bottom_ll.setVisibility(View.GONE);
		SaveEditBtn = (Button) view.findViewById(R.id.SaveEditBtn);
		SaveEditBtn.setOnClickListener(this);
	}

	@Override
	public void initTitleBar(View view) {
		TextView top_title_name = (TextView) view.findViewById(R.id.top_title_name);
		top_title_name.setText("编辑推广方案");
		Button top_title_back = (Button) view.findViewById(R.id.top_title_back);
		top_title_back.setOnClickListener(this);
		Button top_title_btn2 = (Button) view.findViewById(R.id.top_title_btn2);
		top_title_btn2.setText("预览");
		top_title_btn2.setVisibility(View.VISIBLE);
		top_title_btn2.setOnClickListener(this);
	}
	@Override
	public void initData() {
		// Restores the ads passed in the intent; this touches the slot views, so initView must
		// already have run. Content is not displayed, only title, time and author.
		if(myAdTopBean != null)
			NotifyView(ADD_TOPAD_FORRESULT, myAdTopBean);
		if(myAdBottomBean != null)
			NotifyView(ADD_BOTTOMAD_FORRESULT, myAdBottomBean);
		editSpread_title_tv.setText(title);
		editSpread_time_tv.setText(time);
		editSpread_autor_tv.setText(author);
	}
	@Override
	public void handleErrorResponse(String errorMsg, int requestCode) {
		// Share and preview failures close the progress shown by Artifact_add_AD; ad-list check
		// failures only show a toast.
		switch (requestCode) {
		case Request_ARTIFACT_ARTICLE_ADDEDIT_URL:
			dismissProgress();
			showToast("获取分享失败");
			break;
		case Request_ARTIFACT_REAND_URL:
			dismissProgress();
			showToast("预览失败");
			break;
		case TOPS_CHEACK_IFHAS_ADS:
		case BOTTOMS_CHEACK_IFHAS_ADS:
			showToast("网络异常，添加失败");
			break;
		} 
	}

	/**
	 * Activity-result codes for the bottom ad, content editor and title editor, then network codes
	 * for the per-slot ad-list check; Java allows these fields to be declared after the methods
	 * that use them.
	 */
	private final int ADD_BOTTOMAD_FORRESULT = 0X112;
	private final int EDIT_CONTENT_FORRESULT = 0X114;
	private final int EDIT_TITLE_FORRESULT = 0X115;
	private final int TOPS_CHEACK_IFHAS_ADS = 0X211;
	private final int BOTTOMS_CHEACK_IFHAS_ADS = 0X212;
	@Override
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		dismissDialog();
		dismissProgress();
		if(!super.handleNetWorkData(jsonData, requestCode)){
			Intent mItent = null;
			switch (requestCode) {
			// Save path: parses SHARE_INFO and opens the share panel anchored to the save button.
			case Request_ARTIFACT_ARTICLE_ADDEDIT_URL:
				if(resultCode == 0){
					mShare_info = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
					if(mShare_info == null)
						showToast("获取分享内容失败");
					else{
						ShareUtils.showCustomShare(mActivity, SaveEditBtn, mShare_info);
					}
				}else
					showToast(msg);
				break;
			// Preview path: the same server call as saving, but the parsed share info and its url
			// are handed to PreviewAdActivity.
			case Request_ARTIFACT_REAND_URL:
				if(resultCode == 0){
					mShare_info = JsonUtils.getObjectData(jsonData, SHARE_INFO.class);
					if(mShare_info == null)
						showToast("获取分享内容失败");
					else{
						mItent = new Intent(mActivity, PreviewAdActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", mShare_info.getUrl());
						bundle.putSerializable("share_info", mShare_info);
						mItent.putExtras(bundle);
						mActivity.startActivity(mItent);
					}
				}else
					showToast(msg);
				break;
			// Top-slot ad-list check. A non-empty list opens the user's ads in MyAdActivity; an
			// empty or unparsable list opens SelectAdStylesActivity. Either way the result returns
			// under ADD_TOPAD_FORRESULT.
			case TOPS_CHEACK_IFHAS_ADS:
				dismissDialog();
				if(resultCode == 0){
					List<MyAdBean> mList = JsonUtils.getListData(jsonData, MyAdBean.class);
					if(mList != null && mList.size() >0){
						mItent = new Intent(mActivity, MyAdActivity.class);
						startActivityForResult(mItent, ADD_TOPAD_FORRESULT);
					}else{
						mItent = new Intent(mActivity, SelectAdStylesActivity.class);
						startActivityForResult(mItent, ADD_TOPAD_FORRESULT);
					}
				}else
					showToast(msg);
				break;
			// Same decision for the bottom slot, with the result returning under
			// ADD_BOTTOMAD_FORRESULT.
			case BOTTOMS_CHEACK_IFHAS_ADS:
				dismissDialog();
				if(resultCode == 0){
					List<MyAdBean> mList = JsonUtils.getListData(jsonData, MyAdBean.class);
					if(mList != null && mList.size() >0){
						mItent = new Intent(mActivity, MyAdActivity.class);
						startActivityForResult(mItent, ADD_BOTTOMAD_FORRESULT);
					}else{
						mItent = new Intent(mActivity, SelectAdStylesActivity.class);
						startActivityForResult(mItent, ADD_BOTTOMAD_FORRESULT);
					}
				}else
					showToast(msg);
				break;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_back:
			mActivity.finish();
			break;
		// Preview sends the same request as saving and differs only in the request code.
		case R.id.top_title_btn2:  
			Artifact_add_AD(Request_ARTIFACT_REAND_URL);
			break;
		// Any of the three filled top layouts opens the reselect/delete popup for the top slot.
		case R.id.adtype_onlyimage_top_ll:
		case R.id.adtype_imageadaddtxt_top_ll:
		case R.id.adtype_qrcode_top_ll:
			showChoosePop(this, adtype_qrcode_top_ll, AD_SEAT_TYPE_TOP);
			break;
		case R.id.adtype_onlyimage_bottom_ll:
		case R.id.adtype_imageadaddtxt_bottom_ll:
		case R.id.adtype_qrcode_bottom_ll:
			showChoosePop(this, adtype_qrcode_bottom_ll, AD_SEAT_TYPE_BOTTOM);
			break;
		case R.id.editSpread_title_tv:
			// Editing the title requires a logged-in session; otherwise the login screen opens and
			// no result comes back here. key_isspread is set only when title is non-null.
			if (!HwsHXSDKHelper.getInstance().isLogined()) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(mActivity, WsEditorMainInfoAct.class);
				Bundle bundle = new Bundle();
				if (title != null) {
					bundle.putString("key_about", title);
					bundle.putString("key_isspread", "true");
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, EDIT_TITLE_FORRESULT);
			}

			break;
		case R.id.editspread_content_tv:
			// Content is edited in another activity and comes back under the "shareSource" key in
			// onActivityResult.
			Intent mItent = new Intent(mActivity, WebDetailsEditActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("shareSource", content);
			mItent.putExtras(mBundle);
			startActivityForResult(mItent, EDIT_CONTENT_FORRESULT);
			break;
		case R.id.SaveEditBtn:
			Artifact_add_AD(Request_ARTIFACT_ARTICLE_ADDEDIT_URL);
			break;
		case R.id.add_bottomad_ll:
			// If either slot already holds a typed ad, the server check is skipped and
			// MyAdActivity opens directly. For example, with the top filled and the bottom empty,
			// tapping the bottom add opens MyAdActivity without a request.
			if((myAdBottomBean != null && myAdBottomBean.getAd_type() != null )||
					(myAdTopBean != null && myAdTopBean.getAd_type() != null)){
				Intent mItent2 = new Intent(mActivity, MyAdActivity.class);
				startActivityForResult(mItent2, ADD_BOTTOMAD_FORRESULT);
			}else{
				showDialog("添加中", true);
				CheckIFHasAdData(BOTTOMS_CHEACK_IFHAS_ADS);
			}
			break;
		case R.id.add_topad_ll:
			if((myAdBottomBean != null && myAdBottomBean.getAd_type() != null) ||
					(myAdTopBean != null && myAdTopBean.getAd_type() != null)){
				Intent mItent3 = new Intent(mActivity, MyAdActivity.class);
				startActivityForResult(mItent3, ADD_TOPAD_FORRESULT);
			}else{
				showDialog("添加中", true);
				CheckIFHasAdData(TOPS_CHEACK_IFHAS_ADS);
			}
			break;
		default:
			break;
		}
	}

	/** 
	 * 确认用户有没有广告数据（配置过的） 
	 */  
	public void CheckIFHasAdData(int requestCode) {  
		// Requests only page 1 of the ad list; handleNetWorkData only tests whether that page is
		// non-empty.
		String url = Urls.getUrl(Urls.MY_AD_lIST_URL);  
		HashMap<String, String> params = new HashMap<String, String>();  
		params.put("p", String.valueOf(1));  
		addRequest(url, params, requestCode);  
	}  

	/**
	 * Checks before sending: empty content, or both slots empty, shows a toast and sends nothing.
	 * Otherwise a missing slot id is sent as an empty string; with only a top ad, top_adid is set
	 * and bottom_adid is "". The response arrives in handleNetWorkData under request_code, where
	 * save and preview diverge.
	 */
	private void Artifact_add_AD(int request_code){
		String url =  Urls.getUrl(Urls.ARTIFACT_ARTICLE_ADDEDIT_URL);
		if(TextUtils.isEmpty(content))
			showToast("没有正文，请返回重试");
		else if(myAdTopBean == null && myAdBottomBean == null)
			showToast("广告位不能全部为空");
		else {
			showProgress("提示", "分享推广中...", false);
			String top_adid="",bot_adid="";
			if(myAdTopBean != null)
				top_adid = myAdTopBean.getAdid();
			if(myAdBottomBean != null)
				bot_adid = myAdBottomBean.getAdid();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", Utils.getLocalUid(mActivity));
			params.put("top_adid", top_adid);
			params.put("bottom_adid", bot_adid);
			// An existing article is identified by acid; without one, acid is sent as 0 with the
			// source page url.
			if(!Utils.isEmpty(acid))
				params.put("acid", acid);
			else{
				params.put("acid", "0");	
				params.put("original_url", weburl);	
			}
			params.put("text", content);
			params.put("ac_title", title);
			params.put("pub_time", time);
			params.put("author", author);
			addRequest(url, params, request_code);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Both ad slots read the chosen bean from the "myAdBean" extra; a null bean leaves the
		// slot unchanged.
		if ((requestCode == ADD_TOPAD_FORRESULT) && resultCode == Activity.RESULT_OK) {  
			MyAdBean myAdBean = (MyAdBean) data.getSerializableExtra("myAdBean");  
			if(myAdBean != null)
				NotifyView(ADD_TOPAD_FORRESULT, myAdBean);
		} else if((requestCode == ADD_BOTTOMAD_FORRESULT) && resultCode == Activity.RESULT_OK){
			MyAdBean myAdBean = (MyAdBean) data.getSerializableExtra("myAdBean");  
			if(myAdBean != null)
				NotifyView(ADD_BOTTOMAD_FORRESULT, myAdBean);
		}else if(requestCode == EDIT_CONTENT_FORRESULT && resultCode == Activity.RESULT_OK){
			// Content is stored but not displayed; it only feeds the next editor launch and the
			// submission. An OK result without the extra sets it to null, after which
			// Artifact_add_AD refuses to send.
			content = data.getStringExtra("shareSource");
		}else if(requestCode == EDIT_TITLE_FORRESULT && resultCode == Activity.RESULT_OK){
			if(data != null && data.getStringExtra("key_about") != null) {
				title = data.getStringExtra("key_about");
				editSpread_title_tv.setText(title);
			}
		}
		// Passes every result on to the base class after handling the ones above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a bean in the given slot and, when the bean has an ad type, stores it as that slot's
	 * bean. A null bean or a null type restores the add placeholder but leaves the stored field
	 * untouched, so callers clearing a slot null the field themselves. Any type other than 0, 1 or
	 * 3 stores the bean without changing visibility.
	 */
	@SuppressWarnings("deprecation")
	private void NotifyView(int code, MyAdBean myAdBean){
		switch (code) {
		case ADD_TOPAD_FORRESULT:
			if(myAdBean != null && myAdBean.getAd_type() != null){
				myAdTopBean = myAdBean;
				// Image-only ad: only the picture is shown, loaded by ImageLoader.
				if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGE))){//图像广告  
					add_topad_ll.setVisibility(View.GONE);
					adtype_onlyimage_top_ll.setVisibility(View.VISIBLE);
					adtype_imageadaddtxt_top_ll.setVisibility(View.GONE);
					adtype_qrcode_top_ll.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_item_image_top);
				}else if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGEADDTXT))){//文字图片混排 
					add_topad_ll.setVisibility(View.GONE);
					adtype_onlyimage_top_ll.setVisibility(View.GONE);
					adtype_imageadaddtxt_top_ll.setVisibility(View.VISIBLE);
					adtype_qrcode_top_ll.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_imageview_top);
					adtype_textview_desc_top.setText(myAdBean.getAd_des());
				}else if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGEQR))){//二维码  
					add_topad_ll.setVisibility(View.GONE);
					adtype_onlyimage_top_ll.setVisibility(View.GONE);
					adtype_imageadaddtxt_top_ll.setVisibility(View.GONE);
					adtype_qrcode_top_ll.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_imageview_qr_top);
					adtype_textview_qr_desc_top.setText(myAdBean.getAd_des());
				}
			}else{
				add_topad_ll.setVisibility(View.VISIBLE);
				adtype_onlyimage_top_ll.setVisibility(View.GONE);
				adtype_imageadaddtxt_top_ll.setVisibility(View.GONE);
				adtype_qrcode_top_ll.setVisibility(View.GONE);
			}
			break;
		case ADD_BOTTOMAD_FORRESULT:
			if(myAdBean != null && myAdBean.getAd_type() != null){
				myAdBottomBean = myAdBean;
				if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGE))){//图像广告  
					add_bottomad_ll.setVisibility(View.GONE);
					adtype_onlyimage_bottom_ll.setVisibility(View.VISIBLE);
					adtype_imageadaddtxt_bottom_ll.setVisibility(View.GONE);
					adtype_qrcode_bottom_ll.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_item_image_bottom);
				}else if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGEADDTXT))){//文字图片混排 
					add_bottomad_ll.setVisibility(View.GONE);
					adtype_onlyimage_bottom_ll.setVisibility(View.GONE);
					adtype_imageadaddtxt_bottom_ll.setVisibility(View.VISIBLE);
					adtype_qrcode_bottom_ll.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_imageview_bottom);
					adtype_textview_desc_bottom.setText(myAdBean.getAd_des());
				}else if(myAdBean.getAd_type().equals(String.valueOf(AD_TYPE_IMAGEQR))){//二维码  
					add_bottomad_ll.setVisibility(View.GONE);
					adtype_onlyimage_bottom_ll.setVisibility(View.GONE);
					adtype_imageadaddtxt_bottom_ll.setVisibility(View.GONE);
					adtype_qrcode_bottom_ll.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(myAdBean.getImg_url(), adtype_imageview_qr_bottom);
					adtype_textview_qr_desc_bottom.setText(myAdBean.getAd_des());
				}
			}else{
				add_bottomad_ll.setVisibility(View.VISIBLE);
				adtype_onlyimage_bottom_ll.setVisibility(View.GONE);
				adtype_imageadaddtxt_bottom_ll.setVisibility(View.GONE);
				adtype_qrcode_bottom_ll.setVisibility(View.GONE);
			}  
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a bottom popup offering reselect, delete or cancel for one slot; topOrBottomsTypes
	 * decides which bean and result code the buttons act on. Each button dismisses the popup and
	 * clears the slide-in animation started at the end.
	 */
	@SuppressLint("InflateParams")
	public void showChoosePop(final Fragment fragment, View parentView, final int topOrBottomsTypes) {  
		Utils.hideInput(fragment.getActivity(), parentView);
		final PopupWindow pop = new PopupWindow(fragment.getActivity());  
		View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.plugin_item_popupwindows, null);  
		final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);  
		pop.setWidth(LayoutParams.MATCH_PARENT);  
		pop.setHeight(LayoutParams.WRAP_CONTENT);  
		// A non-null background, even an empty BitmapDrawable, is what lets the focusable popup
		// close on outside touches and back presses on older Android versions.
		pop.setBackgroundDrawable(new BitmapDrawable());  
		pop.setFocusable(true);  
		pop.setOutsideTouchable(true);  
		pop.setContentView(view);  
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);  
		Button edit = (Button) view.findViewById(R.id.item_popupwindows_camera);  
		edit.setText("重新选择广告");
		Button delete = (Button) view.findViewById(R.id.item_popupwindows_Photo);  
		delete.setText("删除该广告");
		Button bt_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel); 
		
		// Tapping the area around the menu closes it, just like cancel.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});  

		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reselect always goes to MyAdActivity and skips the ad-list check.
				Intent mItent = new Intent(mActivity, MyAdActivity.class);
				if(topOrBottomsTypes == AD_SEAT_TYPE_TOP)
					startActivityForResult(mItent, ADD_TOPAD_FORRESULT);
				else if(topOrBottomsTypes == AD_SEAT_TYPE_BOTTOM)
					startActivityForResult(mItent, ADD_BOTTOMAD_FORRESULT);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete nulls the field, then lets NotifyView bring back the add placeholder;
				// NotifyView alone would not clear the field.
				if(topOrBottomsTypes == AD_SEAT_TYPE_TOP){
					myAdTopBean = null;
					NotifyView(ADD_TOPAD_FORRESULT, myAdTopBean);
				}else if(topOrBottomsTypes == AD_SEAT_TYPE_BOTTOM){
					myAdBottomBean = null;
					NotifyView(ADD_BOTTOMAD_FORRESULT, myAdBottomBean);
				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		// The animation starts before the popup is shown so the menu slides in as it appears;
		// showAtLocation uses parentView only for its window, so the popup sits at the bottom of
		// the screen.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.activity_translate_in));  
		pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);  
	}  
}
