package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationRequestGet;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationResponsePost;
import com.zennelor.nexsign.spec.uma.message.UmaDeregistrationResponseResult;

import unnamed.BodyParam;
import unnamed.NameAction;
import unnamed.PlainParam;

import network.ApiCall;

public interface DeregistrationAPI {
	@NameAction
	ApiCall<UmaDeregistrationRequestReturn> request(@PlainParam String target, @BodyParam UmaDeregistrationRequestGet deregistrationRequestGet);

	@NameAction
	ApiCall<UmaDeregistrationResponseResult> response(@PlainParam String target, @BodyParam UmaDeregistrationResponsePost deregistrationResponsePost);
}
