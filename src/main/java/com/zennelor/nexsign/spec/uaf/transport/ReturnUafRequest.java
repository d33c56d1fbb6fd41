/*
 * Carries the server's status code, the UAF message with its operation and lifetime, and renders
 * them as JSON named after the fields.
 */
package com.zennelor.nexsign.spec.uaf.transport;

import com.google.gson.Gson;

/**
 * UAF ReturnUAFRequest: the server's answer to a GetUAFRequest, with the UAF message to process.
 */
public class ReturnUafRequest {
    private long statusCode;
    private String uafRequest;
    private String op;
    private long lifetimeMillis;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
