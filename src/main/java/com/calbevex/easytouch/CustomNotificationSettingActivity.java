/*
 * Settings screen for the custom notification. Two check boxes choose between style 1 and style 2,
 * and six slot views show the icon saved in each slot. A style change is written through
 * QuickToggleNotification and announced with ACTION_CUSTOM_NOTIFICATION_CHANGED. Tapping a slot
 * opens CustomNotificationItemSelectActivity with that slot's index. onResume reloads every icon,
 * so a new choice shows once the user returns.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.simpletools.common.BaseActivity;

public class CustomNotificationSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private CheckBox whiteCheckBox;
    private CheckBox blackCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_notification_setting);
        whiteCheckBox = (CheckBox) findViewById(R.id.cb_style_white);
        blackCheckBox = (CheckBox) findViewById(R.id.cb_style_black);
        // Any value other than 1 checks the black box.
        int style = QuickToggleNotification.getStyle(getApplicationContext());
        // 1 = white style, 2 = black style
        if (style == 1) {
            whiteCheckBox.setChecked(true);
        } else {
            blackCheckBox.setChecked(true);
        }
        // The listeners attach after the initial setChecked, so preparing the boxes neither saves
        // a style nor broadcasts.
        whiteCheckBox.setOnCheckedChangeListener(this);
        blackCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_topbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < 6; i++) {
            // Views are found by name: item_0 to item_5, each with icon_0 to icon_5 inside.
            // getIdentifier returns 0 for an unknown name.
            View v = findViewById(getResources().getIdentifier("item_" + i, "id", getPackageName()));
            NotificationItem item = QuickToggleNotification.loadItem(getApplicationContext(), i);
            ImageView iconImageView = (ImageView) v.findViewById(getResources().getIdentifier("icon_" + i, "id",
                    getPackageName()));
            // A slot with nothing saved shows no icon.
            if (null != item) {
                iconImageView.setImageDrawable(item.getIcon(getApplicationContext()));
            } else {
                iconImageView.setImageDrawable(null);
            }
            // onClick reads this tag back to know which slot was tapped.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The back button has its own listener from onCreate, so this case does nothing.
            case R.id.btn_topbar_back:
                break;

            default:
                // Only the six slot views use this listener, and each carries an Integer tag set
                // in onResume.
                int position = (Integer) v.getTag();
                intent = new Intent(getApplicationContext(), CustomNotificationItemSelectActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box acts, and unchecking the only checked box checks it again. The unchecked
        // event from the other box is ignored, so the pair behaves like radio buttons.
        if (isChecked) {
            if (buttonView.getId() == R.id.cb_style_white) {
                QuickToggleNotification.setStyle(getApplicationContext(), 1);
                blackCheckBox.setChecked(false);
            } else {
                QuickToggleNotification.setStyle(getApplicationContext(), 2);
                whiteCheckBox.setChecked(false);
            }
            // Also reached when the user taps the box that is already checked. For example,
            // tapping checked white unchecks it, the handler re-checks it, and that event saves
            // style 1 again and broadcasts.
            sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
        } else if (!whiteCheckBox.isChecked() && !blackCheckBox.isChecked()) {
            buttonView.setChecked(true);
        }
    }
}
