/*
 * Retrofit declaration for a GET without body to a URL given per call, with the reply parsed as
 * UmaAuthenticatorsRequestReturn.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticatorsRequestReturn;

import retrofit2.http.GET;
import retrofit2.http.Url;

import retrofit2.Call;

public interface SharedDeviceAccoutAPI {
	@GET
	Call<UmaAuthenticatorsRequestReturn> hasSharedDeviceTemplate(@Url String target);
}
