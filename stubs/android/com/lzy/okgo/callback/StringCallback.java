/*
 * Stand-in for com.lzy.okgo.callback.StringCallback (OkGo 2 API), not served by any registry:
 * the answer of a request as text, delivered on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    public abstract void onSuccess(String body, Call call, Response response);

    /** Upload progress, which this stand-in does not report. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void onError(Call call, Response response, Exception e) {
    }
}
