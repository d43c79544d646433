// Stand-in for the custom Volley helpers the app names (not in the served Volley): the parameter
// part of a request's cache key, the same for a request (HwsStringRequest.getCacheKey) and for the
// later look-up of its cached response (getCache in the base screens).
package com.android.volley.custom;

import java.util.Map;
import java.util.TreeMap;

public class VolleyUtils {

    /**
     * 参数按名称排序拼成 "?a=1&b=2"，无参数时为 ""。platform 与 version 是发送时才加入的客户端字段，
     * 每个请求都相同，不计入，所以查缓存时不带它们的参数也能对上。
     */
    public static String getCacheKeyParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            if ("platform".equals(param.getKey()) || "version".equals(param.getKey())) {
                continue;
            }
            sb.append(sb.length() == 0 ? '?' : '&').append(param.getKey()).append('=').append(param.getValue());
        }
        return sb.toString();
    }
}
