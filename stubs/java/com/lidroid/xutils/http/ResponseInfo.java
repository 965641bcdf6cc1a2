/*
 * Small working replacement for xUtils 2's ResponseInfo, written from this app's calls; not the
 * library's code.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The response body. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
