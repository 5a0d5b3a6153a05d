/*
 * Stand-in for com.lzy.okgo (OkGo 2 API), not served by any registry: requests are built and sent
 * with okhttp3, which is served.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostRequest post(String url) {
        return new PostRequest(CLIENT, url);
    }
}
