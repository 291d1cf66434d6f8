package cn.calnovo.fhl.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared OkHttp client. Headers added with addHeads go on the next request only. Every
 * request runs in the background and reports to its ResultCallback on the main thread:
 * onPreStart, then onResponse or onError, then onFinish.
 */
public class OkHttp3Utils {

    private static OkHttp3Utils instance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mHeads = new LinkedHashMap<String, String>();

    public static synchronized OkHttp3Utils getInstance() {
        if (instance == null) {
            instance = new OkHttp3Utils();
        }
        return instance;
    }

    public OkHttp3Utils addHeads(String key, String value) {
        mHeads.put(key, value);
        return this;
    }

    /**
     * Sends params as the query string. Null values are left out.
     */
    public void get(String url, Map<String, String> params, ResultCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(newRequest().url(builder.build()).build(), callback);
    }

    /**
     * Sends params as a form body. Null values are left out.
     */
    public void post(String url, Map<String, String> params, ResultCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        send(newRequest().url(url).post(body.build()).build(), callback);
    }

    /**
     * Sends the file as the multipart form field "file".
     */
    public void upload(String url, File file, ResultCallback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        send(newRequest().url(url).post(body).build(), callback);
    }

    /**
     * A builder holding the pending headers, which are then cleared.
     */
    private Request.Builder newRequest() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : mHeads.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        mHeads.clear();
        return builder;
    }

    private void send(Request request, final ResultCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreStart();
            }
        });
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, e, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 2xx is an error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    deliver(call, null, response.body().string(), callback);
                } catch (IOException e) {
                    deliver(call, e, null, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Exception error, final String body, final ResultCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error != null) {
                        callback.onError(call, error);
                    } else {
                        callback.onResponse(body);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Receives the outcome of one request on the main thread.
     */
    public abstract static class ResultCallback {

        /**
         * Before the request is sent.
         */
        public void onPreStart() {
        }

        /**
         * After onResponse or onError.
         */
        public void onFinish() {
        }

        /**
         * A failed connection, or a status outside 2xx.
         */
        public abstract void onError(Call call, Exception e);

        /**
         * The body of a 2xx response.
         */
        public abstract void onResponse(String response);
    }
}
