/*
 * Shows the weather settings screen: the temperature unit label and the current city, with a
 * marker that appears when the city came from auto-location. Tapping the city row opens
 * WeatherLocationActivity for a result, and the returned name and flag update the row. Tapping the
 * unit row opens TempUnitSelectDialog and relabels the unit on selection. Leaving via the up
 * button or back posts a display of WeatherCommentActivity for the stored location code 100 ms
 * later.
 */
package com.calbevex.easytouch.ui350;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.allerex.quicktouch.inland.ui.TempUnitSelectDialog;
import com.calbevex.simpletools.common.BaseServiceActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

public class WeatherSettingActivity extends BaseServiceActivity implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult to recognise the reply from
     * WeatherLocationActivity.
     */
    private static final int REQUEST_SELECT_LOCATION = 10001;

    private View tempSettingLayout;

    private View citySettingLayout;

    private TextView tempUnitsText;

    private TextView cityText;

    private ImageView locationIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weather_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        tempSettingLayout = findViewById(R.id.layout_temp_setting);
        citySettingLayout = findViewById(R.id.layout_city_setting);
        tempUnitsText = (TextView) findViewById(R.id.tv_temp_units);
        cityText = (TextView) findViewById(R.id.tv_weather_setting_city);
        locationIcon = (ImageView) findViewById(R.id.iv_city_location);

        tempSettingLayout.setOnClickListener(this);
        citySettingLayout.setOnClickListener(this);
        // init views
        int unit = PrefUtils.getInt("weather_temp_unit", 0);
        String unitText = getString(unit == 0 ? R.string.setting_weather_temp_units_1
                : R.string.setting_weather_temp_units_2);
        tempUnitsText.setText(Html.fromHtml(unitText));
        boolean isAutoLocation = WeatherLogic.isAutoLocation();
        String cityName = WeatherLogic.getLocationName();
        if (!TextUtils.isEmpty(cityName)) {
            cityText.setText(extractCityName(cityName));
        }
        locationIcon.setVisibility(isAutoLocation ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is re-read on every resume, so the marker reflects whatever
        // WeatherLocationActivity last saved through WeatherLogic.
        boolean isAutoLocation = WeatherLogic.isAutoLocation();
        locationIcon.setVisibility(isAutoLocation ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_temp_setting:
                TempUnitSelectDialog unitSelectDialog = new TempUnitSelectDialog(this);
                unitSelectDialog.listener = new TempUnitSelectDialog.OnUnitSelectedListener() {

                    @Override
                    public void onUnitSelected(int index) {
                        // Index 0 maps to unit 0 and any other index to 1, matching the two labels
                        // used in onCreate.
                        int unit = index == 0 ? 0 : 1;
                        String unitText = getString(unit == 0 ? R.string.setting_weather_temp_units_1
                                : R.string.setting_weather_temp_units_2);
                        tempUnitsText.setText(Html.fromHtml(unitText));
                    }

                };
                unitSelectDialog.show();
                break;
            case R.id.layout_city_setting:
                startActivityForResult(new Intent(getApplicationContext(),
                        WeatherLocationActivity.class), REQUEST_SELECT_LOCATION);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() runs first and the comment screen is posted afterwards; the runnable uses
            // the application context, so it does not depend on this activity.
            finish();
            showCommentDelayed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showCommentDelayed();
    }

    private void showCommentDelayed() {
        // Created on the main thread, so the runnable runs on the main looper 100 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                WeatherCommentActivity.showWeather(getApplicationContext(),
                        WeatherLogic.getLocationNameCode());
            }

        }, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_LOCATION && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String cityName = data.getStringExtra("locationName");
                // Defaults to true if the extra is absent, although WeatherLocationActivity.finish
                // always sets it.
                boolean isAutoLocation = data.getBooleanExtra("isAutoLocation", true);
                if (!TextUtils.isEmpty(cityName)) {
                    cityText.setText(extractCityName(cityName));
                }
                locationIcon.setVisibility(isAutoLocation ? View.VISIBLE : View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keeps the text after the last '-': "A-B-C" gives "C", and text without '-' is returned
     * whole. "A-" gives "A" because trailing empty pieces are dropped, and "-" splits into an
     * empty array, so it is returned unchanged.
     */
    private static String extractCityName(String locationName) {
        String city = locationName;
        if (locationName != null) {
            String[] split = locationName.split("-");
            if (split.length > 0) {
                city = split[split.length - 1];
            }
        }
        return city;
    }

}
