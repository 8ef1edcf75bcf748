/*
 * Folds each card whose style is intexplore_news or follow_news together with the card just before
 * it, storing the earlier card's JSON on the later one and dropping the earlier card from the same
 * list object in place.
 */
package com.qihoo360.newssdk.news.util;

import android.text.TextUtils;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;

import java.util.ArrayList;
import java.util.List;

public final class NewsListFilter {

    public static void removeRedundant(List<FeedItem> feeds) {

        int feedsCount = feeds.size();
        if (feedsCount < 2) {
            return;
        }

        List<FeedItem> removeFeeds = new ArrayList<FeedItem>();
        for (FeedItem feed : feeds) {
            removeFeeds.add(feed);
        }

        NewsCardItem currentCard = null;
        NewsCardItem lastCard = null;
        for (int i = 0; i < feedsCount; i++) {
            // Every feed is cast to NewsCardItem; lastCard still advances to removed cards, so for
            // [A, B follow, C follow] B absorbs A, C absorbs B, and only C remains.
            currentCard = (NewsCardItem) feeds.get(i);
            if (!TextUtils.isEmpty(currentCard.style)
                    && (currentCard.style.equals("intexplore_news") || currentCard.style.equals("follow_news"))
                    && lastCard != null) {
                currentCard.nativeRelativeNews = lastCard.toJson().toString();
                removeFeeds.remove(lastCard);
            }
            lastCard = currentCard;
        }
        feeds.clear();
        for (FeedItem feed : removeFeeds) {
            feeds.add(feed);
        }
    }
}
