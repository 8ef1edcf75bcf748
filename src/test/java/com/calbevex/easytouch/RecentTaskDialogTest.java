package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.RecentTaskAdapter;
import com.allerex.quicktouch.inland.ui.WindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;

/** J12: the panel's recent-apps item lists the running recent app; closing it needs root (there is none); a tap switches to it. */
@RunWith(RobolectricTestRunner.class)
public class RecentTaskDialogTest {

    @Test
    public void recentAppIsListedClosingNeedsRootAndTapSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName calc = new ComponentName("com.example.calc", "com.example.calc.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calc);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(calc);
        shadowOf(am).setRecentTasks(Collections.singletonList(task));
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.calc", 4242, new String[]{"com.example.calc"})));

        EasyTouchService service = Robolectric.buildService(EasyTouchService.class).create().get();
        service.performPanelAction(service.floatButton, 12); // the panel's recent-apps item
        WindowView window = null;
        for (int i = 0; i < 100 && (window == null || window.getVisibility() != View.VISIBLE); i++) {
            idle();
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v instanceof WindowView) window = (WindowView) v;
            }
        }
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        RecyclerView tasks = (RecyclerView) window.findViewById(R.id.gv_recent_task);
        assertEquals(calc, ((RecentTaskAdapter) tasks.getAdapter()).tasks.get(0).baseIntent.getComponent());
        View icon = tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon);

        icon.performLongClick(); // edit mode asks for root: the root stand-in has none
        String needRoot = app.getString(R.string.error_operation_need_root);
        for (int i = 0; i < 50 && !needRoot.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(needRoot, ShadowToast.getTextOfLatestToast());
        assertFalse(((RecentTaskAdapter) tasks.getAdapter()).editMode);

        icon.performClick();
        assertEquals(calc, shadowOf(app).getNextStartedActivity().getComponent());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
