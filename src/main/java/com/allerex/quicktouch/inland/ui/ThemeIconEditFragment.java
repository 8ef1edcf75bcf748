/*
 * Shows a paged three-column grid of downloadable theme icon sets beside a nine-item preview of
 * the main panel, and applies the chosen set both to that preview and to the sibling float-panel
 * fragment. ListLoader pages arrive through onItemsLoaded, which turns each outcome into a message
 * for uiHandler; the handler fills themeIcons, keeps the adapter in step and installs the tap
 * listener. A tap starts a worker thread that does one of three things: it reverts to the
 * installed theme, starts DownloadService for an outdated set, or applies a set already on disk.
 * downloadReceiver, registered only between onResume and onPause, turns download broadcasts back
 * into handler messages. Preview views are shared fields that bindPanelItem fills and
 * applyItemStyle then uses.
 */
package com.allerex.quicktouch.inland.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions2.ListLoader;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter.IconGridViewAdapter;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFGridLayoutManager;
import com.allerex.quicktouch.inland.ui.lmview.AnimRFRecyclerView;
import com.allerex.quicktouch.inland.ui.lmview.SpacesItemDecorationThemeIcon;
import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.exception.DownloadException;
import com.calbevex.common.download.exception.DownloadTimeoutException;
import com.calbevex.easytouch.ui350.ThemeEditActivity;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Acts as both the grid's load-more listener and the loader's callback, so paging requests and
 * their results both pass through this instance.
 */
public class ThemeIconEditFragment extends Fragment implements AnimRFRecyclerView.OnLoadMoreListener, ListLoader.ListCallback {

    public static boolean sEnabled = true;

    public int tabIndex = 0;

    /**
     * Read only by the flashlight item in applyItemStyle, and assigned in the posted setup
     * runnable of onCreateView before the first styling pass.
     */
    public DeviceSettings configManager;
    public LinearLayout progressLayout;
    /**
     * Shown when a tap starts applying a set; every success or failure case of the handler
     * dismisses it if it is still showing.
     */
    public ProgressDialog loadingDialog;

    private ThemeManager themeHelper;
    /**
     * Joined with an index from 0 to 8 to look up the preview button ids by name, e.g. index 4
     * gives btn_main_panel_4.
     */
    String idPrefix;
    /**
     * Scratch state written by bindPanelItem and read by the following applyItemStyle call for the
     * same index; for each index the pair must run in that order, or the style lands on the
     * previous item's views.
     */
    int viewId;
    IconHolder guidePagerItem;
    View itemView;
    /**
     * Captured only when bindPanelItem runs for index 2 and kept across later indexes, so the
     * clock case in applyItemStyle uses the view from index 2.
     */
    TextView timeLabel;
    TextView labelView;
    ImageView iconView;
    int itemType;
    String itemLabel;
    /**
     * Package of the set now previewed: the installed theme at start and after reverting, or the
     * tapped set's package once it is applied.
     */
    public String currentTheme;
    /**
     * Set in onAttach; the host must be a ThemeEditActivity or the cast there throws.
     */
    public ThemeEditActivity editActivity;

    /**
     * Asked for further pages in onLoadMore and cleared with the view in onDestroyView.
     */
    public ListLoader themeIconLoader;
    Intent downloadIntent;

    private View rootView;
    private RelativeLayout searchLayout;
    private RelativeLayout panelBgLayout;
    /**
     * The bitmap fields act as load-once markers: the theme drawables are read only while the
     * matching bitmap is null, so a recreated view reuses the drawables this instance already
     * loaded.
     */
    private Bitmap searchPanelBitmap;
    private TextView searchHintView;
    private Bitmap panelBgBitmap;

    private Drawable panelBgDrawable = null;
    private Drawable searchPanelDrawable = null;

    private AnimRFRecyclerView iconRecyclerView;

    private IconGridViewAdapter iconAdapter;

    /**
     * Grid position that holds the check mark; position 0 is the placeholder entry that stands for
     * the installed theme.
     */
    int selectedPosition = 0;

    long lastRequestTime = 0;
    long lastUpdateTime = 0;
    long lastSyncTime = 0;

    /**
     * Passed unchanged to every loadItems call and stays -1 within this class.
     */
    private int sortId = -1;

