/*
 * Lists the three gesture slots (click, double click, long click) with the label of each slot's
 * current action. Tapping a row opens GestureSelectActivity350 for that slot. The slot goes as the
 * "type" extra 1, 2 or 3, the same numbers passed to DeviceSettings.getClickAction when the labels
 * are drawn. Labels are refreshed in onResume rather than onCreate, so a choice made on the
 * selection screen shows once the user comes back.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class GestureSettingActivity extends BaseActivity implements View.OnClickListener {
    private SuiCustomBottomBar bottomBar;

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // The intent is built on every click, including back, but only the three row cases use it.
        final Intent intent = new Intent(this.getApplicationContext(),
                GestureSelectActivity350.class);
        switch (v.getId()) {
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                break;
            case R.id.lay_custom_action_click:
                // Row ids map to slot numbers 1, 2 and 3. GestureSelectActivity350 reads this
                // extra to pick its title and to tag each candidate action.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_double_click:
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.lay_custom_action_long_click:
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setClickListener(this);

        View oneClickLayout = findViewById(R.id.lay_custom_action_click);
        oneClickLayout.setOnClickListener(this);

        View doubleClickLayout = findViewById(R.id.lay_custom_action_double_click);
        doubleClickLayout.setOnClickListener(this);

        View longClickLayout = findViewById(R.id.lay_custom_action_long_click);
        longClickLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each label is read through getClickAction(slot).getLabel(context), so this relies on
        // DeviceSettings returning an action object for slots 1 to 3.
        TextView textView = (TextView) findViewById(R.id.tv_action_one_click);
        textView.setText(DeviceSettings.getInstance().getClickAction(1)
                .getLabel(getApplicationContext()));

        textView = (TextView) findViewById(R.id.tv_action_double_click);
        textView.setText(DeviceSettings.getInstance().getClickAction(2)
                .getLabel(getApplicationContext()));

        textView = (TextView) findViewById(R.id.tv_action_long_click);
        textView.setText(DeviceSettings.getInstance().getClickAction(3)
                .getLabel(getApplicationContext()));
    }
}
