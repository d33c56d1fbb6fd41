/*
 * Retrofit declaration for a GET to a URL given per call, sending clientId as a request header and
 * systemId as a query parameter.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaVersionRequestReturn;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

import retrofit2.Call;

public interface AppAPI {
    @GET
    Call<UmaVersionRequestReturn> getAppInfo(@Header("clientId") String clientId, @Url String orgUrl, @Query("systemId") String systemId);
}
