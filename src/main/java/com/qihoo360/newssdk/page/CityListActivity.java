/*
 * Shows a city picker grouped by index letter in a pinned-header list, with a letter bar for
 * jumping between groups. onCreate fills cityIndexes (section titles in display order) and
 * cityGroups (title to cities) through fillCityList, then hands both to the adapter. Choosing a
 * city reports the change and stores the city as the local channel, the user's selected location
 * and the shown city. It then sends the city to listeners as a bundle and closes the page.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.source.ref.PageRef;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.adapter.SectionAdapter;
import com.qihoo360.newssdk.page.adapter.SectionListAdapter;
import com.qihoo360.newssdk.page.host.BundleRegistry;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.ui.common.LetterSelectView;
import com.qihoo360.newssdk.ui.common.PinnedHeaderListView;
import com.qihoo360.newssdk.util.LocationCache;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListActivity extends Activity {


    /**
     * Maps each section title to its cities. cityIndexes keeps the titles in the order they were
     * first added, which is the order the sections show.
     */
    private HashMap<String, List<PageRef>> cityGroups = new HashMap<>();
    private List<String> cityIndexes = new ArrayList<>();

    private SectionListAdapter cityListAdapter;

    private LetterSelectView letterSelectView;
    private PinnedHeaderListView listView;

    private ImageView backButton;
    private TextView titleView;

    private SceneCommData sceneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(NewsSdkResources.LayoutRes.newssdk_page_city_list);
        sceneData = IntentArgsParser.parseSceneCommData(getIntent());

        letterSelectView = (LetterSelectView) findViewById(NewsSdkResources.IdRes.letter);
        listView = (PinnedHeaderListView) findViewById(NewsSdkResources.IdRes.pinnedListView);
        listView.setDividerHeight(0);

        cityListAdapter = new SectionListAdapter();

        backButton = (ImageView) findViewById(NewsSdkResources.IdRes.iv_city_list_back);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.tv_city_list_title);

        // Must run after titleView is found, since fillCityList sets its text, and before the
        // adapter receives the two collections.
        fillCityList();
        cityListAdapter.sectionTitles = cityIndexes;
        cityListAdapter.sectionItems = cityGroups;
        listView.setAdapter(cityListAdapter);
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int section, int position, long id) {
                // check is the city shown before this choice. The report's ext carries its code,
                // or "0_none" when there is none, and where carries "1_" plus the chosen code.
                PageRef check = LocationCache.getShowCity(CityListActivity.this);
                PageRef click = cityGroups.get(cityIndexes.get(section)).get(position);
                if (check == null) {
                    EventReporter.reportSceneClick(CityListActivity.this, sceneData, "bendi-change", "&ext=0_none&where=1_" + click.code);
                } else {
                    EventReporter.reportSceneClick(CityListActivity.this, sceneData, "bendi-change", "&ext=" + check.code + "&where=1_" + click.code);
                }

                Bundle b = new Bundle();
                // Listeners registered under this class's simple name receive the chosen city as
                // JSON under "citymodel".
                b.putString("citymodel", cityGroups.get(cityIndexes.get(section)).get(position).toJsonString());

                ChannelManager.updateLocalChannel(cityGroups.get(cityIndexes.get(section)).get(position));

                String cityJson = cityGroups.get(cityIndexes.get(section)).get(position).toJsonString();
                // The selection is also kept in the "news_sdk_location" store under
                // "user_select_location", which is skipped when the JSON is empty, and is saved as
                // the shown city.
                if (!TextUtils.isEmpty(cityJson)) {
                    PrefStore.setString(CityListActivity.this, "user_select_location", cityJson, "news_sdk_location");
                }

                LocationCache.saveShowCity(CityListActivity.this, cityGroups.get(cityIndexes.get(section)).get(position).toJsonString());

                BundleRegistry.dispatchBundle(CityListActivity.class.getSimpleName(), b);
                finish();
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view,
                                       int position, long id) {
            }
        });
        letterSelectView.setOnChangeListener(new LetterSelectView.OnSelectChangeListener() {
            @Override
            public void onChanged(int position, String text) {
                // Letter position 0 jumps to the top. Otherwise each earlier section adds its item
                // count plus one header row, so with sections of 1, 5 and 3 cities the third
                // section starts at (1+1)+(5+1)=8. A letter with no section gives -1.
                if (position == 0) {
                    listView.setSelection(0);
                } else {
                    // 计算该字母分组在列表中的起始位置（每个分组含一个标题行）
                    SectionAdapter adapter = cityListAdapter;
                    int section = adapter.getSectionIndex(text);
                    int index = 0;
                    if (section >= 0 && section < adapter.getSectionCount()) {
                        for (int i = 0; i < section; i++) {
                            index = index + adapter.getCountForSection(i) + 1;
                        }
                    } else {
                        index = -1;
                    }
                    listView.setSelection(index);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityListActivity.this.finish();
            }
        });
    }

    /**
     * Builds the sections. First comes a "may city" section holding the request location when it
     * has both name and code. Then come the cached city list or, when none is cached, one built
     * from three parallel resource arrays of index letters, names and codes read at the same
     * position.
     */
    public void fillCityList() {
        PageRef model = getRequestLocation();
        if (model != null && !TextUtils.isEmpty(model.name) && !TextUtils.isEmpty(model.code)) {
            cityIndexes.add(getString(NewsSdkResources.StringRes.newssdk_local_may_city));

            List<PageRef> modelArr = new ArrayList<>();

            modelArr.add(model);

            cityGroups.put(getString(NewsSdkResources.StringRes.newssdk_local_may_city), modelArr);
        }

        PageRef showCity = LocationCache.getShowCity(this);
        if (showCity != null && !TextUtils.isEmpty(showCity.name)) {
            // The title shows the current city when one is cached with a name, otherwise the plain
            // list title.
            titleView.setText(getString(NewsSdkResources.StringRes.newssdk_local_cur_city) + showCity.name);
        } else {
            titleView.setText(getString(NewsSdkResources.StringRes.newssdk_local_city_list));
        }
        List<PageRef> citymodel = LocationCache.getCityList(this);
        if (citymodel == null) {
            String[] indexs = getResources().getStringArray(NewsSdkResources.ArrayRes.news_main_city_index);
            // 城市名
            String[] citys = getResources().getStringArray(NewsSdkResources.ArrayRes.news_main_city_name);

            String[] cityCodes = getResources().getStringArray(NewsSdkResources.ArrayRes.news_main_city_c);

            citymodel = new ArrayList<>();

            // Each i reads all three arrays, so the name and code arrays must be at least as long
            // as the index array.
            for (int i = 0; i < indexs.length; i++) {
                PageRef cdb = new PageRef();
                // 插入城市代码
                cdb.code = cityCodes[i];
                // 城市名
                cdb.name = citys[i];
                // 首字母
                cdb.index = indexs[i];

                citymodel.add(cdb);
            }

        }

        // Groups cities by index letter in list order. A letter's first appearance appends its
        // section title, and cities with an empty index are left out.
        for (PageRef mel : citymodel) {
            String index = mel.index;

            if (!TextUtils.isEmpty(index)) {
                if (!cityIndexes.contains(index)) {

                    cityIndexes.add(index);
                }

                List<PageRef> result = cityGroups.get(index);

                if (result != null) {
                    result.add(mel);

                } else {
                    result = new ArrayList<>();
                    result.add(mel);
                    cityGroups.put(index, result);
                }

            }
        }
    }


    public PageRef getRequestLocation() {
        return LocationCache.getRequestLocation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
