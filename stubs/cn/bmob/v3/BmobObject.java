// Stand-in for Bmob's BmobObject (cn.bmob.v3, not served here): save() posts the subclass's fields
// as JSON to Bmob's REST route for its class; only the members the app calls.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BmobObject {
    private static final String CLASSES_URL = "https://api.bmob.cn/1/classes/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public void save(final SaveListener<String> listener) {
        final Gson gson = new Gson();
        // The request carries no X-Bmob-Application-Id or X-Bmob-REST-API-Key header, which Bmob's
        // REST API requires on every call, and nothing here sets them.
        Request request = new Request.Builder()
                .url(CLASSES_URL + getClass().getSimpleName())
                .post(RequestBody.create(gson.toJson(fields()), JSON))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(listener, null, new BmobException(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject body = gson.fromJson(response.body().string(), JsonObject.class);
                if (response.isSuccessful()) {
                    report(listener, body.get("objectId").getAsString(), null);
                } else {
                    report(listener, null, new BmobException(body.get("code").getAsInt(),
                            body.get("error").getAsString()));
                }
                response.close();
            }
        });
    }

    // the fields the subclass declares, by name
    private Map<String, Object> fields() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static void report(final SaveListener<String> listener, final String objectId,
                               final BmobException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(objectId, e);
            }
        });
    }
}
