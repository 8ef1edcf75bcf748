/*
 * Runs a tabbed theme store in which each tab is a ThemeShopFragment page inside a ViewPager, with
 * a scrollable TabLayout above it. Tabs come from the tag list ThemeManager has stored, or from
 * six built-in tags when that list is empty. A page selection is debounced through Handler message
 * 10, which then gives the settled page its sort id. Broadcast receivers pass download progress,
 * purchase and download results, theme-update downloads and config changes to the fragment at
 * currentPosition, so that index decides which page handles each event. The download receiver is
 * registered only between onResume and onPause, and the other two between onCreate and onDestroy.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter350.ThemeShowAdapter;
import com.allerex.quicktouch.inland.bean.LocalizedText;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.ui.ThemeShopFragment;
import com.allerex.quicktouch.inland.ui.ThemeUnzipThread;
import com.calbevex.common.download.exception.DownloadException;
import com.calbevex.common.download.exception.DownloadTimeoutException;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ThemeShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Log tag passed to Logger.logException, both here and in TabInfo.getFragment.
     */
    private final static String TAG = "ThemeShopTestActivity";

    /**
     * Set to this activity in onCreate. Every receiver is registered and unregistered through it,
     * so both calls go to the same object.
     */
    private Context context;

    /**
     * The three push fields are filled in onCreate from the launch extras messageid,
     * pushtheme_flag and pushtheme_name. A missing extra leaves null or false.
     */
    public String messageId;
    public boolean pushThemeFlag;
    public String pushThemeName;

    /**
     * Index of the selected page. It starts from the "tab" launch extra and changes in
     * onPageSelected before the delayed message 10 reads it.
     */
    protected int currentPosition = 0;

    /**
     * Replaced in onCreate and updateTabs, and cleared and set to null in onDestroy. Entry i gives
     * the title and sort id for page i.
     */
    protected ArrayList<TabInfo> tabInfos = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so the activity and the pager share one list
     * of pages.
     */
    private ArrayList<ThemeShopFragment> fragments;

    protected MyAdapter adapter = null;

    /**
     * Pager adapter over a prebuilt list of pages. updateTabs replaces its fragments field
     * directly and then calls notifyDataSetChanged.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        Context context = null;
        ArrayList<ThemeShopFragment> fragments = new ArrayList<>();

        @Override
        public Fragment getItem(int i) {
            // Returns the instance built beforehand. FragmentStatePagerAdapter calls this only
            // when it tracks no fragment for that position yet.
            return (ThemeShopFragment)fragments.get(i);
        }

        public MyAdapter(Context context,FragmentManager fm , ArrayList<ThemeShopFragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public void startUpdate(View container) {
            super.startUpdate(container);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Delegates to getFragmentAt, so the pager and the activity both reach pages through
            // the same super.instantiateItem path.
            return getFragmentAt(container, position);
        }

        @Override
        public int getCount() {
            // A null or empty list gives a count of 0, so the pager shows no pages.
            if(fragments!=null && fragments.size()>0){
                return fragments.size();
            }
            return 0;
        }

        /**
         * super.instantiateItem returns the fragment already tracked for that index, or asks
         * getItem for one and adds it to the pending transaction. This is how the activity reaches
         * the live page at currentPosition.
         */
        public  ThemeShopFragment getFragmentAt(ViewGroup container, int index) {
            return  (ThemeShopFragment) super.instantiateItem(container, index);
        }
    }

    protected ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Created while the activity is constructed, so messages run on the main thread. Message 10
     * means the selected page has settled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Passes the tab's index from tabInfos to the page now selected. No other message code
            // is handled.
            if (msg.what == 10) {
                if (adapter != null) {
                    ThemeShopFragment fragment = adapter.getFragmentAt(viewPager, currentPosition);
                    fragment.setSortId(tabInfos.get(currentPosition).index);
                }
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The delay grows with how far the selection jumped. From 0 to 1 (distance 1) it is 170
        // ms, from 0 to 3 it is 210 ms, and from 0 to 5 it is 300 ms.
        long delay = 300;//default for 4 pages
        int dis = Math.abs(position - currentPosition);
        if (dis < 2) {
            delay = 170;
        } else if (dis < 4) {
            delay = 210;
        }
        currentPosition = position;
        // Drops any pending message 10 first, so several quick selections lead to a single
        // setSortId call, for the last page chosen.
        this.handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, delay);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // States 0, 1 and 2 are the ViewPager idle, dragging and settling states. Image requests
        // pause only while a finger drags the pager.
        switch (state) {
            case 0:
                ImageLoaderHelper.getInstance(this.context).resumeRequests();
                break;
            case 1:
                ImageLoaderHelper.getInstance(this.context).pauseRequests();
                break;
            case 2:
                ImageLoaderHelper.getInstance(this.context).resumeRequests();
                break;
        }
    }
    /**
     * Receives the four theme download actions registered in onResume. Each one acts on the page
     * at currentPosition.
     */
    private BroadcastReceiver themeDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            if ("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS".equals(action)) {
                int progress = intent.getIntExtra("progress", 0);
                // A progress value above 100 is ignored. A missing extra reads as 0 and still
                // triggers a refresh.
                if(progress<=100 ){
                    // The count check keeps the lookup from running when currentPosition is not a
                    // valid page.
                    if (adapter != null  && adapter.getCount()>currentPosition) {
                        adapter.getFragmentAt(viewPager, currentPosition);
                        // Redraws the current page's theme list so that item progress updates. Any
                        // failure in the redraw is logged, not thrown.
                        ThemeShowAdapter themeadapter = adapter.getFragmentAt(viewPager, currentPosition).adapter;
                        if(themeadapter!=null){
                            try {
                                themeadapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logException(TAG, e);
                            }
                        }
                    }
                }
            } else if ("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS".equals(action)) {
                ThemeBean purchasedTheme = (ThemeBean) intent.getSerializableExtra("theme");
                int position = (Integer)intent.getSerializableExtra("position");
                // The message is the formatted success string, then ":" and the theme name again.
                String msg = ctx.getString(R.string.updatedialog_success, purchasedTheme.name) + ":" + purchasedTheme.name;

                Snackbar snackbar = Snackbar.make(viewPager,msg,Snackbar.LENGTH_LONG);
                snackbar.show();

                if (adapter != null) {
                    ThemeShopFragment page = adapter.getFragmentAt(viewPager, currentPosition);
                    // Asks the visible page to install the purchased theme, using the receiver's
                    // context.
                    page.installTheme(ctx, purchasedTheme);
                }
                String abbr = ThemeManager.getThemeChannel(ThemeShopActivity.this.context);
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put(abbr, purchasedTheme.id);
                data.put("name", purchasedTheme.name);
            } else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
                ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
                int position = (Integer)intent.getSerializableExtra("position");
                // Same message format and install step as the purchase branch, for a plain
                // download that succeeded.
                String msg = ctx.getString(R.string.updatedialog_success, theme.name) + ":" + theme.name;
                Snackbar snackbar = Snackbar.make(viewPager,msg,Snackbar.LENGTH_LONG);
                snackbar.show();
                if (adapter != null) {
                    ThemeShopFragment page = adapter.getFragmentAt(viewPager, currentPosition);
                    page.installTheme(ctx, theme);
                }
            } else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {

                // The download failed. The message depends on the exception class carried in the
                // "exception" extra.
                ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
                boolean reasonShown = false;
                try {
                    //取出异常类
                    Class<?> cl = (Class<?>)intent.getSerializableExtra("exception");
                    if(cl==null){
                        cl = (Class<?>) (Object) intent.getParcelableExtra("exception");
                    }
                    if (cl != null) {
                        // Matching uses class equality, not instanceof, so a subclass that is not
                        // listed gets the generic failure text. FileNotFoundException extends
                        // IOException but still reaches its own branch, because the comparison is
                        // exact.
                        if (cl.equals(DownloadTimeoutException.class)) {
                            Snackbar snackbar = Snackbar.make(viewPager, ctx.getString(R.string.toast_server_error, theme.name),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (cl.equals(ConnectTimeoutException.class) || cl.equals(SocketTimeoutException.class)) {
                            Snackbar snackbar = Snackbar.make(viewPager, ctx.getString(R.string.toast_socket_time_out, theme.name),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (cl.equals(DownloadException.class) || cl.equals(HttpHostConnectException.class)) {
                            Snackbar snackbar = Snackbar.make(viewPager,ctx.getString(R.string.toast_network_error, theme.name), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (cl.equals(IOException.class)) {
                            Snackbar snackbar = Snackbar.make(viewPager, ctx.getString(R.string.toast_io_exception, theme.name),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if (cl.equals(SocketException.class)) {
                            Snackbar snackbar = Snackbar.make(viewPager,ctx.getString(R.string.toast_socket_time_out, theme.name), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else if(cl.equals(FileNotFoundException.class)){
                            Snackbar snackbar = Snackbar.make(viewPager,ctx.getString(R.string.toast_file_not_found, theme.name), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }else {
                            Snackbar snackbar = Snackbar.make(viewPager,ctx.getString(R.string.toast_theme_download_fail, theme.name),Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        // Set only when a class was found. It stops the generic message below from
                        // appearing as well.
                        reasonShown = true;
                    }

                    cl.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.logException(TAG, ex);
                }
                //恢复原来的样子
                if (adapter != null) {
                    ThemeShopFragment page = adapter.getFragmentAt(viewPager, currentPosition);
                    // Puts the current page back on the theme package ThemeManager reports as
                    // current, passing false as the second argument.
                    page.reapplyTheme(ThemeManager.getInstance().getCurrentThemePackage(ThemeShopActivity.this.context), false);
                }

                if (!reasonShown) {
                    Snackbar snackbar = Snackbar.make(viewPager,ctx.getString(R.string.toast_theme_download_fail, theme.name), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Opens the theme editor by class name. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one, and the tap is reported as
            // an event.
            case R.id.fab_addtheme:
                Intent themeEditActivity = new Intent();
                themeEditActivity.setClassName(this, "com.calbevex.easytouch.ui350.ThemeEditActivity");
                themeEditActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(themeEditActivity);
                EventReporter.reportEvent(context, "theme_menu", "themeedit");
                break;
        }

    }
    /**
     * Registered in onCreate for the theme-update download action only.
     */
    private BroadcastReceiver themeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // Both extras are read before the action is checked. They are used only when the
            // action matches.
            String path = (String) intent.getSerializableExtra("themeupdate_download_path");
            LocalizedText updateThemeBean = (LocalizedText)intent.getSerializableExtra("updateThemeBean");

            if("com.calbevex.intent.ACTION_THEMEUPDATE_DOWNLOAD_SUCCESS".equals(action)){
                ThemeShopFragment page = adapter.getFragmentAt(viewPager, currentPosition);
                // Starts a ThemeUnzipThread with the current page, the update bean, the downloaded
                // path and the receiver's context.
                new ThemeUnzipThread(page,updateThemeBean,path,ctx).start();
            }

        }
    };

    /**
     * On StorageUtils.CONFIG_CHANGED_ACTION, asks the page at currentPosition to refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (StorageUtils.CONFIG_CHANGED_ACTION.equals(action)) {
                adapter.getFragmentAt(viewPager, currentPosition).refresh();
            }
        }
    };
    /**
     * Rebuilt by loadTabTitles from tabInfos each time it is called.
     */
    private List<String> tabTitles;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.theme_shop);
        // The new-theme flag in ThemeManager is cleared only when a network is available.
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            this.getApplicationContext();
            ThemeManager.getInstance().setNewThemeExist(this.getApplicationContext(), false);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        pushThemeFlag = getIntent().getBooleanExtra("pushtheme_flag",false);
        pushThemeName = getIntent().getStringExtra("pushtheme_name");
        messageId = getIntent().getStringExtra("messageid");

        // AppState.loading is false here and in onDestroy, and becomes true only after updateTabs
        // installs a non-empty tab list.
        AppState.loading = false;
        tabInfos =  ThemeManager.getInstance().loadThemeShopTags(context);

        // With no stored tags, six built-in tabs are used. The three-argument constructor stores
        // ids 0 to 5 in index, and index later becomes the sort id.
        if(tabInfos.size()<=0){
            tabInfos = new ArrayList<>();

            tabInfos.add(new TabInfo(0/*id*/,getResources().getString(R.string.str_themeshop_tag_all),ThemeShopFragment.class));
            tabInfos.add(new TabInfo(1/*id*/,getResources().getString(R.string.str_themeshop_tag_hot),ThemeShopFragment.class));
            tabInfos.add(new TabInfo(2/*id*/,getResources().getString(R.string.str_themeshop_tag_cartoon),ThemeShopFragment.class));
            tabInfos.add(new TabInfo(3/*id*/,getResources().getString(R.string.str_themeshop_tag_sports),ThemeShopFragment.class));
            tabInfos.add(new TabInfo(4/*id*/,getResources().getString(R.string.str_themeshop_tag_movies),ThemeShopFragment.class));
            tabInfos.add(new TabInfo(5/*id*/,getResources().getString(R.string.str_themeshop_tag_holidays),ThemeShopFragment.class));
        }

        // Pages must exist before the adapter is built, because the adapter shares this list.
        fragments = createFragments(ThemeShopActivity.this.tabInfos);

        Intent qqs = getIntent();
        if (qqs != null) {
            // The "tab" extra picks the starting page and falls back to the current value, 0.
            int tabTag = qqs.getIntExtra("tab", this.currentPosition);//default, the first tab

            this.currentPosition = tabTag;
        }

        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyAdapter(this,getSupportFragmentManager(), fragments);
        viewPager.setAdapter(this.adapter);
        // Jumps without animation to the starting page before the tabs are bound.
        viewPager.setCurrentItem(this.currentPosition, false);
        // Builds tabs from the adapter's page titles. MyAdapter does not override getPageTitle, so
        // the tabs start without text until refreshTabTitles fills them.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Must follow setupWithViewPager, because getTabAt needs the tabs to exist already.
        refreshTabTitles();
        // Uses the deprecated single-listener setter, hence the @SuppressWarnings on onCreate.
        this.viewPager.setOnPageChangeListener(this);
        // A limit equal to the tab count keeps every page alive, so getFragmentAt finds existing
        // instances instead of building new ones.
        this.viewPager.setOffscreenPageLimit(tabInfos.size());

        View fabtnaddtheme = findViewById(R.id.fab_addtheme);
        fabtnaddtheme.setOnClickListener(this);
        // The layout is shared with the older coin shop; its balance row and back bar do nothing here.
        findViewById(R.id.ll_coins).setVisibility(View.GONE);
        findViewById(R.id.bottombar).setVisibility(View.GONE);

        // Puts a gap of page_margin_width between pages, filled with color_f6.
        this.viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        this.viewPager.setPageMarginDrawable(R.color.color_f6);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StorageUtils.CONFIG_CHANGED_ACTION);
        // Paired with the unregister call in onDestroy.
        context.registerReceiver(refreshReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("com.calbevex.intent.ACTION_THEMEUPDATE_DOWNLOAD_SUCCESS");
        // On API 33 and later the receiver is marked not exported. Earlier versions only accept
        // senders that hold the app broadcast permission.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(themeUpdateReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(themeUpdateReceiver, intentFilter1,
                    "com.allerex.quicktouch.inland.permission.APP_BROADCAST", null);
        }
    }

    /**
     * 更新主题列表
     */
    public final void updateTabs(ArrayList<TabInfo> infos) {
        // An empty list is ignored, which leaves the current tabs, pages and loading flag
        // unchanged.
        if ( infos.size() >0) {
            this.tabInfos = infos;
            ArrayList<ThemeShopFragment> datas = new ArrayList<>();

            for(int i=0;i<infos.size();i++){
                TabInfo tabInfo = infos.get(i);

                // Reuses the fragment cached in each TabInfo. Unlike createFragments, the sortid
                // argument here is the tab's own index.
                ThemeShopFragment themeshopFragment = (ThemeShopFragment)tabInfo.getFragment();
                Bundle b = new Bundle();
                b.putInt("sortid", tabInfo.index);
                themeshopFragment.setArguments(b);

                datas.add(themeshopFragment);
            }
            fragments = datas;
            if (adapter != null) {
                // Swaps the adapter's list in place, then asks the pager to rebind.
                adapter.fragments = fragments;
                adapter.notifyDataSetChanged();
            }
            // Rebuilds the tab strip so that a changed tab count shows.
            resetTabs();
            AppState.loading = true;
        }
    }

    /**
     * Replaces the tabTitles field and also returns it. Callers read the field.
     */
    private List<String> loadTabTitles() {
        tabTitles = new ArrayList<>();
        for (TabInfo tabInfo : tabInfos) {
            tabTitles.add(tabInfo.title);
        }
        return tabTitles;
    }

    /**
     * Needs the tab strip to already hold at least one tab per entry in tabInfos, because it only
     * sets text on tabs that exist.
     */
    private void refreshTabTitles() {
        loadTabTitles();
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }
    }

    /**
     * Removes every tab and adds one per title, so the strip matches the new tabInfos even when
     * the count changes.
     */
    private void resetTabs() {
        loadTabTitles();
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
    }

    @Override
    protected void onNewIntent(Intent Intent) {
        super.onNewIntent(Intent);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    protected void onDestroy(){
        // Unregisters the two receivers registered in onCreate. The download receiver is handled
        // in onPause instead.
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        if (themeUpdateReceiver != null) {
            context.unregisterReceiver(themeUpdateReceiver);
        }
        AppState.loading = false;
        if(tabInfos!=null){
            tabInfos.clear();
            tabInfos = null;
        }

        // Drops the adapter and detaches it from the pager after the receivers that use them are
        // gone.
        adapter = null;
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // marker entry kept in the saved state as a workaround
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the theme shop menu, which holds the my-theme and search entries handled below.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.themeshop, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // True for the three items handled here. Any other item is left to the superclass.
        boolean result = true;
        int resId = item.getItemId();
        // The Up arrow finishes this screen instead of going to a parent activity.
        if (resId == android.R.id.home)
        {
            finish();
        }
        else if (resId == R.id.menu_mytheme)
        {
            Intent myThemeIntent = new Intent(this, MyThemeActivity.class);
            startActivity(myThemeIntent);
        }
        else if (resId == R.id.ab_search)
        {
            Intent searchIntent = new Intent(this, ThemeSearchActivity.class);
            startActivity(searchIntent);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
        filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
        filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
        filter.addAction("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");

        // Paired with the unregister call in onPause, so progress and result broadcasts reach this
        // screen only while it is in the foreground.
        context.registerReceiver(themeDownloadReceiver, filter);

        // Analytics session resume, matched by the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with releaseUse in onStop, so the monitor counts this screen as in use while it
        // is visible.
        AppExitMonitor.acquireUse();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppExitMonitor.releaseUse();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (themeDownloadReceiver != null) {
            context.unregisterReceiver(themeDownloadReceiver);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen directly.
        finish();
    }

    /**
     * Builds one page per tab, each with a sortid argument. The handler later passes the tab's
     * index to the page through setSortId.
     */
    private static ArrayList<ThemeShopFragment> createFragments( ArrayList<TabInfo> tabInfos) {

        ArrayList<ThemeShopFragment> datas = new ArrayList<>();
        for(int i=0;i<tabInfos.size();i++){
            TabInfo tabInfo = tabInfos.get(i);
            ThemeShopFragment themeshopFragment = (ThemeShopFragment)tabInfo.getFragment();
            Bundle b = new Bundle();
            // Only the first page gets sortid -1. Every other page gets -100.
            if(i==0){
                b.putInt("sortid", -1);
            }else{
                b.putInt("sortid", -100);
            }
            themeshopFragment.setArguments(b);
            datas.add(themeshopFragment);
        }
        return datas;
    }

    /**
     * Describes one tab: its title, its sort index and the fragment class that renders it. It also
     * caches the fragment it creates.
     */
    public static class TabInfo implements Parcelable {
        public int index;
        private int tabType;
        private int state;
        public String title = null;
        public boolean checked = false;
        public Fragment fragment = null;
        public boolean enabled = false;
        public Class fragmentClass = null;

        /**
         * Sets index and tabType from separate arguments.
         */
        public TabInfo(int index, int tabType, String title, Class fragmentClass) {
            super();
            this.index = index;
            this.tabType = tabType;
            this.title = title;
            this.fragmentClass = fragmentClass;
        }

        /**
         * Stores its first argument in index, not tabType, so tabType stays 0. The built-in tabs
         * rely on this to get sort ids 0 to 5.
         */
        public TabInfo(int tabType, String title, Class fragmentClass) {
            super();
            this.title = title;
            this.index = tabType;
            this.state = 0;
            this.fragmentClass = fragmentClass;
        }

        /**
         * Creates the fragment once, through the class's public no-argument constructor, and
         * returns that same instance on later calls. If creation fails, the error is logged and
         * null is returned.
         */
        public Fragment getFragment() {
            if (fragment == null) {
                try {
                    fragment = (Fragment) this.fragmentClass.getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(TAG, e);
                }
            }
            return fragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.index);
            dest.writeInt(this.tabType);
            dest.writeString(this.title);
            dest.writeInt(this.state);
            dest.writeInt(this.enabled ? 1 : 0);
        }

        public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator<TabInfo>() {
            public TabInfo createFromParcel(Parcel in) {
                return new TabInfo(in);
            }

            public TabInfo[] newArray(int size) {
                return new TabInfo[size];
            }
        };

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Any change to one side
         * must be matched on the other.
         */
        public TabInfo(Parcel in) {
            this.index = in.readInt();
            this.tabType = in.readInt();
            this.title = in.readString();
            this.state = in.readInt();
            this.enabled = in.readInt() == 1;
        }
    }
}
