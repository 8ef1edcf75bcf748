/*
 * Robolectric tests of the weather panel's settings against a stub server started once for the
 * class. The first test runs one path end to end. It taps the city row, opens the location search
 * from the started intent, types a partial name and picks the first result. Then it checks the
 * stored location code and the returned name, leaves the settings and waits for the weather dialog
 * to show that city. The second test taps auto-locate and waits for the position error text.
 * Asynchronous answers are awaited by calling idle() in loops capped at a fixed number of rounds.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.easytouch.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.calbevex.easytouch.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J13: the weather panel item's settings: a city found by name is kept and the weather dialog shows its weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherSettingActivityTest {

    @BeforeClass
    public static void startServer() {
        // Both tests need the server's search, weather and locate answers, so it is started once
        // before any test of the class runs.
        TestSupport.startServer();
    }

    @Test
    public void cityChosenByNameShowsItsWeather() throws Exception {
        WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_city_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WeatherLocationActivity.class.getName(), next.getComponent().getClassName());

        WeatherLocationActivity location = Robolectric.buildActivity(WeatherLocationActivity.class, next).setup().get();
        ((EditText) location.findViewById(R.id.iv_weather_location_search_edit_words)).setText("shang");
        ListView results = (ListView) location.findViewById(R.id.lv_weather_location_result_list);
        // Search results arrive asynchronously, so this idles until the list has an adapter with
        // rows, but for at most 200 rounds.
        for (int i = 0; i < 200 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) idle();
        // A Robolectric ListView has no child views until populated, so without this getChildAt(0)
        // would return null.
        shadowOf(results).populateItems();
        results.getChildAt(0).performClick();
        idle();
        // The pick is checked twice: the code kept by WeatherLogic and the name handed back in the
        // result intent.
        assertEquals("101020100", WeatherLogic.getLocationNameCode());
        assertEquals("Shanghai", shadowOf(location).getResultIntent().getStringExtra("locationName"));

        // leaving the settings shows the weather dialog of the chosen city
        settings.onBackPressed();
        TextView city = null;
        // The dialog can exist before its city text is filled, so each round rereads the latest
        // dialog and its tv_city, but only when that dialog is a WeatherCommentActivity.
        for (int i = 0; i < 200 && (city == null || !"Shanghai".equals(city.getText().toString())); i++) {
            idle();
            if (ShadowDialog.getLatestDialog() instanceof WeatherCommentActivity) {
                city = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_city);
            }
        }
        assertEquals("Shanghai", city.getText().toString());
        assertEquals("24°C", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_temperature)).getText().toString());
        GridView forecast = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_weather);
        // The forecast grid holds one cell per forecast day, three here.
        assertEquals(3, forecast.getAdapter().getCount()); // the days the weather server forecasts
    }

    @Test
    public void autoLocateThatTheServerCannotPlaceSaysLocationNotFound() throws Exception {
        WeatherLocationActivity location = Robolectric.buildActivity(WeatherLocationActivity.class).setup().get();
        location.findViewById(R.id.ll_weather_auto_location_layout).performClick();
        TextView text = (TextView) location.findViewById(R.id.tv_weather_auto_location);
        String failed = location.getString(R.string.position_error);
        // The expected text is read from the position_error resource, so the check follows the
        // app's own wording; at most 300 idle rounds.
        for (int i = 0; i < 300 && !failed.equals(text.getText().toString()); i++) idle();
        assertEquals(failed, text.getText().toString());
    }
}
