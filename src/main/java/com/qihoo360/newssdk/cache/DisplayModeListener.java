/*
 * Callback interface that DisplayModeManager uses to push a changed per-scene display flag to a
 * registered view; every method receives the new boolean value.
 */
package com.qihoo360.newssdk.cache;

public interface DisplayModeListener {
    /**
     * 强制隐藏忽略按钮
     */
    void forceHideIgnoreButtonNotify(boolean bForce);

    /**
     * 强制跳转视频详情页
     */
    void forceJumpVideoDetailNotify(boolean bForce);

    /**
     * 强制置顶新闻
     */
    void forceShowOnTopNotify(boolean bForce);

    /**
     * 强制显示全宽新闻
     */
    void forceShowFullscreenNotify(boolean bForce);

    /**
     * 开启无图模式
     */
    void enableNoImageModeNotify(boolean bForce);
}
