/*
 * Sends POST requests through xUtils from a string map, either as a form body or as a JSON body,
 * and the JSON form can carry a bearer Authorization header. Every request goes through send,
 * which maps xUtils success and error onto the simple X3HttpCallBack. The typed variants wrap that
 * callback, parse the reply text with one shared Gson instance into a bean, and pass on the bean
 * or one list from it. All requests need x.Ext.init, which MyApplication runs at startup.
 */
package com.zaldatra.cn.activity.http;

import com.google.gson.Gson;
import com.zaldatra.cn.activity.bean.BusBindDevBind;
import com.zaldatra.cn.activity.bean.BusiDevListBean;
import com.zaldatra.cn.activity.bean.HomeBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * X3HttpsUtils 的 http 版本：同样的 xUtils 请求，不设置 SSL，结果用 Gson 解析成 bean
 */
public class X3HttpUtils {
    /**
     * Created lazily on the first getInstance call; synchronized makes sure threads racing on that
     * first call still get one shared instance.
     */
    private static X3HttpUtils instance;
    /**
     * One Gson instance serves all typed variants of this shared instance.
     */
    private final Gson mGson = new Gson();

    public static synchronized X3HttpUtils getInstance() {
        if (instance == null) {
            instance = new X3HttpUtils();
        }
        return instance;
    }

    /**
     * Base callback: it gets the raw reply text, or the exception message on error.
     */
    public interface X3HttpCallBack {
        public void onSucess(String result);

        public void onFail(String ex);
    }

    public interface X3HttpCallBackBusineDevList {
        public void onSucess(BusiDevListBean mBusiDevListBean);

        public void onFail(String ex);
    }

    public interface X3HttpCallBackBusine {
        public void onSucess(BusBindDevBind data);

        public void onFail(String ex);
    }

    public interface X3HttpBeanCallBackCom {
        public void onSucess(List<HomeBean.RspBean.MerchantBean> merchant);

        public void onFail(String ex);
    }

    public interface X3HttpBeanCallBackDEV {
        public void onSucess(List<HomeBean.RspBean.UnbindBean> unbind);

        public void onFail(String ex);
    }

    /**
     * 提交表单格式
     */
    public void post(String urls, Map<String, String> params, X3HttpCallBack callback) {
        RequestParams requestParams = new RequestParams(urls);
        // Turning multipart off makes the body parameters go out as a URL-encoded form.
        requestParams.setMultipart(false);
        // A null map sends the request with no body parameters instead of failing.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        send(requestParams, callback);
    }

    /**
     * post请求body为json
     */
    public void postJson(String urls, Map<String, String> params, X3HttpCallBack callback) {
        send(jsonParams(urls, params), callback);
    }

    /**
     * post请求body为json,header添加数据
     */
    public void postJsonAddHeaders(String urls, Map<String, String> params, String headdata, X3HttpCallBack callback) {
        RequestParams requestParams = jsonParams(urls, params);
        // The token is sent after the "Bearer " prefix, so for token abc the header value is
        // "Bearer abc".
        requestParams.setHeader("Authorization", "Bearer " + headdata);
        send(requestParams, callback);
    }

    public void postJsonAddHeaderBusiDevList(String urls, Map<String, String> params, String headdata, final X3HttpCallBackBusineDevList callback) {
        postJsonAddHeaders(urls, params, headdata, new X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                // The reply text is parsed inside the success path, so onFail only ever sees
                // transport errors, never JSON that does not fit the bean.
                callback.onSucess(mGson.fromJson(result, BusiDevListBean.class));
            }

            @Override
            public void onFail(String ex) {
                callback.onFail(ex);
            }
        });
    }

    public void postJsonAddHeaderBusiName(String urls, Map<String, String> params, String headdata, final X3HttpCallBackBusine callback) {
        postJsonAddHeaders(urls, params, headdata, new X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                callback.onSucess(mGson.fromJson(result, BusBindDevBind.class));
            }

            @Override
            public void onFail(String ex) {
                callback.onFail(ex);
            }
        });
    }

    public void postJsonAddHeadersBackBeanCom(String urls, Map<String, String> params, String headdata, final X3HttpBeanCallBackCom callback) {
        postJsonAddHeaders(urls, params, headdata, new X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                // Only the merchant list reaches the caller; the unbind list in the same reply is
                // dropped.
                callback.onSucess(mGson.fromJson(result, HomeBean.class).getRsp().getMerchant());
            }

            @Override
            public void onFail(String ex) {
                callback.onFail(ex);
            }
        });
    }

    public void postJsonAddHeadersBackBeanDEv(String urls, Map<String, String> params, String headdata, final X3HttpBeanCallBackDEV callback) {
        postJsonAddHeaders(urls, params, headdata, new X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                // Mirror of the merchant variant: only the unbound device list is passed on.
                callback.onSucess(mGson.fromJson(result, HomeBean.class).getRsp().getUnbind());
            }

            @Override
            public void onFail(String ex) {
                callback.onFail(ex);
            }
        });
    }

    private RequestParams jsonParams(String urls, Map<String, String> params) {
        RequestParams requestParams = new RequestParams(urls);
        // Marks the body as JSON content; the map becomes one flat JSON object of string values,
        // e.g. {"a":"1"} for a=1.
        requestParams.setAsJsonContent(true);
        requestParams.setCharset("UTF-8");
        requestParams.setBodyContent(new JSONObject(params).toString());
        return requestParams;
    }

    private void send(RequestParams requestParams, final X3HttpCallBack callback) {
        // Every request is a POST; each xUtils outcome is mapped to at most one call on the
        // caller's callback.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception message is passed on, so the callback cannot tell a timeout
                // from an HTTP error except by its text.
                callback.onFail(ex.getMessage());
            }

            // Cancellation and the finished step are ignored, so a cancelled request calls neither
            // onSucess nor onFail.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
