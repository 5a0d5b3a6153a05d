/*
 * Sends HTTPS POST requests through the xUtils library with mutual TLS and reports the outcome
 * through X3HttpsCallBack. Every request method first calls setSslSocketFactory, which builds a
 * fresh SSLContext from raw resources via initSLContext. If that returns null, onFail fires at
 * once and nothing is sent. Three static methods post a JSON body built from a map, two of them
 * adding a Bearer Authorization header, and the instance method postFrom sends URL-encoded form
 * fields. xUtils success and error callbacks are forwarded to onSucess and onFail, while
 * cancellation and completion are ignored.
 */
package com.zaldatra.cn.activity.http;

import android.content.Context;

import com.zaldatra.cn.activity.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class X3HttpsUtils {


    /**
     * Both stores are read as BKS files, and both factories below use the X509 algorithm name.
     */
    private final static String CLIENT_KEY_KEYSTORE = "BKS";
    private final static String CLIENT_TRUST_KEYSTORE = "BKS";
    private final static String CLIENT_KEY_MANAGER = "X509";
    private final static String CLIENT_TRUST_MANAGER = "X509";

    /**
     * Passwords that open the raw keystore files; the client key password also unlocks the private
     * key in kmf.init.
     */
    private final static String CLIENT_KEY_PASSWORD = "CLIENT_KEY_PASSWORD_PLACEHOLDER";
    private final static String CLIENT_TRUST_PASSWORD = "CLIENT_TRUST_PASSWORD_PLACEHOLDER";
    /**
     * Protocol name passed to SSLContext.getInstance.
     */
    private final static String CLIENT_AGREEMENT = "TLS";

    /**
     * 网络请求回调接口
     */
    public interface X3HttpsCallBack {
        /**
         * Receives the response body as a string.
         */
        public void onSucess(String result);

        /**
         * Receives the throwable's message from xUtils, or a fixed text when SSL setup fails.
         */
        public void onFail(String ex);
    }

    /**
     * 加载服务器证书、客户端密钥库和信任库，创建双向认证的 SSLContext，失败时返回 null
     */
    public static SSLContext initSLContext(Context context) {
        // Declared before the outer try; the inner finally closes it whether or not parsing
        // succeeds.
        InputStream caInput = null;
        try {
            Certificate ca = null;
            //读取服务器证书，解析失败时仍继续
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.server));
            try {
                ca = cf.generateCertificate(caInput);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                caInput.close();
            }

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(CLIENT_KEY_MANAGER);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
            KeyStore clientKeyStore = KeyStore.getInstance(CLIENT_KEY_KEYSTORE);
            KeyStore clientTrustStore = KeyStore.getInstance(CLIENT_TRUST_KEYSTORE);
            // try-with-resources closes both raw streams even if a load throws; a wrong password
            // or a corrupt file raises an exception caught below, so the method returns null.
            try (InputStream trustInput = context.getResources().openRawResource(R.raw.truststore);
                 InputStream keyInput = context.getResources().openRawResource(R.raw.client_xpower_csr)) {
                clientTrustStore.load(trustInput, CLIENT_TRUST_PASSWORD.toCharArray());
                clientKeyStore.load(keyInput, CLIENT_KEY_PASSWORD.toCharArray());
            }
            SSLContext tlsContext = SSLContext.getInstance(CLIENT_AGREEMENT);
            // Must follow the key store load, since it reads the private key with the same
            // password.
            kmf.init(clientKeyStore, CLIENT_KEY_PASSWORD.toCharArray());


            // Runs before tmf.init, which builds its trust managers from the store's entries; when
            // parsing failed, ca is null and the trust store is used as loaded.
            if (ca != null)
                clientTrustStore.setCertificateEntry("cer", ca);


            tmf.init(clientTrustStore);
            // A null SecureRandom lets the provider choose its default source.
            tlsContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return tlsContext;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 给请求设置双向认证的 SSL，SSLContext 创建失败时回调 onFail 并返回 false
     */
    private static boolean setSslSocketFactory(Context context, RequestParams requestParams, X3HttpsCallBack callback) {
        // A new SSLContext is built and all three resources are reloaded on every request.
        SSLContext sslContext = initSLContext(context);
        if (sslContext == null) {
            // The failure is reported synchronously on the caller's thread, before any request is
            // sent.
            callback.onFail("SSL 初始化失败");
            return false;
        }
        requestParams.setSslSocketFactory(sslContext.getSocketFactory());
        return true;
    }


    /**
     * post请求body为json
     */
    public static void postJson(final Context context, String urls, Map<String, String> params, final X3HttpsCallBack callback) {
        RequestParams requestParams = new RequestParams(urls);
        // Each map entry becomes a string field; for example {user=a} gives the body {"user":"a"}.
        JSONObject jsonObject = new JSONObject(params);
        String content = jsonObject.toString();
        requestParams.setAsJsonContent(true);
        // onFail has already run on SSL failure, so returning here sends nothing and gives no
        // second callback.
        if (!setSslSocketFactory(context, requestParams, callback)) {
            return;
        }
        requestParams.setCharset("UTF-8");
        requestParams.setBodyContent(content);
        // The post is asynchronous; this method returns before the response arrives.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the message is forwarded; the throwable's type and the isOnCallback flag
                // are dropped.
                callback.onFail(ex.getMessage());
            }

            // A cancelled request calls neither onSucess nor onFail.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * post请求body为json,header添加数据
     */
    public static void postJsonAddHeader(final Context context, String urls, Map<String, String> params, String headdata, final X3HttpsCallBack callback) {
        RequestParams requestParams = new RequestParams(urls);
        JSONObject jsonObject = new JSONObject(params);
        String content = jsonObject.toString();
        requestParams.setAsJsonContent(true);
        if (!setSslSocketFactory(context, requestParams, callback)) {
            return;
        }
        requestParams.setCharset("UTF-8");
        // The token is prefixed with "Bearer " and a space; a null headdata becomes the text
        // "Bearer null" by string concatenation.
        requestParams.setHeader("Authorization", "Bearer " + headdata);
        requestParams.setBodyContent(content);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFail(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    //post请求body为json,header添加数据 参数值可为任意类型
    public static void postJsonAddHeader2(final Context context, String urls, Map<String, Object> params, String headdata, final X3HttpsCallBack callback) {
        RequestParams requestParams = new RequestParams(urls);
        // Values keep their JSON types; for example an Integer 5 is written as 5, not "5".
        JSONObject jsonObject = new JSONObject(params);
        String content = jsonObject.toString();
        requestParams.setAsJsonContent(true);
        if (!setSslSocketFactory(context, requestParams, callback)) {
            return;
        }
        requestParams.setCharset("UTF-8");
        requestParams.setHeader("Authorization", "Bearer " + headdata);
        requestParams.setBodyContent(content);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFail(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 提交表单格式
     */
    public void postFrom(final Context context, String urls, Map<String, String> params, final X3HttpsCallBack callback) {
        // This is an instance method, unlike the others, so callers need an X3HttpsUtils object.
        RequestParams requestParams = new RequestParams(urls);
        if (!setSslSocketFactory(context, requestParams, callback)) {
            return;
        }
        // With multipart off, xUtils sends the body fields URL-encoded.
        requestParams.setMultipart(false);
        // A null or empty map sends the POST with no form fields.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // Unlike the JSON methods, no charset is set here, so the library default applies.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callback.onSucess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are reduced to their message, as in the JSON methods.
                callback.onFail(ex.getMessage());
            }

            // Cancellation and completion are ignored here too, so cancellation reaches the caller
            // through neither callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


}