    /**
     * Backing list shared with the adapter by reference. The first-page cases put an empty
     * ThemeBean at index 0 before any fetched items, so fetched item k sits at grid position k+1.
     */
    ArrayList<ThemeBean> themeIcons = new ArrayList<ThemeBean>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the concrete activity so the handler can reach its float panel fragment and its
        // static themeEdited flag.
        editActivity = (ThemeEditActivity) activity;
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment and every view update below runs there; worker threads and the receiver
     * only send it messages.
     */
    public Handler uiHandler = new Handler() {

        @SuppressLint({"NewApi", "CutPasteId"})
        @Override
        public final void handleMessage(Message msg) {
            ArrayList<ThemeBean> objs;
            switch (msg.what) {

                // First response with a list (MSG_LOAD_ITEMS_FIRST): hide the spinner, remember
                // the paging key, prepend the placeholder and publish the list.
                case 0:
                    progressLayout.setVisibility(View.GONE);
                    objs = (ArrayList<ThemeBean>) msg.obj;
                    // nextPage takes the weight of the last item, e.g. a page ending in weight 40
                    // makes the next request start from 40; an empty first page leaves it at -1,
                    // so onLoadMore requests nothing.
                    if (!objs.isEmpty()) {
                        nextPage = objs.get(objs.size() - 1).weight;
                    }
                    ThemeBean defaultBean = new ThemeBean();
                    themeIcons.add(defaultBean);
                    themeIcons.addAll(objs);
                    ArrayList<ThemeBean> itemInfos = themeIcons;
                    // The adapter is created once; after that it is only pointed at the same list
                    // again and refreshed.
                    if (iconAdapter == null) {
                        iconAdapter = new IconGridViewAdapter(itemInfos, editActivity);
                        iconRecyclerView.setAdapter(iconAdapter);
                    } else {
                        iconAdapter.items = itemInfos;
                        iconAdapter.notifyDataSetChanged();
                    }
                    // The listener is installed again with each page, with the same body in all
                    // three list cases.
                    iconAdapter.listener = new IconGridViewAdapter.OnIconSelectedListener() {

                        @Override
                        public final void onIconSelected(final int position) {
                            // Tapping the already selected cell does nothing; any other tap shows
                            // the dialog at once and does the slow work off the looper thread.
                            if (position != selectedPosition) {
                                loadingDialog = ProgressDialog.show(editActivity, "", getString(R.string.loading));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Position 0 is the placeholder: after a 500 ms pause the
                                        // worker asks the handler to revert to the installed
                                        // theme.
                                        if (position == 0) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                Logger.logException("ThemeIconEditFragment", e);
                                            }
                                            uiHandler.sendEmptyMessage(MSG_SYSTEM_THEME_ICON_ITEM_CLICKED);
                                        } else {
                                            ThemeManager.getInstance();
                                            // A set is downloaded only when the version on disk is
                                            // lower than the offered one, e.g. stored 3 and
                                            // offered 5 downloads, while stored 5 and offered 5 is
                                            // applied straight away.
                                            if (ThemeManager.readThemeVersion(themeIcons.get(position).packageName) < themeIcons.get(position).versionCode) {
                                                // With no network the worker only reports the retry
                                                // error; downloadTheme makes its own checks as well.
                                                if (NetworkUtils.isNetworkAvailable(editActivity)) {
                                                    downloadTheme(ThemeManager.getThemeRootDir(),
                                                            themeIcons.get(position), position);
                                                } else {
                                                    uiHandler.sendEmptyMessage(MSG_DOWN_THEME_NET_ERROR_RETRY);
                                                }
                                            } else {
                                                // A local copy is applied after a 500 ms pause,
                                                // handing the bean and its position to
                                                // MSG_THEME_LOAD_DONE.
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                    Logger.logException("ThemeIconEditFragment", e);
                                                }
                                                Message msg = uiHandler.obtainMessage(MSG_THEME_LOAD_DONE);
                                                msg.obj = themeIcons.get(position);
                                                msg.arg1 = position;
                                                msg.sendToTarget();
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    };
                    break;
                // Later page: onItemsLoaded already sends empty later pages to
                // MSG_LOAD_ITEMS_DONE_END, so this list has at least one item and reading its last
                // weight cannot fail. No placeholder is added; the items follow the existing ones.
                case MSG_LOAD_ITEMS_DONE:
                    iconRecyclerView.loadComplete();
                    objs = (ArrayList<ThemeBean>) msg.obj;
                    nextPage = objs.get(objs.size() - 1).weight;
                    themeIcons.addAll(objs);
                    ArrayList<ThemeBean> itemInfos2 = themeIcons;
                    if (iconAdapter == null) {
                        iconAdapter = new IconGridViewAdapter(itemInfos2, editActivity);
                        iconRecyclerView.setAdapter(iconAdapter);
                    } else {
                        iconAdapter.items = itemInfos2;
                        iconAdapter.notifyDataSetChanged();
                    }
                    // Same tap handling as for the first page; positions index the whole, grown
                    // list.
                    iconAdapter.listener = new IconGridViewAdapter.OnIconSelectedListener() {

                        @Override
                        public final void onIconSelected(final int position) {
                            if (position != selectedPosition) {
                                loadingDialog = ProgressDialog.show(editActivity, "", getString(R.string.loading));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (position == 0) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                Logger.logException("ThemeIconEditFragment", e);
                                            }
                                            uiHandler.sendEmptyMessage(MSG_SYSTEM_THEME_ICON_ITEM_CLICKED);
                                        } else {
                                            ThemeManager.getInstance();
                                            if (ThemeManager.readThemeVersion(themeIcons.get(position).packageName) < themeIcons.get(position).versionCode) {
                                                if (NetworkUtils.isNetworkAvailable(editActivity)) {
                                                    downloadTheme(ThemeManager.getThemeRootDir(),
                                                            themeIcons.get(position), position);
                                                } else {
                                                    uiHandler.sendEmptyMessage(MSG_DOWN_THEME_NET_ERROR_RETRY);
                                                }
                                            } else {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                    Logger.logException("ThemeIconEditFragment", e);
                                                }
                                                Message msg = uiHandler.obtainMessage(MSG_THEME_LOAD_DONE);
                                                msg.obj = themeIcons.get(position);
                                                msg.arg1 = position;
                                                msg.sendToTarget();
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    };
                    break;
                // A later page came back null, or onLoadMore found no network: only the load-more
                // footer is stopped, and nextPage is kept for the next attempt.
                case MSG_LOAD_ITEMS_DONE_NULL_NEXT:
                    iconRecyclerView.loadComplete();
                    break;
                // Only closes the dialog; downloadReceiver, when it sends this, has already shown
                // the failure text.
                case MSG_DOWN_THEME_FAIL:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                case MSG_LOAD_ITEMS_DONE_END:
                    iconRecyclerView.loadComplete();
                    iconRecyclerView.showNoMoreData();
                    break;
                // The first request returned null: hide the spinner, show the network error and
                // still publish a list holding only the placeholder, so the installed theme stays
                // selectable.
                case MSG_LOAD_ITEMS_DONE_NULL_FIRST:
                    iconRecyclerView.loadComplete();
                    progressLayout.setVisibility(View.GONE);
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.load_theme_edit_icon_network_error, Snackbar.LENGTH_SHORT).show();
                    }
                    ThemeBean defaultBean2 = new ThemeBean();
                    themeIcons.add(defaultBean2);
                    ArrayList<ThemeBean> itemInfos3 = themeIcons;
                    if (iconAdapter == null) {
                        iconAdapter = new IconGridViewAdapter(itemInfos3, editActivity);
                        iconRecyclerView.setAdapter(iconAdapter);
                    } else {
                        iconAdapter.items = itemInfos3;
                        iconAdapter.notifyDataSetChanged();
                    }
                    iconAdapter.listener = new IconGridViewAdapter.OnIconSelectedListener() {

                        @Override
                        public final void onIconSelected(final int position) {
                            if (position != selectedPosition) {
                                loadingDialog = ProgressDialog.show(editActivity, "", getString(R.string.loading));
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (position == 0) {
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                Logger.logException("ThemeIconEditFragment", e);
                                            }
                                            uiHandler.sendEmptyMessage(MSG_SYSTEM_THEME_ICON_ITEM_CLICKED);
                                        } else {
                                            ThemeManager.getInstance();
                                            if (ThemeManager.readThemeVersion(themeIcons.get(position).packageName) < themeIcons.get(position).versionCode) {
                                                if (NetworkUtils.isNetworkAvailable(editActivity)) {
                                                    downloadTheme(ThemeManager.getThemeRootDir(),
                                                            themeIcons.get(position), position);
                                                } else {
                                                    uiHandler.sendEmptyMessage(MSG_DOWN_THEME_NET_ERROR_RETRY);
                                                }
                                            } else {
                                                try {
                                                    Thread.sleep(500);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                    Logger.logException("ThemeIconEditFragment", e);
                                                }
                                                Message msg = uiHandler.obtainMessage(MSG_THEME_LOAD_DONE);
                                                msg.obj = themeIcons.get(position);
                                                msg.arg1 = position;
                                                msg.sendToTarget();
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }
                    };
                    break;
                // Sent when no network is found before a download; closes the dialog and shows the
                // network error if the view still exists.
                case MSG_DOWN_THEME_NET_ERROR_RETRY:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.load_theme_edit_icon_network_error, Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                // Sent by downloadTheme when external storage is not available.
                case MSG_DOWN_THEME_SDCARD_NOT_FOUND:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.error_sdcard_not_available, Snackbar.LENGTH_SHORT).show();
                    }
                    break;
                // Sent by downloadTheme when less than 10 MB of external storage is free.
                case MSG_DOWN_THEME_SPACE_NOT_ENOUGH:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (rootView != null) {
                        Snackbar.make(rootView, R.string.toast_storage_space_not_enought, Snackbar.LENGTH_SHORT).show();
                    }
                    break;

                // Applies a set that is on disk or just downloaded. It moves the check mark,
                // records the package, recolours the search hint, and restyles all nine preview
                // items from that package's resources.
                case MSG_THEME_LOAD_DONE:
                    final ThemeBean themeBean = (ThemeBean) msg.obj;
                    // The mark is hidden at the old position before selectedPosition changes, then
                    // shown at the new one; the adapter also gets the new position.
                    hideCheckMark();
                    selectedPosition = msg.arg1;
                    showCheckMark();
                    currentTheme = themeBean.packageName;
                    iconAdapter.selectedPosition = selectedPosition;
                    new StringBuilder("selected ").append(selectedPosition);
                    searchHintView.setTextColor(ThemeManager.getColorStateListForTheme(editActivity
                            .getApplicationContext(), "color", "selector_color_icon", "values", "colors", "stylecolors", true,
                            themeBean.packageName));
                    for (int i = 0; i < 9; i++) {
                        bindPanelItem(i);
                        applyItemStyle(i, true, themeBean.packageName);
                    }

                    // Only the first applied set flips the activity's static themeEdited flag and
                    // notifies the activity; later sets skip the call.
                    if (!ThemeEditActivity.themeEdited) {
                        ThemeEditActivity.themeEdited = true;
                        editActivity.onThemeChanged();
                    }

                    // The float panel fragment is restyled in a later message on the same looper,
                    // after this case returns, and the choice is reported with the package as its
                    // value.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ThemeFloatPanelEditFragment floatPanel = editActivity.floatPanelFragment;
                            floatPanel.searchHintView.setTextColor(ThemeManager.getColorStateListForTheme(
                                    floatPanel.editActivity.getApplicationContext(), "color", "selector_color_icon",
                                    "values", "colors", "stylecolors", true, themeBean.packageName));
                            for (int i = 0; i < 9; i++) {
                                floatPanel.bindGuideItem(i);
                                floatPanel.updateGuideItem(i, true, themeBean.packageName);
                            }
                            EventReporter.reportEvent(editActivity, "themeedit_background", themeBean.packageName);
                        }
                    });
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Reverting to the installed theme: position 0 gets the mark and currentTheme goes
                // back to the installed package. The preview is restyled with isUserChoice false
                // and an empty package, and the float panel refreshes its items.
                case MSG_SYSTEM_THEME_ICON_ITEM_CLICKED:
                    hideCheckMark();
                    selectedPosition = 0;
                    showCheckMark();
                    ThemeManager.getInstance();
                    currentTheme = ThemeManager.getCurrentThemePackage(editActivity);

