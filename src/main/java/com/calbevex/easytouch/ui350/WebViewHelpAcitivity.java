/*
 * Shows a help web page in a WebView inside an activity whose toolbar home button finishes it.
 * onCreate sets up caching, storage and a JavaScript bridge, then starts loading one fixed URL
 * while the page is hidden behind a status text. The inner WebViewClient switches between the
 * status text and the page. A page start shows loading or offline text, a page finish reveals the
 * page unless an error was recorded, and an error keeps the page hidden with a message. The error
 * and finish callbacks share the resultError flag, and all view changes are posted through one
 * Handler.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.UninstallHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.calbevex.simpletools.common.BaseActivity;

public class WebViewHelpAcitivity extends BaseActivity {
    private static final String LOG_TAG = WebViewHelpAcitivity.class.getSimpleName();
    private WebView webView;
    /**
     * 下载数据异常时的提示
     */
    private TextView loadResultView;
    /**
     * 记录页面加载是否出错
     */
    private boolean resultError = false;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted from
     * the client callbacks run on that thread after each callback returns.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_help);
        webView = (WebView) findViewById(R.id.webview_help);
        // The page starts hidden and the status text visible; onPageFinished swaps them once a
        // load succeeds.
        webView.setVisibility(View.GONE);
        loadResultView = (TextView) findViewById(R.id.load_result);
        loadResultView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new HelpWebViewClient());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Online, the normal cache rules apply. Offline, cached content is used even when it has
        // expired, and the network is tried only when nothing is cached.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // One directory under the app's internal files dir holds both the web database and the app
        // cache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        // JavaScript in pages loaded here can call the UninstallHelper object under the name
        // myObj; this relies on JavaScript being enabled above.
        webView.addJavascriptInterface(new UninstallHelper(this), "myObj");
        getResources().getConfiguration().locale.getLanguage();
        webView.loadUrl("http://help.example/help/app-help-cn.html");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Clears the error flag for this load. Only this line resets it, so after one error every
        // later page finish in this activity leaves the page hidden.
        resultError = false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the activity;
        // other items go to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView itself is destroyed, after super.onDestroy()
        // has run.
        webView.removeAllViews();
        webView.destroy();
    }
    /**
     * 说明:帮助Activity内部webView的Client
     */
    private final class HelpWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view,
                final String url) {
            // Uri.getHost() returns null for a URL without a host, so such URLs also take this
            // branch.
            if (!"help.example".equals(Uri.parse(url).getHost())) {
                // Outside links open in the browser, away from the page's JavaScript bridge.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // If starting the activity throws, for example when no app can handle the
                    // intent, the exception is printed and the link is still consumed by returning
                    // true.
                    e.printStackTrace();
                }
                return true;
            }
            // Links on the help host load in this same view, and the page is hidden at once;
            // onPageStarted then shows the status text until the new page finishes.
            view.loadUrl(url);
            view.setVisibility(View.GONE);
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url,
                Bitmap favicon) {
            // The status text reflects connectivity at the moment the load starts: offline shows
            // the no-network text, otherwise the loading text.
            handler.post(new Runnable() {

                @Override
                public final void run() {
                    loadResultView.setVisibility(View.VISIBLE);
                    if (!NetworkUtils.isNetworkAvailable(WebViewHelpAcitivity.this)) {
                        loadResultView.setText(getResources().getString(
                                R.string.error_network_not_available));
                    } else {
                        loadResultView.setText(getResources().getString(
                                R.string.loading));
                    }
                    webView.setVisibility(View.GONE);
                }
            });
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            handler.post(new Runnable() {

                @Override
                public final void run() {
                    // If onReceivedError ran during the load, the page stays hidden; otherwise the
                    // status text is cleared and hidden and the page is revealed.
                    if (!resultError) {
                        loadResultView.setVisibility(View.GONE);
                        loadResultView.setText("");
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
            super.onPageFinished(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before posting, so an onPageFinished runnable that runs after this sees the flag
            // and does not reveal the failed page.
            resultError = true;
            handler.post(new Runnable() {

                @Override
                public final void run() {
                    loadResultView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    // With a connection the failure shows as a load error; without one the
                    // no-network text is shown instead.
                    if (NetworkUtils.isNetworkAvailable(WebViewHelpAcitivity.this)) {
                        loadResultView.setText(getResources().getString(
                                R.string.load_theme_edit_icon_network_error));
                    } else {
                        loadResultView.setText(getResources().getString(
                                R.string.error_network_not_available));
                    }
                }
            });
        }
    }
}
