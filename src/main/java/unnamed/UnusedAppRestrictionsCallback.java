/*
 * Receiving side of a Binder callback. The stub checks the interface token and decodes transaction
 * 1 into two booleans passed to notifyRestrictionState. It answers the interface query with its
 * descriptor and hands every other code to Binder. Subclasses supply notifyRestrictionState.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsCallback extends IInterface {

    abstract class CallbackStub extends Binder implements UnusedAppRestrictionsCallback {

        private static final String DESCRIPTOR = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback";

        static final int TRANSACTION_notifyRestrictionState = 1;

        public CallbackStub() {
            // Registering this object under DESCRIPTOR lets a queryLocalInterface call in the same
            // process return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(
            int code,
            Parcel data,
            Parcel reply,
            int flags
        ) throws RemoteException {
            // Codes from 1 through 0xFFFFFF must carry the matching interface token;
            // enforceInterface throws SecurityException otherwise.
            if (code >= 1 && code <= 0xFFFFFF) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which the else branch answers by
            // writing the descriptor.
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_notifyRestrictionState: {
                        // Each boolean arrives as an int where any nonzero value means true. The
                        // order is permissions-revoked first, hibernated second, so the sender
                        // must write in that order.
                        boolean isPermissionsRevoked = data.readInt() != 0;
                        boolean isAppHibernated = data.readInt() != 0;
                        notifyRestrictionState(isPermissionsRevoked, isAppHibernated);
                        return true;
                    }
                    default: {
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } else {
                // Interface transaction: answer with the descriptor
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void notifyRestrictionState(boolean isPermissionsRevoked, boolean isAppHibernated) throws RemoteException;
}
