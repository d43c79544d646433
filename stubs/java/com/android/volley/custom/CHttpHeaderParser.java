// Stand-in for the custom Volley header parser the app names (not in the served Volley): keeps
// every response in Volley's cache for a given time whatever the server's cache headers say,
// while each new request still goes to the network.
package com.android.volley.custom;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class CHttpHeaderParser {

    /**
     * @param cacheTime 缓存保存时长（毫秒）。在此期间 Volley 先送出缓存的响应，再送出网络响应；
     *                  过期后只走网络。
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
        long now = System.currentTimeMillis();
        entry.softTtl = now;
        entry.ttl = now + cacheTime;
        return entry;
    }
}
