/*
 * Builds the pages of a theme picker for a ViewPager from a list of themes, showing at most seven
 * of them. setThemes must run first. It marks each theme's install state through ThemeManager and
 * inflates every page up front. It fills each 3-by-3 grid with theme images, a back button, a more
 * button or empty cells, and registers the cells with the service under the theme panel id.
 * instantiateItem then only attaches the stored views, and getItemPosition has every page rebuilt
 * after a data change.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.easytouch.EasyTouchService;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;

import java.util.ArrayList;

public class ThemePanelAdapter extends PagerAdapter {
	/* 变量区域 */
	private ArrayList<ThemeInfo> themes;  //皮肤集合
	/**
	 * Pages built by setThemes, indexed by page number. instantiateItem reads from this list, so
	 * it stays empty until setThemes has run.
	 */
	private ArrayList<View> panels;

	EasyTouchService service;

	//构造函数
	public ThemePanelAdapter(EasyTouchService service) {
		panels = new ArrayList<View>();
		this.service = service;
	}
	/* 有效的主题数目(最多7个) */
	private int getVisibleThemeCount() {
		// Caps the count at seven and treats a null list as empty. For example, 10 themes give 7,
		// and with the back button that fills at most 8 of the 9 cells.
		return themes == null ? 0
				: (themes.size() <= 7 ? themes.size() : 7);
	}
	
	/* 设置皮肤 */
	public final void setThemes(ArrayList<ThemeInfo> themes) {
		Context context = service.getApplicationContext();
		
		// Without an application context no states can be computed, so the list is dropped and the
		// adapter then counts zero themes.
		if (context == null) {
			themes = null;
		} else {
			// The listed theme packages are fetched once and reused for every theme in the loop
			// below.
			ArrayList<String> installedThemes = ThemeManager
					.listThemePackages(context, false);
			// 计算每个皮肤的状态
			for (ThemeInfo r : themes) {
				String key = r.key;
				// State 1 is not installed, 2 is reported installed by ThemeManager though its key
				// is not listed, 3 is a listed key, and 5 is the current theme.
				int state = 1;
				if (installedThemes.contains(key)) {
					state = 3;
					if (key.equals(ThemeManager
							.getCurrentThemePackage(context))) {
						state = 5;
					}
				} else {
					if (ThemeManager.isThemeInstalled(r.key)) {
						state = 2;
					}
				}
				r.state = state;
			}
		}

		this.themes = themes;
		// Old pages are dropped so that a repeated call does not keep stale views.
		panels.clear();

		// With at most seven themes plus the back cell there are never more than eight cells, so
		// this is one page.
		int pageCount = getCount();

		ThemeManager themeStore=ThemeManager.getInstance();
		
		Resources res = service.getResources();
		String packageName = service.getPackageName();

		ArrayList<IconHolder> panelButtons = new ArrayList<IconHolder>();

		// 双重for循环,通过循环加载布局
		for (int page = 0; page < pageCount; page++) {
			View v = LayoutInflater.from(service).inflate(
					R.layout.layout_theme_panel_first, null);
			v.setOnTouchListener(new ThemePanelTouchListener(this));
			// Cell i of the nine maps to column i % 3 and row i / 3, which the two switches spell
			// out; for i = 5 that is column 2, row 1.
			for (int i = 0; i < 9; i++) {
				// Views are found by ids built from the cell index, so the layout must define
				// theme_first_panel_0 to _8 and the matching image ids below.
				int itemId = res.getIdentifier("theme_first_panel_" + i, "id",
						packageName);
				// 加载商店的容器根布局
				RelativeLayout itme_theme_layout = (RelativeLayout) v
						.findViewById(itemId);
				// 获取列
				int col = -1;
				switch (i) {
				case 0:
				case 3:
				case 6:
					col = 0;
					break;
				case 1:
				case 4:
				case 7:
					col = 1;
					break;
				case 2:
				case 5:
				case 8:
					col = 2;
					break;
				}
				// 获取行
				int row = -1;
				switch (i) {
				case 0:
				case 1:
				case 2:
					row = 0;
					break;
				case 3:
				case 4:
				case 5:
					row = 1;
					break;
				case 6:
				case 7:
				case 8:
					row = 2;
					break;
				}
				IconHolder pb = IconHolder.create(v, itemId,
						R.id.lay_main_theme, col, row);
				// 加载商店的容器里的四个组件布局
				ImageView image = (ImageView) v.findViewById(res.getIdentifier(
						"first_image_" + i, "id", packageName));
				ImageView itme_theme_bg = (ImageView) v.findViewById(res
						.getIdentifier("first_itme_theme_bg_" + i, "id",
								packageName));
				ImageView image_tag = (ImageView) v.findViewById(res
						.getIdentifier("first_imagetag_" + i, "id", packageName));
				ImageView download = (ImageView) v.findViewById(res
						.getIdentifier("first_download_" + i, "id", packageName));

				// Cell 4, the centre of the first page, is always the back button, so theme cells
				// after it use position - 1 as the theme index. With 7 themes, cells 0-3 show
				// themes 0-3, cell 4 is back, cells 5-7 show themes 4-6 and cell 8 becomes the
				// more button.
				int position = page * 9 + i;
				if ((page == 0 && position == 4)) {
					itme_theme_layout.setVisibility(View.VISIBLE);
					//获取主题仓库对象来设置返回按钮图片
					themeStore=ThemeManager.getInstance();
					themeStore.setImageViewDrawableMode(image, service, "drawable",
							"selector_ic_back", 1);
					itme_theme_bg.setVisibility(View.GONE);
					download.setVisibility(View.GONE);
					image_tag.setVisibility(View.GONE);
					image.setOnClickListener(new ThemeBackClickListener(this));
				} else if (position < getVisibleThemeCount() + 1) {
					itme_theme_layout.setVisibility(View.VISIBLE);
					download.setVisibility(View.VISIBLE);
					int index = position;
					if (index > 4) {
						index = index - 1;
					}
					// A cell whose shifted index reaches the theme count is hidden and skipped by
					// continue, so it gets no tag and is not added to panelButtons; with 3 themes
					// this is cell 3.
					if (index >= getVisibleThemeCount()) {
						pb.view.setVisibility(View.GONE);
						continue;
					} else {
						pb.view.setVisibility(View.VISIBLE);
					}

					ThemeInfo theme = themes.get(position > 4 ? position - 1
							: position);
					String themeBgName = theme.title.toLowerCase()
							.replace(" ", "").replace("\'", "");
					//网络加载皮肤图片   
					ImageLoaderHelper.getInstance(service
							.getApplicationContext()).displayImage(theme.imageUrl, image, ImageLoaderHelper
									.getDefaultOptions());
					itme_theme_layout.setOnClickListener(new ThemeLayoutClickListener(this));
					download.setOnClickListener(new ThemeDownloadClickListener(this, theme));
					image.setOnClickListener(new ThemeImageClickListener(this, theme));
					// The state picks the badges: the current theme hides download and shows the
					// tag, states 1 and 2 offer download, and states 3 and 4 show neither.
					switch (theme.state) {
					case 5:
						download.setVisibility(View.GONE);
						image_tag.setVisibility(View.VISIBLE);
						break;
					case 2:
					case 1:
						download.setVisibility(View.VISIBLE);
						// When flag is set, the tag keeps whatever visibility the layout gave it.
						if (!theme.flag) {
							image_tag.setVisibility(View.GONE);
						}
						break;
					case 3:
						download.setVisibility(View.GONE);
						image_tag.setVisibility(View.GONE);
						break;
					case 4:
						download.setVisibility(View.GONE);
						image_tag.setVisibility(View.GONE);
						break;
					}
				} else if ((getVisibleThemeCount() != 3 && position == getVisibleThemeCount() + 1)
						|| (getVisibleThemeCount() == 3 && position == getVisibleThemeCount() + 2)) {
					// 更多按钮
					
					themeStore=ThemeManager.getInstance();
					themeStore.setImageViewDrawableMode(image, service, "drawable",
							"selector_ic_more", 1);
					itme_theme_layout.setVisibility(View.VISIBLE);
					itme_theme_bg.setVisibility(View.GONE);
					download.setVisibility(View.GONE);
					image_tag.setVisibility(View.GONE);
					image.setOnClickListener(new ThemeMoreClickListener(this));
				} else {
					itme_theme_layout.setVisibility(View.GONE);
					download.setVisibility(View.GONE);
					image_tag.setVisibility(View.GONE);
					image.setVisibility(View.GONE);
					itme_theme_bg.setVisibility(View.GONE);
				}
				//存入一个空的就行了
				pb.view.setTag(new ItemInfo());

				panelButtons.add(pb);
			}

			//已存在则追加,否则放入
			ArrayList<IconHolder> buttons=service.panelButtons.get(R.id.lay_main_theme);
			// The service keeps one list per panel id, so a repeated setThemes call appends these
			// cells to the existing list instead of replacing it.
			if(buttons==null){
				service.panelButtons.put(R.id.lay_main_theme, panelButtons);
			}else{
				buttons.addAll(panelButtons);
			}

			panels.add(v);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		// This is the ceiling of (visible count + 1) / 9, where the extra cell is the back button.
		// Since the count is at most 7 the result is always 1: 0 themes give 1 / 9 + 1 = 1, and 7
		// themes give 8 / 9 + 1 = 1.
		return (getVisibleThemeCount() + 1) % 9 == 0 ? (getVisibleThemeCount() + 1)
				/ 9 : (getVisibleThemeCount() + 1) / 9 + 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and re-instantiate every page on
		// notifyDataSetChanged, which matches setThemes rebuilding all of panels.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		
		View tool = service.easyTouchPanel
				.findViewById(R.id.lay_main_theme);
		
		//这里将position位置的视图加入到容器页，并返回当前视图
		((ViewPager) container).addView(panels.get(position));
		// The page view itself is the key object, so isViewFromObject can compare by identity, and
		// destroyItem removes that same view.
		return panels.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
