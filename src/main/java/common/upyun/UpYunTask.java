/*
 * Uploads a list of local image files one at a time, each request starting only after the previous
 * one succeeds or fails, so upload and onUploaded form a chain keyed by index. Each file is read
 * whole, Base64-encoded and posted as form parameters; a good reply replaces that entry in mPaths
 * with the returned address, while any failure leaves the local path and moves on. Entries
 * starting with http are counted as done without a request. Once the index passes the end,
 * complete picks the success or fail callback by comparing mSuccessCount with the list size.
 */
package common.upyun;

import android.content.Context;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvinor.ws.basemodel.BaseData;
import com.google.gson.Gson;

import common.server.Urls;
import common.utils.JsonUtils;
import common.utils.LogUtil;
import common.utils.Utils;
import common.volleybase.HwsSingleton;
import common.volleybase.HwsStringRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传：把本地图片依次上传到图片服务器(Urls.getUploadUrl())的指定目录，
 * 全部完成后按原来的顺序回调上传后的地址。已经是网络地址(http开头)的不再上传。
 * 回调都在主线程中执行
 */
public class UpYunTask {

    private static final String TAG = "UpYunTask";

    private Context mContext;
    /** 待上传的路径，上传成功的替换为服务器返回的地址 */
    private List<String> mPaths;
    /** 服务器上保存的目录，例如"/moments/" */
    private String mDir;
    private int mSuccessCount;

    private UPYUNImageUpLoadListener mUpLoadListener;
    private UPYUNImageUpLoadProgressListener mProgressListener;

    /**
     * 全部图片上传完成的回调
     */
    public interface UPYUNImageUpLoadListener {
        /**
         * 全部上传成功
         * @param items 与上传列表顺序相同的图片地址
         */
        void allUploadCompleteScucces(List<String> items);

        /**
         * 有图片上传失败
         * @param items 与上传列表顺序相同，上传成功的为图片地址，失败的仍为本地路径
         */
        void allUploadCompletefail(List<String> items);
    }

    /**
     * 上传进度的回调
     */
    public interface UPYUNImageUpLoadProgressListener {
        void uploadingProgress(int upLoadAllSize, int upLoadSuccessSize);
    }

    public UpYunTask(Context context, List<String> paths, String dir) {
        mContext = context;
        // Copied so replacing entries never changes the caller's list.
        mPaths = new ArrayList<String>(paths);
        mDir = dir;
    }

    public void setOnImageUpLoadListener(UPYUNImageUpLoadListener listener) {
        mUpLoadListener = listener;
    }

    public void setOnImageUpLoadProgressListener(UPYUNImageUpLoadProgressListener listener) {
        mProgressListener = listener;
    }

    /**
     * 开始依次上传
     */
    public void start() {
        // Resetting the count lets start be called again, though entries already replaced by
        // addresses will then be skipped as http paths.
        mSuccessCount = 0;
        upload(0);
    }

    private void upload(final int index) {
        // When no request is sent, as with an empty list or only http entries, the whole chain,
        // including complete, runs synchronously inside start.
        if (index >= mPaths.size()) {
            complete();
            return;
        }
        String path = mPaths.get(index);
        // Any path starting with http, https included, is kept as it is and counted as a success.
        if (path != null && path.startsWith("http")) {
            onUploaded(index, path);
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject file = new JSONObject();
            // NO_WRAP keeps the Base64 text on one line; the whole file is held in memory while it
            // is encoded.
            file.put("data", Base64.encodeToString(readFile(path), Base64.NO_WRAP));
            file.put("ext", Utils.getImageSuffix(path));
            JSONArray files = new JSONArray();
            files.put(file);
            params.put("files", files.toString());
        } catch (IOException e) {
            LogUtil.e(TAG, "upload, read " + path + " error: " + e.getMessage());
            // A file that can't be read is skipped and keeps its local path, which later makes
            // complete report failure.
            upload(index + 1);
            return;
        } catch (JSONException e) {
            LogUtil.e(TAG, "upload, " + e.getMessage());
            upload(index + 1);
            return;
        }
        params.put("dir", mDir);
        params.put("rsid", Utils.getLocalSid(mContext));

        HwsStringRequest request = new HwsStringRequest(Request.Method.POST, Urls.getUploadUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String url = getUploadedUrl(response);
                        if (url != null) {
                            onUploaded(index, url);
                        } else {
                            // A reply with no usable address is treated like a failed upload.
                            upload(index + 1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "upload error: " + error.getMessage());
                        upload(index + 1);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        String sid = Utils.getLocalSid(mContext);
        if (!Utils.isEmpty(sid)) {
            // The session id goes out both as the rsid form field and, when non-empty, as a
            // cookie.
            request.setSendCookie(Urls.RSID + sid);
        }
        request.setShouldCache(false);
        // 30 second timeout with zero retries, so a failed upload is not posted again.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        HwsSingleton.getInstance(mContext).getRequestQueue().add(request);
    }

    private void onUploaded(int index, String url) {
        mPaths.set(index, url);
        mSuccessCount++;
        if (mProgressListener != null) {
            // The arguments are the total entry count and the entries done so far, e.g. (3, 2)
            // after the second of three succeeds.
            mProgressListener.uploadingProgress(mPaths.size(), mSuccessCount);
        }
        // The next upload starts only after the progress callback returns.
        upload(index + 1);
    }

    private void complete() {
        if (mUpLoadListener == null) {
            return;
        }
        // Three paths with one unreadable file end with a count of 2, so the fail callback runs;
        // an empty list counts as success.
        if (mSuccessCount == mPaths.size()) {
            // Passes a copy, so the listener can't alter mPaths.
            mUpLoadListener.allUploadCompleteScucces(new ArrayList<String>(mPaths));
        } else {
            mUpLoadListener.allUploadCompletefail(new ArrayList<String>(mPaths));
        }
    }

    /**
     * 服务器返回{"code":0,"data":["图片地址"]}时取出图片地址，否则为null
     */
    private String getUploadedUrl(String response) {
        try {
            BaseData baseData = new Gson().fromJson(response, BaseData.class);
            if (baseData == null || baseData.getCode() != 0) {
                return null;
            }
            List<String> urls = JsonUtils.getListData(response, String.class);
            if (urls == null || urls.isEmpty() || Utils.isEmpty(urls.get(0))) {
                return null;
            }
            return urls.get(0);
        } catch (Exception e) {
            LogUtil.e(TAG, "getUploadedUrl, " + e.getMessage());
            return null;
        }
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closed in finally so the stream is released even when a read fails.
            in.close();
        }
    }
}
