package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaAuthenticatorsRequestReturn;
import com.zennelor.nexsign.spec.uma.message.UmaDiscoverRequestGet;

import unnamed.BodyParam;
import unnamed.NameAction;
import unnamed.PlainParam;

import network.ApiCall;

public interface AccountAPI {
    @NameAction
    ApiCall<UmaAuthenticatorsRequestReturn> getAuthenticators(@PlainParam String target, @BodyParam UmaDiscoverRequestGet hubDiscoveryRequestGet);
}
