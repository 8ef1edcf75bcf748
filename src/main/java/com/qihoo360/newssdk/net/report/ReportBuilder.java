/*
 * Turns one feed item into a JSON report object. The item's runtime type selects at most one child
 * list: apps, news, multi-video ads or activities. Each child becomes one entry carrying the
 * item's page and position fields plus fields specific to its type. All four arrays are then
 * wrapped in a top-level object with device, SDK, network and uid fields. The arrays that were not
 * selected stay empty but are still included.
 */
package com.qihoo360.newssdk.net.report;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.news.model.NewsItem;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportBuilder {

	public static int reportCount;

	/**
	 * Returns null only for a null item. An item of none of the four handled types still yields an
	 * envelope with a null uid and four empty arrays.
	 */
	public static JSONObject buildReport(String net, FeedItem it, String dotType) {
		if (it == null) {
			return null;
		}
		JSONArray apps = new JSONArray();
		JSONArray news = new JSONArray();
		JSONArray mvs = new JSONArray();
		JSONArray atys = new JSONArray();

		List<AppAd> al = null;
		List<NewsItem> nl = null;
		List<AdItem> mvl = null;
		String uid = null;
		List<ActivityItem> atyl = null;

		// Only one branch can run, so only one list is non-null afterwards. The last branch tests
		// the template-model ActivityItem, while its list holds the activity-model ActivityItem
		// imported above.
		if (it instanceof AppItem) {
			AppItem t = (AppItem) it;
			al = t.appList;
			uid = t.uid;
		} else if (it instanceof NewsListTemplate) {
			NewsListTemplate t = (NewsListTemplate) it;
			nl = t.news_list;
			uid = t.uid;
		} else if (it instanceof MultiVideoTemplate) {
			MultiVideoTemplate t = (MultiVideoTemplate) it;
			mvl = t.mv_list;
			uid = t.uid;
		} else if (it instanceof com.qihoo360.newssdk.template.model.ActivityItem) {
			com.qihoo360.newssdk.template.model.ActivityItem t = (com.qihoo360.newssdk.template.model.ActivityItem) it;
			atyl = t.activityList;
			uid = t.uid;
		}

		// location_x is the child's position within this list and location_y is the item's own
		// index. For example, the third ad in an item at index 5 reports location_x 2 and
		// location_y 5.
		if (al != null && al.size() > 0) {
			for (int i = 0; i < al.size(); i++) {
				AppAd ad = al.get(i);

				JSONObject obj = new JSONObject();

				JsonUtils.putInt(obj, "refer_page_id", it.referScene);
				JsonUtils.putInt(obj, "refer_sub_page_id", it.referSubscene);
				JsonUtils.putInt(obj, "page_id", it.scene);
				JsonUtils.putInt(obj, "sub_page_id", it.subscene);
				JsonUtils.putInt(obj, "action", toActionCode(it.action));
				JsonUtils.putInt(obj, "location_x", i);
				JsonUtils.putInt(obj, "location_y", it.index);
				JsonUtils.putInt(obj, "type", it.subType);
				JsonUtils.putString(obj, "unique_id", ad.uniqueId);
				JsonUtils.putString(obj, "r_id", String.valueOf(ad.rId));
				JsonUtils.putString(obj, "gray_marks", ad.grayMarks);
				JsonUtils.putString(obj, "app_id", ad.appId);
				JsonUtils.putString(obj, "label", ad.appName);
				JsonUtils.putString(obj, "pkgName", ad.packageName);
				JsonUtils.putString(obj, "version", ad.version);
				// The timestamp is read once per entry, so entries in one report can differ by a
				// few milliseconds.
				JsonUtils.putLong(obj, "ts", System.currentTimeMillis());
				JsonUtils.putInt(obj, "form_type", ad.formType);
				JsonUtils.putInt(obj, "i_type", ad.adType);

				apps.put(obj);
			}
		}

		if (nl != null && nl.size() > 0) {
			for (int i = 0; i < nl.size(); i++) {
				NewsItem ni = nl.get(i);

				JSONObject obj = new JSONObject();

				JsonUtils.putInt(obj, "refer_page_id", it.referScene);
				JsonUtils.putInt(obj, "refer_sub_page_id", it.referSubscene);
				JsonUtils.putInt(obj, "page_id", it.scene);
				JsonUtils.putInt(obj, "sub_page_id", it.subscene);
				JsonUtils.putInt(obj, "action", toActionCode(it.action));
				JsonUtils.putInt(obj, "location_x", i);
				JsonUtils.putInt(obj, "location_y", it.index);
				JsonUtils.putInt(obj, "type", it.subType);
				JsonUtils.putString(obj, "unique_id", ni.uniqueId);
				JsonUtils.putString(obj, "r_id", String.valueOf(ni.rId));
				JsonUtils.putString(obj, "gray_marks", ni.grayMarks);
				JsonUtils.putString(obj, "news_id", ni.newsId);
				JsonUtils.putLong(obj, "ts", System.currentTimeMillis());
				JsonUtils.putString(obj, "c", ni.categoryCode);
				JsonUtils.putString(obj, "a", ni.aliasCode);

				// This per-entry channel comes from the feed item. The top-level "channel" written
				// later holds the market value instead.
				JsonUtils.putString(obj, "channel", it.channel);

				news.put(obj);
			}
		}

		if (mvl != null && mvl.size() > 0) {
			for (int i = 0; i < mvl.size(); i++) {
				AdItem ai = mvl.get(i);

				JSONObject obj = new JSONObject();

				JsonUtils.putInt(obj, "refer_page_id", it.referScene);
				JsonUtils.putInt(obj, "refer_sub_page_id", it.referSubscene);
				JsonUtils.putInt(obj, "page_id", it.scene);
				JsonUtils.putInt(obj, "sub_page_id", it.subscene);
				JsonUtils.putInt(obj, "action", toActionCode(it.action));
				JsonUtils.putInt(obj, "location_x", i);
				JsonUtils.putInt(obj, "location_y", it.index);
				JsonUtils.putInt(obj, "type", it.subType);
				JsonUtils.putString(obj, "unique_id", ai.uniqueId);
				JsonUtils.putString(obj, "r_id", String.valueOf(ai.resourceId));
				JsonUtils.putString(obj, "gray_marks", ai.grayMarks);
				JsonUtils.putString(obj, "banner_id", ai.bannerId);
				JsonUtils.putString(obj, "adspace_id", ai.adspaceId);
				JsonUtils.putString(obj, "label", ai.appName);
				JsonUtils.putString(obj, "pkgName", ai.pkgName);
				// Multi-video entries have no version source, so an empty string is sent to keep
				// the key present.
				JsonUtils.putString(obj, "version", "");
				// An admType of 3 reports form_type 0, and every other admType reports 1.
				if (ai.admType == 3) {
					JsonUtils.putInt(obj, "form_type", 0);
				} else {
					JsonUtils.putInt(obj, "form_type", 1);
				}
				JsonUtils.putInt(obj, "i_type", ai.interactionType);

				mvs.put(obj);
			}
		}

		if (atyl != null && atyl.size() > 0) {
			for (int i = 0; i < atyl.size(); i++) {
				ActivityItem ai = atyl.get(i);

				JSONObject obj = new JSONObject();

				JsonUtils.putInt(obj, "refer_page_id", it.referScene);
				JsonUtils.putInt(obj, "refer_sub_page_id", it.referSubscene);
				JsonUtils.putInt(obj, "page_id", it.scene);
				JsonUtils.putInt(obj, "sub_page_id", it.subscene);
				JsonUtils.putInt(obj, "action", toActionCode(it.action));
				JsonUtils.putInt(obj, "location_x", i);
				JsonUtils.putInt(obj, "location_y", it.index);
				JsonUtils.putInt(obj, "type", it.subType);
				JsonUtils.putString(obj, "unique_id", ai.uniqueId);
				JsonUtils.putString(obj, "r_id", String.valueOf(ai.rId));
				JsonUtils.putString(obj, "gray_marks", ai.grayMarks);
				JsonUtils.putString(obj, "activity_id", ai.activityId);
				JsonUtils.putInt(obj, "index_id", ai.index);
				// Activity entries are always marked as coming from cache.
				JsonUtils.putInt(obj, "from_cache", 1);

				atys.put(obj);
			}
		}

		// The envelope is built after all entries, using uid from whichever branch matched and the
		// caller's net and dotType unchanged.
		JSONObject obj = new JSONObject();

		JsonUtils.putString(obj, "channel", NewsSDK.getMarket());
		JsonUtils.putString(obj, "maker", NewsSDK.getMaker());
		JsonUtils.putString(obj, "model", NewsSDK.getModel());
		JsonUtils.putString(obj, "os", NewsSDK.getOs());
		JsonUtils.putString(obj, "osv", NewsSDK.getOsv());
		// String concatenation turns any carrier value into text, and a null becomes the string
		// "null".
		JsonUtils.putString(obj, "carrier", NewsSDK.getCarrier() + "");
		JsonUtils.putString(obj, "net", net);
		// Parsing the constant string "1" always yields plugin_ver 1.
		JsonUtils.putInt(obj, "plugin_ver", Integer.valueOf("1"));
		JsonUtils.putString(obj, "news_sdk_version", NewsSDK.getNewsSdkVersion());
		JsonUtils.putString(obj, "uid", uid);
		JsonUtils.putString(obj, "dot_type", dotType);
		// All four keys are written on every call, so readers can rely on their presence even when
		// the arrays are empty.
		JsonUtils.putArray(obj, "app_list", apps);
		JsonUtils.putArray(obj, "news_list", news);
		JsonUtils.putArray(obj, "mv_list", mvs);
		JsonUtils.putArray(obj, "activity_list", atys);

		return obj;
	}

	// Maps the item's action to the code sent in the report; unknown actions map to 0.
	private static int toActionCode(int action) {
		int ret = 0;
		// Known actions map as 0 to 0, 1 to -1 and 2 to 1, so an item whose action is 2 reports 1.
		switch (action) {
		case 0:
			ret = 0;
			break;
		case 1:
			ret = -1;
			break;
		case 2:
			ret = 1;
			break;
		}
		return ret;
	}

}
