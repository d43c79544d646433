// Stand-in for xUtils' ResponseInfo (not served by any registry): a finished request's status code
// and result (the body text for send, the saved file for download).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
