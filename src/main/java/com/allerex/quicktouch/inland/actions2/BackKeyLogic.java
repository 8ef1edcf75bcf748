/*
 * Performs a back-key press from the floating touch panel, choosing a route by platform level and
 * device brand. On API 16 and later, except for one brand compared in lower case, it checks
 * whether the app's own accessibility service is enabled. If the service is off, it shows a
 * notification, launches a guide screen and hides the panel. If the service is on, it posts a
 * ClearDialogOnDismiss broadcast after 120 ms and a rating-prompt check after 3 s. On older
 * platforms it either runs a root-based step on a worker thread and reports failure codes as
 * toasts, or, without root, switches the panel to an explanation page.
 */
package com.allerex.quicktouch.inland.actions2;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.easytouch.EasyTouchAccessibilityService;
import com.calbevex.easytouch.EasyTouchService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Back key handling logic.
 */
public final class BackKeyLogic {

    /**
     * Service whose panel, static page indices and rating prompt are driven here; it is also used
     * to send broadcasts and show toasts.
     */
    public EasyTouchService service;
    /**
     * Used for the delayed runnables and for posting toasts back from the worker thread, so it
     * must be bound to a thread with a Looper.
     */
    public Handler handler;
    /**
     * Application context taken from the service in the constructor, used for analytics events and
     * for launching the guide activity.
     */
    public Context context;

    /**
     * Constructor.
     *
     * @param service easytouch service object.
     * @param handler handler object.
     */
    public BackKeyLogic(EasyTouchService service, Handler handler){
        this.service = service;
        this.context = service.getApplicationContext();
        this.handler = handler;
    }

