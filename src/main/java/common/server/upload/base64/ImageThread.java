/*
 * Uploads queued images one at a time. The run loop takes an ImageItem from the shared blocking
 * queue, encodes its file as a base64 JSON array, and posts it through the Volley request queue.
 * The request's listeners pass the outcome to ImageUploadDelivery, which records it and enqueues
 * the next item, so the loop waits in take until the previous upload has answered. Network images
 * are passed straight to the delivery as successes, and an item whose path is null or empty is a
 * stop marker that ends the loop.
 */
package common.server.upload.base64;

import android.app.Activity;
import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sylerex.jlibrary.photo.select.ImageItem;
import com.sylerex.jlibrary.utils.BitmapUtils;

import common.server.Urls;
import common.utils.LogUtil;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import module.abase.biz.Login_sp;
import module.product.entity.SendPics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传线程
 */
class ImageThread extends Thread {

	private final String TAG = "ImageThread";

	/**
	 * 上下文
	 */
	private Activity mActivity;
	/**
	 * 已存放Item的队列
	 */
	private BlockingQueue<ImageItem> mQueue;
	/**
	 * 上传结果传送
	 */
	private ImageUploadDelivery mDelivery;
	/**
	 * 是否退出了线程
	 */
	private volatile boolean mQuit = false;

	public ImageThread(Activity activity, BlockingQueue<ImageItem> queue,
			ImageUploadDelivery delivery) {
		mActivity = activity;
		mQueue = queue;
		mDelivery = delivery;
	}

	/**
	 * 退出该线程
	 */
	public void quit() {
		LogUtil.d(TAG, "image upload thread quited");
		// Set before interrupting so that the InterruptedException handler in run sees it and
		// returns instead of waiting again.
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		while (true) {
			try {
				// 从队列中取出等待处理的item
				ImageItem item = mQueue.take();
				LogUtil.d(TAG, " mQueue.take, imagPath=" + item.getPath()
						+ ", isNetWorkImage=" + item.isNetWorkImage());
				// A null or empty path is the stop marker that the delivery enqueues after the
				// last item; because this check comes first, needUpload's null check never sees
				// one.
				if (item.getPath() == null || item.getPath().equals("")) {
					break;
				}

				// 网络图片或本地路径为空时，不需要压缩上传
				if (needUpload(item)) {
				    LogUtil.d(TAG, "item need to upload");
				    
				    try {
	                    // 压缩图片，得到压缩图片的base64字节流
	                    JSONArray imageJson = getBitmapBase64(item.getPath());
	                    if (imageJson == null) {
	                        LogUtil.e(TAG, "run, compress image error, imageJson=null");
	                        mDelivery.perform(ImageUploadDelivery.Status.COMPRESS_ERROR, "imageJson is null");
	                        // The delivery's COMPRESS_ERROR handling has already enqueued the next
	                        // item by the time perform returns, so continue simply goes back to
	                        // take without sending a request.
	                        continue;
	                    }
	                    
						// 开始上传
						String url = Urls.getUploadUrl();
						Map<String, String> params = new HashMap<String, String>();
						params.put("files", imageJson.toString());
						params.put("rsid", Utils.getLocalSid(mActivity));
						// The request runs asynchronously; the loop goes straight back to take and
						// blocks until a response or error callback makes the delivery enqueue the
						// next item.
						addRequest(url, params, Request.Method.POST, 0);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "run, compress image error, e=" + e.getMessage());
                        mDelivery.perform(ImageUploadDelivery.Status.COMPRESS_ERROR, e.getMessage());
                        continue;
                    }
				} else {
				    LogUtil.d(TAG, "item need not to upload");
				    
				    // 不需要压缩，即：网络图片，或本地路径为空
				    mDelivery.perform(ImageUploadDelivery.Status.SUCCESS, item.getPath());
				}
			} catch (InterruptedException e) {
				// An interrupt without a prior quit is ignored, and the loop waits on take again.
				if (mQuit) {
					return;
				}
			}
		}

