/*
 * Sends a login-verification request to a portal server whose base address, pid and app id are set
 * once through open on the shared instance. verifyLogin copies every field of the given JSON
 * object into a form map as text, adds pid and app_id, and posts it through HttpClient to the
 * verifyLogin path under that base. The reply body is parsed as JSON and handed to the
 * PortalCallback, while HTTP, connection and parse failures all reach onFailure as one string.
 * open must run before verifyLogin, or the call fails at once.
 */
package app.sdk.api;

import com.branefen.core.http.HttpCallback;
import com.branefen.core.http.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The game's portal: verifies an SDK login and answers with the portal's user.
 */
public class PortalClient {
    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * make only one.
     */
    private static PortalClient instance;
    private String url;
    private String pid;
    private int appId;

    public static synchronized PortalClient getInstance() {
        if (instance == null) {
            instance = new PortalClient();
        }
        return instance;
    }

    public void open(String url, String pid, int appId) {
        // Adds a trailing slash when missing so the path appended later joins cleanly, e.g.
        // "host/api" becomes "host/api/" and requests go to "host/api/verifyLogin".
        this.url = url.endsWith("/") ? url : url + "/";
        this.pid = pid;
        this.appId = appId;
    }

    /**
     * POSTs data's fields with pid and app_id to &lt;url&gt;/verifyLogin; with no portal opened, fails.
     */
    public void verifyLogin(JSONObject data, final PortalCallback callback) {
        // url stays null until open has run.
        if (url == null) {
            callback.onFailure("portal not opened");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers and booleans into their text, so {"uid":42} is sent as
            // uid=42.
            params.put(key, data.optString(key));
        }
        // Added after the copy, so these replace any pid or app_id key that data carried.
        params.put("pid", pid);
        params.put("app_id", String.valueOf(appId));
        // HttpClient appends the path straight after the host, which is why url was given its
        // trailing slash; both callbacks run on the main thread.
        HttpClient.getInstance().request(url, "verifyLogin", params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not a JSON object throws JSONException and is reported as a
                    // failure with the parser's message.
                    callback.onSuccess(new JSONObject(result));
                } catch (JSONException e) {
                    callback.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Folds the status into the text, e.g. status 404 with message "Not Found" gives
                // "404 Not Found"; -2 marks a connection failure and -1 another I/O error.
                callback.onFailure(code + " " + error);
            }
        });
    }

    /**
     * Receives either the parsed reply or a one-line error text.
     */
    public interface PortalCallback {
        void onSuccess(JSONObject ret);

        void onFailure(String err);
    }
}
