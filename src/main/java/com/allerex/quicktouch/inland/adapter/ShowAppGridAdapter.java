/*
 * Backs an app grid whose first cell is a fixed add button and whose other cells show the apps in
 * appPackages, so cell n maps to appPackages.get(n - 1). Names and icons come from the matching
 * entry in resolveInfos when there is one, otherwise from PackageManager. Icons are shared through
 * DrawableCache, keyed by package name. When showSelectIcon is set, each app cell's select icon
 * posts that cell's package to the supplied Handler. highlighted dims or restores every cell, the
 * add button included.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.DrawableCache;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

/**
 * 应用程序的gridview适配器，第一项为添加按钮
 */
public final class ShowAppGridAdapter extends BaseAdapter {
    private Context context;
    public ArrayList<String> appPackages;
    public boolean showSelectIcon;
    /**
     * Must not be null, since findSeenApp iterates it for every app cell.
     */
    private ArrayList<ResolveInfo> resolveInfos;
    private Handler handler;
    public boolean highlighted;

    public ShowAppGridAdapter(Context context, ArrayList<String> appPackages, boolean showSelectIcon, Handler handler, ArrayList<ResolveInfo> resolveInfos, boolean highlighted) {
        this.context = context;
        this.appPackages = appPackages;
        this.showSelectIcon = showSelectIcon;
        this.handler = handler;
        this.resolveInfos = resolveInfos;
        this.highlighted = highlighted;
    }

    @Override
    public final int getCount() {
        // One extra cell for the add button: three packages give four cells, and getItem returns
        // null for position 0.
        return appPackages.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        return position == 0 ? null : appPackages.get(position - 1);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the item's root element are not
            // applied.
            convertView = View.inflate(context, R.layout.show_app_gridview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.selectIconView = (ImageView) convertView.findViewById(R.id.app_select_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position != 0) {
            PackageManager pm = context.getPackageManager();
            Drawable icon = null;
            String appName = null;
            // resolveInfos is checked before PackageManager; a matching entry supplies its
            // activity's label, trimmed, and its activity's icon.
            ResolveInfo resolveInfo = findSeenApp(resolveInfos, appPackages.get(position - 1));
            if (resolveInfo == null) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(appPackages.get(position - 1), 0);
                    // The cache is checked before loadIcon, and a freshly loaded icon is stored so
                    // later binds of the same package skip PackageManager.
                    icon = DrawableCache.get(appInfo.packageName);
                    if (icon == null) {
                        icon = appInfo.loadIcon(pm);
                        DrawableCache.put(appInfo.packageName, icon);
                    }
                    appName = appInfo.loadLabel(pm).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ShowGridviewAdapter", e);
                }
            } else {
                appName = resolveInfo.loadLabel(pm).toString().trim();
                icon = DrawableCache.get(resolveInfo.activityInfo.packageName);
                if (icon == null) {
                    icon = resolveInfo.activityInfo.loadIcon(pm);
                    DrawableCache.put(resolveInfo.activityInfo.packageName, icon);
                }
            }
            viewHolder.nameView.setText(appName);
            viewHolder.iconView.setImageDrawable(icon);
            if (showSelectIcon) {
                viewHolder.selectIconView.setVisibility(View.VISIBLE);
                // The package is captured per bind so the listener sends this cell's package even
                // after the view is reused.
                final String appPackage = appPackages.get(position - 1);
                viewHolder.selectIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Sends what 1001 with the package name as obj; the handler's owner
                        // decides what that means.
                        Message msg = handler.obtainMessage(1001);
                        msg.obj = appPackage;
                        handler.sendMessage(msg);
                    }
                });
            } else viewHolder.selectIconView.setVisibility(View.GONE);
        } else {
            // Cell 0 is always the add button, with no select icon.
            viewHolder.iconView.setImageResource(R.drawable.selector_ic_favor_null);
            viewHolder.nameView.setText(R.string.add_app_str);
            viewHolder.selectIconView.setVisibility(View.GONE);
        }
        // Applies to every cell: alpha 255 draws the icon fully opaque, and 100 draws it at about
        // 39%.
        if (highlighted) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_main));
            viewHolder.iconView.setAlpha(255);
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.text_title));
            viewHolder.iconView.setAlpha(100);
        }

        return convertView;
    }

    /**
     * Linear scan that returns the first entry whose activity's package name equals appComponent,
     * or null when none does.
     */
    private ResolveInfo findSeenApp(ArrayList<ResolveInfo> resolveInfos, String appComponent) {
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(appComponent)) {
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * Cell child views, stored as the cell's tag.
     */
    public final class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView selectIconView;
    }
}
