// Stand-in for xUtils' HttpUtils (not served by any registry): starts HTTP requests over
// HttpURLConnection on background threads; each HttpHandler reports back on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /** 发送请求，成功时 ResponseInfo.result 为响应文本 */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return start(new HttpHandler<String>(method, url, params, null, false, false, callBack));
    }

    /**
     * 下载到 target，成功时 ResponseInfo.result 为该文件。autoResume：已有部分文件时从断点继续；
     * autoRename：不续传且目标文件已存在时，另存为不重名的文件。
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target),
                autoResume, autoRename, callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
