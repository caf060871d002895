// Stand-in for the market app's update check service interface (com.farsitel.bazaar), an AIDL
// interface the market defines to its callers and publishes on no registry. Only the call the
// app makes, and the Stub that the service side extends: every bind here is in-process, so the
// binder handed to the app is the Stub itself.
package com.farsitel.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUpdateCheckService extends IInterface {

    /**
     * The version code of the given package that the market offers, -1 when it offers none.
     */
    long getVersionCode(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IUpdateCheckService {

        public static IUpdateCheckService asInterface(IBinder obj) {
            return (IUpdateCheckService) obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
