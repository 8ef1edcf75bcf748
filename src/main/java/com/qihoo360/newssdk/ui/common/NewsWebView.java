/*
 * Hosts the article web page and routes the web client's callbacks to the progress bar, loading
 * view, error view and content listener that setNews hands it. Page links that start with "$" go
 * to the message handler, and file inputs go to the two chooser listeners. WebInfoData describes a
 * page and can be passed around as a JSON string, using toJson and createFromJson. The web client
 * clears `loadError` when a page starts and sets it on an error. onPageFinished reads it to decide
 * whether the error view stays visible.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.view.common.WebViewUtils;

import org.json.JSONObject;

/**
 * Web view of the article pages. setNews loads the article of a WebInfoData and drives the page's
 * progress bar, loading view and error view. Links starting with "$" are messages from the page
 * to the native side (e.g. "$setCommentbarVisiable:1") and go to the WebMessageHandler; file
 * inputs go to the file chooser listeners.
 */
public class NewsWebView extends CommonWebView {

    /** What an article page shows: its urls, report id, title and the scene it was opened from. */
    public static class WebInfoData {
        public String url;
        public String rawurl;
        public String rptid;
        public String title;
        public String uniqueid;
        public String relate_api;
        public SceneCommData sceneData;
        public OtherData otherData;

        /** Extra values of the page; u is the position the page was opened from. */
        public static class OtherData {
            public String u;
        }

        public WebInfoData(SceneCommData sceneData) {
            this.sceneData = sceneData;
        }

        /**
         * Copies the card's fields and uses its url as the raw url when the card has no separate
         * raw one.
         */
        public void parseFrom(NewsCardItem item) {
            if (item == null) {
                return;
            }
            url = item.url;
            rawurl = TextUtils.isEmpty(item.rawUrl) ? item.url : item.rawUrl;
            rptid = item.rpt;
            title = item.title;
            uniqueid = item.uniqId;
            relate_api = item.relateApi;
        }

        /**
         * Prefers the transcoded url for loading and falls back to the raw url. The list item
         * gives no unique id, so `uniqueid` keeps whatever it held before.
         */
        public void parseFrom(NewsListItem item) {
            if (item == null) {
                return;
            }
            url = TextUtils.isEmpty(item.transUrl) ? item.rawurl : item.transUrl;
            rawurl = item.rawurl;
            rptid = item.rptid;
            title = item.title;
            relate_api = item.relateApi;
        }

        /**
         * JSONObject drops a key whose value is null, so unset fields are absent from the string.
         * createFromJson then reads them back as null.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
                json.put("rawurl", rawurl);
                json.put("rptid", rptid);
                json.put("title", title);
                json.put("uniqueid", uniqueid);
                json.put("relate_api", relate_api);
                if (sceneData != null) {
                    json.put("scene_data", sceneData.toJsonString());
                }
                if (otherData != null) {
                    // Only `u` is written; OtherData has no other field.
                    json.put("u", otherData.u);
                }
            } catch (Exception e) {
            }
            return json.toString();
        }

        /**
         * Never null: a missing or broken json gives empty data with default scene data.
         */
        public static WebInfoData createFromJson(String jsonStr) {
            WebInfoData data = new WebInfoData(new SceneCommData());
            try {
                // A null or malformed string throws here, and the catch below returns the defaults
                // set so far.
                JSONObject json = new JSONObject(jsonStr);
                data.url = json.optString("url", null);
                data.rawurl = json.optString("rawurl", null);
                data.rptid = json.optString("rptid", null);
                data.title = json.optString("title", null);
                data.uniqueid = json.optString("uniqueid", null);
                data.relate_api = json.optString("relate_api", null);
                // The scene data is stored as a nested JSON string, not as a nested object,
                // matching how toJson writes it.
                String scene = json.optString("scene_data", null);
                if (!TextUtils.isEmpty(scene)) {
                    data.sceneData = SceneCommData.createFromJsonString(scene);
                }
                // `otherData` is created only when the key exists, so a round trip keeps it null
                // when it was null.
                if (json.has("u")) {
                    data.otherData = new OtherData();
                    data.otherData.u = json.optString("u");
                }
            } catch (Exception e) {
            }
            return data;
        }
    }

    public interface WebMessageHandler {
        boolean handleWebMessage(WebView view, String message);
    }

    public interface IWebContentChanged {
        void onUrlChanged(String url);

        void onTitleChanged(String title);

        void onPageFinished(String url);
    }

    public interface openFileChooserLister {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    }

