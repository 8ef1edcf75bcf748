package com.allerex.quicktouch.inland.main.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter.ThemeListAdapter;
import com.allerex.quicktouch.inland.manager.ServerApi;
import com.allerex.quicktouch.inland.manager.ThemeListListener;
import com.allerex.quicktouch.inland.manager.ThemeLoader;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.util.CoinUtil;
import com.allerex.quicktouch.inland.util.DownloadProgress;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class ThemeShopActivity extends BaseActivity implements View.OnClickListener, ThemeListListener {
	/** Handler on the UI thread, also handed to the list adapter. */
	Handler uiHandler = new ThemeShopHandler(this);
	/** View */
	private TextView myCoinsText;
	private View	 bottomBar;
	private View	 offerButton;
	private ListView themeListView;
	private View	 progressView;
	private TextView errorText;
	/** Theme list adapter */
	ThemeListAdapter themeAdapter;
	/** Theme list loader */
	private ThemeLoader themeLoader;
	private ServerApi	serverApi;
	private int myCoins;
	ProgressDialog installDialog;
	/**
	 * Receives the theme purchase, download success, download failure and download progress broadcasts.
	 */
	private BroadcastReceiver purchaseReceiver = new ThemeStateReceiver(this);

	private void loadThemeList() {
		refreshCoinCount(); // Refresh my gold coins

		progressView.setVisibility(View.VISIBLE);
		themeListView.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.GONE);

		if (! NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			errorText.setText(R.string.error_load_theme_network_not_available);
			errorText.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			themeListView.setVisibility(View.INVISIBLE);
			return;
		}

		themeLoader.loadThemes(this); // load theme list

		int shareCount = 0; // Get the number of sharing

		if ((shareCount = CoinUtil.getShareCount(getApplicationContext())) > 0) {
			// Report the shares to the server to earn coins
			serverApi.submitCoinChange(new ShareRewardCallback(this), shareCount, "share");
		} else
			serverApi.queryCoins(new CoinQueryCallback(this)); // query for gold coins, re-display
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		loadThemeList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_offer:
			startActivity(new Intent(getApplicationContext(),
					GetCoinActivity.class));
			break;
		case R.id.tv_error:
			loadThemeList();
			break;
		case R.id.bottombar:
			tryExit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		tryExit();
	}

	/**
	 * Clears the recorded download progress and synchronizes the theme states again.
	 */
	private void resetAndRefresh() {
		if (DownloadProgress.progressMap != null && DownloadProgress.progressMap.size() > 0)
			DownloadProgress.progressMap.clear();
		startThemeSync();
	}

	/**
	 * Updates the state of each theme and stores the list.
	 * States: 1 not downloaded, 2 downloaded, 3 installed, 4 update available, 5 in use.
	 */
	final void markThemeStates(ArrayList<ThemeInfo> themes) {
		// Ids of the installed themes
		ThemeManager.getInstance();
		ArrayList<String> installedIds = ThemeManager.listThemePackages(getApplicationContext(), false);
		for (ThemeInfo theme : themes) {
			String themeId = theme.id;
			boolean installed = installedIds.contains(themeId);
			// Version code of the installed copy, -1 if unknown
			int locVersionCode = ThemeManager.readThemeVersion(themeId);

			if (installed) {
				if (locVersionCode != -1 && locVersionCode < theme.versionCode)
					// is already installed, but version number is less than the latest version
					theme.state = 4;
				else {
					// the theme is already installed
					theme.state = 3;
					ThemeManager.getInstance();
					// If the theme is the current set theme, mark it
					if (themeId.equals(ThemeManager.getCurrentThemePackage(getApplicationContext())))
						theme.state = 5;
				}
			} else {
				// The theme wasn't installed
				ThemeManager.getInstance();
				if (ThemeManager.isThemeDownloaded(getApplicationContext(), theme))
					theme.state = 2;
				else
					theme.state = 1;
			}
		}
		ThemeManager.getInstance();
		ThemeManager.syncThemeList(getApplicationContext(), themes);
		ThemeManager.getInstance();
		ThemeManager.saveThemeList(getApplicationContext(), themes);
	}

	/**
	 * Synchronizes the theme states on a background thread.
	 */
	final void startThemeSync() {
		if (themeAdapter != null && this != null) {
			new ThemeSyncThread(this).start();
		}
	}

	/** Updates the theme states and refreshes the list on the UI thread. */
	final void updateThemeList() {
		if (themeAdapter != null && this != null) {
			ArrayList<ThemeInfo> themes = themeAdapter.getThemes();
			if (themes == null || themes.size() <= 0)
				return;
			markThemeStates(themes);
			uiHandler.post(new ThemeListRefresher(this));
		}
	}

	/**
	 * Attempt to exit the theme store; exits when every recorded download has reached 100 percent,
	 * prompts to wait while a download is not complete.
	 */
	private void tryExit() {
		if (DownloadProgress.progressMap != null && DownloadProgress.progressMap.size() > 0) {
			for (Integer index : DownloadProgress.progressMap.keySet()) {
				if (DownloadProgress.progressMap.get(index) < 100) {
					// a download is not finished, prompt to wait
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.activity_themeshop_theme_wait),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Update the coin count.
	 */
	final void refreshCoinCount() {
		myCoins = CoinUtil.getCoins(getApplicationContext());
		myCoinsText.setText(getString(R.string.my_coins) + myCoins);
	}

	/**
	 * Installation theme.
	 */
	protected final void installTheme(final Context context, ThemeInfo theme,
			final int index) {

		installDialog = ProgressDialog.show(ThemeShopActivity.this, "",
				context.getResources().getString(R.string.activity_themeshop_theme_isinstalling));

		new ThemeInstallThread(this, theme, context, index).start();
	}

	/**
	 * Theme list load completed.
	 */
	@Override
	public final void onThemesLoaded(ArrayList<ThemeInfo> theme) {
		progressView.setVisibility(View.GONE);
		if (theme == null || theme.size() <= 0) {
			errorText.setText(R.string.error_load_theme);
			errorText.setVisibility(View.VISIBLE);
			return;
		}
		if (themeAdapter == null) {
			themeAdapter = new ThemeListAdapter(this, theme, uiHandler);
			themeListView.setAdapter(themeAdapter);
			markThemeStates(theme);
		} else {
			themeAdapter.setThemes(theme);
			themeAdapter.notifyDataSetChanged();
		}
		errorText.setVisibility(View.GONE); // Hide the error prompts
	}
	
	/**
	 * Purchase Theme.
	 */
	protected final void purchaseTheme(final Context context, ThemeInfo theme,
			final int index) {
	
		// Record the purchased theme
		ThemeManager.getInstance();
		ThemeManager.savePurchase(getApplicationContext(), theme.versionCode, theme.id);

		// A paid theme that is not downloaded yet is charged on the server first
		boolean needsPayment = false;
		if (theme.price > 0) {
			ThemeManager.getInstance();
			needsPayment = !ThemeManager.isThemeDownloaded(context, theme);
		}
		if (needsPayment)
			serverApi.submitCoinChange(new SpendCoinsCallback(this, index), theme.price, "spend");
		else if (DownloadProgress.progressMap != null && DownloadProgress.progressMap.size() > 0)
			// Free or already downloaded: drop its download progress entry
			DownloadProgress.progressMap.remove(index);

		// Download the theme unless it is already downloaded
		ThemeManager.getInstance();
		if (!ThemeManager.isThemeDownloaded(context, theme)) {
			ThemeManager.getInstance();
			ThemeManager.downloadTheme(context, theme);
		}
		updateThemeList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_shop);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// Register broadcast: theme purchased, theme downloaded, theme download failed, download progress updated.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		filter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		filter.addAction("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
		getApplicationContext().registerReceiver(purchaseReceiver, filter);
		// Loads the theme list from the network
		themeLoader = new ThemeLoader(this);
		// Server interface
		serverApi = new ServerApi(getApplicationContext());
		// Theme list
		themeListView = (ListView) findViewById(R.id.lv_theme);
		// Set the exit
		bottomBar = findViewById(R.id.bottombar);
		bottomBar.setOnClickListener(this);
		// To offer interface
		offerButton = findViewById(R.id.btn_offer);
		offerButton.setOnClickListener(this);
		// Tips
		errorText = (TextView) findViewById(R.id.tv_error);
		errorText.setOnClickListener(this);
		//Load prompt
		progressView = findViewById(R.id.progress);
		// My coins
		myCoinsText = (TextView) findViewById(R.id.my_coins);
		// Load theme
		loadThemeList();
		// Refresh the state of each theme
		resetAndRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCoinCount();
		resetAndRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (installDialog != null) {
			installDialog.dismiss();
			installDialog.cancel();
			installDialog = null;
		}
		if (purchaseReceiver != null)
			getApplicationContext().unregisterReceiver(purchaseReceiver);
	}
}
