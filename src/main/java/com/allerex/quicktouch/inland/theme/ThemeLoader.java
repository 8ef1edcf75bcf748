/*
 * Fetches pages of themes and icon packs from a catalog service and turns each JSON item into a
 * ThemeBean whose image and archive URLs are built from the response's baseurl. Each method adds
 * the same device parameters (channel, package, version code, locale), calls ShellBase.prepare and
 * then post, and parses the body only when its status is 200. loadThemes also saves the category
 * tabs through ThemeManager, and loadThemes and searchThemes store the weight of the page's last
 * item in AppState.valueMap. The result is null for an empty response, another status or an early
 * parse error, and may be partial when a later item fails to parse.
 */
package com.allerex.quicktouch.inland.theme;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.ui.ThemeShopFragment;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThemeLoader {

	/**
	 * 加载某种主题
	 */
	public static ArrayList<ThemeBean> loadThemes(final Context context,
			final int begin, final int sort) {
		// Stays null unless the status is 200 and the sorts array parses.
		ArrayList<ThemeBean> themeBeans = null;
		final ShellBase shellBase = new ShellBase();
		final RequestParams params = new RequestParams();
		shellBase.prepare();
		params.put("channel", ThemeManager.getUmengChannel(context));
		params.put("package_name", context.getPackageName());
		params.put("version_code", "" + ThemeManager.getInstance().getAppVersionCode(context));
		params.put("language", ThemeManager.getInstance().getLocaleCode(context));
		// sort selects the category and begin the paging start, both sent as decimal strings.
		params.put("sort", new Integer(sort).toString());
		params.put("begin", new Integer(begin).toString());
		final String response = shellBase.post("http://catalog.provider.example:8080/data/zip/page/querylanguagethemes",
				params);
		if (response == null || response.trim().equals("")
				|| response.trim().equals("null")) {
			return null;
		}
		try {
			final JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			if (status == 200) {
				final String baseurl = json.getString("baseurl");
				final String official = json.getString("official");
				final String offihome = json.getString("offihome");

				// getJSONArray throws when "sorts" is missing; the catch below then leaves
				// themeBeans null.
				final JSONArray sorts = json.getJSONArray("sorts");
				if (sorts != null) {
					int size = sorts.length();
					ArrayList<ThemeShopActivity.TabInfo> tabs = new ArrayList<ThemeShopActivity.TabInfo>();
					for (int i = 0; i < size; i++) {
						final JSONObject sortJson = sorts.getJSONObject(i);
						int sortId = sortJson.getInt("sortId");
						String sortName = sortJson.getString("sortName");
						// Each tab's position is its index i in the sorts array.
						tabs.add(new ThemeShopActivity.TabInfo(sortId, i, sortName,
								ThemeShopFragment.class));
					}
					ThemeManager.getInstance()
						.saveThemeShopTags(context, tabs);
				}

				themeBeans = new ArrayList<ThemeBean>();
				final JSONArray data = json.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int i = 0; i < size; i++) {
						final JSONObject themeJson = data.getJSONObject(i);
						final int id = themeJson.getInt("id");
						final String package_name = themeJson
								.getString("package_name");
						final String name = themeJson.getString("name");
						final String content = themeJson.getString("content");
						final int version_code = themeJson
								.getInt("version_code");
						final int weight = themeJson.getInt("weight");
						// Only the last item's weight is stored, keyed by sort; for example,
						// weights 90, 80 and 75 store 75.
						if (i == size - 1) {
							AppState.valueMap.put(sort, weight);
						}
						final int star = themeJson.getInt("star");
						final int coin = themeJson.getInt("coin");
						final int discount = themeJson.getInt("discount");
						final String download = themeJson.getString("download");
						final String cover_url = themeJson
								.getString("cover_url");
						String angle = themeJson.getString("angle");

						// baseurl is joined with no separator, so it must end with one: baseurl
						// "B/" and package "p" give "B/icon/p.png" and "B/zip/p.zip".
						final String icon_url = baseurl + "icon/"
								+ package_name + ".png";
						final String zip_url = baseurl + "zip/" + package_name
								+ ".zip";
						// With cover_url "c", this gives "B/cover/c/p.png"; the search image below
						// uses the same shape under "search/".
						final String cover_image_url = baseurl + "cover/"
								+ cover_url + "/" + package_name + ".png";
						// An empty angle stays empty; otherwise "a" becomes "B/angle/a.png".
						if (!angle.equals("")) {
							angle = baseurl + "angle/" + angle + ".png";
						}
						final String diff = themeJson.getString("diff");
						final String author = themeJson.getString("author");
						final String auhome = themeJson.getString("auhome");
						final String panel_url = baseurl + "panel/"
								+ package_name + ".png";
						final String search_url = baseurl + "search/"
								+ cover_url + "/" + package_name + ".png";
						themeBeans.add(new ThemeBean(id, package_name,
								version_code, name, content, icon_url, zip_url,
								cover_image_url, weight, star, coin, discount,
								0, angle, diff, baseurl, download, author,
								auhome, official, offihome, panel_url,
								search_url));
					}
				}
			}
		} catch (Exception e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			e.printStackTrace();
		}
		return themeBeans;
	}

	/**
	 * 加载某种图标
	 */
	public static ArrayList<ThemeBean> loadIcons(final Context context, final int begin, final int sort) {
		ArrayList<ThemeBean> iconBeans = null;
		final ShellBase shellBase = new ShellBase();
		final RequestParams params = new RequestParams();
		shellBase.prepare();
		params.put("channel", ThemeManager.getUmengChannel(context));
		params.put("package_name", context.getPackageName());
		params.put("version_code", "" + ThemeManager.getInstance().getAppVersionCode(context));
		params.put("language", ThemeManager.getInstance().getLocaleCode(context));
		params.put("sort", new Integer(sort).toString());
		params.put("begin", new Integer(begin).toString());
		// Requests 15 items, or 14 when begin is -1.
		if (begin != -1) {
			params.put("limit", "15");
		} else {
			params.put("limit", "14");
		}

		final String response = shellBase.post("http://catalog.provider.example:8080/data/zip/page/querylanguageicons",
				params);
		if (response == null || response.trim().equals("")
				|| response.trim().equals("null")) {
			return null;
		}
		try {
			final JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			if (status == 200) {
				final String baseurl = json.getString("baseurl");
				final String official = json.getString("official");
				final String offihome = json.getString("offihome");

				iconBeans = new ArrayList<ThemeBean>();
				final JSONArray data = json.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int i = 0; i < size; i++) {
						final JSONObject themeJson = data.getJSONObject(i);
						final int id = themeJson.getInt("id");
						final String package_name = themeJson
								.getString("package_name");
						final int version_code = themeJson
								.getInt("version_code");
						final int weight = themeJson.getInt("weight");

						// Icon packs use the "icon1/" and "zip1/" folders, so package "p" gives
						// "B/icon1/p.png" and "B/zip1/p.zip".
						final String icon_url = baseurl + "icon1/"
								+ package_name + ".png";
						final String zip_url = baseurl + "zip1/" + package_name
								+ ".zip";
						// Uses the shorter constructor, passing empty strings for the text fields
						// that icon items lack.
						iconBeans.add(new ThemeBean(id, package_name,
								version_code, "", "", icon_url, zip_url, "",
								weight, "", "", baseurl, "", "", "", official,
								offihome, ""));
					}
				}
			}
		} catch (Exception e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			e.printStackTrace();
		}
		return iconBeans;
	}

	/**
	 * 搜索主题
	 */
	public static ArrayList<ThemeBean> searchThemes(final Context context,
			final int begin, final String queryString) {
		ArrayList<ThemeBean> themeBeans = null;
		final ShellBase shellBase = new ShellBase();
		final RequestParams params = new RequestParams();
		shellBase.prepare();
		params.put("channel", ThemeManager.getUmengChannel(context));
		params.put("package_name", context.getPackageName());
		params.put("version_code", "" + ThemeManager.getInstance().getAppVersionCode(context));
		params.put("language", ThemeManager.getInstance().getLocaleCode(context));
		// Sends the query as "text" in place of a sort, to the same endpoint as loadThemes.
		params.put("text", queryString);
		params.put("begin", new Integer(begin).toString());
		final String response = shellBase.post("http://catalog.provider.example:8080/data/zip/page/querylanguagethemes",
				params);
		// Only a null or empty body returns here; a "null" or whitespace-only body fails JSON
		// parsing, and the catch below then returns null.
		if (TextUtils.isEmpty(response))
			return themeBeans;

		try {
			final JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// Unlike loadThemes, the sorts array is not read, so the saved tabs stay as they are.
			if (status == 200) {
				final String baseurl = json.getString("baseurl");
				final String official = json.getString("official");
				final String offihome = json.getString("offihome");
				themeBeans = new ArrayList<ThemeBean>();
				final JSONArray data = json.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int i = 0; i < size; i++) {
						final JSONObject themeJson = data.getJSONObject(i);
						final int id = themeJson.getInt("id");
						final String package_name = themeJson
								.getString("package_name");
						final String name = themeJson.getString("name");
						final String content = themeJson.getString("content");
						final int version_code = themeJson
								.getInt("version_code");
						final int weight = themeJson.getInt("weight");
						if (i == size - 1) {
							// Search results store the last weight under key 0, not under a sort
							// id.
							AppState.valueMap.put(0, weight);
						}
						final int star = themeJson.getInt("star");
						// coin is not read here; 0 is passed in its place.
						final int discount = themeJson.getInt("discount");
						final String download = themeJson.getString("download");
						final String cover_url = themeJson
								.getString("cover_url");
						String angle = themeJson.getString("angle");

						final String icon_url = baseurl + "icon/"
								+ package_name + ".png";
						final String zip_url = baseurl + "zip/" + package_name
								+ ".zip";
						final String cover_image_url = baseurl + "cover/"
								+ cover_url + "/" + package_name + ".png";
						if (!angle.equals("")) {
							angle = baseurl + "angle/" + angle + ".png";
						}
						final String diff = themeJson.getString("diff");
						final String author = themeJson.getString("author");
						final String auhome = themeJson.getString("auhome");
						final String panel_url = baseurl + "panel/"
								+ package_name + ".png";
						final String search_url = baseurl + "search/"
								+ cover_url + "/" + package_name + ".png";
						themeBeans.add(new ThemeBean(id, package_name,
								version_code, name, content, icon_url, zip_url,
								cover_image_url, weight, star, 0, discount, 0,
								angle, diff, baseurl, download, author, auhome,
								official, offihome, panel_url, search_url));
					}
				}
				new StringBuilder("themeBeans--------大小 ").append(themeBeans.size());
			}
		} catch (Exception e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			new StringBuilder("message ").append(e.getMessage());
			e.printStackTrace();
		}
		return themeBeans;
	}
}
