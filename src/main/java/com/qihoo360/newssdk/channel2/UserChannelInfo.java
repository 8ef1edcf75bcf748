/*
 * Pairs a Channel with the user's saved position and state, and converts it to and from the JSON
 * string that ChannelManager stores per channel. toJson nests the channel as a JSON string under
 * "template_channel" next to the position and state keys, and parse reads the same keys back. The
 * factory methods build default entries with position 0 and state 0 for server channels or for
 * parallel name and code arrays.
 */
package com.qihoo360.newssdk.channel2;

import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class UserChannelInfo {
    public Channel channel;
    public int position;
    /**
     * ChannelManager.reload moves a channel to hidden when state is 2 and to shown when state is
     * 1.
     */
    public int state; //1 选中;0 未知;2 取消

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The channel is nested as a string rather than an object, and parse reads it back with
        // fromJsonString.
        JsonUtils.putString(json, "template_channel", channel.toJson().toString());
        JsonUtils.putInt(json, "user_positon", position);
        JsonUtils.putInt(json, "user_state", state);
        return json;
    }

    /**
     * Returns null for malformed JSON or any other failure; missing position or state keys fall
     * back to 0 through optInt.
     */
    public final static UserChannelInfo parse(final String text) {
        UserChannelInfo channelInfo;
        try {
            final JSONObject json = new JSONObject(text);
            channelInfo = new UserChannelInfo();
            channelInfo.channel = Channel.fromJsonString(json.optString("template_channel"));
            channelInfo.position = json.optInt("user_positon");
            channelInfo.state = json.optInt("user_state");
        } catch (Throwable e) {
            channelInfo = null;
        }

        return channelInfo;
    }

    public final static ArrayList<UserChannelInfo> fromNamesAndCodes(String[] channelNames, String[] channelCodes) {
        List<Channel> channels = null;
        if (channelNames != null && channelCodes != null) {
            // Arrays are paired by index and cut to the shorter length, so 5 names and 4 codes
            // give 4 channels with ids 0 to 3.
            int count = Math.min(channelNames.length, channelCodes.length);
            channels = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Channel channel = new Channel();
                channel.id = i;
                channel.code = channelCodes[i];
                channel.name = channelNames[i];
                channels.add(channel);
            }
        }

        // Returns null when either array is null or the shorter one is empty, because fromChannels
        // returns null for a null or empty list.
        return fromChannels(channels);
    }

    public final static ArrayList<UserChannelInfo> fromChannels(final List<Channel> channels) {
        ArrayList<UserChannelInfo> userChannels = null;
        if (channels != null && channels.size() > 0) {
            userChannels = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                UserChannelInfo userChannelInfo = new UserChannelInfo();
                userChannelInfo.channel = channels.get(i);
                // Position 0 marks no saved order, which the sort in ChannelManager.reload never
                // moves forward.
                userChannelInfo.position = 0;
                userChannelInfo.state = 0;
                userChannels.add(userChannelInfo);
            }
        }

        return userChannels;
    }
}
