/*
 * Hosts two theme lists in a ViewPager linked to a TabLayout. The first page is built with
 * MyThemeFragment(false) and the second with MyThemeFragment(true), and their tabs are titled from
 * the official and custom strings. onCreate registers a config-change receiver on the application
 * context and builds the views through initViews. When started with the "refresh" extra, it opens
 * the second page and may show the rating prompt. The back key and the toolbar home button reset
 * edit mode on both fragments, and finish only when neither fragment is editing. The floating
 * button starts ThemeEditActivity with request 0, and an OK result reloads the second page's
 * themes. The current page index is saved across rotation.
 */
package com.calbevex.easytouch.ui350;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.ui.MyThemeFragment;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MyThemeActivity extends BaseActivity implements View.OnClickListener {
	private Toolbar toolbar;// 标题栏
	public FiveStarPrompt fiveStarPrompt;// 点赞分享提示框
	private Context appContext;// 上下文
	private ViewPager viewPager;// ViewPager容器
	private MyAdapter adapter;// 适配器
	public TabLayout tabLayout;// 标签栏
	/**
	 * Holds the fragments in page order, index 0 for the first page and 1 for the second; the
	 * adapter uses this same list.
	 */
	private ArrayList<MyThemeFragment> fragments;// fragment数组
	public MyThemeFragment defaultFragment;// 默认主题
	private MyThemeFragment customFragment;// 自定义主题
	/** @see MyAdapter 适配器 **/
	public class MyAdapter extends FragmentStatePagerAdapter {
		/**
		 * Replaced by the constructor argument, so getItem and getCount read the list built in
		 * initViews.
		 */
		ArrayList<MyThemeFragment> items = new ArrayList<MyThemeFragment>();
		@Override
		public Fragment getItem(int position) {
			return items.get(position);
		}
		public MyAdapter(FragmentManager fm, ArrayList<MyThemeFragment> items) {
			super(fm);
			this.items = items;
		}
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list; with the list from initViews it returns 2.
			return (items != null && items.size() > 0) ? items.size() : 0;
		}
		/** @see startUpdate 在ViewPager中，子View被指定的container视图（super的方法已经实现啦） **/
		@Override
		public void startUpdate(View container) {
			super.startUpdate(container);
		}
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onBackPressed() {
		// Edit mode is read from both fragments, and both fragments are reset, so the
		// two tabs leave edit mode together.
		if (defaultFragment.isEditMode() || customFragment.isEditMode()) {
			defaultFragment.resetEditMode();
			customFragment.resetEditMode();
		} else {
			finish();
		}
	}
	/**
	 * Updated by the page listener and by onRestoreInstanceState, then applied by initViews;
	 * onSaveInstanceState stores viewPager.getCurrentItem() instead of this field.
	 */
	int currentPage = 0;
	/** @see 横竖屏切换传递参数(保存状态) **/
	@Override
	public void onSaveInstanceState(Bundle currentState) {
		if (currentState != null) {
			// Uses the same key that onRestoreInstanceState reads back into currentPage.
			currentState.putInt("isuserfolder", viewPager.getCurrentItem());
		}
		super.onSaveInstanceState(currentState);
	}
	/** @see 页卡内容 **/
	public final void refreshFragment(boolean isDefault, boolean isEdit) {
		if (isDefault) {
			defaultFragment.setEditMode(isEdit);
		} else {
			customFragment.setEditMode(isEdit);
		}
	}
	/**
	 * Passes -1 to setSelectedPosition on the chosen fragment; onActivityResult calls this with
	 * true after a theme edit returns OK.
	 */
	public final void refreshFragmentState(boolean isDefault) {
		if (isDefault) {
			defaultFragment.setSelectedPosition(-1);
		} else {
			customFragment.setSelectedPosition(-1);
		}
	}
	/** @see 页卡(tab)标题实现0和1 **/
	private List<String> tabTitles;
	private void setTabTitles() {
		tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(R.string.official));
		tabTitles.add(getResources().getString(R.string.custom));
		// Each tab must already exist, so this runs after setupWithViewPager has created one tab
		// per adapter page.
		for (int j = 0; j < tabTitles.size(); j++) {
			tabLayout.getTabAt(j).setText(tabTitles.get(j));
		}
	}
	/** @see 创建 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_theme);
		// Set here so onResume does not build the views a second time on a normal start.
		initialized = true;
		appContext = getApplicationContext();
		fiveStarPrompt = new FiveStarPrompt(appContext);
		HashMap<String, String> opens = new HashMap<String, String>();
		opens.put("type", "open");
		MobclickAgent.onEvent(appContext, "mytheme", opens);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(StorageUtils.CONFIG_CHANGED_ACTION);
			// The receiver is registered on the application context, so onDestroy must unregister
			// it from that same context.
			getApplicationContext().registerReceiver(
					configReceiver, intentFilter);
		initViews();
		Intent intent = getIntent();
		if (intent != null) {
			// A true "refresh" extra opens the second page and then checks whether to show the
			// rating prompt.
			if (intent.getBooleanExtra("refresh", false)) {
				viewPager.setCurrentItem(1);
				showPraiseBoxIfNeeded();
			}
		}
	}
	private BroadcastReceiver configReceiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (StorageUtils.CONFIG_CHANGED_ACTION.equals(action)) {
			}
		}
	};
	/** @see 按需弹出好评框 **/
	private void showPraiseBoxIfNeeded() {
		ThemeManager themeManager = ThemeManager.getInstance();
		String currentTheme = themeManager
				.getCurrentThemePackage(appContext);
		// The pop_praisebox event is logged only when triggerThemeType1 returns true for the
		// current theme package.
		if (fiveStarPrompt
				.triggerThemeType1(currentTheme)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("type", "theme");
			MobclickAgent.onEvent(appContext, "pop_praisebox", map);
		}
	}
	/** @see 横竖屏切换 **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/** @see 启动 **/
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
		// 状态恢复后重新初始化界面
		if (!initialized) {
			initialized = true;
			initViews();
		}
	}
	/** @see 销毁 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (configReceiver != null) {
			getApplicationContext().unregisterReceiver(configReceiver);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// getInt returns 0 when the key is missing, which selects the first page.
			currentPage = savedInstanceState.getInt("isuserfolder");
			initialized = false;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Same rule as the back key: leave edit mode on both pages first, and finish only when
			// neither page is editing.
			if (defaultFragment.isEditMode() || customFragment.isEditMode()) {
				defaultFragment.resetEditMode();
				customFragment.resetEditMode();
			} else {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar: {
			// A toolbar click resets both fragments only when the first fragment is editing; edit
			// mode on the second page alone is left unchanged.
			if (defaultFragment.isEditMode()) {
				defaultFragment.resetEditMode();
				customFragment.resetEditMode();
			}
		}
			break;
		case R.id.fab: {
			Intent intent = new Intent(MyThemeActivity.this,
					ThemeEditActivity.class);
			intent.putExtra("frommytheme", true);
			// REORDER_TO_FRONT brings an existing ThemeEditActivity in the task to the front
			// instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 0);
			EventReporter.reportEvent(appContext, "theme_menu",
					"themeedit");
		}
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// On OK for request 0, the activity shows the second page, reloads its themes,
				// resets the first page's selection and may show the prompt.
				viewPager.setCurrentItem(1);
				customFragment.loadThemes();
				refreshFragmentState(true);
				showPraiseBoxIfNeeded();
				if (defaultFragment.isEditMode()) {
					defaultFragment.resetEditMode();
					customFragment.resetEditMode();
				}
				break;
			}
		}
	}
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// Toolbar clicks are routed to onClick, where they can leave edit mode.
		toolbar.setOnClickListener(this);

		fab = (FloatingActionButton) findViewById(R.id.fab);
		fab.setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.tab_theme_layout);
		fragments = new ArrayList<MyThemeFragment>();
		defaultFragment = new MyThemeFragment(false);
		fragments.add(defaultFragment);
		customFragment = new MyThemeFragment(true);
		fragments.add(customFragment);
		viewPager = (ViewPager) findViewById(R.id.mytheme_viewpager);
		adapter = new MyAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// This applies currentPage before the listener is added, so the pager opens on the saved
		// page.
		viewPager.setCurrentItem(currentPage);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The adapter supplies no page titles, so setTabTitles sets the tab text right after the
		// tabs are created here.
		tabLayout.setupWithViewPager(viewPager);
		setTabTitles();
	}
	private FloatingActionButton fab;// 浮动按钮
	/**
	 * Set true in onCreate and cleared in onRestoreInstanceState; onResume checks it to decide
	 * whether to rerun initViews.
	 */
	boolean initialized = false;
}
