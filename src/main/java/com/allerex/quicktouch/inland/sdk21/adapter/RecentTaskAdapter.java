/*
 * Fills the recent-task RecyclerView with one tile per stored launch Intent, plus a trailing tile
 * that opens the app launcher. Tapping a task starts its intent, and on a SecurityException it
 * falls back to the package's launch intent. A long press pushes back the service handler's
 * message 13 and starts ToggleEditModeTask on a new thread. While editMode is on, each task tile
 * shows a close button that reports its position to killListener. Two shared touch listeners tint
 * a view's background while it is pressed; the adapter attaches the darkening one to every task
 * icon.
 */
package com.allerex.quicktouch.inland.sdk21.adapter;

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
import com.allerex.quicktouch.inland.sdk21.RecentTaskPopup;
import com.allerex.quicktouch.inland.sdk21.ToggleEditModeTask;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class RecentTaskAdapter extends RecyclerView.Adapter {

    private static final String TAG = RecentTaskAdapter.class.getSimpleName();

    Context context;

    public RecentTaskPopup panel;

    /**
     * Read both when a tile is bound and when it is clicked. Flipping it needs a rebind to show or
     * hide the close buttons, but taps are ignored or allowed at once.
     */
    public boolean editMode = false;

    /**
     * Must be set before edit mode is on, because a close-button tap calls it without a null
     * check.
     */
    public OnTaskKillListener killListener;

    /**
     * Public and used directly as the data set. A task tile's position is its index here, and the
     * apps tile takes index size().
     */
    public ArrayList<Intent> intents;

    private LayoutInflater inflater;

    static final class TaskViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public ImageView icon;
        public View closeButton;

        public TaskViewHolder(View v){
            super(v);
            icon = (ImageView)v.findViewById(R.id.iv_icon);
            label = (TextView)v.findViewById(R.id.tv_name);
            closeButton = v.findViewById(R.id.btn_app_close);
        }
    }

    public interface OnTaskKillListener{
        void onKill(int position);
    }

    public RecentTaskAdapter(RecentTaskPopup panel, ArrayList<Intent> intents){
        this.panel = panel;
        this.intents = intents;
        this.context = panel.service;

        inflater = LayoutInflater.from(panel.service);
    }

    /**
     * Adds 50 to the red, green and blue channels while a finger is down; for example, a red value
     * of 100 becomes 150, capped at 255. Alpha is left unchanged.
     */
    public static final View.OnTouchListener brightenTouchListener = new View.OnTouchListener() {
        public final float[] brightenMatrix = {
                1.0f, 0, 0, 0, 50f,
                0, 1.0f, 0, 0, 50f,
                0, 0, 1.0f, 0, 50f,
                0, 0, 0, 1.0f, 0,
        };

        public final float[] identityMatrix = {
                1.0f, 0, 0, 0, 0,
                0, 1.0f, 0, 0, 0,
                0, 0, 1.0f, 0, 0,
                0, 0, 0, 1.0f, 0
        };

        @Override
        public final boolean onTouch(final View v, final MotionEvent ev) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. This listener restores the identity
            // matrix only on ACTION_UP, so a cancelled touch leaves the tint in place.
            if (ev.getAction() == 0) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(brightenMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if (ev.getAction() == 1) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(identityMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }

            // Returning false leaves the event unconsumed, so click and long-click listeners on
            // the same view still fire.
            return false;
        }
    };
    /**
     * Mirror of the brightening listener, subtracting 50 from each colour channel; for example, a
     * red value of 100 becomes 50, floored at 0.
     */
    public static final View.OnTouchListener darkenTouchListener = new View.OnTouchListener() {
        public final float[] darkenMatrix = {
                1.0f, 0, 0, 0, -50f,
                0, 1.0f, 0, 0, -50f,
                0, 0, 1.0f, 0, -50f,
                0, 0, 0, 1.0f, 0,
        };

        public final float[] identityMatrix = {
                1.0f, 0, 0, 0, 0,
                0, 1.0f, 0, 0, 0,
                0, 0, 1.0f, 0, 0,
                0, 0, 0, 1.0f, 0
        };

        @Override
        public final boolean onTouch(final View v, final MotionEvent ev) {
            if (ev.getAction() == 0) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(darkenMatrix));
                v.setBackgroundDrawable(v.getBackground());
            } else if (ev.getAction() != 2) {
                v.getBackground().setColorFilter(new ColorMatrixColorFilter(identityMatrix));
                v.setBackgroundDrawable(v.getBackground());
            }

            return false;
        }
    };

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = inflater.inflate(R.layout.item_recent_task,null);
        TaskViewHolder holder = new TaskViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rv, final int position) {
        TaskViewHolder holder = (TaskViewHolder) rv;
        // Position size() is the apps tile, which never has a close button. The early return keeps
        // intents.get from indexing past the end.
        if(position == intents.size()){
            holder.closeButton.setVisibility(View.GONE);
            holder.label.setText(R.string.apps);
            holder.icon.setBackgroundResource(R.drawable.selector_ic_apps);
            holder.icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                        QuickActions.getInstance().showAppLauncher(context);
                        panel.dismiss();
                }
            });
            return;
        }

        final Intent launchIntent = intents.get(position);
        final PackageManager pm = context.getPackageManager();

        ActivityInfo info = null;
        // If the component cannot be found, info stays null and the tile gets an empty label and
        // the default launcher icon.
        try {
            info = pm.getActivityInfo(launchIntent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        if (info != null) {
            CharSequence name = info.loadLabel(pm);
            if (name != null) {
                holder.label.setText(name.toString());
            }
            Drawable icon = info.loadIcon(pm);
            if (icon != null) {
                holder.icon.setBackgroundDrawable(icon);
            } else
                holder.icon.setBackgroundResource(R.drawable.ic_launcher_default);
        }
        else{
            holder.label.setText("");
            holder.icon.setBackgroundResource(R.drawable.ic_launcher_default);
        }

        holder.icon.setOnTouchListener(darkenTouchListener);
        if(!(intents.size() == position && position == 8)){
            holder.icon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    RecentTaskPopup panel = RecentTaskAdapter.this.panel;

                    // Each long press cancels any pending message 13 and posts it again 30 seconds
                    // later, restarting that delay.
                    panel.service.handler.removeMessages(13);
                    panel.service.handler.sendEmptyMessageDelayed(13,
                            30000);
                    RecyclerView rv = panel.taskList;

                    // The adapter is taken from the popup's task list rather than this, so the
                    // edit-mode toggle acts on whatever adapter that list holds.
                    RecentTaskAdapter ad = (RecentTaskAdapter)rv.getAdapter();
                    if(ad.getItemCount() > 0){

                        //首次长按应用时提示
                        if(DeviceUtils.isFirstLaunch("kill_task")){
                            Toast.makeText(panel.service, R.string.tips_first_kill_task, Toast.LENGTH_LONG).show();
                        }

                        // The toggle runs on a new thread. Returning true consumes the long press,
                        // so the click listener does not also launch the task.
                        new Thread(new ToggleEditModeTask(panel, ad)).start();
                    }
                    return true;

                }
            });
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // In edit mode a tap on the icon does nothing; only the close button reacts.
                if (!editMode) {
                    RecentTaskPopup panel = RecentTaskAdapter.this.panel;
                    Intent intent = launchIntent;
                    try {
                        // addFlags changes the Intent stored in the list, so the flag stays on it
                        // for later taps.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        panel.service.startActivity(intent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        try {
                            PackageManager pm = panel.service.getPackageManager();
                            ResolveInfo mInfo = pm.resolveActivity(intent, 0);
                            if (mInfo != null && mInfo.activityInfo != null) {
                                Intent launchIntent = pm.getLaunchIntentForPackage(mInfo.activityInfo.packageName);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                panel.service.startActivity(launchIntent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(panel.service.getApplicationContext(), panel.service.getString(R.string.error_security_exception), Toast.LENGTH_LONG).show();
                            Logger.logException(RecentTaskPopup.TAG, ex);
                        }
                        Logger.logException(RecentTaskPopup.TAG, e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(panel.service.getApplicationContext(), panel.service.getString(R.string.error_security_exception), Toast.LENGTH_LONG).show();
                        Logger.logException(RecentTaskPopup.TAG, e);
                    }
                    // Reached whether the launch succeeded or not, so the popup always closes on a
                    // tap outside edit mode.
                    panel.dismiss();
                }
            }
        });

        // Each close button reports the position captured at bind time. If items are removed
        // without a rebind, later taps report old indices.
        if (editMode && intents.size() != position) {
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    killListener.onKill(position);
                }
            });
        } else
            holder.closeButton.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        int size = intents != null ? intents.size() : 0;
        // The +1 is the apps tile, so a null or empty list still shows that one tile.
        return size + 1;
    }
}
