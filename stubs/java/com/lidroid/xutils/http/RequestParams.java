/*
 * Small working replacement for xUtils 2's RequestParams, written from this app's calls; not the
 * library's code. Holds the request body HttpUtils sends.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams {

    private HttpEntity bodyEntity;

    /** The body, sent with the entity's Content-Type and Content-Encoding headers. */
    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
