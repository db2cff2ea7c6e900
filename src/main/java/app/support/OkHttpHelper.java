/*
 * Sends POST requests through one shared OkHttpClient and returns the response body as a string.
 * The first getInstance call creates the helper. Its constructor configures the static client from
 * getHttpClient with a cookie manager, a disk cache, 10-second timeouts, and TLS checks that defer
 * to the platform's default hostname verifier and trust store. postJson and postForm build a body;
 * execute then wraps it in a request carrying the stored auth_token header and runs it
 * synchronously on the calling thread.
 */
package app.support;

import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import common.CustomSSLSocketFactory;
import q1.PrefsHelper;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 只是一个HTTP请求的小辅助
 */
public class OkHttpHelper {
    /**
     * Created lazily by getHttpClient and changed by the constructor, so code that fetched it
     * earlier sees these settings only after the first getInstance call.
     */
    private static volatile OkHttpClient httpClient = null;
    private static volatile OkHttpHelper instance = null;
    private static String EMPTY_STRINGS[] = {};
    /**
     * Captured from the first getInstance call only; buildRequest reads the auth token through it.
     */
    private Context context;

    private OkHttpHelper(Context ctx) {
        this.context = ctx;
        httpClient = getHttpClient();
        // cookie 保存
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        httpClient.setCookieHandler(cookieManager);
        // cache
        Cache cache = new Cache(ctx.getCacheDir(), 10 * 1024 * 1024);
        httpClient.setCache(cache);
        httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        httpClient.setReadTimeout(10, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        httpClient.setHostnameVerifier(new SystemHostnameVerifier()); // 使用系统默认的主机名校验
        httpClient.setSslSocketFactory(createSocketFactory());
    }

    private Request buildRequest(String url, RequestBody body, Object tag) {
        Request.Builder builder = new Request.Builder();
        builder.url(url).post(body);
        // The token is read on every request, so a value saved after the helper was created is
        // still sent; when none is stored the header carries "".
        String auth_token = (String) PrefsHelper.get(context, "auth_token", "");
        builder.header("Content-Type", "application/json");
        builder.header("auth_token", auth_token);
        if (tag != null)
            builder.tag(tag);
        Request r = builder.build();
        return r;
    }


    /**
     * Returns null when constructing SystemTrustManager or CustomSSLSocketFactory throws; the
     * exception is dropped.
     */
    private static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory sf = null;
        try {
            sf = new CustomSSLSocketFactory(new SystemTrustManager());
        } catch (Exception e) {
            //ignore
        }
        return sf;
    }


    /**
     * Uses double-checked locking on the volatile field; ctx is used only on the call that creates
     * the instance and is ignored after that.
     */
    public static OkHttpHelper getInstance(Context ctx) {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper(ctx);
                }
            }
        }
        return instance;
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (OkHttpClient.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
            }
        }
        return httpClient;
    }

    public static String postJson(Context ctx, String url, String json, Object tag) {
        RequestBody payload = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return getInstance(ctx).execute(url, payload, tag);
    }

    public static String postForm(Context ctx, String url, Map<String, Object> params, Object tag) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, Object>> set = params.entrySet();
            for (Map.Entry<String, Object> e : set) {
                // Values become text by string concatenation, so {"a": 1, "b": null} posts a=1 and
                // b=null.
                builder.add(e.getKey(), "" + e.getValue());
            }
        }
        RequestBody payload = builder.build();
        return getInstance(ctx).execute(url, payload, tag);
    }

    private String execute(String url, RequestBody payload, Object tag) {
        String r = null;
        Request request = buildRequest(url, payload, tag);
        try {
            // Blocks until the response arrives or a timeout fires. Only a 2xx response returns
            // its body; any other response has its body closed and, like any exception, yields
            // null.
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful())
                r = response.body().string();
            else
                response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**************************************
     * 协议问题
     */
    private static class SystemHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Each check is handed to HttpsURLConnection's default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    }

    /**
     * 委托给系统默认的证书校验
     */
    private static class SystemTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;

        SystemTrustManager() throws GeneralSecurityException {
            // Passing a null KeyStore to init loads the platform's default trusted certificates.
            // The first X509TrustManager found becomes the delegate, and if none is found a
            // KeyStoreException is raised.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null)
                throw new KeyStoreException("No X509TrustManager available");
            delegate = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

}
