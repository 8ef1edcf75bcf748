/*
 * Shows one category of the theme shop as a two-column, paged grid and keeps each theme's install
 * state current. ThemeLoader reports results through onThemesLoaded, which turns each result into
 * a numbered message for the handler. The handler swaps or appends the list on the main thread and
 * hands reclassification to a worker thread, which posts notifyDataSetChanged back through the
 * same handler. classifyThemes is the shared step: it sets every listed ThemeBean's status from
 * installed packages, download progress, paid state and the current theme, then persists the list.
 * Install and apply requests, including those from ThemeUnzipThread, reach it through
 * refreshAdapter.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.ThemeLoader;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.actions2.ThemeSwitchThread;
import com.allerex.quicktouch.inland.adapter350.ThemeShowAdapter;
import com.allerex.quicktouch.inland.bean.LocalizedText;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFGridLayoutManager;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFRecyclerView;
import com.allerex.quicktouch.inland.ui.lmview.SpacesItemDecoration;
import com.calbevex.common.download.DownloadRegistry;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as click listener for the error panel, as ThemeLoader's result callback and as the
 * recycler's load-more listener.
 */
public class ThemeShopFragment extends Fragment implements View.OnClickListener,
        ThemeLoader.ThemeCallback, AnimRFRecyclerView.OnLoadMoreListener {

    /**
     * Set in onAttach and used as the Context for ThemeManager, ThemeLoader and broadcasts
     * throughout.
     */
    ThemeShopActivity activity;
    private View rootView;
    private AnimRFRecyclerView recyclerView;
    /**
     * Created on the first page that arrives (message 1 or 3) and reused after that; reapplyTheme
     * and refreshAdapter do nothing while it is null.
     */
    public ThemeShowAdapter adapter;
    private ThemeLoader themeLoader;
    private LinearLayout errorLayout;
    private TextView errorTitle;
    private TextView errorMessage;
    private View progressView;
    /**
     * Holds -100 until onCreateView reads the "sortid" argument. A value of -1 makes onStart call
     * setSortId, and the value is the key into AppState.valueMap for the next page.
     */
    private int sortId = -100;
    /**
     * Becomes true once a non-null first page (currentPage -1) arrives; after that, setSortId only
     * reclassifies instead of reloading.
     */
    private boolean loaded = false;
    /**
     * Recreated by every reloadData call; message 10005 calls it, so reloadData must have run
     * before such a message arrives.
     */
    public FiveStarPrompt themeCache;
    /**
     * Replaced rather than mutated when pages arrive. It can be the same list object the adapter
     * holds.
     */
    private ArrayList<ThemeBean> themes = new ArrayList<>();
    /**
     * Message codes sent by onThemesLoaded; handleMessage matches them as the literals 0 to 4.
     */
    private final int valueZero = 0;
    private final int valueOne = 1;
    private final int valueTwo = 2;
    private final int valueThree = 3;
    private final int valueFour = 4;
    private final int valueFive = 5;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity other than ThemeShopActivity throws ClassCastException here.
        this.activity = (ThemeShopActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item, container, false);
        // getArguments() must be non-null; a bundle without "sortid" yields 0.
        sortId = getArguments().getInt("sortid");
        recyclerView = (AnimRFRecyclerView) rootView.findViewById(R.id.lv_theme);
        AnimRFGridLayoutManager layoutManager = new AnimRFGridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadDataListener(this);
        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.recycleview_item_spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(itemSpacing));
        errorLayout = (LinearLayout) rootView.findViewById(R.id.re_error);
        errorTitle = (TextView) rootView.findViewById(R.id.tv_error1);
        errorMessage = (TextView) rootView.findViewById(R.id.tv_error2);
        // Tapping the error panel retries the load through onClick and reloadData.
        errorLayout.setOnClickListener(this);

        progressView = rootView.findViewById(R.id.progress);
        View rlRoot = rootView.findViewById(R.id.rl_root);
        // An alpha of 255 makes the root background fully opaque.
        rlRoot.getBackground().setAlpha(255);

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reclassifies the adapter's current list against the current theme. Nothing
        // happens before the first page has created the adapter.
        refresh();
    }

    /**
     * Before the first page arrives, this starts a fresh load with a new ThemeLoader. After that
     * it only reclassifies the shown list, so a changed sortId is stored but does not fetch
     * another category here.
     */
    public final void setSortId(final int sortId) {
        this.sortId = sortId;
        if (loaded) {
            reapplyTheme(ThemeManager.getInstance().getCurrentThemePackage(this.activity), false);
        } else {
            this.themeLoader = new ThemeLoader(this.activity);
            reloadData();
            // With the feature flag on, a worker thread migrates the theme backup, reclassifies,
            // then re-verifies any packages recorded as failed. Errors are reported and logged but
            // not rethrown.
            if (AppConfig.featureFlagOn) {
                new Thread() {
                    public final void run() {
                        try {
                            ThemeManager.getInstance().migrateThemeBackup(activity);
                            refreshAdapter();
                            String[] paidThemes = ThemeManager.getInstance().getFailedThemes(activity);
                            if (paidThemes != null && paidThemes.length > 0) {
                                ThemeManager.getInstance().verifyThemes(activity, paidThemes, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(activity, e);
                            Logger.logException("ThemeShopActivity", e);
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection after detaching. If the field is missing or inaccessible, the error is
            // logged and rethrown as RuntimeException from onDetach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Logger.logException("ThemeShopActivity", e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            Logger.logException("ThemeShopActivity", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 is the only sortId that starts loading from here; other values wait for an explicit
        // setSortId call.
        if (sortId == -1) {
            setSortId(-1);
        }
    }

    private void reloadData() {
        // Because themes may be the adapter's own list, clearing it also empties the adapter's
        // data until the next page arrives.
        if (themes != null) {
            themes.clear();
        }
        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        // Offline, the error panel shows the network text and the grid becomes INVISIBLE rather
        // than GONE. Online, the first page is requested with page -1.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (themeLoader == null) {
                themeLoader = new ThemeLoader(activity);
            }
            themeLoader.loadThemes(this, -1, sortId);
        } else {
            errorTitle.setText(R.string.error_load_theme_network_not_available1);
            errorMessage.setText(R.string.error_load_theme_network_not_available2);
            errorLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        themeCache = new FiveStarPrompt(activity);

    }

    public final void refresh() {
        String themePackage = ThemeManager.getInstance().getCurrentThemePackage(activity);
        reapplyTheme(themePackage, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change restarts loading from the first page.
        reloadData();
    }

    /**
     * Reclassifies the adapter's current list on a worker thread and posts notifyDataSetChanged
     * through the handler. A null or empty list is skipped with no refresh.
     */
    public final void reapplyTheme(final String themePackage, final boolean flag) {
        if (adapter != null) {
            if (this != null) {
                new Thread() {
                    @Override
                    public final void run() {
                        ArrayList<ThemeBean> themes = adapter.themes;
                        if (themes != null && themes.size() > 0) {
                            classifyThemes(themes, themePackage);

                            handler.post(new Runnable() {

                                @Override
                                public final void run() {
                                    adapter.notifyDataSetChanged();
                                }

                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Does the same reclassification as reapplyTheme but on the caller's thread. Every caller in
     * this code runs it from a worker thread. The posted step also dismisses the install progress
     * dialog before refreshing.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            if (this != null) {
                ArrayList<ThemeBean> themes = adapter.themes;
                if (themes != null && themes.size() > 0) {
                    classifyThemes(themes, ThemeManager.getInstance().getCurrentThemePackage(activity));
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shown by installTheme; it is dismissed by refreshAdapter, installTheme's worker,
     * ThemeUnzipThread and onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Sets these status codes per theme: 1 not installed, not paid and not downloading; 2 paid but
     * not installed; 3 installed at or above the listed versionCode; 4 installed below it; 5
     * installed and equal to currentPkg; 6 not installed with a download entry. Example: installed
     * version 3, versionCode 5 and not current gives 4; the same theme as currentPkg gives 5.
     */
    private void classifyThemes(ArrayList<ThemeBean> themes, String currentPkg) {
        ArrayList<String> installedThemes = ThemeManager.getInstance().listThemePackages(activity, false);
        // installedPackages starts empty on every pass.
        if (installedPackages == null) {
            installedPackages = new ArrayList<>();
        } else {
            installedPackages.clear();
        }
        for (ThemeBean theme : themes) {
            String pkg = theme.packageName;
            int state = 1;
            boolean installed = installedThemes.contains(pkg);
            int installedVersion = ThemeManager.getInstance().readThemeVersion(pkg);
            if (installed) {
                // For an installed theme, any download entry for this exact package and
                // versionCode is removed; a failure in remove is printed and ignored.
                if (DownloadRegistry.progresses != null
                        && DownloadRegistry.progresses.containsKey(DownloadService.buildThemeKey(theme.packageName, theme.versionCode))) {
                    try {
                        DownloadRegistry.progresses.remove(DownloadService.buildThemeKey(theme.packageName, theme.versionCode));
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
                // need upgrade
                if (installedVersion < theme.versionCode) {
                    state = 4;
                } else {
                    state = 3;
                }
                // Being the current theme overrides both 3 and 4.
                if (pkg.equals(currentPkg)) {
                    state = 5;
                }
            } else {
                boolean paid = ThemeManager.getInstance().isPaidTheme(activity, theme);
                // A pending download (6) takes precedence over paid (2).
                if (DownloadRegistry.progresses != null
                        && DownloadRegistry.progresses.containsKey(DownloadService.buildThemeKey(theme.packageName, theme.versionCode))) {
                    state = 6;
                } else {
                    if (paid) {
                        state = 2;
                    }
                }
            }

            theme.status = state;
        }

        // The classified list is persisted after every pass, from whichever thread called
        // classifyThemes.
        ThemeManager.getInstance().saveLoadedThemeNames(activity, themes);
        ThemeManager.getInstance().saveThemeBeans(activity, themes);
        if (AppConfig.featureFlagOn) {
            // On the first pass with the flag on, each package in installedPackages is unmarked as
            // paid in both stores and queued as failed, and then the one-time mark is set. Later
            // passes only unmark paid.
            if (!ThemeManager.getInstance().isOldUploaded(activity)) {
                for (String pkg : installedPackages) {
                    ThemeManager.getInstance().setPaidThemes(activity, pkg, false);
                    ThemeManager.getInstance().setBackupPaidThemes(activity, pkg, false);
                    ThemeManager.getInstance().addFailedTheme(activity, pkg);
                }
                ThemeManager.getInstance().markOldUploaded(activity);
            } else {
                for (String pkg : installedPackages) {
                    ThemeManager.getInstance().setPaidThemes(activity, pkg, false);
                }
            }
        }
        if (AppConfig.featureFlagOn) {
            // Then re-verifies the queued failed packages on a separate thread; errors are
            // reported, not rethrown.
            new Thread() {
                public final void run() {
                    try {
                        String[] paidThemes = ThemeManager.getInstance().getFailedThemes(activity);
                        if (paidThemes != null && paidThemes.length > 0) {
                            ThemeManager.getInstance().verifyThemes(activity, paidThemes, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(activity, e);
                        Logger.logException("ThemeShopActivity", e);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_error:
                reloadData();
                break;
        }
    }

    /**
     * 更换主题
     */
    protected final void applyTheme(final Context context, final LocalizedText theme) {
        // Below 10 MB of free internal memory, nothing changes and only a toast is shown.
        if (StorageUtils.getAvailableInternalMemoryMb() < 10) {
            Toast.makeText(activity, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT)
                    .show();
        } else {
            refreshAdapter();
            // The bitmap cache is cleared first. ThemeSwitchThread starts only when theme.title
            // equals the current package, and it receives that package in both string arguments.
            ThemeManager.getInstance().clearBitmapCache();
            String oldTheme = ThemeManager.getInstance().getCurrentThemePackage(context);
            if (oldTheme.equals(theme.title)) {
                ThemeManager themeManager = ThemeManager.getInstance();
                new ThemeSwitchThread(themeManager, oldTheme, getActivity(), oldTheme, handler).start();
            }
        }
    }

    public final void installTheme(final Context context, final ThemeBean theme) {
        // ProgressDialog.show needs a thread with a Looper, so this must be called on the main
        // thread. The worker below records the theme as paid if needed, reclassifies, then
        // dismisses the dialog.
        progressDialog = ProgressDialog.show(this.activity, "", context.getResources()
                .getString(R.string.activity_themeshop_theme_isinstalling));
        new Thread() {
            @Override
            public final void run() {
                super.run();
                if (!ThemeManager.getInstance().isPaidTheme(context, theme)) {
                    ThemeManager.getInstance().addPaidTheme(context, theme);
                }
                refreshAdapter();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

        }.start();
        // With the flag on, the backup paid flag for this package is cleared. If online, this one
        // package is verified with true as the last argument, while the batch calls elsewhere pass
        // false.
        if (AppConfig.featureFlagOn) {
            ThemeManager.getInstance().setBackupPaidThemes(context, theme.packageName, false);
            if (NetworkUtils.isNetworkAvailable(context)) {
                new Thread() {
                    public final void run() {
                        try {
                            String[] pkgs = new String[] { theme.packageName };
                            ThemeManager.getInstance().verifyThemes(context, pkgs, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(activity, e);
                            Logger.logException("ThemeShopActivity", e);
                        }
                    }
                }.start();
            }
        }
    }

    @Override
    public final void onThemesLoaded(ArrayList<ThemeBean> result, int currentPage) {
        // currentPage -1 marks the first page. A null result sends 0 for the first page and 2 for
        // later ones. A non-null result sends 1 for the first page (even if it is empty), 4 for an
        // empty later page and 3 otherwise. Example: an empty list for a later page sends 4, which
        // shows no-more-data.
        Message message;
        if (result == null) {
            if (currentPage == -1) {
                message = handler.obtainMessage(valueZero);
                message.obj = result;
            } else {
                message = handler.obtainMessage(valueTwo);
                message.obj = result;
            }
        } else {
            if (currentPage == -1) {
                loaded = true;
                message = handler.obtainMessage(valueOne);
                message.obj = result;
            } else if (result.size() == 0) {
                message = handler.obtainMessage(valueFour);
                message.obj = result;
            } else {
                message = handler.obtainMessage(valueThree);
                message.obj = result;
            }
        }
        // sendToTarget moves handling onto the handler's thread, whatever thread the loader calls
        // back on.
        message.sendToTarget();
    }

    @Override
    public final void onLoadMore() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        // The next page number comes from AppState.valueMap for this sortId. When
                        // there is no entry, no request is made and no message is sent.
                        if (AppState.valueMap.get(sortId) != null) {
                            themeLoader.loadThemes(ThemeShopFragment.this, AppState.valueMap.get(sortId), sortId);
                        }
                    } else {
                        // Offline, code 2 shows a snackbar and ends the load-more state.
                        handler.obtainMessage(2).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeShopActivity", e);
                }
            }
        }).start();

    }

    /**
     * Cleared at the start of each classifyThemes pass and iterated in its flag-gated loops.
     */
    ArrayList<String> installedPackages = new ArrayList<>();
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the fragment. List swaps, adapter refreshes and error panels all run through it.
     */
    Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // 获取主题列表失败
                    errorTitle.setText(R.string.error_load_theme1);
                    errorMessage.setText(R.string.error_load_theme2);
                    errorLayout.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    // 更新Tab
                    if (!AppState.loading) {
                        if (activity != null) {
                            activity.updateTabs(ThemeManager.getInstance().loadThemeShopTags(activity));
                        }
                    }
                    ArrayList<ThemeBean> result1 = (ArrayList<ThemeBean>)message.obj;
                    progressView.setVisibility(View.GONE);
                    // 更新主题列表
                    themes = result1;
                    if (adapter == null) {
                        adapter = new ThemeShowAdapter(activity,themes, activity.pushThemeFlag,
                                activity.pushThemeName, activity.messageId, handler);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.themes = themes;
                        adapter.notifyDataSetChanged();
                    }
                    // Reclassification runs off the main thread; the posted runnable refreshes the
                    // grid and ends loading again.
                    new Thread() {
                        public final void run() {
                            if (activity != null) {
                                classifyThemes(themes, ThemeManager.getInstance().getCurrentThemePackage(activity));
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        adapter.notifyDataSetChanged();
                                        recyclerView.loadComplete();
                                    }
                                });
                            }

                        }
                    }.start();
                    errorLayout.setVisibility(View.GONE);
                    recyclerView.loadComplete();
                    break;

                case 2:
                    // 网络未连接
                    Snackbar.make(rootView, activity.getString(R.string.str_net_not_connect), Snackbar.LENGTH_SHORT).show();
                    recyclerView.loadComplete();

                    break;
                case 3:
                    final ArrayList<ThemeBean> result2 = (ArrayList<ThemeBean>)message.obj;
                    // Appends to a copy of the list the adapter holds, then reclassifies the whole
                    // list, not just the new page.
                    ArrayList<ThemeBean> merged = new ArrayList<>(themes);
                    merged.addAll(result2);
                    themes = merged;

                    new Thread() {
                        @Override
                        public final void run() {
                            if(adapter==null){
                                adapter = new ThemeShowAdapter(activity,themes,activity.pushThemeFlag,
                                        activity.pushThemeName, activity.messageId, handler);
                                recyclerView.setAdapter(adapter);
                                recyclerView.loadComplete();
                            }else {
                                adapter.themes = themes;
                            }

                            if (activity != null) {
                                classifyThemes(themes, ThemeManager.getInstance().getCurrentThemePackage(activity));
                                handler.post(new Runnable() {

                                    @Override
                                    public final void run() {
                                        adapter.notifyDataSetChanged();
                                    }

                                });
                            }
                        }
                    }.start();


                    recyclerView.loadComplete();


                    break;
                case 4:
                    // 没有更多数据
                    recyclerView.loadComplete();
                    recyclerView.showNoMoreData();
                    break;
                // obj carries a package name. The list is reclassified with that package as
                // current. Then, if DeviceSettings.isAssistantTouchEnabled(), the theme is
                // broadcast with ACTION_CHANGE_THEME and changetype 0; otherwise it is stored
                // directly as the current package.
                case 10005:
                    // 应用主题，并视情况弹出好评框
                    final String pkgName = (String)message.obj;
                    if (adapter != null && ThemeShopFragment.this != null) {
                        new Thread() {
                            @Override
                            public final void run() {
                                ArrayList<ThemeBean> themes = adapter.themes;
                                if (themes != null && themes.size() > 0) {
                                    classifyThemes(themes, pkgName);
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            adapter.notifyDataSetChanged();
                                            DeviceSettings.getInstance();
                                            if (DeviceSettings.isAssistantTouchEnabled()) {
                                                final Intent intent = new Intent();
                                                intent.setAction(EasyTouchService.ACTION_CHANGE_THEME);
                                                intent.putExtra("changetype", 0);
                                                intent.putExtra("theme", pkgName);
                                                activity.sendBroadcast(intent);
                                            } else {
                                                ThemeManager.getInstance().setCurrentThemePackage(pkgName);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    // This check runs whether or not the adapter exists. When triggerThemeType1
                    // returns true, the "pop_praisebox" event is logged with type "theme".
                    if (themeCache.triggerThemeType1(pkgName)) {
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("type", "theme");
                        MobclickAgent.onEvent(activity, "pop_praisebox", maps);
                    }
                    break;
            }
        }

    };


    @Override
    public void onDestroy() {
        // Dismisses and clears the install dialog and cancels any running load task, then drops
        // the loader reference.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
        if (themeLoader != null) {
            ThemeLoader loader = themeLoader;
            if (loader.loadTask != null) {
                loader.loadTask.cancel();
            }
            themeLoader = null;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Only rootView is released; the other view fields keep their references until
        // onCreateView replaces them.
        rootView = null;
    }


}