    public interface showFileChooserLister {
        void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg);
    }

    private WebInfoData webInfo;
    private CommonTitleBar titleBar;
    private ProgressBar progressBar;
    private LoadingView loadingView;
    private View errorView;
    private WebMessageHandler messageHandler;
    private IWebContentChanged contentChangedListener;
    private openFileChooserLister openFileChooserLister;
    private showFileChooserLister showFileChooserLister;
    /**
     * Written only by setSupportNativeCmtList; nothing else here reads it.
     */
    private boolean supportNativeCmtList;
    private boolean loadError;

    public NewsWebView(Context context) {
        super(context);
        init();
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "$" link is loaded only if the handler returns false. Any other link, or a "$"
                // link with no handler set, goes through the WebView's normal loading.
                if (url != null && url.startsWith("$") && messageHandler != null) {
                    return messageHandler.handleWebMessage(view, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared at every page start, so an error on an earlier page does not keep the
                // error view up.
                loadError = false;
                if (contentChangedListener != null) {
                    contentChangedListener.onUrlChanged(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingView != null) {
                    loadingView.stopLoading();
                    loadingView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    // Depends on onReceivedError having run before this callback; it keeps the
                    // error view up for a failed load and hides it otherwise.
                    errorView.setVisibility(loadError ? View.VISIBLE : View.GONE);
                }
                if (contentChangedListener != null) {
                    contentChangedListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadError = true;
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
        setWebChromeClient(new CommonWebChromeClientEx(new CommonWebChromeClientEx.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (openFileChooserLister != null) {
                    openFileChooserLister.openFileChooserCallBack(uploadMsg, acceptType);
                }
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
                if (showFileChooserLister != null) {
                    showFileChooserLister.showFileChooserCallBack(filePathCallback);
                }
            }
        }) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // The bar hides itself once progress reaches 100 and reappears on the next
                    // load's lower values.
                    progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (contentChangedListener != null) {
                    contentChangedListener.onTitleChanged(title);
                }
            }
        });
    }

    /**
     * Shows the loading view and loads the article (its url, or its raw url).
     */
    public void setNews(WebInfoData webInfo, CommonTitleBar titleBar, ProgressBar progressBar,
                        LoadingView loadingView, View errorView) {
        // The views are stored before the early returns, so the client callbacks can still update
        // them when no url is loaded.
        this.webInfo = webInfo;
        this.titleBar = titleBar;
        this.progressBar = progressBar;
        this.loadingView = loadingView;
        this.errorView = errorView;
        if (webInfo == null) {
            return;
        }
        // The url is tried first and the raw url is the fallback; with both empty nothing loads
        // and the loading view is not shown.
        String url = TextUtils.isEmpty(webInfo.url) ? webInfo.rawurl : webInfo.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String ua = WebViewUtils.getCustomUA(url);
        if (!TextUtils.isEmpty(ua)) {
            WebSettings settings = getSettings();
            // The extra agent is appended to the current user agent string, whatever it already
            // contains.
            settings.setUserAgentString(settings.getUserAgentString() + " " + ua);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        loadUrl(url);
    }

    /**
     * The share data of the shown article, or null before an article is set.
     */
    public ShareData getNewsData() {
        if (webInfo == null) {
            return null;
        }
        ShareData data = new ShareData();
        // The page's own current title wins over the stored one, so the title reflects navigation
        // inside the web view.
        data.title = TextUtils.isEmpty(getTitle()) ? webInfo.title : getTitle();
        // Shares the raw url when there is one, the reverse of the loading order in setNews.
        data.url = TextUtils.isEmpty(webInfo.rawurl) ? webInfo.url : webInfo.rawurl;
        data.shareUrl = data.url;
        return data;
    }

    public void setOnWebMessageListener(WebMessageHandler handler) {
        messageHandler = handler;
    }

    public void setWebContentChangedListener(IWebContentChanged listener) {
        contentChangedListener = listener;
    }

    public void setopenFileChooserLister(openFileChooserLister lister) {
        openFileChooserLister = lister;
    }

    public void setshowFileChooserLister(showFileChooserLister lister) {
        showFileChooserLister = lister;
    }

    /**
     * Set by the native article page, which lists the comments itself under the web view.
     */
    public void setSupportNativeCmtList(boolean support) {
        supportNativeCmtList = support;
    }

    /**
     * Returns true when the web history consumed the back action, so the caller should not close
     * the page.
     */
    public boolean tryGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onActivityResume() {
        onResume();
    }

    /**
     * Tells the page how far the native list has scrolled it off the top.
     */
    public void callWebScrollEvent(int scrollY) {
        // Runs script on the page through a javascript: url; for scrollY 120 it calls
        // window.onNativeScroll(120) only if the page defines that function.
        loadUrl("javascript:if(window.onNativeScroll){window.onNativeScroll(" + scrollY + ");}");
    }
}
