package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticatorsRequestReturn;

import unnamed.HeaderValue;
import unnamed.PlainParam;

import network.ApiCall;

public interface SharedDeviceAccoutAPI {
	@HeaderValue
	ApiCall<UmaAuthenticatorsRequestReturn> hasSharedDeviceTemplate(@PlainParam String target);
}
