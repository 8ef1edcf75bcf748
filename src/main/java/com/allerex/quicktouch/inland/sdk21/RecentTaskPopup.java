/*
 * Builds a full-screen overlay window that lists up to eight running apps that have a launch
 * intent, plus the recent call contacts, each in a horizontal RecyclerView. The constructor
 * inflates the window, adds it to the window manager at once, and wires both lists, their arrow
 * indicators and a root-based kill listener. show() then centers the dialog, hides the float
 * button and plays a circular reveal, either from the anchor item or from the float button.
 * dismiss() plays the reverse reveal toward the float button before removing the window. The
 * closing flag and the nullable window field are shared by dismiss(), the back-key and outside-tap
 * handlers, and the kill path, and they stop the popup from being closed twice.
 */
package com.allerex.quicktouch.inland.sdk21;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.root.shell.RootManager;
import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.cache.ViewPositionUtils;
import com.allerex.quicktouch.inland.sdk21.adapter.RecentContactAdapter;
import com.allerex.quicktouch.inland.sdk21.adapter.RecentTaskAdapter;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Recent task window
 */
public class RecentTaskPopup {

    public EasyTouchService service;

    public static final String TAG = RecentTaskPopup.class.getSimpleName();

    public RecyclerView taskList;
    private RecyclerView contactList;

    /**
     * Set to null once the window has been removed; dismiss() and both scroll listeners check for
     * null and return early.
     */
    WindowView window;
    /**
     * True while a closing animation runs, and stays true for good once the window was removed
     * without animation; dismiss() does nothing while it is set.
     */
    boolean closing = false;
    /**
     * Set once the task list is scrolled forward (dx > 0); show()'s float-button reveal is skipped
     * when either scroll flag is set.
     */
    private boolean taskScrolled = false;
    private boolean contactScrolled = false;
    /**
     * Checked by show() to skip the float-button reveal.
     */
    public boolean keepOpen = false;
    private RecentTaskAdapter taskAdapter;

    /**
     * Starts INVISIBLE; show() makes it visible, either at once or as its reveal begins.
     */
    private LinearLayout animLayout;
    /**
     * Positioned through AbsoluteLayout params set in show(); its x, y, width and height give the
     * origin and bounds for every reveal center computed against it.
     */
    View dialogView;

    /**
     * Passed to service.showPanel when the root kill path closes the popup.
     */
    int windowId;
    /**
     * When non-null, the type field of its ItemInfo tag picks the point that show() reveals from.
     */
    private View anchorView;
    /**
     * Static, so the list loaded by one popup is handed to the loader again when the next popup is
     * constructed.
     */
    static ArrayList<ActionRecord> recentContacts;
    /**
     * Read once from DeviceSettings at construction; chooses between reveal animations and an
     * immediate show or removal.
     */
    boolean animationsEnabled;

