package com.qihoo360.newssdk.export;

/**
 * A host listener for scene background changes, kept by NewsSDK; the SDK calls nothing on it.
 */
public interface BackgroundChangeMonitor {
}
