/*
 * Shows a list of EasyTouchMessage entries, one row per message with icon, title, text and time.
 * Each row looks up the message's package with PackageManager to supply an app icon and label when
 * the message carries none. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * notification消息列表的适配器
 *
 */

public class NotificationAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so the list asks for no rows.
     */
    public List<EasyTouchMessage> messages;
    /**
     * Formats hour and minute only, in the default locale and time zone; a message received at
     * 14:05 local time shows "14:05", with no date.
     */
    private SimpleDateFormat timeFormat;

    private Context context;
    private static final String TAG = NotificationAdapter.class.getSimpleName();

    public NotificationAdapter(Context context, List<EasyTouchMessage> messages) {
        this.context = context;
        this.messages = messages;
        timeFormat = new SimpleDateFormat("HH:mm");
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the item's root element are not
            // applied.
            convertView = View.inflate(context, R.layout.notification_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EasyTouchMessage message = messages.get(position);
        // The package lookup comes first. If it throws NameNotFoundException, the row is filled
        // from the message alone.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(message.pkgName, 0);
            // A bitmap carried by the message takes priority over the app icon. Either one is set
            // as the view's background, not as its image.
            if (message.icon != null) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), message.icon);
                viewHolder.iconView.setBackgroundDrawable(drawable);
            } else {
                Drawable drawable = appInfo.loadIcon(pm);
                // The app icon gets explicit 40dp square bounds before being used as the
                // background.
                drawable.setBounds(0, 0, DensityUtils.dpToPx(context.getApplicationContext(), 40), DensityUtils.dpToPx(context.getApplicationContext(), 40));
                viewHolder.iconView.setBackgroundDrawable(drawable);
            }
            // A null or empty title falls back to the app's label.
            if (TextUtils.isEmpty(message.title)) {
                String appLabel = appInfo.loadLabel(pm).toString();
                viewHolder.titleView.setText(appLabel);
            } else {
                viewHolder.titleView.setText(message.title);
            }
            viewHolder.messageView.setText(message.message);
            // A when of zero or less leaves the time blank, which also clears any text left by a
            // recycled row.
            if (message.when <= 0) {
                viewHolder.timeView.setText("");
            } else {
                String timeText = timeFormat.format(new Date(message.when));
                viewHolder.timeView.setText(timeText);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            // A null icon clears the background so a recycled row does not keep the previous
            // message's icon. The title is used as is here, since there is no app label to fall
            // back on.
            viewHolder.iconView.setBackgroundDrawable(message.icon != null ? new BitmapDrawable(context.getResources(), message.icon) : null);
            viewHolder.titleView.setText(message.title);
            viewHolder.messageView.setText(message.message);
            viewHolder.timeView.setText(message.when <= 0 ? "" : timeFormat.format(new Date(message.when)));
        }
        return convertView;
    }

    /**
     * Row child views, stored as the row's tag.
     */
    final class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView messageView;
        public TextView timeView;
    }
}
