/*
 * Walks the app as a user would, under Robolectric. It launches the splash screen from the
 * launcher intent and waits for the first-run data. It then checks the guide overlay and skips it,
 * opens the main screen and the floating service, and touches controls, following the activities,
 * dialogs and overlay windows they open for up to two touches. walk gathers controls with collect,
 * check measures each one and hit-tests its centre through target, and touch sends a down/up pair.
 * faults collects every problem across the whole walk, and seen stops a screen or a window's
 * control from being visited twice.
 */
package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.allerex.quicktouch.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The user's walk on a phone of 360 by 740 dp, from the start: the main screen, the screens and dialogs one touch
 * away, and what their controls open in turn, and the floating button's panel. Every control on the way must have a
 * size, lie on the screen (or in a list or scroll view that brings it there) and be what a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * One line per problem, written as "window: Class#id problem"; the test ends by expecting
     * none, and a failure prints them all, one per line.
     */
    private final List<String> faults = new ArrayList<String>();
    /**
     * Holds two kinds of key: activity class names, so that open starts each screen once, and
     * window name plus control description, so that walk touches each control of a window once.
     */
    private final Set<String> seen = new HashSet<String>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's window manager; its shadow lists the views added as overlay windows, which
     * windows() reads.
     */
    private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    @Test
    public void controlsWithinTwoTouchesOfTheStartAreShownAndReached() throws Exception {
        TestSupport.startServer();
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(com.calbevex.easytouch.ui350.MainSplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Waits in real time, up to 100 rounds of 100 ms (about ten seconds), for the first-run
        // data to be stored, and stops as soon as it is.
        for (int i = 0; i < 100 && !com.allerex.quicktouch.inland.actions.DeviceSettings.isDataInitialized(app); i++) {
            Thread.sleep(100);
        }
        idle();
        View skip = null;
        // Every window now on screen is walked at depth 2, which checks it without touching
        // anything; the skip control comes from the first window that has one.
        for (View window : windows()) { // the first-run guide over everything: the user skips it
            walk("guide", window, 2);
            skip = skip != null ? skip : window.findViewById(R.id.tv_skip_guide);
        }
        // touch needs a non-null view, so the guide must be showing by this point.
        touch(skip);
        // Skipping can start other activities first, so the started-activity queue is drained
        // until the main screen's intent comes up.
        Intent main = shadowOf(app).getNextStartedActivity();
        while (!com.calbevex.easytouch.ui350.ClientMainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = shadowOf(app).getNextStartedActivity();
        }
        // Marking the main screen as seen keeps a control that reopens it from walking it a second
        // time through open.
        seen.add(main.getComponent().getClassName());
        Activity mainScreen = Robolectric.buildActivity(com.calbevex.easytouch.ui350.ClientMainActivity.class, main).setup().get();
        idle();
        // The same draining for services, until the floating service's start intent appears.
        Intent service = shadowOf(app).getNextStartedService();
        while (!EasyTouchService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // Builds the service from the intent the app actually sent, with create and then
        // startCommand using flags 0 and start id 1, as TestSupport.startFloatingService does.
        EasyTouchService floating = Robolectric.buildService(EasyTouchService.class, service).create().startCommand(0, 1).get();
        // The button is its own root, so the hit test stays inside its own overlay window.
        check("the floating button", floating.floatButton, floating.floatButton);
        touch(floating.floatButton);
        // The panel opened by the touch is walked at depth 2, so it is checked but its controls
        // are not touched.
        walk("the panel", floating.rootView, 2);
        // The main screen goes last at depth 0: its controls are touched, and whatever they open
        // is touched one level further.
        walk("ClientMainActivity", mainScreen.getWindow().getDecorView(), 0);
        assertEquals("", String.join("\n", faults));
    }

    private void open(Intent intent, int touches) throws Exception {
        // Skips intents with no component, screens of other packages and screens already opened;
        // seen.add returns false for a repeat, which is what limits each screen to one visit.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())
                || !seen.add(intent.getComponent().getClassName())) {
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume, and the idle that follows lets
        // its posted work and layout finish before the walk.
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        idle();
        walk(type.getSimpleName(), screen.get().getWindow().getDecorView(), touches);
        // Tears the screen down through pause, stop and destroy, in the order the lifecycle
        // requires.
        screen.pause().stop().destroy();
    }

    /** Checks every control of one window; below two touches, touches each one and follows what it opens. */
    private void walk(String name, View root, int touches) throws Exception {
        List<View> controls = new ArrayList<View>();
        collect(root, controls);
        for (View control : controls) {
            check(name, root, control);
        }
        // Depth 2 means two touches led here, so the window is checked only.
        if (touches >= 2) {
            return;
        }
        for (View control : controls) {
            // The key joins the window name with the control's class and id. Two controls with the
            // same class and id in one window are therefore touched only once, while the same
            // control reached under another window name is touched again.
            if (!control.isShown() || !control.isClickable() || !seen.add(name + describe(control))) {
                continue;
            }
            // A snapshot taken before the touch, so that afterwards only the overlay windows it
            // added are walked.
            Set<View> before = new HashSet<View>(windows());
            // A different latest dialog after the touch means the touch opened it.
            Dialog dialog = ShadowDialog.getLatestDialog();
            touch(control);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                open(next, touches + 1);
            }
            // Both queues are drained: the application's, and the owning activity's when the
            // window belongs to one.
            Activity owner = root.getContext() instanceof Activity ? (Activity) root.getContext() : null;
            while (owner != null && (next = shadowOf(owner).getNextStartedActivity()) != null) {
                open(next, touches + 1);
            }
            // A new dialog that is showing is walked one touch deeper and then dismissed before
            // the next control is touched.
            if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                walk(name + " > " + describe(control), ShadowDialog.getLatestDialog().getWindow().getDecorView(), touches + 1);
                ShadowDialog.getLatestDialog().dismiss();
            }
            for (View window : windows()) {
                // Only new windows that are attached and have a width are walked; a window still
                // at width 0 would report every control inside it as 0 px.
                if (!before.contains(window) && window.isAttachedToWindow() && window.getWidth() > 0) {
                    walk(name + " > " + describe(control), window, touches + 1);
                }
            }
            // Lets whatever the touch set going finish before the next control is touched.
            idle();
        }
    }

    /**
     * Hidden controls are skipped, and a shown control gets at most one problem.
     */
    private void check(String name, View root, View control) {
        if (!control.isShown()) {
            return;
        }
        Rect rect = new Rect();
        String fault = null;
        if (control.getWidth() <= 0 || control.getHeight() <= 0) {
            fault = "0 px";
        } else if (!control.getGlobalVisibleRect(rect) || rect.width() < control.getWidth() / 2 || rect.height() < control.getHeight() / 2) {
            fault = scrolls(control, root) ? null : "off the screen";
        } else {
            // Only clickable controls are hit-tested at their visible centre; when nothing
            // clickable is there, reached is null and no problem is recorded.
            View reached = control.isClickable() ? target(root, rect.centerX(), rect.centerY()) : null;
            // Either nesting passes: a clickable child inside the control, such as a row's switch,
            // or a clickable parent that handles the control's touch.
            if (reached != null && !within(reached, control) && !within(control, reached)) {
                fault = "covered by " + describe(reached);
            }
        }
        if (fault != null) {
            faults.add(name + ": " + describe(control) + " " + fault);
        }
    }

    /** What a touch at (x, y) reaches: the top-most clickable view there, as the framework hands the touch on. */
    private static View target(View view, int x, int y) {
        Rect rect = new Rect();
        // Views that are not VISIBLE, and views whose visible rect misses the point, cannot take
        // the touch.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y)) {
            return null;
        }
        // Children are tried from last to first because later children draw on top; for a
        // non-group, i starts at -1 and the loop does not run.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View reached = target(((ViewGroup) view).getChildAt(i), x, y);
            if (reached != null) {
                return reached;
            }
        }
        // Long-clickable counts as well, so such a view also stops the search.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * Sends a down and then an up at the control's visible centre through the root view, so the
     * touch goes through the normal dispatch from the top of the window; each event takes its time
     * from the moment it is made.
     */
    private void touch(View control) {
        Rect rect = new Rect();
        control.getGlobalVisibleRect(rect);
        View root = control.getRootView();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, rect.centerX(), rect.centerY(), 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The controls: what has a click listener or takes input, and the first row of each list. */
    private static void collect(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // && binds tighter than ||, so the last clause alone requires a TextView that has a
        // positive id and some text.
        if (view.isClickable() || view instanceof CompoundButton || view instanceof android.widget.SeekBar
                || view.getId() > 0 && view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            out.add(view);
        }
        // Lists add only their first row and are not descended, so a list of 20 rows gives one
        // control; the list view itself is still added when it is clickable.
        if (view instanceof AbsListView) {
            if (((AbsListView) view).getChildCount() > 0) {
                out.add(((AbsListView) view).getChildAt(0));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean scrolls(View view, View root) {
        // Climbs the parents up to, but not including, the root, and stops at the first parent
        // that is not a View.
        for (ViewParent p = view.getParent(); p instanceof View && p != root; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof android.support.v4.widget.NestedScrollView
                    || p instanceof android.support.v7.widget.RecyclerView || p instanceof android.support.v4.view.ViewPager
                    || p instanceof android.widget.HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    private static boolean within(View view, View ancestor) {
        // True when view is ancestor itself or ancestor lies on its parent chain.
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String describe(View view) {
        String id = "";
        try {
            // The id part is left empty when the view has no positive id or when the id has no
            // entry in the resources.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException madeAtRunTime) {
        }
        return view.getClass().getSimpleName() + "#" + id;
    }

    private List<View> windows() {
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // A copy, so callers can iterate it while touches add or remove windows.
        return new ArrayList<View>(shadow.getViews());
    }

    private static void idle() {
        // Advances the main looper's clock by three seconds and runs what falls due, so delayed
        // posts and animations finish.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }
}
