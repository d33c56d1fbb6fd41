/*
 * Calling side of a Binder service. asInterface returns the local implementation when the binder
 * lives in this process, otherwise it wraps the binder in ServiceProxy. The proxy's
 * requestRestrictionState writes the interface token and callback binder and sends transaction 1
 * one-way. Results arrive later through the callback's notifyRestrictionState.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
    void requestRestrictionState(UnusedAppRestrictionsCallback callback) throws RemoteException;

    abstract class ServiceStub extends Binder implements UnusedAppRestrictionsService {
        public static UnusedAppRestrictionsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
            // A local interface that is not an UnusedAppRestrictionsService is handled as remote
            // and wrapped in a proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof UnusedAppRestrictionsService)) ? new ServiceProxy(iBinder) : (UnusedAppRestrictionsService) queryLocalInterface;
        }

        private static class ServiceProxy implements UnusedAppRestrictionsService {
            private IBinder binder;

            ServiceProxy(IBinder iBinder) {
                binder = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            @Override
            public void requestRestrictionState(UnusedAppRestrictionsCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
                    // The callback is written as a strong binder so the service can call it back
                    // across processes.
                    obtain.writeStrongInterface(callback);
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting, so no reply parcel
                    // is passed.
                    binder.transact(1, obtain, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    obtain.recycle();
                }
            }
        }
    }
}
