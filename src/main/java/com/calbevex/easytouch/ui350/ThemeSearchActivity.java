/*
 * Runs a text search for themes and shows the resulting ThemeBean lists in a two-column, pageable
 * grid, with each item's status code kept in line with installed theme packages and
 * DownloadRegistry progress. A search goes from the edit box or search button through startSearch
 * to a CityLoader, which answers through onCitiesLoaded. onCitiesLoaded turns the answer into a
 * handler message, and handleMessage swaps the visible panels and the list. Each list change
 * starts a background pass that recomputes bean statuses, saves them through ThemeManager and
 * posts notifyDataSetChanged back to the handler. Load-more requests reuse the last searchText.
 * The views must be bound in onCreate before any message arrives, because handleMessage uses them.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.CityLoader;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter350.ThemeShowAdapter;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFGridLayoutManager;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFRecyclerView;
import com.allerex.quicktouch.inland.ui.lmview.SpacesItemDecoration;
import com.calbevex.common.download.DownloadRegistry;
import com.calbevex.common.download.DownloadService;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

/**
 * The activity is its own click listener, its own loader callback and its own load-more listener,
 * so every user action and every loader answer passes through methods of this class and meets in
 * the shared handler.
 */
public class ThemeSearchActivity extends AppCompatActivity implements View.OnClickListener,CityLoader.CityCallback,AnimRFRecyclerView.OnLoadMoreListener {

    /**
     * Set to this in onCreate, and read later by the background status threads for ThemeManager
     * calls and broadcasts.
     */
    Context context;
    private AnimRFRecyclerView recyclerView;
    /**
     * Created in onCreate over the empty themeList and normally reused afterwards; its themes
     * field is reassigned whenever a new or appended list is shown.
     */
    ThemeShowAdapter adapter;
    /**
     * The error panel and its two text lines are reused for the load error, no result and no
     * network states, with different texts, visibility and clickability in each.
     */
    private LinearLayout errorLayout;
    private TextView errorTitle;
    private TextView errorMessage;
    private LinearLayout progressLayout;

    private RelativeLayout searchBackLayout;
    private RelativeLayout searchLayout;
    private EditText searchEditText;

    /**
     * What-codes for handler messages; onCitiesLoaded, startSearch and onLoadMore send them and
     * handleMessage switches on them.
     */
    private final int msgLoadError = 0;
    private final int msgLoadSuccess = 1;
    private final int msgNoNetworkSnack = 2;
    private final int msgAppendResults = 3;
    private final int msgAppendEmpty = 4;
    private final int msgSameTheme = 5;
    private final int msgNoResult = 6;
    private final int msgNetworkUnavailable = 7;

    /**
     * Handled first in handleMessage; its msg.obj must be a String package name, which is used as
     * the current theme for that status pass.
     */
    private static final int THEME_MSG_ITEM_INSTALL = 10005;

    /**
     * Text read from the edit box by the last startSearch; onLoadMore only requests another page
     * while this is non-empty.
     */
    private String searchText = null;
    /**
     * Text of the last search that actually started a load, so that repeating the same text does
     * nothing; it is cleared on empty text and on a load error, so those cases allow the same text
     * to load again.
     */
    private String preSearchText;

    /**
     * Type passed to the loader: -1 for a fresh search, otherwise the value stored under key 0 in
     * AppState.valueMap when more is loaded.
     */
    private int searchType = -1;

    /**
     * Created lazily by startSearch or onLoadMore with the application context, and cancelled and
     * dropped in onDestroy.
     */
    private CityLoader themeController;

    /**
     * List currently bound to the adapter; a fresh search replaces it and an append builds a new
     * list from it, so earlier references held by running threads keep the older list.
     */
    private ArrayList<ThemeBean> themeList = new ArrayList<ThemeBean>();

