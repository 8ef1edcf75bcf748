/*
 * Renders one channel tile in the edit grid and maps the grid's two edit modes onto four tile
 * looks. During populating, the grid calls setChannel, setCoundEdit and setRedDotVisible, then
 * calls setItemState whenever its mode changes. applyItemState sets the close icon, title color
 * and red dot, depending on whether the tile is editable. setIsPresent recolors the title with the
 * theme's select color, and only while the tile shows a normal look.
 */
package com.qihoo360.newssdk.ui.channel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel.Channel;

public final class ChannelEditItem extends LinearLayout {
    /**
     * Per-tile looks numbered 1 to 4: an editable and a fixed variant for each of the grid's two
     * modes.
     */
    public static final class ItemState {
        public static final int NORMAL = 1;
        public static final int EDITING = NORMAL + 1;
        public static final int NORMAL_FIXED = EDITING + 1;
        public static final int EDITING_FIXED = NORMAL_FIXED + 1;
    }
    Context context;
    TextView titleView;
    ImageView closeView;//退出图片标识
    private Channel channel;
    /**
     * False for the tile the grid marks as fixed. Such a tile gets the _FIXED looks, and the grid
     * neither drags it nor drops onto it.
     */
    private boolean canEdit = true;
    /**
     * Starts as NORMAL, so the first setItemState(NORMAL) on an editable tile stops at the early
     * return in applyItemState.
     */
    private int itemState = ItemState.NORMAL;
    private ImageView redDotView;
    /**
     * Last value passed to setRedDotVisible. applyItemState reads it to bring the red dot back
     * when leaving edit mode.
     */
    public boolean isPresent;

    /**
     * Title color for the NORMAL, NORMAL_FIXED and EDITING looks. The grid overwrites it with the
     * theme's font color.
     */
    int fontColor = 0xff4d4d4d;//item字体默认颜色
    /**
     * Theme style resource id, set by the grid before theming. setIsPresent reads its select-color
     * attribute.
     */
    int themeId;
    public ChannelEditItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(this.context).inflate(NewsSdkResources.LayoutRes.newssdk_news_channel_edit_item, this);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.category_textview);
        closeView = (ImageView) findViewById(NewsSdkResources.IdRes.category_close);
        redDotView = (ImageView) findViewById(NewsSdkResources.IdRes.iv_channel_reddot);
    }

    public final void setRedDotVisible(boolean visible){
		isPresent = visible;
		if(visible){
			redDotView.setVisibility(VISIBLE);
		}else {
			redDotView.setVisibility(GONE);
		}
	}

    public final Channel getChannel() {
        return channel;
    }

    public final boolean getCoundEdit() {
        return canEdit;
    }

    public final String getText() {
        return titleView.getText().toString();
    }

    /**
     * A null channel is stored, but the title keeps its old text.
     */
    public final void setChannel(Channel channel) {
        this.channel = channel;
        if (this.channel != null) {
            titleView.setText(channel.name);
        }
    }

    public final void setCoundEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Repeated calls with the same look return at once. Going back to NORMAL shows the red dot
     * again only when isPresent is set. The fixed looks leave the red dot as it is.
     */
    private void applyItemState(int state) {
        if (itemState == state) {
            return;
        }
        itemState = state;
        switch (itemState) {
            case ItemState.NORMAL:
            	closeView.setVisibility(View.GONE);
                titleView.setTextColor(fontColor);
                if(isPresent){
                    redDotView.setVisibility(VISIBLE);
                }
                break;
            case ItemState.NORMAL_FIXED:
                closeView.setVisibility(View.GONE);
                titleView.setTextColor(fontColor);
                break;
            case ItemState.EDITING:
                closeView.setVisibility(View.VISIBLE);
                titleView.setTextColor(fontColor);
                redDotView.setVisibility(GONE);
                redDotView.setVisibility(GONE);
                break;
            case ItemState.EDITING_FIXED:
            	closeView.setVisibility(View.GONE);
                titleView.setTextColor(Color.parseColor("#b2b2b2"));
                break;
        }
    }

    /**
     * Does nothing for false or in an editing look. If the theme array cannot be obtained, a fixed
     * fallback color is used. Otherwise the select-color attribute is read with the same fallback,
     * and the array is recycled after the read.
     */
    public final void setIsPresent(boolean isPresent) {
        if(isPresent) {
            switch (itemState) {
                case ItemState.NORMAL:
                case ItemState.NORMAL_FIXED:
                    TypedArray typedArray = null;
                    try {
                        typedArray = context.getResources().obtainTypedArray(themeId);
                    } catch (Exception e) {
                        typedArray = null;
                    }
                    if (typedArray == null) {
                        titleView.setTextColor(Color.parseColor("#009900"));
                    }else {
                        int fontColorSelect = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_font_color_select, Color.parseColor("#009900"));
                        typedArray.recycle();
                        titleView.setTextColor(fontColorSelect);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    
    /**
     * Chooses the look from the grid mode and canEdit; for example, EDIT on a fixed tile gives
     * EDITING_FIXED. Any other state value is ignored.
     */
    public final void setItemState(int state) {
        switch (state) {
            case NewsChannelEditGroup.EditState.NORMAL: {
                if (canEdit) {
                    applyItemState(ItemState.NORMAL);
                }
                else {
                    applyItemState(ItemState.NORMAL_FIXED);
                }
                break;
            }
            case NewsChannelEditGroup.EditState.EDIT: {
                if (canEdit) {
                    applyItemState(ItemState.EDITING);
                }
                else {
                    applyItemState(ItemState.EDITING_FIXED);
                }
                break;
            }
        }
    }

    @Override
    public final void clearAnimation() {
        getAnimation().reset();
        super.clearAnimation();
    }
}
