/*
 * Holds two mutable connection settings for a download: the request method, GET unless changed,
 * and the output flag, false unless changed.
 */
package com.sylerex.jlibrary.jasynchttp.server.download;

/**
 * 下载时的 http 连接设置
 *
 */
public class HttpOption {

    /**
     * Sent as the request method; GET until setRequestMethod replaces it.
     */
    private String requestMethod = "GET";
    private boolean doOutput = false;

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }
}
