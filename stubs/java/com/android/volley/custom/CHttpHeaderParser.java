// Stand-in for the custom Volley header parser the app names (not in the served Volley): stores
// every response in Volley's cache whatever the server's cache headers say, for the screens that
// draw it first through getCache, while each request still goes to the network and is delivered
// once.
package com.android.volley.custom;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class CHttpHeaderParser {

    /**
     * @param cacheTime 调用方给的缓存时长，这里不用：条目对 Volley 的调度立即过期，所以每个请求都走网络、
     *                  只送出一次响应，缓存只供 getCache 先行显示。
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response, long cacheTime) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            // 服务器要求不缓存（no-cache / no-store）时也缓存
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            if (response.headers != null) {
                entry.etag = response.headers.get("ETag");
                String date = response.headers.get("Date");
                entry.serverDate = date != null ? HttpHeaderParser.parseDateAsEpoch(date) : 0;
            }
        }
        entry.softTtl = entry.ttl = System.currentTimeMillis();
        return entry;
    }
}
