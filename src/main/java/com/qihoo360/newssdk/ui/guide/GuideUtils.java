package com.qihoo360.newssdk.ui.guide;

/**
 * 引导工具类
 */
public final class GuideUtils {
}
