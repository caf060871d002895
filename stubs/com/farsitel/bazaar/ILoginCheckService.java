// Stand-in for the market app's login check service interface (com.farsitel.bazaar), an AIDL
// interface the market defines to its callers and publishes on no registry. Only the call the
// app makes, and the Stub that the service side extends: every bind here is in-process, so the
// binder handed to the app is the Stub itself.
package com.farsitel.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILoginCheckService extends IInterface {

    boolean isLoggedIn() throws RemoteException;

    abstract class Stub extends Binder implements ILoginCheckService {

        public static ILoginCheckService asInterface(IBinder obj) {
            return (ILoginCheckService) obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
