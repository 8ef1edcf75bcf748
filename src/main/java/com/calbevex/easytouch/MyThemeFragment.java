/*
 * Shows the installed themes in a grid and lets the user choose one. loadThemes gets the package
 * names from ThemeManager, finds the index of the current theme, and creates or refreshes the
 * ThemeGridAdapter. It runs from onActivityCreated, from onStart and whenever the fragment becomes
 * visible again. A tap stores the package as the current theme and reloads EasyTouchService when
 * isAssistantTouchEnabled is true. A long press launches the theme's own app, unless the item is
 * the built-in default theme.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyThemeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private GridView themeGrid;
	ThemeGridAdapter gridAdapter;
	Context context;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_my_theme;
	}

	@Override
	protected final void initViews() {
		context = getHostContext();
		themeGrid = (GridView) rootView.findViewById(R.id.gv_my_themes);
		themeGrid.setOnItemClickListener(this);
		themeGrid.setOnItemLongClickListener(this);
	}

	public Handler handler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadThemes();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadThemes();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		loadThemes();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid items are theme package names, so the item is cast straight to String.
		String tPkg = (String) parent.getItemAtPosition(position);
		ThemeManager.setCurrentThemePackage(tPkg);
		// The adapter's index is updated directly, so the selected mark moves without reloading
		// the list.
		gridAdapter.setSelectedPosition(position);
		gridAdapter.notifyDataSetChanged();
		if (DeviceSettings.getInstance().isAssistantTouchEnabled()) {
			EasyTouchService.reload(getHostContext());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		String tPkg = (String) parent.getItemAtPosition(position);
		ThemeManager.getCurrentThemePackage(getHostContext());
		// The app's own package is the built-in default theme and is refused with a toast.
		if (tPkg.equals(getHostContext().getPackageName())) {
			Toast.makeText(getHostContext(), R.string.toast_error_delete_theme,
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			PackageManager mPackageManager = getHostContext().getPackageManager();
			List<ApplicationInfo> packages;
			packages = mPackageManager.getInstalledApplications(0);		
			// Launches only when an installed application has exactly this package name; if none
			// matches, nothing happens.
			for (ApplicationInfo packageInfo : packages) {
				String pkg=packageInfo.packageName;
				if(pkg.equals(tPkg))
				{
					Intent intent = AppUtils.getLaunchIntent(pkg);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	final ArrayList<String> loadThemes() {
		getHostContext();

		String cTheme = ThemeManager.getCurrentThemePackage(getHostContext());

		ArrayList<String> themePkgs = ThemeManager.listThemePackages(getHostContext(), false);

		// If the current theme is not in the list, position stays 0 and the first theme is marked.
		int position = 0;
		for (int i = 0; i < themePkgs.size(); i++) {
			if (themePkgs.get(i).equals(cTheme)) {
				position = i;
				break;
			}
		}
		// The adapter is created and attached once; later calls swap in the new list and then
		// reset the selection.
		if (gridAdapter == null) {
			gridAdapter = new ThemeGridAdapter(this, themePkgs);
			themeGrid.setAdapter(gridAdapter);
		} else {
			gridAdapter.setThemes(themePkgs);
		}
		gridAdapter.setSelectedPosition(position);
		gridAdapter.notifyDataSetChanged();
		return themePkgs;
	}
}
