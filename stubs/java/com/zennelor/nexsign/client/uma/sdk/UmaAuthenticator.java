// Stand-in for one authenticator of the vendor FIDO (UMA) SDK, as the FIDO server lists it.
package com.zennelor.nexsign.client.uma.sdk;

import java.io.Serializable;

public class UmaAuthenticator implements Serializable {

    private final String name;

    public UmaAuthenticator(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
