/*
 * When started, does its cleanup on its own thread. It records the amount that
 * DeviceSettings.freeMemory reports into the service's cleanedBytes. It then invokes
 * PackageManager.freeStorageAndNotify, found by reflection, with an observer. An exception from
 * the lookup or the call is printed and then logged under the service's tag.
 */
package com.calbevex.easytouch;

import android.content.pm.PackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.util.Logger;

import java.lang.reflect.Method;

final class CacheCleanerThread extends Thread {

    CacheCleanerThread(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Cleared first, so until freeMemory returns the field holds 0 and not an earlier run's
        // figure.
        service.cleanedBytes = 0L;
        service.cleanedBytes = DeviceSettings.freeMemory(service.getApplicationContext());
        PackageManager packagemanager = service.getApplicationContext().getPackageManager();
        try {
            // Looked up by name and parameter types, so a platform without this method throws
            // NoSuchMethodException into the catch below.
            Method method = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            method.setAccessible(true);
            IPackageDataObserver.Stub observer = new IPackageDataObserver.Stub() {
                @Override
                public final void onRemoveCompleted(String packageName, final boolean succeeded) throws RemoteException {
                    service.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            (new StringBuilder("succeeded=")).append(succeeded);
                        }
                    });
                }
            };
            method.invoke(packagemanager, Long.valueOf(10240000000L), observer);
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger.logException(service.TAG, exception);
        }
    }

    /**
     * Service whose cleanedBytes field this thread writes and whose handler and TAG it uses.
     */
    final EasyTouchService service;
}
