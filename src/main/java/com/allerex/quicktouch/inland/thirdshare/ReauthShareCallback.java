/*
 * After a second Weibo authorization succeeds, reloads the stored token into the shared WeiboShare
 * and repeats the share with the saved text and type; image path and extra are always null, so
 * only text is resent.
 */
package com.allerex.quicktouch.inland.thirdshare;

/**
 * 微博二次授权成功后重新读取授权并再次分享
 */
public final class ReauthShareCallback implements WeiboShare.ShareCallback {
    final String content;
    final String imagePath;
    final String extra;
    final boolean flag;
    final int shareType;
    final WeiboShare weiboShare;

    public ReauthShareCallback(WeiboShare w, String c, int type) {
        this.weiboShare = w;
        this.content = c;
        this.imagePath = null;
        this.extra = null;
        this.flag = false;
        this.shareType = type;
    }

    @Override
    public void onSuccess() {
        // Reads the token again before sharing so the retried request uses what the store now
        // holds.
        weiboShare.accessToken = WeiboTokenStore.readToken(weiboShare.context);

        weiboShare.share(content, imagePath, extra, shareType);
    }
}