    /**
     * Synchronized, so concurrent calls on one instance enter one at a time, though the posted
     * runnables and the worker thread it starts run after it returns. startupFromCustomLayout and
     * customStartup only matter in the no-root explanation branch, and needBack picks between the
     * back and no-back explanation pages.
     */
    public final synchronized void performBackKey(boolean startupFromCustomLayout, boolean needBack, int customStartup) {

        // API 16 or newer and not the excluded brand takes the accessibility route; every other
        // case falls to the legacy branch below.
        if (Build.VERSION.SDK_INT >= 16
                && !VendorSettingsHelper.getBrandLower().equals("gionee")) {
            if (!isAccessibilityServiceOn(service, service.getPackageName(),
                    EasyTouchAccessibilityService.class.getName())) {
                // not open accessbility service,
                NotificationHelper.showNotification(service.getApplicationContext(), 2);
                MobclickAgent.onEvent(context, "noroot_dialog_ok");

                // A failure to launch the guide is logged and swallowed, so the panel is still
                // hidden below.
                try {
                    GuideBlankActivity.launch(context, 34);
                } catch(Exception e){
                    e.printStackTrace();
                    Logger.logException("BackKeyLogic",e);
                }

                service.hidePanel(false);
            } else {
                // The back broadcast goes out 120 ms after the press.
                handler.postDelayed(new ClearDialogOnDismiss(this), 120L);
                // About 3 s later the one-time rating prompt is tried; only when it actually
                // showed is the touch panel asked to close through ACTION_CLOSE_TOUCH and a
                // "pop_praisebox" event with type "back" recorded.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (service.fiveStarPrompt.triggerAccessType4()) {
                            Intent intent = new Intent();
                            intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                            service.sendBroadcast(intent);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "back");
                            MobclickAgent.onEvent(service.getApplicationContext(), "pop_praisebox", map);
                        }
                    }
                }, 3000L);
            }
        }else{
            // old android version
            if (service.animating) {
                // While a previous root attempt is still running, further presses are dropped.
                return;
            }

            if (RootChecker.hasRoot()) {
                // first use root
                DeviceSettings.getInstance();
                context.getApplicationContext();
                // The first root use is marked and hides the panel; later presses leave the panel
                // as it is.
                if (DeviceSettings.isFirstUseRoot()) {
                    DeviceSettings.getInstance();
                    context.getApplicationContext();
                    DeviceSettings.markRootUsed();
                    service.hidePanel(false);
                }

                // Set before the thread starts and cleared by the thread itself after
                // resolveMainIconIndex returns, so the guard above holds for the 100 ms delay plus
                // that call.
                service.animating = true;

                new Thread() {
                    public void run() {
                        int result = 0;
                        try {
                            // An interrupt only cuts the 100 ms wait short; the call below still
                            // runs.
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        result = service.resolveMainIconIndex();

                        service.animating = false;
                        final int result2 = result;

                        // Toasts are created on the handler's thread: 0 shows the back-key error,
                        // -1 the grant-permission error and -2 the no-root error; any other value
                        // shows nothing. Duration 0 is Toast.LENGTH_SHORT.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (result2 == 0) {
                                    Toast.makeText(service, R.string.toast_error_back_key, 0).show();
                                } else if (result2 == -1) {
                                    Toast.makeText(service, R.string.toast_error_root_grant_permission, 0)
                                            .show();
                                } else if (result2 == -2) {
                                    Toast.makeText(service, R.string.toast_error_root_not_has_root, 0)
                                            .show();
                                }
                            }
                        });
                    }
                }.start();

            } else {
                service.getApplicationContext();
                // The preference defaults to true, so the explanation page appears until it is set
                // false; after that only a toast is shown.
                boolean showDetail = PrefUtils.getBoolean("show_root_datail_explain", true);

                if (showDetail) {
                    if (needBack) {
                        // Records where to return: item index 1 for the custom layout or 2 for the
                        // root layout, page3 set to customStartup and slot -1, then swaps from
                        // that layout to lay_show_root.
                        if (startupFromCustomLayout) {
                            EasyTouchService.currentItemIndex = 1;
                            EasyTouchService.currentPage3 = customStartup;
                            EasyTouchService.currentSlotIndex = -1;
                            service.switchView(R.id.lay_main_custom, R.id.lay_show_root, false);
                        } else {
                            EasyTouchService.currentItemIndex = 2;
                            EasyTouchService.currentPage3 = customStartup;
                            EasyTouchService.currentSlotIndex = -1;
                            service.switchView(R.id.lay_root, R.id.lay_show_root, false);
                        }
                    } else {

                        // With needBack false the pager is hidden and the no-back explanation is
                        // shown as page 0.
                        service.panelPager.setVisibility(View.GONE);
                        service.showPanel(R.id.lay_show_noback_root);
                        service.currentPage = 0;
                    }
                } else {
                    EasyTouchService.showToast(service.getApplicationContext(),
                            R.string.toast_error_root_not_has_root);
                }
            }
        }
    }

    // use new method to determine whether accessibility service is on or not
    public static boolean isAccessibilityServiceOn(Context context,
                                                   String packageName, String className) {
        // Builds the id "packageName/className" and returns true on an exact match with the id of
        // any enabled service of any feedback type; an empty list gives false. Any Exception or
        // other Throwable falls back to isAccessibilityServiceEnabled with the same arguments.
        try {
            StringBuffer serviceId = new StringBuffer();
            serviceId.append(packageName);
            serviceId.append('/');
            serviceId.append(className);
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List installedServices = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
            Iterator iterator = installedServices.iterator();

            while(iterator.hasNext()) {
                AccessibilityServiceInfo service = (AccessibilityServiceInfo)iterator.next();
                new StringBuilder("isAccessibilityServiceOn info.getId= -->").append(service.getId());
                if(serviceId.toString().equals(service.getId())) {

                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return isAccessibilityServiceEnabled(context, packageName, className);
        } catch (Throwable e) {
            e.printStackTrace();
            return isAccessibilityServiceEnabled(context, packageName, className);
        }
    }

    // old method to determine whether accessibility service enabled or not
    public static boolean isAccessibilityServiceEnabled(Context ctx,
                                                        String packageName, String className) {
        // Reads the ':'-separated ENABLED_ACCESSIBILITY_SERVICES setting and looks for an exact
        // "package/class" entry; for example "a.b/a.b.Svc:c.d/c.d.X" gives two entries, and true
        // only for an argument pair that forms one of them exactly. A null setting leaves the list
        // empty and returns false.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');

        List serviceNames = new ArrayList();
        Context context=ctx.getApplicationContext();
        String servicesDescription = null;
        servicesDescription = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (servicesDescription != null) {
            splitter.setString(servicesDescription);

            while (splitter.hasNext()) {
                serviceNames.add(splitter.next());
            }
        }

        StringBuffer serviceId = new StringBuffer(packageName);
        serviceId.append('/');
        serviceId.append(className);

        return serviceNames.contains(serviceId.toString());
    }

}
