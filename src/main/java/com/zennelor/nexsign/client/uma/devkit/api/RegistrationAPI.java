/*
 * Retrofit declarations for registration: request posts a UmaRegistrationRequestGet for a
 * UmaRegistrationRequestReturn, and response posts a UmaRegistrationResponsePost for the result,
 * each to a URL given per call.
 */
package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaRegistrationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationResponseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import retrofit2.Call;

public interface RegistrationAPI {
    @POST
    Call<UmaRegistrationRequestReturn> request(@Url String target, @Body UmaRegistrationRequestGet registrationRequestGet);

    @POST
    Call<UmaRegistrationResponseResult> response(@Url String target, @Body UmaRegistrationResponsePost registrationResponsePost);
}
