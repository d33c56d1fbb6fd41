package com.zennelor.nexsign.client.uaf.client.common.http;

import com.zennelor.nexsign.client.uaf.client.common.Log;
import com.zennelor.nexsign.spec.uaf.protocol.TrustedFacetsList;
import com.zennelor.nexsign.spec.uaf.transport.ReturnUafRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kg.b0_2;
import kg.d0_2;
import kg.e0_2;
import kg.w_2;
import kg.x_2;
import kg.z_2;

import m5.m_2;

import yh.c0_2;

/**
 * Holds static state shared by every call: the base URL, the timeouts, and the response and
 * headers of the most recent exchange. Concurrent calls overwrite one another's.
 */
public final class RetrofitClient {
    public static final String APPLICATION_FIDO_UAF = "application/fido+uaf";
    public static final String APPLICATION_FIDO_UAF_CHARSET_UTF_8 = "application/fido+uaf; charset=utf-8";
    public static final String O2_RPC_1_0 = "O2RPC/1.0";
    private static final String TAG = "RetrofitClient";
    private static String baseUrl;
    private static int connectionTimeout = 0;
    private static Map<String, List<String>> headers;
    private static int readTimeout = 0;
    private static d0_2 response;

    private RetrofitClient() {
    }

    /**
     * A new client is built on each call, so timeouts and base URL set beforehand take effect on
     * the next request.
     */
    private static <T> T createApi(Class<T> cls, final String acceptType) {
        z_2 client = new z_2.a_2().a(new w_2() {
            @Override
            public d0_2 intercept(w_2.a_2 chain) throws IOException {
                b0_2.a_2 requestBuilder = chain.j().h();
                requestBuilder.a("User-Agent", RetrofitClient.O2_RPC_1_0);
                requestBuilder.a("Accept", acceptType);
                RetrofitClient.response = chain.a(requestBuilder.b());
                // The body is read here once for logging. The response is rebuilt with the same
                // text so the converter still gets a body.
                String body = RetrofitClient.response.a().i();
                if (RetrofitClient.response.k() != null) {
                    RetrofitClient.headers = RetrofitClient.response.k().s();
                }
                Log.d(RetrofitClient.TAG, "Response: \n" + body);
                return RetrofitClient.response.p().b(e0_2.f(RetrofitClient.response.a().d(), body)).c();
            }
        }).c((long) connectionTimeout, TimeUnit.MILLISECONDS).H((long) readTimeout, TimeUnit.MILLISECONDS).b();
        return new c0_2.b_2().c(baseUrl).g(client).b(zh.a_2.f()).e().b(cls);
    }

    public static String get(String uri, String acceptType) {
        m_2.e(uri != null, "uri is null");
        m_2.e(acceptType != null, "acceptType is null");
        URL url = null;
        try {
            url = new URL(uri);
            StringBuilder sb = new StringBuilder();
            sb.append(url.getProtocol());
            sb.append("://");
            sb.append(url.getAuthority());
            // The base URL keeps only scheme and authority and ends with "/". The path is passed
            // separately to the API call.
            sb.append("/");
            setBaseUrl(sb.toString());
        } catch (MalformedURLException e) {
            Log.d(TAG, e.toString());
        }
        yh.b_2<TrustedFacetsList> trustedFacetList =
                createApi(UafRetrofitAPI.class, acceptType).getTrustedFacetList(url.getPath());
        String result = null;
        try {
            yh.b0_2<TrustedFacetsList> execute = trustedFacetList.execute();
            if (execute.e()) {
                result = execute.a().toJson();
            }
        } catch (IOException e) {
            e.toString();
        }
        // Failure, an unsuccessful status and an empty result all give "" and never null.
        if (result != null) {
            return result;
        }
        return "";
    }

    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Keeps only the first value of each header. A request that received headers must have
     * completed first.
     */
    public static Map getHeaders() {
        HashMap hashMap = new HashMap();
        String[] keys = new String[headers.size()];
        headers.keySet().toArray(keys);
        for (String key : keys) {
            hashMap.put(key, headers.get(key).get(0));
        }
        return hashMap;
    }

    public static int getReadTimeout() {
        return readTimeout;
    }

    public static d0_2 getResponse() {
        return response;
    }

    public static String post(String uri, String body, String contentType, String acceptType) {
        m_2.e(uri != null, "uri is null");
        m_2.e(body != null, "body is null");
        m_2.e(contentType != null, "contentType is null");
        m_2.e(acceptType != null, "acceptType is null");
        URL url = null;
        try {
            url = new URL(uri);
            StringBuilder sb = new StringBuilder();
            sb.append(url.getProtocol());
            sb.append("://");
            sb.append(url.getAuthority());
            sb.append("/");
            setBaseUrl(sb.toString());
        } catch (MalformedURLException e) {
            Log.d(TAG, e.toString());
        }
        UafRetrofitAPI uafRetrofitAPI = createApi(UafRetrofitAPI.class,
                APPLICATION_FIDO_UAF);
        yh.b_2<ReturnUafRequest> postRequest = uafRetrofitAPI.postRequest(url.getPath(),
                kg.c0_2.c(x_2.g(APPLICATION_FIDO_UAF_CHARSET_UTF_8), body));
        String result = null;
        try {
            yh.b0_2<ReturnUafRequest> execute = postRequest.execute();
            if (execute.e()) {
                result = execute.a().toJson();
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
        // An empty string signals failure, including an unsuccessful status or an I/O error.
        if (result != null) {
            return result;
        }
        return "";
    }

    public static void setBaseUrl(String baseUrl) {
        RetrofitClient.baseUrl = baseUrl;
    }

    public static void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }
}
