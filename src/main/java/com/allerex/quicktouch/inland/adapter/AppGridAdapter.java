/*
 * Binds a list of app entries into grid cells showing each app's icon, its label and, in one mode,
 * a selection marker. getView recycles cells through AppGridHolder. It takes each icon from the
 * shared DrawableCache keyed by package name, and on a miss loads the icon from the package
 * manager and stores it for later cells. The selection marker depends on the static slot id on
 * AppGridAdapter2 together with the selectedPackages list passed to the longer constructor.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.cache.DrawableCache;

import java.util.ArrayList;

/**
 * 应用网格显示的adapter
 */
public final class AppGridAdapter extends BaseAdapter {
    private ArrayList<AppEntry> apps;
    /**
     * Package names whose cells show the select icon. Only the five-argument constructor assigns
     * it, so with the three-argument constructor it stays null.
     */
    private ArrayList<String>   selectedPackages;
    private Context             context;
    private PackageManager      packageManager;
    private int                 selectionMode;
    /**
     * getView checks only for the value 1013. Any other value leaves the select icon's visibility
     * as the layout or an earlier bind left it.
     */
    private int                 mode;

    public AppGridAdapter(ArrayList<AppEntry> apps, Context context, int mode) {
        this.apps = apps;
        this.context = context;
        packageManager = context.getPackageManager();
        this.mode = mode;
    }

    public AppGridAdapter(ArrayList<AppEntry> apps, Context context, ArrayList<String> selectedPackages, int selectionMode, int mode) {
        this.apps = apps;
        this.context = context;
        packageManager = context.getPackageManager();
        this.selectedPackages = selectedPackages;
        this.selectionMode = selectionMode;
        this.mode = mode;
    }

	public final int getCount() {
        return apps.size();
    }

    public final Object getItem(int position) {
        return apps.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        AppGridHolder appGridHolder = null;
        // A new cell is inflated only when there is no view to recycle. The holder is stored as
        // the view's tag so recycled cells skip the findViewById lookups.
        if (convertView == null) {
    		convertView = View.inflate(context,
                    R.layout.all_apps_gridview_item, null);
            appGridHolder = new AppGridHolder();
            appGridHolder.icon = ((ImageView) convertView.findViewById(R.id.app_icon));
            appGridHolder.name = ((TextView) convertView.findViewById(R.id.app_name));
            appGridHolder.selectIcon = (ImageView)convertView.findViewById(R.id.app_select_icon);
            convertView.setTag(appGridHolder);
        }
        else {
            appGridHolder = (AppGridHolder) convertView.getTag();
        }
        AppEntry info = apps.get(position);
        // The cache is keyed by package name, so two entries from the same package show whichever
        // icon was cached first.
        Drawable drawable = DrawableCache.get(info.resolveInfo.activityInfo.packageName);
        if (drawable != null)
            appGridHolder.icon.setImageDrawable(drawable);
        else {
            Drawable d = info.resolveInfo.activityInfo.loadIcon(packageManager);
            appGridHolder.icon.setImageDrawable(d);
            DrawableCache.put(info.resolveInfo.activityInfo.packageName, d);
        }
        appGridHolder.name.setText(info.label);
        // In mode 1013 the marker follows the slot id. Slot 0 shows it on every cell and slot 1
        // hides it on every cell. Any other slot shows it only when the entry's package is in
        // selectedPackages.
        if (mode == 1013)
		{
			if (AppGridAdapter2.sSlotId == 0)
			{
				appGridHolder.selectIcon.setVisibility(View.VISIBLE);
			} else if (AppGridAdapter2.sSlotId != 1
					&& selectedPackages.contains(info.resolveInfo.activityInfo.packageName))
			{
				appGridHolder.selectIcon.setVisibility(View.VISIBLE);
			} else
			{
				appGridHolder.selectIcon.setVisibility(View.GONE);
			}
		}
        return convertView;
    }

    public final class AppGridHolder {
        public TextView  name;
        public ImageView icon;
        public ImageView selectIcon;
    }

}
