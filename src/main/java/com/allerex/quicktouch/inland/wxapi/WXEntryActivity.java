/*
 * Presents a share sheet that sends the app's download link to WeChat friends or timeline, QQ
 * friends, Qzone, Weibo or SMS. It is also the activity through which the WeChat SDK delivers its
 * replies. onCreate reads shareType and fromWhere from the intent, registers the shared IWXAPI and
 * passes the intent to handleIntent, which calls back onReq or onResp; it then builds either a
 * grid sheet or a fixed button layout whose taps reach the shareTo methods. Each share method logs
 * an analytics event and builds its payload from string resources; the WeChat path finishes right
 * after sending, and the QQ and Qzone paths finish on their listener callbacks. Weibo single
 * sign-on, Qzone and SMS results come back through onActivityResult, which finishes on the SMS
 * request code 1000.
 */
package com.allerex.quicktouch.inland.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.thirdshare.ShareConfig;
import com.allerex.quicktouch.inland.thirdshare.ShareGridAdapter;
import com.allerex.quicktouch.inland.thirdshare.ShareUtils;
import com.allerex.quicktouch.inland.thirdshare.WeiboShare;
import com.allerex.quicktouch.inland.thirdshare.ReauthShareCallback;
import com.allerex.quicktouch.inland.thirdshare.WeiboTokenStore;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.sina.weibo.sdk.api.share.WeiboAppManager;
import com.sina.weibo.sdk.exception.WeiboDialogException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can hand the requests and responses it decodes
 * from an intent to this activity through handleIntent.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * Selects what is shared: every share method builds its content only when this is 103, the
     * app-link case, which is also the default when the intent carries no value.
     */
    private int shareType = 103;

    /**
     * Static, so the IWXAPI created in the first onCreate is reused by later instances, including
     * those the WeChat client starts to deliver a reply.
     */
    private static IWXAPI wxApi = null;
    /**
     * Read only in the translucent layout, where 1 gives the bottom bar the coin title and any
     * other value the plain share title.
     */
    private int fromWhere = 1;

    private SuiCustomBottomBar bottomBar;

    /**
     * Chooses the layout: true gives a translucent theme with fixed platform buttons and a bottom
     * bar, false gives the data-sheet theme with a grid anchored to the bottom whose outside taps
     * close the activity.
     */
    private boolean translucent;

    /**
     * Opens the share screen for the app link (shareType 103); fromWhere is passed through to pick
     * the bottom bar title.
     */
    public static void start2(Context context, int fromWhere) {
        Intent intent = new Intent(context, WXEntryActivity.class);
        intent.putExtra("shareType", 103);
        intent.putExtra("fromWhere", fromWhere);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so it applies to the window
        // they create; onCreate assigns false here, so the data-sheet branches are the ones that
        // run.
        translucent = false;
        if (translucent) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        } else {
            setTheme(R.style.MMTheme_DataSheet);
        }
        super.onCreate(savedInstanceState);
        // Intents without these extras, such as the ones the WeChat client sends back, fall back
        // to 103 and 1.
        shareType = getIntent().getIntExtra("shareType", 103);
        fromWhere = getIntent().getIntExtra("fromWhere", 1);

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        // registerApp runs on every creation, and handleIntent follows it so a WeChat reply
        // carried by this intent reaches onResp before any layout is built.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);

        if (translucent) {
            setContentView(R.layout.activity_app_only_share);
            bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_app_only_share);
            // The bottom bar and every platform button share one ShareClickListener, which
            // dispatches on the view id.
            bottomBar.setListener(clickListener);
            if (fromWhere == 1) {
                bottomBar.setTitleText(R.string.str_get_coin);
            }else{
                bottomBar.setTitleText(R.string.share);
            }
            findViewById(R.id.lay_weixin_share).setOnClickListener(clickListener);
            findViewById(R.id.lay_pengyouquan_share).setOnClickListener(clickListener);
            findViewById(R.id.lay_qq_friend_share).setOnClickListener(clickListener);
            findViewById(R.id.lay_qq_space_share).setOnClickListener(clickListener);
            findViewById(R.id.lay_xinlang_weibo_share).setOnClickListener(clickListener);
            findViewById(R.id.lay_message_share).setOnClickListener(clickListener);
        } else {
            LinearLayout shareAlert = (LinearLayout) View.inflate(this, R.layout.activity_share_alert, null);
            // The sheet asks for a minimum width far wider than a screen so that it spans the
            // window horizontally.
            shareAlert.setMinimumWidth(10000);
            WindowManager.LayoutParams wparam = getWindow().getAttributes();
            wparam.x = 0;
            wparam.y = -1000;
            // Anchors the window to the bottom edge of the screen so the sheet rises from below.
            wparam.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(wparam);
            setContentView(shareAlert);

            NoScrollGridView21 contentList = (NoScrollGridView21) shareAlert.findViewById(R.id.content_list);
            TextView shareTitle = (TextView) shareAlert.findViewById(R.id.share_title);
            shareTitle.setText(getResources().getString(R.string.share));
            // Icons and names come from two parallel arrays, so a grid position is also the
            // platform index used by the switch below.
            String[] shareIcons = getResources().getStringArray(R.array.share_plats_icon);
            String[] shareNames = getResources().getStringArray(R.array.share_plats_name);
            // Alpha 255 makes the sheet background fully opaque.
            shareAlert.findViewById(R.id.lay_share_alert).getBackground().setAlpha(255);
            contentList.setAdapter(new ShareGridAdapter(WXEntryActivity.this, shareIcons, shareNames));
            contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Position 5 is SMS, which needs no data connection, so the network check
                    // blocks only the other five positions.
                    if (position != 5) {
                        if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                            Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The chosen share method runs 230 ms after the click, posted to the handler
                    // created with the activity on the main thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (position) {
                                case 0://微信好友
                                    shareToWeixinFriend();
                                    break;
                                case 1://微信朋友
                                    shareToWeixinCircle();
                                    break;
                                case 2://qq好友
                                    shareToQQFriend();
                                    break;
                                case 3://qq空间
                                    shareToQzone();
                                    break;
                                case 4://微博
                                    shareToWeibo();
                                    break;
                                case 5://短信分享
                                    shareBySms();
                                    break;
                            }
                        }
                    }, 230);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent keeps getIntent in step with the newest launch, and handleIntent sends a
        // WeChat reply that arrives while this instance is alive on to onResp.
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * 分享app链接到微信
     *
     * @param scene 0好友1朋友圈
     */
    private void shareAppLink(int scene) {
        if (shareType == 103) {  //app连接
            AssetManager am = getAssets();
            Bitmap bitmap = null;
            try {
                // If the asset cannot be read, bitmap stays null and is still passed on to
                // sendWebpage.
                bitmap = BitmapFactory.decodeStream(am.open("app_logo72.png"));
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
            String pkgUrl = getString(R.string.str_apkurl);
            String content = getString(R.string.str_apksharecontent);
            String title = getString(R.string.str_apksharetitle);
            // For friends the fixed title is kept and the content plus link, cut by
            // truncateToLimit, becomes the description; for the timeline that same text becomes
            // the title and the description is empty.
            if (scene == 0) {//微信好友
                sendWebpage(scene, bitmap, title, ShareUtils.truncateToLimit(content + pkgUrl), pkgUrl);
            } else {//微信朋友
                sendWebpage(scene, bitmap, ShareUtils.truncateToLimit(content + pkgUrl), "", pkgUrl);
            }
        }
    }

    /**
     * Wraps the link in a WXWebpageObject with the thumbnail, sends it to the session or timeline
     * scene, then closes the activity without waiting for WeChat's answer.
     */
    private void sendWebpage(int scene, Bitmap thumb, String title, String description, String webPageUrl) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webPageUrl;
        msg.mediaObject = wxWebpageObject;
        msg.description = description;
        if (shareType == 103) {
            // The app-link thumbnail is compressed as it is, without the resizing applied to other
            // share types.
            msg.thumbData = ShareUtils.compressBitmap(thumb, false);
        } else {
            int height = thumb.getHeight(), width = thumb.getWidth();
            // Scales by the longer side so it becomes 150 pixels: 600x300 gives s = round(600/150)
            // = 4 and a 150x75 result; 400x900 gives s = 6 and 66x150. Because s is rounded,
            // 200x100 gives s = 1 and 150x100.
            if (height > 150 || width > 150) {
                boolean verticle = thumb.getHeight() > thumb.getWidth();
                int s = Math.round((verticle ? (float) thumb.getHeight() : (float) thumb.getWidth()) / (verticle ? (float) 150 : (float) 150));
                thumb = Bitmap.createScaledBitmap(thumb, verticle ? width / s : 150, verticle ? 150 : height / s, true);
            }
            msg.thumbData = ShareUtils.compressBitmap(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction id.
        req.transaction = "imgtext" + System.currentTimeMillis();
        req.message = msg;
        // Scene 0 goes to a chat session; any other value goes to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

        // The reply from WeChat arrives later as a new intent handled in onCreate or onNewIntent,
        // not in this instance.
        finish();
    }

    /**
     * Returns true only when WeChat is installed and, for timeline sharing, also passes
     * isWXAppSupportAPI; each failure shows its own long toast.
     */
    private boolean isWeixinReady(boolean isPengyouquan) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.str_share_uninstall_weixin), Toast.LENGTH_LONG).show();
            return false;
        } else if (isPengyouquan && !wxApi.isWXAppSupportAPI()) {
            Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.str_share_weixin_low_version), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!translucent) {
            finish();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Kept in a field so onActivityResult can forward results to the Tencent instance created by
     * shareToQzone; it stays null until Qzone is used.
     */
    Tencent tencent;

    Handler handler = new Handler();
    /**
     * Serves only the fixed buttons and bottom bar of the translucent layout.
     */
    private ShareClickListener clickListener = new ShareClickListener();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboShare weiboShare = WeiboShare.getInstance(this);
        // Only a Weibo authorization started by shareToWeibo leaves an ssoHandler here; without
        // one the Weibo block is skipped.
        if (weiboShare.ssoHandler != null) {
            com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler = weiboShare.ssoHandler;
            com.sina.weibo.sdk.utils.LogUtil.d("requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
            if (requestCode == ssoHandler.ssoAuthRequestCode) {
                if (resultCode == RESULT_OK) {
                    Activity ssoActivity = ssoHandler.authActivity;
                    WeiboAppManager.WeiboInfo weiboInfo = WeiboAppManager.getWeiboInfo(ssoActivity);
                    boolean validResult;
                    // newer Weibo clients must return a transaction from a verified package
                    if (weiboInfo != null && weiboInfo.supportApi > 10352) {
                        String appPackage = data != null ? data.getStringExtra("_weibo_appPackage") : null;
                        // In both branches a true validResult implies that data is non-null, which
                        // the extras reads below rely on; a result that fails validation is
                        // dropped with no callback.
                        validResult = appPackage != null && data.getStringExtra("_weibo_transaction") != null
                                && WeiboAppManager.validateWeiboSign(ssoActivity, appPackage);
                    } else {
                        validResult = data != null;
                    }
                    if (validResult) {
                        // The error extra takes precedence, and error_type is read only when error
                        // is absent.
                        String error = data.getStringExtra("error");
                        if (error == null) {
                            error = data.getStringExtra("error_type");
                        }
                        if (error != null) {
                            // Either denial value counts as a user cancel; any other error is
                            // reported as an exception with its description appended, so
                            // "invalid_request" with description "bad scope" becomes
                            // "invalid_request:bad scope".
                            if (!error.equals("access_denied") && !error.equals("OAuthAccessDeniedException")) {
                                String errorDescription = data.getStringExtra("error_description");
                                if (errorDescription != null) {
                                    error = error + ":" + errorDescription;
                                }
                                com.sina.weibo.sdk.utils.LogUtil.d("Login failed: " + error);
                                ssoHandler.authListener.onWeiboException(new WeiboDialogException(error, resultCode, errorDescription));
                            } else {
                                com.sina.weibo.sdk.utils.LogUtil.d("Login canceled by user.");
                                ssoHandler.authListener.onCancel();
                            }
                        } else {
                            Bundle extras = data.getExtras();
                            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(extras);
                            // The listener receives the raw extras only when a token can be parsed
                            // from them and isSessionValid() accepts it. Otherwise the failure goes
                            // through weiboAuth.
                            if (token != null && token.isSessionValid()) {
                                com.sina.weibo.sdk.utils.LogUtil.d("Login Success! " + token.toString());
                                ssoHandler.authListener.onComplete(extras);
                            } else {
                                com.sina.weibo.sdk.utils.LogUtil.d("Failed to receive access token by SSO");
                                ssoHandler.weiboAuth.authorize(ssoHandler.authListener);
                            }
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancel that carries data is reported as an exception built from its error,
                    // its error_code (-1 when absent) and its failing_url; a cancel with no data
                    // is an ordinary cancel.
                    if (data != null) {
                        com.sina.weibo.sdk.utils.LogUtil.d("Login failed: " + data.getStringExtra("error"));
                        ssoHandler.authListener.onWeiboException(new WeiboDialogException(data.getStringExtra("error"), data.getIntExtra("error_code", -1),
                                data.getStringExtra("failing_url")));
                    } else {
                        com.sina.weibo.sdk.utils.LogUtil.d("Login canceled by user.");
                        ssoHandler.authListener.onCancel();
                    }
                }
            }
        }
        // Runs for every result, whether or not the Weibo block handled it, so the Qzone share
        // receives its result.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        // 1000 is the request code used by shareBySms, so returning from the SMS screen closes
        // this activity.
        if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming WeChat requests are read but not acted on.
        baseReq.getType();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Maps the WeChat result code to one long toast: success, user cancel, auth denied, or an
        // unknown-error message for every other code; the activity then closes.
        String message = null;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                message = getResources().getString(R.string.str_only_share_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                message = getResources().getString(R.string.str_share_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                message = getResources().getString(R.string.str_share_authentication_fail);
                break;
            default:
                message = getResources().getString(R.string.str_share_unknown_error);
                break;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Dispatches taps in the translucent layout: the bottom bar and back ids close the activity,
     * and each platform button calls its share method.
     */
    final class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_app_only_share:
                case R.id.BTN_bottom_back:
                case R.id.Bottom_bar:
                    WXEntryActivity.this.finish();
                    break;
                case R.id.lay_weixin_share:
                    // Every platform button except SMS checks the network first and stops with a
                    // short toast when it is unavailable.
                    if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    shareToWeixinFriend();
                    break;
                case R.id.lay_pengyouquan_share:
                    if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToWeixinCircle();
                    break;
                case R.id.lay_qq_friend_share:
                    if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToQQFriend();
                    break;
                case R.id.lay_qq_space_share:
                    if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToQzone();
                    break;
                case R.id.lay_xinlang_weibo_share:
                    if (!NetworkUtils.isNetworkAvailable(WXEntryActivity.this)) {
                        Toast.makeText(WXEntryActivity.this, getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    shareToWeibo();
                    break;
                // SMS is the only platform button started without a network check.
                case R.id.lay_message_share:
                    shareBySms();
                    break;
                default:
                    break;
            }
        }
    }

    private QQAuth qqAuth;
    QQShare qqShare;

    /**
     * Logs a share_app analytics event tagged weixinfriend, then sends the link to a chat session
     * only when isWeixinReady passes.
     */
    public final void shareToWeixinFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "weixinfriend");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        if (isWeixinReady(false)) {
            shareAppLink(0);
        }
    }

    /**
     * Timeline sharing passes true to isWeixinReady, so it also requires the WeChat API support
     * check.
     */
    public final void shareToWeixinCircle() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "weixincircle");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        if (isWeixinReady(true)) {
            shareAppLink(1);
        }
    }

    /**
     * Shares the app link to a QQ friend with the title, summary, target URL and a local copy of
     * the app icon, then closes the activity on error, completion or cancel.
     */
    public final void shareToQQFriend() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "QQfriend");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        final Bundle bundle = new Bundle();
        if (shareType == 103) {
            String title = getString(R.string.str_apksharetitle);
            String description = getString(R.string.str_apksharecontent);
            // QQ friend sharing uses a local image path, which saveAppIcon returns after storing
            // the icon.
            String localSaveUrl = ShareUtils.saveAppIcon(this);
            String url = getString(R.string.str_apkurl);

            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            bundle.putString(
                    QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,
                    localSaveUrl);
        }
        // The app name and the extra flag are set for every shareType, while the title, link and
        // image are set only for 103.
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
        // The QQAuth is created on first use and kept in the field; a new QQShare is built from
        // its token on every call.
        if (qqAuth == null) {
            qqAuth = QQAuth.createInstance(ShareConfig.appId, this);
        }
        qqShare = new QQShare(this, qqAuth.getQQToken());
        // shareToQQ is started on a new thread, and its listener finishes the activity on each of
        // its three outcomes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                qqShare.shareToQQ(WXEntryActivity.this, bundle, new IUiListener() {

                    @Override
                    public void onError(UiError e) {
                        ShareUtils.showToast(WXEntryActivity.this, e.errorMessage);
                        finish();
                    }

                    @Override
                    public void onComplete(Object response) {
                        ShareUtils.showToast(WXEntryActivity.this, getResources().getString(R.string.str_only_share_success));
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Shares the app link to Qzone with a remote image list instead of a local icon, and closes
     * the activity on each listener outcome.
     */
    public final void shareToQzone() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "QQspace");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        final Bundle bundle = new Bundle();
        if (shareType == 103) {
            String title = getString(R.string.str_apksharetitle);
            String description = getString(R.string.str_apksharecontent);
            String url = getString(R.string.str_apkurl);
            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            // The current millisecond count is added as a timestamp query parameter, so each share
            // posts a different target URL.
            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url + "?timestamp=" + System.currentTimeMillis());
            // The Qzone summary carries the link after the description text, unlike the QQ friend
            // summary, which has the description alone.
            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, description + url);
            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            ArrayList<String> imageUrl = new ArrayList<>(Arrays.asList(new String[]{"http://update.example/androidup/quicktouch_inland/ID_0000/icon.png"}));
            bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);


        // A new Tencent instance replaces the field on each call, and onActivityResult forwards
        // results to it.
        tencent = Tencent.createInstance(ShareConfig.appId, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                tencent.shareToQzone(WXEntryActivity.this, bundle, new IUiListener() {
                    @Override
                    public void onError(UiError e) {
                        ShareUtils.showToast(WXEntryActivity.this, e.errorMessage);
                        finish();
                    }

                    @Override
                    public void onComplete(Object response) {
                        ShareUtils.showToast(WXEntryActivity.this, getResources().getString(R.string.str_only_share_success));
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        }).start();


    }

    /**
     * Shares the content plus link to Weibo, first authorizing when the stored token has no valid
     * session; the share then runs from ReauthShareCallback.
     */
    public final void shareToWeibo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "sinaweibo");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        String defaultContent = null;
        if (shareType == 103) {
            defaultContent = getString(R.string.str_apksharecontent) + getString(R.string.str_apkurl);
        }

        WeiboShare weiboShare = WeiboShare.getInstance(this);
        int type = shareType;
        weiboShare.context = this;
        // The token is read from storage on every call, so a token saved by an earlier
        // authorization is picked up without logging in again.
        weiboShare.accessToken = WeiboTokenStore.readToken(weiboShare.context);
        if (!weiboShare.accessToken.isSessionValid()) {
            // no valid session: authorize first, the callback shares afterwards
            WeiboShare authShare = WeiboShare.getInstance(weiboShare.context);
            Context context = weiboShare.context;
            // The callback carries the content and share type so the share can run after
            // authorization succeeds.
            ReauthShareCallback callback = new ReauthShareCallback(weiboShare, defaultContent, type);
            authShare.context = context;
            authShare.callback = callback;
            authShare.accessToken = WeiboTokenStore.readToken(context);
            // The scope string lists the Weibo permissions requested during authorization.
            authShare.weiboAuth = new com.sina.weibo.sdk.auth.WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // A stored token that is still valid skips SSO and goes straight to the callback.
            if (authShare.accessToken.isSessionValid()) {
                if (authShare.callback != null) {
                    authShare.callback.onSuccess();
                }
            } else {
                // The SSO result comes back through onActivityResult, which matches this handler's
                // ssoAuthRequestCode and calls the AuthListener.
                authShare.ssoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler((Activity) context, authShare.weiboAuth);
                try {
                    authShare.ssoHandler.authorize(authShare.new AuthListener());
                } catch (Exception e) {
                    // Any exception from starting authorization is logged and shown as a short
                    // authentication-failure toast, and nothing is shared.
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_authentication_fail), Toast.LENGTH_SHORT).show();
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
            }
        } else {
            // With a valid session the share goes out at once, without images.
            weiboShare.share(defaultContent, null, null, type);
        }
    }

    /**
     * Opens the SMS composer with the share content and link as the message body, using request
     * code 1000 so onActivityResult closes this activity on return.
     */
    public final void shareBySms() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "message");
        MobclickAgent.onEvent(getApplicationContext(), "share_app", map);
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", getString(R.string.str_apksharecontent) + getString(R.string.str_apkurl));
        // Below Android N the SMS MIME type is also set on the intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            sendIntent.setType("vnd.android-dir/mms-sms");
        }
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(sendIntent, 1000);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
