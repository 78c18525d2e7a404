package app.core;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import z1.w_2;
import z1.z_2;

public class HttpHelper {
    static w_2 client;

    private static w_2 getClient() {
        // Built once and shared by every request, with three 30-second settings.
        if (client == null) {
            client = new w_2.b_2().c(30L, TimeUnit.SECONDS).e(30L, TimeUnit.SECONDS).d(30L, TimeUnit.SECONDS).a();
        }
        return client;
    }

    public static JSONObject getJson(String url) throws JSONException {
        String responseData = getText(url);
        // Text that is not a JSON object throws JSONException.
        return new JSONObject(responseData);
    }

    public static JSONObject getJsonWithParams(String url, Map<String, String> m) throws JSONException {
        String responseData = getTextWithParams(url, m);
        return new JSONObject(responseData);
    }

    public static String getText(String url) {
        z_2 request = new z_2.a_2().h(url).a();
        String responseData = getClient().a(request).execute().b().z();
        // The full response text is logged before it is returned.
        Log.i("HttpHelper", responseData);
        return responseData;
    }

    public static String getTextWithParams(String url, Map<String, String> m) {
        z1.q_2.a_2 body = new z1.q_2.a_2();
        // Every entry of m is added before the request is built. An empty map adds nothing.
        for (Map.Entry<String, String> e : m.entrySet()) {
            body.a(e.getKey(), e.getValue());
        }
        z_2 request = new z_2.a_2().h(url).f(body.b()).a();
        String responseData = getClient().a(request).execute().b().z();
        Log.d("HttpHelper", responseData);
        return responseData;
    }
}
