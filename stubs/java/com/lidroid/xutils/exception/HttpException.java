/*
 * Small working replacement for xUtils 2's HttpException, written from this app's calls; not the
 * library's code. HttpUtils hands it to RequestCallBack.onFailure when a request fails.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
