/*
 * Wraps a checked RemoteException in an unchecked exception, keeping it as the cause.
 */
package app.remote;

import android.os.RemoteException;

public final class RemoteRuntimeException extends RuntimeException {

    public RemoteRuntimeException(RemoteException remoteException) {
        super(remoteException);
    }
}
