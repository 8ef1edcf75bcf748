/*
 * Copies an item's page, referring-page and root scene fields into a flat holder. rootScene
 * becomes sceneId and rootSubscene becomes sourceId, while fromRequest leaves channel unset.
 */
package com.qihoo360.newssdk.net.report;

import com.qihoo360.newssdk.feed.item.FeedItem;

public final class ReportItem {

	public int pageId;
	public int subPageId;
	public int referPageId;
	public int referSubPageId;
	public int sceneId;
	public int sourceId;
	public String sceneType;
	public String channel;

	public static ReportItem fromRequest(FeedItem feedItem) {
		ReportItem ret = new ReportItem();
		ret.pageId = feedItem.scene;
		ret.subPageId = feedItem.subscene;
		ret.referPageId = feedItem.referScene;
		ret.referSubPageId = feedItem.referSubscene;
		ret.sceneId = feedItem.rootScene;
		ret.sourceId = feedItem.rootSubscene;
		ret.sceneType = feedItem.stype;
		return ret;
	}
}
