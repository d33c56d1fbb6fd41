/*
 * Retrofit declarations for deregistration: request posts a UmaDeregistrationRequestGet for a
 * UmaDeregistrationRequestReturn, and response posts a UmaDeregistrationResponsePost for the
 * result, each to a URL given per call.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationResponseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import retrofit2.Call;

public interface DeregistrationAPI {
	@POST
	Call<UmaDeregistrationRequestReturn> request(@Url String target, @Body UmaDeregistrationRequestGet deregistrationRequestGet);

	@POST
	Call<UmaDeregistrationResponseResult> response(@Url String target, @Body UmaDeregistrationResponsePost deregistrationResponsePost);
}
