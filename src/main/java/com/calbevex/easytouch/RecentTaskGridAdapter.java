/*
 * Adapter over the list of recent tasks it is given; it keeps that list reference rather than a
 * copy. Each row gets its label and icon from the activity info of the task's base intent
 * component. A tap sends the row position to listener. A long press flips editMode and redraws
 * every row, so the close marks show or go away together.
 */
package com.calbevex.easytouch;

import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

import java.util.List;

/**
 * Grid of the recent tasks RecentTaskWindow shows: icon and label of each task. Tapping a task hands
 * its position to the listener (which stops the task); a long press turns edit mode, which marks
 * every task with a close sign, on or off.
 */
public final class RecentTaskGridAdapter extends BaseAdapter {

	/**
	 * Callback for a tapped task; the position is the index into items.
	 */
	public interface TaskClickListener {
		void onTaskClick(int position);
	}

	final RecentTaskWindow window;
	/**
	 * getCount reads this list directly, so any change to it must be followed by
	 * notifyDataSetChanged before the grid draws again.
	 */
	public final List<ActivityManager.RecentTaskInfo> items;
	/**
	 * May be null; taps then do nothing.
	 */
	public TaskClickListener listener;
	public boolean editMode = false;

	public RecentTaskGridAdapter(RecentTaskWindow window, List<ActivityManager.RecentTaskInfo> items) {
		this.window = window;
		this.items = items;
	}

	public final void setEditMode(boolean isEdit) {
		editMode = isEdit;
		// notifyDataSetChanged makes every visible row bind again, so each close sign follows the
		// new mode.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; its label, icon, close sign and listeners are all set again
		// below, so nothing from its earlier task is left on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(window.service).inflate(R.layout.item_recent_task, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView label = (TextView) convertView.findViewById(R.id.tv_name);
		PackageManager pm = window.service.getPackageManager();
		try {
			ActivityInfo info = pm.getActivityInfo(items.get(position).baseIntent.getComponent(), 0);
			label.setText(info.loadLabel(pm));
			icon.setImageDrawable(info.loadIcon(pm));
		} catch (PackageManager.NameNotFoundException e) {
			label.setText("");
			icon.setImageResource(R.drawable.ic_launcher_default);
		}
		convertView.findViewById(R.id.btn_app_close).setVisibility(editMode ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this row's position and replaces the one a recycled
		// view carried from another position.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onTaskClick(position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				setEditMode(!editMode);
				// Returning true consumes the long press, so the task is not also tapped and
				// stopped.
				return true;
			}
		});
		return convertView;
	}
}
