/*
 * Robolectric tests that drive the floating-touch service into its recents window and check the
 * two lists inside it. Both tests go through openRecents, which builds the service, fires a panel
 * action from the float button, and polls the shadow window manager until a WindowView is visible.
 * It then lays the window out so the RecyclerViews bind their rows. The first test seeds the
 * shadow package and activity managers with one task; the second serves call-log and contact rows
 * from Calls.
 */
package com.calbevex.easytouch;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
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

import java.util.Collections;

/** J12 (and J10's dialling): the panel's recent-apps item lists the running recent app; closing it needs root (there is none); a tap switches to it; a recent caller is dialled. */
@RunWith(RobolectricTestRunner.class)
public class RecentTaskDialogTest {

    @Test
    public void recentAppIsListedClosingNeedsRootAndTapSwitches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName calc = new ComponentName("com.example.calc", "com.example.calc.Main");
        // Registers the activity with the shadow package manager so the component resolves.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calc);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(calc);
        shadowOf(am).setRecentTasks(Collections.singletonList(task));
        // Pairs the recent task with a running process of the same package name.
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.calc", 4242, new String[]{"com.example.calc"})));

        WindowView window = openRecents(app);
        RecyclerView tasks = (RecyclerView) window.findViewById(R.id.gv_recent_task);
        assertEquals(calc, ((RecentTaskAdapter) tasks.getAdapter()).tasks.get(0).baseIntent.getComponent());
        // This returns a holder only because openRecents measured and laid out the window;
        // otherwise no rows are bound and this dereference fails.
        View icon = tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon);

        icon.performLongClick(); // edit mode asks for root: the root stand-in has none
        String needRoot = app.getString(R.string.error_operation_need_root);
        // The toast may be posted only after queued work runs, so up to 50 idle passes are made,
        // stopping early once the text matches; the assertion below fails if it never arrives.
        for (int i = 0; i < 50 && !needRoot.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(needRoot, ShadowToast.getTextOfLatestToast());
        // The refused long press must leave the adapter out of edit mode.
        assertFalse(((RecentTaskAdapter) tasks.getAdapter()).editMode);

        icon.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue.
        assertEquals(calc, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void recentCallerIsDialled() throws Exception {
        // One provider class answers both authorities; query tells them apart by authority and
        // path.
        Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Calls.class, ContactsContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView callers = (RecyclerView) openRecents(app).findViewById(R.id.gv_recent_contact);
        // Position 0 is the only caller row Calls supplies.
        callers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
    }

    /** The call log and the contacts: Ann Lee called lately. */
    public static final class Calls extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With no projection the cursor gets a single _id column. MatrixCursor.addRow throws
            // if the row length differs from the column count, so each branch assumes the caller
            // asked for exactly as many columns as its row holds.
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[]{"_id"});
            // The row's order (number, name, a long) must match the projection the call-log query
            // passes.
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                c.addRow(new Object[]{"5550100", "Ann Lee", 1000L});
            } else if (uri.getPath().startsWith("/data/phones")) {
                // Contact id 7 here matches the row returned for the contacts path, so a lookup
                // from phone to contact finds the same entry.
                c.addRow(new Object[]{7, "5550100", "Ann Lee"});
            } else if (uri.getPath().startsWith("/contacts")) {
                c.addRow(new Object[]{7});
            }
            // Any other URI gets an empty cursor.
            return c;
        }
        /**
         * Writes and type lookups are not used by these tests and do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the panel's recent-apps item and waits for its window. */
    private static WindowView openRecents(Application app) throws Exception {
        EasyTouchService service = Robolectric.buildService(EasyTouchService.class).create().get();
        service.performPanelAction(service.floatButton, 12);
        WindowView window = null;
        // Up to 100 idle passes; if no visible WindowView appears, window may stay null and
        // measure below throws. When several WindowViews exist, the last one in the list is kept.
        for (int i = 0; i < 100 && (window == null || window.getVisibility() != View.VISIBLE); i++) {
            idle();
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v instanceof WindowView) window = (WindowView) v;
            }
        }
        // Exact 480 by 800 specs give the RecyclerViews a size, so layout binds their view
        // holders.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        return window;
    }
}