                    ThemeManager.getInstance();
                    searchHintView.setTextColor(ThemeManager.getColorStateList(editActivity, "color", "selector_color_icon", "values",
                            "colors", "stylecolors"));
                    for (int i = 0; i < 9; i++) {
                        bindPanelItem(i);
                        applyItemStyle(i, false, "");
                    }
                    editActivity.floatPanelFragment.refreshItems();

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Paging key: -1 until a first page with items arrives, then the weight of the last loaded
     * item. onItemsLoaded uses -1 to tell a first response from a later one, and onLoadMore
     * requests nothing while it is -1.
     */
    private int nextPage = -1;

    /**
     * Message codes for uiHandler; MSG_LOAD_ITEMS_FIRST is 0, which the handler matches as the
     * literal case 0.
     */
    final static int MSG_SYSTEM_THEME_ICON_ITEM_CLICKED = 6;
    final static int MSG_DOWN_THEME_NET_ERROR_RETRY = 7;
    final static int MSG_DOWN_THEME_SDCARD_NOT_FOUND = 8;
    final static int MSG_DOWN_THEME_SPACE_NOT_ENOUGH = 9;
    static final int MSG_LOAD_ITEMS_DONE = 5;
    private static final int MSG_LOAD_ITEMS_DONE_NULL_FIRST = 1;
    static final int MSG_LOAD_ITEMS_DONE_NULL_NEXT = 4;
    private static final int MSG_DOWN_THEME_FAIL = 3;
    private static final int MSG_LOAD_ITEMS_DONE_END = 10;
    static final int MSG_LOAD_ITEMS_FIRST = 0;
    private static final int MSG_THEME_LOAD_DONE = 2;

