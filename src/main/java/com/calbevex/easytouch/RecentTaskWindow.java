/*
 * Shows a full-screen overlay that lists recently used apps in a grid and removes it again, with
 * or without a hide animation. The constructor inflates and adds the window, filters the recent
 * tasks and hands at most eight to RecentTaskGridAdapter. Tapping a task requests root on a
 * background thread, then on the service handler runs a shell command for that package and drops
 * the task from the adapter. The animating flag is shared by dismissWithAnimation, removeWindow
 * and the animation listeners, and windowView becomes null once the window is gone.
 */
package com.calbevex.easytouch;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.AnimationHelper;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class 
RecentTaskWindow {
	/**
	 * Root overlay view. It is set to null after removal, so later dismiss calls skip the window
	 * work and getVisibility returns -1.
	 */
	WindowView windowView;
	public GridView taskGrid;
	public EasyTouchService service;
	/**
	 * Passed back to service.showPanel when the window closes after a task has been stopped.
	 */
	int windowId;
	/** true = in animation, false = in normal status  */
	boolean animating = false;
	/**
	 * Read once from the "anim_open_enable" preference, which defaults to true. When it is false,
	 * dismissal removes the window without animating.
	 */
	boolean animationEnabled;
	/**
	 * Its tag is read as a FavorAppTag by RevealOnLayout to choose where the reveal starts.
	 */
	View anchor;
    public RecentTaskWindow(EasyTouchService service, int windowId, View anchor) {
    	this.service = service;
    	this.windowId = windowId;
    	this.anchor = anchor;
    	
        DeviceSettings.getInstance();
        animationEnabled = PrefUtils.getBoolean("anim_open_enable", true);
        
    	final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    	
    	DisplayMetrics dm = new DisplayMetrics();
		dm = service.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		float density = dm.density;
		
    	LayoutInflater inflater = LayoutInflater.from(service);
    	windowView = (WindowView)inflater.inflate(R.layout.layout_window_recent_task_grid, null);
    	// Both layers are kept in fields. dialogLayer is the origin for the hide animation, and
    	// animLayer takes the themed background and the reveal.
    	dialogLayer = windowView.findViewById(R.id.lay_dialog_window);
        animLayer = (LinearLayout) windowView.findViewById(R.id.lay_dialog_window_anim);
    	// The empty listener consumes taps on the dialog itself, so they never reach windowView's
    	// click listener, which would dismiss the window.
    	dialogLayer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			}
			
		});
    	DeviceSettings.getInstance();
        service.getApplicationContext();
        // The window type depends on the screen-off setting.
        if (DeviceSettings.isShowWhenScreenOff()) lp.type = 2010;
        else lp.type = 2003;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Zero means no system window animation, so only AnimationHelper's hide animation is seen.
		lp.windowAnimations = 0;
		lp.dimAmount = 1.0f;
		lp.format = PixelFormat.TRANSLUCENT;
		try{
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				// flags is assigned rather than OR-ed, so on API 11 and above this is the only
				// flag set. Below that, flags stays 0.
				lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		windowView.setLayoutParams(lp);
		windowView.setOnWindowKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event){
				// Back closes the window and consumes the key. Any other key returns false so
				// normal handling goes on.
				if(KeyEvent.KEYCODE_BACK == keyCode){
					dismissWithAnimation();
					return true;
				}
				return false;
			}
		});
		service.windowManager.addView(windowView, lp);
		taskGrid = (GridView) windowView.findViewById(R.id.gv_recent_task);
		taskGrid.setLongClickable(true);
		// Returning false leaves scrolling and item clicks to the grid itself.
		taskGrid.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// restart the 30 s auto-close timer
				service.handler.removeMessages(13);
				service.handler.sendEmptyMessageDelayed(13,
						30000L);
				return false;
			}
		});
		
		// A tap outside the dialog first leaves edit mode, and then closes only if no tasks
		// remain. Outside edit mode, or when no adapter was set because the list was empty, it
		// closes at once.
		windowView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RecentTaskGridAdapter adapter = (RecentTaskGridAdapter) taskGrid.getAdapter();
				if(adapter != null){
					if (adapter.editMode) {
						adapter.setEditMode(false);
						if (adapter.getCount() <= 0) {
		    				dismissWithAnimation();
		    			}
					} else {
						dismissWithAnimation();
					}
				}else{
					dismissWithAnimation();
				}
			}
		});
		ThemeManager.getInstance().applyDrawable(animLayer, service, "drawable-hdpi",
				"bg_recent_task");
		
		((TextView) windowView.findViewById(R.id.tv_recent))
			.setTextColor(ThemeManager.getInstance().getThemeColor(
					service, "values", "stylecolors", "color_hint_title",
					R.color.search_dialog_name_color));
		
		((TextView) windowView.findViewById(R.id.tv_no_recent))
		.setTextColor(ThemeManager.getInstance().getThemeColor(
				service, "values", "stylecolors", "color_hint_title",
				R.color.no_recenttask));
		
		
		ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		Map<String, ActivityManager.RunningAppProcessInfo> existsProcesses;
		{
			List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
			// Keyed by process name and later looked up by package name, so a task is kept only if
			// a process named exactly like its package is running. A duplicate name simply
			// overwrites the earlier entry, which does not affect the presence check.
			existsProcesses = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
			for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
				existsProcesses.put(appProcess.processName, appProcess);
			}
		}
		
		// Up to 20 recent tasks are fetched. They pass through the filters below in order, and the
		// first failing filter skips the task.
		List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		List<ActivityManager.RecentTaskInfo> filteredTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
			
			Intent intent = recentTaskInfo.baseIntent;
			if (intent == null)
				continue;
			
			boolean isLauncher = SystemNavigator.isHomeIntent(service, intent);
			if (isLauncher)
				continue;
			
			ComponentName componentName = intent.getComponent();
			
			if (componentName == null)
				continue;
			
			String packageName = componentName.getPackageName();
			
			if (packageName.equals(service.getApplicationContext().getPackageName()))
				continue;
			
			if (existsProcesses.get(packageName) == null)
				continue;
			
			if (!SystemNavigator.isActivityResolvable(service, componentName))
				continue;
			
			// The cap is checked after all the filters, so only accepted tasks count. After eight
			// accepted tasks, the next task that also passes every filter ends the loop.
			if (filteredTasks.size() >= 8)
				break;
			filteredTasks.add(recentTaskInfo);
		}
		// With no task left, the grid is hidden and the empty-state text is shown in its place.
		if (filteredTasks.size() > 0) {
			RecentTaskGridAdapter adapter = new RecentTaskGridAdapter(this, filteredTasks);
			adapter.listener = new RecentTaskGridAdapter.TaskClickListener() {
				
				@Override
				public void onTaskClick(final int position) {
					// A tap on a task delays message 13 by 30 s again, just as grid touches do.
					service.handler.removeMessages(13);
					service.handler.sendEmptyMessageDelayed(13,
							30000L);
					
					// The toast only informs the user. The code below still requests root.
					if(!RootChecker.hasRoot()){
						Toast.makeText(service, R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
					}
					
					final RecentTaskGridAdapter adapter = (RecentTaskGridAdapter) taskGrid.getAdapter();
					
					int taskCount = adapter.items.size();
					// This guards against a position beyond the current list. For example, with 3
					// items left, position 3 is rejected and the window closes.
					if(taskCount > 0 && position < taskCount){
						final ActivityManager.RecentTaskInfo taskInfo = (ActivityManager.RecentTaskInfo) adapter.getItem(position);
						Intent intent = taskInfo.baseIntent;
						ComponentName componentName = intent.getComponent();
						final String packageName = componentName.getPackageName();
						
						final com.root.shell.RootManager rootTask = com.root.shell.RootManager.getInstance();
						
						// requestRoot runs on a new thread. Its result is posted to the service
						// handler, so the command, the adapter change and the window work run on
						// the handler's thread.
						new Thread(new Runnable() {
							public void run() {
								final boolean rootAvailable = rootTask.requestRoot();
								service.handler.post(new Runnable() {
				         			public void run() {
				         				if(rootAvailable){
				         					// The command is the fixed prefix followed by the
				         					// tapped package name, and it is run through the root
				         					// shell.
				         					String stopCode = RootChecker.buildCommand("service call activity 79 s16 ", packageName);
				         					rootTask.runCommand(stopCode);
				         					// The task is removed by reference because the list may
				         					// have shrunk while the check ran.
				         					adapter.items.remove(taskInfo);
				    						adapter.notifyDataSetChanged();

				    						// Only when this prompt trigger returns true does the
				    						// window close here. It then calls
				    						// service.showPanel(windowId) instead of the
				    						// showFloatButton call in removeWindow, broadcasts
				    						// CLOSE_TOUCH_ACTION and logs the event.
				    						if(service.fiveStarPrompt.triggerKeyType3("root_recentapp")){
				    					        if (!animating && animationEnabled) {
				    					        	if (windowView != null) {
				    					        		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)service.floatButton.getLayoutParams();
				    					        		int coordX = lp.x;
				    					        		int coordY = lp.y;
				    					        		// This is the float button's centre relative to
				    					        		// dialogLayer. For example, x=100, width=60 and a
				    					        		// dialog left of 20 give cx = 100 - 20 + 30 = 110.
				    					        		int cx = coordX - dialogLayer.getLeft() + lp.width / 2;
	    									        	int cy = coordY - dialogLayer.getTop() + lp.height / 2;
	    									        	Animation.AnimationListener listener = new Animation.AnimationListener() {
	    													@Override
	    													public void onAnimationStart(Animation animation) {
	    														// The flag flips on when the animation starts and
	    														// flips back when it ends, so it reads false again
	    														// once the window is gone.
	    														animating = !animating;
	    													}
	    													
	    													@Override
	    													public void onAnimationRepeat(Animation animation) {
	    													}
	    													
	    													@Override
	    													public void onAnimationEnd(Animation animation) {
	    														animating = !animating;
	    														try{
	    															windowView.setVisibility(View.GONE);
	    															service.showPanel(windowId);
	    															service.windowManager.removeView(windowView);
	    														}catch(Exception e){
	    															e.printStackTrace();
	    														}
	    														windowView = null;
	    													}
	    												};
	    												AnimationHelper.hideWithAnimation(dialogLayer, cx, cy, listener);
				    					        	}
				    					        } else {
				    					            // On this path the flag is set to true and stays
				    					            // true, because the window is removed right away.
				    					            if (!animating) {
				    					                animating = !animating;
				    					                try{
				    									windowView.setVisibility(View.GONE);
				    									service.showPanel(windowId);
				    									service.windowManager.removeView(windowView);
				    									}catch(Exception e){
				    										e.printStackTrace();
				    									}
				    									windowView = null;
				    					            }
				    					        }
	    					        			// The broadcast and both analytics events are sent
	    					        			// whichever close branch ran, including when neither
	    					        			// did.
	    					        			Intent intent=new Intent();  
	    					                	intent.setAction(EasyTouchService.CLOSE_TOUCH_ACTION);  
	    					                	service.getApplicationContext().sendBroadcast(intent);
	    					                	
	    					                	HashMap<String, String> map = new HashMap<String, String>();
	    					    				map.put("type", "rootrecently");
	    					    				com.umeng.analytics.MobclickAgent.onEvent(service.getApplicationContext(), "pop_praisebox", map);
	    					    				com.wbtech.ums.UmsAgent.
	    					    				a(service.getApplicationContext(), "pop_praisebox", "rootrecently");
				    					        }
				         				}
			    			    	}
								});
							}
						}).start();
					}else{
						dismissWithAnimation();
					}
				}
			};
			// The adapter is set only when there are tasks. That is why the windowView click
			// listener must handle a null adapter.
			taskGrid.setAdapter(adapter);
		} else {
			taskGrid.setVisibility(View.GONE);
			windowView.findViewById(R.id.tv_no_recent).setVisibility(View.VISIBLE);
		}
    }
    
    /**
     * Returns windowView's visibility, or -1 once the window has been removed.
     */
    public final int getVisibility() {
        if (windowView != null) return windowView.getVisibility();
        else return -1;
    }
    
    /**
     * These are assigned in the constructor, before any dismissal can use them.
     */
    View dialogLayer, animLayer;
    public final void dismissWithAnimation() {
        // Calls made during an animation are ignored. The animated path sets the flag on start,
        // and removeWindow flips it back at the end.
        if (!animating && animationEnabled) {
        	if (windowView != null) {
        		try{
	        		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)service.floatButton.getLayoutParams();
	        		int coordX = lp.x;
	        		int coordY = lp.y;
	        		// Same origin as in the task-click path: the float button's centre, measured
	        		// from dialogLayer's top-left.
	        		int cx = coordX - dialogLayer.getLeft() + lp.width / 2;
		        	int cy = coordY - dialogLayer.getTop() + lp.height / 2;
					Animation.AnimationListener listener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							animating = !animating;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							removeWindow();
						}
					};
					AnimationHelper.hideWithAnimation(dialogLayer, cx, cy, listener);
        		}catch(Exception e){
        			e.printStackTrace();
        			removeWindow();
        		}
			}
        } else {
            // Without animation the window is removed directly, and removeWindow leaves the flag
            // set to true.
            if (!animating) {
            	removeWindow();
            }
        }
    }
    
    /**
     * Toggles the flag rather than clearing it, to close the on/off pair begun in
     * onAnimationStart. windowView is nulled even if removal throws, and the float button is shown
     * again.
     */
    public final void removeWindow(){
    	animating = !animating;
    	try{
    		if(windowView != null){
    			service.windowManager.removeView(windowView);
        		windowView.setVisibility(View.GONE);
    		}
    		service.showFloatButton();
		}catch(Exception e){
			e.printStackTrace();
		}
    	windowView = null;
    }
}
