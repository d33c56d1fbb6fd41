/*
 * Retrofit declaration that POSTs a UmaDiscoverRequestGet body to a URL given per call and yields
 * a call returning UmaAuthenticatorsRequestReturn.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticatorsRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaDiscoverRequestGet;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import retrofit2.Call;

public interface AccountAPI {
    @POST
    Call<UmaAuthenticatorsRequestReturn> getAuthenticators(@Url String target, @Body UmaDiscoverRequestGet hubDiscoveryRequestGet);
}
