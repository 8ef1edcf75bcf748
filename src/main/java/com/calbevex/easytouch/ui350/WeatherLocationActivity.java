/*
 * Lets the user pick the weather location either by device auto-location or by typing a city name,
 * and swaps between a history panel, a results list and a searching/not-found panel. Text edits
 * are debounced onto a background HandlerThread, which either runs auto-location through
 * WeatherLogic or asks WeatherManager for matching cities. Results come back as messages to
 * uiHandler on the main thread, which shows the matching panel. History is loaded on a plain
 * thread, and the locations list and locationAdapter only exist once MESSAGE_UPDATE_LIST_VIEW has
 * been handled. A chosen or auto-located city is written to WeatherLogic's static settings,
 * weather is requested for it, and finish() hands name, code and auto flag back to the caller.
 */
package com.calbevex.easytouch.ui350;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.LocationRecordAdapter;
import com.allerex.quicktouch.inland.bean.KeyPair;
import com.allerex.quicktouch.inland.bean.TextTriple;
import com.allerex.quicktouch.inland.bean.WeatherInfo;
import com.allerex.quicktouch.inland.actions.WeatherManager;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.allerex.quicktouch.inland.cache.ToastHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.favorites.LocationHistoryDao;
import com.allerex.quicktouch.inland.ui.DeleteAllRecordDialog;
import com.calbevex.simpletools.common.BaseServiceActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener and TextWatcher, so onClick dispatches on the view id and the
 * three text callbacks split the work of clearing and scheduling a search.
 */
