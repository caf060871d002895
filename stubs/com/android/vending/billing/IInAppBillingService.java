// Stand-in for the in-app billing service interface (version 3) that the markets' billing
// services implement, an AIDL interface defined by the market apps and published on no registry.
// Only the calls the app makes, and the Stub that the service side extends: every bind here is
// in-process, so the binder handed to the app is the Stub itself.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                        String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type,
                        String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        public static IInAppBillingService asInterface(IBinder obj) {
            return (IInAppBillingService) obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
