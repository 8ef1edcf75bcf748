/*
 * Sends one follow or unfollow request for a single album card of ContainerNews22 on a background
 * thread. Back on the main thread, it flips that CardCareItem's state when the server confirms.
 * Action 1 succeeds on followState 1 and moves the item to UNITEMNORMAL. Any other action succeeds
 * on followState 2 and moves the item back to ITEMNORMAL.
 */
package com.qihoo360.newssdk.view.impl;

import android.os.AsyncTask;

import com.qihoo360.newssdk.ui.common.CardCareItem;
import com.qihoo360.newssdk.ui.common.CardCareItem.ItemState;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.model.FollowResult;

class FollowTask extends AsyncTask {

    final ContainerNews22 news;
    final String attention;
    final String albumId;
    final int action;
    final CardCareItem item;

    FollowTask(ContainerNews22 news, String attention, String albumId, int action, CardCareItem item) {
        this.news = news;
        this.attention = attention;
        this.albumId = albumId;
        this.action = action;
        this.item = item;
    }

    private FollowResult requestFollow() {
        FollowResult result = null;
        try {
            // Exceptions are dropped, so a failure reaches onPostExecute as null.
            result = CommentApi.setFollow(news.getContext(), attention, albumId, action);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestFollow();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        // A null result throws on the followState read and is caught, leaving the item state
        // unchanged.
        FollowResult r = (FollowResult) result;
        try {
            if (action == 1) {
                if (r.followState == 1) {
                    item.setItemState(ItemState.UNITEMNORMAL);
                }
            } else {
                if (r.followState == 2) {
                    item.setItemState(ItemState.ITEMNORMAL);
                }
            }
        } catch (Exception e) {
        }
        super.onPostExecute(result);
    }
}
