// Stand-in for the Samsung Pass SDK's Authenticator interface that its fingerprint manager implements.
package com.samsung.android.authfw.pass.sdk.authenticator;

import android.view.View;

public interface Authenticator {

    boolean cancelIdentify();

    void enableAuthenticator() throws IllegalStateException;

    boolean isEnabled();

    boolean isSupported();

    void startIdentify(View view, Object listener) throws IllegalStateException, IllegalArgumentException;
}
