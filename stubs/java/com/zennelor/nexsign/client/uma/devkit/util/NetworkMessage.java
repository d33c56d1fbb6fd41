// Stand-in for the vendor FIDO (UMA) devkit's network message: a server address, a path below it and a body.
package com.zennelor.nexsign.client.uma.devkit.util;

public class NetworkMessage {

    private final String baseUrl;
    private final String path;
    private final String body;

    public NetworkMessage(String baseUrl, String path, String body) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.body = body;
    }

    public String getUrl() {
        return baseUrl + path;
    }

    public String getBody() {
        return body;
    }
}
