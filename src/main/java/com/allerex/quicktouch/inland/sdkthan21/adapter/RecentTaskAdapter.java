/*
 * Binds recently used apps, taken from usage statistics, into the recent-tasks grid: at most eight
 * apps, plus a final tile that opens the app launcher. Each app tile resolves its package through
 * the package manager to get a label and an icon, and starts the package's launch intent on tap.
 * The final tile hands off to the quick-actions app launcher. Every tap closes the host window
 * afterward. A shared static touch listener tints a view's background while it is pressed.
 */
package com.allerex.quicktouch.inland.sdkthan21.adapter;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.allerex.quicktouch.inland.sdkthan21.RecentTasksWindow;
import com.calbevex.simpletools.common.util.Logger;

import java.util.List;

public class RecentTaskAdapter extends RecyclerView.Adapter {
    private static final String TAG = RecentTaskAdapter.class.getSimpleName();

    RecentTasksWindow host;

    private boolean enabled = false;

    /**
     * Tints a touched view's background while the finger is down and restores it on release or
     * cancel. It returns false so the event still reaches the view's click handling. It keeps no
     * per-view state, so one instance can serve any number of views.
     */
    public static final View.OnTouchListener pressFeedbackListener = new View.OnTouchListener() {
        // Color matrix that keeps every channel as it is but adds 50 to red, green and blue,
        // brightening the background.
        public final float[] pressedMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 50.0F, 0.0F, 1.0F, 0.0F, 0.0F, 50.0F, 0.0F, 0.0F, 1.0F, 0.0F, 50.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        // Identity color matrix, which restores the original colors.
        public final float[] normalMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};

        public final boolean onTouch(View v, MotionEvent event) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The view must have a background, because
            // getBackground() is dereferenced.
            if (event.getAction() == 0) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(this.pressedMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if (event.getAction() == 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(this.normalMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }
            return false;
        }
    };
	
	Context context;
	private LayoutInflater inflater;
	private List<UsageStats> usageStats;

    public RecentTaskAdapter(RecentTasksWindow host, List<UsageStats> usageStats) {
        this.host = host;
        this.usageStats = usageStats;
		this.context = host.service;
		this.inflater = LayoutInflater.from(host.service);
	}
	
	@Override
	public long getItemId(int position) {
		// The id of an item is simply its position, so the id changes when the list shifts.
		return position;
	}


    @Override
    public int getItemCount() {
        if (this.usageStats == null) {
            return 0;
        }
        // Same cap as the contact grid: up to eight apps plus the launcher tile, so 5 stats give 6
        // items and 12 give 9.
        return this.usageStats.size() >= 8 ? 9 : this.usageStats.size() + 1;
    }
	
	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View taskView = this.inflater.inflate(R.layout.item_recent_task, null);
        return new TaskViewHolder(taskView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskViewHolder tvh = ((TaskViewHolder) holder);

        // The tile after the last app, or position 8 when there are eight or more apps, is the
        // launcher tile.
        if (position != this.usageStats.size() && position != 8) {
            final UsageStats s = this.usageStats.get(position);

            String labelString = s.getLastTimeUsed() + "XXXXX";
            final PackageManager pm = context.getPackageManager();

            //取出应用信息
            ApplicationInfo ai = null;

            try {
                // Flag 0 requests no extra info. A package that is not installed throws here and
                // leaves ai null, which leads to the fallback branch.
                ai = pm.getApplicationInfo(s.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            if (ai != null) {
                CharSequence appName = ai.loadLabel(pm);
                if (appName != null) {
                    tvh.nameView.setText(appName.toString());
                }

                // The icon is set as the view's background, in the same way as the fallback and
                // launcher tile resources.
                Drawable d = ai.loadIcon(pm);
                if (d != null) {
                    tvh.iconView.setBackgroundDrawable(d);
                } else {
                    tvh.iconView.setBackgroundResource(R.drawable.ic_launcher_default);
                }
            } else {
                //如果找不到ai
                tvh.nameView.setText("");
                tvh.iconView.setBackgroundResource(R.drawable.ic_launcher_default);
            }
            tvh.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentTasksWindow window = host;
                    try {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity. The exception that follows is caught like any other and shown
                        // as the security error toast.
                        Intent launchIntent = window.service.getPackageManager().getLaunchIntentForPackage(s.getPackageName());
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        window.service.startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(window.service.getApplicationContext(),
                                window.service.getString(R.string.error_security_exception), Toast.LENGTH_LONG).show();
                        Logger.logException(RecentTasksWindow.TAG, e);
                    }
                    // The window closes after the attempt, whether it succeeded or not.
                    window.close();
                }
            });
        } else {
            tvh.nameView.setText(R.string.apps);
            tvh.iconView.setBackgroundResource(R.drawable.selector_ic_apps);

            tvh.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host's service context opens the full app launcher before the window
                    // closes.
                    QuickActions.getInstance().showAppLauncher((Context) context);
                    host.close();
                }
            });
        }
    }

	/**
	 * Holds the icon and label views of one task tile.
	 */
	static final class TaskViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public TaskViewHolder(View v) {
            super(v);
            this.iconView = ((ImageView) v.findViewById(R.id.iv_icon));
            this.nameView = ((TextView) v.findViewById(R.id.tv_name));
        }
    }
}
