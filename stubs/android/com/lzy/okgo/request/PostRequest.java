/*
 * Stand-in for com.lzy.okgo.request.PostRequest (OkGo 2 API), not served by any registry: a POST
 * with multipart parameters, sent with okhttp3; callbacks on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private Object tag;
    private final List<Object[]> params = new ArrayList<>();

    public PostRequest(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public PostRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The flag is ignored because body() always builds multipart/form-data, whereas OkGo sends a
     * url-encoded form unless multipart is forced or a file is added.
     */
    public PostRequest isMultipart(boolean multipart) {
        return this;
    }

    /** A null value is left out of the request. */
    public PostRequest params(String key, String value) {
        if (value != null) {
            params.add(new Object[]{key, value});
        }
        return this;
    }

    public PostRequest params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest params(String key, File file) {
        params.add(new Object[]{key, file});
        return this;
    }

    private RequestBody body() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Object[] param : params) {
            if (param[1] instanceof File) {
                File file = (File) param[1];
                // Every file part goes as application/octet-stream, whereas OkGo guesses the type
                // from the file name.
                body.addFormDataPart((String) param[0], file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart((String) param[0], (String) param[1]);
            }
        }
        return body.build();
    }

    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(url).tag(tag).post(body()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final String text = response.body().string();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(text, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code() + " " + text));
                        }
                    }
                });
            }
        });
    }
}
