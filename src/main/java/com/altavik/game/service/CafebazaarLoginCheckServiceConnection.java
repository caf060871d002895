/*
 * Checks whether the user is logged in to the Bazaar market app through its bound login-check
 * service. initService binds to that package's service and returns the connection. On connect, the
 * connection queries isLoggedIn and reports the answer to the listener; releaseService unbinds it.
 * isServiceSupported reads the installed market's version code and returns false when the package
 * is missing or the lookup fails.
 */
package com.altavik.game.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.farsitel.bazaar.ILoginCheckService;
import com.altavik.game.util.InAppBilling.MarketsHelper;

public class CafebazaarLoginCheckServiceConnection implements ServiceConnection{

    private static final String TAG = "LoginCheck";
    public interface LoginStateListener{
        void LoginState(boolean isLoggedIn);
    }
    ILoginCheckService service;
    LoginStateListener loginStateListener;
    public CafebazaarLoginCheckServiceConnection(LoginStateListener loginStateListener){
        this.loginStateListener = loginStateListener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
       service = ILoginCheckService.Stub.asInterface(iBinder);
       try {
         // A failure here is caught and logged, and then the listener is never called.
         boolean isLoggedIn = service.isLoggedIn();
           if(loginStateListener!=null) loginStateListener.LoginState(isLoggedIn);
       }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the binder reference is dropped; the listener is not told about the disconnect.
        service = null;
    }

    public static CafebazaarLoginCheckServiceConnection initService(Context context,LoginStateListener loginStateListener) {
        CafebazaarLoginCheckServiceConnection conn = new CafebazaarLoginCheckServiceConnection(loginStateListener);
        Intent intent = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
        intent.setPackage("com.farsitel.bazaar");
        // BIND_AUTO_CREATE starts the service if needed; callers must later pass the returned
        // connection to releaseService to unbind.
        context.bindService(intent, conn,
                Context.BIND_AUTO_CREATE);
        return conn;
    }

    public static void releaseService(Context context, CafebazaarLoginCheckServiceConnection conn) {
        if (conn != null) {
            context.unbindService(conn);
        }
    }

    public static boolean isServiceSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        int versionCode;
        try {
            versionCode = pm.getPackageInfo(MarketsHelper.getMarketNamespace(MarketsHelper.Markets.CAFE_BAZAAR), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
            return false;
        }catch (Exception ex){
            ex.printStackTrace();
            return false;
        }
        // Versions below 605000 count as lacking the service: 604999 returns false, 605000 returns
        // true.
        return versionCode >= 605000;
    }

}
