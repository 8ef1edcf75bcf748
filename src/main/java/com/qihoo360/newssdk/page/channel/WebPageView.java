/*
 * Shows one channel's web page in an embedded WebView inside a vertical LinearLayout. The
 * constructor only stores the scene data and the channel's code and URL. start() builds everything
 * else: it inflates the layout, configures the WebView settings and user agent, installs the
 * clients and loads the URL, so the web view and progress bar stay null until start() has run past
 * its early return. Page lifecycle callbacks forward to static notify hooks, and tel: and sms:
 * links are routed through handleUrl. dispatchKeyEvent makes the back key walk the WebView history
 * before letting the parent handle it.
 */
package com.qihoo360.newssdk.page.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.ui.common.CommonWebChromeClientEx;
import com.qihoo360.newssdk.ui.common.CommonWebView;

public final class WebPageView extends LinearLayout implements ThemeChangeListener {

    private static final boolean DEBUG = NewsSDK.isDebug();
    private String url;
    protected String channelCode;
    private CommonWebView webView;
    private ProgressBar progressBar;
    private String userAgent;

    protected SceneCommData sceneData = new SceneCommData();

    private Channel channel;

    /**
     * A null channel leaves channelCode and url null, so a later start() returns before building
     * any views.
     */
    public WebPageView(Context context, SceneCommData sceneData, Channel channel) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.sceneData = sceneData;
        this.channel = channel;
        if (this.channel != null) {
            channelCode = channel.code;
            url = channel.url;
        }
    }

    public final void start() {
        if (DEBUG) {
            new StringBuilder("start channel=").append(channelCode);
        }

        // Nothing is inflated when the scene is not positive or the channel code is null or empty,
        // and webView and progressBar then stay null.
        if (sceneData.scene <= 0 || TextUtils.isEmpty(channelCode)) {
            return;
        }

        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_layout_webview, this);

        progressBar = (ProgressBar) findViewById(NewsSdkResources.IdRes.fragment_webview_progress);
        progressBar.setProgress(0);
        progressBar.setVisibility(GONE);
        webView = (CommonWebView) findViewById(NewsSdkResources.IdRes.fragment_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The default user agent is kept and a suffix is appended: userAgent when it is non-empty,
        // otherwise the fixed business token.
        if (!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + userAgent);
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " mobilesafe/business");
        }

        if (DEBUG) {
            StringBuilder b = new StringBuilder();
            b.append("ua = ");
            b.append(webSettings.getUserAgentString());
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebPageView.notifyPageFinished();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                WebPageView.notifyPageStarted();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebPageView.notifyReceivedError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading tel: and sms: links itself; false
                // lets it load the URL as usual.
                return handleUrl(url);
            }
        });


        final CommonWebChromeClientEx.OpenFileChooserCallBack callback = new CommonWebChromeClientEx.OpenFileChooserCallBack() {

            @Override
            public void openFileChooserCallBack(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {

            }

            @Override
            public void showFileChooserCallBack(android.webkit.ValueCallback<Uri[]> filePathCallback) {

            }

        };

        webView.setWebChromeClient(new CommonWebChromeClientEx(callback) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar appears on the first progress below 100 of each load. At 100 it fades out
                // over 600 ms, and fillAfter keeps it transparent until the next load.
                if (newProgress < 100 && (progressBar.getVisibility() == GONE || progressBar.getAnimation() != null)) {
                    progressBar.clearAnimation();
                    progressBar.setVisibility(VISIBLE);
                }

                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setProgress(100);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(600);
                    alphaAnimation.setFillAfter(true);
                    progressBar.startAnimation(alphaAnimation);
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hands tel: and sms: URLs to the system through an ACTION_VIEW intent. Any Throwable, such as
     * a null url or no activity to handle the intent, is swallowed and false is returned, so the
     * WebView falls back to loading the URL itself.
     */
    protected final boolean handleUrl(String url) {
        try {
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;

        // Back handling spans two events. ACTION_DOWN with no repeat starts tracking and is
        // consumed. The matching ACTION_UP goes back in WebView history only if it is still
        // tracked, not canceled, and there is history. Every other case goes to the default
        // dispatch so the parent can handle back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Without a dispatcher state, such as when the view is not attached, tracking cannot
            // work, so default dispatch is used.
            if (getKeyDispatcherState() == null) {
                consumed = super.dispatchKeyEvent(event);
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                consumed = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null && state.isTracking(event) && !event.isCanceled()
                        && webView != null && webView.canGoBack()) {
                    webView.goBack();
                    consumed = true;
                } else {
                    consumed = super.dispatchKeyEvent(event);
                }
            } else {
                consumed = super.dispatchKeyEvent(event);
            }
        } else {
            consumed = super.dispatchKeyEvent(event);
        }

        return consumed;
    }

    protected static void notifyPageFinished() {
    }

    protected static void notifyPageStarted() {
    }


    protected static void notifyReceivedError() {
    }

    @Override
    public final void onThemeChanged(int newTheme, int styleRes) {
        if (DEBUG) {
            StringBuilder b = new StringBuilder();
            b.append("channel ").append(channelCode).append(" themeRStyle chanege");
        }
    }
}
