/*
 * Callbacks for a share that succeeded or failed with an error code.
 */
package com.qihoo360.newssdk.download;

public interface ShareListener {
    void onFail(int errorCode);

    void onSuccess();
}
