package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.pref.PrefUtils;

/**
 * Picks the weather temperature unit: 0 Celsius, 1 Fahrenheit. The choice is stored as
 * "weather_temp_unit" and handed to the listener; the dialog then closes.
 */
public final class TempUnitSelectDialog extends Dialog {
    public OnUnitSelectedListener listener;

    public TempUnitSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_weather_temp_units);
        setContentView(R.layout.dialog_temp_unit_select);
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_temp_unit);
        group.check(PrefUtils.getInt("weather_temp_unit", 0) == 0 ? R.id.rb_temp_celsius : R.id.rb_temp_fahrenheit);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                int index = checkedId == R.id.rb_temp_celsius ? 0 : 1;
                PrefUtils.putInt("weather_temp_unit", index);
                if (listener != null) {
                    listener.onUnitSelected(index);
                }
                dismiss();
            }
        });
    }

    public interface OnUnitSelectedListener {
        void onUnitSelected(int index);
    }
}
