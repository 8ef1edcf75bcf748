/*
 * Shows a dialog-like list of candidate actions for one gesture slot, chosen by the "type" extra
 * (1 click, 2 double click, 3 long click). Each row is a PanelAction that carries the slot in
 * actionId and a candidate action number in actionType. GestureActionAdapter renders the rows and
 * GestureItemClickListener handles the choice.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.GestureActionAdapter;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class GestureSelectActivity350 extends BaseActivity {
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window closes the screen. The call exists only from Honeycomb on,
        // hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(true);
        }

        setContentView(R.layout.activity_gesture_select_3_5);
        final int type = getIntent()
                .getIntExtra("type", 0);
        // Type 0, and any value not listed in the switch, leaves the title null, so the title view
        // ends up empty.
        String title = null;
        switch (type) {
            case 0:
                break;
            case 1:
                title = getString(R.string.title_custom_action_choose_click);
                break;
            case 2:
                title = getString(R.string.title_custom_action_choose_double_click);
                break;
            case 3:
                title = getString(R.string.title_custom_action_choose_long_click);
                break;
        }
        ((TextView) findViewById(R.id.tv_title))
                .setText(title);

        View closeBtn = findViewById(R.id.bt_main_panel_close);
        closeBtn.setOnClickListener(new CloseClickListener2(this));
        ArrayList<PanelAction> actions = new ArrayList<PanelAction>();
        // Builds candidates 1 through 8. Below API 14 number 4 is skipped, which leaves seven
        // rows: 1, 2, 3, 5, 6, 7, 8.
        for (int i = 1; i <= 8; i++) {
            if (i == 4 && Build.VERSION.SDK_INT < 14)
                continue;
            PanelAction action = new PanelAction();
            action.actionId = type;
            action.actionType = i;
            actions.add(action);
        }
        listView = (ListView) findViewById(R.id.lv_custom_action);
        listView.setOnItemClickListener(new GestureItemClickListener(
                GestureSelectActivity350.this));
        GestureActionAdapter adapter = new GestureActionAdapter(
                GestureSelectActivity350.this, actions);
        listView.setAdapter(adapter);
    }
}
