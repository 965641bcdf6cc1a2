/*
 * Small working replacement for xUtils 2's HttpUtils, written from this app's calls; not the
 * library's code. send() makes the request with HttpURLConnection on a new (daemon) worker thread
 * and delivers the callbacks on the main thread, so it may be called from any thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpUtils {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final int timeout;
    private final String userAgent;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT, null);
    }

    /**
     * @param connTimeout connect and read timeout in milliseconds
     * @param userAgent   User-Agent header, or null to leave the default
     */
    public HttpUtils(int connTimeout, String userAgent) {
        this.timeout = connTimeout;
        this.userAgent = userAgent;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        // Each call starts a thread of its own, whereas xUtils runs requests on a shared pool of a
        // few threads. Its send also returns an HttpHandler that can cancel the request, while
        // this one returns nothing.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = execute(method, url, params, main, callBack);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        }
                    });
                } catch (final HttpException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "HttpUtils");
        worker.setDaemon(true);
        worker.start();
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params, Handler main,
                           RequestCallBack<String> callBack) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            HttpEntity entity = params == null ? null : params.getBodyEntity();
            if (entity != null) {
                Header type = entity.getContentType();
                if (type != null) {
                    conn.setRequestProperty("Content-Type", type.getValue());
                }
                Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    conn.setRequestProperty("Content-Encoding", encoding.getValue());
                }
                long length = entity.getContentLength();
                conn.setDoOutput(true);
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
                // Upload progress is reported once here, after the whole body is written, with
                // current equal to total (both negative when the entity's length is unknown).
                // xUtils instead reports progress repeatedly while the bytes go out.
                postLoading(main, callBack, length, length, true);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = read(in);
            // Download progress is likewise reported once, after the body has been read. Total is
            // the Content-Length header, -1 when it is absent, so it can differ from current.
            postLoading(main, callBack, conn.getContentLength(), body.length, false);
            if (status < 200 || status >= 300) {
                throw new HttpException(status + " " + conn.getResponseMessage());
            }
            return new String(body, charset(conn.getContentType()));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void postLoading(Handler main, final RequestCallBack<String> callBack, final long total,
                                    final long current, final boolean isUploading) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    /** The charset named in a Content-Type header; UTF-8 when none is named. */
    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }
}
