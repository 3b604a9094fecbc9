/*
 * Sends form-encoded POST requests. request builds the full URL and the body on the calling
 * thread, then runs the connection on a cached thread pool with a 10 s connect and 15 s read
 * timeout. A 2xx status delivers the UTF-8 body to onSuccess, and any other status delivers the
 * status message and code to onFailure. Unreachable-server failures report -2 and other I/O errors
 * -1, and every callback is posted to the main looper's handler.
 */
package com.branefen.core.http;

import android.os.Handler;
import android.os.Looper;

import com.branefen.core.util.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs form fields on a worker thread and answers on the main looper.
 */
public class HttpClient {
    private static HttpClient instance;
    /**
     * A cached pool starts a thread per concurrent request and reuses idle ones, so requests run
     * in parallel with no ordering between their replies.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * host "" means the SDK server's base URL.
     */
    public void request(String host, String path, Map<String, String> params, HttpCallback callback) {
        // Joins host and path with no separator, so a given host must end in '/'; with host null
        // or empty, getBaseUrl supplies a base ending in '/', e.g. base "h/" and path "sdk/getSs"
        // give "h/sdk/getSs".
        final String url = (host == null || host.isEmpty() ? UrlBuilder.getBaseUrl() : host) + path;
        // Encoded before the task is queued, so later changes to params do not alter this
        // request's body.
        final String body = encode(params);
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                // Sends the request and blocks until the status line arrives or the read timeout
                // expires.
                int status = conn.getResponseCode();
                if (status >= 200 && status < 300) {
                    // Read fully on the worker thread before posting, so the main thread receives
                    // a finished string.
                    String result = read(conn.getInputStream());
                    mainHandler.post(() -> callback.onSuccess(result));
                } else {
                    String message = conn.getResponseMessage();
                    mainHandler.post(() -> callback.onFailure(message, status));
                }
                conn.disconnect();
            } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage()), -2));
            } catch (IOException e) {
                mainHandler.post(() -> callback.onFailure(String.valueOf(e.getMessage()), -1));
            }
        });
    }

    /**
     * Builds key=value pairs joined by '&', URL-encoding both in UTF-8 in the map's iteration
     * order; a null value becomes empty, e.g. {a=null, b="x y"} can give "a=&b=x+y".
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 4 KB chunks until end of stream, closes it through try-with-resources
     * and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
