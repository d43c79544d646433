/*
 * Volley string request that decodes each response body as UTF-8, caches it for the time given by
 * HwsConstants.CACHE_TIME, and sends a User-Agent plus an optional cookie header. Callbacks are
 * skipped once the request is cancelled. The cache key joins the URL with the request parameters,
 * so different parameter sets are cached separately.
 */
package common.volleybase;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.custom.CHttpHeaderParser;
import com.android.volley.custom.VolleyUtils;
import com.android.volley.toolbox.StringRequest;

import common.utils.HwsConstants;
import common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HwsStringRequest extends StringRequest {
	private final String TAG = "HwsStringRequest";
	/**
	 * Header map shared by setSendCookie and getHeaders; a cookie put here stays for every later
	 * read of this request's headers.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>();
	private final Response.Listener<String> mListener;

	public HwsStringRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mListener = listener;
	}

	public Response.Listener<String> getListener() {
		return mListener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;
		try {
			// The body is read as UTF-8 whatever charset the response headers name, and any
			// exception in this block becomes a ParseError for the error listener.
			String jsonString = new String(response.data, "UTF-8");
			// 直接将参数中String类型数据传入第一个参数
			result = Response.success(
					jsonString,
					CHttpHeaderParser.parseCacheHeaders(response,
							HwsConstants.CACHE_TIME));
		} catch (Exception e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		return super.setRetryPolicy(retryPolicy);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Adds the app marker to the platform's http.agent value; put overwrites the earlier
		// entry, so repeated calls don't lengthen it.
		sendHeader.put("User-Agent", System.getProperty("http.agent") + "APP=DEMOSHOP");
		return sendHeader;
	}

	@Override
	protected void deliverResponse(String response) {
		// A cancelled request only logs, and no callback fires.
		if (getListener() != null && !isCanceled()) {
			getListener().onResponse(response);
		} else if (isCanceled()) {
			LogUtil.d(TAG, "deliverResponse, request is canceled.");
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (getErrorListener() != null && !isCanceled()) {
			getErrorListener().onErrorResponse(error);
		} else if (isCanceled()) {
			LogUtil.d(TAG, "deliverResponse, request is canceled.");
		}
	}

	@Override
	public String getCacheKey() {
		String paramsStri = null;
		try {
			Map<String, String> params = this.getParams();
			paramsStri = VolleyUtils.getCacheKeyParams(params);
		} catch (AuthFailureError e) {
		}

		String cacheKey = this.getUrl();
		if (paramsStri != null && paramsStri.length() > 0) {
			cacheKey = cacheKey + paramsStri;
		}

		return cacheKey;
	}
	
	/**
	 * 设置请求服务器携带的cookie
	 * @param cookie
	 */
	public void setSendCookie(String cookie){
		sendHeader.put("Cookie", cookie);
	}

}
