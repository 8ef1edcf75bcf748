/*
 * Builds and shows a full-screen overlay with two horizontal lists, apps used in the last day and
 * recent call contacts, and tears it down again. The constructor inflates the layout, adds it to
 * the service's window manager at once, then fills both lists, putting an underlined prompt in
 * place of a list with nothing to show. Reveal listeners in this package read dialogContent,
 * anchorView and the two scroll flags to open the dialog. close() removes the window either at
 * once or after shrinking the dialog toward the floating button, and leaves window null.
 */
package com.allerex.quicktouch.inland.sdkthan21;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewAnimationUtils;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.sdkthan21.adapter.RecentContactAdapter;
import com.allerex.quicktouch.inland.sdkthan21.adapter.RecentTaskAdapter;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecentTasksWindow {
	/**
	 * Guards close(): while true, close() does nothing; the immediate removal paths set it and
	 * leave it set, and the shrink animation sets it on start and clears it on end.
	 */
	private boolean isAnimating = false;
	private int anchorId;
	/**
	 * Its tag is read by ItemRevealListener as an ItemInfo to choose the reveal centre.
	 */
	public View anchorView;
	/**
	 * Read once at construction; when false, close() skips the shrink animation.
	 */
	public boolean animationEnabled;

	/**
	 * Set to null once removed from the window manager; the animated close path checks it before
	 * doing anything.
	 */
	public WindowView window;
	public View dialogView;
	public LinearLayout dialogContent;
	public EasyTouchService service;
	private RecyclerView taskList;
	private RecyclerView contactList;
	/**
	 * Set when the user scrolls the contact or task list toward later items; TouchRevealListener
	 * skips its opening reveal when either is true.
	 */
	boolean contactScrolled = false;
	boolean taskScrolled = false;
    public static final String TAG = RecentTasksWindow.class.getSimpleName();
    /**
     * Static, so it outlives a single window; the previous list is handed to
     * ContactHelper.loadRecentCallContacts on each construction and replaced by its result.
     */
    static ArrayList<ActionRecord> recentContacts;

	public RecentTasksWindow(EasyTouchService _service, int _anchorId, View anchorView) {
		service = _service;
		anchorId = _anchorId;
		this.anchorView = anchorView;
		animationEnabled = DeviceSettings.getInstance().isAnimOpenEnabled();
		window = (WindowView) LayoutInflater.from(service).inflate(R.layout.layout_winodw_recent_task, null);
		dialogView = window.findViewById(R.id.lay_dialog_window);
		dialogContent = (LinearLayout) window.findViewById(R.id.lay_dialog_window_anim);
		// Stays invisible until a reveal listener shows it; invisible views are still laid out, so
		// their width and height are known when the reveal radius is computed.
		dialogContent.setVisibility(View.INVISIBLE);
		// An empty click handler makes the dialog area consume its own taps, so only taps outside
		// it reach the window listener that closes the overlay.
		dialogView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		LayoutParams layoutParams = new LayoutParams();
        // With the show-when-screen-off setting on, the error window type is used, otherwise the
        // alert type.
        if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
		layoutParams.width = LayoutParams.FILL_PARENT;
		layoutParams.height = LayoutParams.FILL_PARENT;
		layoutParams.windowAnimations = 0;
		layoutParams.dimAmount = 1;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		if (Build.VERSION.SDK_INT >= 11)
			try {
				// Assignment rather than OR, so hardware acceleration is the only flag set on
				// these params.
				layoutParams.flags = LayoutParams.FLAG_HARDWARE_ACCELERATED;
			} catch (Exception e) {
    			e.printStackTrace();
                Logger.logException(TAG, e);
			}
		window.setLayoutParams(layoutParams);
		// Only the back key is consumed and closes the overlay; other keys return false and pass
		// on.
		window.setOnWindowKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					close();
					ret = true;
				}
				return ret;
			}
		});
		service.windowManager.addView(window, layoutParams);
		taskList = (RecyclerView)window.findViewById(
				R.id.gv_recent_task);
		contactList = (RecyclerView)window.findViewById(
				R.id.gv_recent_contact);
		taskList.setLongClickable(true);
		window.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		recentContacts = ContactHelper.loadRecentCallContacts(service, recentContacts);

		final RecentContactAdapter contactAdapter = new RecentContactAdapter(this, recentContacts);
		final long startTime = System.currentTimeMillis();
		UsageStatsManager usm = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
		Calendar nowCal = Calendar.getInstance();
		long now = nowCal.getTimeInMillis();
		// The query spans one calendar day back from now in daily buckets, so one package can
		// appear in more than one entry.
		nowCal.add(Calendar.DATE, -1);
		List<UsageStats> lists = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
				nowCal.getTimeInMillis(), now);
        // Sorting newest first must come before the loop below: seenPackages keeps the first
        // occurrence, so each package keeps its most recently used entry and the adapter gets them
        // in that order.
        Collections.sort(lists, new RecentUsageComparator());
        // Drop launchers, packages that cannot be launched, and later repeats of a package
        Set<String> seenPackages = new HashSet<String>();
        Iterator<UsageStats> itr = lists.iterator();
        while (itr.hasNext()) {
        	UsageStats stat = itr.next();
			List<String> homePackages = SystemNavigator
					.getHomePackages(service);
			// Example: entries A at 10:05, B at 09:00, A at 08:30 leave A(10:05) and B; the later
			// A fails seenPackages.add and is removed through the iterator, which keeps the loop
			// from a ConcurrentModificationException.
			if (homePackages.contains(stat.getPackageName())
					|| SystemNavigator.isNotLaunchable(service,
					stat.getPackageName())
					|| !seenPackages.add(stat.getPackageName())) {
				itr.remove();
			}
        }
        new StringBuilder().append(System.currentTimeMillis() - startTime).append("XXXXXX");
        // With nothing left, the task list and both task arrows are taken out of the layout and an
        // underlined prompt takes their place.
        if (lists.isEmpty()) {
    		taskList.setVisibility(View.GONE);
			TextView noRecents = (TextView) window
					.findViewById(R.id.tv_no_recent);
			noRecents.setVisibility(View.VISIBLE);
			noRecents.setText(R.string.str_show_recent_task);
			noRecents.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			noRecents.getPaint().setAntiAlias(true);
			window.findViewById(R.id.iv_task_left).setVisibility(View.GONE);
			window.findViewById(R.id.iv_task_right).setVisibility(View.GONE);
			noRecents.setOnClickListener(new OnClickListener() {
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					try {
                        GuideBlankActivity
.launch(service,
								0x21);
					} catch (Exception e) {
						e.printStackTrace();
                        Logger.logException(TAG, e);
					}
					// The overlay closes even if launching the guide activity throws.
					close();
				}
			});
		} else {
			final RecentTaskAdapter adapter = new RecentTaskAdapter(this, lists);

            final LinearLayoutManager layoutManager	= new LinearLayoutManager(service);
            layoutManager.setOrientation(LinearLayout.HORIZONTAL);;
            taskList.setLayoutManager(layoutManager);
			taskList.setAdapter(adapter);
            taskList.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    if (layoutManager != null && window != null)
                    {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        // Arrow hints follow the visible range: both are shown, then the left is
                        // hidden at position 0 and the right at the last item or when there are
                        // four items or fewer; with 10 items, positions 3 to 6 show both and
                        // reaching 9 hides the right.
                        window.findViewById(R.id.iv_task_left).setVisibility(View.VISIBLE);
                        window.findViewById(R.id.iv_task_right).setVisibility(View.VISIBLE);
                        if (first == 0)
                            window.findViewById(R.id.iv_task_left).setVisibility(View.INVISIBLE);

                        if (last == adapter.getItemCount() -1 || adapter.getItemCount() <= 4)
                            window.findViewById(R.id.iv_task_right).setVisibility(View.INVISIBLE);

                        // Only scrolling toward later items (positive dx) counts, and scrolling
                        // back never clears the flag.
                        if (dx > 0)
                        	taskScrolled = true;
                    }
                }
            });
		}

		// Contacts are listed only when the device has phone contacts and the loaded list is
		// non-empty; otherwise a prompt shows a toast when tapped.
		if (ContactHelper.hasPhoneContacts(service) && recentContacts.size() > 0) {
            final LinearLayoutManager layoutManager	= new LinearLayoutManager(service);
            layoutManager.setOrientation(LinearLayout.HORIZONTAL);;
            contactList.setLayoutManager(layoutManager);
			contactList.setAdapter(contactAdapter);
            contactList.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    if (layoutManager != null && window != null)
                    {
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        window.findViewById(R.id.iv_contact_left).setVisibility(View.VISIBLE);
                        window.findViewById(R.id.iv_contact_right).setVisibility(View.VISIBLE);
                        if (first == 0)
                            window.findViewById(R.id.iv_contact_left).setVisibility(View.INVISIBLE);

                        // Same arrow rule as the task list, keyed to the contact adapter's count.
                        if (last == contactAdapter.getItemCount() -1 || contactAdapter.getItemCount() <= 4)
                            window.findViewById(R.id.iv_contact_right).setVisibility(View.INVISIBLE);

                        if (dx > 0)
                        	contactScrolled = true;
                    }
                }
            });
        } else {
    		contactList.setVisibility(View.GONE);
			TextView noContacts = (TextView)window.findViewById(R.id.tv_no_contact);
			noContacts.setVisibility(View.VISIBLE);
    		noContacts.setText(R.string.str_show_recent_contact);
    		noContacts.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    		noContacts.getPaint().setAntiAlias(true);
    		noContacts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EasyTouchService.showToast(service, R.string.str_show_toast_recetn_contact);
				}
			});
			// Invisible rather than gone, so these arrows keep their layout space, unlike the
			// empty task case.
			window.findViewById(R.id.iv_contact_left).setVisibility(View.INVISIBLE);
			window.findViewById(R.id.iv_contact_right).setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Removes the overlay and shows the floating button again, at once when animation is disabled
	 * or there is no floating button, otherwise after shrinking the dialog toward the button;
	 * calls made while a removal runs or after it finishes have no effect.
	 */
	public final void close() {
		if (isAnimating || !animationEnabled) {
			// Toggling here leaves isAnimating true for good, so a second call finds it set and
			// never removes the window twice.
			if (!isAnimating) {
				isAnimating = !isAnimating;
				try {
					// Removal errors are logged, and window is cleared either way.
					service.windowManager.removeView(window);
					window.setVisibility(View.GONE);
					service.showFloatButton();
				} catch (Exception e) {
					e.printStackTrace();
                    Logger.logException(TAG, e);
				}
				window = null;
			}
		} else {
			if (window != null) {
				if (dialogView != null)
					dialogView.setVisibility(View.VISIBLE);
				// Without a floating button there is no target to shrink toward, so removal is
				// immediate.
				if (service.floatButton == null) {
					isAnimating = !isAnimating;
					try {
						service.windowManager.removeView(window);
						window.setVisibility(View.GONE);
						service.showFloatButton();
					} catch (Exception e) {
						e.printStackTrace();
                        Logger.logException(TAG, e);
					}
					window = null;
				} else {
					// Shrink the dialog toward the floating button
					LayoutParams lp = (LayoutParams) service.floatButton
							.getLayoutParams();
					int x = lp.x;
					int y = lp.y;
					AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) dialogView
							.getLayoutParams();
					// Maps the button centre from its window position into the dialog's own
					// coordinates and clamps it to the dialog size; example: button x 900 and
					// width 100 with dialog x 60 and width 960 give 900 - 60 + 50 = 890, inside
					// the range.
					x = x - layoutParams.x + lp.width / 2;
					if (x < 0)
						x = 0;
					else if (x > layoutParams.width)
						x = layoutParams.width;
					// Example: button y 1700 and height 100 with dialog y 200 and height 1200 give
					// 1550, clamped to 1200.
					y = y - layoutParams.y + lp.height / 2;
					if (y < 0)
						y = 0;
					else if (y > layoutParams.height)
						y = layoutParams.height;

					int width = dialogView.getWidth();
					int height = dialogView.getHeight();
					try {
						// The start radius is the distance to the farthest dialog corner, so the
						// circle first covers the dialog; with the numbers above, max(70, 890) and
						// max(0, 1200) give about 1494, and the end radius is the button's
						// half-diagonal.
						float finalRadius = (float) Math.hypot(Math.max(
								Math.abs(width - x), x), Math.max(
								Math.abs(height - y), y));
						Animator anim = ViewAnimationUtils
								.createCircularReveal(
										dialogView,
										x,
										y,
										finalRadius,
										(float) Math
												.hypot(lp.width / 2, lp.height / 2));
						anim.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								// Set to true as the shrink begins, so further close() calls do
								// nothing while it runs.
								isAnimating = !isAnimating;
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Cleared back to false; window becomes null just below, so later
								// close() calls still do nothing.
								isAnimating = !isAnimating;
								try {
									service.windowManager
											.removeView(window);
									window.setVisibility(View.GONE);
									service.showFloatButton();
								} catch (Exception e) {
									e.printStackTrace();
                                    Logger.logException(TAG, e);
								}
								window = null;
							}

							@Override
							public void onAnimationCancel(
									Animator animation) {
							}
						});
						// An accelerating 230 ms shrink, against the 400 ms decelerating open in
						// TouchRevealListener.
						anim.setInterpolator(new AccelerateInterpolator(2));
						anim.setDuration(230);
						anim.start();
					} catch (Exception e) {
						try {
							service.windowManager.removeView(window);
							window.setVisibility(View.GONE);
							service.showFloatButton();
						} catch (Exception e1) {
							e1.printStackTrace();
                            Logger.logException(TAG, e1);
						}
						window = null;
						e.printStackTrace();
                        Logger.logException(TAG, e);
					} catch (Throwable e) {
						try {
							service.windowManager.removeView(window);
							window.setVisibility(View.GONE);
							service.showFloatButton();
						} catch (Exception e1) {
							e1.printStackTrace();
                            Logger.logException(TAG, e1);
						}
						window = null;
						e.printStackTrace();
					}
				}
			}
		}
	}
}
