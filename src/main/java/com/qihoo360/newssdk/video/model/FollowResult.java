/*
 * Outcome of a follow or unfollow request built by CommentApi.setFollow.
 */
package com.qihoo360.newssdk.video.model;

public final class FollowResult {

    public int followState;
    public int errno;
    public String errorMessage;
}
