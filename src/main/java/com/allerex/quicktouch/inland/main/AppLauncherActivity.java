/*
 * Searchable app launcher grid whose list is loaded on a background thread from onStart.
 * needsReload gates that load. It starts true, so the first start loads. The hide-apps menu item
 * sets it again before opening the chooser, so returning from there reloads the grid. Backgrounds
 * and the search icon come from the current theme via ThemeManager.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.BaseActivity;

public class AppLauncherActivity extends BaseActivity {
	/* 变量区域 */
	GridView appGrid;
	private EditText searchInput; //输入框
	/**
	 * Cleared in onStart as soon as a load begins, so later starts keep the grid already shown.
	 */
	private boolean needsReload = true; //是否需要重新加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_launcher);
		//gridView 根据id
		appGrid = (GridView) findViewById(R.id.gv_app);
		//输入框根据id
		searchInput = (EditText) findViewById(R.id.et_search_app);
		//给搜索文字添加文字改变监听
		searchInput.addTextChangedListener(new AppSearchTextWatcher(this));
		//设置gridView条目点击监听
		appGrid.setOnItemClickListener(new AppLauncherItemClickListener(this));
		//开启长按
		appGrid.setLongClickable(true);
		//添加长按监听
		appGrid.setOnItemLongClickListener(new AppLauncherItemLongClickListener(this));
		//获取单例主题仓库
		ThemeManager themeStore = ThemeManager.getInstance();
		//应用背景
		themeStore.setViewBackground(findViewById(R.id.lay),
				getApplicationContext(), "drawable-hdpi", "bg_app_launcher");
		themeStore.setViewBackground(findViewById(R.id.et_search_app),
				getApplicationContext(), "drawable",
				"selector_et_app_search");
		themeStore.setImageViewDrawableMode((ImageView) findViewById(R.id.ic_app_search),
				getApplicationContext(), "drawable-hdpi",
				"ic_app_search", 1);
		themeStore.setViewBackground(appGrid, getApplicationContext(),
				"drawable", "selector_grid_item_app_launcher");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the only menu entry, and onOptionsItemSelected handles it by that id.
		menu.add(1, 1, 1, getString(R.string.menu_hide_app)).setIcon(
				R.drawable.ic_hide_app);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: // 隐藏
			needsReload = true;
			Intent intent = new Intent(getApplicationContext(),AppLauncherChooseActivity.class);
			startActivity(intent);
			break;
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (needsReload) {
			needsReload = false;
			// The progress indicator shows and the grid is hidden while the load thread works;
			// INVISIBLE keeps the grid's layout space.
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
			appGrid.setVisibility(View.INVISIBLE);
			// 排序和加载图标需要耗时
			Thread thread = new AppLauncherLoadThread(this);
			thread.start();
		}
	}
}
