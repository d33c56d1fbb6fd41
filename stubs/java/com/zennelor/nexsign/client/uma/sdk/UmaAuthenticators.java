// Stand-in for the authenticator list of the vendor FIDO (UMA) SDK, sent back as the "authenticators" extra.
package com.zennelor.nexsign.client.uma.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UmaAuthenticators implements Serializable {

    private final ArrayList<UmaAuthenticator> umaAuthenticators = new ArrayList<>();

    public UmaAuthenticators(List<UmaAuthenticator> authenticators) {
        umaAuthenticators.addAll(authenticators);
    }

    public List<UmaAuthenticator> getUmaAuthenticators() {
        return umaAuthenticators;
    }
}
