/*
 * Shows a dialog-style grid of panel icons. onCreate builds one SettingItem per entry in
 * SettingItem.ICONS and hands them to SettingItemAdapter. Taps on grid items go to
 * SettingItemClickListener, and the close button finishes the activity.
 */
package com.allerex.quicktouch.inland.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

/**
 * 开关面板项选择界面
 */
public class SwitchPanelItemSelectActivity extends BaseActivity implements View.OnClickListener {
    private GridView settingGrid; // 设置项的gridview
    private ImageView closeButton; // 关闭gridview按钮

    /**
     * 点击关闭
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting_panel_close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, so older devices keep the default and
        // close only through the button.
        if (Build.VERSION.SDK_INT >= 11) {
            // 使 对话框 点击对外面 可取消
            setFinishOnTouchOutside(true);
        }
        setContentView(R.layout.activity_panel_item_select);

        settingGrid = (GridView) findViewById(R.id.lv_setting);
        settingGrid.setOnItemClickListener(new SettingItemClickListener(this));
        closeButton = (ImageView) findViewById(R.id.bt_setting_panel_close);
        closeButton.setOnClickListener(this);

        // 图标
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        int[] icons = SettingItem.ICONS;

        // Only the icon field is filled in, and items are added in array order, so list position i
        // holds ICONS[i].
        for (int i = 0; i < icons.length; i++) {
            SettingItem item = new SettingItem();
            item.icon = icons[i];
            items.add(item);
        }
        SettingItemAdapter adapter = new SettingItemAdapter(this, items);
        settingGrid.setAdapter(adapter);
    }
}
