package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * xUtils3 的替代实现（stubs/）：用 HttpURLConnection 在后台线程发请求，
 * 回调投递到主线程：2xx → onSuccess(响应文本)+onFinished；非 2xx 或 IO 失败 → onError(异常, false)+onFinished。
 */
public final class HttpManager {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Get, post and request return nothing in this stub and requests cannot be cancelled, so
     * onCancelled never fires, whereas xUtils3 returns a Callback.Cancelable and lets the result
     * type vary instead of fixing it to String.
     */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.GET, params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request(HttpMethod.POST, params, callback);
    }

    public void request(final HttpMethod method, final RequestParams params,
                        final Callback.CommonCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = execute(method, params);
                } catch (Exception e) {
                    deliver(callback, null, e);
                    return;
                }
                deliver(callback, body, null);
            }
        });
    }

    private static String execute(HttpMethod method, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(RequestUrl.of(params, method)).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : params.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method.hasBody) {
                byte[] bytes = (params.bodyContent == null ? "" : params.bodyContent).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (code < 200 || code >= 300) {
                // A status outside 2xx is reported as a plain IOException here, while xUtils3
                // passes an HttpException that carries the status code.
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + text);
            }
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static void deliver(final Callback.CommonCallback<String> callback,
                                final String body, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(error, false);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
