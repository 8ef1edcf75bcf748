/*
 * Shows the theme packages of one folder (user or built-in) in a grid, marks the current theme,
 * and carries out apply and delete requests. handleThemeAction is the entry point: delete edits
 * the shown list in place through removeTheme and starts an async delete, while apply shows a
 * progress dialog and posts a message to the handler. The handler starts the async install, or
 * applies a theme either by broadcast to EasyTouchService or by storing it directly. onAttach must
 * run before onCreateView, because loadThemes reads the activity and the views that onCreateView
 * has just found.
 */
package com.allerex.quicktouch.inland.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter.MyThemeAdapter;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.MyThemeActivity;
import com.calbevex.simpletools.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class MyThemeFragment extends Fragment
  implements View.OnClickListener
{
  private static final String TAG = "MyThemeFragment";
  public MyThemeActivity activity;
  private MyThemeAdapter adapter;
  public GridView gridView;
  public View rootView;
  /**
   * Index of the current theme in the shown list, or -1 when it is not there; it is copied into
   * the adapter on each update.
   */
  private int selectedPosition = -1;
  private TextView emptyText;
  /**
   * Created only when a theme is applied, and handed to installThemeAsync together with the
   * handler.
   */
  private ProgressDialog progressDialog;
  /**
   * The handler is created in a field initializer, so it is bound to the looper of the thread that
   * builds the fragment. It is also passed to ThemeManager's install and delete calls, which is
   * how messages 10002 and 10003 can arrive here.
   */
  private Handler handler = new Handler()
  {
    public final void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      // 10002 and 10005 both apply the theme named in obj at position arg1. They differ only in
      // changetype (1 or 0), and 10005 also runs the rating-prompt check.
      case 10002:
    	  int pos = msg.arg1;
    	  selectedPosition = pos;
    	  String theme = (String) msg.obj;
    	  
	      // When assistant touch is on, the service gets the theme by broadcast; otherwise the
	      // package is stored directly as the current theme.
	      DeviceSettings.getInstance();
	      if (DeviceSettings.isAssistantTouchEnabled()) {
		      Intent intent = new Intent();
		      intent.setAction(EasyTouchService.ACTION_THEME_CHANGED);
		      intent.putExtra("theme", theme);
		      intent.putExtra("changetype", 1);
		      activity.sendBroadcast(intent);
	      }else {
	    	  ThemeManager.getInstance();
	    	  ThemeManager.setCurrentThemePackage(theme);
	      }
        break;
      case 10003:
        Snackbar.make(activity.tabLayout, R.string.delete_theme_success,
          Snackbar.LENGTH_LONG).show();
        break;
      case 10005:
    	pos = msg.arg1;
	    selectedPosition = pos;
	    theme = (String) msg.obj;
	    
	    DeviceSettings.getInstance();
	    if (DeviceSettings.isAssistantTouchEnabled()) {
		    Intent intent = new Intent();
		    intent.setAction(EasyTouchService.ACTION_THEME_CHANGED);
		    intent.putExtra("theme", theme);
		    intent.putExtra("changetype", 0);
		    activity.sendBroadcast(intent);
	    }else {
	    	ThemeManager.getInstance();
	    	ThemeManager.setCurrentThemePackage(theme);
	    }
    	// Uses themeStore, which loadThemes creates. A true result logs a pop_praisebox event with
    	// type "theme".
    	if (MyThemeFragment.this.themeStore.triggerThemeType1(theme)) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("type", "theme");
            MobclickAgent.onEvent(MyThemeFragment.this.activity, "pop_praisebox", eventParams);
        }
    	break;
      // obj is the {currentTheme, newTheme} pair built in handleThemeAction. The last argument is
      // 1 for user themes (10007) and 0 otherwise (10008).
      case 10007:
    	ThemeManager.getInstance().
	    	installThemeAsync(msg.arg1, handler, activity, ((String[])msg.obj)[0], ((String[])msg.obj)[1]
	    			, progressDialog, 1);
      	break;
      case 10008:
        ThemeManager.getInstance().
	    installThemeAsync(msg.arg1, handler, activity, ((String[])msg.obj)[0], ((String[])msg.obj)[1], 
	    		progressDialog, 0);
    	break;
      }
    }
  };
  /**
   * Picks which folder listThemePackages reads, and is kept across recreation under
   * "isuserfolder".
   */
  private boolean userFolder;
  public FiveStarPrompt themeStore;

  public MyThemeFragment()
  {
  }

  /**
   * The framework recreates fragments through the no-arg constructor, so this flag survives only
   * through the saved-state bundle.
   */
  @SuppressLint({"ValidFragment"})
  public MyThemeFragment(boolean userFolder)
  {
    this.userFolder = userFolder;
  }

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The host must be a MyThemeActivity, or the cast throws ClassCastException.
    this.activity = ((MyThemeActivity)activity);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
		  Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.my_theme_fragment, container, false);
    this.gridView = ((GridView)this.rootView
      .findViewById(R.id.instance_recycler));
    this.emptyText = ((TextView)this.rootView
      .findViewById(R.id.tv_no_custom_theme));
    // Tapping the area around the grid is how the user leaves edit mode.
    this.rootView.findViewById(R.id.ll_gridView).setOnClickListener(this);
    // The saved flag overrides the constructor value before the list is loaded.
    if (savedInstanceState != null)
      this.userFolder = savedInstanceState.getBoolean("isuserfolder");
    loadThemes();
    return this.rootView;
  }

  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    default:
      break;
    case R.id.ll_gridView:
      // The adapter must already exist, which onCreateView ensures by calling loadThemes.
      if (this.adapter.editMode)
      {
        this.adapter.setEditMode(false);
        this.activity.refreshFragment(this.userFolder, false);
      }
      break;
    }
  }

  public final void setSelectedPosition(int pos)
  {
    this.selectedPosition = pos;
    this.adapter.selectedPosition = pos;
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Linear scan in which the first equal entry wins. selectedPosition is reset to -1 first, so a
   * missing theme leaves nothing selected. Example: [a, b, c] with current b gives 1 and returns
   * true.
   */
  private boolean findThemePosition(String currentTheme, ArrayList<String> themes)
  {
    boolean result = false;
    this.selectedPosition = -1;
    int i = 0;
    while (i < themes.size())
    {
      String t = themes.get(i);
      if (t.equals(currentTheme))
      {
        this.selectedPosition = i;
        result = true;
        break;
      }
      i++;
    }
    return result;
  }

  public final void loadThemes()
  {
    this.themeStore = new FiveStarPrompt(activity);
    ThemeManager.getInstance();
    String currentTheme = ThemeManager.getCurrentThemePackage(activity);
    ThemeManager.getInstance();
    final ArrayList<String> themes = ThemeManager
      .listThemePackages(activity, this.userFolder);
    // The empty text appears only for an empty user folder; an empty built-in list shows no
    // message.
    if (themes.size() == 0 && this.userFolder)
      this.emptyText.setVisibility(View.VISIBLE);
    else {
    	this.emptyText.setVisibility(View.GONE);
    }
    // Built-in folder with the flag on. On the first load, each theme's paid and backup-paid flags
    // are cleared, the theme is added to the failed set, and the folder is marked uploaded; then a
    // background thread verifies the failed set. Later loads only clear the paid flag.
    if ((!this.userFolder) && (AppConfig.featureFlagOn)) {
      ThemeManager.getInstance(); if (!ThemeManager.isMyThemeUploaded(activity)) {
        for (String target : themes) {
          ThemeManager.getInstance();
          ThemeManager.setPaidThemes(activity, target, false);
          ThemeManager.getInstance();
          ThemeManager.setBackupPaidThemes(activity, target,false);
          ThemeManager.getInstance();
          ThemeManager.addFailedTheme(activity, target);
        }
        ThemeManager.getInstance();
        ThemeManager.markMyThemeUploaded(activity);
        new Thread(){
			@Override
			public void run() {
				try {
					ThemeManager.getInstance();
					String[] failthemes = ThemeManager.getFailedThemes(activity);
					if((failthemes != null) && (failthemes.length > 0)){
						ThemeManager.getInstance().verifyThemes(activity, failthemes, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(activity, e);
					Logger.logException(TAG, e);
				}
			}
        }.start();
      }else {
    	  for (String target : themes) {
	          ThemeManager.getInstance();
	          ThemeManager.setPaidThemes(activity, target, false);
          }
      }
    }
    // The selection is found before updateAdapter so the adapter receives the new index.
    findThemePosition(currentTheme, themes);
    updateAdapter(themes);
  }

  /**
   * The first call builds the adapter. Later calls swap in the list and selection, and reattach
   * the adapter if the grid holds a different one (for example a grid inflated anew), then redraw.
   */
  private void updateAdapter(ArrayList<String> themes)
  {
    if (this.adapter == null)
    {
      this.adapter = new MyThemeAdapter(this, themes, this.selectedPosition, this.userFolder);
      this.gridView.setAdapter(this.adapter);
    }
    else
    {
      this.adapter.themePackages = themes;
      this.adapter.selectedPosition = this.selectedPosition;
      if (this.gridView.getAdapter() != this.adapter)
        this.gridView.setAdapter(this.adapter);
      this.adapter.notifyDataSetChanged();
    }
  }

  /**
   * type 1 deletes and type 0 applies; other values only read the current theme. list is the
   * adapter's shown list, which removeTheme edits in place.
   */
  public final void handleThemeAction(ArrayList<String> list, String theme, int pos, int type)
  { 
    ThemeManager.getInstance();
    String currentTheme = ThemeManager.getCurrentThemePackage(this.activity);
    switch (type)
    {
    case 1:
      // Deleting the active theme first makes the app's own package current, and passes true to
      // deleteThemeAsync. With assistant touch on, a 10005 for the app package at position 0 also
      // tells the service.
      if (currentTheme.equals(theme)) {
        ThemeManager.getInstance();
        ThemeManager.setCurrentThemePackage(activity.getPackageName());
        removeTheme(theme, list);
        ThemeManager.getInstance().deleteThemeAsync(activity, theme, true, this.handler);
        DeviceSettings.getInstance();
	     if (DeviceSettings.isAssistantTouchEnabled()) {
	    	 Message msg=this.handler.obtainMessage(10005);
	         msg.obj = this.activity.getPackageName();
	         msg.arg1 = 0;
	         this.handler.sendMessage(msg);
	     }
      }
      else {
    	removeTheme(theme, list);
        ThemeManager.getInstance().deleteThemeAsync(activity, theme, false, this.handler);
      }
      // The event records the theme that was current before the delete, not the deleted one:
      // current X and deleted Y log type X.
      HashMap<String, String> deleteParams = new HashMap<>();
      deleteParams.put("type", currentTheme);
      MobclickAgent.onEvent(this.activity, "theme_delete", deleteParams);
      break;
    case 0:
      
      ThemeManager.getInstance().clearBitmapCache();
      // An outside touch cannot cancel the dialog; the install call receives it.
      progressDialog = ProgressDialog.show(activity, "",
      getResources().getString(R.string.activity_mythemes_theme_ischanging));
      progressDialog.setCanceledOnTouchOutside(false);
      ThemeManager.getInstance();
      if (ThemeManager.isUserTheme(theme)) {
    	  Message msg =handler.obtainMessage(10007);
          msg.obj = new String[] { currentTheme, theme };
          msg.arg1 = pos;
          handler.sendMessage(msg);
      } else {
    	  Message msg =handler.obtainMessage(10008);
          msg.obj = new String[] { currentTheme, theme };
          msg.arg1 = pos;
          handler.sendMessage(msg);
      }
      HashMap<String, String> changeParams = new HashMap<>();
      changeParams.put("type", currentTheme);
      MobclickAgent.onEvent(this.activity, "change_theme", changeParams);
      MobclickAgent.onEvent(this.activity, "theme_use", changeParams);
      break;
    }
  }

  /**
   * Removes only the first equal entry, then refreshes the selection and the grid. Example: a
   * built-in folder [app, t1] has 2 > 1 entries, so t1 is removed, one remains, and edit mode
   * ends.
   */
  private void removeTheme(String theme, ArrayList<String> themes)
  {
    ThemeManager.getInstance();
    // Read here, after handleThemeAction may already have switched to the app package, so the
    // checks below see the new current theme.
    String currentTheme = ThemeManager.getCurrentThemePackage(this.activity);

    // the built-in folder always keeps at least one theme
    int minKept = this.userFolder ? 0 : 1;
    // Removal needs more than minKept entries. A built-in folder holding a single theme keeps it; a user
    // folder can be emptied.
    if ((themes != null) && (themes.size() > minKept))
    {
      int index = 0;
      while (index < themes.size())
      {
        if (theme.equals(themes.get(index)))
        {
          themes.remove(index);
          break;
        }
        index++;
      }
    }

    findThemePosition(currentTheme, themes);
    updateAdapter(themes);
    if (this.userFolder)
    {
      // An emptied user folder leaves edit mode, asks the activity to refresh this folder, and
      // shows the empty text.
      if (themes.size() == 0)
      {
        this.adapter.setEditMode(false);
        this.activity.refreshFragment(this.userFolder, false);
        this.emptyText.setVisibility(View.VISIBLE);
      }
      else
      {
        this.emptyText.setVisibility(View.GONE);
      }
    }
    else {
      if (themes.size() == 1)
      {
        this.adapter.setEditMode(false);
        this.activity.refreshFragment(this.userFolder, false);
      }
    }
    // When the app's own package is current, the activity's default fragment moves its selection
    // to position 0.
    if (currentTheme.equals(this.activity.getPackageName()))
      this.activity.defaultFragment.setSelectedPosition(0);
  }

  public final void resetEditMode()
  {
    // Unlike setEditMode, this does not check for a missing adapter.
    this.adapter.setEditMode(false);
    this.activity.refreshFragment(this.userFolder, false);
  }

  public final Boolean isEditMode()
  {
    // Throws NullPointerException if called before the adapter exists or after onDestroy.
    return Boolean.valueOf(this.adapter.editMode);
  }

  public void onDestroy()
  {
    if (this.adapter != null)
    {
      // Dropping the adapter makes the next updateAdapter build a new one.
      this.adapter = null;
    }
    super.onDestroy();
  }

  public void onResume()
  {
    super.onResume();
  }

  public final void setEditMode(boolean flag)
  {
    if (this.adapter != null)
    {
      this.adapter.setEditMode(flag);
    }
  }

  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Nullable
  public View getView()
  {
    return super.getView();
  }

  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
  }

  public void onViewStateRestored(@Nullable Bundle savedInstanceState)
  {
    // Restores the folder flag before the framework restores view state.
    if (savedInstanceState != null)
      this.userFolder = savedInstanceState.getBoolean("isuserfolder");
    super.onViewStateRestored(savedInstanceState);
  }

  public void onSaveInstanceState(Bundle outState)
  {
    if (outState != null)
      outState.putBoolean("isuserfolder", this.userFolder);
    super.onSaveInstanceState(outState);
  }

  public void onDetach()
  {
    super.onDetach();
    try
    {
      // Clears the support Fragment's private child manager field by reflection. If the field is
      // missing or cannot be set, the error is logged and rethrown unchecked, so onDetach itself
      // fails.
      Field childFragmentManager = Fragment.class
        .getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    }
    catch (NoSuchFieldException e)
    {
      Logger.logException(TAG, e);
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      Logger.logException(TAG, e);
      throw new RuntimeException(e);
    }
  }
}
