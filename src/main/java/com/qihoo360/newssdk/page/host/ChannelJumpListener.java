/*
 * Receives the channel-jump requests that ChannelJumpRegistry forwards, each with a channel and a
 * top flag.
 */
package com.qihoo360.newssdk.page.host;

public interface ChannelJumpListener {
    void jumpToChannelInner(String channel, boolean isJumpTop);

    void jumpToChannelTop(String channel, boolean isJumpTop);

    void jumpToTopInner(String channel, boolean isJumpTop);
}
