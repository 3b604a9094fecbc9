package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * A test's own local server on the settings' port: each path answers what the test gave it, and
 * every request is recorded. Unknown paths answer {"code":1}.
 */
public class TestServer {
    /**
     * The app's settings point at this port, and the tests pass the same port in portal URLs.
     */
    public static final int PORT = 18931;
    private final HttpServer server;
    /**
     * Keyed by path without its leading slash; the function receives the parsed form, so a reply
     * can depend on the request.
     */
    public final Map<String, Function<Map<String, String>, String>> replies = new ConcurrentHashMap<>();
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    /**
     * Parallel to paths: params entry i holds the form of request i.
     */
    public final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<>());

    public TestServer() throws Exception {
        // Binding fails if an earlier server still holds the port; a backlog of 0 means the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            // "/sdk/register" becomes "sdk/register"; any query string is ignored and only the
            // body is parsed.
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            // Recording happens before the reply is computed, so a reply function that calls count
            // already sees its own request.
            paths.add(path);
            params.add(form);
            Function<Map<String, String>, String> reply = replies.get(path);
            String body = reply == null ? "{\"code\":1,\"msg\":\"ok\"}" : reply.apply(form);
            // A body starting with "HTTP " gives its three-digit status and the text after
            // position 9: "HTTP 403 denied" sends 403 with "denied"; any other body is sent with
            // 200.
            int status = body.startsWith("HTTP ") ? Integer.parseInt(body.substring(5, 8)) : 200;
            byte[] bytes = (status == 200 ? body : body.substring(9)).getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public void reply(String path, String json) {
        replies.put(path, form -> json);
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    public int count(String path) {
        synchronized (paths) {
            // Paths are compared by exact equality under the list's lock.
            return Collections.frequency(paths, path);
        }
    }

    /** The fields of the last request to path, or null. */
    public Map<String, String> last(String path) {
        synchronized (paths) {
            // Scans from the end so the most recent request to the path wins.
            for (int i = paths.size() - 1; i >= 0; i--) {
                if (paths.get(i).equals(path)) {
                    return params.get(i);
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        // Wall-clock deadline of five seconds; with a sleep of about 10 ms per pump that allows
        // roughly 500 checks.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            pump();
        }
        // A final idle runs whatever was posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending requests finish and the main looper run. */
    public static void settle() {
        // A fixed 30 pumps, about 300 ms of sleep with an idle between each, rather than waiting
        // on a condition.
        for (int i = 0; i < 30; i++) {
            pump();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pump() {
        // Runs main-thread callbacks; the sleep then gives HTTP threads time to progress.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** How many lines logged under tag contain text. */
    public static int logCount(String tag, String text) {
        int n = 0;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            // Counts lines containing the text, not the number of times it occurs in them.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Clears the SDK's singletons and counters so each test starts as a fresh process. */
    public static void resetSingletons() throws Exception {
        // Classes are loaded by name, so a name not on the classpath throws and fails setUp.
        String[] classes = {"com.sdk.core.util.AppState", "app.sdk.portal.SdkFacade", "app.sdk.api.PortalClient",
                "com.pribeza.lyealmvkgfrgx.TtcgaPlatformLib", "com.branefen.core.areaplatform.AreaCallbackManager",
                "com.branefen.core.floatball.FloatBallManager", "com.branefen.core.thirdparty.AdHelper",
                "com.pribeza.jikguvadiwwk.cjahddialog.DialogManager", "com.sdk.core.thirdparty.GoogleLoginControl",
                "com.branefen.core.mvpresenter.module.impl.SdkApi", "com.sdk.core.thirdparty.FirebaseReporter"};
        for (String name : classes) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static non-final fields are reset; static constants keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // int fields become 0, String fields "", and fields of every other type null.
                    field.set(null, type == int.class ? (Object) 0 : type == String.class ? "" : null);
                }
            }
        }
        // GlobalFlags is not in the list, so its request type is reset here directly.
        com.sdk.core.util.GlobalFlags.activityRequestType = 0;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole body until end of stream.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> map = new HashMap<>();
        // Pairs without '=' or with an empty key are skipped, and later duplicates overwrite:
        // "a=1&b=x+y&=z&c" gives a=1 and b="x y".
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