		quit();
	}

	/**
	 * 添加网络请求
	 * 
	 * @param url
	 * @param params
	 * @param method
	 * @param requestCode
	 */
	private void addRequest(String url, final Map<String, String> params,
			int method, final int requestCode) {
	    LogUtil.d(TAG, "addRequest, url=" + url + ", params=" + (params == null ? null : params.keySet())
                + ", method=" + method + ", requestCode=" + requestCode);
	    
		HwsStringRequest request = new HwsStringRequest(method, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						handleNetWorkData(response, requestCode);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handleErrorResponse(error.getMessage(), requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> tempParams = new HashMap<String, String>();

				if (params != null) {
					// The caller's map is reused rather than copied, so platform and version are
					// written into it as well.
					tempParams = params;
				}
				
				tempParams.put("platform", "android");
				tempParams.put("version", Utils.getVerion(mActivity));
				return tempParams;
			}
		};

		String localSid = SharedPreferencesUtils
				.getParam(mActivity, Login_sp.LOGINSP_NAME,
						Login_sp.LOGINSP_KEY_SID, "").toString();
		// The session cookie is attached only when a non-empty session id has been stored.
		if (!localSid.equals("")) {
			request.setSendCookie(Urls.RSID + localSid);
		}
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 2, 1.0f));
		HwsSingleton.getInstance(mActivity).getRequestQueue().add(request);
	}

	/**
	 * 判断item是否需要上传：即item不能是网络图片，且本地地址不能为空
	 * 
	 * @param item
	 * @return
	 */
	private boolean needUpload(ImageItem item) {
		boolean needUpload = true;
		// A null path cannot reach here from run, so in practice only network images are skipped.
		if (item.isNetWorkImage() || item.getPath() == null) {
			needUpload = false;
		}
		return needUpload;
	}

	/**
	 * 压缩图片，得到压缩图片的base64字节流
	 * 
	 * @param filePath
	 * @return base64字节流
	 * @throws JSONException
	 */
	private JSONArray getBitmapBase64(String filePath) throws JSONException {
		// Builds a one-element array of the form [{"data": base64, "ext": suffix}], which is sent
		// as the files parameter; returns null when BitmapUtils.revisionImageSize yields no bitmap
		// for the path.
		JSONArray imageJson = new JSONArray();
		JSONObject imageParam = new JSONObject();
		Bitmap bitmap = BitmapUtils.revisionImageSize(filePath);
		if (bitmap == null) {
			imageJson = null;
		} else {
			String imageSuffix = Utils.getImageSuffix(filePath);
			imageParam.put("data", Utils.bitmapToBase64(bitmap));
			imageParam.put("ext", imageSuffix);

			imageJson.put(imageParam);
			// Recycled once its base64 string is built, freeing the pixel memory before the next
			// image is loaded.
			bitmap.recycle();
		}
		return imageJson;
	}

	// 请求错误回调方法
	private void handleErrorResponse(String errorMsg, int requestCode) {
		LogUtil.d(TAG, "handleErrorResponse, errorMsg=" + errorMsg);
		
		mDelivery.perform(ImageUploadDelivery.Status.FAILED, errorMsg);
	}

	// 网络请求成功方法,即回调的数据
	private synchronized boolean handleNetWorkData(String jsonData,
			int requestCode) {
		try {
			// 把JSON数据转换成指定的对象
			Gson mGson = new Gson();
			SendPics mSendPrd = mGson.fromJson(jsonData, SendPics.class);
			// The reply must carry the stored path as the first element of its data array; a null
			// reply, a missing array or an empty array throws here and is reported as FAILED by
			// the catch below.
			String imagePath = mSendPrd.getData()[0];

			mDelivery.perform(ImageUploadDelivery.Status.SUCCESS, imagePath);
		} catch (Exception e) {
			mDelivery.perform(ImageUploadDelivery.Status.FAILED, e.getMessage());
		}

		return false;
	}

}
