/*
 * Runs one follow or unfollow request for the media shown on a ContainerNews23 card on a
 * background thread, then updates that card on the main thread. doInBackground calls
 * CommentApi.setFollow with the stored attention URL, media id and action. onPostExecute changes
 * the card's care text colour, care icon and nativeCardClicked flag only when the returned
 * followState matches the action. It uses the same looks that bindCareState in ContainerNews23
 * sets.
 */
package com.qihoo360.newssdk.view.impl;

import android.graphics.Color;
import android.os.AsyncTask;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.model.FollowResult;

class CareTask extends AsyncTask {

    final ContainerNews23 news;
    final String attention;
    final String mediaId;
    final int action;

    CareTask(ContainerNews23 news, String attention, String mediaId, int action) {
        this.news = news;
        this.attention = attention;
        this.mediaId = mediaId;
        this.action = action;
    }

    /**
     * Any exception from the request is swallowed, so a failed call reaches onPostExecute as null.
     */
    private FollowResult requestFollow() {
        FollowResult result = null;
        try {
            result = CommentApi.setFollow(news.getContext(), attention, mediaId, action);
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
        // A null result makes the followState read throw inside the try, so a failed request
        // leaves the card unchanged. Action 1 counts as confirmed only with followState 1, and any
        // other action only with followState 2.
        FollowResult r = (FollowResult) result;
        try {
            if (action == 1) {
                if (r.followState == 1) {
                    news.template.nativeCardClicked = "true";
                    news.careText.setTextColor(Color.parseColor("#ef5557"));
                    news.careImage.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_care_added);
                }
            } else {
                if (r.followState == 2) {
                    news.template.nativeCardClicked = "false";
                    news.careText.setTextColor(Color.parseColor("#979797"));
                    news.careImage.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_care_add);
                }
            }
        } catch (Exception e) {
        }
        super.onPostExecute(result);
    }
}
