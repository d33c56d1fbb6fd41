// Stand-in for the Samsung Pass SDK's PassConnector, as on a device without the Samsung Pass service.
package com.samsung.android.authfw.pass.sdk.service;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

public final class PassConnector {

    /** The bound Samsung Pass service. */
    public interface Pass {
        List<String> getEnabledAuthenticators() throws RemoteException;

        void registerAuthenticator(String name) throws RemoteException;
    }

    private static final PassConnector INSTANCE = new PassConnector();

    private PassConnector() {
    }

    public static PassConnector getInstance() {
        return INSTANCE;
    }

    /**
     * There is no Samsung Pass service to bind to, so every call through it fails as a remote call.
     */
    public Pass getPass(Context context) throws RemoteException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        throw new RemoteException("Samsung Pass service is not available");
    }
}