    /**
     * Runs on the tapping worker thread. Storage, network and free space are checked in that
     * order, and the first failure is sent to the handler. Otherwise it builds the three
     * broadcasts that DownloadService sends back and starts the service.
     */
    private void downloadTheme(String downloadPath, final ThemeBean itemInfo,
                               final int position) {
        if (!MediaCache.isExternalStorageAvailable()) {
            uiHandler
                    .sendEmptyMessage(MSG_DOWN_THEME_SDCARD_NOT_FOUND);
            return;
        }
        if (!DeviceUtils.isNetworkConnected(editActivity)) {
            uiHandler.sendEmptyMessage(MSG_DOWN_THEME_NET_ERROR_RETRY);
            return;
        }
        long space = StorageUtils.getAvailableExternalMemoryMb();
        // Space is counted in megabytes, so 9 MB free stops the download and 10 MB lets it go on.
        if (space < 10) {
            uiHandler.sendEmptyMessage(MSG_DOWN_THEME_SPACE_NOT_ENOUGH);
            return;
        }

        // 下载成功
        final Intent succIntent = new Intent("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_SUCC");
        // status is set before the bean is added to the success intent, and the same bean also
        // goes into the progress and failure intents.
        itemInfo.status = 6;
        succIntent.putExtra("theme_icon", itemInfo);
        // The position travels with the bean so the receiver can move the check mark to the cell
        // that was tapped.
        succIntent.putExtra("position", position);
        // 下载进度
        final Intent progressIntent = new Intent("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_PROGRESS");
        progressIntent.putExtra("theme_icon", itemInfo);
        progressIntent.putExtra("position", position);
        // 下载失败
        final Intent failIntent = new Intent("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_FAIL");
        failIntent.putExtra("theme_icon", itemInfo);
        failIntent.putExtra("position", position);

        // Only URLs ending in .zip are handed to the service; any other URL is reported at once as
        // a failed download, which only closes the dialog.
        if (itemInfo.zipUrl.endsWith(".zip")) {
            downloadIntent = DownloadService.createStartIntent(editActivity, itemInfo.zipUrl, downloadPath,
                    itemInfo.packageName, succIntent, failIntent, progressIntent, itemInfo.versionCode);
            editActivity.startService(downloadIntent);
        } else {
            uiHandler.sendEmptyMessage(MSG_DOWN_THEME_FAIL);
        }
    }

