package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaRegistrationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaRegistrationResponseResult;

import unnamed.BodyParam;
import unnamed.NameAction;
import unnamed.PlainParam;

import network.ApiCall;

public interface RegistrationAPI {
    @NameAction
    ApiCall<UmaRegistrationRequestReturn> request(@PlainParam String target, @BodyParam UmaRegistrationRequestGet registrationRequestGet);

    @NameAction
    ApiCall<UmaRegistrationResponseResult> response(@PlainParam String target, @BodyParam UmaRegistrationResponsePost registrationResponsePost);
}
