/*
 * Builds a 48 dip horizontal strip of text labels, one for each subcategory whose status is
 * "show", coloured with the theme's second-level text colour. Tapping a label opens
 * SubChannelActivity for that subcategory with new scene data marked as non-portal, then reports
 * the click. The one-argument constructor builds no labels, and onThemeChanged recolours the
 * existing ones.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.channel.ChannelSubcate;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.SubChannelActivity;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.launch.ActivityStarter;

import java.util.List;

public class SecondLevelHeader extends LinearLayout {

    private List<ChannelSubcate> channels;
    private int themeResId;
    private SceneCommData sceneData;

    /**
     * Creates an empty header: nothing is stored and no labels are built.
     */
    public SecondLevelHeader(Context context) {
        super(context);
    }

    public SecondLevelHeader(Context c, List<ChannelSubcate> channels, SceneCommData data, int resId) {
        super(c);
        this.channels = channels;
        this.sceneData = data;
        this.themeResId = resId;

        buildChannelViews();
    }

    private void buildChannelViews() {
        setOrientation(HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 48f));
        setPadding(DensityUtils.dip2px(getContext(), 15f), 0, 0, 0);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL);
        // Falls back to 0xfff5f5f5 when the theme lacks the colour; the array is recycled right
        // after reading, as TypedArray requires.
        TypedArray array = getResources().obtainTypedArray(themeResId);
        int pgr = (int) array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_title_second_level_text_color, 0xfff5f5f5);
        array.recycle();

        if (channels != null && channels.size() > 0) {
            for (final ChannelSubcate channel : channels) {
                // Subcategories with any other status are skipped, so child indices need not match
                // list indices.
                if ("show".equals(channel.status)) {
                    TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_second_level_channel_text, this, false);
                    textView.setText(channel.name);
                    textView.setTag(channel);
                    textView.setTextColor(pgr);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到子频道
                            SceneCommData data = SceneCommData.getNewSceneData(sceneData);
                            // When getNewSceneData returns null, no activity opens and no click is
                            // reported.
                            if (data != null) {
                                data.isPortal = false;
                                final Bundle bundle = new Bundle();
                                // The subcategory goes as JSON and the scene data as a JSON string
                                // under these two extra keys.
                                bundle.putString("channel_info", channel.toJson().toString());
                                bundle.putString("extra_key_scene_comm_data", data.toJsonString());
                                ActivityStarter.startActivityByName(getContext(), SubChannelActivity.class.getName(), bundle);
                                EventReporter.reportSceneClick(getContext(), data, "sec_tab", "&channel=" + channel.code);
                            }

                        }
                    });
                    addView(textView);
                }
            }
        }
    }

    /**
     * Reads the colour from the new theme with the same fallback and applies it to every label;
     * each child is a TextView because buildChannelViews adds nothing else.
     */
    public void onThemeChanged(int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        int pgr = (int) array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_title_second_level_text_color, 0xfff5f5f5);
        array.recycle();
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setTextColor(pgr);
        }
    }

}
