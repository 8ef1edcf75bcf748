/*
 * Binds app entries into list rows with an icon, a label and a highlight for selected entries.
 * Unlike the grid adapter, it reloads the label and icon from the package manager on every bind
 * and finds the child views each time instead of keeping a holder.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.AppEntry;

import java.util.List;

/**
 * 拆分出来的列表显示界面
 */
public final class AppListAdapter extends BaseAdapter {
    /**
     * At 0, each row shows the app's own icon. Any other value has ThemeManager set the same
     * themed launcher image on every row.
     */
    public int                iconMode;
    private Context           context;
    private List<AppEntry> apps;
    private PackageManager    packageManager;

    public AppListAdapter(Context context, List<AppEntry> apps) {
        this.context = context;
        this.apps = apps;
        packageManager = context.getPackageManager();
    }

    public final int getCount() {
        return apps.size();
    }

    public final Object getItem(int position) {
        return apps.get(position);
    }

    // 返回条目的布局资源ID
    public final long getItemId(int position) {
        return 2130903171L;
    }

	//ListView显示的时候=============================
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The row layout comes from getItemId, which returns the same value for every
			// position, so all rows share one layout.
			convertView = LayoutInflater.from(context).inflate((int) getItemId(position), null);
		}
		//找child
		ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
        AppEntry app = apps.get(position);
        tvName.setText(app.resolveInfo.loadLabel(packageManager));
        if (iconMode == 0)
        {
            ivIcon.setImageDrawable(app.resolveInfo.loadIcon(packageManager));
        } else
        {
        	ThemeManager.getInstance().setImageViewDrawableMode(
        			ivIcon, parent.getContext(), "drawable-hdpi", "ic_launcher", 1);
        }
        // The background is set on both branches because a recycled row may still carry the
        // highlight from another entry.
        if (app.selected)
        	convertView.setBackgroundResource(R.drawable.shape_indicator_hided_app_launcher);
        else
        	convertView.setBackgroundDrawable(null);
        return convertView;
    }
}
