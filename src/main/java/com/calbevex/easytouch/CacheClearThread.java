/*
 * Runs on its own thread. It records the device's available memory in the service's cleanedBytes
 * field, then asks the package manager to free storage through the hidden freeStorageAndNotify
 * method. The observer's completion callback is posted to the service's handler.
 */
package com.calbevex.easytouch;

import android.content.pm.PackageManager;
import android.os.RemoteException;

import java.lang.reflect.Method;

final class CacheClearThread extends Thread {
    final EasyTouchService service;

    CacheClearThread(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        service.cleanedBytes = 0;
        service.cleanedBytes = com.calbevex.simpletools.common.util.DeviceUtils.getAvailableMemory(service.getApplicationContext());
        PackageManager packageManager = service.getApplicationContext().getPackageManager();
        try {
            // Hidden API, reached through reflection.
            Method declaredMethod = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", new Class[]{Long.TYPE, android.content.pm.IPackageDataObserver.class});
            // The method is not public API, so access checks are switched off before it is
            // invoked.
            declaredMethod.setAccessible(true);
            android.content.pm.IPackageDataObserver.Stub observer = new android.content.pm.IPackageDataObserver.Stub() {
                @Override
                public final void onRemoveCompleted(String packageName, final boolean succeeded) throws RemoteException {
                    service.handler.post(new Runnable() {
                        public final void run() {
                            new StringBuilder("succeeded=").append(succeeded);
                        }
                    });
                }
            };
            // The size argument is boxed into a Long to fit the Object array that Method.invoke
            // takes. Any reflection failure, such as the method being absent on this platform, is
            // caught and printed below.
            declaredMethod.invoke(packageManager, new Object[]{new Long(10240000000L), observer});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
