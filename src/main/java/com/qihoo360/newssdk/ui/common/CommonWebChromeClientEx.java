package com.qihoo360.newssdk.ui.common;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that hands the page's file-upload requests (an input of type file) to a
 * callback, which picks the files and answers the ValueCallback.
 */
public class CommonWebChromeClientEx extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        /** Android 4.x: one file. */
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        /** Android 5.0 and later. */
        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }

    private final OpenFileChooserCallBack callBack;

    public CommonWebChromeClientEx(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (callBack != null) {
            callBack.openFileChooserCallBack(uploadMsg, acceptType);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (callBack == null) {
            return false;
        }
        callBack.showFileChooserCallBack(filePathCallback);
        return true;
    }
}
