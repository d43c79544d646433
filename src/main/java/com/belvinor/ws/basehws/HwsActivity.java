/*
 * Base activity that registers itself with the application, reports usage to Umeng across resume
 * and pause, and sends Volley string requests through the shared HwsSingleton queue. Each
 * requestCode-based addRequest attaches the stored session id as a cookie and adds platform and
 * version parameters. It then routes the reply to handleNetWorkData, or the error text to
 * handleErrorResponse, both of which subclasses override. handleNetWorkData parses the common
 * reply envelope into the public resultCode and msg fields, which an override reads after calling
 * super. Requests carry requestTag, so a subclass sets that field before sending if it wants
 * onDestroy to cancel them.
 */
package com.belvinor.ws.basehws;

import android.os.Bundle;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.custom.VolleyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.basemodel.BaseData;
import com.belvinor.ws.hxapi.controller.HXSDKHelper;
import com.sylerex.jlibrary.common.JLog;
import com.umeng.analytics.MobclickAgent;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import module.abase.biz.Login_sp;

public class HwsActivity extends BaseActivity {
	private static final String TAG = "HwsActivity";
	
	/**
	 * Overwritten by every successful parse in handleNetWorkData; it stays -1 until the first
	 * reply is parsed.
	 */
	public int resultCode = -1;                  //接口数据响应码
	public String msg = null;                    //接口数据消息
	public boolean hasCache = false;			 //接口请求是否检测到了缓存
	/**
	 * Given to every request queued here. While it is null, requests go out untagged and onDestroy
	 * skips cancelling.
	 */
	public String requestTag = null;			 //接口请求标识
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This registration is undone by removeActivty in onDestroy.
		HwsApplication.getInstance().addActivity(this);
		// The helper singleton and its notifier may each be null, so both are checked before
		// pending notifications are reset.
		if (HXSDKHelper.getInstance() != null && HXSDKHelper.getInstance().getNotifier() != null) {
			HXSDKHelper.getInstance().getNotifier().reset();
		}
		
