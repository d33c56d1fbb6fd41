package com.zennelor.nexsign.client.uma.devkit.api;

import com.zennelor.nexsign.spec.uma.message.UmaVersionRequestReturn;

import unnamed.HeaderValue;
import unnamed.PathParam;
import unnamed.PartValue;
import unnamed.PlainParam;

import network.ApiCall;

public interface AppAPI {
    @HeaderValue
    ApiCall<UmaVersionRequestReturn> getAppInfo(@PathParam("clientId") String target, @PlainParam String orgUrl, @PartValue("systemId") String systemId);
}
