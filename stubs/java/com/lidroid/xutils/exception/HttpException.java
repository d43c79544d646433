// Stand-in for xUtils' HttpException (not served by any registry): a failed request of HttpUtils,
// with the HTTP status code when the server answered.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    /** HTTP 状态码，连接失败时为 0 */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
