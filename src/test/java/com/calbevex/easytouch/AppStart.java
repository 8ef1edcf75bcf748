/*
 * Drives the app's start under Robolectric and then two user taps. It starts the stub server and
 * the launcher activity, then runs up to six rounds. In each round it idles the main looper,
 * starts the services and activities the app queued, dumps any new window, and skips the guide if
 * it shows. The rounds end early when one starts nothing and clicks nothing. The static list
 * started holds every built component, which later steps search. The set shown keeps each window
 * root from being dumped twice, and shots numbers the image files.
 */
package com.calbevex.easytouch;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: the Application from the manifest, the
 * launcher activity and every activity and service it starts in turn. Each window's view tree is
 * printed and drawn to target/start-N-name.png. Run by RunMain (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Every activity and service built here, in start order. isRunning keeps a service class from
     * being built twice, showWindows takes activity names from it, and the tap steps find the
     * EasyTouchService in it.
     */
    static final List<Object> started = new ArrayList<Object>();
    /**
     * Window roots already handled. add returns false for a root seen before, which is how
     * showWindows skips it.
     */
    private final Set<View> shown = new LinkedHashSet<View>();
    /**
     * Count of images written. It is incremented before use, so the first file is start-1.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        stubserver.StubServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The user grants the overlay permission in the system screen the app opens for it.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The package manager's launch intent names the launcher activity, so componentClass can
        // resolve it.
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Starting one component can queue more, so the rounds repeat. Six is the cap when the app
        // keeps queuing work.
        for (int round = 0; round < 6; round++) {
            // Runs queued tasks and those delayed up to 3 s of simulated time, so components
            // queued by the last round get started.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            ShadowApplication shadowApp = shadowOf(app);
            boolean any = false;
            Intent intent;
            // Services go before activities. startService returns false for a class already
            // running, so repeated service intents alone do not keep the loop going.
            while ((intent = shadowApp.getNextStartedService()) != null) {
                any |= startService(intent);
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                any |= launch(intent);
            }
            showWindows(app);
            // A guide click counts as progress because it can start or show more, which the next
            // round picks up.
            any |= skipGuide(app);
            if (!any) {
                break;
            }
        }
        tapFloatButton(app);
        tapNewsItem(app);
    }

    /** The first-start guide shows over everything: the user skips it. */
    private static boolean skipGuide(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int skip = context.getResources().getIdentifier("tv_skip_guide", "id", context.getPackageName());
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            // A root no longer attached is not searched.
            View button = root.isAttachedToWindow() ? root.findViewById(skip) : null;
            if (button != null && button.isShown()) {
                System.out.println("Click on \"" + ((TextView) button).getText() + "\" in the guide");
                button.performClick();
                // Only one guide button is clicked per round; the next round idles before looking
                // again.
                return true;
            }
        }
        return false;
    }

    /** The user taps the floating button: the main panel opens in its window. */
    private void tapFloatButton(Context context) throws Exception {
        for (Object o : started) {
            // A service whose button is still null is passed over.
            if (o instanceof EasyTouchService && ((EasyTouchService) o).floatButton != null) {
                View button = ((EasyTouchService) o).floatButton;
                System.out.println("Tap on the floating button");
                // DOWN then UP at the same time and point, (10, 10), make a single tap. The 1 s
                // idle after it lets the button's delayed tap handling open the panel.
                for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    long now = android.os.SystemClock.uptimeMillis();
                    android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, 10, 10, 0);
                    button.dispatchTouchEvent(event);
                    event.recycle();
                }
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // The panel root may have been recorded while it was still detached. Removing it
                // lets showWindows dump it now that it is open.
                shown.remove(((EasyTouchService) o).rootView);
                showWindows(context);
            }
        }
    }

    /** The user taps the panel's news item (on the second panel when the main one lacks it): the news portal opens. */
    private void tapNewsItem(android.app.Application app) throws Exception {
        // Works on a copy because launch adds to started inside this loop, and changing the list
        // being iterated would throw ConcurrentModificationException.
        for (Object o : new ArrayList<Object>(started)) {
            View root = o instanceof EasyTouchService ? ((EasyTouchService) o).rootView : null;
            if (root == null) {
                continue;
            }
            // Searches the panel for the shown item whose tag has order 21.
            View news = panelItem(root, 21);
            if (news == null) {
                System.out.println("No news item on the panels");
                // Returns rather than continues, so only the first service with a rootView is
                // tried.
                return;
            }
            // A view on a pager page off screen can pass isShown yet have no visible rect. The
            // walk climbs from the item, and each ViewPager parent it meets is moved one page
            // forward. The condition rechecks the item after each swipe, so the walk stops as soon
            // as the item is on screen.
            for (View v = news; !news.getGlobalVisibleRect(new android.graphics.Rect()) && v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof android.support.v4.view.ViewPager) { // on the next panel page: the user swipes to it
                    android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) v.getParent();
                    System.out.println("Swipe to the next panel");
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                }
            }
            // The label child is looked up by resource name; it must exist, or getText throws.
            TextView label = news.findViewById(app.getResources().getIdentifier("label", "id", app.getPackageName()));
            System.out.println("Tap on \"" + label.getText() + "\" in the panel");
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                long now = android.os.SystemClock.uptimeMillis();
                android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, 10, 10, 0);
                news.dispatchTouchEvent(event);
                event.recycle();
            }
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // The portal runs in the service process, whose Application starts the news module; Robolectric hosts
            // one process, so that start is done here as the news tests do it.
            com.calbevex.easytouch.ui350.NewsViewActivityTest.initNews();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                launch(intent);
            }
            // Twenty passes of a 200 ms real sleep and 500 ms of looper time make about 4 s of
            // wall time and 10 s of simulated time. The sleeps give background threads time to
            // post their results for the idle to run.
            for (int i = 0; i < 20; i++) { // the portal loads its tabs and first feed from the server
                Thread.sleep(200);
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            showWindows(app);
        }
    }

    /**
     * Depth-first, parent before children. It returns the first shown view whose ItemInfo tag has
     * the given order, or null. A view that is not a ViewGroup runs the loop zero times.
     */
    private static View panelItem(View view, int order) {
        if (view.isShown() && view.getTag() instanceof com.allerex.quicktouch.inland.bean.ItemInfo
                && ((com.allerex.quicktouch.inland.bean.ItemInfo) view.getTag()).order == order) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = panelItem(((ViewGroup) view).getChildAt(i), order);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private boolean launch(Intent intent) {
        // A null class covers implicit intents and classes not on the classpath. Those are logged
        // and reported as no progress.
        Class<? extends Activity> type = (Class<? extends Activity>) componentClass(intent);
        if (type == null) {
            System.out.println("Activity outside the app: " + intent);
            return false;
        }
        System.out.println("Activity: " + type.getName());
        // setup takes the activity through create, start and resume to visible, so its window is
        // in the window manager for showWindows.
        started.add(Robolectric.buildActivity(type, intent).setup().get());
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean startService(Intent intent) {
        Class<? extends Service> type = (Class<? extends Service>) componentClass(intent);
        // Returning false for a running class keeps repeated start requests from counting as
        // progress.
        if (type == null || isRunning(type)) {
            return false;
        }
        System.out.println("Service: " + type.getName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        started.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        return true;
    }

    /**
     * Matches by isInstance, so an instance of a subclass also counts as running.
     */
    private static boolean isRunning(Class<?> type) {
        for (Object o : started) {
            if (type.isInstance(o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when the intent has no explicit component or the named class cannot be loaded.
     */
    private static Class<?> componentClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void showWindows(Context context) throws Exception {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            // add runs before the attached check, so a detached root is marked seen and never
            // drawn later unless it is removed from shown.
            if (!shown.add(root) || !root.isAttachedToWindow()) {
                continue;
            }
            String name = root.getClass().getSimpleName();
            for (Object o : started) {
                // An activity's decor view takes the activity's class name; any other root keeps
                // its own class name.
                if (o instanceof Activity && ((Activity) o).getWindow().getDecorView() == root) {
                    name = o.getClass().getSimpleName();
                }
            }
            System.out.println("=== window " + (++shots) + ": " + name);
            print(root, "  ");
            // A root not yet laid out reports 0 and gets the display size, e.g. width 0 on a 480
            // px display gives 480.
            int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
            int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Transparent parts of the window come out light gray in the image.
            bitmap.eraseColor(Color.LTGRAY);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            File out = new File("target/start-" + shots + "-" + name + ".png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("    -> " + out);
        }
    }

    private static void print(View view, String indent) {
        // A GONE view and its whole subtree are left out; INVISIBLE ones are printed with a mark.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // getResourceEntryName throws for an id with no resource entry; the catch leaves such a
        // line without a name.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
