// Stand-in for xUtils' HttpHandler (not served by any registry): one request of HttpUtils, run over
// HttpURLConnection on a background thread, with its callbacks posted to the main thread. It
// uploads form fields and files (multipart when there is a file) or downloads to a file, resuming
// a partial file when asked, and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final int TIMEOUT = 15 * 1000;
    /**
     * Progress callbacks are throttled to a fixed 300 ms in this stub, while xUtils lets each
     * RequestCallBack set its own interval through setRate.
     */
    private static final long PROGRESS_INTERVAL = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    /** 为 null 时是 send，结果为响应文本；否则下载到此文件 */
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private volatile RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private long lastProgressTime = -PROGRESS_INTERVAL;

    /**
     * This stub's constructor takes the method, URL, params and download target itself and opens
     * its own HttpURLConnection, unlike xUtils, whose HttpHandler is built over an Apache
     * HttpClient and HttpContext.
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
                boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** 停止请求；正在传输时在下一块数据前停下，回调 onCancelled */
    public void cancel() {
        cancelled = true;
        if (state == State.WAITING) {
            finishCancelled();
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        HttpURLConnection conn = null;
        try {
            // In this stub a failed attempt goes straight to onFailure, whereas xUtils may retry a
            // failed request through its retry handler before reporting the failure.
            conn = target == null ? send() : download();
        } catch (final IOException e) {
            if (cancelled) {
                finishCancelled();
            } else {
                finishFailure(new HttpException(e), e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private HttpURLConnection send() throws IOException {
        String requestUrl = url;
        byte[] form = null;
        List<Object> multipart = null;
        String boundary = "----xutils" + System.currentTimeMillis();
        if (params != null && params.hasFile()) {
            multipart = multipartParts(boundary);
        } else if (params != null && !params.bodyParams.isEmpty()) {
            String encoded = urlEncoded();
            if (method == HttpRequest.HttpMethod.GET) {
                requestUrl += (requestUrl.contains("?") ? "&" : "?") + encoded;
            } else {
                form = encoded.getBytes("UTF-8");
            }
        }

        HttpURLConnection conn = open(requestUrl);
        conn.setRequestMethod(method.name());
        if (multipart != null || form != null) {
            List<Object> parts = multipart != null ? multipart : Collections.<Object>singletonList(form);
            long total = 0;
            for (Object part : parts) {
                total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            conn.setRequestProperty("Content-Type", multipart != null
                    ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            state = State.LOADING;
            OutputStream out = conn.getOutputStream();
            long current = 0;
            for (Object part : parts) {
                if (part instanceof File) {
                    InputStream in = new FileInputStream((File) part);
                    try {
                        current = copy(in, out, total, current, true);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write((byte[]) part);
                    current += ((byte[]) part).length;
                    progress(total, current, true, current == total);
                }
            }
            out.close();
        }

        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, body, -1, 0, false);
            in.close();
        }
        // In this stub the body is always decoded as UTF-8, whereas xUtils decodes it with the
        // response charset configured on HttpUtils.
        String text = body.toString("UTF-8");
        if (code >= 300) {
            finishFailure(new HttpException(code, conn.getResponseMessage()), text);
        } else {
            finishSuccess(new ResponseInfo<T>(code, (T) text));
        }
        return conn;
    }

    @SuppressWarnings("unchecked")
    private HttpURLConnection download() throws IOException {
        File file = target;
        if (file.exists() && !autoResume && autoRename) {
            // 目标文件已存在时换一个不重名的文件名
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            for (int i = 1; file.exists(); i++) {
                file = new File(target.getParentFile(), dot > 0
                        ? name.substring(0, dot) + "(" + i + ")" + name.substring(dot)
                        : name + "(" + i + ")");
            }
        }
        long existing = autoResume && file.exists() ? file.length() : 0;

        HttpURLConnection conn = open(url);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = conn.getResponseCode();
        if (code == 416 && existing > 0) {
            // 文件已完整下载
            finishSuccess(new ResponseInfo<T>(code, (T) file));
            return conn;
        }
        if (code >= 300) {
            finishFailure(new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
            return conn;
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long current = append ? existing : 0;
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : current + length;
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        state = State.LOADING;
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            copy(in, out, total, current, false);
        } finally {
            out.close();
            in.close();
        }
        finishSuccess(new ResponseInfo<T>(code, (T) file));
        return conn;
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private String urlEncoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] param : params.bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : (String) param[1], "UTF-8"));
        }
        return sb.toString();
    }

    /** multipart/form-data 的各段：byte[] 为文字部分，File 为文件内容 */
    private List<Object> multipartParts(String boundary) throws IOException {
        List<Object> parts = new ArrayList<Object>();
        for (Object[] param : params.bodyParams) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param[0]).append('"');
            if (param[1] instanceof File) {
                head.append("; filename=\"").append(((File) param[1]).getName()).append("\"\r\n")
                        .append("Content-Type: application/octet-stream\r\n\r\n");
                parts.add(head.toString().getBytes("UTF-8"));
                parts.add(param[1]);
                parts.add("\r\n".getBytes("UTF-8"));
            } else {
                head.append("\r\n\r\n").append(param[1] == null ? "" : param[1]).append("\r\n");
                parts.add(head.toString().getBytes("UTF-8"));
            }
        }
        parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return parts;
    }

    private long copy(InputStream in, OutputStream out, long total, long current, boolean uploading)
            throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buffer, 0, len);
            current += len;
            progress(total, current, uploading, current == total);
        }
        if (total == -1) {
            progress(current, current, uploading, true);
        }
        return current;
    }

    /** 进度回调，最多每 300 毫秒一次，最后一次总会送出 */
    private void progress(final long total, final long current, final boolean uploading, boolean last) {
        if (target == null && !uploading) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (!last && now - lastProgressTime < PROGRESS_INTERVAL) {
            return;
        }
        lastProgressTime = now;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onLoading(total, current, uploading);
                }
            }
        });
    }

    private void finishSuccess(final ResponseInfo<T> info) {
        state = State.SUCCESS;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private void finishFailure(final HttpException error, final String msg) {
        state = State.FAILURE;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }

    private void finishCancelled() {
        state = State.CANCELLED;
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
