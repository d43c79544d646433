/*
 * Base activity that registers with HwsApplication in onCreate and unregisters in onDestroy, makes
 * the status bar translucent from API 19 on, and reports resume and pause to Umeng analytics. It
 * wraps fragment add, remove and replace transactions. It also builds Volley string requests that
 * carry the saved session id as a cookie and are tagged with requestTag. Requests sent with a
 * requestCode deliver their response to handleNetWorkData, which stores the server's code and msg
 * in the public fields and opens the login screen when the code is 2. Their errors go to
 * handleErrorResponse, which subclasses may override.
 */
package com.belvinor.ws.basehws;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Cache.Entry;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.custom.VolleyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.R;
import com.belvinor.ws.basemodel.BaseData;
import com.belvinor.ws.hxapi.controller.HXSDKHelper;
import com.sylerex.jlibrary.common.JLog;
import com.umeng.analytics.MobclickAgent;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.SystemBarTintManager;
import common.utils.Utils;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import module.abase.biz.Login_sp;

/**
 * FragmentActivity基类
 */
public class HwsFragmentActivity extends BaseFragmentActivity {
	
	/** 程序Tag*/
	private final String TAG = "HwsFragmentActivity";
	
	/** 上一次服务器返回执行结果 */ 
	public int resultCode = -1;

	/** 上一次服务器返回字符串 */
	public String msg = null;
	
	/** 是否有缓存 */
	public boolean hasCache = false;
	
	/** Volley 请求Tag*/
	public String requestTag = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Super runs first so the base class finishes its setup before this activity registers
		// with HwsApplication and changes window flags.
		super.onCreate(savedInstanceState);
		
		/* 记入当前Activity */
		HwsApplication.getInstance().addActivity(this);
		
		/* 沉浸式状态栏  */
		if(Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			setTranslucentStatus(true);
			//创建状态栏色彩管理类
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			//打开色彩管理
			tintManager.setStatusBarTintEnabled(true);
			//设置状态栏颜色为透明色
			tintManager.setStatusBarTintResource(R.color.transparent);
		}
		