    /**
     * The window is attached to the window manager here, before show() is called; show() must
     * follow to position the dialog and run the entry reveal.
     */
    public RecentTaskPopup(EasyTouchService service, int windowId, View anchorView) {
        this.service = service;
        this.windowId = windowId;
        this.anchorView = anchorView;
        DeviceSettings.getInstance();
        animationsEnabled = DeviceSettings.isAnimOpenEnabled();

        LayoutInflater layoutInflater = LayoutInflater.from(service);
        window = (WindowView) layoutInflater.inflate(R.layout.layout_winodw_recent_task,
                null);

        dialogView = window.findViewById(R.id.lay_dialog_window);
        animLayout = (LinearLayout) window.findViewById(R.id.lay_dialog_window_anim);
        // Kept hidden until show() makes it visible.
        animLayout.setVisibility(View.INVISIBLE);
        // An empty click listener consumes taps on the dialog, so only taps outside it reach the
        // window's own click listener, which dismisses.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams();
        DeviceSettings.getInstance();
        service.getApplicationContext();
        // Set window type
        if (DeviceSettings.isShowWhenScreenOff()) {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // MATCH_PARENT in both directions makes the window cover the screen, so taps around the
        // dialog land on the window itself.
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.windowAnimations = 0;
        windowLayoutParams.dimAmount = 1.0f;
        windowLayoutParams.format = PixelFormat.TRANSLUCENT;

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                // Assigned rather than OR-ed, so on API 11 and up this is the only flag the window
                // carries.
                windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
        } catch (Exception ex) {
            Logger.logException(TAG, ex);
            ex.printStackTrace();
        }
        window.setLayoutParams(windowLayoutParams);
        // The back key dismisses and consumes the event; every other key is passed on.
        window.setOnWindowKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        service.windowManager.addView(window, windowLayoutParams);

        taskList = (RecyclerView) window.findViewById(R.id.gv_recent_task);
        contactList = (RecyclerView) window.findViewById(R.id.gv_recent_contact);

        taskList.setLongClickable(true);

        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The static list is given to the loader and replaced by whatever it returns.
        recentContacts = ContactHelper.loadRecentCallContacts(service, recentContacts);
        final RecentContactAdapter contactAdapter = new RecentContactAdapter(this,
                recentContacts);
        ActivityManager am = (ActivityManager) service.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        ArrayList<Intent> intents = new ArrayList<Intent>();
        // Keeps at most eight launch intents: a process is skipped when its name is this app's
        // package or resolves to no launch intent, and the loop stops at the ninth usable one. For
        // example, 12 processes with 10 launchable others yield the first 8 of those.
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
            String packageName = info.processName;
            if (packageName.equals(service.getApplicationContext().getPackageName())) {
                continue;
            }
            PackageManager pm = service.getPackageManager();
            Intent launcherIntent = pm.getLaunchIntentForPackage(packageName);
            if (launcherIntent == null) {
                continue;
            }
            if (intents.size() < 8) {
                intents.add(launcherIntent);
            } else {
                break;
            }
        }
        // The kill listener below reads and edits the adapter's intents field rather than this
        // local list.
        taskAdapter = new RecentTaskAdapter(this, intents);
        final LinearLayoutManager taskLayoutManager = new LinearLayoutManager(
                this.service);
        taskLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        taskList.setLayoutManager(taskLayoutManager);
        taskList.setAdapter(taskAdapter);
        // Receives an adapter position when the user asks to kill a task; the kill itself and
        // every UI change after it happen only if root turns out to be available.
        taskAdapter.killListener = new RecentTaskAdapter.OnTaskKillListener() {
            @Override
            public void onKill(final int position) {
                // Restarts the 30-second delayed message 13, dropping any pending copy first so
                // only one stays queued.
                service.handler.removeMessages(13);
                service.handler.sendEmptyMessageDelayed(13, 30000);
                // Only shows the root-needed toast and carries on; the background root check below
                // still decides whether anything is killed.
                if (!RootChecker.hasRootAccess()) {
                    Toast.makeText(service, R.string.error_operation_need_root,
                            Toast.LENGTH_LONG).show();
                }
                final RecentTaskAdapter adapter = (RecentTaskAdapter) taskList.getAdapter();
                int size = adapter.intents.size();
                // An empty list or an out-of-range position dismisses the popup instead of killing
                // anything.
                if (size > 0 && position < size) {
                    final Intent intent = adapter.intents.get(position);
                    // The package name comes from the intent's component, which a launch intent
                    // from getLaunchIntentForPackage carries.
                    final String packageName = intent.getComponent().getPackageName();
                    final RootManager rootManager = RootManager.getInstance();
                    // The root check runs on a new thread, and only its boolean result is posted
                    // back through service.handler, where the command, the list update and all
                    // window changes run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean rooted = rootManager.isRootAvailable();
                            service.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (rooted) {
                                        // Kill the package with a root shell command
                                        String cmd = RootChecker.buildCommand(
                                                "service call activity 79 s16 ", packageName);
                                        rootManager.runCommand(cmd);
                                        // Removes the entry captured at click time, after the
                                        // command has been sent.
                                        adapter.intents.remove(intent);
                                        adapter.notifyDataSetChanged();
                                        // Only when this returns true does the popup close,
                                        // followed by the close-touch broadcast and an analytics
                                        // event; otherwise the popup stays open showing the
                                        // shortened list.
                                        if (service.fiveStarPrompt.triggerKeyType3("root_recentapp")) {
                                            if (!closing && animationsEnabled) {
                                                if (window != null) {
                                                    if (dialogView != null) {
                                                        dialogView.setVisibility(View.VISIBLE);
                                                    }
                                                    // The reveal center is the float button's center
                                                    // relative to the dialog, clamped into the dialog's
                                                    // bounds, as in the worked example in dismiss().
                                                    int x = 0;
                                                    int y = 0;
                                                    WindowManager.LayoutParams floatButtonParams = (WindowManager.LayoutParams) service.floatButton.getLayoutParams();
                                                    x = floatButtonParams.x;
                                                    y = floatButtonParams.y;
                                                    AbsoluteLayout.LayoutParams alParams = (AbsoluteLayout.LayoutParams) dialogView.getLayoutParams();
                                                    x = x - alParams.x + floatButtonParams.width / 2;
                                                    if (x < 0) {
                                                        x = 0;
                                                    } else if (x > alParams.width) {
                                                        x = alParams.width;
                                                    }
                                                    y = y - alParams.y + floatButtonParams.height / 2;
                                                    if (y < 0) {
                                                        y = 0;
                                                    } else if (y > alParams.height) {
                                                        y = alParams.height;
                                                    }
                                                    float maxRadius = (float) Math.hypot(
                                                            Math.max(Math.abs(dialogView.getWidth() - x), x),
                                                            Math.max(Math.abs(dialogView.getHeight() - y), y));
                                                    // Shrinks from the covering radius down to the float
                                                    // button's half-diagonal; unlike dismiss(), this
                                                    // path hides the window and shows the panel at the
                                                    // end instead of removing the window.
                                                    Animator animator = ViewAnimationUtils.createCircularReveal(
                                                            dialogView, x, y, maxRadius, (float) Math.hypot(floatButtonParams.width / 2,
                                                                    floatButtonParams.height / 2));
                                                    try {
                                                        animator.addListener(new Animator.AnimatorListener() {
                                                            @Override
                                                            public void onAnimationStart(Animator animation) {
                                                                // Flips to true for the length of the animation so
                                                                // dismiss() ignores calls meanwhile; onAnimationEnd
                                                                // flips it back.
                                                                closing = !closing;
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animator animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                closing = !closing;
                                                                try {
                                                                    window.setVisibility(View.GONE);
                                                                    service.showPanel(windowId);
                                                                } catch (Exception ex) {
                                                                    Logger.logException(TAG, ex);
                                                                    ex.printStackTrace();
                                                                }
                                                            }

                                                            @Override
                                                            public void onAnimationCancel(Animator animation) {

                                                            }
                                                        });
                                                        animator.setInterpolator(
                                                                new AccelerateInterpolator(2));
                                                        animator.setDuration(230);
                                                        animator.start();
                                                    } catch (Exception exc) {
                                                        try {
                                                            window.setVisibility(View.GONE);
                                                            service.showPanel(windowId);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            Logger.logException(TAG, ex);
                                                        }
                                                        exc.printStackTrace();
                                                        Logger.logException(TAG, exc);
                                                    } catch (Throwable error) {
                                                        try {
                                                            window.setVisibility(View.GONE);
                                                            service.showPanel(windowId);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            Logger.logException(TAG, ex);
                                                        }
                                                        error.printStackTrace();
                                                    }
                                                }
                                            } else if (!closing) {
                                                // Animations are off here: mark closing and remove
                                                // at once.
                                                closing = !closing ? true : false;
                                                try {
                                                    // Removal, hiding and showPanel share one try, so a
                                                    // failure in one skips the rest, but the window
                                                    // field is still nulled below.
                                                    service.windowManager.removeView(window);
                                                    window.setVisibility(View.GONE);
                                                    service.showPanel(windowId);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    Logger.logException(TAG, ex);
                                                }
                                                // Nulling the field makes later dismiss() calls and
                                                // scroll callbacks return early.
                                                window = null;
                                            }
                                            // Sent whenever the trigger above returned true,
                                            // whichever branch closed the window or even if
                                            // neither did.
                                            Intent intent = new Intent();
                                            intent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                                            service.getApplicationContext().sendBroadcast(intent);
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("type", "rootrecently");
                                            MobclickAgent.onEvent(service.getApplicationContext(), "pop_praisebox", map);
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    dismiss();
                }
            }
        };
        // With fewer than four tasks both task arrows start hidden; the scroll listener recomputes
        // them later.
        if (taskAdapter.getItemCount() < 4) {
            window.findViewById(R.id.iv_task_right).setVisibility(View.INVISIBLE);
            window.findViewById(R.id.iv_task_left).setVisibility(View.INVISIBLE);
        }
        // Recomputes the arrows on each scroll: left is hidden at the first item, right at the
        // last item or whenever there are at most four. For example, with 8 items showing
        // positions 2 to 5 both arrows are visible; showing 4 to 7 hides the right one.
        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (taskLayoutManager == null || window == null) {
                    return;
                }
                int firstIndex = taskLayoutManager.findFirstVisibleItemPosition();
                int lastIndex = taskLayoutManager.findLastVisibleItemPosition();

                window.findViewById(R.id.iv_task_left).setVisibility(View.VISIBLE);
                window.findViewById(R.id.iv_task_right).setVisibility(View.VISIBLE);
                if (firstIndex == 0) {
                    window.findViewById(R.id.iv_task_left).setVisibility(View.INVISIBLE);
                }
                if (lastIndex == (taskAdapter.getItemCount() - 1)
                        || taskAdapter.getItemCount() <= 4) {
                    window.findViewById(R.id.iv_task_right).setVisibility(View.INVISIBLE);
                }
                // Only forward scrolls set the flag, which then blocks show()'s float-button
                // reveal.
                if (dx > 0) {
                    taskScrolled = true;
                }
            }
        });
        // With no phone contacts or an empty recent list, the list is replaced by an underlined
        // hint that shows a toast when tapped, and both contact arrows are hidden.
        if (!ContactHelper.hasPhoneContacts(service) || recentContacts.size() <= 0) {
            contactList.setVisibility(View.GONE);
            TextView textView = (TextView) window.findViewById(R.id.tv_no_contact);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.str_show_recent_contact);
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EasyTouchService.showToast(service, R.string.str_show_toast_recetn_contact);
                }
            });

            window.findViewById(R.id.iv_contact_left).setVisibility(View.INVISIBLE);
            window.findViewById(R.id.iv_contact_right).setVisibility(View.INVISIBLE);
        } else {
            final LinearLayoutManager contactLayoutManager = new LinearLayoutManager(
                    this.service);
            contactLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            contactList.setLayoutManager(contactLayoutManager);
            contactList.setAdapter(contactAdapter);
            // Same arrow rules as the task list, using the contact adapter's count and setting
            // contactScrolled.
            contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (contactLayoutManager == null || window == null) {
                        return;
                    }
                    int firstIndex = contactLayoutManager.findFirstVisibleItemPosition();
                    int lastIndex = contactLayoutManager.findLastVisibleItemPosition();

                    window.findViewById(R.id.iv_contact_left).setVisibility(View.VISIBLE);
                    window.findViewById(R.id.iv_contact_right).setVisibility(View.VISIBLE);
                    if (firstIndex == 0) {
                        window.findViewById(R.id.iv_contact_left).setVisibility(
                                View.INVISIBLE);
                    }
                    if (lastIndex == (contactAdapter.getItemCount() - 1)
                            || contactAdapter.getItemCount() <= 4) {
                        window.findViewById(R.id.iv_contact_right).setVisibility(
                                View.INVISIBLE);
                    }
                    if (dx > 0) {
                        contactScrolled = true;
                    }
                }
            });
        }
    }

    /**
     * Takes one of three entry paths: a reveal from the anchor item, a reveal from the float
     * button, or plain visibility when animations are off.
     */
    public final void show() {
        int[] screenSize = DisplayUtils.getScreenSize(service);
        Resources res = service.getResources();
        int width = res.getDimensionPixelSize(R.dimen.width_recent_dialog);
        int height = res.getDimensionPixelSize(R.dimen.height_recent_dialog);
        // Integer centering: a 1080x1920 screen with an 800x600 dialog gives left 140 and top 660.
        final int left = (screenSize[0] - width) / 2;
        final int top = (screenSize[1] - height) / 2;

        final AbsoluteLayout.LayoutParams alParams = (AbsoluteLayout.LayoutParams) dialogView.getLayoutParams();
        alParams.x = left;
        alParams.y = top;
        dialogView.setLayoutParams(alParams);

        // The float button stays hidden while the popup is open; dismiss() shows it again, while
        // the root kill path calls showPanel instead.
        service.hideFloatButton();
        window.setVisibility(View.VISIBLE);
        if (anchorView != null && animationsEnabled) {
            // View sizes are only known after layout, so the reveal waits for the first global
            // layout, and the listener removes itself so it runs once.
            animLayout.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.
                    ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            animLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            try {
                                animLayout.setVisibility(View.VISIBLE);
                                ItemInfo itemInfo = (ItemInfo) anchorView.getTag();
                                // The tag's type field is used as the index whose on-screen
                                // position the reveal starts from.
                                int index = itemInfo.type;
                                int[] position = ViewPositionUtils.getPositionForIndex(animLayout, index);
                                // Integer math: a 600x480 layout gives hypot(500, 400), about
                                // 640.3, the radius the reveal grows to from 0.
                                final float maxRadius = (float) Math.hypot(animLayout.getWidth() * 5 / 6, animLayout.getHeight() * 5 / 6);
                                com.calbevex.easytouch.material.design.anim.RevealAnimator revealAnim = com.calbevex.easytouch.material.design.anim.RevealAnimator.createCircularReveal(animLayout, position[0], position[1], 0, maxRadius);
                                revealAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                                revealAnim.prepare();
                                revealAnim.start();
                            } catch (Exception e) {
                                Logger.logException(TAG, e);
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if (animationsEnabled) {
            animLayout.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.
                    ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            animLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Returns without touching animLayout when a list was scrolled, the
                            // task adapter is in edit mode, or keepOpen is set.
                            if (taskScrolled || contactScrolled) {
                                return;
                            }
                            if (taskAdapter != null && taskAdapter.editMode) {
                                return;
                            }
                            if (keepOpen) {
                                return;
                            }
                            // With no float button to reveal from, the content is simply shown.
                            if (service.floatButton == null) {
                                animLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                            int x = 0;
                            int y = 0;
                            WindowManager.LayoutParams floatButtonParams = (WindowManager.LayoutParams) service.floatButton.getLayoutParams();
                            // Uses left and top from the centering above, which equal the dialog's
                            // x and y.
                            x = floatButtonParams.x - left + floatButtonParams.width / 2;
                            if (x < 0) {
                                x = 0;
                            } else if (x > alParams.width) {
                                x = alParams.width;
                            }
                            y = floatButtonParams.y - top + floatButtonParams.height / 2;
                            if (y < 0) {
                                y = 0;
                            } else if (y > alParams.height) {
                                y = alParams.height;
                            }
                            // Radius reaching the corner farthest from (x, y), so the finished
                            // reveal covers the whole layout.
                            float maxRadius = (float) Math.hypot(
                                    Math.max(Math.abs(animLayout.getWidth() - x), x),
                                    Math.max(Math.abs(animLayout.getHeight() - y), y));
                            animLayout.setVisibility(View.VISIBLE);
                            try {
                                // Grows from the float button's half-diagonal, built from integer
                                // halves, to maxRadius over 400 ms.
                                Animator animator = ViewAnimationUtils.createCircularReveal(
                                        animLayout, x, y, (float) Math.hypot(floatButtonParams.width / 2,
                                                floatButtonParams.height / 2), maxRadius);
                                animator.setInterpolator(new DecelerateInterpolator(4));
                                animator.setDuration(400);
                                animator.start();
                            } catch (Exception exc) {
                                Logger.logException(TAG, exc);
                                exc.printStackTrace();
                            } catch (Throwable error) {
                                error.printStackTrace();
                            }
                        }
                    });
        } else {
            animLayout.setVisibility(View.VISIBLE);
        }
        // Restarts the 30-second delayed message 13, dropping any pending copy.
        service.handler.removeMessages(13);
        service.handler.sendEmptyMessageDelayed(13, 30000);
    }

    /**
     * Returns the window's View visibility, or -1 once the window has been removed and nulled, a
     * value that none of the View visibility constants use.
     */
    public final int getWindowVisibility() {
        if (window != null) {
            return window.getVisibility();
        }
        return -1;
    }

    /**
     * Closes the popup once. With animations off or no float button, the window is removed at
     * once; otherwise a 230 ms circular reveal shrinks the dialog toward the float button and
     * removes the window when it ends. Calls made during a closing animation or after removal have
     * no effect.
     */
    public final void dismiss() {
        // While closing is set nothing happens; with animations off and not yet closing, the
        // window is removed at once and closing stays true afterwards.
        if (closing || !animationsEnabled) {
            if (!closing) {
                closing = !closing ? true : false;
                try {
                    service.windowManager.removeView(window);
                    window.setVisibility(View.GONE);
                    service.showFloatButton();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.logException(TAG, ex);
                }
                window = null;
            }
            return;
        }
        if (window == null) {
            return;
        }
        if (dialogView != null) {
            dialogView.setVisibility(View.VISIBLE);
        }
        int x = 0;
        int y = 0;
        // Without a float button there is no target to shrink toward, so the window is removed
        // directly.
        if (service.floatButton == null) {
            closing = !closing ? true : false;
            try {
                service.windowManager.removeView(window);
                window.setVisibility(View.GONE);
                service.showFloatButton();
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logException(TAG, ex);
            }
            window = null;
            return;
        }
        WindowManager.LayoutParams floatButtonParams = (WindowManager.LayoutParams) service.floatButton.getLayoutParams();
        x = floatButtonParams.x;
        y = floatButtonParams.y;
        AbsoluteLayout.LayoutParams alParams = (AbsoluteLayout.LayoutParams) dialogView.getLayoutParams();
        // For example, a button at x=1000 with width 120 and a dialog at x=140 with width 800 give
        // 1000-140+60 = 920, which is clamped to 800, so the shrink ends on the dialog's right
        // edge.
        x = x - alParams.x + floatButtonParams.width / 2;
        if (x < 0) {
            x = 0;
        } else if (x > alParams.width) {
            x = alParams.width;
        }
        y = y - alParams.y + floatButtonParams.height / 2;
        if (y < 0) {
            y = 0;
        } else if (y > alParams.height) {
            y = alParams.height;
        }
        // Distance to the farthest dialog corner; with width 800, height 600, x=800 and y=100 it
        // is hypot(800, 500), about 943.4.
        float maxRadius = (float) Math.hypot(
                Math.max(Math.abs(dialogView.getWidth() - x), x),
                Math.max(Math.abs(dialogView.getHeight() - y), y));
        try {
            // Shrinks from that radius to the button's half-diagonal; a 120x120 button gives
            // hypot(60, 60), about 84.9.
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    dialogView, x, y, maxRadius, (float) Math.hypot(floatButtonParams.width / 2,
                            floatButtonParams.height / 2));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // True while the animation runs so repeated dismiss() calls return early;
                    // onAnimationEnd flips it back, and from then on the nulled window stops later
                    // calls.
                    closing = !closing;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    closing = !closing;
                    try {
                        service.windowManager.removeView(window);
                        window.setVisibility(View.GONE);
                        service.showFloatButton();
                    } catch (Exception ex) {
                        Logger.logException(TAG, ex);
                        ex.printStackTrace();
                    }
                    window = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.setInterpolator(
                    new AccelerateInterpolator(2));
            animator.setDuration(230);
            animator.start();
        } catch (Exception exc) {
            try {
                service.windowManager.removeView(window);
                window.setVisibility(View.GONE);
                service.showFloatButton();
            } catch (Exception ex) {
                Logger.logException(TAG, ex);
                ex.printStackTrace();
            }
            window = null;
            exc.printStackTrace();
            Logger.logException(TAG, exc);
        } catch (Throwable error) {
            try {
                service.windowManager.removeView(window);
                window.setVisibility(View.GONE);
                service.showFloatButton();
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logException(TAG, ex);
            }
            window = null;
            error.printStackTrace();
        }
    }
}
