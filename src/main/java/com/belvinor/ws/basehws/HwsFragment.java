/*
 * Abstract base fragment that builds its view through subclass hooks, reports page start and end
 * to Umeng, and sends Volley string requests through the shared HwsSingleton queue. onCreateView
 * calls createView, stores the result in rootView, then runs initView, initTitleBar and initData
 * in that order. The requestCode-based addRequest overloads funnel into two builders. These add
 * the stored session cookie plus platform and version parameters, and route replies to
 * handleNetWorkData and failures to the abstract handleErrorResponse. handleNetWorkData fills the
 * public resultCode and msg fields for subclasses to read. Requests are tagged with requestTag, so
 * onDestroy can cancel them.
 */
package com.belvinor.ws.basehws;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.custom.VolleyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvinor.ws.basemodel.BaseData;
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

public abstract class HwsFragment extends BaseFragment {
	private static final String TAG = "HwsFragment";
	
	/**
	 * Assigned before initView runs, so all three init hooks and later code can reach views
	 * through it.
	 */
	public View rootView;                        //当前页面的根布局
	/**
	 * Overwritten by every successful parse; it stays -1 until then.
	 */
	public int resultCode = -1;                  //接口数据响应码
	public String msg = null;                    //接口数据消息
	public boolean hasCache = false;			 //接口请求是否检测到了缓存
	/**
	 * Applied to every queued request. While it is null, onDestroy skips cancelling, because
	 * Volley's cancelAll rejects a null tag.
	 */
	public String requestTag = null;			 //接口请求标识
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// Order matters: the view must exist, and rootView must be set, before the init hooks use
		// it. Data loading runs last, after the views and title bar are ready.
		View view = createView(inflater, container, savedInstanceState);
		rootView = view;
		initView(view);
		initTitleBar(view);
		initData();
		