    /**
     * Factory that gives each fragment an empty arguments bundle.
     */
    public static ThemeIconEditFragment newInstance() {
        ThemeIconEditFragment fragment = new ThemeIconEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout and reads the installed theme package at once. View lookup, grid setup,
     * background loading and the first preview styling wait in a runnable posted to uiHandler,
     * which runs after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.theme_icon_edit_fargment,
                container, false);
        ThemeManager.getInstance();
        currentTheme = ThemeManager.getCurrentThemePackage(editActivity);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                progressLayout = (LinearLayout) rootView.findViewById(R.id.progress);
                iconRecyclerView = (AnimRFRecyclerView) rootView.findViewById(R.id.gv_icon);
                int mThumbnailSpace = getResources().getDimensionPixelSize(R.dimen.drawable_ring_size);
                iconRecyclerView.setHasFixedSize(true);
                iconRecyclerView.addItemDecoration(new SpacesItemDecorationThemeIcon(mThumbnailSpace));
                // Three columns, with this fragment receiving the grid's load-more calls.
                iconRecyclerView.setLayoutManager(new AnimRFGridLayoutManager(getActivity(), 3));
                iconRecyclerView.setLoadDataListener(ThemeIconEditFragment.this);
                searchHintView = (TextView) rootView.findViewById(R.id.tv_search_hint);
                ThemeManager.getInstance();
                searchHintView.setTextColor(ThemeManager.getColorStateList(editActivity,
                        "color", "selector_color_icon", "values", "colors", "stylecolors"));
                searchLayout = (RelativeLayout) rootView.findViewById(R.id.lay_search_ripple);
                panelBgLayout = (RelativeLayout) rootView.findViewById(R.id.lay_panel_bg);
                long time1 = System.currentTimeMillis();
                // Each background loads in its own try block, so a failure on the search panel
                // image does not stop the panel background or the preview items from being set up.
                try {
                    if (searchPanelBitmap == null) {
                        searchPanelDrawable = ThemeManager.getInstance().loadThemeBitmapDrawable(editActivity, "drawable-hdpi", "search_panel");
                        searchPanelBitmap = BitmapUtils.toBitmap(searchPanelDrawable);
                    }
                    searchLayout.setBackgroundDrawable(searchPanelDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                try {
                    if (panelBgBitmap == null) {
                        panelBgDrawable = ThemeManager.getInstance().loadThemeBitmapDrawable(editActivity, "drawable-hdpi", "bg_touch");
                        panelBgBitmap = BitmapUtils.toBitmap(panelBgDrawable);
                    }
                    panelBgLayout.setBackgroundDrawable(panelBgDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                // DeviceSettings is assigned before the styling loop because applyItemStyle reads
                // it for the flashlight item.
                themeHelper = ThemeManager.getInstance();
                configManager = DeviceSettings.getInstance();
                idPrefix = "btn_main_panel_";
                // The first preview uses the installed theme: isUserChoice false and an empty
                // package.
                for (int i = 0; i < 9; i++) {
                    bindPanelItem(i);
                    applyItemStyle(i, false, "");
                }
                long time2 = System.currentTimeMillis();
                new StringBuilder("时间差 ").append((time2 - time1) / 1000);
            }
        });
        return rootView;
    }

