package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaAuthenticationResponseResult;

import unnamed.BodyParam;
import unnamed.NameAction;
import unnamed.PlainParam;

import network.ApiCall;

public interface ConfirmationAPI {
	@NameAction
	ApiCall<UmaAuthenticationRequestReturn> request(@PlainParam String target, @BodyParam UmaAuthenticationRequestGet authenticationRequestGet);
	
	@NameAction
	ApiCall<UmaAuthenticationResponseResult> response(@PlainParam String target, @BodyParam UmaAuthenticationResponsePost authenticationResponsePost);
}