		return view;
	}
	
	@Override 
    public void onResume() { 
        super.onResume(); 
        // The page name is the concrete subclass's simple name, so each subclass is reported as
        // its own page. onPageEnd below closes it with the same name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
	} 
	  
    @Override 
    public void onPause() { 
        super.onPause(); 
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    } 
	
	@Override 
	public void onDestroy() { 
		// Cancels this fragment's tagged requests so their callbacks do not reach a destroyed
		// fragment.
		if (requestTag != null) {
			HwsSingleton.getInstance(mActivity).getRequestQueue()
			.cancelAll(requestTag);
		}

		super.onDestroy();
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	public abstract void initView(View view);
	
	/**
	 * 初始化TitleBar
	 * @param view
	 */
	public abstract void initTitleBar(View view);
	
	/**
	 * 初始化Date
	 */
	public abstract void initData();
	
	/**
	 * 创建View
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	
	/**
	 * 网络不好，请求异常
	 * @param errorMsg
	 * @param requestCode
	 */
	public abstract void handleErrorResponse(String errorMsg, int requestCode);
	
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
	 * request请求<br/>
	 * 使用getCache()方法前必须用这个方法发起请求，且设定是采用缓存还是不采用缓存
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, final int method, final int requestCode) {
		// Caching is switched on for this overload, so its replies can later be read by getCache.
		addRequest(url, params, method, true, requestCode);
	}
	
	/**
	 * request请求<br/>
	 * 使用getCache()方法前必须用这个方法发起请求，且设定是采用缓存还是不采用缓存
	 * @param url
	 * @param params
	 * @param requestCode
	 * @param isRetryPolicy
	 */
	public void addRequest(final String url, final Map<String, String> params, final int method, 
			final int requestCode, boolean isRetryPolicy) {
		// Also forces caching on and passes the retry flag through unchanged.
		addRequest(url, params, method, true, requestCode, isRetryPolicy);
	}
	
	/**
	 * request请求<br/>
	 * 使用getCache()方法前必须用这个方法发起请求，且设定是采用缓存还是不采用缓存
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, final int method, 
			final boolean shouldCache, final int requestCode) {
		// The sid is read at build time with "" as default; an empty value means no cookie is
		// sent.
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
				// A non-null params map is reused, so platform and version are added to the
				// caller's own map. A null map is replaced by one holding only those two entries.
				Map<String, String> finallyparams = new HashMap<String, String>();
				if (params != null) {
					finallyparams = params;
				}
				finallyparams.put("platform", "android");
				finallyparams.put("version", Utils.getVerion(mActivity));
				return finallyparams;
			}
		};
		
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setTag(requestTag);
		// With shouldCache false, Volley does not store this reply, so getCache cannot return it.
		request.setShouldCache(shouldCache);
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * request请求
	 * @param url
	 * @param params
	 * @param requestCode
	 */
	public void addRequest(final String url, final Map<String, String> params, final int method, 
			boolean shouldCache, final int requestCode, boolean isRetryPolicy) {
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
				finallyparams.put("version", Utils.getVerion(mActivity));
				return finallyparams;
			}
		};
		
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setTag(requestTag);
		request.setShouldCache(shouldCache);
		
		// When isRetryPolicy is true, the request keeps its existing policy. When false, it gets a
		// 20 000 ms timeout, zero retries and a backoff multiplier of 1, so a single slow attempt
		// fails after 20 seconds.
		if (!isRetryPolicy) {
			request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
		}
		
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}
	
	/**
	 * Caller listeners replace handleNetWorkData and handleErrorResponse. Params go out unchanged,
	 * without platform or version, and caching is left at the request's default.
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
	 * 获取缓存
	 * @param url		请求url
	 * @param map		请求参数
	 * @return
	 */
	public String getCache(String url, Map<String, String> map) {
		String strData = "";
		String cacheKey = url;

		String params = VolleyUtils.getCacheKeyParams(map);
		// The suffix from VolleyUtils.getCacheKeyParams is appended only when non-empty. The url
		// plus suffix must equal the key Volley stored the reply under.
		if (params != null && params.length() > 0) {
			cacheKey = url + params;
		}
		
		Cache.Entry entry = HwsSingleton.getInstance(mActivity).getRequestQueue().getCache().get(cacheKey); //判断是否是否有缓存
        if (entry != null) {  //如果有缓存
            byte[] data = entry.data;
            if (data != null) {
            	// Decodes with the platform default charset; no entry or no data yields "".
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
		// Acts on the hosting activity, so finishing from a fragment closes the whole screen.
		mActivity.setResult(resultCode);
		mActivity.finish();
	}
	
	/**
	 * 结束Activity，并带回来源数据
	 * @param resultCode
	 * @param data
	 */
	public void finish(int resultCode, Intent data) {
		// The Intent travels with the result back to the starting activity.
		mActivity.setResult(resultCode, data);
		mActivity.finish();
	}
	
	/**
	 * 获取由服务器返回的data数据
	 * @param jsonData		服务器返回的完整Json数据
	 * @param requestCode	某一个接口标志
	 * @return true,自己处理返回data数据；false,使用统一的处理方式
	 */
	public synchronized boolean handleNetWorkData(String jsonData, int requestCode) {
		// The method locks this fragment, so overlapping replies update resultCode and msg one at
		// a time. The result defaults to false: when mActivity is null, nothing is parsed and both
		// fields keep their previous values.
		boolean isAlreadyDealWith = false;

		if (mActivity != null) {
			try {
				LogUtil.d(TAG, jsonData);
				
				Gson mGson = new Gson();
		        Type type = new TypeToken<BaseData>() {}.getType();
		        // An empty body makes Gson return null, so getCode below throws and the catch
		        // handles it like malformed JSON.
		        BaseData mBaseData = mGson.fromJson(jsonData, type);
		        mGson.fromJson(jsonData, mBaseData.getClass());
				
				resultCode = mBaseData.getCode();
				msg = mBaseData.getMsg();
				
				LogUtil.d(TAG, "resultCode=" + resultCode + ", msg=" + msg);
				
			} catch (Exception e) {
				LogUtil.e(TAG, "resolve data error, requestCode=" + requestCode + ", e=" + e.getMessage());
				showErrorView();
				
				// Parse failures return true after the error view is shown, telling the subclass
				// the reply is handled.
				return true;
			}
			
			// Code 2 starts the login screen and returns true. Other codes return false with the
			// fields updated; for example, a parsed code of 0 gives resultCode 0 and false.
			if (resultCode == 2) {//未登录
				HwsHelper.getInstance(mActivity).StartLoginIntent();
				isAlreadyDealWith = true;
			}
		}
		
		return isAlreadyDealWith;
	}
}
