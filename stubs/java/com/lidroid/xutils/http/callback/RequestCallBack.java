/*
 * Small working replacement for xUtils 2's RequestCallBack, written from this app's calls; not the
 * library's code. HttpUtils calls these methods on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** Before the request is sent. */
    public void onStart() {
    }

    /** Bytes sent (isUploading) or received so far out of total; total is -1 when unknown. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** The server answered with a 2xx status. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** The request could not be made, or the server answered with another status. */
    public abstract void onFailure(HttpException error, String msg);
}
