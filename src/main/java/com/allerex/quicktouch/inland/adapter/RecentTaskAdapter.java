/*
 * Lists recent tasks in RecentTaskDialog as icon tiles, followed by one last tile that opens the
 * app launcher. Binding resolves each task's base component to an activity label and icon. A tap
 * relaunches the task through its base intent, and falls back to the package's launch intent if
 * that is refused. Long-pressing a task tile postpones a pending handler message and starts a
 * RootCheckRunnable thread with the dialog and adapter. setEditMode rebinds every tile; while edit
 * mode is on, taps do not launch and each task shows a close button that reports its position to
 * itemListener.
 */
package com.allerex.quicktouch.inland.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.calbevex.easytouch.RecentTaskDialog;
import com.calbevex.easytouch.RootCheckRunnable;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class RecentTaskAdapter extends RecyclerView.Adapter {

    /**
     * Brightens the pressed view's background on ACTION_DOWN by adding 50 to red, green and blue,
     * clamped at 255, and restores the identity matrix on ACTION_UP. It returns false, so the
     * view's own click and long-click handling still run. The view must already have a background
     * drawable.
     */
    public final static View.OnTouchListener highlightOnTouch= new View.OnTouchListener() {

        // Each row gives one output channel from R, G, B and A plus the offset in its fifth
        // column, so a pixel with red 100 comes out with red 150.
        public final float[] highlightMatrix = {
                1, 0, 0, 0, 50,
                0, 1, 0, 0, 50,
                0, 0, 1, 0, 50,
                0, 0, 0, 1, 0
        };

        public final float[] normalMatrix = {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter
                        (highlightMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter
                        (normalMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }
            return false;
        }
    };

    /**
     * Darkens the background by 50 per color channel while pressed, clamped at 0. It restores the
     * normal matrix on any event other than ACTION_MOVE, so both ACTION_UP and ACTION_CANCEL undo
     * the dim. It returns false so clicks still fire, and every task tile gets it.
     */
    public static final View.OnTouchListener dimOnTouch =  new View
            .OnTouchListener() {

        public final float[] dimMatrix = {
                1, 0, 0, 0, -50,
                0, 1, 0, 0, -50,
                0, 0, 1, 0, -50,
                0, 0, 0, 1, 0
        };

        public final float[] normalMatrix = {
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter
                        (dimMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter
                        (normalMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }
            return false;
        }
    };
	private static final String TAG = RecentTaskAdapter.class.getSimpleName();
    public OnTaskActionListener itemListener;
	/**
	 * When true, taps on task tiles do nothing and close buttons show. Change it through
	 * setEditMode so that the tiles are rebound.
	 */
	public boolean editMode = false;
    /**
     * Read by position while binding; a null list still yields the launcher tile.
     */
    public ArrayList<ActivityManager.RecentTaskInfo> tasks;
    Context context;
    RecentTaskDialog host;
    private LayoutInflater inflater;

    public RecentTaskAdapter(RecentTaskDialog host,
                             ArrayList<ActivityManager.RecentTaskInfo> tasks) {
        this.context = host.service;
        this.host = host;
        this.tasks = tasks;
        inflater = LayoutInflater.from(host.service);

    }

    @Override
    public int getItemCount() {
        int taskCount = 0;
        if (tasks != null) {
            taskCount = tasks.size();
        }
        // The extra item is the launcher tile at the end: 5 tasks give 6 items, and null gives 1.
        taskCount++;
        return taskCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskViewHolder vh = (TaskViewHolder) holder;

        // A recycled tile may still carry a task's long-click and dim listeners, so this branch
        // clears them before turning the tile into the launcher entry.
        if (tasks == null || position == tasks.size()) {
            vh.closeButton.setVisibility(View.GONE);
            vh.icon.setOnLongClickListener(null);
            vh.icon.setOnTouchListener(null);
            vh.label.setText(R.string.apps);
            vh.icon.setBackgroundResource(R.drawable
                    .selector_ic_apps);
            vh.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickActions.getInstance().showAppLauncher(context);
                    host.hide();
                }
            });

        } else {
            // Load task label and icon
            final ActivityManager.RecentTaskInfo info = tasks.get(position);
            PackageManager pm = context.getPackageManager();
            ActivityInfo activityInfo = null;
            // A component that no longer resolves throws NameNotFoundException. activityInfo then
            // stays null, and the tile gets an empty label and the default icon.
            try {
                activityInfo = pm.getActivityInfo(info.baseIntent.getComponent(),
                        0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            if (activityInfo != null) {
                CharSequence label = activityInfo.loadLabel(pm);
                if (label != null) {
                    vh.label.setText(label.toString());
                }
                Drawable icon = activityInfo.loadIcon(pm);
                if (icon != null) {
                    vh.icon.setBackgroundDrawable(icon);
                } else {
                    vh.icon.setBackgroundResource(R.drawable.ic_launcher_default);
                }
            } else {
                vh.label.setText("");
                vh.icon.setBackgroundResource(R.drawable.ic_launcher_default);
            }
            vh.icon.setOnTouchListener(dimOnTouch);

            if (tasks.size() != position) {

                vh.icon.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        RecentTaskDialog dialog = host;
                        // postpone message 13 by another 30 seconds
                        dialog.service.handler.removeMessages(13);
                        dialog.service.handler.sendEmptyMessageDelayed(13, 30000L);
                        // The adapter is fetched back from the dialog's task list, and is handed
                        // to RootCheckRunnable on a new thread together with the dialog.
                        RecentTaskAdapter adapter = (RecentTaskAdapter) dialog.taskList.getAdapter();
                        if (adapter.getItemCount() > 0) {
                            // The tip toast shows only when DeviceUtils.isFirstLaunch reports true
                            // for the "kill_task" key.
                            if (DeviceUtils.isFirstLaunch("kill_task")) {
                                Toast.makeText(dialog.service, R.string.tips_first_kill_task,
                                        Toast.LENGTH_LONG).show();
                            }
                            new Thread(new RootCheckRunnable(dialog, adapter)).start();
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }

            vh.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In edit mode a tap neither launches anything nor hides the dialog.
                    if (!editMode) {
                        RecentTaskDialog dialog = host;
                        Intent baseIntent = info.baseIntent;
                        try {
                            // The flag is added to the task's own base intent object. It is
                            // required because the start comes from the service, not an activity.
                            baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            dialog.service.startActivity(baseIntent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            // fall back to the launch intent of the task's package
                            try {
                                PackageManager packageManager = dialog.service.getPackageManager();
                                ResolveInfo resolveInfo = packageManager.resolveActivity(baseIntent, 0);
                                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                                    Intent launchIntent = packageManager
                                            .getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    dialog.service.startActivity(launchIntent);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast.makeText(dialog.service.getApplicationContext(),
                                        dialog.service.getString(R.string.error_security_exception),
                                        Toast.LENGTH_LONG).show();
                                Logger.logException(RecentTaskDialog.TAG, e1);
                            }
                            Logger.logException(RecentTaskDialog.TAG, e);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(dialog.service.getApplicationContext(),
                                    dialog.service.getString(R.string.error_security_exception),
                                    Toast.LENGTH_LONG).show();
                            Logger.logException(RecentTaskDialog.TAG, e);
                        }
                        // Reached after success or after a handled failure, so the dialog closes
                        // either way.
                        dialog.hide();
                    }
                }
            });
            if (editMode && tasks.size() != position) {
                vh.closeButton.setVisibility(View.VISIBLE);
                vh.closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind time, and itemListener must be set
                        // before edit mode is turned on.
                        itemListener.onAction(position);
                    }
                });

            } else {
                vh.closeButton.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * notifyDataSetChanged rebinds every tile, so close buttons and tap behaviour follow the new
	 * mode.
	 */
	public final void setEditMode(boolean isEdit) {
		editMode = isEdit;
		notifyDataSetChanged();
	}
	
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item's root in the XML are not
        // applied.
        View itemView = inflater.inflate(R.layout.item_recent_task,
                null);

        TaskViewHolder viewHolder = new TaskViewHolder(itemView);
        return viewHolder;
    }

    public interface OnTaskActionListener {
        void onAction(int position);
    }

    /**
     * Holds a tile's icon, label and close button.
     */
    final static class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public View closeButton;

        public TaskViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            label = (TextView) v.findViewById(R.id.tv_name);
            closeButton = v.findViewById(R.id.btn_app_close);
        }
    }
}
