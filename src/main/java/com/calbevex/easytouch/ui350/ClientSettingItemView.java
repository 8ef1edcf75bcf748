/*
 * Builds one settings row by inflating a fixed layout into this RelativeLayout and filling its
 * title, description, two icons, switch and divider from the ClientSetingItem styleable
 * attributes. Every constructor ends in initAttributes, so the child views exist as soon as
 * construction returns. The getters hand these child views to callers such as
 * AdvanceSettingActivity, which reads and sets the switch.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.StyleAttrs;
import com.rey.material.widget.Switch;

public class ClientSettingItemView extends RelativeLayout {
    private TextView titleView;
    private TextView descriptionView;
    private CharSequence titleText;
    private CharSequence descriptionText;
    private ImageView iconView;
    private ImageView rightIconView;
    private Switch switchView;
    private View dividerView;

    /**
     * The four-argument RelativeLayout constructor is only available from API level 21.
     */
    public ClientSettingItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    public ClientSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public ClientSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * A row created in code has no AttributeSet, so initAttributes gets null and falls back to
     * theme defaults.
     */
    public ClientSettingItemView(Context context) {
        super(context);
        initAttributes(null);
    }
    private void initAttributes(AttributeSet attributeSet) {
        View.inflate(getContext(), R.layout.client_seting_item_view, this);
        // Without an AttributeSet the theme is queried; with one, obtainAttributes resolves the
        // XML values against resources only, not against the theme.
        TypedArray typedArray = attributeSet == null
                ? getContext().obtainStyledAttributes(null, StyleAttrs.Styleable.ClientSetingItem)
                : getResources().obtainAttributes(attributeSet, StyleAttrs.Styleable.ClientSetingItem);
        // Values are read by position in the ClientSetingItem array: 0 as title, 1 as description,
        // 2 and 3 as left and right icon, then 4 as checked, 5 as show-switch and 6 as
        // show-divider, with each boolean false when absent.
        titleText = typedArray.getText(0);
        descriptionText = typedArray.getText(1);
        Drawable iconDrawable = typedArray.getDrawable(2);
        Drawable rightIconDrawable = typedArray.getDrawable(3);
        boolean check = typedArray.getBoolean(4,false);
        boolean showSwitch = typedArray.getBoolean(5,false);
        boolean showDivider = typedArray.getBoolean(6,false);
        // Every value is copied into a field or local before recycle, because a recycled
        // TypedArray must not be read again.
        typedArray.recycle();
        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_des);
        iconView = (ImageView) findViewById(android.support.design.R.id.icon);
        rightIconView = (ImageView) findViewById(R.id.rightIcon);
        switchView = (Switch) findViewById(R.id.settingswitch);
        dividerView = findViewById(R.id.view);
        titleView.setText(titleText);
        descriptionView.setText(descriptionText);
        iconView.setImageDrawable(iconDrawable);
        rightIconView.setImageDrawable(rightIconDrawable);
        switchView.setChecked(check);

        // A row without a description attribute gives null here, so the description view is
        // removed from the layout rather than left empty.
        boolean hideDescription = (descriptionText == null || TextUtils.isEmpty(descriptionText.toString()));

        descriptionView.setVisibility(hideDescription?GONE:VISIBLE);
        iconView.setVisibility(iconDrawable == null?GONE:VISIBLE);
        rightIconView.setVisibility(rightIconDrawable == null?GONE:VISIBLE);
        // The switch and divider are opt-in and stay GONE unless their attribute is true, though
        // the switch still keeps the checked value set above.
        switchView.setVisibility(showSwitch? VISIBLE:GONE);
        dividerView.setVisibility(showDivider?VISIBLE:GONE);

    }
    /**
     * Returns the switch even when it is GONE, so callers can read or set its state either way.
     */
    public Switch getSwitch(){

        return switchView;
    }

    public TextView getTitle() {
        return titleView;
    }

    public TextView getDescription() {
        return descriptionView;
    }
    public ImageView getIcon(){
        return iconView;
    }
    public ImageView getRightIcon(){
        return rightIconView;
    }
}