    ArrayList<String> pendingNames = new ArrayList<String>();
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's looper; handleMessage and every runnable posted back from the worker threads
     * therefore run there.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case THEME_MSG_ITEM_INSTALL:
                    // The cast assumes the sender put a String in obj; any other type throws
                    // ClassCastException here.
                    final String newCurPkgName = (String) msg.obj;
                    if (adapter != null && ThemeSearchActivity.this != null) {
                        // Status computation queries the installed packages and a version for
                        // every bean, so it runs off the handler thread and only the adapter
                        // refresh is posted back.
                        new Thread() {
                            @Override
                            public void run() {
                                // Unlike the other status passes, the current theme comes from the
                                // message rather than from getCurrentThemePackage, so the named
                                // package gets status 5 if it is installed.
                                final String themePackage = newCurPkgName;
                                final ArrayList<ThemeBean> themes = adapter.themes;
                                if (themes != null && themes.size() > 0)
                                {
                                    ThemeManager.getInstance();
                                    // The installed list is fetched once per pass; each bean is
                                    // then checked with contains, a linear scan per bean.
                                    ArrayList<String> pName = ThemeManager.listThemePackages(context, false);
                                    for(ThemeBean bean : themes)
                                    {
                                        String bName = bean.packageName;
                                        boolean isInstalled = pName.contains(bName);
                                        int themeVersion = 0;
                                        ThemeManager.getInstance();
                                        // The version is read for every bean, but it is only
                                        // compared when the package is installed.
                                        themeVersion = ThemeManager.readThemeVersion(bName);
                                        int type = 0;
                                        // Installed beans get 4 when the installed version is
                                        // below bean.versionCode, otherwise 3, and 5 when the
                                        // package equals the current theme. For example, installed
                                        // version 2 with versionCode 3 gives 4, and if that
                                        // package is also current it becomes 5.
                                        if(isInstalled){
                                            try{
                                                // For an installed theme, any progress entry under
                                                // buildThemeKey(packageName, versionCode) is
                                                // removed; a Throwable here is only printed, so the
                                                // status is still assigned.
                                                if(DownloadRegistry.progresses != null){
                                                    String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                                    if(DownloadRegistry.progresses.containsKey(key)){
                                                        DownloadRegistry.progresses.remove(key);
                                                    }
                                                }
                                            }catch(Throwable t){
                                                t.printStackTrace();
                                            }
                                            if(themeVersion < bean.versionCode){
                                                type = 4;
                                            } else {
                                                type = 3;
                                            }
                                            if(bName.equals(themePackage)){
                                                type = 5;
                                            }
                                        } else {
                                            // Beans that are not installed get 6 when a progress
                                            // entry exists under their key, otherwise 2 when
                                            // isPaidTheme is true, otherwise 1. The progress check
                                            // wins over the paid check.
                                            ThemeManager.getInstance();
                                            boolean isThemeOnSale = ThemeManager.isPaidTheme(context, bean);
                                            if(DownloadRegistry.progresses != null){
                                                String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                                if(DownloadRegistry.progresses.containsKey(key)){
                                                    type = 6;
                                                }else if(isThemeOnSale){
                                                    type = 2;
                                                } else {
                                                    type = 1;
                                                }
                                            } else if(isThemeOnSale){
                                                type = 2;
                                            } else {
                                                type = 1;
                                            }
                                        }
                                        // The bean objects are shared with the adapter's list, so
                                        // the new status shows only after the posted
                                        // notifyDataSetChanged.
                                        bean.status = type;
                                    }
                                    ThemeManager.getInstance();
                                    // Both saves happen after every bean in the list has its
                                    // status, so what is stored matches the whole pass.
                                    ThemeManager.saveLoadedThemeNames(context, themes);
                                    ThemeManager.getInstance();
                                    ThemeManager.saveThemeBeans(context, themes);
                                    // Posted back to the handler because the adapter refresh and
                                    // the follow-up broadcast must run on the handler's thread,
                                    // not on this worker.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                            DeviceSettings.getInstance();
                                            // When DeviceSettings reports the touch assistant
                                            // enabled, the change is announced by a broadcast of
                                            // ACTION_THEME_CHANGED with changetype 0 and the
                                            // package in the theme extra; otherwise the package is
                                            // stored directly through setCurrentThemePackage.
                                            if (DeviceSettings.isAssistantTouchEnabled()) {
                                                Intent intent = new Intent();
                                                intent.setAction(EasyTouchService.ACTION_THEME_CHANGED);
                                                intent.putExtra("changetype", 0);
                                                intent.putExtra("theme", themePackage);
                                                context.sendBroadcast(intent);
                                            } else {
                                                ThemeManager.getInstance();
                                                ThemeManager.setCurrentThemePackage(themePackage);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    break;
                // A non-empty first page from onCitiesLoaded: it replaces the current list, hides
                // the progress and error panels, and starts a status pass.
                case msgLoadSuccess:
                    recyclerView.setVisibility(View.VISIBLE);
                    //获取到数据
                    if(themeList != null) themeList.clear();//清空数据
                    ArrayList<ThemeBean> list = (ArrayList<ThemeBean>) msg.obj;
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    themeList = list;
                    // The adapter normally exists from onCreate; this branch only creates one if
                    // it is missing.
                    if (adapter == null){
                        adapter = new ThemeShowAdapter(context, themeList, false, null, null, handler);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.themes = themeList;
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    //自己计算下
                    new Thread() {
                        // Same status rules as the install case, but the current theme comes from
                        // getCurrentThemePackage and no broadcast follows the refresh.
                        public void run() {
                            final String themePackage;
                            ThemeManager.getInstance();
                            themePackage = ThemeManager.getCurrentThemePackage(context);
                            // Captures the list current when the thread starts; an append that
                            // arrives meanwhile builds a new list, but it holds the same bean
                            // objects, so their statuses still reach the adapter.
                            final ArrayList<ThemeBean> themes= themeList;
                            ThemeManager.getInstance();
                            ArrayList<String> pName = ThemeManager.listThemePackages(context, false);
                            for(ThemeBean bean : themes)
                            {
                                String bName = bean.packageName;
                                boolean isInstalled = pName.contains(bName);
                                int themeVersion = 0;
                                ThemeManager.getInstance();
                                themeVersion = ThemeManager.readThemeVersion(bName);
                                int type = 0;
                                if(isInstalled){
                                    try{
                                        if(DownloadRegistry.progresses != null){
                                            String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                            if(DownloadRegistry.progresses.containsKey(key)){
                                                DownloadRegistry.progresses.remove(key);
                                            }
                                        }
                                    }catch(Throwable t){
                                        t.printStackTrace();
                                    }
                                    if(themeVersion < bean.versionCode){
                                        type = 4;
                                    } else {
                                        type = 3;
                                    }
                                    if(bName.equals(themePackage)){
                                        type = 5;
                                    }
                                } else {
                                    ThemeManager.getInstance();
                                    boolean isThemeOnSale = ThemeManager.isPaidTheme(context, bean);
                                    if(DownloadRegistry.progresses != null){
                                        String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                        if(DownloadRegistry.progresses.containsKey(key)){
                                            type = 6;
                                        }else if(isThemeOnSale){
                                            type = 2;
                                        } else {
                                            type = 1;
                                        }
                                    } else if(isThemeOnSale){
                                        type = 2;
                                    } else {
                                        type = 1;
                                    }
                                }
                                bean.status = type;
                            }
                            ThemeManager.getInstance();
                            ThemeManager.saveLoadedThemeNames(context, themes);
                            ThemeManager.getInstance();
                            ThemeManager.saveThemeBeans(context, themes);
                            handler.post(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                    //数据加载完成
                    recyclerView.loadComplete();
                    break;
                // A null result for a fresh search. The panel is made clickable so that tapping it
                // retries through startSearch, and preSearchText is cleared so the same text
                // passes the repeat check.
                case msgLoadError:
                    errorTitle.setText(R.string.error_load_theme1);
                    errorMessage.setText(R.string.error_load_theme2);
                    errorMessage.setVisibility(View.VISIBLE);
                    preSearchText = null;
                    errorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    errorLayout.setClickable(true);
                    //数据加载完成
                    recyclerView.loadComplete();
                    break;
                // A failed or offline page load only shows a short snackbar, leaving the list that
                // is already shown in place.
                case msgNoNetworkSnack:
                    Snackbar.make(errorLayout, context.getString(R.string.str_net_not_connect),Snackbar.LENGTH_SHORT).show();
                    //数据加载完成
                    recyclerView.loadComplete();
                    break;
                // An empty fresh result. The second line is hidden and the panel is not clickable;
                // preSearchText stays set, so searching the same text again is skipped until the
                // text changes.
                case msgNoResult:
                    errorTitle.setText(R.string.theme_search_no_result);
                    errorMessage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    errorLayout.setClickable(false);
                    //数据加载完成
                    recyclerView.loadComplete();
                    break;
                // Sent by startSearch before any load when the network check fails; the panel is
                // shown but not clickable, so the user must search again.
                case msgNetworkUnavailable:
                    errorTitle.setText(R.string.error_load_theme_network_not_available1);
                    errorMessage.setText(R.string.error_load_theme_network_not_available2);
                    errorTitle.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    errorLayout.setClickable(false);
                    //数据加载完成
                    recyclerView.loadComplete();
                    break;
                // A non-empty extra page: the current list is copied and the page appended, so the
                // adapter's previous list object is not mutated. For example, 20 shown plus 20 new
                // gives a new list of 40.
                case msgAppendResults:
                    recyclerView.setVisibility(View.VISIBLE);
                    //获取到数据
                    ArrayList<ThemeBean> list2 = (ArrayList<ThemeBean>) msg.obj;
                    //追加数据;
                    themeList = new ArrayList<ThemeBean>(themeList);
                    themeList.addAll(list2);
                    // Unlike the fresh-result case, the adapter is not set again, so only
                    // notifyDataSetChanged refreshes it.
                    if (adapter == null){
                        adapter = new ThemeShowAdapter(context, themeList, false, null, null, handler);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.themes = themeList;
                        adapter.notifyDataSetChanged();
                    }
                    //数据加载完成
                    recyclerView.loadComplete();
                    //自己计算下
                    new Thread() {
                        // Recomputes statuses over the whole combined list, not only the new page,
                        // then saves it and refreshes the adapter.
                        public void run() {
                            final String themePackage;
                            ThemeManager.getInstance();
                            themePackage = ThemeManager.getCurrentThemePackage(context);
                            final ArrayList<ThemeBean> themes= themeList;
                            ThemeManager.getInstance();
                            ArrayList<String> pName = ThemeManager.listThemePackages(context, false);
                            for(ThemeBean bean : themes)
                            {
                                String bName = bean.packageName;
                                boolean isInstalled = pName.contains(bName);
                                int themeVersion = 0;
                                ThemeManager.getInstance();
                                themeVersion = ThemeManager.readThemeVersion(bName);
                                int type = 0;
                                if(isInstalled){
                                    try{
                                        if(DownloadRegistry.progresses != null){
                                            String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                            if(DownloadRegistry.progresses.containsKey(key)){
                                                DownloadRegistry.progresses.remove(key);
                                            }
                                        }
                                    }catch(Throwable t){
                                        t.printStackTrace();
                                    }
                                    if(themeVersion < bean.versionCode){
                                        type = 4;
                                    } else {
                                        type = 3;
                                    }
                                    if(bName.equals(themePackage)){
                                        type = 5;
                                    }
                                } else {
                                    ThemeManager.getInstance();
                                    boolean isThemeOnSale = ThemeManager.isPaidTheme(context, bean);
                                    if(DownloadRegistry.progresses != null){
                                        String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                        if(DownloadRegistry.progresses.containsKey(key)){
                                            type = 6;
                                        }else if(isThemeOnSale){
                                            type = 2;
                                        } else {
                                            type = 1;
                                        }
                                    } else if(isThemeOnSale){
                                        type = 2;
                                    } else {
                                        type = 1;
                                    }
                                }
                                bean.status = type;
                            }
                            ThemeManager.getInstance();
                            ThemeManager.saveLoadedThemeNames(context, themes);
                            ThemeManager.getInstance();
                            ThemeManager.saveThemeBeans(context, themes);
                            handler.post(new Runnable() {
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }.start();
                    break;
                // An empty extra page: loading stops and the grid is told there is no more data,
                // without changing the list.
                case msgAppendEmpty:
                    ///数据加载完成
                    recyclerView.loadComplete();
                      //没有更多数据了
                    recyclerView.showNoMoreData();
                    break;
            }
        }
    };

    /**
     * Binds the views, attaches an adapter over the still-empty themeList so the grid has an
     * adapter before results arrive, and routes clicks and the keyboard search key to startSearch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_search);
        context = this;
        recyclerView = (AnimRFRecyclerView) findViewById(R.id.lv_theme_search);

        adapter = new ThemeShowAdapter(context, themeList, false, null, null, handler);
        recyclerView.setAdapter(adapter);

        // Two spans give the two-column grid.
        recyclerView.setLayoutManager(new AnimRFGridLayoutManager(this, 2));

        // Scrolling to the end of the grid calls onLoadMore on this activity.
        recyclerView.setLoadDataListener(this);
        // The item spacing comes from a dimension resource, converted to pixels for the
        // decoration.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycleview_item_spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        errorLayout = (LinearLayout) findViewById(R.id.re_error);
        errorTitle = (TextView) findViewById(R.id.tv_error1);
        errorMessage = (TextView) findViewById(R.id.tv_error2);
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        searchBackLayout = (RelativeLayout) findViewById(R.id.re_search_back);
        searchLayout = (RelativeLayout) findViewById(R.id.re_search);
        searchEditText = (EditText) findViewById(R.id.et_search);

        // All three click targets are handled by onClick, which switches on the view id.
        searchBackLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        // The keyboard's search action behaves like the search button; other editor actions return
        // false so the default handling still applies.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Each resume recomputes the statuses of whatever the adapter currently holds, so install
        // or download changes made while the activity was paused appear.
        super.onResume();
        final String themePackage;
        ThemeManager.getInstance();
        // The current theme is read on the calling thread before the worker starts, and the worker
        // captures it.
        themePackage = ThemeManager.getCurrentThemePackage(context);
        if (adapter != null) {
            new Thread() {
                public void run() {
                    final ArrayList<ThemeBean> themes= adapter.themes;
                    // An empty or null list skips the pass entirely, so nothing is saved or
                    // refreshed.
                    if (themes != null && themes.size() > 0)
                    {
                        ThemeManager.getInstance();
                        ArrayList<String> pName = ThemeManager.listThemePackages(context, false);
                        for(ThemeBean bean : themes)
                        {
                            String bName = bean.packageName;
                            boolean isInstalled = pName.contains(bName);
                            int themeVersion = 0;
                            ThemeManager.getInstance();
                            themeVersion = ThemeManager.readThemeVersion(bName);
                            int type = 0;
                            if(isInstalled){
                                try{
                                    if(DownloadRegistry.progresses != null){
                                        String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                        if(DownloadRegistry.progresses.containsKey(key)){
                                            DownloadRegistry.progresses.remove(key);
                                        }
                                    }
                                }catch(Throwable t){
                                    t.printStackTrace();
                                }
                                if(themeVersion < bean.versionCode){
                                    type = 4;
                                } else {
                                    type = 3;
                                }
                                if(bName.equals(themePackage)){
                                    type = 5;
                                }
                            } else {
                                ThemeManager.getInstance();
                                boolean isThemeOnSale = ThemeManager.isPaidTheme(context, bean);
                                if(DownloadRegistry.progresses != null){
                                    String key = DownloadService.buildThemeKey(bean.packageName,bean.versionCode);
                                    if(DownloadRegistry.progresses.containsKey(key)){
                                        type = 6;
                                    }else if(isThemeOnSale){
                                        type = 2;
                                    } else {
                                        type = 1;
                                    }
                                } else if(isThemeOnSale){
                                    type = 2;
                                } else {
                                    type = 1;
                                }
                            }
                            bean.status = type;
                        }
                        ThemeManager.getInstance();
                        ThemeManager.saveLoadedThemeNames(context, themes);
                        ThemeManager.getInstance();
                        ThemeManager.saveThemeBeans(context, themes);
                        handler.post(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    //去搜索
    final void startSearch() {
        // With the network up, empty text hides all three panels and forgets the last query; new
        // text shows the progress panel and starts a fresh load. For example, searching "sky"
        // twice starts one load, and then "sea" starts another.
        try {
            // The network is checked first; when offline only msgNetworkUnavailable is sent, and
            // searchText and preSearchText keep their old values.
            if(NetworkChecker.isNetworkAvailable(context)){
                searchText = searchEditText.getText().toString();

                if (TextUtils.isEmpty(searchText)) {
                    errorLayout.setVisibility(View.GONE);//错误提示
                    recyclerView.setVisibility(View.GONE);//主题列表
                    progressLayout.setVisibility(View.GONE);//进度条
                    preSearchText = null;
                } else {
                    // Skips a repeat of the last started query, so pressing search again while
                    // results are shown does not reload them.
                    if(searchText.equals(preSearchText)) return;
                    errorLayout.setVisibility(View.GONE);//错误提示
                    recyclerView.setVisibility(View.INVISIBLE);//主题列表
                    progressLayout.setVisibility(View.VISIBLE);//进度条
                    //开始加载哪些
                    searchType = -1;
                    //判断themeController是否为null
                    if (themeController == null)
                    {
                        themeController = new CityLoader(context.getApplicationContext());
                    }
                    // onCitiesLoaded treats type -1 as a fresh result that replaces the list and
                    // any other type as a page to append.
                    themeController.loadCities(this, -1, searchText);
                    // Recorded as soon as the load starts, before its outcome is known; only the
                    // load error case clears it again.
                    preSearchText = searchText;
                }
            } else {
                handler.sendEmptyMessage(msgNetworkUnavailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back area finishes the activity; the search area hides the keyboard before
        // searching; the error panel retries without touching the keyboard.
        switch (v.getId()) {
            case R.id.re_search_back:
                finish();
                break;
            case R.id.re_search:
                hideKeyboard();
                startSearch();
                break;
            // Taps reach here only while the panel is clickable: msgLoadError enables it, and
            // msgNoResult and msgNetworkUnavailable disable it.
            case R.id.re_error:
                startSearch();
                break;
        }
    }

    final void hideKeyboard() {
        // If nothing has focus, getCurrentFocus returns null, and the resulting exception is
        // caught and printed instead of propagating.
        try {
            InputMethodManager inputMethodManager =  (InputMethodManager)
                    searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据回调
     * @param result
     */
    @Override
    public final void onCitiesLoaded(ArrayList<ThemeBean> result, int type) {
        // A null result means failure: the error panel for a fresh search, a snackbar for a page.
        // An empty result means no match for a fresh search, or no more data for a page. Otherwise
        // the list goes to the handler for replacing or appending.
        if (result != null) {
            if (type == -1) {
                if (result.size() != 0) {
                    android.os.Message msg = handler.obtainMessage(msgLoadSuccess);
                    msg.obj = result;
                    msg.sendToTarget();
                } else {
                    //没有数据
                    handler.sendEmptyMessage(msgNoResult);
                }
            } else {
                // Only reached for non-null results, so in practice only the size decides between
                // appending and the no-more-data state.
                if (result != null && result.size() != 0) {
                    android.os.Message msg = handler.obtainMessage(msgAppendResults);
                    msg.obj = result;
                    msg.sendToTarget();
                } else {
                    handler.sendEmptyMessage(msgAppendEmpty);
                }
            }
        } else {
            if (type == -1) {
                handler.sendEmptyMessage(msgLoadError);
            } else {
                handler.sendEmptyMessage(msgNoNetworkSnack);
            }
        }
    }

    @Override
    public final void onLoadMore() {
        // Without search text, paging stops at once. Otherwise the type stored under key 0 in
        // AppState.valueMap selects the next request, and any exception, including one from
        // unboxing a missing value, is printed and logged under this activity's name.
        try {
            if(NetworkChecker.isNetworkAvailable(context)){
                if (TextUtils.isEmpty(searchText)) {
                    recyclerView.loadComplete();
                    return;
                }
                //判断themeController是否为null
                if (themeController == null) {
                    themeController = new CityLoader(context.getApplicationContext());
                }
                // The unboxed map value becomes searchType and is passed to the loader as the page
                // type.
                searchType = AppState.valueMap.get(0);
                themeController.loadCities(this, searchType,searchText);
            }else {
                handler.sendEmptyMessage(msgNoNetworkSnack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ThemeSearchActivity", e);
        }
    }
    @Override
    public void onDestroy() {
        // Cancels the loader's pending task, if any, and drops the loader, so a later search would
        // need a new one.
        super.onDestroy();
        if(themeController != null){
            if(themeController.loadTask != null){
                themeController.loadTask.cancel();
            }
            themeController = null;
        }
    }
}