public class WeatherLocationActivity extends BaseServiceActivity implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = WeatherLocationActivity.class.getSimpleName();

    /**
     * Message codes shared by both handlers: MESSAGE_AUTO_LOCATION and MESSAGE_START_SEARCH_CITY
     * are handled by autoLocationHandler on the worker thread, and every other code by uiHandler
     * on the main thread.
     */
    private static final int MESSAGE_UPDATE_LIST_VIEW = 10000;

    private static final int MESSAGE_AUTO_LOCATION = 10001;

    private static final int MESSAGE_START_SEARCH_CITY = 10002;

    private static final int MESSAGE_AUTO_LOCATION_COMPLETE = 10003;

    private static final int MESSAGE_SEARCH_CITY_COMPLETE = 10004;

    private static final int MESSAGE_SELECT_SEARCH_CITY = 10005;

    private static final int MESSAGE_RESET_SEARCH = 10006;

    /**
     * Bound to the "auto_location" HandlerThread looper created in onCreate, so its handleMessage
     * runs off the main thread, one message at a time in queue order; the looper is quit in
     * onDestroy.
     */
    private Handler autoLocationHandler;

    private Toolbar toolbar;

    private ImageView searchIcon;

    private EditText searchEdit;

    ImageView deleteIcon;

    private TextView cancelText;

    private LinearLayout locationLayout;

    private LinearLayout autoLocationLayout;

    private ImageView autoLocationIcon;

    private TextView autoLocationText;

    private ImageView autoLocationDelete;

    private ListView locationList;

    private LocationRecordAdapter locationAdapter;

    private ListView resultList;

    private LocationRecordAdapter resultAdapter;

    private LinearLayout notFoundLayout;

    private ImageView refreshIcon;

    private TextView notFoundText;

    LocationHistoryDao locationStore;

    /**
     * Search history, filled by the loader thread in onCreate and shared by reference with
     * locationAdapter, so adds and clears show after notifyDataSetChanged.
     */
    ArrayList<KeyPair> locations;

    /**
     * One list instance for the whole activity; it is emptied and refilled in place so that
     * resultAdapter, built over it, sees the new contents.
     */
    ArrayList<KeyPair> searchResults;

    /**
     * The current selection that finish() returns; it is seeded from WeatherLogic in onCreate and
     * replaced only on a successful auto-location or a picked city.
     */
    private String locationName;

    private String locationCode;

    WeatherLogic locationHelper;

    WeatherManager weatherRequester;

    private boolean isAutoLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_location);

        toolbar = (Toolbar) findViewById(R.id.weather_location_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        searchIcon = (ImageView) findViewById(R.id.iv_weather_location_search_icon);
        searchIcon.setOnClickListener(this);
        deleteIcon = (ImageView) findViewById(R.id.iv_weather_location_delete_icon);
        deleteIcon.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.iv_weather_location_search_edit_words);
        // The clear-text icon is shown only while the field has focus; INVISIBLE keeps its space,
        // so the search bar does not reflow when focus moves.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.INVISIBLE);
                }
            }

        });
        searchEdit.addTextChangedListener(this);
        cancelText = (TextView) findViewById(R.id.tv_weather_location_cancel);
        cancelText.setOnClickListener(this);
        locationLayout = (LinearLayout) findViewById(R.id.ll_weather_location_layout);
        autoLocationLayout = (LinearLayout) findViewById(R.id.ll_weather_auto_location_layout);
        autoLocationLayout.setOnClickListener(this);
        autoLocationIcon = (ImageView) findViewById(R.id.iv_weather_auto_location);
        autoLocationText = (TextView) findViewById(R.id.tv_weather_auto_location);
        WeatherLogic.getLocationName();
        autoLocationText.setText(getResources().getString(R.string.str_auto_locate));
        autoLocationDelete = (ImageView) findViewById(R.id.iv_weather_auto_location_delete);
        autoLocationDelete.setOnClickListener(this);
        locationList = (ListView) findViewById(R.id.lv_weather_location_list);
        resultList = (ListView) findViewById(R.id.lv_weather_location_result_list);
        notFoundLayout = (LinearLayout) findViewById(R.id.ll_weather_location_not_found);
        refreshIcon = (ImageView) findViewById(R.id.iv_weather_location_refresh);
        notFoundText = (TextView) findViewById(R.id.tv_weather_location_not_found);
        searchResults = new ArrayList<KeyPair>();
        locationStore = new LocationHistoryDao(getApplicationContext());
        // Seeding from the stored settings means that leaving without choosing anything returns
        // the same values the caller already had.
        isAutoLocation = WeatherLogic.isAutoLocation();
        locationName = WeatherLogic.getLocationName();
        locationCode = WeatherLogic.getLocationNameCode();
        // The database query runs off the main thread and only its result crosses back, via
        // MESSAGE_UPDATE_LIST_VIEW, where the history adapter is created on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                locations = locationStore.queryAll();
                uiHandler.sendEmptyMessage(MESSAGE_UPDATE_LIST_VIEW);
            }

        }).start();

        locationHelper = new WeatherLogic(this, uiHandler);
        weatherRequester = WeatherManager.getInstance(this);
        // Auto-location and city search share this one worker thread, so a queued search and an
        // auto-location request never run their handleMessage code at the same time.
        HandlerThread autoLocationThread = new HandlerThread(
                "auto_location");
        autoLocationThread.start();
        Looper workWeatherLooper = autoLocationThread.getLooper();
        autoLocationHandler = new Handler(workWeatherLooper) {

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_AUTO_LOCATION:
                        locationHelper.refreshWeather(true, 1);
                        break;
                    case MESSAGE_START_SEARCH_CITY:
                        String city = (String) msg.obj;
                        // An empty query never reaches the network and instead returns the screen
                        // to the history panel.
                        if (city.length() > 0) {
                            WeatherManager.CityCallback callback = new WeatherManager.CityCallback() {

                                @Override
                                public void onCitiesLoaded(List<TextTriple> result) {
                                    new StringBuilder("city list ").append(result.size());
                                    // Removing the list from itself empties it while keeping the
                                    // same instance that resultAdapter reads.
                                    searchResults.removeAll(searchResults);
                                    for (TextTriple city : result) {
                                        KeyPair keyPair = new KeyPair();
                                        keyPair.first = city.second;
                                        keyPair.second = city.third;
                                        searchResults.add(keyPair);
                                    }
                                    Message msg = new Message();
                                    msg.what = MESSAGE_SEARCH_CITY_COMPLETE;
                                    msg.arg1 = 0;
                                    uiHandler.sendMessage(msg);
                                }

                                @Override
                                public void onCitiesFailed() {
                                    Message msg = new Message();
                                    msg.what = MESSAGE_SEARCH_CITY_COMPLETE;
                                    // arg1 -1 marks a failed lookup; uiHandler treats it like an
                                    // empty result.
                                    msg.arg1 = -1;
                                    uiHandler.sendMessage(msg);
                                }

                            };
                            weatherRequester.getCities(city, callback);
                        } else {
                            uiHandler.sendEmptyMessage(MESSAGE_RESET_SEARCH);
                        }
                        break;

                }

            }

        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weather_location_delete_icon:
                searchEdit.setText("");
                break;
            case R.id.tv_weather_location_cancel:
                // Cancel leaves the screen only from the history panel, and finish() still returns
                // the current selection. From the search or result panels it just goes back to
                // history.
                if (locationLayout.isShown()) {
                    finish();
                } else {
                    resetSearchView();
                    // Clearing the text fires onTextChanged with an empty string, which also drops
                    // any search still waiting in the worker queue.
                    searchEdit.setText("");
                }
                break;
            case R.id.ll_weather_auto_location_layout:
                // The spinner is started only if it is not already running, but every tap still
                // queues another MESSAGE_AUTO_LOCATION on the worker thread.
                if (autoLocationIcon.getAnimation() == null) {
                    Animation mRefreshAnimation = AnimationUtils.loadAnimation(this,
                            R.anim.refresh_rotating);
                    mRefreshAnimation.setInterpolator(new LinearInterpolator());
                    autoLocationText.setText(getResources().getString(R.string.position_in));
                    autoLocationIcon.setImageResource(R.drawable.ic_refreshing);
                    autoLocationIcon.startAnimation(mRefreshAnimation);
                }

                Message message = new Message();
                message.what = MESSAGE_AUTO_LOCATION;
                autoLocationHandler.sendMessage(message);
                break;
            case R.id.iv_weather_auto_location_delete:
                // Confirming the dialog clears the stored history, the in-memory list and the
                // adapter together. Any exception while building or showing the dialog is logged
                // here and not rethrown.
                try {
                    DeleteAllRecordDialog deleteDialog = new DeleteAllRecordDialog(this);
                    deleteDialog.listener = new DeleteAllRecordDialog.OnDeleteAllListener() {

                        @Override
                        public void onDeleteAll() {
                            locationStore.deleteAll();
                            locations.clear();
                            locationAdapter.notifyDataSetChanged();
                        }

                    };
                    deleteDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.logException(TAG, ex);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread with the no-argument constructor, so
     * it is bound to the main looper and may touch views.
     */
    Handler uiHandler = new Handler() {

        public void handleMessage(Message message) {
            switch (message.what) {
                // The spinner is stopped in every case. A failure (arg1 -1) or a KeyPair missing
                // its name or code shows the error text. Otherwise the pair becomes the auto
                // location and is stored, added to history if new, and its weather is fetched.
                case MESSAGE_AUTO_LOCATION_COMPLETE:
                    if (autoLocationIcon != null) {
                        autoLocationIcon.clearAnimation();
                        autoLocationIcon.setImageResource(R.drawable.selector_ic_auto_locate);
                    }
                    if (message.arg1 == -1) {
                        autoLocationText.setText(getResources().getString(
                                R.string.position_error));
                    } else {
                        KeyPair keyPair = (KeyPair) message.obj;
                        if (keyPair.first == null || keyPair.second == null) {
                            autoLocationText.setText(getResources().getString(
                                    R.string.position_error));
                        } else {
                            isAutoLocation = true;
                            locationName = keyPair.first;
                            locationCode = keyPair.second;
                            autoLocationText.setText(locationName);
                            new StringBuilder("MESSAGE_AUTO_LOCATION_COMPLETE locationCode = ")
                                    .append(locationCode);
                            WeatherLogic.setAutoLocation(true);
                            WeatherLogic.setLocationName(locationName);
                            WeatherLogic.setLocationNameCode(locationCode);
                            // Duplicate detection uses List.contains and therefore KeyPair.equals;
                            // only a new pair is appended and also written to the store.
                            if (!locations.contains(keyPair)) {
                                locations.add(keyPair);
                                locationStore.insertLocation(keyPair);
                                locationAdapter.notifyDataSetChanged();
                            }
                            // The fetch runs on a new thread and reads locationCode when it
                            // starts, so it uses whatever code is current at that moment.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    weatherRequester.loadWeather(locationCode,
                                            weatherCallback, false);
                                }

                            }).start();

                        }
                    }
                    break;
                case MESSAGE_SEARCH_CITY_COMPLETE:
                    new StringBuilder("MESSAGE_SEARCH_CITY_COMPLETE msg.arg1 =").append(message.arg1);
                    // A non-empty success always replaces the view with a freshly built result
                    // adapter. An empty result or a failure shows not-found only when history is
                    // not visible, so a late reply after the user has cleared the text leaves
                    // history on screen.
                    if (message.arg1 == 0) {
                        if (searchResults != null && searchResults.size() > 0) {
                            resultList.setVisibility(View.VISIBLE);
                            notFoundLayout.setVisibility(View.GONE);
                            locationLayout.setVisibility(View.GONE);
                            new StringBuilder("MESSAGE_SEARCH_CITY_COMPLETE mResultList.size() =")
                                    .append(searchResults.size());
                            resultAdapter = new LocationRecordAdapter(WeatherLocationActivity.this,
                                    searchResults, uiHandler, 0);
                            resultList.setAdapter(resultAdapter);
                        } else {
                            if (!locationLayout.isShown()) {
                                resultList.setVisibility(View.GONE);
                                locationLayout.setVisibility(View.GONE);
                                notFoundLayout.setVisibility(View.VISIBLE);

                                if (refreshIcon != null && refreshIcon.getAnimation() != null) {
                                    refreshIcon.clearAnimation();
                                    refreshIcon.setVisibility(View.GONE);
                                }
                                notFoundText.setVisibility(View.VISIBLE);
                                notFoundText.setText(getResources().getString(
                                        R.string.str_not_found_result));
                            }
                        }
                    } else {
                        if (!locationLayout.isShown()) {
                            resultList.setVisibility(View.GONE);
                            locationLayout.setVisibility(View.GONE);
                            notFoundLayout.setVisibility(View.VISIBLE);

                            if (refreshIcon != null && refreshIcon.getAnimation() != null) {
                                refreshIcon.clearAnimation();
                                refreshIcon.setVisibility(View.GONE);
                            }
                            notFoundText.setVisibility(View.VISIBLE);
                            notFoundText.setText(getResources().getString(
                                    R.string.str_not_found_result));
                        }
                    }
                    break;
                case MESSAGE_RESET_SEARCH:
                    resetSearchView();
                    break;
                // Runs once the loader thread has filled locations; only from here on can
                // locations and locationAdapter be used by other cases.
                case MESSAGE_UPDATE_LIST_VIEW:
                    locationAdapter = new LocationRecordAdapter(WeatherLocationActivity.this,
                            locations, uiHandler, 1);
                    locationList.setAdapter(locationAdapter);
                    break;
                // A picked city turns auto-location off and is saved as the current location. It
                // is added to history only when arg1 is 0 and it is not already listed. Its
                // weather is fetched and the screen closes, returning the new values through
                // finish().
                case MESSAGE_SELECT_SEARCH_CITY:
                    isAutoLocation = false;
                    KeyPair keyPair = (KeyPair) message.obj;
                    locationName = keyPair.first;
                    locationCode = keyPair.second;
                    WeatherLogic.setAutoLocation(isAutoLocation);
                    WeatherLogic.setLocationName(locationName);
                    WeatherLogic.setLocationNameCode(locationCode);
                    new StringBuilder("MESSAGE_SELECT_SEARCH_CITY locationCode = ")
                            .append(locationCode);
                    if (((message.arg1) == 0) && !locations.contains(keyPair)) {
                        locations.add(keyPair);
                        locationStore.insertLocation(keyPair);
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            weatherRequester.loadWeather(locationCode, weatherCallback, false);
                        }

                    }).start();
                    finish();
                    break;
            }
        }

    };

    /**
     * Status "200" marks a good response. Success needs no action on this screen, while an error
     * response may schedule a delayed reload.
     */
    private WeatherManager.WeatherCallback weatherCallback = new WeatherManager.WeatherCallback() {

        @Override
        public void onErrorResponse(VolleyError error, WeatherInfo weather) {
            if (weather != null) {
                new StringBuilder("WeatherLocationActivity onErrorResponse weather.getLocation().getCode() =")
                        .append(weather.location.cityCode);
                new StringBuilder("WeatherLocationActivity onErrorResponse weather.getLocation().getRegion() =")
                        .append(weather.location.region);
                new StringBuilder("WeatherLocationActivity onErrorResponse LocationLogic.getLocationNameCode() =")
                        .append(WeatherLogic.getLocationNameCode());
                // retry once for the current location after a short delay
                if (!TextUtils.equals(weather.location.cityCode, WeatherLogic.getLocationNameCode())
                        || !weather.status.equals("200")) {
                    // The reload waits 3000 ms and passes a null callback rather than this one, so
                    // a failing retry does not start another retry.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // An interrupted sleep is logged and the reload still goes ahead.
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Logger.logException(TAG, e);
                            }
                            weatherRequester.loadWeather(WeatherLogic.getLocationNameCode(), null, false);
                        }

                    }).start();
                }
            }
        }

        @Override
        public void onResponse(WeatherInfo weather) {
            if (weather != null && weather.status.equals("200")) {
                new StringBuilder("WeatherLocationActivity loadCallBack onResponse weather.getLocation().getCode() =")
                        .append(weather.location.cityCode);
                new StringBuilder("WeatherLocationActivity loadCallBack onResponse weather.getLocation().getRegion() =")
                        .append(weather.location.region);
                new StringBuilder("WeatherLocationActivity loadCallBack onResponse LocationLogic.getLocationNameCode() =")
                        .append(WeatherLogic.getLocationNameCode());
            }
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Emptying the field cancels any queued search before it fires and puts the history panel back
     * at once.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = s.toString();
        if (key.length() == 0) {
            autoLocationHandler.removeMessages(MESSAGE_START_SEARCH_CITY);
            resetSearchView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With no network only a toast appears. Results are not cleared and nothing is queued, so
        // the earlier panel stays as it was.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showNetworkErrorToast(this);
            return;
        }
        // Old results are cleared as soon as the text changes, so a list for the previous query is
        // never shown under new text.
        searchResults.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        // Debounce: every edit cancels the queued search and queues a new one for 1200 ms later.
        // Typing "abc" quickly sends one request for "abc". An empty field queues nothing, since
        // onTextChanged has already returned the screen to history.
        if (s.length() == 0) {
            return;
        }
        autoLocationHandler.removeMessages(MESSAGE_START_SEARCH_CITY);
        Message msg = new Message();
        msg.what = MESSAGE_START_SEARCH_CITY;
        msg.obj = s.toString();
        autoLocationHandler.sendMessageDelayed(msg, 1200);

        // While waiting out the delay and the request, the not-found panel serves as a "searching"
        // panel with a spinning refresh icon; the animation is started only if none is running.
        resultList.setVisibility(View.GONE);
        locationLayout.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.VISIBLE);
        if (refreshIcon.getAnimation() == null) {
            Animation mRefreshAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.refresh_rotating);
            mRefreshAnimation.setInterpolator(new LinearInterpolator());
            refreshIcon.setImageResource(R.drawable.ic_refreshing);
            refreshIcon.startAnimation(mRefreshAnimation);
        }
        notFoundText.setVisibility(View.VISIBLE);
        notFoundText.setText(getResources().getString(R.string.str_is_searching_city));
    }

    /**
     * Back first leaves the search or result panel and clears the text. A second back from history
     * goes to the default handling, which ends in the overridden finish().
     */
    @Override
    public void onBackPressed() {
        if (resultList.isShown() || notFoundLayout.isShown()) {
            resetSearchView();
            searchEdit.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The refresh icon is hidden only when it is animating; otherwise its visibility is left as it
     * was.
     */
    private void resetSearchView() {
        notFoundLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        locationLayout.setVisibility(View.VISIBLE);
        if (refreshIcon != null && refreshIcon.getAnimation() != null) {
            refreshIcon.clearAnimation();
            refreshIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Quitting the worker looper ends the HandlerThread, and any queued search or
        // auto-location messages are discarded.
        autoLocationHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every exit (cancel, back, selecting a city) passes through here, so the caller always
        // gets RESULT_OK. The extra keys match those read in
        // WeatherSettingActivity.onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("isAutoLocation", isAutoLocation);
        intent.putExtra("locationName", locationName);
        intent.putExtra("locationCode", locationCode);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

}
