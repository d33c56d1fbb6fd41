// Stand-in for the Samsung Pass SDK's PassService, as on a device without the Samsung Pass service.
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.sdk.service.PassConnector;

public final class PassService {

    private final Context context;

    private PassService(Context context) {
        this.context = context;
    }

    public static PassService getInstance(Context context) {
        return new PassService(context);
    }

    public void registerAuthenticator(String name) throws RemoteException {
        PassConnector.getInstance().getPass(context).registerAuthenticator(name);
    }
}
