/*
 * Shows a single url in a web view. The url is read from the launching Intent with
 * IntentArgsParser, and a custom user agent from WebViewUtils is added to the default one when
 * present. Both the title bar's back button and the hardware back key go back in the web history
 * before closing the page. The close button always finishes the page. The web client hides the
 * error view when a page starts and shows it on an error. The chrome client drives the progress
 * bar.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.CommonWebView;
import com.qihoo360.newssdk.view.common.WebViewUtils;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

/**
 * Landing page of an ad card (PageLauncher.openAdPage): the ad's url in a web view under a title
 * bar whose back button steps back in the page history first. A failed load shows the error view.
 */
public class AdWebViewPage extends Activity {

    private CommonWebView webView;
    private ProgressBar progressBar;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NewsSdkResources.LayoutRes.newssdk_page_ad_webview);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(NewsSdkResources.IdRes.adwebviewpage_newstitlebar);
        webView = (CommonWebView) findViewById(NewsSdkResources.IdRes.adwebviewpage_newswebview);
        progressBar = (ProgressBar) findViewById(NewsSdkResources.IdRes.adwebviewpage_pb_progress);
        errorView = findViewById(NewsSdkResources.IdRes.adwebviewpage_newswebview_error);
        // Only the back and close buttons stay in use.
        titleBar.showRightButton(false);
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleBar.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load hides the error view, so a later page that starts after a failure
                // clears the earlier error.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                errorView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is visible below 100 and hidden at 100. For example, 40 shows it and 100
                // hides it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = IntentArgsParser.parseInitialUrl(getIntent());
        // With no url, the error view is shown and nothing is loaded; the listeners are already
        // attached.
        if (TextUtils.isEmpty(url)) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        String ua = WebViewUtils.getCustomUA(url);
        if (!TextUtils.isEmpty(ua)) {
            // The custom string is appended after the default user agent, separated by one space,
            // and only when it is non-empty.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + ua);
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same rule as the title bar. With no history, super's
        // default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
