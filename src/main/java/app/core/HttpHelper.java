/*
 * Blocking HTTP calls on one shared OkHttpClient. A GET or a form-encoded POST returns the whole
 * response body as text after logging it, and the JSON variants parse that text into a JSONObject.
 * The body is returned whatever the HTTP status code.
 */
package app.core;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpHelper {
    /**
     * Built lazily on first use with 30-second connect, read and write timeouts, then reused.
     */
    static OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
        }
        return client;
    }

    public static JSONObject getJson(String url) throws JSONException, IOException {
        String responseData = getText(url);
        // Throws JSONException when the body is not a JSON object, such as an array or an HTML
        // page.
        return new JSONObject(responseData);
    }

    public static JSONObject getJsonWithParams(String url, Map<String, String> m) throws JSONException, IOException {
        String responseData = getTextWithParams(url, m);
        return new JSONObject(responseData);
    }

    public static String getText(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        String responseData = getClient().newCall(request).execute().body().string();
        Log.i("HttpHelper", responseData);
        return responseData;
    }

    public static String getTextWithParams(String url, Map<String, String> m) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field; an empty map posts an empty form.
        for (Map.Entry<String, String> e : m.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        String responseData = getClient().newCall(request).execute().body().string();
        Log.d("HttpHelper", responseData);
        return responseData;
    }
}
