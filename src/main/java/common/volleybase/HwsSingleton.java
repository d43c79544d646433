/*
 * Keeps one Volley RequestQueue bound to the application context and hands it to callers.
 */
package common.volleybase;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用的一个Volley请求队列，响应缓存在应用缓存目录的volley文件夹中
 */
public class HwsSingleton {

	private static HwsSingleton mInstance;

	private Context mAppContext;

	private RequestQueue mRequestQueue;

	private HwsSingleton(Context appContext) {
		mAppContext = appContext;
		mRequestQueue = Volley.newRequestQueue(appContext);
	}

	/**
	 * 每个Application只有一个队列
	 */
	public static synchronized HwsSingleton getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the instance: every request on the old queue is
		// cancelled, the old queue is stopped, and a new queue is built.
		if (mInstance == null || mInstance.mAppContext != appContext) {
			if (mInstance != null) {
				// 旧队列的请求不再送回结果
				mInstance.mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(Request<?> request) {
						// Matches every request, so the whole old queue is cancelled.
						return true;
					}
				});
				mInstance.mRequestQueue.stop();
			}
			mInstance = new HwsSingleton(appContext);
		}
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
