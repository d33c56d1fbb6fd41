/*
 * Declares the Retrofit endpoints behind RetrofitClient; each method takes its request path
 * through @Url, resolved against the client's base URL, and Gson decodes the reply into the Call's
 * type.
 */
package com.zennelor.nexsign.client.uaf.client.common.http;

import com.zennelor.nexsign.spec.uaf.protocol.TrustedFacetsList;
import com.zennelor.nexsign.spec.uaf.transport.ReturnUafRequest;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import retrofit2.Call;

public interface UafRetrofitAPI {
    @GET
    Call<ReturnUafRequest> getRequest(@Url String path);

    @GET
    Call<String> getResponse(@Url String path, @Body String body);

    @GET
    Call<TrustedFacetsList> getTrustedFacetList(@Url String path);

    @POST
    Call<String> postResponse(@Url String path, @Body String body);

    /**
     * Takes a prebuilt OkHttp RequestBody so the caller chooses the media type.
     */
    @POST
    Call<ReturnUafRequest> postRequest(@Url String path, @Body RequestBody body);
}
