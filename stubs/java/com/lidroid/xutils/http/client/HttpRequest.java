/*
 * Small working replacement for xUtils 2's HttpRequest, written from this app's calls; not the
 * library's code. Only the method names the app sends with.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    /** The HTTP method; its name is the method sent on the request line. */
    public enum HttpMethod {
        POST
    }
}