    /**
     * Download broadcasts are received only while resumed; onPause removes the receiver again, so
     * broadcasts sent while paused are not seen here.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_SUCC");
        filter.addAction("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_FAIL");
        filter.addAction("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_PROGRESS");
        editActivity.registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (downloadReceiver != null) {
            editActivity.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Turns DownloadService broadcasts into handler messages. On success the set is applied as if
     * it were local; on failure a message naming the set is shown and then the dialog is closed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_SUCC".equals(action)) {
                ThemeBean itemInfo = (ThemeBean) intent
                        .getSerializableExtra("theme_icon");
                // The position was put in as an int extra and comes back boxed, so it is unboxed
                // here.
                int position = (Integer) intent.getSerializableExtra("position");
                Message msg = uiHandler.obtainMessage(MSG_THEME_LOAD_DONE);
                msg.obj = itemInfo;
                msg.arg1 = position;
                msg.sendToTarget();

            } else if ("com.calbevex.intent.ACTION_THEME_ICON_DOWNLOAD_FAIL".equals(action)) {
                ThemeBean itemInfo = (ThemeBean) intent
                        .getSerializableExtra("theme_icon");
                String strError;
                try {
                    // The failing exception's class is read first as a Serializable extra and,
                    // when that is absent, as a Parcelable extra.
                    Class<?> error = (Class<?>) intent
                            .getSerializableExtra("exception");
                    if (error == null) {
                        error = (Class<?>) (Object) intent.getParcelableExtra("exception");
                    }
                    if (error != null) {
                        // Classes are compared with equals, so a subclass of any listed exception
                        // gets the generic message of the last branch.
                        if (error.equals(DownloadTimeoutException.class)) {
                            // 服务器出错
                            strError = context
                                    .getString(R.string.toast_server_error,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else if (error
                                .equals(ConnectTimeoutException.class)
                                || error.equals(SocketTimeoutException.class)) {
                            // 连接超时
                            strError = context
                                    .getString(R.string.toast_socket_time_out,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else if (error.equals(DownloadException.class)
                                || error.equals(HttpHostConnectException.class)
                                ) {
                            // 网络错误
                            strError = context
                                    .getString(R.string.toast_network_error,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else if (error.equals(IOException.class)) {
                            // 下载主题IO失败
                            strError = context
                                    .getString(R.string.toast_io_exception,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else if (error.equals(SocketException.class)) {
                            // 套接字
                            strError = context
                                    .getString(R.string.toast_socket_time_out,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else if (error.equals(FileNotFoundException.class)) {
                            // 下载主题IO失败
                            strError = context
                                    .getString(R.string.toast_file_not_found,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        } else {
                            strError = context
                                    .getString(R.string.load_theme_edit_icon_network_error,
                                            itemInfo.name);
                            Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                        }
                    }
                    error.toString();
                } catch (Exception e) {
                    // Any exception while reading or matching the extra falls back to the generic
                    // network message.
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                    strError = context
                            .getString(R.string.load_theme_edit_icon_network_error,
                                    itemInfo.name);
                    Snackbar.make(iconRecyclerView, strError, Snackbar.LENGTH_LONG).show();
                }
                // Sent after every failure broadcast, whichever message was shown.
                uiHandler.sendEmptyMessage(MSG_DOWN_THEME_FAIL);
            }
        }
    };

    /**
     * Finds the cell only if it is currently laid out; for an off-screen position the lookup
     * yields null, the call throws, and the catch only logs it.
     */
    final void showCheckMark() {
        try {
            View selectedView = (View) iconRecyclerView.getLayoutManager().findViewByPosition(selectedPosition);
            ImageView choseIc = (ImageView) selectedView.findViewById(R.id.ic_chose);
            if (choseIc != null) {
                choseIc.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            new StringBuilder("切换对勾异常 ").append(e.getMessage());
            Logger.logException("ThemeIconEditFragment", e);
        }
    }

    /**
     * Counterpart of showCheckMark that hides the mark at the current selectedPosition; callers
     * run it before changing that position.
     */
    final void hideCheckMark() {
        try {
            View selectedView = (View) iconRecyclerView.getLayoutManager().findViewByPosition(selectedPosition);
            ImageView choseIc = (ImageView) selectedView.findViewById(R.id.ic_chose);
            if (choseIc != null) {
                choseIc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new StringBuilder("切换对勾异常 ").append(e.getMessage());
            Logger.logException("ThemeIconEditFragment", e);
        }
    }

    /**
     * Resolves the preview button id by name and wraps it in an IconHolder with this index's
     * action category and subtype. The holder's view, label and icon then go into the shared
     * fields.
     */
    private void bindPanelItem(int guideIndex) {
        viewId = editActivity.getResources().getIdentifier(idPrefix + guideIndex,
                "id", editActivity.getPackageName());
        guidePagerItem = IconHolder.create(rootView, viewId, R.id.lay_guidepager,
                IconHolder.getActionCategory(guideIndex), IconHolder.getActionSubtype(guideIndex));
        itemView = guidePagerItem.view;
        if (guideIndex == 2) {
            timeLabel = (TextView) guidePagerItem.view.findViewById(R.id.label_time);
        }
        labelView = (TextView) guidePagerItem.view.findViewById(R.id.label);
        iconView = (ImageView) guidePagerItem.view.findViewById(R.id.icon);
    }

    /**
     * Uses the fields set by the preceding bindPanelItem call. This slot's type comes from the
     * default panel layout, and its title and label colour are set first. The type then picks a
     * selector drawable, which ThemeManager loads from the given package when isUserChoice is
     * true.
     */
    private void applyItemStyle(int guideIndex, boolean isUserChoice, String themePackage) {
        itemType = MainPanelLogic.getDefaultPanelId(0, guideIndex);
        itemLabel = ItemInfo.getTitle(editActivity, itemType);
        labelView.setText(itemLabel);
        labelView.setTextColor(ThemeManager.getColorStateListForTheme(
                editActivity.getApplicationContext(), "color",
                "selector_color_icon", "values", "colors",
                "stylecolors", isUserChoice, themePackage));
        switch (itemType) {
            // Type 0 shows the centre drawable only in slot 8; in any other slot the icon
            // background and label are cleared.
            case 0:
                if (guideIndex == 8) {
                    final String drawable = "selector_ic_center_one";
                    try {
                        ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                                "drawable", drawable, isUserChoice, themePackage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException("ThemeIconEditFragment", e);
                    }
                } else {
                    iconView.setBackgroundDrawable(null);
                    labelView.setText("");
                }
                break;
            case 7:
                try {
                    final String drawable2 = "selector_ic_home";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawable2, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 6:
                try {
                    final String drawable3 = "selector_ic_back_key";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawable3, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 12:
                try {
                    final String drawable4 = "selector_ic_recent_task";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawable4, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            // Clock item: shows the current time as HH:mm, e.g. 14:05, in the timeLabel captured
            // for index 2. The themed time colour is used for user themes, for installed themes
            // whose stored version is above 11, and for the app's own package; all others get
            // white.
            case 3:
                String timeStr = new SimpleDateFormat("HH:mm")
                        .format(new Date());
                timeLabel.setVisibility(View.VISIBLE);
                timeLabel.setText(timeStr);
                if (ThemeManager.isUserTheme(ThemeManager.getCurrentThemePackage(
                        editActivity))
                        || ThemeManager.readThemeVersion(ThemeManager
                        .getCurrentThemePackage(editActivity)) > 11
                        || editActivity.getPackageName()
                        .equals(ThemeManager.getCurrentThemePackage(editActivity))) {
                    timeLabel.setTextColor(ThemeManager.getThemeColorForPackage(editActivity, "values",
                            "stylecolors", "color_notify_time_color",
                            isUserChoice, themePackage));
                } else {
                    timeLabel.setTextColor(editActivity
                            .getResources()
                            .getColor(R.color.white));
                }
                try {
                    final String drawable5 = "selector_ic_notification";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawable5, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 10:
                try {
                    final String drawable3 = "selector_ic_phone";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawable3, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 8://一键清理
                final String drawableMemory = "selector_ic_clean_memory";
                try {
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableMemory, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 16:
                try {
                    final String drawableStore = "selector_ic_themepanel";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableStore, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 15:
                try {
                    final String drawableDrawer = "selector_ic_main_program";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableDrawer, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            case 17:
                final String drawableScreen = "selector_ic_screenshot";
                ThemeManager.getInstance().setImageViewThemed(iconView, editActivity, "drawable",
                        drawableScreen, isUserChoice, themePackage);
                break;
            case 20:
                //systemtask
                try {
                    final String drawableInfo = "selector_ic_systemtask";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableInfo, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
            // Besides its icon, the flashlight item gets a fixed label and is drawn selected while
            // the flashlight setting is on.
            case 902:
                //flashlight
                final String drawableFlashlight = "selector_ic_flashlight";
                try {
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableFlashlight, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                labelView.setText(R.string.str_toolbox_flashlight);
                boolean isFlashOn = configManager.isFlashOn();
                if (isFlashOn) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }

                break;
            case 101:
                //shortcut
                try {
                    final String drawableInfo = "selector_ic_shortcut";
                    ThemeManager.getInstance().setImageViewThemed(iconView, editActivity,
                            "drawable", drawableInfo, isUserChoice, themePackage);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeIconEditFragment", e);
                }
                break;
        }
    }

    /**
     * Dropping the view reference makes the handler cases that check rootView skip their Snackbars
     * once the view is gone; the loader reference is cleared as well.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        if (themeIconLoader != null) {
            themeIconLoader = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Replaces the panel background with the given bitmap; it works only after the posted setup in
     * onCreateView has found panelBgLayout.
     */
    public final void setPanelBackground(Bitmap bm) {
        panelBgLayout.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    /**
     * Replaces the search bar background with the given bitmap; like setPanelBackground, it needs
     * the posted setup to have run first.
     */
    public final void setSearchBackground(Bitmap bm) {
        searchLayout.setBackgroundDrawable(new BitmapDrawable(bm));
    }

    /**
     * Routes a loader result by two tests: null or not, and first request (nextPage -1) or later.
     * A null result gives NULL_FIRST or NULL_NEXT, and a first list gives MSG_LOAD_ITEMS_FIRST
     * even when empty. A later list gives END when empty and DONE otherwise.
     */
    @Override
    public final void onItemsLoaded(ArrayList<ThemeBean> mItems) {
        Message msg;
        if (mItems == null) {
            if (nextPage == -1) {
                msg = uiHandler.obtainMessage(MSG_LOAD_ITEMS_DONE_NULL_FIRST);
            } else {
                msg = uiHandler.obtainMessage(MSG_LOAD_ITEMS_DONE_NULL_NEXT);
            }
            msg.obj = mItems;
            msg.sendToTarget();
        } else {
            if (nextPage == -1) {
                msg = uiHandler.obtainMessage(MSG_LOAD_ITEMS_FIRST);
                msg.obj = mItems;
                msg.sendToTarget();
            } else {
                if (mItems.size() == 0) {
                    msg = uiHandler.obtainMessage(MSG_LOAD_ITEMS_DONE_END);
                } else {
                    msg = uiHandler.obtainMessage(MSG_LOAD_ITEMS_DONE);
                }
                msg.obj = mItems;
                msg.sendToTarget();
            }
        }
    }

    /**
     * Called by the grid when it needs more. It asks the loader for the page after nextPage only
     * once a first page has set it, and treats no network like a null later page. Exceptions are
     * logged, not rethrown.
     */
    @Override
    public final void onLoadMore() {
        try {
            if (editActivity != null) {
                if (NetworkUtils.isNetworkAvailable(editActivity)) {
                    new StringBuilder("sortId ").append(sortId);
                    if (nextPage != -1) {
                        themeIconLoader.loadItems(ThemeIconEditFragment.this, nextPage, sortId);
                    }
                } else {
                    uiHandler.sendEmptyMessage(MSG_LOAD_ITEMS_DONE_NULL_NEXT);
                }
            }
        } catch (Exception e) {
            Logger.logException("ThemeIconEditFragment", e);
        }
    }


}
