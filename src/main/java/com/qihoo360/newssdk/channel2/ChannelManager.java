/*
 * Builds the shown and hidden channel lists from the last server channel list kept in
 * SdkStatusPrefs, falls back to bundled resource arrays, and then overlays the per-channel user
 * choices stored through ChannelOperatorStatus. Network fetches save the full list and keep
 * separate maps of channels flagged "update" or "ext", which drive the red-dot and new-channel
 * guide flags. They then replace the first "local"-prefixed channel with the user's city. Every
 * getter rebuilds the shared static lists through reload, and containsChannel reads whatever the
 * last reload left.
 */
package com.qihoo360.newssdk.channel2;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.ItemListLoader;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.source.ref.PageRef;
import com.qihoo360.newssdk.storage.ChannelOperatorStatus;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;
import com.qihoo360.newssdk.util.LocationCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class ChannelManager {
    private static final boolean sDebug = NewsSDK.isDebug();

    /**
     * Holds every server entry from the last reload, whatever its status; it stays empty when the
     * resource fallback is used, because the defaults only go into the other two lists.
     */
    private static final List<UserChannelInfo> allChannels = new ArrayList<>();
    /**
     * Both lists are handed out directly by the getters, so callers hold these same instances and
     * see them cleared and refilled by the next reload.
     */
    private static final List<UserChannelInfo> shownChannels = new ArrayList<>();
    private static final List<UserChannelInfo> hiddenChannels = new ArrayList<>();

    public static void init() {
    }

    public static void refresh() {
        refreshIfExpired();
    }

    /**
     * Runs in three steps: split the server list by status, apply the stored user records, and
     * then order the shown list by user position.
     */
    private static void reload(Context context) {
        // Clearing first keeps repeated reloads from piling up duplicates in the shared lists.
        allChannels.clear();
        shownChannels.clear();
        hiddenChannels.clear();

        //  1 取server
        List<Channel> serverChannels = getLocalChannels();
        List<UserChannelInfo> tmpChannels = UserChannelInfo.fromChannels(serverChannels);
        // fromChannels returns null for a null or empty list, hence the check; an entry whose
        // status is neither "show" nor "hide" lands only in allChannels.
        if(tmpChannels != null && tmpChannels.size() > 0){
            for (UserChannelInfo channelInfo : tmpChannels) {
                final String status = channelInfo.channel.status;
                if ("show".equals(status)) {
                    shownChannels.add(channelInfo);
                }else if ("hide".equals(status)) {
                    hiddenChannels.add(channelInfo);
                }
            }

            allChannels.addAll(tmpChannels);
        }


        //  1.1 取不到从本地取
        if (shownChannels.size() == 0) {
            // The fallback runs whenever no server entry is marked "show", including when prefs
            // hold a list whose entries are all hidden.
            String[] channelsName = context.getResources().getStringArray(NewsSdkResources.ArrayRes.news_type_name);
            String[] channelsCode = context.getResources().getStringArray(NewsSdkResources.ArrayRes.news_type_c);

            shownChannels.addAll(UserChannelInfo.fromNamesAndCodes(channelsName, channelsCode));

            // Any server "hide" entries are dropped here, so in fallback mode the hidden set comes
            // only from the optional arrays.
            hiddenChannels.clear();
            String[] optionalChannelsName = context.getResources().getStringArray(NewsSdkResources.ArrayRes.news_type_name_optional);
            String[] optionalChannelsCode = context.getResources().getStringArray(NewsSdkResources.ArrayRes.news_type_c_optional);

            hiddenChannels.addAll(UserChannelInfo.fromNamesAndCodes(optionalChannelsName, optionalChannelsCode));
        }

        //  2 应用用户设置
        List<UserChannelInfo> users = loadUserChannels(context);
        // Records are only applied, and the list only sorted, when the user has saved at least one
        // choice; otherwise the server or resource order is kept.
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {
                UserChannelInfo user = users.get(i);
                //  已显示
                boolean found = false;
                // A match copies the saved position and state, but only state 2 moves the channel
                // to hidden and ends the search; any other state leaves found false, so the hidden
                // list is searched for the same code too.
                for (int j = shownChannels.size() - 1; j >= 0; j--) {
                    UserChannelInfo channel = shownChannels.get(j);
                    if (channel.channel.code.equals(user.channel.code)) {
                        channel.position = user.position;
                        channel.state = user.state;

                        if (user.state == 2) {
                            shownChannels.remove(channel);
                            hiddenChannels.add(channel);
                            found = true;
                            break;
                        }
                    }
                }

                //  隐藏的
                if (!found) {
                    for (int j = hiddenChannels.size() - 1; j >= 0; j--) {
                        UserChannelInfo channel = hiddenChannels.get(j);
                        if (channel.channel.code.equals(user.channel.code)) {
                            channel.position = user.position;
                            channel.state = user.state;

                            // A state 1 channel is appended to the end of the shown list; the sort
                            // below then moves it by its saved position.
                            if (user.state == 1) {
                                hiddenChannels.remove(channel);
                                shownChannels.add(channel);
                                break;
                            }
                        }
                    }
                }
            }

            //  3 排序
            for (int i = 0; i < shownChannels.size() - 1; i++) {
                for (int j = i + 1; j < shownChannels.size(); j++) {
                    // Swaps entries i and j when i has the larger position and j's position is
                    // nonzero, so channels with position 0 are never pulled forward. For example,
                    // [A(0), B(2), C(1)] becomes [A, C, B].
                    if (shownChannels.get(i).position > shownChannels.get(j).position) {
                        if (shownChannels.get(j).position != 0) {
                            // The swap is done by remove and insert. For [A(3), B(1)] with i=0 and
                            // j=1: removing A and inserting it at 1 gives [B, A]. B is now at j-1,
                            // so removing it and inserting at i gives [B, A].
                            final UserChannelInfo iInfo = shownChannels.remove(i);
                            shownChannels.add(j, iInfo);

                            final UserChannelInfo jInfo = shownChannels.remove(j - 1);
                            shownChannels.add(i, jInfo);
                        }
                    }
                }
            }
        }
    }

    public static List<UserChannelInfo> getOptionalChannels(Context context) {
        // Reloads everything, then returns the shared hidden list itself rather than a copy.
        reload(context);
        if (sDebug) {
            for (UserChannelInfo channelInfo : hiddenChannels) {
                new StringBuilder("optional ChannelInfo:").append(channelInfo.channel.name).append(" status:").append(
                        channelInfo.state).append(" position:").append(channelInfo.position);
            }
        }
        return hiddenChannels;
    }

    public static List<Channel> getChannelItems(Context context) {
        // Copies only the Channel objects into a new list, so this list survives later reloads,
        // while its elements are still the shared Channel instances.
        final List<UserChannelInfo> shownChannels = getShownChannels(context);
        final List<Channel> channelItems = new ArrayList<>();
        for (UserChannelInfo shownChannel : shownChannels) {
            channelItems.add(shownChannel.channel);
        }
        return channelItems;
    }

    public static List<UserChannelInfo> getShownChannels(Context context) {
        reload(context);
        if (sDebug) {
            for (UserChannelInfo channelInfo : shownChannels) {
                new StringBuilder("show ChannelInfo:").append(channelInfo.channel.name).append(" status:").append(
                        channelInfo.state).append(" position:").append(channelInfo.position);
            }
        }
        return shownChannels;
    }

    public static HashMap<String, Channel> getUserChannelMap() {
        // Returns the map of channels flagged "update", as written by the fetch callbacks,
        // subscribeChannel and resetChannel.
        return Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsUpdate(NewsSDK.getContext()));
    }

    public static HashMap<String, Channel> getExtChannelMap() {
        // Returns the map of channels flagged "ext", as written by the fetch callbacks.
        return Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsExt(NewsSDK.getContext()));
    }

    public static void saveUser(Context context, UserChannelInfo info) {
        if (sDebug) {
            new StringBuilder("saveUser op channelInfo:").append(info.channel.name).append(" status:").append(
                    info.state).append(" position:").append(info.position);
        }
        // The record is stored under the channel's code, and loadUserChannels reads it back on the
        // next reload.
        ChannelOperatorStatus.setUserChannelOperator(context, info.channel.code, info.toJson().toString());

    }

    private static List<UserChannelInfo> loadUserChannels(Context context) {
        // Returns an empty list rather than null when nothing is stored; records that fail to
        // parse are skipped.
        List<UserChannelInfo> infos = new ArrayList<>();
        final List<String> operators = ChannelOperatorStatus.getChannelOperators(context);
        if (operators.size() > 0) {
            for (String op : operators) {
                final UserChannelInfo info = UserChannelInfo.parse(op);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public static int getMaxPosition(Context context) {
        List<UserChannelInfo> infos = loadUserChannels(context);
        // Starts at 0, so the result is 0 when there are no records or every saved position is
        // zero or negative.
        int maxPosition = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).position > maxPosition) {
                maxPosition = infos.get(i).position;
            }
        }
        return maxPosition;
    }

    private static List<Channel> getLocalChannels() {
        // Returns null when nothing has been saved yet, which reload and updateLocalChannel both
        // check for.
        String channelsString = SdkStatusPrefs.getLastQueriedChannels(NewsSDK.getContext());
        List<Channel> channels = null;
        if (!TextUtils.isEmpty(channelsString)) {
            channels = Channel.listFromJsonString(channelsString);
        }
        return channels;
    }

    public static void fetchChannels() {

        // Requests unconditionally, unlike refreshIfExpired, and does not touch the last-check
        // time.
        ItemListLoader.requestItems(NewsSDK.getContext(), new ItemListLoader.ItemListCallback() {

            @Override
            public final void onItemsLoaded(List<Channel> channels) {
                if (channels != null && channels.size() > 0) {
                    // saveChannelsLocal must run before updateLocalChannel, because that method
                    // reads the list back from prefs to swap in the city.
                    saveChannelsLocal(channels);
                    saveChannelsUpdate(channels);
                    saveChannelsExt(channels);

                    // A location the user picked takes precedence; the shown city is used only
                    // when none is stored.
                    PageRef ref = LocationCache.getUserSelectLocation(NewsSDK.getContext());
                    if (ref == null) {
                        ref = LocationCache.getShowCity(NewsSDK.getContext());
                    }

                    updateLocalChannel(ref);
                }
            }

            private void saveChannelsExt(List<Channel> channels) {
                //根据"ext"位置判断
                HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsExt(
                        NewsSDK.getContext()));

                for (int i = 0; i < channels.size(); i++) {
                    Channel update = channels.get(i);
                    // The guide flag is raised only the first time a code with ext "1" enters the
                    // map, so repeated fetches of the same channel do not raise it again.
                    if (update != null && "1".equals(update.ext)) {
                        if (!map.containsKey(update.code)) {
                            map.put(update.code, update);
                            SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(NewsSDK.getContext(), true);
                        }
                    } else if (update != null && (TextUtils.isEmpty(update.ext) || "0".equals(update.ext)) && !TextUtils.isEmpty(
                            update.code) && map.containsKey(update.code)) {
                        // A stored entry is dropped only if its own ext is empty, so entries saved
                        // with ext "1" remain even after the server clears the flag.
                        Channel channel = map.get(update.code);
                        if (channel != null && TextUtils.isEmpty(channel.ext)) {
                            map.remove(channel.code);
                        }
                    }
                }

                // 保存最后一次更新的频道,去除已经成为正常频道的更新频道
                if (map.size() > 0 || map.size() >= 0) {
                    // The surrounding condition holds for any size, so the map is written back
                    // even when empty, provided toJsonMap returns non-null.
                    JSONObject json = Channel.toJsonMap(map);
                    if (json != null) {
                        if (sDebug) {
                            new StringBuilder("save ext channel=").append(json);
                        }
                        SdkStatusPrefs.setLastQueriedChannelsExt(NewsSDK.getContext(), json.toString());
                    }
                }
            }

            private void saveChannelsUpdate(List<Channel> channels) {
                //根据"update"位置判断
                HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsUpdate(
                        NewsSDK.getContext()));

                for (int i = 0; i < channels.size(); i++) {
                    Channel update = channels.get(i);
                    // Works like saveChannelsExt but on the update field, and sets the
                    // channel-edit red dot for codes new to the map.
                    if (update != null && "1".equals(update.update)) {
                        if (!map.containsKey(update.code)) {
                            map.put(update.code, update);
                            SdkStatusPrefs.setShowChannelEditAddRedDot(NewsSDK.getContext(), true);
                        }
                    } else if (update != null && (TextUtils.isEmpty(update.update) || "0".equals(update.update)) && !TextUtils.isEmpty(
                            update.code) && map.containsKey(update.code)) {
                        Channel channel = map.get(update.code);
                        // resetChannel sets a stored entry's update to "", which makes it
                        // removable here once the server sends an empty or "0" update for that
                        // code.
                        if (channel != null && TextUtils.isEmpty(channel.update)) {
                            map.remove(channel.code);
                        }
                    }
                }

                // 保存最后一次更新的频道,去除已经成为正常频道的更新频道
                if (map.size() > 0 || map.size() >= 0) {
                    JSONObject json = Channel.toJsonMap(map);
                    if (json != null) {
                        if (sDebug) {
                            new StringBuilder("save update channel=").append(json);
                        }
                        SdkStatusPrefs.setLastQueriedChannelsUpdate(NewsSDK.getContext(), json.toString());
                    }
                }
            }

            private void saveChannelsLocal(List<Channel> channels) {
                // Empty results never overwrite the saved list, so the last good list stays
                // available to reload.
                if (channels.size() > 0) {
                    JSONObject json = Channel.toJsonChannelList(channels);
                    SdkStatusPrefs.setLastQueriedChannels(NewsSDK.getContext(), json.toString());
                }
            }
        });
    }


    private static void refreshIfExpired() {
        // Only refetches when the saved check time is far enough from now; otherwise the saved
        // lists are left as they are.
        final long ago = SdkStatusPrefs.getLastCheckChannelTime(NewsSDK.getContext());
        final long now = System.currentTimeMillis();
        // 距上次检查超过 12 小时才重新拉取
        if (Math.abs(now - ago) > 43200000L) {
            ItemListLoader.requestItems(NewsSDK.getContext(), new ItemListLoader.ItemListCallback() {
                @Override
                public final void onItemsLoaded(List<Channel> channels) {
                    if (channels != null && channels.size() > 0) {
                        saveChannelsLocal(channels);
                        saveChannelsUpdate(channels);
                        saveChannelsExt(channels);

                        PageRef ref = LocationCache.getUserSelectLocation(NewsSDK.getContext());
                        if (ref == null) {
                            ref = LocationCache.getShowCity(NewsSDK.getContext());
                        }

                        updateLocalChannel(ref);

                        // The check time is saved only after a non-empty result, so failed or
                        // empty responses retry on the next call. The saved value is the time the
                        // request started.
                        SdkStatusPrefs.setLastCheckChannelTime(NewsSDK.getContext(), now);
                    }
                }

                // These helpers behave the same as those in fetchChannels; the only added step in
                // this callback is saving the check time.
                private void saveChannelsExt(List<Channel> channels) {
                    //根据"ext"位置判断
                    HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsExt(
                            NewsSDK.getContext()));

                    for (int i = 0; i < channels.size(); i++) {
                        Channel update = channels.get(i);
                        if (update != null && "1".equals(update.ext)) {
                            if (!map.containsKey(update.code)) {
                                map.put(update.code, update);
                                SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(NewsSDK.getContext(), true);
                            }
                        } else if (update != null && (TextUtils.isEmpty(update.ext) || "0".equals(update.ext)) && !TextUtils.isEmpty(
                                update.code) && map.containsKey(update.code)) {
                            Channel channel = map.get(update.code);
                            if (channel != null && TextUtils.isEmpty(channel.ext)) {
                                map.remove(channel.code);
                            }
                        }
                    }

                    // 保存最后一次更新的频道,去除已经成为正常频道的更新频道
                    if (map.size() > 0 || map.size() >= 0) {
                        JSONObject json = Channel.toJsonMap(map);
                        if (json != null) {
                            if (sDebug) {
                                new StringBuilder("save ext channel=").append(json);
                            }
                            SdkStatusPrefs.setLastQueriedChannelsExt(NewsSDK.getContext(), json.toString());
                        }
                    }
                }

                private void saveChannelsUpdate(List<Channel> channels) {
                    //根据"update"位置判断
                    HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsUpdate(
                            NewsSDK.getContext()));

                    for (int i = 0; i < channels.size(); i++) {
                        Channel update = channels.get(i);
                        if (update != null && "1".equals(update.update)) {
                            if (!map.containsKey(update.code)) {
                                map.put(update.code, update);
                                SdkStatusPrefs.setShowChannelEditAddRedDot(NewsSDK.getContext(), true);
                            }
                        } else if (update != null && (TextUtils.isEmpty(update.update) || "0".equals(update.update)) && !TextUtils.isEmpty(
                                update.code) && map.containsKey(update.code)) {
                            Channel channel = map.get(update.code);
                            if (channel != null && TextUtils.isEmpty(channel.update)) {
                                map.remove(channel.code);
                            }
                        }
                    }

                    // 保存最后一次更新的频道,去除已经成为正常频道的更新频道
                    if (map.size() > 0 || map.size() >= 0) {
                        JSONObject json = Channel.toJsonMap(map);
                        if (json != null) {
                            if (sDebug) {
                                new StringBuilder("save update channel=").append(json);
                            }
                            SdkStatusPrefs.setLastQueriedChannelsUpdate(NewsSDK.getContext(), json.toString());
                        }
                    }
                }

                private void saveChannelsLocal(List<Channel> channels) {
                    if (channels.size() > 0) {
                        JSONObject json = Channel.toJsonChannelList(channels);
                        SdkStatusPrefs.setLastQueriedChannels(NewsSDK.getContext(), json.toString());
                    }
                }
            });
        }
    }

    public static void refreshSilently() {
        refreshIfExpired();
    }

    public static void subscribeChannel(String channelCode) {
        // An empty or null code is ignored, and nothing is written.
        if (!TextUtils.isEmpty(channelCode)) {
            HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsUpdate(
                    NewsSDK.getContext()));
            Channel channel = map.get(channelCode);
            if (channel != null) {
                channel.update = "1";
            } else {
                // An unknown code gets a placeholder Channel carrying only its code and update
                // "1".
                channel = new Channel();
                channel.code = channelCode;
                channel.update = "1";
                map.put(channelCode, channel);
            }

            // imedia 频道不显示红点
            if (!"imedia".equals(channelCode)) {
                SdkStatusPrefs.setShowChannelEditAddRedDot(NewsSDK.getContext(), true);
            }

            // The map is saved back in every non-empty-code case, so the update flag persists for
            // the next fetch and for getUserChannelMap.
            SdkStatusPrefs.setLastQueriedChannelsUpdate(NewsSDK.getContext(), Channel.toJsonString(map));
        }
    }

    public static void resetChannel(Channel channel) {
        // Clears the update flag instead of removing the entry; the next fetch drops it only if
        // the server reports no update for that code.
        if (!TextUtils.isEmpty(channel.code)) {
            HashMap<String, Channel> map = Channel.mapFromJsonString(SdkStatusPrefs.getLastQueriedChannelsUpdate(
                    NewsSDK.getContext()));
            Channel orgChannel = map.get(channel.code);
            if (orgChannel != null) {
                orgChannel.update = "";
            }

            // Written back even when the code was not in the map, which leaves the saved map
            // unchanged apart from reserialisation.
            SdkStatusPrefs.setLastQueriedChannelsUpdate(NewsSDK.getContext(), Channel.toJsonString(map));
        }
    }

    /**
     * 用给定城市替换本地频道
     */
    public static void updateLocalChannel(PageRef pageRef) {
        // Needs a PageRef with both code and name; otherwise the saved list is left as is, but
        // applyServerChannel still runs.
        if (pageRef != null && !TextUtils.isEmpty(pageRef.code) && !TextUtils.isEmpty(pageRef.name)) {
            //查找本地频道
            List<Channel> localChannels = getLocalChannels();
            if (localChannels != null && localChannels.size() > 0) {
                //查询服务端接口返回的本地频道
                for (Channel channel : localChannels) {
                    // Only the first named channel whose code starts with "local" is replaced.
                    // After that its code is the city code, so a later call with another city
                    // finds no match until a fetch saves a fresh server list.
                    if (channel != null && !TextUtils.isEmpty(channel.name)&& !TextUtils.isEmpty(channel.code) && channel.code.startsWith("local")) {
                        //重置本地频道
                        channel.code = pageRef.code;
                        channel.name = pageRef.name;
                        break;
                    }
                }

                // The list is saved even when no "local" channel was found.
                JSONObject json =Channel.toJsonChannelList(localChannels);

                SdkStatusPrefs.setLastQueriedChannels(NewsSDK.getContext(), json.toString());

                if (sDebug) {
                    new StringBuilder("local channel=").append(json);
                }

            }
        }
        // Also updates the stored user records so user choices follow the renamed channel.
        applyServerChannel(pageRef);
    }

    private static void applyServerChannel(PageRef pageRef) {
        // With a null PageRef nothing happens, since the loop is skipped.
        List<UserChannelInfo> channelInfos = loadUserChannels(NewsSDK.getContext());
        if (pageRef != null) {
            for (UserChannelInfo channelInfo : channelInfos) {
                if (channelInfo.channel != null && !TextUtils.isEmpty(channelInfo.channel.code) && channelInfo
                        .channel.code
                        .startsWith("local")) {
                    //重置本地频道
                    ChannelOperatorStatus.applyLocalChannelTemplates(NewsSDK.getContext(), pageRef.code);

                    channelInfo.channel.code = pageRef.code;
                    channelInfo.channel.name = pageRef.name;
                    saveUser(NewsSDK.getContext(), channelInfo);
                    break;
                }
            }
        }
    }

    public static boolean containsChannel(String channelCode) {
        boolean isContains = false;

        // Does not reload, so the answer reflects the shown list from the last getter call and is
        // false before any reload.
        if (!TextUtils.isEmpty(channelCode) && shownChannels != null) {
            for (int i = 0; i < shownChannels.size(); i++) {
                UserChannelInfo info = shownChannels.get(i);
                if (info != null && info.channel != null && channelCode.equals(info.channel.code)) {
                    isContains = true;
                    break;
                }
            }
        }
        return isContains;
    }

}
