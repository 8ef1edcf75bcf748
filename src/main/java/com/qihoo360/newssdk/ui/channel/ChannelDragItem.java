/*
 * Provides the floating copy of a channel tile that is shown while a tile is dragged. It inflates
 * the drag-item layout into itself and keeps its title and close views so the drag helper can
 * theme them and set the text.
 */
package com.qihoo360.newssdk.ui.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

public final class ChannelDragItem extends LinearLayout {
    Context context;
    TextView titleView;
    ImageView closeView;
    public ChannelDragItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(NewsSdkResources.LayoutRes.newssdk_news_channel_drag_item, this);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.category_textview);
        closeView = (ImageView) findViewById(NewsSdkResources.IdRes.category_close);
    }

    public final String getText() {
        return titleView.getText().toString();
    }

    public final void setText(String str) {
        titleView.setText(str);
    }

    @Override
    public final void clearAnimation() {
        // Resets the running animation before the framework clears it. The drag helper calls this
        // only after it has checked that an animation is set.
        getAnimation().reset();
        super.clearAnimation();
    }
}