		/* JLog 功能屏蔽 */
		JLog.disableLogging();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		/* 重置环信通知 */
		if (HXSDKHelper.getInstance()!= null && HXSDKHelper.getInstance().getNotifier() != null) {
			// Both the helper singleton and its notifier are null-checked, since either may not
			// exist yet; the notifier is reset each time one of these activities comes to the
			// front.
			HXSDKHelper.getInstance().getNotifier().reset();
		}
		/* 友盟统计 */
		MobclickAgent.setDebugMode(false);
		// Automatic activity duration tracking is switched off before this activity's resume is
		// reported; the onPause call below closes the same session.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onResume(mActivity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(mActivity);
	}

	@Override
	protected void onDestroy() {
		// Undoes the addActivity call made in onCreate.
		super.onDestroy();
		
		/* 移除当前Activity */
		HwsApplication.getInstance().removeActivty(this);
	}
	
	/**
	 *  状态栏透明
	 * @param on  true ： 透明   false ： 还原
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why onCreate calls this only
		// when SDK_INT is at least 19.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// OR sets the flag and AND with its complement clears it, leaving every other window
			// flag unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Changes to the attributes take effect only once they are written back to the window.
		win.setAttributes(winParams);
	}

	/**
	 * 添加Fragment
	 * @param contentId 添加Fragment的布局ID
	 * @param fragment 添加的Fragment
	 */
	public void addFragment(int contentId, Fragment fragment) {
		if (mActivity != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(contentId, fragment);
			// commitAllowingStateLoss lets the transaction run even after the activity state has
			// been saved; the change is then lost if the activity is recreated from that state.
			ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * 移除Fragment
	 * @param fragment 移除的Fragment
	 */
	public void removeFragment(Fragment fragment) {
		if (mActivity != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 替换Fragment
	 * @param contentId 布局ID
	 * @param fragment 需要替换的Fragment
	 */
	public void replaceFragment(int contentId, Fragment fragment) {
		// Unlike addFragment and removeFragment, this has no mActivity null check.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(contentId, fragment);
		ft.commitAllowingStateLoss();
	}
		
	/**
	 * 替换Fragment
	 * @param contentId 布局ID
	 * @param fragment 需要替换的Fragment
	 * @param isback true : 退出时返回上个Fragment， false ：退出时不返回上个Fragment
	 */
	public void replaceFragment(int contentId, Fragment fragment, boolean isback) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(contentId, fragment);
		if(isback) {
			// With the replace on the back stack, pressing back undoes it and restores the
			// previous fragment.
			ft.addToBackStack(null);
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 添加请求（POST）
	 **/
	public void addRequest(String url, final Map<String, String> params, final int requestCode) {
		// POST is the default method for this overload.
		addRequest(url, params, Method.POST, requestCode);
	}

	public void addRequest(String url, final Map<String, String> params, int httpMethod, final int requestCode) {
		// Caching defaults to true.
		addRequest(url, params, httpMethod, true, requestCode);
	}
	
	/**
	 * 添加请求
	 **/
	public void addRequest(String url, final Map<String, String> params, int httpMethod, boolean shouldCache, final int requestCode) {
		// An empty string from preferences means no saved session, and then no cookie is attached.
		String localSid = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		
		LogUtil.d(TAG, "addRequest, url=" + url 
				+ ", params=" + params
				+ ", method=" + httpMethod
				+ ", shouldCache:" + shouldCache
				+ ", requestCode=" + requestCode
				+ ", requestTag=" + requestTag);
		
		// Success goes to handleNetWorkData and failure to handleErrorResponse, each with the
		// caller's requestCode so subclasses can tell concurrent requests apart.
		HwsStringRequest mStringRequest = new HwsStringRequest(httpMethod, url,
		new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				handleNetWorkData(arg0, requestCode);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				LogUtil.e(TAG, " " +  arg0.getMessage());
				handleErrorResponse(arg0.getMessage(), requestCode);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> finallyparams = new HashMap<String, String>();
				if(params != null) {
					// A non-null caller map is used directly, so platform and version are added to
					// the caller's own map; with null params a new map holds only those two keys.
					finallyparams = params;
				}
				finallyparams.put("platform", "android");
				finallyparams.put("version", Utils.getVerion(mActivity));
				return finallyparams;
			}
		};
		
		if (!localSid.equals("")) {
			// The cookie is the Urls.RSID prefix followed by the session id.
			mStringRequest.setSendCookie(Urls.RSID + localSid);
		}
		
		/** 设置Volley 取消请求TAG */
		mStringRequest.setTag(requestTag);
		
		/** 设置请求缓存 */
		mStringRequest.setShouldCache(shouldCache);
		
		/** 添加Volley 请求队列中 */
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(mStringRequest);
	}

	/**
	 * 添加请求
	 **/
	public void addRequest(String url, final Map<String, String> params, int httpMethod, Listener<String> listener, ErrorListener errorListener) {
		
		// Responses here go straight to the given listeners, so handleNetWorkData and its login
		// redirect are skipped; params are sent as given without platform or version, and
		// shouldCache is not set.
		LogUtil.d(TAG, "addRequest, url=" + url 
				+ ", params=" + params
				+ ", method=" + httpMethod
				+ ", listener=" + listener
				+ ", errorListener=" + errorListener);
		
		HwsStringRequest mStringRequest = new HwsStringRequest(httpMethod, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				// Returns the caller's map unchanged, including null.
				return params;
			}
		};
		
		String localSid = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "")
				.toString();
		
		if (!localSid.equals("")) {
			mStringRequest.setSendCookie(Urls.RSID + localSid);
		}
		
		/** 设置Volley 取消请求TAG */
		mStringRequest.setTag(requestTag);
		
		/** 添加Volley 请求队列中 */
		HwsHelperQueue(mStringRequest);
	}

	/**
	 * Adds the request to the queue held by HwsSingleton.
	 */
	private void HwsHelperQueue(HwsStringRequest mStringRequest) {
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(mStringRequest);
	}
	
	/**
	 * 获取Volley的缓存数据
	 * @param url 请求地址
	 * @param params 请求参数
	 * @return 缓存数据，无缓存时为空字符串
	 **/
	public String getCache(String url, Map<String, String> params) {
		String strData = "";
		String cacheKey = null;

		cacheKey =url;
		String params_str = VolleyUtils.getCacheKeyParams(params);
		if (params_str != null && params_str.length() > 0) {
			// A cache hit needs this key to equal the key the cached request was stored under: the
			// url, followed by the params string from VolleyUtils when that string is non-empty.
			cacheKey = url + params_str;
		}
		Entry entry = HwsSingleton.getInstance(mActivity).getRequestQueue()
				.getCache().get(cacheKey);

		// With no entry, or an entry without data, the empty string is returned.
		if (entry != null) {
			byte[] data = entry.data;
			if (data != null) {
				// The bytes are decoded with the platform default charset.
				strData = new String(data);
			}
		}
		return strData;
	}
	
	/**
	 * 根据资源ID获取String
	 * @param Id 资源ID
	 * @return 资源对应的String值
	 */
	public String getStringById(int Id){
		return mActivity.getResources().getString(Id);
	}

	/**
	 * 根据资源ID获取Color
	 * @param Id 资源ID
	 * @return 资源对应的颜色值
	 */
	public int getColorById(int Id){
		return mActivity.getResources().getColor(Id);
	}
	
	/**
	 * 设置结束当前Activity
	 * @param resultCode 结果状态码
	 */
	public void finish(int resultCode){
		// The parameter shadows the resultCode field, which is left unchanged; the code set here
		// goes back to the activity that started this one.
		mActivity.setResult(resultCode);
		mActivity.finish();
	}
	

	/**
	 * 错误处理，子类可处理该方法，用来处理特殊Activity错误提示
	 * @param errorMsg 错误提示
	 * @param requestCode 请求类型 
	 */
	public void handleErrorResponse(String errorMsg, int requestCode){
		
	};

	/**
	 * 统一处理网络返回值与异常错误
	 * @param jsonData 网络返回JSON数据
	 * @param requestCode 请求类型 
	 * @return 是否需Handle返回值
	 */
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		boolean isDealWith = false;
		try {
			LogUtil.d(TAG, jsonData);
			// A new Gson is built per response, and the method is synchronized so parallel
			// responses do not interleave their writes to resultCode and msg.
			Gson mGson = new Gson();
			Type type = new TypeToken<BaseData>() {}.getType();
			BaseData mBaseData = mGson.fromJson(jsonData, type);
			// If the first parse yields null, as Gson does for empty input, getClass throws and
			// the catch below handles it.
			mBaseData = mGson.fromJson(jsonData, mBaseData.getClass());
			
			// resultCode and msg keep the last parsed response so subclasses can read them after
			// this returns.
			resultCode = mBaseData.getCode();
			msg = mBaseData.getMsg();
			LogUtil.d(TAG, "resultCode=" + resultCode + ", msg=" + msg);
			
		} catch (Exception e) {
			// Any parse failure shows the error view and returns true, meaning the response is
			// already handled; resultCode and msg may then keep earlier values.
			isDealWith = true;
			showErrorView();
			LogUtil.e(TAG, "resolve data error, e=" + e.getMessage());
			return isDealWith;
		}
		
		/* 登录授权过期 */
		if (resultCode == 2) {
			// A body with code 2 returns true after opening the login screen; any other code
			// returns false, leaving the caller to handle the data.
			isDealWith = true;
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		}
		return isDealWith;
	}
}