		JLog.disableLogging();
		Utils.verifyStoragePermissions(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (HXSDKHelper.getInstance() != null && HXSDKHelper.getInstance().getNotifier() != null) {
			// onResume时，取消notification显示
			HXSDKHelper.getInstance().getNotifier().reset();
		}
		
		// The Umeng onResume call here is matched by onPause below, so tracked activity time
		// covers the span between them.
		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.onResume(mActivity);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	
	@Override 
	protected void onDestroy() { 
		if (HwsApplication.getInstance() != null) {
			HwsApplication.getInstance().removeActivty(this);
		}
		
		// Volley's cancelAll rejects a null tag, hence the check. Cancelling keeps queued replies
		// from being delivered to a destroyed activity.
		if (requestTag != null) {
			HwsSingleton.getInstance(mActivity).getRequestQueue()
			.cancelAll(requestTag);
		}
		
		super.onDestroy();
	}
	
	/**
	 * request请求
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, final int requestCode) {
		// Defaults the HTTP method to POST.
		addRequest(url, params, Request.Method.POST, requestCode);
	}
	
	/**
	 * request请求
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, int method, final int requestCode) {
		// The sid is read once, when the request is built, and defaults to "". An empty value
		// means no cookie is attached.
		String localSid = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		LogUtil.d(TAG, "addRequest, url=" + url + ", params=" + params 
				+ ", method=" + method + ", requestCode=" + requestCode);
		
		HwsStringRequest request = new HwsStringRequest(method,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The boolean from handleNetWorkData is dropped at this level.
						handleNetWorkData(response, requestCode);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, " " + error.getMessage());
						handleErrorResponse(error.getMessage(), requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> finallyparams = new HashMap<String, String>();
				if (params != null) {
					finallyparams = params;
				}
				finallyparams.put("platform", "android");
				finallyparams.put("version", common.utils.Utils.getVerion(mActivity));
				return finallyparams;
			}
		};
		// Example: a stored sid "abc" sends Urls.RSID followed by "abc" as the cookie.
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setTag(requestTag);
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * Caller-supplied listeners take the place of handleNetWorkData and handleErrorResponse.
	 * Params are sent as given, with no platform or version added, and a null map stays null.
	 */
	public void addRequest(final String url, final Map<String, String> params, int method,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		LogUtil.d(TAG, "addRequest, url=" + url + ", params=" + params 
				+ ", method=" + method + ", listener=" + listener + ", errorListener=" + errorListener);
		
		HwsStringRequest request = new HwsStringRequest(method, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() { 
				return params;
			}
		};
		
		String localSid = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setTag(requestTag);
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * request请求
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, int method,
			boolean shouldCache, final int requestCode) {
		// Works like the four-argument version, but also passes shouldCache to Volley, which
		// decides whether the reply is stored in the cache that getCache reads.
		String localSid = SharedPreferencesUtils.getParam(mActivity, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "").toString();
		LogUtil.d(TAG, "addRequest, url=" + url + ", params=" + params 
				+ ", method=" + method + ", shouldCache:" + shouldCache + ", requestCode=" + requestCode + ", requestTag=" + requestTag);
		
		HwsStringRequest request = new HwsStringRequest(method,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleNetWorkData(response, requestCode);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, " " + error.getMessage());
						handleErrorResponse(error.getMessage(), requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> finallyparams = new HashMap<String, String>();
				if (params != null) {
					finallyparams = params;
				}
				finallyparams.put("platform", "android");
				finallyparams.put("version", common.utils.Utils.getVerion(mActivity));
				return finallyparams;
			}
		};
		
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setTag(requestTag);
		request.setShouldCache(shouldCache);
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * 获取缓存
	 * @param url		请求url
	 * @param map		请求参数
	 * @return
	 */
	public String getCache(String url, Map<String, String> map) {
		String strData = "";
		// The key is the url alone unless VolleyUtils.getCacheKeyParams yields a non-empty suffix,
		// which is then appended. The key must match the one the request was cached under, or the
		// lookup misses.
		String cacheKey = url;

		String params = VolleyUtils.getCacheKeyParams(map);
		if (params != null && params.length() > 0) {
			cacheKey = url + params;
		}
		
		Cache.Entry entry = HwsSingleton.getInstance(mActivity).getRequestQueue().getCache().get(cacheKey); //判断是否是否有缓存
        if (entry != null) {  //如果有缓存
            byte[] data = entry.data;
            if (data != null) {
            	// Decodes with the platform default charset. A missing entry or null data leaves
            	// the result as "".
            	strData = new String(data);
        	}
        }
        
        return strData;
	}
	
	/**
	 * 由id获取string
	 * @param resId
	 * @return
	 */
	public String getStringById(int resId) {
		return mActivity.getResources().getString(resId);
	}
	
	/**
	 * 由id获取color值
	 * @param resId
	 * @return
	 */
	public int getColorById(int resId) {
		return mActivity.getResources().getColor(resId);
	}
	
	/**
	 * 结束Activity，并设置结果码
	 * @param resultCode
	 */
	public void finish(int resultCode) {
		// The result is set before finishing so that the starting activity receives it.
		mActivity.setResult(resultCode);
		mActivity.finish();
	}
	
	/**
	 * 网络不好，请求异常
	 * @param errorMsg
	 * @param requestCode
	 */
	public void handleErrorResponse(String errorMsg, int requestCode) {
		
	}
	
	/**
	 * 获取由服务器返回的data数据
	 * @param jsonData		服务器返回的完整Json数据
	 * @param requestCode	某一个接口标志
	 * @return true,自己处理返回data数据；false,使用统一的处理方式
	 */
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// Starts true so the parse-failure path reports the reply as already handled.
		boolean isAlreadyDealWith = true;

		try {
			LogUtil.d(TAG, jsonData);
			
			Gson mGson = new Gson();
	        Type type = new TypeToken<BaseData>() {}.getType();
	        // For an empty body Gson returns null, so getCode below throws and the catch treats it
	        // like malformed JSON.
	        BaseData mBaseData = mGson.fromJson(jsonData, type);
	        mGson.fromJson(jsonData, mBaseData.getClass());
			
			resultCode = mBaseData.getCode();
			msg = mBaseData.getMsg();
			
			LogUtil.d(TAG, "resultCode=" + resultCode + ", msg=" + msg);
			
		} catch (Exception e) {
			LogUtil.e(TAG, "resolve data error, requestCode=" + requestCode + ", e=" + e.getMessage());
			// showErrorView is inherited; returning true tells an override not to process this
			// reply.
			showErrorView();
			
			return isAlreadyDealWith;
		}
		
		// Code 2 opens login and returns true. Any other code returns false with resultCode and
		// msg set for the override to inspect; for example, a parsed code of 0 returns false with
		// resultCode 0.
		if (resultCode == 2) {//未登录
			HwsHelper.getInstance(mActivity).StartLoginIntent();
		} else {
			isAlreadyDealWith = false;
		}
		
		return isAlreadyDealWith;
	}
}
