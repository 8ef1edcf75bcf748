/*
 * A single-line, centred tag label with a rounded background that switches between two looks by
 * ItemState. The normal state uses normalColor for the text and the background drawable. The other
 * state uses the white color resource for the text on a fixed fill. setItemState and
 * setNormalColor repaint only when the value really changes.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;

public class CardInterestItem extends TextView {

    public static enum ItemState {
        ITEMNORMAL,
        UNITEMNORMAL
    }
    
    private Context context;
    private int normalColor = Color.parseColor("#878787");
    private ItemState state = ItemState.ITEMNORMAL;
    /**
     * In dp, converted to pixels in initView.
     */
    private int horizontalPadding = 8;

    public CardInterestItem(Context context) {
        super(context);
        this.context = context;
        this.initView();
    }

    public CardInterestItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    private void initView() {
        this.setTextColor(this.normalColor);
        // setTextSize with no unit uses sp.
        this.setTextSize(14);
        int horPadding = DensityUtils.dipToPx(this.context, this.horizontalPadding);
        this.setPadding(horPadding, 0, horPadding, 0);
        this.setGravity(Gravity.CENTER);
        this.setSingleLine(true);
        this.setEllipsize(null);
        
        // Matches the ITEMNORMAL look from applyState, because the initial state skips any
        // repaint.
        this.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 3), this.normalColor, 0, false));
    }

    private void applyState() {
        switch (this.state) {
        case ITEMNORMAL:
        	this.setTextColor(this.normalColor);
        	this.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 3), this.normalColor, 0, false));
            break;
        case UNITEMNORMAL:
            this.setTextColor(context.getResources().getColor(NewsSdkResources.ColorRes.white));
            
            this.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 3), 0, Color.parseColor("#337ada"), false));
            break;
        default:
            break;
        }
    }

    public ItemState getState() {
        return this.state;
    }

    public void setItemState(ItemState itemState) {
        if (this.state != itemState) {
            this.state = itemState;
            applyState();
        }
    }

    /**
     * While in UNITEMNORMAL the new color is stored but not visible, since that state ignores
     * normalColor; it shows after a switch back.
     */
    public void setNormalColor(int color) {
        if (this.normalColor != color) {
            this.normalColor = color;
            applyState();
        }
    }
}
