/*
 * Sends FIDO UAF HTTP requests through Retrofit over OkHttp. It returns each decoded reply
 * re-serialized as a JSON string, or an empty string on any failure. get and post split the given
 * URI into a base URL (scheme, authority and a trailing slash) and a path, and store the base in a
 * static field. They then call createApi, which builds a fresh client from the current static base
 * URL and timeouts. An interceptor on that client adds fixed User-Agent and Accept headers and
 * records the latest raw response and its headers for getResponse and getHeaders. All state is
 * static and shared by every caller, so each request overwrites what the previous one left.
 */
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

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import com.google.common.base.Preconditions;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {
    public static final String APPLICATION_FIDO_UAF = "application/fido+uaf";
    public static final String APPLICATION_FIDO_UAF_CHARSET_UTF_8 = "application/fido+uaf; charset=utf-8";
    public static final String O2_RPC_1_0 = "O2RPC/1.0";
    private static final String TAG = "RetrofitClient";
    private static String baseUrl;
    /**
     * Milliseconds, as is readTimeout; the default 0 is handed to OkHttp, which treats zero as no
     * timeout.
     */
    private static int connectionTimeout = 0;
    private static Map<String, List<String>> headers;
    private static int readTimeout = 0;
    /**
     * Raw response of the most recent request, set inside the interceptor; its body has already
     * been read there, so its status and headers are what remain usable.
     */
    private static Response response;

    private RetrofitClient() {
    }

    /**
     * Builds a new OkHttpClient and Retrofit instance on every call, so baseUrl and timeout values
     * set before a request take effect for that request; Gson converts replies into the types
     * declared on cls.
     */
    private static <T> T createApi(Class<T> cls, final String acceptType) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader("User-Agent", RetrofitClient.O2_RPC_1_0);
                requestBuilder.addHeader("Accept", acceptType);
                RetrofitClient.response = chain.proceed(requestBuilder.build());
                // string() reads and closes the one-shot body stream, which is why a new body
                // holding the same text is attached before returning; without it the Gson
                // converter would have nothing left to read.
                String body = RetrofitClient.response.body().string();
                if (RetrofitClient.response.headers() != null) {
                    // toMultimap keeps every value of a repeated header name; getHeaders later
                    // reduces it to one value.
                    RetrofitClient.headers = RetrofitClient.response.headers().toMultimap();
                }
                Log.d(RetrofitClient.TAG, "Response: \n" + body);
                return RetrofitClient.response.newBuilder().body(ResponseBody.create(RetrofitClient.response.body().contentType(), body)).build();
            }
        }).connectTimeout((long) connectionTimeout, TimeUnit.MILLISECONDS).readTimeout((long) readTimeout, TimeUnit.MILLISECONDS).build();
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build().create(cls);
    }

    /**
     * Fetches a trusted facets list and returns it as JSON, or an empty string when the URI is
     * malformed, the status is not successful or the call throws an IOException.
     */
    public static String get(String uri, String acceptType) {
        Preconditions.checkArgument(uri != null, "uri is null");
        Preconditions.checkArgument(acceptType != null, "acceptType is null");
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
            return "";
        }
        retrofit2.Call<TrustedFacetsList> trustedFacetList =
                createApi(UafRetrofitAPI.class, acceptType).getTrustedFacetList(url.getPath());
        String result = null;
        try {
            // execute runs the request synchronously on the calling thread.
            retrofit2.Response<TrustedFacetsList> facetsResponse = trustedFacetList.execute();
            if (facetsResponse.isSuccessful()) {
                result = facetsResponse.body().toJson();
            }
        } catch (IOException e) {
            e.toString();
        }
        if (result != null) {
            return result;
        }
        return "";
    }

    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Flattens the headers of the latest response to one value per name, keeping the first, so
     * with two Set-Cookie headers only the first survives; it reads the field set by the
     * interceptor and reflects whichever request ran last.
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

    public static Response getResponse() {
        return response;
    }

    /**
     * Posts body as a UAF message and returns the decoded ReturnUafRequest as JSON, or an empty
     * string on a malformed URI, an unsuccessful status or an IOException; URI splitting works as
     * in get.
     */
    public static String post(String uri, String body, String contentType, String acceptType) {
        Preconditions.checkArgument(uri != null, "uri is null");
        Preconditions.checkArgument(body != null, "body is null");
        Preconditions.checkArgument(contentType != null, "contentType is null");
        Preconditions.checkArgument(acceptType != null, "acceptType is null");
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
            return "";
        }
        UafRetrofitAPI uafRetrofitAPI = createApi(UafRetrofitAPI.class,
                APPLICATION_FIDO_UAF);
        retrofit2.Call<ReturnUafRequest> postRequest = uafRetrofitAPI.postRequest(url.getPath(),
                okhttp3.RequestBody.create(MediaType.get(APPLICATION_FIDO_UAF_CHARSET_UTF_8), body));
        String result = null;
        try {
            retrofit2.Response<ReturnUafRequest> uafResponse = postRequest.execute();
            if (uafResponse.isSuccessful()) {
                result = uafResponse.body().toJson();
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
        if (result != null) {
            return result;
        }
        return "";
    }

    /**
     * get and post also call this with the base derived from each URI, so a value set here is
     * replaced on the next request.
     */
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
