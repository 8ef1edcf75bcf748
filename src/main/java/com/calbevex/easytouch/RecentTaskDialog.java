/*
 * Shows a full-screen overlay window with two horizontal lists: recent app tasks and recent call
 * contacts. The constructor inflates and adds the window while keeping it invisible, loads
 * contacts on a worker thread, then sends message 1001. The handler for that message fills both
 * lists, centers the dialog and reveals it, with or without animation depending on rootEnabled.
 * Tapping a task asks for root and runs a shell command for that package, and hide() and
 * removeWindow() take the window down again. The animating flag, shared with
 * HideAnimationListener, makes hide ignore repeat calls while an animation runs.
 */
package com.calbevex.easytouch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.AnimationHelper;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.adapter.RecentContactAdapter;
import com.allerex.quicktouch.inland.adapter.RecentTaskAdapter;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentTaskDialog {
    /**
     * Log tag, also used by the listener and runnable classes in this package.
     */
    public static final String TAG = RecentTaskDialog.class.getSimpleName();
    /**
     * Owning service. It supplies the window manager, handler, float button, panel display and
     * context, and the helper listener classes read it directly.
     */
    public EasyTouchService service;
    /**
     * * 主WindowView
     */
    WindowView windowView;
    /**
     * * 对话框整个布局(cover window background)
     */
    View dialogView;
    /**
     * * 放置的对话框内容的布局
     */
    View animView;
    /**
     * * 当前dialog中的锚点view
     */
    View anchorView;
    /**
     * * 关闭后要显示的面板标识
     */
    int windowId;
    /**
     * * 是否正在动画
     */
    boolean animating = false;
    /**
     * * 是否启用动画
     */
    boolean rootEnabled = false;
    /**
     * * 最近联系人数据
     */
    static ArrayList<ActionRecord> recentContacts = null;
    /**
     * * 最近任务列表
     */
    public RecyclerView taskList;
    /**
     * * 最近联系人列表
     */
    private RecyclerView contactList;
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs this dialog. Only message 1001 is acted on; the contact-loading thread sends it
     * once loading finishes.
     */
    private Handler handler = new Handler() {
        @SuppressLint("InlinedApi")
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Guarantees a non-null list for the contact adapter and for the size check
                    // further down.
                    if (recentContacts == null) {
                        recentContacts = new ArrayList<>();
                    }
                    final RecentContactAdapter contactAdapter = new RecentContactAdapter(RecentTaskDialog.this, recentContacts);
/* 最近app数据 */
                    final ActivityManager am = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
                    // Running processes are indexed by process name. A task's package is looked up
                    // here later, so a task only counts when some process is named exactly after
                    // its package.
                    HashMap<String, ActivityManager.RunningAppProcessInfo> processInfos = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
                    List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
                        processInfos.put(info.processName, info);
                    }
                    // Asks for at most 20 recent tasks and skips those the system marks
                    // unavailable; the filter below keeps up to 8.
                    List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    ArrayList<ActivityManager.RecentTaskInfo> result = new ArrayList<ActivityManager.RecentTaskInfo>();
                    // Skipped tasks: those with no base intent, home-screen intents, intents
                    // without an explicit component, this app's own package, packages with no
                    // matching running process, and components that no longer resolve.
                    for (ActivityManager.RecentTaskInfo info : taskInfoList) {
                        Intent intent = info.baseIntent;
                        if (intent == null) {
                            continue;
                        }
                        if (SystemNavigator.isHomeIntent(service, intent)) {
                            continue;
                        }
                        ComponentName cn = intent.getComponent();
                        String packageName = cn != null ? cn.getPackageName() : null;
                        // cn is tested first, so packageName.equals is only reached when
                        // packageName is non-null.
                        if (cn == null || packageName.equals(service.getApplicationContext().getPackageName())) {
                            continue;
                        }
                        ActivityManager.RunningAppProcessInfo processInfo = processInfos.get(packageName);
                        if (processInfo == null) {
                            continue;
                        }
                        if (!SystemNavigator.isActivityResolvable(service, cn)) {
                            continue;
                        }
                        // Checked before the add, so the list stops at 8 entries. With 12
                        // qualifying tasks, the ninth hits the break and is never added.
                        if (result.size() >= 8) {
                            break;
                        }
                        result.add(info);
                    }
                    if (result.size() >= 0) {
                        final RecentTaskAdapter taskAdapter = new RecentTaskAdapter(RecentTaskDialog.this,
                                result);
                        // Receives the adapter position of the tapped task.
                        taskAdapter.itemListener = new RecentTaskAdapter.OnTaskActionListener() {
                            @SuppressLint("InlinedApi")
                            @Override
                            public final void onAction(final int position) {
                                // Each tap removes any pending message 13 and re-posts it 30
                                // seconds later, restarting that delay.
                                service.handler.removeMessages(13);
                                service.handler.sendEmptyMessageDelayed(13, 30000L);
                                // The toast only informs; the flow continues and root is still
                                // requested below.
                                if (!RootChecker.hasRoot()) {
                                    Toast.makeText(service,
                                            R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
                                }
                                // Uses the adapter currently set on taskList and checks the
                                // position against its live size. An out-of-range position, or an
                                // empty list, closes the dialog instead.
                                final RecentTaskAdapter currentAdapter = (RecentTaskAdapter) taskList.getAdapter();
                                int count = currentAdapter.tasks.size();
                                if (count > 0 && position < count) {
                                    final ActivityManager.RecentTaskInfo task = currentAdapter.tasks.get(position);
                                    // The package name is read now, on this handler's thread,
                                    // before the task can leave the list.
                                    final String packageName = task.baseIntent.getComponent().getPackageName();
                                    final RootManager rootManager = RootManager.getInstance();
                                    // requestRoot runs on a new thread. Its result is handed back
                                    // through service.handler, so command, adapter and view
                                    // changes happen on that handler's thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean rootGranted = rootManager.requestRoot();
                                            service.handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (rootGranted) { // root admin
                                                        // Builds a shell command from a fixed prefix plus
                                                        // the package name and runs it through the root
                                                        // shell.
                                                        String cmd = RootChecker.buildCommand("service call activity 79 s16 ", packageName);
                                                        rootManager.runCommand(cmd);
                                                        // The task is removed by reference because the list may
                                                        // have shrunk between the tap and this callback.
                                                        currentAdapter.tasks.remove(task);
                                                        currentAdapter.notifyDataSetChanged();
                                                        // The dialog closes and the broadcast below is sent
                                                        // only when triggerKeyType3 returns true. Otherwise
                                                        // the dialog stays open with the shortened list.
                                                        if (service.fiveStarPrompt.triggerKeyType3("root_recentapp")) {
                                                            // Same choice as hide(): when rootEnabled, animate
                                                            // toward the float button through
                                                            // HideAnimationListener, which then shows panel
                                                            // windowId. Otherwise remove the window directly.
                                                            if (!animating && rootEnabled) {
                                                                if (windowView != null) {
                                                                    ViewGroup.LayoutParams lp = service.floatButton.getLayoutParams();
                                                                    int l = ((WindowManager.LayoutParams) lp).x, t = ((WindowManager.LayoutParams) lp).y;
                                                                    // The pivot is the float button's center relative to
                                                                    // dialogView. A 60x60 button at x=100, y=300 with
                                                                    // the dialog at left 240, top 560 gives cx =
                                                                    // 100-240+30 = -110 and cy = 300-560+30 = -230.
                                                                    int cx = l - dialogView.getLeft()
                                                                            + ((WindowManager.LayoutParams) lp).width / 2;
                                                                    int cy = t - dialogView.getTop()
                                                                            + ((WindowManager.LayoutParams) lp).height / 2;
                                                                    AnimationHelper.hideWithAnimation(dialogView, cx, cy, new HideAnimationListener(RecentTaskDialog.this));
                                                                }
                                                            } else if (!animating) {
                                                                // The direct path flips animating itself and shows
                                                                // both the float button and panel windowId;
                                                                // removeWindow shows only the float button.
                                                                animating = !animating;
                                                                try {
                                                                    service.windowManager.removeView(windowView);
                                                                    windowView.setVisibility(View.GONE);
                                                                    service.showFloatButton();
                                                                    service.showPanel(windowId);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    Logger.logException(TAG, e);
                                                                }
                                                                windowView = null;
                                                            }
                                                            // After closing, broadcasts ACTION_CLOSE_TOUCH and
                                                            // records an analytics event of type rootrecently.
                                                            Intent clearintent = new Intent();
                                                            clearintent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                                                            service.getApplicationContext().sendBroadcast(clearintent);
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
                                    hide();
                                }
                            }
                        };
                        // The task list scrolls horizontally.
                        final LinearLayoutManager taskLayoutManager = new LinearLayoutManager(service);
                        taskLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        taskList.setLayoutManager(taskLayoutManager);
                        taskList.setAdapter(taskAdapter);

                        // With fewer than 4 tasks both arrows start hidden. Otherwise they keep
                        // their layout state until the first scroll.
                        if (taskAdapter.getItemCount() < 4) {
                            if (windowView != null) {
                                windowView.findViewById(R.id.iv_task_right).setVisibility(View.INVISIBLE);
                                windowView.findViewById(R.id.iv_task_left).setVisibility(View.INVISIBLE);
                            }
                        }
                        // Arrow rule on each scroll: both arrows are shown, then left is hidden
                        // while item 0 is visible, and right is hidden while the last item is
                        // visible or there are 4 items or fewer. For example, with 8 tasks and
                        // items 2 to 5 visible, both arrows stay shown.
                        taskList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // windowView is null once the window has been removed, so late
                                // scroll events change nothing.
                                if(taskLayoutManager != null && windowView != null) {
                                    int firstItemPosition = taskLayoutManager.findFirstVisibleItemPosition();
                                    int lastItemPosition = taskLayoutManager.findLastVisibleItemPosition();
                                    windowView.findViewById(R.id.iv_task_left).setVisibility(View.VISIBLE);
                                    windowView.findViewById(R.id.iv_task_right).setVisibility(View.VISIBLE);
                                    if(firstItemPosition == 0) {
                                        windowView.findViewById(R.id.iv_task_left).setVisibility(View.INVISIBLE);
                                    }
                                    if(lastItemPosition == taskAdapter.getItemCount() - 1 || taskAdapter.getItemCount() <= 4){
                                        windowView.findViewById(R.id.iv_task_right).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });
                    }

					// 加载最近联系人
                    if (ContactHelper.hasPhoneContacts(service) && recentContacts.size() > 0) {
                        // Contacts are listed only when hasPhoneContacts is true and the loaded
                        // list is non-empty. The scroll listener applies the same arrow rule as
                        // the task list, using the contact arrows.
                        final LinearLayoutManager contactLayoutManager = new LinearLayoutManager(service);
                        contactLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        contactList.setLayoutManager(contactLayoutManager);
                        contactList.setAdapter(contactAdapter);
                        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                if(contactLayoutManager != null && windowView != null) {
                                    int firstItemPosition = contactLayoutManager.findFirstVisibleItemPosition();
                                    int lastItemPosition = contactLayoutManager.findLastVisibleItemPosition();
                                    windowView.findViewById(R.id.iv_contact_left).setVisibility(View.VISIBLE);
                                    windowView.findViewById(R.id.iv_contact_right).setVisibility(View.VISIBLE);
                                    if(firstItemPosition == 0) {
                                        windowView.findViewById(R.id.iv_contact_left).setVisibility(View.INVISIBLE);
                                    }
                                    if(lastItemPosition == contactAdapter.getItemCount() - 1 || contactAdapter.getItemCount() <= 4){
                                        windowView.findViewById(R.id.iv_contact_right).setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });
                    } else {
                        // Otherwise the list is replaced by an underlined text whose tap only
                        // shows a toast. Both contact arrows become GONE, not INVISIBLE, so they
                        // also leave the layout.
                        contactList.setVisibility(View.GONE);
                        TextView tvNoContact = (TextView) windowView.findViewById(R.id.tv_no_contact);
                        tvNoContact.setVisibility(View.VISIBLE);
                        tvNoContact.setText(R.string.str_show_recent_contact);
                        tvNoContact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvNoContact.getPaint().setAntiAlias(true);
                        tvNoContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EasyTouchService.showToast(service, R.string.str_show_toast_recetn_contact);
                            }
                        });
                        windowView.findViewById(R.id.iv_contact_left).setVisibility(View.GONE);
                        windowView.findViewById(R.id.iv_contact_right).setVisibility(View.GONE);
                    }

					// 动画显示对话框
                    final int[] screenSize = DisplayUtils.getScreenSize(service);
                    final int screenWidth = screenSize[0];
                    final int screenHeight = screenSize[1];
                    final int widthDialog = service.getResources().getDimensionPixelSize(R.dimen.width_recent_dialog);
                    final int heightDialog = service.getResources().getDimensionPixelSize(R.dimen.height_recent_dialog);
                    // Centers the dialog. On a 1080x1920 screen with a 600x800 dialog, left =
                    // (1080-600)/2 = 240 and top = (1920-800)/2 = 560; integer division drops an
                    // odd pixel.
                    final int left = (screenWidth - widthDialog) / 2;
                    final int top = (screenHeight - heightDialog) / 2;
                    // The cast requires dialogView's parent to supply AbsoluteLayout params, since
                    // the position is set through their x and y.
                    if (dialogView != null) {
                        final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) dialogView.getLayoutParams();
                        params.x = left;
                        params.y = top;
                        dialogView.setLayoutParams(params);
                    }
                    // The float button stays hidden while the dialog shows; removeWindow shows it
                    // again.
                    service.hideFloatButton();
                    if (windowView != null) {
                        // The constructor left windowView INVISIBLE until the lists were filled.
                        windowView.setVisibility(View.VISIBLE);
                    }
                    // Three ways to show animView. With an anchor and rootEnabled, a circular
                    // reveal starts after the next layout pass. With rootEnabled alone,
                    // showWithAnimation runs from the float button's offset. Otherwise animView
                    // just becomes visible.
                    boolean showAnim = rootEnabled;
                    if (anchorView != null && rootEnabled) {
                        if(animView != null) animView.getViewTreeObserver().addOnGlobalLayoutListener(new RevealLayoutListener(RecentTaskDialog.this));
                    } else if (showAnim) {
                        if(animView != null) {
                            animView.setVisibility(View.VISIBLE);
                        }
                        // Returning here also skips re-posting message 13 at the end.
                        if (service.floatButton == null) return;
                        ViewGroup.LayoutParams lp = service.floatButton.getLayoutParams();
                        int l = ((WindowManager.LayoutParams) lp).x, t = ((WindowManager.LayoutParams) lp).y;
                        // Offset from the dialog's top-left to the float button. A button at (100,
                        // 300) and a dialog at (240, 560) give dx = -140 and dy = -260.
                        int dx = l - left, dy = t - top;
                        if (dialogView != null) {
                            AnimationHelper.showWithAnimation(dialogView, dx, dy, null);
                        }
                    } else {
                        if(animView != null) {
                            animView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Starts the 30-second delay of message 13 once the dialog is being shown.
                    service.handler.removeMessages(13);
                    service.handler.sendEmptyMessageDelayed(13, 30000L);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds and attaches the overlay window at once but keeps it INVISIBLE until the contact
     * thread triggers message 1001. A non-null anchorView must carry an ItemInfo tag for the
     * reveal animation.
     */
    @SuppressLint("InlinedApi")
    public RecentTaskDialog(EasyTouchService service, int windowId, View anchorView) {
        this.service = service;
        this.windowId = windowId;
        this.anchorView = anchorView;
        DeviceSettings.getInstance();
        // Read only here. hide(), the task tap handler and message 1001 all branch on this stored
        // value.
        rootEnabled = DeviceSettings.isAnimOpenEnabled();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        dm = service.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        float density = dm.density;

        LayoutInflater inflater = LayoutInflater.from(service);
        windowView = (WindowView) inflater.inflate(R.layout.layout_winodw_recent_task,
                null);

        dialogView = windowView.findViewById(R.id.lay_dialog_window);
        animView = (LinearLayout) windowView.findViewById(R.id.lay_dialog_window_anim);
        // The empty listener makes dialogView clickable. Taps inside the dialog are consumed there
        // and never reach windowView's listener, which would hide the dialog.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        DeviceSettings.getInstance();
        service.getApplicationContext();
        // The overlay window type depends on the show-when-screen-off setting: TYPE_SYSTEM_ERROR
        // when it is on, TYPE_SYSTEM_ALERT otherwise.
        if (DeviceSettings.isShowWhenScreenOff()) {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Full-screen window with no window animation; the dialog's own animations run inside it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = 0;
        params.dimAmount = 1f;
        params.format = PixelFormat.TRANSLUCENT;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // flags is assigned, not OR-ed, so hardware acceleration is the only flag. Below
                // HONEYCOMB, flags stays 0.
                params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        windowView.setLayoutParams(params);
        // The back key hides the dialog and is reported as handled; every other key passes
        // through.
        windowView.setOnWindowKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false; // 是否已经处理了
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        RecentTaskDialog.this.hide();
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });

        // From here the window is attached, and removeWindow or the task tap handler must remove
        // it.
        service.windowManager.addView(windowView, params);
        taskList = (RecyclerView) windowView.findViewById(R.id.gv_recent_task);
        contactList = (RecyclerView) windowView.findViewById(R.id.gv_recent_contact);
        taskList.setLongClickable(true);
        // Touches restart the 30-second delay of message 13. Returning false leaves scrolling and
        // item clicks to the list.
        taskList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                service.handler.removeMessages(13);
                service.handler.sendEmptyMessageDelayed(13, 30000L);
                return false;
            }
        });
        // A tap outside the dialog works in two ways. In edit mode it first leaves edit mode and
        // closes the dialog only if no tasks remain. Otherwise it hides the dialog.
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentTaskAdapter adapter = (RecentTaskAdapter) taskList.getAdapter();
                if (adapter != null) {
                    if (adapter.editMode) {
                        adapter.setEditMode(false);
                        if(adapter.getItemCount() <= 0){
                            RecentTaskDialog.this.hide();
                        }
                    } else {
                        RecentTaskDialog.this.hide();
                    }
                } else {
                    RecentTaskDialog.this.hide();
                }
            }
        });

        ((LinearLayout) animView).setBackgroundResource(R.drawable.bg_recent_task);

        // Stays invisible until message 1001 has filled the lists.
        windowView.setVisibility(View.INVISIBLE);
        // Contacts load off the constructing thread into the static recentContacts, which is
        // shared by every dialog and passed back to the loader. The handler is signalled when
        // loading is done.
        new Thread(new Runnable() {
            public void run() {
                recentContacts = ContactHelper.loadRecentCallContacts(service, recentContacts);
                handler.sendEmptyMessage(1001);
            }
        }).start();
    }

    /**
     * 获取{@link #windowView}的可见性，无{@link #windowView}，返回-1
     */
    public final int getVisibility() {
        // -1 is distinct from the View visibility constants, so callers can tell that the window
        // was removed.
        if (windowView == null) return -1;
        return windowView.getVisibility();
    }

    /**
     * 根据{@link DeviceSettings#isAnimOpenEnabled()}直接{@link #removeWindow()}或带{@link AnimationHelper#hideWithAnimation(View, int, int, android.view.animation.Animation.AnimationListener)}动画后{@link #removeWindow()}
     */
    public final void hide() {
        // Ignored while animating is true. With rootEnabled, the dialog shrinks toward the float
        // button's center before removeWindow runs. It is removed at once when there is no float
        // button or when setting up the animation throws.
        if (!animating && rootEnabled) {
            if (windowView != null) {
                try {
                    if (service.floatButton == null) {
                        removeWindow();
                        return;
                    }
                    ViewGroup.LayoutParams lp = service.floatButton.getLayoutParams();
                    int l = ((WindowManager.LayoutParams) lp).x, t = ((WindowManager.LayoutParams) lp).y;
                    // Same pivot as in the task tap handler: the float button's center relative to
                    // dialogView.
                    int cx = l - dialogView.getLeft() + ((WindowManager.LayoutParams) lp).width / 2;
                    int cy = t - dialogView.getTop() + ((WindowManager.LayoutParams) lp).height / 2;
                    AnimationHelper.hideWithAnimation(dialogView, cx, cy, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // animating becomes true here and removeWindow flips it back at the
                            // end, so a hide() during the animation does nothing.
                            animating = !animating;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            RecentTaskDialog.this.removeWindow();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    RecentTaskDialog.this.removeWindow();
                    Logger.logException(TAG, e);
                }
            }
        } else if (!animating) {
            removeWindow();
        }
    }

    /**
     * 移除窗口并重新显示悬浮按钮，由{@link #hide()}在动画结束后或{@link DeviceSettings#isAnimOpenEnabled()}为false时调用
     */
    public final void removeWindow() {
        // Flips animating rather than clearing it. After an animated hide it goes from true to
        // false; after a direct removal it goes from false to true.
        animating = !animating;
        try {
            // windowView is nulled afterwards even if removal throws. A second call then skips
            // removeView and only shows the float button again.
            if (windowView != null) {
                service.windowManager.removeView(windowView);
                windowView.setVisibility(View.GONE);
            }
            service.showFloatButton();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        windowView = null;
    }
}
