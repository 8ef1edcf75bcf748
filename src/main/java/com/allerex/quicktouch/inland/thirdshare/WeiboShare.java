/*
 * Posts text to Weibo through the SDK status API and reacts to authorization and unbind replies
 * with a progress dialog, toasts and closing the current Activity. One shared instance holds the
 * token, the Context and the handler. The handler, AuthListener and UnbindListener all read
 * whatever Context the last getInstance call set. AuthListener saves a valid new token to
 * preferences and then calls the registered ShareCallback, which ReauthShareCallback uses to share
 * again. The success and failure messages cast the Context to Activity, so it must be an Activity
 * when a send finishes.
 */
package com.allerex.quicktouch.inland.thirdshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此为发布信息到微博
 */
public final class WeiboShare {
    private final int AUTH_REQUEST_CODE = 1001;

    public com.sina.weibo.sdk.auth.WeiboAuth weiboAuth;
    public com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;
    public Oauth2AccessToken accessToken;
    /**
     * Called by AuthListener only after a valid token has been stored; when null, authorization
     * ends with no follow-up.
     */
    public ShareCallback callback;
    public Context context;

    /**
     * Created once and never replaced; each getInstance call updates its Context, which is used by
     * later shares, dialogs and toasts.
     */
    private static WeiboShare instance;

    private UnbindListener unbindListener = new UnbindListener();

    /**
     * Builds WeiboAuth with the app key, redirect URL and requested scopes, then loads the token
     * kept by WeiboTokenStore.
     */
    private WeiboShare(Context ctx) {
        this.context = ctx;
        weiboAuth = new com.sina.weibo.sdk.auth.WeiboAuth(this.context,
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.accessToken = WeiboTokenStore.readToken(this.context);
    }

    /**
     * The first Context is the one given to WeiboAuth; later calls only swap the context field.
     */
    public static WeiboShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeiboShare(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the instance. SDK
     * callbacks only post messages here, so the dialog and toast work runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SENDING:
                    // Kept in a field so the failure and success cases can dismiss it.
                    progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.str_share_sending_to_weibo));
                    break;
                // Failure dismisses the dialog if it is showing, shows a toast and finishes the
                // Activity, so the share screen closes on either result.
                case MSG_SEND_FAILED:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(context, context.getResources().getString(R.string.str_share_send_weibo_fail), Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    break;
                case MSG_SEND_SUCCESS:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String str = context.getResources().getString(R.string.str_only_share_success);
                    Toast.makeText(context, str, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * WEIBO更新状态接口
     *
     * @param shareType 具体的分享类型
     */
    public final void share(String content, String imagePath, String extra, int shareType) {
        // The sending dialog is requested only for a type that is sent; only the result callbacks
        // below dismiss it.
        switch (shareType) {
            // 只有 103 类型会发送到微博
            case 103:
                // Any other type falls through with no dialog, no request and no result message,
                // so the calling screen stays open.
                handler.sendEmptyMessage(MSG_SENDING);
                // Uses whatever accessToken is current; ReauthShareCallback refreshes it before
                // calling again.
                new com.sina.weibo.sdk.openapi.StatusesAPI(this.accessToken).update(content, imagePath, extra, new com.sina.weibo.sdk.net.RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        handler.sendEmptyMessage(MSG_SEND_SUCCESS);
                    }

                    @Override
                    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
                        handler.sendEmptyMessage(MSG_SEND_FAILED);
                    }
                });
                break;
        }
    }

    /**
     * 微博二次授权回调接口
     */
    public static interface ShareCallback {
        /**
         * Run by AuthListener after a valid token has been stored.
         */
        public void onSuccess();
    }

    /**
     * Message codes for the handler; the only requirement on them is that they differ.
     */
    private final int MSG_SENDING = 1;
    private final int MSG_SEND_FAILED = 2;
    private final int MSG_SEND_SUCCESS = 3;
    /**
     * Handles an unbind reply. A JSON body whose "result" equals "true" in any case clears the SDK
     * preference file and tells the user. Any other result or an empty body shows nothing, and a
     * missing key or bad JSON is only logged.
     */
    private final class UnbindListener implements com.sina.weibo.sdk.net.RequestListener {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String result = obj.getString("result");
                    if ("true".equalsIgnoreCase(result)) {
                        Context ctx = WeiboShare.this.context;
                        if (ctx != null) {
                            // Clearing the whole file also removes the uid, token and expiry that
                            // AuthListener writes there.
                            SharedPreferences.Editor editor = ctx.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                            editor.clear();
                            editor.commit();
                        }
                        Toast.makeText(WeiboShare.this.context, WeiboShare.this.context.getResources().getString(R.string.str_share_already_unbind), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
            }
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            Toast.makeText(WeiboShare.this.context, WeiboShare.this.context.getResources().getString(R.string.str_share_unbind_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On a valid token it replaces accessToken, writes uid, token and expiry to preferences, then
     * runs callback. Otherwise it only shows a toast.
     */
    public final class AuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
            if (newToken.isSessionValid()) {
                WeiboShare.this.accessToken = newToken;
                Context ctx = WeiboShare.this.context;
                Oauth2AccessToken token = WeiboShare.this.accessToken;
                if (ctx != null && token != null) {
                    SharedPreferences.Editor editor = ctx.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                    editor.putString("uid", token.mUid);
                    editor.putString("access_token", token.mAccessToken);
                    editor.putLong("expires_in", token.mExpiresTime);
                    editor.commit();
                }
                if (WeiboShare.this.callback != null) {
                    WeiboShare.this.callback.onSuccess();
                }
            } else {
                // Appends any returned code on a second line, e.g. code "abc" adds "Obtained the
                // code: abc".
                String code = values.getString("code");
                String msg = WeiboShare.this.context.getResources().getString(R.string.str_share_authorize_fail);

                if (!TextUtils.isEmpty(code)) {
                    msg = msg + "\nObtained the code: " + code;
                }
                Toast.makeText(WeiboShare.this.context, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(WeiboShare.this.context, WeiboShare.this.context.getResources().getString(R.string.str_share_cancel_authorize), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
            Toast.makeText(WeiboShare.this.context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by MSG_SENDING; the result cases dismiss it only if it is still showing.
     */
    ProgressDialog progressDialog;

}
