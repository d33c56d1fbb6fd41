/*
 * Retrofit declarations using exactly the message types of AuthenticationAPI: request posts a
 * UmaAuthenticationRequestGet, and response posts a UmaAuthenticationResponsePost, each to a URL
 * given per call.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationResponseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import retrofit2.Call;

public interface ConfirmationAPI {
	@POST
	Call<UmaAuthenticationRequestReturn> request(@Url String target, @Body UmaAuthenticationRequestGet authenticationRequestGet);
	
	@POST
	Call<UmaAuthenticationResponseResult> response(@Url String target, @Body UmaAuthenticationResponsePost authenticationResponsePost);
}
