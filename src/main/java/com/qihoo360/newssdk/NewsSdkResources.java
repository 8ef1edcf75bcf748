/*
 * Holds fixed int identifiers as public compile-time constants. They are sorted into nested final
 * classes by the kind each class name gives: styleable tables, strings, styles, layouts,
 * animations, arrays, colors, dimensions, drawables and view ids. No nested class has methods or
 * state beyond its constants, so a caller reads a value directly, as in
 * NewsSdkResources.LayoutRes.newssdk_toast_layout, with no setup and no call order. Only
 * StyleableRes links its members: each int array lists values in a fixed order, and each index
 * constant names one position in the array that shares its prefix. Because every int field is a
 * compile-time constant, javac copies its value into each class that reads it, so a changed value
 * reaches those callers only when they are recompiled; the int arrays are read at run time
 * instead.
 */
package com.qihoo360.newssdk;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, and every nested class
 * is static, so no NewsSdkResources instance is ever needed to reach a constant.
 */
public final class NewsSdkResources {
    /**
     * Pairs five int arrays (AutoRotate, CustomTheme, GifView, NewsSDKAttr, NewsSDKTheme) with
     * index constants. The part of each index name before its first underscore names the array it
     * addresses. An index must stay below that array's length, because reading a Java array past
     * its end throws ArrayIndexOutOfBoundsException. Inserting or removing an array entry shifts
     * every later position, so the array and its index constants have to be edited together.
     */
    public final static class StyleableRes {
        /**
         * AutoRotate_newssdk_autoRotateEnable and AutoRotate_newssdk_rotate_CW are positions 0 and
         * 1, which covers both entries of the two-element AutoRotate array: position 0 reads
         * 2130772144 and position 1 reads 2130772145.
         */
        public final static int AutoRotate_newssdk_autoRotateEnable = 0;
        public final static int AutoRotate_newssdk_rotate_CW = 1;
        /**
         * Position 0 of the two-entry CustomTheme array, so reading CustomTheme at this index
         * yields 2130772222.
         */
        public final static int CustomTheme_newssdk_gifViewStyle = 0;
        /**
         * GifView_newssdk_gif and GifView_newssdk_paused address positions 0 and 1 of the GifView
         * array, reading 2130772323 and 2130772324 respectively.
         */
        public final static int GifView_newssdk_gif = 0;
        public final static int GifView_newssdk_paused = 1;
        /**
         * The NewsSDKAttr indices are listed by name, not by value. Checked one by one, they use
         * each position from 0 through 17 exactly once, which matches the 18 entries of the
         * NewsSDKAttr array. Worked example: NewsSDKAttr_newssdk_channel is 2, so NewsSDKAttr[2]
         * gives 2130772384, the third value in that array.
         */
        public final static int NewsSDKAttr_newssdk_channel = 2;
        /**
         * Holds index 16 even though it is listed before custom_view_width (14) and
         * force_ignore_padding (15). NewsSDKAttr[16] is 2130772382 + 16 = 2130772398, the
         * second-to-last entry.
         */
        public final static int NewsSDKAttr_newssdk_custom_stype = 16;
        public final static int NewsSDKAttr_newssdk_custom_view_width = 14;
        /**
         * The enable_ and force_ indices fill the middle of the table: positions 7 through 15,
         * apart from 14, which belongs to custom_view_width. Their listing order (8, 13, 7, 9, 15,
         * 10, 12, 11) does not match their positions, so a neighbouring line here is not a
         * neighbouring array entry.
         */
        public final static int NewsSDKAttr_newssdk_enable_inview_searchbar = 8;
        public final static int NewsSDKAttr_newssdk_enable_no_image_mode = 13;
        public final static int NewsSDKAttr_newssdk_enable_pull_to_refresh = 7;
        public final static int NewsSDKAttr_newssdk_force_hide_ignore_button = 9;
        public final static int NewsSDKAttr_newssdk_force_ignore_padding = 15;
        public final static int NewsSDKAttr_newssdk_force_jump_video_detail = 10;
        public final static int NewsSDKAttr_newssdk_force_show_fullscreen = 12;
        public final static int NewsSDKAttr_newssdk_force_show_on_top = 11;
        public final static int NewsSDKAttr_newssdk_refer_scene = 3;
        public final static int NewsSDKAttr_newssdk_refer_subscene = 4;
        /**
         * Index 0 reads the first NewsSDKAttr entry, 2130772382; scene and subscene take positions
         * 0 and 1, and the refer_ pair takes 3 and 4.
         */
        public final static int NewsSDKAttr_newssdk_scene = 0;
        public final static int NewsSDKAttr_newssdk_scene_theme = 6;
        public final static int NewsSDKAttr_newssdk_scene_title_pos = 5;
        public final static int NewsSDKAttr_newssdk_subscene = 1;
        /**
         * Index 17 is the highest NewsSDKAttr position, so it reads the array's last entry,
         * 2130772399; adding an attribute after it needs a new array entry at position 18 as well.
         */
        public final static int NewsSDKAttr_newssdk_support_return_home = 17;
        /**
         * Like the NewsSDKAttr set, the NewsSDKTheme indices are listed by name. Their values run
         * 0 through 68 with no gap and no repeat, one per entry of the 69-element NewsSDKTheme
         * array. Worked example: NewsSDKTheme_newssdk_apull_app_ad is 30, so NewsSDKTheme[30] is
         * 2130772400 + 30 = 2130772430. The three apull_app entries hold 28, 29 and 30 in reverse
         * of their listing order.
         */
        public final static int NewsSDKTheme_newssdk_apull_app_ad = 30;
        public final static int NewsSDKTheme_newssdk_apull_app_secord_level = 29;
        public final static int NewsSDKTheme_newssdk_apull_app_title = 28;
        public final static int NewsSDKTheme_newssdk_bury_normal_white = 22;
        /**
         * The channel_edit indices take positions 37 through 43. They are listed as 40, 39, 38,
         * 37, 41, 42, 43, so their order by value is font_color_select, font_color, edit_btn_bg,
         * bg, item_bg, item_close, page_close.
         */
        public final static int NewsSDKTheme_newssdk_channel_edit_bg = 40;
        public final static int NewsSDKTheme_newssdk_channel_edit_edit_btn_bg = 39;
        public final static int NewsSDKTheme_newssdk_channel_edit_font_color = 38;
        public final static int NewsSDKTheme_newssdk_channel_edit_font_color_select = 37;
        public final static int NewsSDKTheme_newssdk_channel_edit_item_bg = 41;
        public final static int NewsSDKTheme_newssdk_channel_edit_item_close = 42;
        public final static int NewsSDKTheme_newssdk_channel_edit_page_close = 43;
        /**
         * The common_ indices hold the low positions 0 through 7. Font colours come first (0, 1,
         * 2), then image_loader_default_bg_color 3, bottom_layout_bg 4, and the ignore trio 5, 6,
         * 7, with ignore_top at 6 ahead of ignore_bottom at 7.
         */
        public final static int NewsSDKTheme_newssdk_common_bottom_layout_bg = 4;
        /**
         * Index 0 reads the first NewsSDKTheme entry, 2130772400.
         */
        public final static int NewsSDKTheme_newssdk_common_font_color = 0;
        public final static int NewsSDKTheme_newssdk_common_font_color_hasread = 1;
        public final static int NewsSDKTheme_newssdk_common_font_color_second_level = 2;
        public final static int NewsSDKTheme_newssdk_common_ignore_bg = 5;
        public final static int NewsSDKTheme_newssdk_common_ignore_bottom = 7;
        public final static int NewsSDKTheme_newssdk_common_ignore_top = 6;
        public final static int NewsSDKTheme_newssdk_common_imager_loader_default_bg_color = 3;
        /**
         * The white icon indices favorite 23, comment 24, share 25, likes 26 and videoshare 27
         * form one run. With bury_normal_white at 22, they fill positions 22 to 27.
         */
        public final static int NewsSDKTheme_newssdk_favorite_normal_white = 23;
        public final static int NewsSDKTheme_newssdk_icon_comment_white = 24;
        public final static int NewsSDKTheme_newssdk_icon_share_normal_white = 25;
        public final static int NewsSDKTheme_newssdk_icon_videoshare_white = 27;
        /**
         * just_read holds positions 20 (font) and 21 (bg), and tip holds 18 (font) and 19 (bg). In
         * both pairs the font colour has the lower index, although bg is listed first.
         */
        public final static int NewsSDKTheme_newssdk_just_read_bg_color = 21;
        public final static int NewsSDKTheme_newssdk_just_read_font_color = 20;
        public final static int NewsSDKTheme_newssdk_likes_normal_white = 26;
        /**
         * listview_divider is 16 and listview_divider_video is 17. NewsSDKTheme[16] is 2130772416
         * and NewsSDKTheme[17] is 2130772417.
         */
        public final static int NewsSDKTheme_newssdk_listview_divider = 16;
        public final static int NewsSDKTheme_newssdk_listview_divider_video = 17;
        /**
         * Index 54 reads NewsSDKTheme[54] = 2130772454. It sits between the webview title run (45
         * to 53) and the native webview run (55 to 60).
         */
        public final static int NewsSDKTheme_newssdk_local_select_city_text_color = 54;
        /**
         * Index 68 is the highest NewsSDKTheme position, so it reads the last entry, 2130772468.
         */
        public final static int NewsSDKTheme_newssdk_media_news_19_icon = 68;
        /**
         * The news_card and care indices occupy 31 to 34: card_divider 31, card_title 32,
         * care_divider 33, care_bg 34. news_zhongmei_add_stroke at 35 and news_ignore_pop at 36
         * continue the run.
         */
        public final static int NewsSDKTheme_newssdk_news_card_care_bg = 34;
        public final static int NewsSDKTheme_newssdk_news_card_care_divider = 33;
        public final static int NewsSDKTheme_newssdk_news_card_divider = 31;
        public final static int NewsSDKTheme_newssdk_news_card_title = 32;
        /**
         * The comment_info pair holds 64 (bg) and 65 (adapter_bg), listed in reverse order.
         * Positions 66 and 67 belong to the two progress drawables further down.
         */
        public final static int NewsSDKTheme_newssdk_news_comment_info_adapter_bg = 65;
        public final static int NewsSDKTheme_newssdk_news_comment_info_bg = 64;
        public final static int NewsSDKTheme_newssdk_news_ignore_pop = 36;
        /**
         * The native_webview indices span 55 to 60. By value they run adapter_bg 55,
         * tag_title_text 56, tag_title_divider 57, tag_title_divider_force 58, apull_divider 59,
         * ad_divider 60.
         */
        public final static int NewsSDKTheme_newssdk_news_native_webview_ad_divider = 60;
        public final static int NewsSDKTheme_newssdk_news_native_webview_adapter_bg = 55;
        public final static int NewsSDKTheme_newssdk_news_native_webview_apull_divider = 59;
        public final static int NewsSDKTheme_newssdk_news_native_webview_tag_title_divider = 57;
        public final static int NewsSDKTheme_newssdk_news_native_webview_tag_title_divider_force = 58;
        public final static int NewsSDKTheme_newssdk_news_native_webview_tag_title_text = 56;
        /**
         * The video indices span 61 to 63: adapter_bg 61, header_title_text 62, header_divider 63.
         */
        public final static int NewsSDKTheme_newssdk_news_video_adapter_bg = 61;
        public final static int NewsSDKTheme_newssdk_news_video_header_divider = 63;
        public final static int NewsSDKTheme_newssdk_news_video_header_title_text = 62;
        /**
         * The news_webview indices cover positions 45 through 53. By value they run root_bg 45,
         * title_bg 46, the three dividers 47 to 49, then left_button 50, close_button 51,
         * right_button 52 and title_text 53. The button values do not follow their alphabetical
         * listing.
         */
        public final static int NewsSDKTheme_newssdk_news_webview_root_bg = 45;
        public final static int NewsSDKTheme_newssdk_news_webview_title_bg = 46;
        public final static int NewsSDKTheme_newssdk_news_webview_title_close_button = 51;
        public final static int NewsSDKTheme_newssdk_news_webview_title_divider0 = 47;
        public final static int NewsSDKTheme_newssdk_news_webview_title_divider1 = 48;
        public final static int NewsSDKTheme_newssdk_news_webview_title_divider2 = 49;
        public final static int NewsSDKTheme_newssdk_news_webview_title_left_button = 50;
        public final static int NewsSDKTheme_newssdk_news_webview_title_right_button = 52;
        public final static int NewsSDKTheme_newssdk_news_webview_title_text = 53;
        public final static int NewsSDKTheme_newssdk_news_zhongmei_add_stroke = 35;
        /**
         * portal_bg_color is 8. The title_ indices follow it as title_font_select_color 9,
         * title_font_normal_color 10, title_bg_color 11, title_edit_bg 12, title_edit_add_img 13,
         * title_divider_color 14 and title_second_level_text_color 15.
         */
        public final static int NewsSDKTheme_newssdk_portal_bg_color = 8;
        public final static int NewsSDKTheme_newssdk_sub_cahnnel_all_divider_color = 44;
        public final static int NewsSDKTheme_newssdk_tip_bg_color = 19;
        public final static int NewsSDKTheme_newssdk_tip_font_color = 18;
        public final static int NewsSDKTheme_newssdk_title_bg_color = 11;
        public final static int NewsSDKTheme_newssdk_title_divider_color = 14;
        public final static int NewsSDKTheme_newssdk_title_edit_add_img = 13;
        public final static int NewsSDKTheme_newssdk_title_edit_bg = 12;
        public final static int NewsSDKTheme_newssdk_title_font_normal_color = 10;
        public final static int NewsSDKTheme_newssdk_title_font_select_color = 9;
        public final static int NewsSDKTheme_newssdk_title_second_level_text_color = 15;
        /**
         * videoplayer_progress_drawable is listed first but holds 67, one above
         * webview_progress_drawable at 66; NewsSDKTheme[66] is 2130772466 and NewsSDKTheme[67] is
         * 2130772467.
         */
        public final static int NewsSDKTheme_newssdk_videoplayer_progress_drawable = 67;
        public final static int NewsSDKTheme_newssdk_webview_progress_drawable = 66;
        /**
         * Two consecutive values, so entry i equals 2130772144 + i; the AutoRotate index constants
         * 0 and 1 read both of them.
         */
        public final static int[] AutoRotate = {2130772144, 2130772145};
        /**
         * Two consecutive values, 2130772222 and 2130772223; CustomTheme_newssdk_gifViewStyle
         * reads position 0.
         */
        public final static int[] CustomTheme = {2130772222, 2130772223};
        /**
         * Two consecutive values, 2130772323 and 2130772324, read through GifView_newssdk_gif (0)
         * and GifView_newssdk_paused (1).
         */
        public final static int[] GifView = {2130772323, 2130772324};
        /**
         * Eighteen consecutive values from 2130772382 to 2130772399, so entry i equals 2130772382
         * + i. For i = 13 (NewsSDKAttr_newssdk_enable_no_image_mode) that gives 2130772395. The
         * length must stay at least 18 for every index constant from 0 to 17 to be valid.
         */
        public final static int[] NewsSDKAttr = {2130772382, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387, 2130772388,
                2130772389, 2130772390, 2130772391, 2130772392, 2130772393, 2130772394, 2130772395, 2130772396,
                2130772397, 2130772398, 2130772399};
        /**
         * Sixty-nine consecutive values from 2130772400 to 2130772468. The run starts one above
         * the last NewsSDKAttr entry, 2130772399, so entry i equals 2130772400 + i. Worked
         * example: index 35 (news_zhongmei_add_stroke) gives 2130772435.
         */
        public final static int[] NewsSDKTheme = {2130772400, 2130772401, 2130772402, 2130772403, 2130772404, 2130772405, 2130772406,
                2130772407, 2130772408, 2130772409, 2130772410, 2130772411, 2130772412, 2130772413, 2130772414,
                2130772415, 2130772416, 2130772417, 2130772418, 2130772419, 2130772420, 2130772421, 2130772422,
                2130772423, 2130772424, 2130772425, 2130772426, 2130772427, 2130772428, 2130772429, 2130772430,
                2130772431, 2130772432, 2130772433, 2130772434, 2130772435, 2130772436, 2130772437, 2130772438,
                2130772439, 2130772440, 2130772441, 2130772442, 2130772443, 2130772444, 2130772445, 2130772446,
                2130772447, 2130772448, 2130772449, 2130772450, 2130772451, 2130772452, 2130772453, 2130772454,
                2130772455, 2130772456, 2130772457, 2130772458, 2130772459, 2130772460, 2130772461, 2130772462,
                2130772463, 2130772464, 2130772465, 2130772466, 2130772467, 2130772468};
    }

    /**
     * String identifiers. Unlike the StyleableRes arrays, these values are neither contiguous nor
     * in listing order throughout, so one identifier cannot be worked out from a neighbour by
     * adding an offset; each must be read by name.
     */
    public final static class StringRes {
        /**
         * RetryMessge (2131165958) and Downloading (2131165957) come ahead of the lowercase names
         * and in reverse value order. They are the first place where listing order and value order
         * disagree.
         */
        public final static int RetryMessge = 2131165958;
        public final static int Downloading = 2131165957;
        /**
         * The add_ strings run from 2131165959 (add_care) to 2131165963 (add_zhongmei_small), each
         * one above the last, because here the listing order and the value order agree.
         */
        public final static int add_care = 2131165959;
        public final static int add_interest = 2131165960;
        public final static int add_search = 2131165961;
        public final static int add_zhongmei = 2131165962;
        public final static int add_zhongmei_small = 2131165963;
        public final static int anonymous_user = 2131165964;
        /**
         * The app_info_ strings take the consecutive values 2131165965 to 2131165975.
         * app_info_comment_score_total_count_text and its _1 variant are adjacent at 2131165968
         * and 2131165969.
         */
        public final static int app_info_brief_package_title = 2131165965;
        public final static int app_info_comment_reply = 2131165966;
        public final static int app_info_comment_score_title_text = 2131165967;
        public final static int app_info_comment_score_total_count_text = 2131165968;
        public final static int app_info_comment_score_total_count_text_1 = 2131165969;
        public final static int app_info_comment_score_tv_text = 2131165970;
        public final static int app_info_package_or_id_empty = 2131165971;
        public final static int app_info_recommend = 2131165972;
        public final static int app_info_tag_text = 2131165973;
        public final static int app_info_version_text = 2131165974;
        public final static int app_info_version_title = 2131165975;
        public final static int app_install_default = 2131165976;
        /**
         * The numbered app_install_ strings _1, _2 and _3 hold 2131165977, 2131165978 and
         * 2131165979, right after app_install_default at 2131165976.
         */
        public final static int app_install_number_1 = 2131165977;
        public final static int app_install_number_2 = 2131165978;
        public final static int app_install_number_3 = 2131165979;
        /**
         * app_name is 2131165336, far below the range 2131165957 to 2131166165 that holds every
         * other value in this class.
         */
        public final static int app_name = 2131165336;
        public final static int app_see_default = 2131165980;
        public final static int app_size = 2131165981;
        public final static int apull_net_error_settings = 2131165983;
        public final static int apull_net_error_summary = 2131165984;
        public final static int apull_net_error_title = 2131165985;
        /**
         * Values skip in places, for example 2131165985 (apull_net_error_title) to 2131165987
         * (card_extra_tip_text), then 2131165987 to 2131165989 (click_ref). A gap in value says
         * nothing about a gap in the alphabetical listing.
         */
        public final static int card_extra_tip_text = 2131165987;
        public final static int click_ref = 2131165989;
        public final static int comment_info = 2131165990;
        public final static int comment_list_weight_text_1 = 2131165991;
        public final static int comment_reply_more_tv = 2131165992;
        public final static int comment_send = 2131165993;
        public final static int comment_whole = 2131165994;
        public final static int comment_zanguo = 2131165995;
        public final static int common_cancel = 2131165996;
        public final static int common_confirm = 2131165997;
        public final static int common_default = 2131165998;
        public final static int common_loading = 2131165999;
        /**
         * container10_tip, container11_tip and container12_tip are consecutive at 2131166000 to
         * 2131166002.
         */
        public final static int container10_tip = 2131166000;
        public final static int container11_tip = 2131166001;
        public final static int container12_tip = 2131166002;
        public final static int corporation = 2131166003;
        public final static int expend = 2131166004;
        public final static int get_hongbao = 2131166005;
        public final static int has_add_care = 2131166006;
        public final static int has_add_interest = 2131166007;
        public final static int hot_app = 2131166008;
        public final static int hot_recommend = 2131166009;
        public final static int huajiao_watches = 2131166010;
        /**
         * The ignore_ strings hold 2131166011 to 2131166014, then ingore jumps to 2131166017,
         * leaving two values unused by any name in this class.
         */
        public final static int ignore_dont_care = 2131166011;
        public final static int ignore_makesure = 2131166012;
        public final static int ignore_reason_title = 2131166013;
        public final static int ignore_reason_title_select = 2131166014;
        public final static int ingore = 2131166017;
        public final static int load_fail = 2131166018;
        public final static int load_finish = 2131166019;
        public final static int load_full = 2131166020;
        public final static int load_more_news = 2131166021;
        public final static int load_no_net = 2131166022;
        public final static int loading_more = 2131166023;
        public final static int minute = 2131166024;
        public final static int net_no_connect_tips = 2131166025;
        public final static int news_channel_edit_edit = 2131166026;
        public final static int news_channel_edit_finish = 2131166027;
        public final static int news_channel_edit_morechannel = 2131166028;
        public final static int news_channel_edit_mychannel = 2131166029;
        public final static int news_channel_edit_tips = 2131166030;
        public final static int news_comment = 2131166031;
        public final static int news_imagenum = 2131166032;
        public final static int news_imagerecommend = 2131166033;
        public final static int news_img_reload = 2131166034;
        public final static int news_native_hotcomment = 2131166035;
        public final static int news_native_newcomment = 2131166036;
        public final static int news_native_recommend = 2131166037;
        public final static int news_portal_tip_text = 2131166038;
        /**
         * The news_portal_tip_text variants day_before, hour_before and minute_before hold
         * 2131166039, 2131166040 and 2131166041, one above news_portal_tip_text itself at
         * 2131166038.
         */
        public final static int news_portal_tip_text_day_before = 2131166039;
        public final static int news_portal_tip_text_hour_before = 2131166040;
        public final static int news_portal_tip_text_minute_before = 2131166041;
        public final static int news_portal_title_bar_foot_text_no_more = 2131166042;
        public final static int news_portal_title_bar_pop_text = 2131166043;
        public final static int news_portal_title_bar_pop_text_no_more = 2131166044;
        public final static int news_portal_title_bar_pop_text_time_out = 2131166045;
        public final static int news_portal_zhongmei_text1 = 2131166046;
        public final static int news_portal_zhongmei_text2 = 2131166047;
        public final static int news_wan = 2131166048;
        /**
         * The newssdk_app_ download strings run consecutively from 2131166049 (cancel_downloading)
         * to 2131166062 (start_downloading) in listing order.
         */
        public final static int newssdk_app_cancel_downloading = 2131166049;
        public final static int newssdk_app_download = 2131166050;
        public final static int newssdk_app_download_cancel = 2131166051;
        public final static int newssdk_app_download_immediately = 2131166052;
        public final static int newssdk_app_download_install = 2131166053;
        public final static int newssdk_app_download_installing = 2131166054;
        public final static int newssdk_app_download_open = 2131166055;
        public final static int newssdk_app_download_pause = 2131166056;
        public final static int newssdk_app_download_progress = 2131166057;
        public final static int newssdk_app_download_resume = 2131166058;
        public final static int newssdk_app_open = 2131166059;
        public final static int newssdk_app_pause_downloading = 2131166060;
        public final static int newssdk_app_resume = 2131166061;
        public final static int newssdk_app_start_downloading = 2131166062;
        public final static int newssdk_comment_pullclose = 2131166063;
        public final static int newssdk_followguide_channel = 2131166064;
        public final static int newssdk_followguide_channel_behind = 2131166065;
        public final static int newssdk_followguide_tips = 2131166066;
        /**
         * The newssdk_local_ strings run consecutively from 2131166067 (city_list) to 2131166075
         * (select_city), with the four pop_ entries at 2131166071 to 2131166074.
         */
        public final static int newssdk_local_city_list = 2131166067;
        public final static int newssdk_local_cur_city = 2131166068;
        public final static int newssdk_local_look_local_news = 2131166069;
        public final static int newssdk_local_may_city = 2131166070;
        public final static int newssdk_local_pop_cancel = 2131166071;
        public final static int newssdk_local_pop_change = 2131166072;
        public final static int newssdk_local_pop_content = 2131166073;
        public final static int newssdk_local_pop_title = 2131166074;
        public final static int newssdk_local_select_city = 2131166075;
        public final static int newssdk_new_channel_guide_tips = 2131166076;
        public final static int newssdk_push_popupwindow_cancel = 2131166077;
        public final static int newssdk_push_popupwindow_ok = 2131166078;
        /**
         * The share dialog strings run consecutively from 2131166079 (browser) to 2131166092
         * (whatsapp). That is fourteen values, one per name in listing order.
         */
        public final static int newssdk_share_dialog_text_browser = 2131166079;
        public final static int newssdk_share_dialog_text_cancel = 2131166080;
        public final static int newssdk_share_dialog_text_cancelshare = 2131166081;
        public final static int newssdk_share_dialog_text_homepage = 2131166082;
        public final static int newssdk_share_dialog_text_link = 2131166083;
        public final static int newssdk_share_dialog_text_message = 2131166084;
        public final static int newssdk_share_dialog_text_more = 2131166085;
        public final static int newssdk_share_dialog_text_qq = 2131166086;
        public final static int newssdk_share_dialog_text_qqzone = 2131166087;
        public final static int newssdk_share_dialog_text_report = 2131166088;
        public final static int newssdk_share_dialog_text_timeline = 2131166089;
        public final static int newssdk_share_dialog_text_wechat = 2131166090;
        public final static int newssdk_share_dialog_text_weibo = 2131166091;
        public final static int newssdk_share_dialog_text_whatsapp = 2131166092;
        public final static int newssdk_splash_skip = 2131166093;
        public final static int newssdk_sub_channel_all = 2131166094;
        public final static int newssdk_tip_loading = 2131166095;
        public final static int newssdk_webview_photos = 2131166096;
        public final static int newssdk_webview_share_network_error = 2131166097;
        public final static int newssdk_webview_takephotos = 2131166098;
        public final static int newssdk_webview_titlebar_title = 2131166099;
        /**
         * After newssdk_webview_titlebar_title at 2131166099, the values jump to 2131166107 for
         * pull_to_refresh. The refresh strings then run 2131166107 to 2131166110.
         */
        public final static int pull_to_refresh = 2131166107;
        public final static int refresh_finish = 2131166108;
        public final static int refreshing = 2131166109;
        public final static int release_to_refresh = 2131166110;
        public final static int reserve = 2131166111;
        public final static int return_to_home = 2131166112;
        /**
         * ten_thousand_times_download is 2131166119. It follows return_to_home at 2131166112 with
         * another gap, and the four text_ entries after it continue at 2131166120 to 2131166122.
         */
        public final static int ten_thousand_times_download = 2131166119;
        public final static int text_down_action = 2131166120;
        public final static int text_no_app_info = 2131166121;
        public final static int text_up_action = 2131166122;
        /**
         * The time_ strings run consecutively from 2131166123 (day_before_yesterday) to 2131166131
         * (yesterday), nine values in listing order.
         */
        public final static int time_day_before_yesterday = 2131166123;
        public final static int time_days_before = 2131166124;
        public final static int time_half_hour = 2131166125;
        public final static int time_hours_before = 2131166126;
        public final static int time_justnow = 2131166127;
        public final static int time_minutes_before = 2131166128;
        public final static int time_mouths_before = 2131166129;
        public final static int time_years_before = 2131166130;
        public final static int time_yesterday = 2131166131;
        /**
         * The tip_comment_ strings take 2131166132 to 2131166136, followed directly by
         * tip_inputnone and the tips_ entries up to tips_title at 2131166143.
         */
        public final static int tip_comment_fail = 2131166132;
        public final static int tip_comment_maxlength = 2131166133;
        public final static int tip_comment_nonet = 2131166134;
        public final static int tip_comment_overlength = 2131166135;
        public final static int tip_comment_success = 2131166136;
        public final static int tip_inputnone = 2131166137;
        public final static int tips_body_cancel_download = 2131166138;
        public final static int tips_body_start_download = 2131166139;
        public final static int tips_net_error = 2131166140;
        public final static int tips_nocomment = 2131166141;
        public final static int tips_retry = 2131166142;
        public final static int tips_title = 2131166143;
        public final static int update_time = 2131166145;
        /**
         * The video_ strings run consecutively from 2131166146 (video_360movie_host) to 2131166158
         * (video_zhuanti_top).
         */
        public final static int video_360movie_host = 2131166146;
        public final static int video_btn_cancel = 2131166147;
        public final static int video_btn_ok = 2131166148;
        public final static int video_btn_replay = 2131166149;
        public final static int video_detail_recommend = 2131166150;
        public final static int video_error_net = 2131166151;
        public final static int video_error_notsupport = 2131166152;
        public final static int video_error_timeout = 2131166153;
        public final static int video_screenoff = 2131166154;
        public final static int video_screenon = 2131166155;
        public final static int video_timeswatched = 2131166156;
        public final static int video_wifinet_tip = 2131166157;
        public final static int video_zhuanti_top = 2131166158;
        /**
         * The last three values, 2131166163 to 2131166165, are the highest in this class.
         */
        public final static int zhibo = 2131166163;
        public final static int zhibo_watch_count = 2131166164;
        public final static int zhibo_watches = 2131166165;
    }

    /**
     * Style identifiers. The uppercase names are listed first, and the values rise through the
     * whole listing with gaps, from 2131361944 (AppTheme) to 2131362359 (theme_title_white).
     * AppTheme to BlueTheme alone skips from 2131361944 to 2131361993.
     */
    public final static class StyleRes {
        public final static int AppTheme = 2131361944;
        public final static int BlueTheme = 2131361993;
        public final static int DefaultTheme = 2131362006;
        /**
         * The News text styles, NewsComment to NewsType, take the seven consecutive values
         * 2131362107 to 2131362113, and NightTheme follows at 2131362114.
         */
        public final static int NewsComment = 2131362107;
        public final static int NewsFromIcon = 2131362108;
        public final static int NewsImgNum = 2131362109;
        public final static int NewsSource = 2131362110;
        public final static int NewsTime = 2131362111;
        public final static int NewsTitle = 2131362112;
        public final static int NewsType = 2131362113;
        public final static int NightTheme = 2131362114;
        /**
         * The two ProgressBar styles are adjacent at 2131362121 and 2131362122, and RedTheme
         * follows at 2131362123.
         */
        public final static int ProgressBar_Mini = 2131362121;
        public final static int ProgressBar_WebView = 2131362122;
        public final static int RedTheme = 2131362123;
        public final static int SimpleProgressDialog = 2131362136;
        /**
         * TransparentBlueTheme and TransparentTheme are adjacent at 2131362233 and 2131362234, and
         * Widget_GifView follows much later at 2131362320.
         */
        public final static int TransparentBlueTheme = 2131362233;
        public final static int TransparentTheme = 2131362234;
        public final static int Widget_GifView = 2131362320;
        public final static int app_info_body_margin = 2131362322;
        public final static int common_dialog = 2131362323;
        public final static int common_divider_line = 2131362324;
        public final static int dialog_fullscreen = 2131362326;
        /**
         * The essay_ styles take 2131362327 to 2131362331 in listing order, right after
         * dialog_fullscreen at 2131362326.
         */
        public final static int essay_content = 2131362327;
        public final static int essay_image_list_btn = 2131362328;
        public final static int essay_image_list_comment = 2131362329;
        public final static int essay_image_list_repost = 2131362330;
        public final static int essay_title = 2131362331;
        /**
         * The share dialog styles run consecutively from 2131362344 to 2131362348, and
         * progressbar_text continues at 2131362349.
         */
        public final static int newssdk_anim_share_dialog = 2131362344;
        public final static int newssdk_share_dialog_button_cancel = 2131362345;
        public final static int newssdk_share_dialog_button_icon = 2131362346;
        public final static int newssdk_share_dialog_button_layout = 2131362347;
        public final static int newssdk_share_dialog_button_text = 2131362348;
        public final static int progressbar_text = 2131362349;
        public final static int style_common_list_desc_light = 2131362352;
        public final static int style_common_list_title_light = 2131362353;
        public final static int style_progress_bar = 2131362354;
        /**
         * The three theme_title_ styles, blue, green and white, take the highest values in this
         * class, 2131362357 to 2131362359.
         */
        public final static int theme_title_blue = 2131362357;
        public final static int theme_title_green = 2131362358;
        public final static int theme_title_white = 2131362359;
    }

    /**
     * Layout identifiers. Each value is exactly one more than the value on the line above, from
     * 2130903234 to 2130903370, for 137 layouts in all. A layout's value therefore follows the
     * alphabetical position of its name, and adding a name inside the list would not fit this run
     * without changing the values after it.
     */
    public final static class LayoutRes {
        /**
         * The appdetail layouts occupy 2130903234 to 2130903257, from
         * newssdk_activity_appdetail_imagelist to newssdk_appdetail_embed_container_divider.
         */
        public final static int newssdk_activity_appdetail_imagelist = 2130903234;
        public final static int newssdk_activity_appdetail_page = 2130903235;
        public final static int newssdk_activity_commentlist = 2130903236;
        public final static int newssdk_activity_videoinfo = 2130903237;
        public final static int newssdk_appdetail_app_base_info = 2130903238;
        public final static int newssdk_appdetail_app_info_body_layout = 2130903239;
        public final static int newssdk_appdetail_app_info_brief_layout = 2130903240;
        public final static int newssdk_appdetail_app_info_comment_layout = 2130903241;
        public final static int newssdk_appdetail_app_info_image_item = 2130903242;
        public final static int newssdk_appdetail_app_info_score_item = 2130903243;
        public final static int newssdk_appdetail_app_info_score_layout = 2130903244;
        public final static int newssdk_appdetail_app_info_tag_child = 2130903245;
        public final static int newssdk_appdetail_app_info_tags_layout = 2130903246;
        public final static int newssdk_appdetail_app_info_version_layout = 2130903247;
        public final static int newssdk_appdetail_body_layout = 2130903248;
        public final static int newssdk_appdetail_brief_layout = 2130903249;
        public final static int newssdk_appdetail_comment_list_title_item = 2130903250;
        public final static int newssdk_appdetail_comment_list_weight_more_item = 2130903251;
        public final static int newssdk_appdetail_comment_normal_list_item = 2130903252;
        public final static int newssdk_appdetail_comment_reply_list_item = 2130903253;
        public final static int newssdk_appdetail_comment_reply_list_more_item = 2130903254;
        public final static int newssdk_appdetail_common_loading = 2130903255;
        public final static int newssdk_appdetail_common_not_network = 2130903256;
        public final static int newssdk_appdetail_embed_container_divider = 2130903257;
        public final static int newssdk_city_list_header_item = 2130903258;
        public final static int newssdk_city_list_item = 2130903259;
        public final static int newssdk_common_dialog = 2130903260;
        public final static int newssdk_common_titlebar = 2130903261;
        /**
         * Values follow text sorting, not the number inside the name.
         * newssdk_container_apull_app_8 (2130903274) comes after newssdk_container_apull_app_58
         * (2130903273), and apull_app_14 (2130903264) comes before apull_app_20 (2130903265).
         */
        public final static int newssdk_container_apull_activity_1503 = 2130903262;
        public final static int newssdk_container_apull_activity_1506 = 2130903263;
        public final static int newssdk_container_apull_app_14 = 2130903264;
        public final static int newssdk_container_apull_app_20 = 2130903265;
        public final static int newssdk_container_apull_app_48 = 2130903266;
        public final static int newssdk_container_apull_app_49 = 2130903267;
        public final static int newssdk_container_apull_app_50 = 2130903268;
        public final static int newssdk_container_apull_app_51 = 2130903269;
        public final static int newssdk_container_apull_app_52 = 2130903270;
        public final static int newssdk_container_apull_app_56 = 2130903271;
        public final static int newssdk_container_apull_app_57 = 2130903272;
        public final static int newssdk_container_apull_app_58 = 2130903273;
        public final static int newssdk_container_apull_app_8 = 2130903274;
        public final static int newssdk_container_apull_mv_505 = 2130903275;
        public final static int newssdk_container_apull_mv_506 = 2130903276;
        public final static int newssdk_container_apull_news_1002 = 2130903277;
        public final static int newssdk_container_apull_news_1003 = 2130903278;
        public final static int newssdk_container_mvsdk_1701 = 2130903279;
        public final static int newssdk_container_mvsdk_1702 = 2130903280;
        /**
         * newssdk_container_news_1 is 2130903281, newssdk_container_news_10 is 2130903282 and
         * newssdk_container_news_2 is 2130903292, because the names sort as text. The number in a
         * name is not an offset from any base value.
         */
        public final static int newssdk_container_news_1 = 2130903281;
        public final static int newssdk_container_news_10 = 2130903282;
        public final static int newssdk_container_news_11 = 2130903283;
        public final static int newssdk_container_news_12 = 2130903284;
        public final static int newssdk_container_news_13 = 2130903285;
        public final static int newssdk_container_news_14 = 2130903286;
        public final static int newssdk_container_news_15 = 2130903287;
        public final static int newssdk_container_news_16 = 2130903288;
        public final static int newssdk_container_news_17 = 2130903289;
        public final static int newssdk_container_news_18 = 2130903290;
        public final static int newssdk_container_news_19 = 2130903291;
        public final static int newssdk_container_news_2 = 2130903292;
        public final static int newssdk_container_news_20 = 2130903293;
        public final static int newssdk_container_news_21 = 2130903294;
        public final static int newssdk_container_news_22 = 2130903295;
        public final static int newssdk_container_news_23 = 2130903296;
        public final static int newssdk_container_news_24 = 2130903297;
        public final static int newssdk_container_news_25 = 2130903298;
        public final static int newssdk_container_news_26 = 2130903299;
        /**
         * newssdk_container_news_26 (2130903299) and newssdk_container_news_28 (2130903300) are
         * consecutive values, since consecutive names get consecutive values whatever their
         * suffixes.
         */
        public final static int newssdk_container_news_28 = 2130903300;
        public final static int newssdk_container_news_29 = 2130903301;
        public final static int newssdk_container_news_3 = 2130903302;
        public final static int newssdk_container_news_4 = 2130903303;
        public final static int newssdk_container_news_5 = 2130903304;
        public final static int newssdk_container_news_6 = 2130903305;
        public final static int newssdk_container_news_7 = 2130903306;
        public final static int newssdk_container_news_8 = 2130903307;
        public final static int newssdk_container_news_9 = 2130903308;
        public final static int newssdk_container_news_relate = 2130903309;
        /**
         * The four tt_news containers, 1601 to 1604, take 2130903310 to 2130903313.
         */
        public final static int newssdk_container_tt_news_1601 = 2130903310;
        public final static int newssdk_container_tt_news_1602 = 2130903311;
        public final static int newssdk_container_tt_news_1603 = 2130903312;
        public final static int newssdk_container_tt_news_1604 = 2130903313;
        /**
         * The dialog layouts newssdk_dialog_comment_input to newssdk_dialog_image_operation take
         * 2130903314 to 2130903317, and the newssdk_layout_ entries continue at 2130903318.
         */
        public final static int newssdk_dialog_comment_input = 2130903314;
        public final static int newssdk_dialog_comment_operation = 2130903315;
        public final static int newssdk_dialog_commentprogress = 2130903316;
        public final static int newssdk_dialog_image_operation = 2130903317;
        public final static int newssdk_layout_carecard = 2130903318;
        public final static int newssdk_layout_commentlistview_header = 2130903319;
        public final static int newssdk_layout_follow_guide = 2130903320;
        public final static int newssdk_layout_ignore = 2130903321;
        public final static int newssdk_layout_ignore_reason_item = 2130903322;
        public final static int newssdk_layout_ignore_small = 2130903323;
        public final static int newssdk_layout_listview = 2130903324;
        public final static int newssdk_layout_listview_footer = 2130903325;
        public final static int newssdk_layout_listview_header = 2130903326;
        public final static int newssdk_layout_listview_local = 2130903327;
        public final static int newssdk_layout_listview_zhongmei = 2130903328;
        public final static int newssdk_layout_net_error_or_nodata = 2130903329;
        public final static int newssdk_layout_return_home = 2130903330;
        public final static int newssdk_layout_secord_level_search = 2130903331;
        public final static int newssdk_layout_textview_image = 2130903332;
        public final static int newssdk_layout_webview = 2130903333;
        public final static int newssdk_listview_footer = 2130903334;
        public final static int newssdk_listview_header = 2130903335;
        public final static int newssdk_local_change_location = 2130903336;
        public final static int newssdk_local_header = 2130903337;
        public final static int newssdk_nativeweb_header = 2130903338;
        public final static int newssdk_new_channel_guide_tip = 2130903339;
        public final static int newssdk_news_channel_drag_item = 2130903340;
        public final static int newssdk_news_channel_edit_item = 2130903341;
        public final static int newssdk_news_portal_title_item = 2130903342;
        /**
         * The newssdk_page_ layouts run from 2130903343 (page_ad_webview) to 2130903353
         * (page_sub_channel).
         */
        public final static int newssdk_page_ad_webview = 2130903343;
        public final static int newssdk_page_channel_editor = 2130903344;
        public final static int newssdk_page_city_list = 2130903345;
        public final static int newssdk_page_demo = 2130903346;
        public final static int newssdk_page_news_image = 2130903347;
        public final static int newssdk_page_news_imagelist = 2130903348;
        public final static int newssdk_page_news_native_webview = 2130903349;
        public final static int newssdk_page_news_portal_view = 2130903350;
        public final static int newssdk_page_news_video = 2130903351;
        public final static int newssdk_page_news_webview = 2130903352;
        public final static int newssdk_page_sub_channel = 2130903353;
        public final static int newssdk_second_level_channel_text = 2130903354;
        public final static int newssdk_setting_dialog_popupwindow = 2130903355;
        public final static int newssdk_share_dialog_popupwindow = 2130903356;
        public final static int newssdk_share_dialog_popupwindow_onlyshare = 2130903357;
        public final static int newssdk_tip_dragdown = 2130903358;
        public final static int newssdk_toast_layout = 2130903359;
        /**
         * The newssdk_view_ layouts run from 2130903360 (view_comment_item) to 2130903368
         * (view_volumelayout).
         */
        public final static int newssdk_view_comment_item = 2130903360;
        public final static int newssdk_view_commentbar = 2130903361;
        public final static int newssdk_view_relate_morefooter = 2130903362;
        public final static int newssdk_view_splash_ad = 2130903363;
        public final static int newssdk_view_tagtitle = 2130903364;
        public final static int newssdk_view_videoinfo_header = 2130903365;
        public final static int newssdk_view_videorelate_item = 2130903366;
        public final static int newssdk_view_videoseekprogress = 2130903367;
        public final static int newssdk_view_volumelayout = 2130903368;
        public final static int newssdk_webview_photosdialog = 2130903369;
        /**
         * newssdk_widget_videoplay holds the highest layout value, 2130903370.
         */
        public final static int newssdk_widget_videoplay = 2130903370;
    }

    /**
     * Animation identifiers: thirteen consecutive values from 2130968608 to 2130968620, each one
     * more than the line above, in listing order.
     */
    public final static class AnimRes {
        public final static int newssdk_activity_bottom_out = 2130968608;
        public final static int newssdk_activity_left_out = 2130968609;
        public final static int newssdk_activity_right_in = 2130968610;
        public final static int newssdk_add_score_anim = 2130968611;
        public final static int newssdk_ani_bottom_in = 2130968612;
        public final static int newssdk_ani_right_out = 2130968613;
        /**
         * The followguide animations take 2130968614 (like_in), 2130968615 (like_out) and
         * 2130968616 (tips_in).
         */
        public final static int newssdk_followguide_like_in = 2130968614;
        public final static int newssdk_followguide_like_out = 2130968615;
        public final static int newssdk_followguide_tips_in = 2130968616;
        public final static int newssdk_imgguide_in = 2130968617;
        /**
         * The share dialog pair is adjacent, with newssdk_share_dialog_in at 2130968618 and
         * newssdk_share_dialog_out at 2130968619.
         */
        public final static int newssdk_share_dialog_in = 2130968618;
        public final static int newssdk_share_dialog_out = 2130968619;
        public final static int newssdk_zancai_in_out = 2130968620;
    }

    /**
     * Array identifiers: eleven consecutive values from 2131492866 to 2131492876 in listing order.
     * Entry k of the listing, counting from 0, is 2131492866 + k.
     */
    public final static class ArrayRes {
        /**
         * The four ignore_ arrays take 2131492866 to 2131492869.
         */
        public final static int ignore_app_array = 2131492866;
        public final static int ignore_apull_news_array = 2131492867;
        public final static int ignore_mv_array = 2131492868;
        public final static int ignore_news_array = 2131492869;
        /**
         * The three news_main_city_ arrays (c, index, name) take 2131492870 to 2131492872.
         */
        public final static int news_main_city_c = 2131492870;
        public final static int news_main_city_index = 2131492871;
        public final static int news_main_city_name = 2131492872;
        /**
         * The news_type_ arrays take 2131492873 to 2131492876: plain c, c_optional, plain name,
         * name_optional. Each plain array sits directly before its _optional variant.
         */
        public final static int news_type_c = 2131492873;
        public final static int news_type_c_optional = 2131492874;
        public final static int news_type_name = 2131492875;
        public final static int news_type_name_optional = 2131492876;
    }

    /**
     * Colour identifiers. Values rise through the listing with gaps, from 2131558419 to
     * 2131558703. The exceptions are newssdk_attention_seletor (2131558715) and
     * newssdk_zan_text_selector (2131558716), which sit among entries near 2131558626 yet are the
     * two highest values here.
     */
    public final static class ColorRes {
        public final static int apull_net_error_dark = 2131558419;
        public final static int apull_net_error_mid_grey = 2131558420;
        /**
         * The hex digits in names such as color_00c9b0 and common_f5f5f5 are part of the name
         * only. color_00c9b0 holds 2131558472, not 0x00c9b0, which is 51632.
         */
        public final static int color_00c9b0 = 2131558472;
        public final static int color_ff4545 = 2131558483;
        public final static int comment_commontext = 2131558503;
        public final static int comment_name = 2131558504;
        public final static int comment_zan_text = 2131558505;
        public final static int commentbar_bg_black = 2131558506;
        public final static int commentbar_bg_gray = 2131558507;
        /**
         * The common_ colours run consecutively from 2131558508 (common_000000) to 2131558532
         * (common_transparent) in listing order.
         */
        public final static int common_000000 = 2131558508;
        public final static int common_4d4d4d = 2131558509;
        public final static int common_bg_color_3 = 2131558510;
        public final static int common_bg_color_4 = 2131558511;
        public final static int common_bg_divider = 2131558512;
        public final static int common_bg_gray3 = 2131558513;
        public final static int common_bg_green = 2131558514;
        public final static int common_bg_white = 2131558515;
        public final static int common_dlg_bar_divider = 2131558516;
        public final static int common_f5f5f5 = 2131558517;
        /**
         * common_font_color_10 (2131558519) sorts between common_font_color_1 (2131558518) and
         * common_font_color_2 (2131558520), so the suffix number is not an offset from
         * common_font_color_1.
         */
        public final static int common_font_color_1 = 2131558518;
        public final static int common_font_color_10 = 2131558519;
        public final static int common_font_color_2 = 2131558520;
        public final static int common_font_color_3 = 2131558521;
        public final static int common_font_color_4 = 2131558522;
        public final static int common_font_color_5 = 2131558523;
        public final static int common_font_color_6 = 2131558524;
        public final static int common_font_color_7 = 2131558525;
        public final static int common_font_color_9 = 2131558526;
        public final static int common_list_row_divider = 2131558527;
        public final static int common_list_row_pressed = 2131558528;
        public final static int common_titlebar_bg = 2131558529;
        public final static int common_titlebar_centertext = 2131558530;
        public final static int common_titlebar_solidtext = 2131558531;
        public final static int common_transparent = 2131558532;
        public final static int container_bg = 2131558549;
        public final static int divider = 2131558569;
        public final static int essay_content_normal = 2131558571;
        public final static int essay_content_pressed = 2131558572;
        public final static int likes_bury_num = 2131558597;
        public final static int likes_bury_num_normal = 2131558598;
        public final static int listview_footer_tip = 2131558600;
        public final static int net_error_text = 2131558617;
        public final static int new_app_info_summary = 2131558618;
        public final static int new_ui_desc_color = 2131558619;
        /**
         * The news_ colours take 2131558620 to 2131558625, and the newssdk_ colours continue from
         * 2131558626.
         */
        public final static int news_comment_bg = 2131558620;
        public final static int news_comment_bg_gray = 2131558621;
        public final static int news_comment_inputhint = 2131558622;
        public final static int news_img_titlebg = 2131558623;
        public final static int news_portal_title_bar_pop_bg = 2131558624;
        public final static int news_portal_title_bar_pop_text = 2131558625;
        public final static int newssdk_attention_not = 2131558626;
        /**
         * newssdk_attention_seletor holds 2131558715, out of step with its neighbours
         * newssdk_attention_not (2131558626) and newssdk_attentioned (2131558627).
         */
        public final static int newssdk_attention_seletor = 2131558715;
        public final static int newssdk_attentioned = 2131558627;
        public final static int newssdk_share_text_normal = 2131558628;
        public final static int newssdk_share_text_selected = 2131558629;
        public final static int newssdk_vinfo_pcount = 2131558630;
        /**
         * newssdk_zan_text_selector holds 2131558716, between newssdk_vinfo_pcount (2131558630)
         * and partial_transparent_black (2131558635).
         */
        public final static int newssdk_zan_text_selector = 2131558716;
        public final static int partial_transparent_black = 2131558635;
        public final static int partial_transparent_white = 2131558636;
        public final static int progress_white = 2131558646;
        public final static int recommend_text = 2131558647;
        /**
         * themeWindowBackground (2131558681), theme_blue (2131558682), transparent (2131558688)
         * and white (2131558703) close the class with the highest values in listing order.
         */
        public final static int themeWindowBackground = 2131558681;
        public final static int theme_blue = 2131558682;
        public final static int transparent = 2131558688;
        public final static int white = 2131558703;
    }

    /**
     * Dimension identifiers. Values rise through the listing with gaps, from 2131230837 to
     * 2131230935. The app_info_ entries take the consecutive run 2131230837 to 2131230847.
     */
    public final static class DimenRes {
        public final static int app_info_content_text_size = 2131230837;
        public final static int app_info_content_text_size_small = 2131230838;
        public final static int app_info_download_btn_size = 2131230839;
        public final static int app_info_download_inner_margin = 2131230840;
        public final static int app_info_header_divider = 2131230841;
        public final static int app_info_loading_margin_top = 2131230842;
        public final static int app_info_parent_marging = 2131230843;
        public final static int app_info_tag_marging_right = 2131230844;
        public final static int app_info_tag_padding_left = 2131230845;
        public final static int app_info_tag_padding_right = 2131230846;
        public final static int app_info_title_text_size = 2131230847;
        /**
         * The app_preview_image_item pair is adjacent at 2131230848 (height_p) and 2131230849
         * (width_p), and appinfo_title_height follows at 2131230850.
         */
        public final static int app_preview_image_item_height_p = 2131230848;
        public final static int app_preview_image_item_width_p = 2131230849;
        public final static int appinfo_title_height = 2131230850;
        /**
         * The cantiner_padding pair takes 2131230852 and 2131230853, skipping 2131230851.
         */
        public final static int cantiner_padding_left = 2131230852;
        public final static int cantiner_padding_right = 2131230853;
        public final static int common_15sp = 2131230857;
        public final static int common_btn_bar2_height = 2131230858;
        public final static int common_btn_bar_height = 2131230859;
        public final static int common_dialog_bg_radius = 2131230860;
        public final static int common_divider_width = 2131230861;
        /**
         * Each _dp variant sits directly after its plain counterpart: common_font_size_d
         * 2131230863 and common_font_size_d_dp 2131230864, and common_font_size_f 2131230866 and
         * common_font_size_f_dp 2131230867.
         */
        public final static int common_font_size_c = 2131230862;
        public final static int common_font_size_d = 2131230863;
        public final static int common_font_size_d_dp = 2131230864;
        public final static int common_font_size_e = 2131230865;
        public final static int common_font_size_f = 2131230866;
        public final static int common_font_size_f_dp = 2131230867;
        public final static int common_font_size_g = 2131230868;
        public final static int common_list_row_height_1 = 2131230869;
        public final static int common_list_row_height_3 = 2131230870;
        public final static int common_list_row_padding_lr = 2131230871;
        public final static int common_pop_bg_radius = 2131230872;
        /**
         * common_titlebar_content_height is 2131230879, and dimen_5dp jumps to 2131230903, so
         * values between them belong to no name in this class.
         */
        public final static int common_titlebar_content_height = 2131230879;
        public final static int dimen_5dp = 2131230903;
        public final static int download_text_size = 2131230906;
        /**
         * The news_ dimensions take 2131230920 to 2131230923.
         */
        public final static int news_portal_title_bar_interval = 2131230920;
        public final static int news_portal_title_bar_text = 2131230921;
        public final static int news_portal_title_bar_text_focus = 2131230922;
        public final static int news_titlebar_height = 2131230923;
        public final static int oval_drawable_shadow_height = 2131230928;
        public final static int tool_bar_iconsize = 2131230934;
        /**
         * videoinfo_videoheight holds the highest dimension value, 2131230935.
         */
        public final static int videoinfo_videoheight = 2131230935;
    }

    /**
     * Drawable identifiers. in_the_editor is 2130838049, then every entry from
     * newsdk_bg_rect_green (2130838103) to newssdk_setting_button_image (2130838325) is one above
     * the line before. The same holds again from newssdk_share_button_browser (2130838326) to
     * newssdk_zhongmei_bg (2130838383).
     */
    public final static class DrawableRes {
        public final static int in_the_editor = 2130838049;
        /**
         * The four newsdk_ entries sort ahead of the newssdk_ names and take 2130838103 to
         * 2130838106, the start of the contiguous run.
         */
        public final static int newsdk_bg_rect_green = 2130838103;
        public final static int newsdk_bg_rect_green_dark = 2130838104;
        public final static int newsdk_default_avatar = 2130838105;
        public final static int newsdk_followguide_tips_top = 2130838106;
        public final static int newssdk_alert_zancai_image = 2130838107;
        public final static int newssdk_app_ad_bg_safe_v7_protect = 2130838108;
        public final static int newssdk_app_ad_tip = 2130838109;
        public final static int newssdk_app_ad_type1 = 2130838110;
        public final static int newssdk_app_ad_type2 = 2130838111;
        public final static int newssdk_app_ad_type3 = 2130838112;
        public final static int newssdk_app_atlas_icon = 2130838113;
        public final static int newssdk_app_star_gray = 2130838114;
        public final static int newssdk_app_star_light = 2130838115;
        public final static int newssdk_appdetail_app_info_sep = 2130838116;
        public final static int newssdk_appdetail_app_info_tag_bg = 2130838117;
        public final static int newssdk_appdetail_app_info_title_shadow = 2130838118;
        public final static int newssdk_appdetail_bottom_shadow = 2130838119;
        public final static int newssdk_appdetail_comment_title_all = 2130838120;
        public final static int newssdk_appdetail_comment_title_hot = 2130838121;
        public final static int newssdk_appdetail_common_list_bg = 2130838122;
        public final static int newssdk_appdetail_common_not_network_icon = 2130838123;
        public final static int newssdk_appdetail_common_refresh_btn = 2130838124;
        public final static int newssdk_appdetail_common_title_icon_bg = 2130838125;
        public final static int newssdk_appdetail_progress_horizontal_appinfo_score = 2130838126;
        /**
         * The three rating backgrounds _0, _1 and _2 take 2130838127 to 2130838129, and the four
         * sw_ entries follow at 2130838130 to 2130838133.
         */
        public final static int newssdk_appdetail_rating_bg_0 = 2130838127;
        public final static int newssdk_appdetail_rating_bg_1 = 2130838128;
        public final static int newssdk_appdetail_rating_bg_2 = 2130838129;
        public final static int newssdk_appdetail_sw_cancel_n = 2130838130;
        public final static int newssdk_appdetail_sw_pause_n = 2130838131;
        public final static int newssdk_appdetail_sw_pending = 2130838132;
        public final static int newssdk_appdetail_sw_start_n = 2130838133;
        public final static int newssdk_appdetail_title_shadow = 2130838134;
        public final static int newssdk_appdetail_user_info_head_bg = 2130838135;
        public final static int newssdk_appdetail_webview_loading = 2130838136;
        public final static int newssdk_appdetail_webview_loading_icon = 2130838137;
        public final static int newssdk_arrawdown = 2130838138;
        public final static int newssdk_arrow_select_city = 2130838139;
        public final static int newssdk_back_button_image_detail = 2130838140;
        public final static int newssdk_bg_blue = 2130838141;
        public final static int newssdk_bg_gray = 2130838142;
        public final static int newssdk_bg_halftransparent_shape = 2130838143;
        public final static int newssdk_bg_progress = 2130838144;
        public final static int newssdk_bg_secondprogress = 2130838145;
        public final static int newssdk_btn_gif_play = 2130838146;
        public final static int newssdk_bury = 2130838147;
        public final static int newssdk_bury_normal_white = 2130838148;
        public final static int newssdk_card_care_bg = 2130838149;
        public final static int newssdk_card_care_bg_transparent = 2130838150;
        public final static int newssdk_care_add = 2130838151;
        public final static int newssdk_care_add1 = 2130838152;
        public final static int newssdk_care_added = 2130838153;
        public final static int newssdk_care_added1 = 2130838154;
        /**
         * The newssdk_channel_edit drawables run consecutively from 2130838155 to 2130838164, and
         * newssdk_channel_green_edit_bg follows at 2130838165.
         */
        public final static int newssdk_channel_edit = 2130838155;
        public final static int newssdk_channel_edit_bg = 2130838156;
        public final static int newssdk_channel_edit_blue = 2130838157;
        public final static int newssdk_channel_edit_close_light = 2130838158;
        public final static int newssdk_channel_edit_colse = 2130838159;
        public final static int newssdk_channel_edit_green = 2130838160;
        public final static int newssdk_channel_edit_normal = 2130838161;
        public final static int newssdk_channel_edit_normal_night = 2130838162;
        public final static int newssdk_channel_edit_normal_red = 2130838163;
        public final static int newssdk_channel_edit_trans = 2130838164;
        public final static int newssdk_channel_green_edit_bg = 2130838165;
        public final static int newssdk_channel_red_dot = 2130838166;
        public final static int newssdk_collection_b_selector = 2130838167;
        public final static int newssdk_collection_w_selector = 2130838168;
        public final static int newssdk_comment = 2130838169;
        public final static int newssdk_comment_common_normal = 2130838170;
        public final static int newssdk_comment_common_pressed = 2130838171;
        public final static int newssdk_comment_normal = 2130838172;
        public final static int newssdk_comment_progress = 2130838173;
        public final static int newssdk_comment_progresslayer = 2130838174;
        public final static int newssdk_comment_right_arrow = 2130838175;
        /**
         * The zan and cai selectors are ordinary entries in the run. For example,
         * newssdk_comment_zan_selected is 2130838176 and newssdk_comment_zan_selector is
         * 2130838177.
         */
        public final static int newssdk_comment_zan_selected = 2130838176;
        public final static int newssdk_comment_zan_selector = 2130838177;
        public final static int newssdk_common_btn_5 = 2130838178;
        public final static int newssdk_common_btn_5_disabled = 2130838179;
        public final static int newssdk_common_btn_5_normal = 2130838180;
        public final static int newssdk_common_btn_close1 = 2130838181;
        public final static int newssdk_common_close1_normal = 2130838182;
        public final static int newssdk_common_close1_pressed = 2130838183;
        public final static int newssdk_common_dialog_shape = 2130838184;
        public final static int newssdk_common_loading_inside = 2130838185;
        public final static int newssdk_common_loading_outside = 2130838186;
        public final static int newssdk_common_textview_shape = 2130838187;
        public final static int newssdk_common_title_bar_back = 2130838188;
        public final static int newssdk_common_title_icon_bg = 2130838189;
        public final static int newssdk_down_imgdetails = 2130838190;
        public final static int newssdk_dragguid_shadow = 2130838191;
        public final static int newssdk_favorite_normal = 2130838192;
        public final static int newssdk_favorite_normal_white = 2130838193;
        public final static int newssdk_favorite_pressed = 2130838194;
        public final static int newssdk_followguide_add = 2130838195;
        public final static int newssdk_followguide_bg = 2130838196;
        public final static int newssdk_followguide_cancel = 2130838197;
        public final static int newssdk_followguide_like = 2130838198;
        public final static int newssdk_followguide_tips_bg = 2130838199;
        public final static int newssdk_followguide_tips_top_bg = 2130838200;
        public final static int newssdk_gif_move_textpage_normal = 2130838201;
        public final static int newssdk_gif_move_textpage_pressed = 2130838202;
        public final static int newssdk_hand_down = 2130838203;
        public final static int newssdk_hand_down_selected = 2130838204;
        public final static int newssdk_hand_up = 2130838205;
        public final static int newssdk_hand_up_selected = 2130838206;
        public final static int newssdk_heart_red = 2130838207;
        public final static int newssdk_heart_selector = 2130838208;
        public final static int newssdk_hint_bg_black = 2130838209;
        public final static int newssdk_hint_whitebg = 2130838210;
        public final static int newssdk_hongbao_cancel_pressed = 2130838211;
        public final static int newssdk_huajiao_play = 2130838212;
        public final static int newssdk_ic_add = 2130838213;
        public final static int newssdk_ic_attentioned = 2130838214;
        public final static int newssdk_ic_cai_selector = 2130838215;
        public final static int newssdk_ic_collection = 2130838216;
        public final static int newssdk_ic_collection_selected = 2130838217;
        public final static int newssdk_ic_collection_w = 2130838218;
        public final static int newssdk_ic_fastback = 2130838219;
        public final static int newssdk_ic_fastdirection_selector = 2130838220;
        public final static int newssdk_ic_fastforward = 2130838221;
        public final static int newssdk_ic_imginfo_back = 2130838222;
        public final static int newssdk_ic_loading = 2130838223;
        /**
         * The progress icon variants are adjacent: newssdk_ic_progress 2130838224, _blue
         * 2130838225, _night 2130838226.
         */
        public final static int newssdk_ic_progress = 2130838224;
        public final static int newssdk_ic_progress_blue = 2130838225;
        public final static int newssdk_ic_progress_night = 2130838226;
        public final static int newssdk_ic_reduce = 2130838227;
        public final static int newssdk_ic_replay = 2130838228;
        public final static int newssdk_ic_replay_pressed = 2130838229;
        public final static int newssdk_ic_replay_seletor = 2130838230;
        public final static int newssdk_ic_seekbarthumb = 2130838231;
        public final static int newssdk_ic_shafa = 2130838232;
        public final static int newssdk_ic_switchscreen = 2130838233;
        public final static int newssdk_ic_toscreen = 2130838234;
        public final static int newssdk_ic_tosmall = 2130838235;
        public final static int newssdk_ic_videopause = 2130838236;
        public final static int newssdk_ic_videoplay = 2130838237;
        public final static int newssdk_ic_videoshare = 2130838238;
        public final static int newssdk_ic_zan_selector = 2130838239;
        public final static int newssdk_icon_add_zhongmei = 2130838240;
        public final static int newssdk_icon_add_zhongmei_blue = 2130838241;
        /**
         * The add_zhongmei icons take 2130838240 (plain), 2130838241 (_blue) and 2130838242
         * (_night).
         */
        public final static int newssdk_icon_add_zhongmei_night = 2130838242;
        public final static int newssdk_icon_close = 2130838243;
        public final static int newssdk_icon_close_1 = 2130838244;
        public final static int newssdk_icon_close_2 = 2130838245;
        public final static int newssdk_icon_close_news_channel = 2130838246;
        public final static int newssdk_icon_close_news_channel_night = 2130838247;
        public final static int newssdk_icon_close_night = 2130838248;
        public final static int newssdk_icon_comment = 2130838249;
        public final static int newssdk_icon_comment_w = 2130838250;
        public final static int newssdk_icon_comment_white = 2130838251;
        public final static int newssdk_icon_ignore_bottom = 2130838252;
        public final static int newssdk_icon_ignore_bottom2 = 2130838253;
        public final static int newssdk_icon_ignore_bottom_night = 2130838254;
        public final static int newssdk_icon_ignore_top = 2130838255;
        public final static int newssdk_icon_ignore_top2 = 2130838256;
        public final static int newssdk_icon_ignore_top_night = 2130838257;
        public final static int newssdk_icon_list_loading_pass = 2130838258;
        public final static int newssdk_icon_loading = 2130838259;
        public final static int newssdk_icon_net_error = 2130838260;
        public final static int newssdk_icon_news_tip_areahot = 2130838261;
        public final static int newssdk_icon_news_tip_zhibo = 2130838262;
        public final static int newssdk_icon_play = 2130838263;
        public final static int newssdk_icon_play_small = 2130838264;
        public final static int newssdk_icon_refresh = 2130838265;
        public final static int newssdk_icon_reply = 2130838266;
        public final static int newssdk_icon_return_home = 2130838267;
        public final static int newssdk_icon_right_arrow = 2130838268;
        public final static int newssdk_icon_secord_level_search = 2130838269;
        public final static int newssdk_icon_share = 2130838270;
        public final static int newssdk_icon_share_normal = 2130838271;
        public final static int newssdk_icon_share_normal_white = 2130838272;
        public final static int newssdk_icon_share_w = 2130838273;
        public final static int newssdk_icon_title_search = 2130838274;
        public final static int newssdk_icon_title_text = 2130838275;
        public final static int newssdk_icon_videoshare = 2130838276;
        public final static int newssdk_icon_videoshare_white = 2130838277;
        public final static int newssdk_img_faillogo = 2130838278;
        public final static int newssdk_img_loading = 2130838279;
        public final static int newssdk_input_bg_black = 2130838280;
        public final static int newssdk_input_whitebg = 2130838281;
        public final static int newssdk_large_default_icon = 2130838282;
        public final static int newssdk_likes = 2130838283;
        public final static int newssdk_likes_normal_white = 2130838284;
        public final static int newssdk_listview_divider = 2130838285;
        public final static int newssdk_listview_divider_trans = 2130838286;
        public final static int newssdk_listview_divider_video = 2130838287;
        public final static int newssdk_listview_divider_video_trans = 2130838288;
        public final static int newssdk_listview_loading_bg = 2130838289;
        public final static int newssdk_listview_scan = 2130838290;
        public final static int newssdk_listview_scrollbar = 2130838291;
        public final static int newssdk_location = 2130838292;
        public final static int newssdk_mark_zhibo = 2130838293;
        public final static int newssdk_neterror = 2130838294;
        public final static int newssdk_new_channel_guide_tip = 2130838295;
        public final static int newssdk_new_channel_guide_tips_bg = 2130838296;
        public final static int newssdk_news_channel_edit_bg = 2130838297;
        public final static int newssdk_news_channel_edit_bg_night = 2130838298;
        public final static int newssdk_news_channel_edit_bg_shade = 2130838299;
        public final static int newssdk_news_channel_edit_bg_transparent = 2130838300;
        public final static int newssdk_news_default_fromicon = 2130838301;
        public final static int newssdk_news_dislike = 2130838302;
        public final static int newssdk_news_like = 2130838303;
        public final static int newssdk_news_titlebar_back = 2130838304;
        public final static int newssdk_news_titlebar_back_light = 2130838305;
        public final static int newssdk_news_titlebar_close = 2130838306;
        public final static int newssdk_news_titlebar_close_light = 2130838307;
        public final static int newssdk_news_titlebar_setting = 2130838308;
        public final static int newssdk_news_titlebar_setting_light = 2130838309;
        public final static int newssdk_portal_back_arrow = 2130838310;
        /**
         * The three progresslayerlist variants (plain, _blue, _night) take 2130838311 to
         * 2130838313.
         */
        public final static int newssdk_progresslayerlist = 2130838311;
        public final static int newssdk_progresslayerlist_blue = 2130838312;
        public final static int newssdk_progresslayerlist_night = 2130838313;
        public final static int newssdk_rating_star = 2130838314;
        public final static int newssdk_rect_black = 2130838315;
        public final static int newssdk_rect_blue = 2130838316;
        public final static int newssdk_rect_gray = 2130838317;
        public final static int newssdk_rect_green_gray_selector = 2130838318;
        public final static int newssdk_rect_red_bg = 2130838319;
        public final static int newssdk_red_rect_shape = 2130838320;
        public final static int newssdk_repost = 2130838321;
        public final static int newssdk_repost_normal = 2130838322;
        public final static int newssdk_repost_pressed = 2130838323;
        public final static int newssdk_second_level_top_bg = 2130838324;
        public final static int newssdk_setting_button_image = 2130838325;
        /**
         * newssdk_share_bg_normal (2130838717) and newssdk_share_bg_selected (2130838718) are the
         * two highest drawable values. They break the contiguous run between 2130838325 and
         * 2130838326.
         */
        public final static int newssdk_share_bg_normal = 2130838717;
        public final static int newssdk_share_bg_selected = 2130838718;
        /**
         * The newssdk_share_button_ drawables run consecutively from 2130838326 (browser) to
         * 2130838338 (whatsapp).
         */
        public final static int newssdk_share_button_browser = 2130838326;
        public final static int newssdk_share_button_cancel = 2130838327;
        public final static int newssdk_share_button_canceltext = 2130838328;
        public final static int newssdk_share_button_link = 2130838329;
        public final static int newssdk_share_button_message = 2130838330;
        public final static int newssdk_share_button_qq = 2130838331;
        public final static int newssdk_share_button_qqzone = 2130838332;
        public final static int newssdk_share_button_report = 2130838333;
        public final static int newssdk_share_button_text = 2130838334;
        public final static int newssdk_share_button_timeline = 2130838335;
        public final static int newssdk_share_button_wechat = 2130838336;
        public final static int newssdk_share_button_weibo = 2130838337;
        public final static int newssdk_share_button_whatsapp = 2130838338;
        /**
         * Each sharedialog icon has a _normal and a _pressed entry on consecutive values, normal
         * first. For example, qq is 2130838345 and 2130838346, and whatsapp is 2130838359 and
         * 2130838360.
         */
        public final static int newssdk_sharedialog_browser_normal = 2130838339;
        public final static int newssdk_sharedialog_browser_pressed = 2130838340;
        public final static int newssdk_sharedialog_link_normal = 2130838341;
        public final static int newssdk_sharedialog_link_pressed = 2130838342;
        public final static int newssdk_sharedialog_message_normal = 2130838343;
        public final static int newssdk_sharedialog_message_pressed = 2130838344;
        public final static int newssdk_sharedialog_qq_normal = 2130838345;
        public final static int newssdk_sharedialog_qq_pressed = 2130838346;
        public final static int newssdk_sharedialog_qqzone_normal = 2130838347;
        public final static int newssdk_sharedialog_qqzone_pressed = 2130838348;
        public final static int newssdk_sharedialog_report_normal = 2130838349;
        public final static int newssdk_sharedialog_report_pressed = 2130838350;
        public final static int newssdk_sharedialog_text_normal = 2130838351;
        public final static int newssdk_sharedialog_text_pressed = 2130838352;
        public final static int newssdk_sharedialog_timeline_normal = 2130838353;
        public final static int newssdk_sharedialog_timeline_pressed = 2130838354;
        public final static int newssdk_sharedialog_wechat_normal = 2130838355;
        public final static int newssdk_sharedialog_wechat_pressed = 2130838356;
        public final static int newssdk_sharedialog_weibo_normal = 2130838357;
        public final static int newssdk_sharedialog_weibo_pressed = 2130838358;
        public final static int newssdk_sharedialog_whatsapp_normal = 2130838359;
        public final static int newssdk_sharedialog_whatsapp_pressed = 2130838360;
        public final static int newssdk_sub_channel_bg = 2130838361;
        public final static int newssdk_sub_channel_top_bg = 2130838362;
        public final static int newssdk_task_redownload_new = 2130838363;
        public final static int newssdk_text_cursor = 2130838364;
        public final static int newssdk_title_arraw_down = 2130838365;
        public final static int newssdk_title_arraw_selector = 2130838366;
        public final static int newssdk_title_arraw_up = 2130838367;
        public final static int newssdk_titlebar_refresh = 2130838368;
        public final static int newssdk_toast_bg = 2130838369;
        public final static int newssdk_video_bg_21 = 2130838370;
        public final static int newssdk_video_reshare = 2130838371;
        public final static int newssdk_video_reshare_pressed = 2130838372;
        public final static int newssdk_video_reshare_selector = 2130838373;
        public final static int newssdk_vinfo_titleloading = 2130838374;
        public final static int newssdk_webview_page_error_404 = 2130838375;
        public final static int newssdk_webview_photosdialog_bg = 2130838376;
        public final static int newssdk_webview_photosdialog_icon_photos = 2130838377;
        public final static int newssdk_webview_photosdialog_icon_takephotos = 2130838378;
        public final static int newssdk_webview_photosdialog_photos_bg = 2130838379;
        /**
         * The webview progressbar variants (plain, _theme_blue, _theme_night) take 2130838380 to
         * 2130838382.
         */
        public final static int newssdk_webview_progressbar = 2130838380;
        public final static int newssdk_webview_progressbar_theme_blue = 2130838381;
        public final static int newssdk_webview_progressbar_theme_night = 2130838382;
        /**
         * newssdk_zhongmei_bg ends the run at 2130838383.
         */
        public final static int newssdk_zhongmei_bg = 2130838383;
    }

    /**
     * View identifiers, listed by name. Values are not in listing order: RefreshBar is 2131625044
     * while RefreshLinear, listed after it, is 2131625043. They range from 2131623959 (progress)
     * to 2131625806 (vp_progressbarmini), so a neighbour's value says nothing about an id.
     */
    public final static class IdRes {
        public final static int RefreshBar = 2131625044;
        public final static int RefreshLinear = 2131625043;
        /**
         * The action_ ids come in three sets suffixed 14, 15 and 16, and each set follows one
         * pattern with a step of 25 between sets. For example, likes_container, likes_addone,
         * action_likes, action_likes_image and likes_num run 2131625249 to 2131625253 for suffix
         * 14, 2131625274 to 2131625278 for 15 and 2131625299 to 2131625303 for 16.
         */
        public final static int action_bury_14 = 2131625256;
        public final static int action_bury_15 = 2131625281;
        public final static int action_bury_16 = 2131625306;
        /**
         * Within each suffix set, the bury ids come right after the likes ids. For 14 the run is
         * action_bury_container 2131625254, bury_addone 2131625255, action_bury 2131625256,
         * action_bury_image 2131625257 and bury_num 2131625258.
         */
        public final static int action_bury_container_14 = 2131625254;
        public final static int action_bury_container_15 = 2131625279;
        public final static int action_bury_container_16 = 2131625304;
        public final static int action_bury_image_14 = 2131625257;
        public final static int action_bury_image_15 = 2131625282;
        public final static int action_bury_image_16 = 2131625307;
        public final static int action_comment_14 = 2131625260;
        public final static int action_comment_15 = 2131625285;
        public final static int action_comment_16 = 2131625310;
        /**
         * The comment ids continue the same pattern. For 14, action_comment_container is
         * 2131625259, action_comment 2131625260, action_comment_image 2131625261 and comment_num
         * 2131625262, and the 15 set is 25 higher at 2131625284 to 2131625287.
         */
        public final static int action_comment_container_14 = 2131625259;
        public final static int action_comment_container_15 = 2131625284;
        public final static int action_comment_container_16 = 2131625309;
        public final static int action_comment_image_14 = 2131625261;
        public final static int action_comment_image_15 = 2131625286;
        public final static int action_comment_image_16 = 2131625311;
        public final static int action_favorite_14 = 2131625266;
        public final static int action_favorite_15 = 2131625291;
        public final static int action_favorite_16 = 2131625316;
        /**
         * The favorite and repost ids complete each set. For 14, favorite_repost_layout is
         * 2131625263, action_favoritelayout 2131625264, action_repostlayout 2131625265,
         * action_favorite 2131625266 and action_repost 2131625267.
         */
        public final static int action_favoritelayout_14 = 2131625264;
        public final static int action_favoritelayout_15 = 2131625289;
        public final static int action_favoritelayout_16 = 2131625314;
        public final static int action_likes_14 = 2131625251;
        public final static int action_likes_15 = 2131625276;
        public final static int action_likes_16 = 2131625301;
        public final static int action_likes_container_14 = 2131625249;
        public final static int action_likes_container_15 = 2131625274;
        public final static int action_likes_container_16 = 2131625299;
        public final static int action_likes_image_14 = 2131625252;
        public final static int action_likes_image_15 = 2131625277;
        public final static int action_likes_image_16 = 2131625302;
        public final static int action_repost_14 = 2131625267;
        public final static int action_repost_15 = 2131625292;
        public final static int action_repost_16 = 2131625317;
        public final static int action_repostlayout_14 = 2131625265;
        public final static int action_repostlayout_15 = 2131625290;
        public final static int action_repostlayout_16 = 2131625315;
        /**
         * The adwebviewpage ids run consecutively by value as root 2131625619, newstitlebar
         * 2131625620, container 2131625621, newswebview 2131625622, pb_progress 2131625623 and
         * newswebview_error 2131625624.
         */
        public final static int adwebviewpage_container = 2131625621;
        public final static int adwebviewpage_newstitlebar = 2131625620;
        public final static int adwebviewpage_newswebview = 2131625622;
        public final static int adwebviewpage_newswebview_error = 2131625624;
        public final static int adwebviewpage_pb_progress = 2131625623;
        public final static int adwebviewpage_root = 2131625619;
        public final static int alpha_view = 2131624962;
        /**
         * Ids with a numeric suffix, such as app_ad_title_14 (2131625096) and app_ad_title_8
         * (2131625164), keep the same suffix spelling as names elsewhere. Their values, though,
         * follow their own order within this class.
         */
        public final static int app_ad_desc_14 = 2131625097;
        public final static int app_ad_desc_8 = 2131625165;
        public final static int app_ad_title_14 = 2131625096;
        public final static int app_ad_title_8 = 2131625164;
        public final static int app_default_image_14 = 2131625093;
        public final static int app_default_image_50 = 2131625125;
        public final static int app_default_image_51 = 2131625127;
        public final static int app_default_image_56 = 2131625142;
        public final static int app_default_image_58 = 2131625155;
        public final static int app_default_image_8 = 2131625160;
        public final static int app_icon = 2131624529;
        public final static int app_ignore_14 = 2131625101;
        public final static int app_ignore_48 = 2131625110;
        public final static int app_ignore_49 = 2131625116;
        public final static int app_ignore_50 = 2131625123;
        public final static int app_ignore_52 = 2131625137;
        public final static int app_ignore_56 = 2131625140;
        public final static int app_ignore_57 = 2131625147;
        public final static int app_ignore_8 = 2131625169;
        /**
         * The app_info_ container ids take 2131624997 (base) to 2131625001 (version): base, brief,
         * comment, tags, version.
         */
        public final static int app_info_base_container = 2131624997;
        public final static int app_info_body_layout_recommend_apps = 2131625029;
        public final static int app_info_body_view = 2131624960;
        public final static int app_info_brief_container = 2131624998;
        public final static int app_info_comment_container = 2131624999;
        /**
         * The five score content ids _1 to _5 take the consecutive values 2131625017 to
         * 2131625021.
         */
        public final static int app_info_comment_score_content_1 = 2131625017;
        public final static int app_info_comment_score_content_2 = 2131625018;
        public final static int app_info_comment_score_content_3 = 2131625019;
        public final static int app_info_comment_score_content_4 = 2131625020;
        public final static int app_info_comment_score_content_5 = 2131625021;
        public final static int app_info_comment_score_img = 2131625007;
        public final static int app_info_comment_score_pg = 2131625008;
        public final static int app_info_comment_score_sep = 2131625015;
        public final static int app_info_comment_score_star = 2131625016;
        public final static int app_info_comment_score_title = 2131625010;
        public final static int app_info_comment_score_title_tv = 2131625011;
        public final static int app_info_comment_score_total_count = 2131625014;
        public final static int app_info_comment_score_total_score = 2131625013;
        public final static int app_info_comment_score_total_score_ll = 2131625012;
        public final static int app_info_comment_score_tv = 2131625009;
        public final static int app_info_recommendtip_container = 2131625002;
        public final static int app_info_recommendtiptext = 2131625003;
        public final static int app_info_root = 2131624955;
        public final static int app_info_tag_title = 2131625023;
        public final static int app_info_tags_container = 2131625000;
        public final static int app_info_version_container = 2131625001;
        public final static int app_install_14 = 2131625095;
        public final static int app_install_8 = 2131625163;
        public final static int app_large_image_14 = 2131625099;
        public final static int app_large_image_20 = 2131625103;
        public final static int app_large_image_48 = 2131625106;
        public final static int app_large_image_49 = 2131625117;
        public final static int app_large_image_52 = 2131625132;
        public final static int app_large_image_57 = 2131625149;
        public final static int app_long_desc_56 = 2131625143;
        public final static int app_long_desc_57 = 2131625153;
        public final static int app_name_14 = 2131625094;
        public final static int app_name_48 = 2131625108;
        public final static int app_name_49 = 2131625114;
        public final static int app_name_50 = 2131625121;
        public final static int app_name_51 = 2131625128;
        public final static int app_name_8 = 2131625161;
        public final static int app_progress_14 = 2131625098;
        public final static int app_progress_48 = 2131625109;
        public final static int app_progress_49 = 2131625115;
        public final static int app_progress_50 = 2131625122;
        public final static int app_progress_51 = 2131625129;
        public final static int app_progress_52 = 2131625136;
        public final static int app_progress_56 = 2131625144;
        public final static int app_progress_56_right = 2131625145;
        public final static int app_progress_57 = 2131625151;
        public final static int app_progress_57_layout = 2131625150;
        public final static int app_progress_57_right = 2131625152;
        public final static int app_progress_58 = 2131625157;
        public final static int app_progress_58_right = 2131625158;
        public final static int app_progress_8 = 2131625166;
        public final static int app_right_image_50 = 2131625124;
        public final static int app_short_desc_14 = 2131625100;
        public final static int app_short_desc_48 = 2131625105;
        public final static int app_short_desc_49 = 2131625112;
        public final static int app_short_desc_50 = 2131625119;
        public final static int app_short_desc_52 = 2131625131;
        public final static int app_short_desc_56 = 2131625139;
        public final static int app_short_desc_57 = 2131625146;
        public final static int app_short_desc_58 = 2131625156;
        public final static int app_short_desc_8 = 2131625168;
        public final static int app_size = 2131624991;
        public final static int app_source_52 = 2131625135;
        public final static int app_star_8 = 2131625162;
        public final static int app_time_52 = 2131625134;
        public final static int app_title = 2131624988;
        public final static int app_title_container = 2131624987;
        public final static int app_type_48 = 2131625107;
        public final static int app_type_49 = 2131625113;
        public final static int app_type_50 = 2131625120;
        public final static int app_type_52 = 2131625133;
        public final static int app_type_8 = 2131625167;
        public final static int app_version = 2131625025;
        public final static int appinfo_bottombar = 2131624956;
        public final static int appinfo_canceldown = 2131624959;
        public final static int appinfo_pausebtn = 2131624958;
        public final static int appinfo_progressbtn = 2131624957;
        public final static int appinfotagView = 2131625024;
        /**
         * Each apull_activity_appN set holds three ids in the order appN, appN_image, appN_desc.
         * For app0 these are 2131625080, 2131625081 and 2131625082, and each following set starts
         * three higher. The listing puts _desc before _image.
         */
        public final static int apull_activity_app0 = 2131625080;
        public final static int apull_activity_app0_desc = 2131625082;
        public final static int apull_activity_app0_image = 2131625081;
        public final static int apull_activity_app1 = 2131625083;
        public final static int apull_activity_app1_desc = 2131625085;
        public final static int apull_activity_app1_image = 2131625084;
        public final static int apull_activity_app2 = 2131625086;
        public final static int apull_activity_app2_desc = 2131625088;
        public final static int apull_activity_app2_image = 2131625087;
        public final static int apull_activity_app3 = 2131625089;
        public final static int apull_activity_app3_desc = 2131625091;
        public final static int apull_activity_app3_image = 2131625090;
        /**
         * The apull_news ids for 1002 lie between 2131625187 (layout) and 2131625196 (imagenum).
         * The 1003 ids run from 2131625197 (layout) to 2131625206 (ignore), with image_1003A to
         * 1003C at 2131625199 to 2131625201.
         */
        public final static int apull_news_bottom_group = 2131625189;
        public final static int apull_news_display_1002 = 2131625190;
        public final static int apull_news_ignore_1002 = 2131625194;
        public final static int apull_news_ignore_1003 = 2131625206;
        public final static int apull_news_image_1002A = 2131625195;
        public final static int apull_news_image_1003A = 2131625199;
        public final static int apull_news_image_1003B = 2131625200;
        public final static int apull_news_image_1003C = 2131625201;
        public final static int apull_news_imagenum_1002 = 2131625196;
        public final static int apull_news_imagenum_1003 = 2131625202;
        public final static int apull_news_layout_1002 = 2131625187;
        public final static int apull_news_layout_1003 = 2131625197;
        public final static int apull_news_source_1002 = 2131625192;
        public final static int apull_news_source_1003 = 2131625204;
        public final static int apull_news_time_1002 = 2131625193;
        public final static int apull_news_time_1003 = 2131625205;
        public final static int apull_news_title_1002 = 2131625188;
        public final static int apull_news_title_1003 = 2131625198;
        public final static int apull_news_type_1002 = 2131625191;
        public final static int apull_news_type_1003 = 2131625203;
        public final static int avatar = 2131625319;
        public final static int base_info_root = 2131624985;
        public final static int beauty_container_16 = 2131625295;
        public final static int beauty_image_16A = 2131625296;
        public final static int beauty_title_16 = 2131625294;
        public final static int bottom_divider = 2131624961;
        public final static int bury_addone_14 = 2131625255;
        public final static int bury_addone_15 = 2131625280;
        public final static int bury_addone_16 = 2131625305;
        public final static int bury_num_14 = 2131625258;
        public final static int bury_num_15 = 2131625283;
        public final static int bury_num_16 = 2131625308;
        public final static int card_care_image = 2131625368;
        public final static int card_care_text = 2131625367;
        public final static int card_divider_bottom = 2131625237;
        public final static int card_divider_bottom_layout = 2131625235;
        public final static int card_divider_top = 2131625232;
        public final static int card_extra_tip_text = 2131625236;
        public final static int card_ignore = 2131625234;
        public final static int card_interest_ignore = 2131625241;
        public final static int card_interest_ll = 2131625243;
        public final static int card_interest_scroll = 2131625242;
        public final static int card_interest_title = 2131625239;
        public final static int card_interest_title_desc = 2131625240;
        public final static int card_layout = 2131625244;
        public final static int card_title = 2131625233;
        public final static int card_title_tip = 2131625245;
        public final static int care_card_btn = 2131625552;
        public final static int care_card_btn_image = 2131625553;
        public final static int care_card_btn_text = 2131625554;
        public final static int care_card_desc = 2131625551;
        public final static int care_card_image = 2131625549;
        public final static int care_card_name = 2131625550;
        public final static int care_card_root = 2131625548;
        public final static int category_close = 2131625617;
        public final static int category_textview = 2131625616;
        /**
         * The cbar ids run by value as hintcontainer 2131625738, divider 2131625739, inputhinttext
         * 2131625740, cnumcontainer 2131625741, commenticon 2131625742, commentnumV 2131625743,
         * likebtn 2131625744 and sharebtn 2131625745.
         */
        public final static int cbar_cnumcontainer = 2131625741;
        public final static int cbar_commenticon = 2131625742;
        public final static int cbar_commentnumV = 2131625743;
        public final static int cbar_divider = 2131625739;
        public final static int cbar_hintcontainer = 2131625738;
        public final static int cbar_inputhinttext = 2131625740;
        public final static int cbar_likebtn = 2131625744;
        public final static int cbar_sharebtn = 2131625745;
        /**
         * The citem ids take 2131625729 (avatarv) to 2131625737 (aniview), in the order avatarv,
         * name, zannum, commentcontent, lookall, timestamp, dian, commentnum, aniview.
         */
        public final static int citem_aniview = 2131625737;
        public final static int citem_avatarv = 2131625729;
        public final static int citem_commentcontent = 2131625732;
        public final static int citem_commentnum = 2131625736;
        public final static int citem_dian = 2131625735;
        public final static int citem_lookall = 2131625733;
        public final static int citem_name = 2131625730;
        public final static int citem_timestamp = 2131625734;
        public final static int citem_zannum = 2131625731;
        public final static int comm_reply_block = 2131625040;
        public final static int comm_reply_inner_block = 2131625039;
        public final static int comm_reply_more_block = 2131625042;
        public final static int comm_reply_username_and_content = 2131625038;
        public final static int comment_list = 2131625006;
        public final static int comment_list_block = 2131625032;
        public final static int comment_list_title = 2131625030;
        public final static int comment_list_weight_more_tv = 2131625031;
        public final static int comment_num_14 = 2131625262;
        public final static int comment_num_15 = 2131625287;
        public final static int comment_num_16 = 2131625312;
        public final static int comment_reply_more_all = 2131625041;
        public final static int comment_retry_btn = 2131625046;
        /**
         * The commentlist ids run consecutively by value from root 2131624967 through title_bar,
         * divider1, refreshlist, typetip, bottombar, divider, box, inputhinttext and zanbtn to
         * loading at 2131624977.
         */
        public final static int commentlist_bottombar = 2131624972;
        public final static int commentlist_box = 2131624974;
        public final static int commentlist_divider = 2131624973;
        public final static int commentlist_divider1 = 2131624969;
        public final static int commentlist_inputhinttext = 2131624975;
        public final static int commentlist_loading = 2131624977;
        public final static int commentlist_refreshlist = 2131624970;
        public final static int commentlist_root = 2131624967;
        public final static int commentlist_title_bar = 2131624968;
        public final static int commentlist_typetip = 2131624971;
        public final static int commentlist_zanbtn = 2131624976;
        /**
         * The common_ dialog ids lie between 2131625053 (common_dialog_root) and 2131625063
         * (common_btn_middle), and the common_titlebar_ ids continue from 2131625064 (root) to
         * 2131625076 (divider2).
         */
        public final static int common_btn_bar = 2131625061;
        public final static int common_btn_left = 2131625062;
        public final static int common_btn_middle = 2131625063;
        public final static int common_dialog_root = 2131625053;
        public final static int common_img_title_right = 2131625057;
        public final static int common_ll_bottom = 2131625060;
        public final static int common_ll_content = 2131625058;
        public final static int common_ll_content_parent = 2131625054;
        public final static int common_ll_title_bar = 2131625055;
        public final static int common_loading_icon = 2131625584;
        public final static int common_refresh_retry = 2131625047;
        public final static int common_retry_layout = 2131624966;
        public final static int common_titlebar_center = 2131625067;
        public final static int common_titlebar_center_left_img = 2131625068;
        public final static int common_titlebar_center_right_img = 2131625070;
        public final static int common_titlebar_center_textview = 2131625069;
        public final static int common_titlebar_close = 2131625071;
        public final static int common_titlebar_divider0 = 2131625074;
        public final static int common_titlebar_divider1 = 2131625075;
        public final static int common_titlebar_divider2 = 2131625076;
        public final static int common_titlebar_left_backimg = 2131625065;
        public final static int common_titlebar_left_textview = 2131625066;
        public final static int common_titlebar_right_img = 2131625073;
        public final static int common_titlebar_root = 2131625064;
        public final static int common_titlebar_title_solid = 2131625072;
        public final static int common_txt_content = 2131625059;
        public final static int common_txt_title = 2131625056;
        public final static int container_divider = 2131625050;
        public final static int container_news_19_title_parent_image = 2131625331;
        public final static int container_news_19_title_parent_text = 2131625332;
        public final static int cricle_listview_refresh = 2131625585;
        public final static int ctv_scroll_title = 2131625603;
        public final static int detail_info = 2131625004;
        public final static int download_count = 2131624990;
        public final static int download_tip = 2131625045;
        public final static int favorite_repost_layout_14 = 2131625263;
        public final static int favorite_repost_layout_15 = 2131625288;
        public final static int favorite_repost_layout_16 = 2131625313;
        public final static int first_line = 2131625049;
        public final static int fragment_list_rl_ad_container = 2131625572;
        public final static int fragment_webview = 2131625605;
        public final static int fragment_webview_progress = 2131625606;
        public final static int funimages_container_15 = 2131625270;
        public final static int funimages_image_15A = 2131625271;
        public final static int funimages_title_15 = 2131625269;
        public final static int gif_playbtn = 2131625272;
        public final static int header_divider = 2131624964;
        public final static int huajiao_container_28 = 2131625397;
        public final static int huajiao_image_28A = 2131625398;
        public final static int huajiao_look_count = 2131625396;
        public final static int huajiao_title_28 = 2131625395;
        public final static int icon1 = 2131625048;
        public final static int icon_container = 2131624986;
        public final static int ignore_average_reason = 2131625571;
        public final static int ignore_linear_parent = 2131625568;
        public final static int ignore_root = 2131625567;
        public final static int ignore_text_title = 2131625569;
        public final static int ignore_text_titlebutton = 2131625570;
        public final static int image = 2131624054;
        public final static int image_container = 2131624994;
        public final static int imagelist_viewpage = 2131624954;
        /**
         * The inputd ids run by value as root 2131625538, inputgroup 2131625539, edittext
         * 2131625540, couttip 2131625541, loading 2131625542 and sendbtn 2131625543.
         */
        public final static int inputd_couttip = 2131625541;
        public final static int inputd_edittext = 2131625540;
        public final static int inputd_inputgroup = 2131625539;
        public final static int inputd_loading = 2131625542;
        public final static int inputd_root = 2131625538;
        public final static int inputd_sendbtn = 2131625543;
        public final static int item_group_img_title_ll = 2131625026;
        public final static int item_text_action = 2131625005;
        public final static int iv_arrow_select_city = 2131625592;
        public final static int iv_channel_reddot = 2131625618;
        public final static int iv_city_list_back = 2131625634;
        public final static int iv_edit_add = 2131625660;
        public final static int iv_edit_bg = 2131625659;
        public final static int iv_loading_progress = 2131625578;
        public final static int iv_page_close = 2131625626;
        public final static int iv_return_home = 2131625598;
        public final static int iv_scroll_title_add_reddot = 2131625661;
        public final static int iv_scroll_title_reddot = 2131625604;
        public final static int iv_sub_cahnnel_logo = 2131625677;
        public final static int iv_temp = 2131625138;
        public final static int jokes_content_14 = 2131625247;
        public final static int last_line = 2131625051;
        public final static int letter = 2131625637;
        public final static int like_comm_content_text_view = 2131625035;
        public final static int like_comm_create_time_text_view = 2131625037;
        public final static int like_comm_username_text_view = 2131625034;
        public final static int like_head_portrait = 2131625033;
        public final static int like_status = 2131625036;
        public final static int likes_addone_14 = 2131625250;
        public final static int likes_addone_15 = 2131625275;
        public final static int likes_addone_16 = 2131625300;
        public final static int likes_num_14 = 2131625253;
        public final static int likes_num_15 = 2131625278;
        public final static int likes_num_16 = 2131625303;
        public final static int ll_header_hide = 2131625581;
        public final static int ll_header_show = 2131625587;
        public final static int ll_portal_zhongmei = 2131625593;
        public final static int ll_sub_cahnnel_bottom = 2131625679;
        public final static int ll_sub_channel_all = 2131625680;
        public final static int loading = 2131624965;
        public final static int location = 2131625321;
        public final static int lv_portal_fragment = 2131625573;
        public final static int media_icon = 2131625325;
        public final static int media_name = 2131625327;
        public final static int media_ptitle = 2131625328;
        public final static int media_root_layout = 2131625324;
        public final static int media_time = 2131625329;
        public final static int media_update_count = 2131625326;
        public final static int mv_appname_5 = 2131625176;
        public final static int mv_desc_5 = 2131625172;
        public final static int mv_desc_6 = 2131625181;
        public final static int mv_ignore_5 = 2131625178;
        public final static int mv_ignore_6 = 2131625186;
        public final static int mv_large_image_5 = 2131625179;
        public final static int mv_large_image_6 = 2131625182;
        public final static int mv_left_view = 2131625171;
        public final static int mv_left_view_bottom = 2131625173;
        public final static int mv_progress_5 = 2131625177;
        public final static int mv_progress_6 = 2131625185;
        public final static int mv_root_layout_5 = 2131625170;
        public final static int mv_root_layout_6 = 2131625180;
        public final static int mv_title_5 = 2131625175;
        public final static int mv_title_6 = 2131625184;
        public final static int mv_type_5 = 2131625174;
        public final static int mv_type_6 = 2131625183;
        public final static int mvsdk_appname_1701 = 2131625213;
        public final static int mvsdk_desc_1701 = 2131625209;
        public final static int mvsdk_desc_1702 = 2131625218;
        public final static int mvsdk_ignore_1701 = 2131625215;
        public final static int mvsdk_ignore_1702 = 2131625223;
        public final static int mvsdk_large_image_1701 = 2131625216;
        public final static int mvsdk_large_image_1702 = 2131625219;
        public final static int mvsdk_left_view = 2131625208;
        public final static int mvsdk_left_view_bottom = 2131625210;
        public final static int mvsdk_progress_1701 = 2131625214;
        public final static int mvsdk_progress_1702 = 2131625222;
        public final static int mvsdk_root_layout_1701 = 2131625207;
        public final static int mvsdk_root_layout_1702 = 2131625217;
        public final static int mvsdk_title_1701 = 2131625212;
        public final static int mvsdk_title_1702 = 2131625221;
        public final static int mvsdk_type_1701 = 2131625211;
        public final static int mvsdk_type_1702 = 2131625220;
        public final static int net_error_view = 2131625595;
        public final static int news_bottom_group = 2131625335;
        public final static int news_channel_edit_channelGroupEdit = 2131625631;
        public final static int news_channel_edit_channelGroupUnedit = 2131625633;
        public final static int news_channel_edit_imageview_closebtn = 2131625625;
        public final static int news_channel_edit_textview_edit = 2131625630;
        public final static int news_channel_edit_textview_morechannel = 2131625632;
        public final static int news_channel_edit_textview_tip = 2131625629;
        public final static int news_channel_edit_title = 2131625627;
        public final static int news_commentBtn_21 = 2131625363;
        public final static int news_commentNum_21 = 2131625364;
        /**
         * The news_ ids for one suffix run in a fixed order. For suffix 1 they are root_layout
         * 2131625224, title 2131625225, display 2131625226, fromicon 2131625227, source
         * 2131625228, comment 2131625229, time 2131625230 and ignore 2131625231. Other suffixes
         * interleave image and extra ids, so the step between sets is not fixed.
         */
        public final static int news_comment_1 = 2131625229;
        public final static int news_comment_2 = 2131625339;
        public final static int news_comment_26 = 2131625392;
        public final static int news_comment_3 = 2131625420;
        public final static int news_comment_4 = 2131625429;
        public final static int news_comment_5 = 2131625437;
        public final static int news_comment_6 = 2131625451;
        public final static int news_comment_7 = 2131625461;
        public final static int news_comment_8 = 2131625469;
        public final static int news_comment_9 = 2131625490;
        public final static int news_display_1 = 2131625226;
        public final static int news_display_2 = 2131625336;
        public final static int news_display_21 = 2131625358;
        public final static int news_display_24 = 2131625371;
        public final static int news_display_25 = 2131625382;
        public final static int news_display_26 = 2131625389;
        public final static int news_display_29 = 2131625404;
        public final static int news_display_3 = 2131625417;
        public final static int news_display_4 = 2131625426;
        public final static int news_display_5 = 2131625434;
        public final static int news_display_6 = 2131625448;
        public final static int news_display_7 = 2131625458;
        public final static int news_display_8 = 2131625466;
        public final static int news_display_9 = 2131625487;
        public final static int news_fromcontainer_21 = 2131625359;
        public final static int news_fromcontainer_29 = 2131625405;
        public final static int news_fromicon_1 = 2131625227;
        public final static int news_fromicon_2 = 2131625337;
        public final static int news_fromicon_21 = 2131625360;
        public final static int news_fromicon_26 = 2131625390;
        public final static int news_fromicon_29 = 2131625406;
        public final static int news_fromicon_3 = 2131625418;
        public final static int news_fromicon_4 = 2131625427;
        public final static int news_fromicon_5 = 2131625435;
        public final static int news_fromicon_6 = 2131625449;
        public final static int news_fromicon_7 = 2131625459;
        public final static int news_fromicon_8 = 2131625467;
        public final static int news_fromicon_9 = 2131625488;
        public final static int news_ignore_1 = 2131625231;
        public final static int news_ignore_2 = 2131625341;
        public final static int news_ignore_24 = 2131625373;
        public final static int news_ignore_25 = 2131625384;
        public final static int news_ignore_26 = 2131625393;
        public final static int news_ignore_3 = 2131625422;
        public final static int news_ignore_4 = 2131625431;
        public final static int news_ignore_5 = 2131625439;
        public final static int news_ignore_6 = 2131625453;
        public final static int news_ignore_7 = 2131625463;
        public final static int news_ignore_8 = 2131625471;
        public final static int news_ignore_9 = 2131625492;
        /**
         * The lettered image ids share a suffix: news_image_3A to 3C take 2131625414 to
         * 2131625416, and news_image_6A to 6C take 2131625444 to 2131625446.
         */
        public final static int news_image_17A = 2131625323;
        public final static int news_image_20A = 2131625343;
        public final static int news_image_21A = 2131625347;
        public final static int news_image_24A = 2131625374;
        public final static int news_image_25A = 2131625379;
        public final static int news_image_26A = 2131625386;
        public final static int news_image_29A = 2131625401;
        public final static int news_image_2A = 2131625342;
        public final static int news_image_3A = 2131625414;
        public final static int news_image_3B = 2131625415;
        public final static int news_image_3C = 2131625416;
        public final static int news_image_4A = 2131625425;
        public final static int news_image_5A = 2131625440;
        public final static int news_image_6A = 2131625444;
        public final static int news_image_6B = 2131625445;
        public final static int news_image_6C = 2131625446;
        public final static int news_image_7A = 2131625456;
        public final static int news_image_8A = 2131625472;
        public final static int news_image_9A = 2131625477;
        /**
         * The news_image_ page ids run consecutively by value from alphabg 2131625639 through
         * pager, neterror, title_bar, containerbar, description, commentbar, h5tipcontainer and
         * h5pageNum to h5save at 2131625648.
         */
        public final static int news_image_alphabg = 2131625639;
        public final static int news_image_commentbar = 2131625645;
        public final static int news_image_containerbar = 2131625643;
        public final static int news_image_description = 2131625644;
        public final static int news_image_h5pageNum = 2131625647;
        public final static int news_image_h5save = 2131625648;
        public final static int news_image_h5tipcontainer = 2131625646;
        public final static int news_image_neterror = 2131625641;
        public final static int news_image_pager = 2131625640;
        public final static int news_image_title_bar = 2131625642;
        public final static int news_imagenum_24 = 2131625375;
        public final static int news_imagenum_25 = 2131625380;
        public final static int news_imagenum_26 = 2131625387;
        public final static int news_imagenum_5 = 2131625441;
        public final static int news_imagenum_6 = 2131625447;
        public final static int news_imagenum_7 = 2131625457;
        public final static int news_imagenum_8 = 2131625473;
        public final static int news_imageplay_24 = 2131625376;
        public final static int news_imageplay_25 = 2131625381;
        public final static int news_img_title_add = 2131625658;
        public final static int news_listview_loading = 2131625577;
        public final static int news_ll_title = 2131625657;
        public final static int news_portal_pop_text = 2131625576;
        public final static int news_portal_pop_text_parent = 2131625575;
        public final static int news_root_layout_1 = 2131625224;
        public final static int news_root_layout_12 = 2131625238;
        public final static int news_root_layout_14 = 2131625246;
        public final static int news_root_layout_15 = 2131625268;
        public final static int news_root_layout_16 = 2131625293;
        public final static int news_root_layout_17 = 2131625318;
        public final static int news_root_layout_2 = 2131625333;
        public final static int news_root_layout_21 = 2131625345;
        public final static int news_root_layout_24 = 2131625369;
        public final static int news_root_layout_25 = 2131625377;
        public final static int news_root_layout_26 = 2131625385;
        public final static int news_root_layout_28 = 2131625394;
        public final static int news_root_layout_29 = 2131625399;
        public final static int news_root_layout_3 = 2131625412;
        public final static int news_root_layout_4 = 2131625423;
        public final static int news_root_layout_5 = 2131625432;
        public final static int news_root_layout_6 = 2131625442;
        public final static int news_root_layout_7 = 2131625454;
        public final static int news_root_layout_8 = 2131625464;
        public final static int news_root_layout_9 = 2131625474;
        public final static int news_source_1 = 2131625228;
        public final static int news_source_2 = 2131625338;
        public final static int news_source_21 = 2131625361;
        public final static int news_source_24 = 2131625372;
        public final static int news_source_25 = 2131625383;
        public final static int news_source_26 = 2131625391;
        public final static int news_source_29 = 2131625407;
        public final static int news_source_3 = 2131625419;
        public final static int news_source_4 = 2131625428;
        public final static int news_source_5 = 2131625436;
        public final static int news_source_6 = 2131625450;
        public final static int news_source_7 = 2131625460;
        public final static int news_source_8 = 2131625468;
        public final static int news_source_9 = 2131625489;
        public final static int news_sv_title = 2131625656;
        public final static int news_time_1 = 2131625230;
        public final static int news_time_2 = 2131625340;
        public final static int news_time_3 = 2131625421;
        public final static int news_time_4 = 2131625430;
        public final static int news_time_5 = 2131625438;
        public final static int news_time_6 = 2131625452;
        public final static int news_time_7 = 2131625462;
        public final static int news_time_8 = 2131625470;
        public final static int news_time_9 = 2131625491;
        public final static int news_times_watched_21 = 2131625362;
        public final static int news_times_watched_29 = 2131625409;
        public final static int news_title_1 = 2131625225;
        public final static int news_title_2 = 2131625334;
        public final static int news_title_20 = 2131625344;
        public final static int news_title_21 = 2131625348;
        public final static int news_title_24 = 2131625370;
        public final static int news_title_25 = 2131625378;
        public final static int news_title_26 = 2131625388;
        public final static int news_title_29 = 2131625402;
        public final static int news_title_3 = 2131625413;
        public final static int news_title_4 = 2131625424;
        public final static int news_title_5 = 2131625433;
        public final static int news_title_6 = 2131625443;
        public final static int news_title_7 = 2131625455;
        public final static int news_title_8 = 2131625465;
        public final static int news_title_9 = 2131625475;
        public final static int news_toast_layout = 2131625727;
        public final static int news_toast_text = 2131625728;
        /**
         * The unsuffixed news_video set and the _21 set follow the same order, with each _21 id
         * 129 below its partner. For example, news_video_duration is 2131625478 and
         * news_video_duration_21 is 2131625349, and news_video_playbtn is 2131625486 and
         * news_video_playbtn_21 is 2131625357.
         */
        public final static int news_video_duration = 2131625478;
        public final static int news_video_duration_21 = 2131625349;
        public final static int news_video_num_29 = 2131625403;
        public final static int news_video_playbtn = 2131625486;
        public final static int news_video_playbtn_21 = 2131625357;
        public final static int news_video_progressbar = 2131625483;
        public final static int news_video_progressbar_21 = 2131625354;
        public final static int news_video_progresscontainer = 2131625481;
        public final static int news_video_progresscontainer_21 = 2131625352;
        public final static int news_video_progressduration = 2131625484;
        public final static int news_video_progressduration_21 = 2131625355;
        public final static int news_video_progresstext = 2131625482;
        public final static int news_video_progresstext_21 = 2131625353;
        public final static int news_video_replay = 2131625480;
        public final static int news_video_replay_21 = 2131625351;
        public final static int news_video_screenswitch9 = 2131625485;
        public final static int news_video_screenswitch_21 = 2131625356;
        public final static int news_videocontainer_21 = 2131625346;
        public final static int news_videocontainer_29 = 2131625400;
        public final static int news_videocontainer_9 = 2131625476;
        public final static int news_vido_replaycontainer = 2131625479;
        public final static int news_vido_replaycontainer_21 = 2131625350;
        public final static int news_vp = 2131625663;
        /**
         * The followguide ids run consecutively by value from newssdk_followguide_root 2131625556
         * through parent, bgimg, linearlayout, autoscrolltextview, adimg, like_out, location, tips
         * and like to cancel at 2131625566.
         */
        public final static int newssdk_autoscrolltextview_followguide = 2131625560;
        public final static int newssdk_followguide_adimg = 2131625561;
        public final static int newssdk_followguide_bgimg = 2131625558;
        public final static int newssdk_followguide_cancel = 2131625566;
        public final static int newssdk_followguide_like = 2131625565;
        public final static int newssdk_followguide_like_out = 2131625562;
        public final static int newssdk_followguide_linearlayout = 2131625559;
        public final static int newssdk_followguide_location = 2131625563;
        public final static int newssdk_followguide_parent = 2131625557;
        public final static int newssdk_followguide_root = 2131625556;
        public final static int newssdk_followguide_tips = 2131625564;
        public final static int newssdk_imag_loading_16 = 2131625297;
        public final static int newssdk_new_channel_guide_root = 2131625615;
        public final static int newssdk_relate_morefooter_divider = 2131625746;
        /**
         * The settingdialog ids take 2131625684 (popup_root1) to 2131625688 (button_cancelshare1),
         * with link1 at 2131625685 and the browser layout and button at 2131625686 and 2131625687.
         */
        public final static int newssdk_settingdialog_button_browser1 = 2131625687;
        public final static int newssdk_settingdialog_button_cancelshare1 = 2131625688;
        public final static int newssdk_settingdialog_button_link1 = 2131625685;
        public final static int newssdk_settingdialog_layout_browser1 = 2131625686;
        public final static int newssdk_settingdialog_popup_root1 = 2131625684;
        public final static int newssdk_shareImageBtn_21 = 2131625366;
        public final static int newssdk_shareImageBtn_29 = 2131625411;
        public final static int newssdk_share_21 = 2131625365;
        public final static int newssdk_share_29 = 2131625410;
        /**
         * Share dialog ids ending in 1 lie between 2131625689 and 2131625710, and those ending in
         * 2 lie between 2131625711 and 2131625726. Where a layout id and a button id exist for the
         * same target, the layout is one below the button: layout_qq1 is 2131625694 and button_qq1
         * is 2131625695.
         */
        public final static int newssdk_sharedialog_button_browser1 = 2131625705;
        public final static int newssdk_sharedialog_button_cancelshare1 = 2131625710;
        public final static int newssdk_sharedialog_button_cancelshare2 = 2131625726;
        public final static int newssdk_sharedialog_button_homepage1 = 2131625707;
        public final static int newssdk_sharedialog_button_link1 = 2131625703;
        public final static int newssdk_sharedialog_button_link2 = 2131625725;
        public final static int newssdk_sharedialog_button_message1 = 2131625702;
        public final static int newssdk_sharedialog_button_message2 = 2131625724;
        public final static int newssdk_sharedialog_button_qq1 = 2131625695;
        public final static int newssdk_sharedialog_button_qq2 = 2131625717;
        public final static int newssdk_sharedialog_button_qzone1 = 2131625697;
        public final static int newssdk_sharedialog_button_qzone2 = 2131625719;
        public final static int newssdk_sharedialog_button_report1 = 2131625709;
        public final static int newssdk_sharedialog_button_timeline1 = 2131625691;
        public final static int newssdk_sharedialog_button_timeline2 = 2131625713;
        public final static int newssdk_sharedialog_button_wechat1 = 2131625693;
        public final static int newssdk_sharedialog_button_wechat2 = 2131625715;
        public final static int newssdk_sharedialog_button_weibo1 = 2131625699;
        public final static int newssdk_sharedialog_button_weibo2 = 2131625721;
        public final static int newssdk_sharedialog_button_whatsapp1 = 2131625701;
        public final static int newssdk_sharedialog_button_whatsapp2 = 2131625723;
        public final static int newssdk_sharedialog_layout_browser1 = 2131625704;
        public final static int newssdk_sharedialog_layout_home1 = 2131625706;
        public final static int newssdk_sharedialog_layout_qq1 = 2131625694;
        public final static int newssdk_sharedialog_layout_qq2 = 2131625716;
        public final static int newssdk_sharedialog_layout_qzone1 = 2131625696;
        public final static int newssdk_sharedialog_layout_qzone2 = 2131625718;
        public final static int newssdk_sharedialog_layout_report1 = 2131625708;
        public final static int newssdk_sharedialog_layout_timeline1 = 2131625690;
        public final static int newssdk_sharedialog_layout_timeline2 = 2131625712;
        public final static int newssdk_sharedialog_layout_wechat1 = 2131625692;
        public final static int newssdk_sharedialog_layout_wechat2 = 2131625714;
        public final static int newssdk_sharedialog_layout_weibo1 = 2131625698;
        public final static int newssdk_sharedialog_layout_weibo2 = 2131625720;
        public final static int newssdk_sharedialog_layout_whatsapp1 = 2131625700;
        public final static int newssdk_sharedialog_layout_whatsapp2 = 2131625722;
        public final static int newssdk_sharedialog_popup_root1 = 2131625689;
        public final static int newssdk_sharedialog_popup_root2 = 2131625711;
        public final static int newssdk_videorelate_divider = 2131625780;
        public final static int newssdk_webview_dialog_photos = 2131625787;
        public final static int newssdk_webview_dialog_takephotos = 2131625786;
        /**
         * The newswebnative ids fall in two runs. Container, newswebview and pb_progress take
         * 2131625612 to 2131625614, while root, commentbar, newstitlebar, listview, loading and
         * neterror take 2131625649 to 2131625654.
         */
        public final static int newswebnative_commentbar = 2131625650;
        public final static int newswebnative_container = 2131625612;
        public final static int newswebnative_listview = 2131625652;
        public final static int newswebnative_loading = 2131625653;
        public final static int newswebnative_neterror = 2131625654;
        public final static int newswebnative_newstitlebar = 2131625651;
        public final static int newswebnative_newswebview = 2131625613;
        public final static int newswebnative_pb_progress = 2131625614;
        public final static int newswebnative_root = 2131625649;
        /**
         * The newswebviewpage ids run consecutively by value as root 2131625665, newstitlebar,
         * container, newswebview, newswebview_error, newswebview_loading and pb_progress, up to
         * commentbar at 2131625672.
         */
        public final static int newswebviewpage_commentbar = 2131625672;
        public final static int newswebviewpage_container = 2131625667;
        public final static int newswebviewpage_newstitlebar = 2131625666;
        public final static int newswebviewpage_newswebview = 2131625668;
        public final static int newswebviewpage_newswebview_error = 2131625669;
        public final static int newswebviewpage_newswebview_loading = 2131625670;
        public final static int newswebviewpage_pb_progress = 2131625671;
        public final static int newswebviewpage_root = 2131625665;
        public final static int nickname = 2131625320;
        public final static int no_data_img = 2131625596;
        public final static int no_data_txt = 2131625597;
        public final static int operation_cancel = 2131625547;
        public final static int operation_container = 2131625545;
        public final static int operation_copy = 2131625544;
        public final static int operation_saveimage = 2131625546;
        public final static int oval_shadow = 2131624996;
        public final static int pinnedListView = 2131625636;
        public final static int progress = 2131623959;
        public final static int relate_from = 2131625776;
        public final static int relate_image = 2131625778;
        public final static int relate_playcount = 2131625777;
        public final static int relate_playtime = 2131625779;
        public final static int relate_title = 2131625775;
        public final static int relative_listview_refresh = 2131625583;
        public final static int rl_listview_header = 2131625582;
        public final static int rl_night_overlay = 2131625664;
        public final static int rl_portal = 2131625655;
        public final static int rl_refresh_wrapper = 2131625580;
        public final static int rl_root = 2131624420;
        public final static int rl_select_city = 2131625588;
        public final static int rl_select_city_no_location = 2131625591;
        public final static int rl_sub_cahnnel_info = 2131625676;
        public final static int rl_sub_cahnnel_top = 2131625675;
        public final static int rl_sub_channel_root = 2131625673;
        public final static int rl_title = 2131624611;
        /**
         * Here values rise with the numeric suffix from root_layout_14 (2131625092) to
         * root_layout_58 (2131625154). root_layout_8 is 2131625159, and root_layout_1501 and
         * root_layout_1506 are lower still at 2131625077 and 2131625079.
         */
        public final static int root_layout_14 = 2131625092;
        public final static int root_layout_1501 = 2131625077;
        public final static int root_layout_1506 = 2131625079;
        public final static int root_layout_20 = 2131625102;
        public final static int root_layout_48 = 2131625104;
        public final static int root_layout_49 = 2131625111;
        public final static int root_layout_50 = 2131625118;
        public final static int root_layout_51 = 2131625126;
        public final static int root_layout_52 = 2131625130;
        public final static int root_layout_56 = 2131625141;
        public final static int root_layout_57 = 2131625148;
        public final static int root_layout_58 = 2131625154;
        public final static int root_layout_8 = 2131625159;
        public final static int save_btn = 2131624989;
        public final static int sdk_relatenews_desc = 2131625495;
        public final static int sdk_relatenews_dividerlong = 2131625498;
        public final static int sdk_relatenews_dividershort = 2131625497;
        public final static int sdk_relatenews_large_image = 2131625496;
        public final static int sdk_relatenews_root = 2131625493;
        public final static int sdk_relatenews_title = 2131625494;
        public final static int search_image = 2131625601;
        public final static int search_parent = 2131625600;
        public final static int search_text = 2131625602;
        public final static int slot_shadow = 2131624995;
        public final static int splashad_adcontainaer = 2131625747;
        public final static int splashad_gifview = 2131625748;
        public final static int splashad_imageView = 2131625749;
        public final static int splashad_skipbtn = 2131625750;
        public final static int sub_channel_titlebar = 2131625683;
        public final static int sv_sub_cahnnel_container = 2131625674;
        public final static int tag_layout_title = 2131625022;
        public final static int test = 2131625078;
        public final static int text = 2131625638;
        public final static int textItem = 2131625052;
        public final static int text_portal_addzhongmei = 2131625594;
        public final static int thumb_view = 2131624993;
        public final static int thumb_view_container = 2131624992;
        public final static int title_bar = 2131624963;
        public final static int title_parent = 2131625330;
        /**
         * The four tt_news sets take values in the order 1, 4, 3, 2, with root layouts at
         * 2131625499, 2131625507, 2131625517 and 2131625528. Set 1 runs root_layout, title,
         * display, fromicon, source, comment, time and ignore over 2131625499 to 2131625506.
         */
        public final static int tt_news_bottom_group = 2131625530;
        public final static int tt_news_comment_1 = 2131625504;
        public final static int tt_news_comment_2 = 2131625534;
        public final static int tt_news_comment_3 = 2131625525;
        public final static int tt_news_comment_4 = 2131625514;
        public final static int tt_news_display_1 = 2131625501;
        public final static int tt_news_display_2 = 2131625531;
        public final static int tt_news_display_3 = 2131625522;
        public final static int tt_news_display_4 = 2131625511;
        public final static int tt_news_fromicon_1 = 2131625502;
        public final static int tt_news_fromicon_2 = 2131625532;
        public final static int tt_news_fromicon_3 = 2131625523;
        public final static int tt_news_fromicon_4 = 2131625512;
        public final static int tt_news_ignore_1 = 2131625506;
        public final static int tt_news_ignore_2 = 2131625536;
        public final static int tt_news_ignore_3 = 2131625527;
        public final static int tt_news_ignore_4 = 2131625516;
        public final static int tt_news_image_2A = 2131625537;
        public final static int tt_news_image_3A = 2131625519;
        public final static int tt_news_image_3B = 2131625520;
        public final static int tt_news_image_3C = 2131625521;
        public final static int tt_news_image_4A = 2131625509;
        public final static int tt_news_root_layout_1 = 2131625499;
        public final static int tt_news_root_layout_2 = 2131625528;
        public final static int tt_news_root_layout_3 = 2131625517;
        public final static int tt_news_root_layout_4 = 2131625507;
        public final static int tt_news_source_1 = 2131625503;
        public final static int tt_news_source_2 = 2131625533;
        public final static int tt_news_source_3 = 2131625524;
        public final static int tt_news_source_4 = 2131625513;
        public final static int tt_news_time_1 = 2131625505;
        public final static int tt_news_time_2 = 2131625535;
        public final static int tt_news_time_3 = 2131625526;
        public final static int tt_news_time_4 = 2131625515;
        public final static int tt_news_title_1 = 2131625500;
        public final static int tt_news_title_2 = 2131625529;
        public final static int tt_news_title_3 = 2131625518;
        public final static int tt_news_title_4 = 2131625508;
        public final static int tt_news_video_playbtn = 2131625510;
        public final static int tv_city_list_title = 2131625635;
        public final static int tv_commentlistview_refresh_tip = 2131625555;
        public final static int tv_header_select_city = 2131625610;
        public final static int tv_listview_load_tip = 2131625579;
        public final static int tv_listview_refresh_tip = 2131625586;
        public final static int tv_local_cancel = 2131625609;
        public final static int tv_local_change = 2131625608;
        public final static int tv_local_tip_content = 2131625607;
        public final static int tv_my_channel = 2131625628;
        public final static int tv_news_top = 2131625408;
        public final static int tv_select_city = 2131625589;
        public final static int tv_sub_channel_name = 2131625678;
        public final static int user_action_layout_14 = 2131625248;
        public final static int user_action_layout_15 = 2131625273;
        public final static int user_action_layout_16 = 2131625298;
        public final static int v_header_divider = 2131625611;
        public final static int v_local_divider = 2131625590;
        public final static int v_return_home = 2131625599;
        public final static int v_sub_channel_bottom_divider = 2131625682;
        public final static int v_sub_channel_top_divider = 2131625681;
        public final static int v_title_divider = 2131625662;
        public final static int version_info1 = 2131625027;
        public final static int version_info2 = 2131625028;
        /**
         * The vinfo ids fall in two runs. 2131624978 to 2131624984 covers maincontainer through
         * closebtn, and 2131625754 to 2131625774 covers titlecontainer through emptyview,
         * including the zmt entries at 2131625766 to 2131625772.
         */
        public final static int vinfo_cai = 2131625763;
        public final static int vinfo_caianiview = 2131625765;
        public final static int vinfo_closebtn = 2131624984;
        public final static int vinfo_commentbar = 2131624982;
        public final static int vinfo_content = 2131625760;
        public final static int vinfo_emptyview = 2131625774;
        public final static int vinfo_listview = 2131624981;
        public final static int vinfo_maincontainer = 2131624978;
        public final static int vinfo_neterror = 2131625773;
        public final static int vinfo_playbtn = 2131624980;
        public final static int vinfo_playcount = 2131625757;
        public final static int vinfo_ptime = 2131625759;
        public final static int vinfo_ptimecontainer = 2131625758;
        public final static int vinfo_tagv = 2131625761;
        public final static int vinfo_thumbcontainer = 2131624979;
        public final static int vinfo_titlearraw = 2131625756;
        public final static int vinfo_titlecontainer = 2131625754;
        public final static int vinfo_titlev = 2131625755;
        public final static int vinfo_videocontainer = 2131624983;
        public final static int vinfo_zan = 2131625762;
        public final static int vinfo_zananiview = 2131625764;
        public final static int vinfo_zmtAvatar = 2131625768;
        public final static int vinfo_zmtattention = 2131625771;
        public final static int vinfo_zmtcontainer = 2131625767;
        public final static int vinfo_zmtdivider = 2131625766;
        public final static int vinfo_zmtdivider2 = 2131625772;
        public final static int vinfo_zmtloading = 2131625770;
        public final static int vinfo_zmtname = 2131625769;
        public final static int volume_progress = 2131625785;
        /**
         * The vp_ ids fill the nineteen consecutive values 2131625788 (vp_videocc) to 2131625806
         * (vp_progressbarmini). vp_progressbarmini is the highest value in this class.
         */
        public final static int vp_closebtn = 2131625802;
        public final static int vp_loading = 2131625804;
        public final static int vp_playbtn = 2131625805;
        public final static int vp_progressbar = 2131625797;
        public final static int vp_progressbarmini = 2131625806;
        public final static int vp_progresscontainer = 2131625795;
        public final static int vp_progressduration = 2131625798;
        public final static int vp_progresstext = 2131625796;
        public final static int vp_replay = 2131625793;
        public final static int vp_replaycontainer = 2131625792;
        public final static int vp_reshare = 2131625794;
        public final static int vp_shadow = 2131625791;
        public final static int vp_switchscreen = 2131625799;
        public final static int vp_title = 2131625803;
        public final static int vp_touchprogresscontainer = 2131625800;
        public final static int vp_videoContainer = 2131625789;
        public final static int vp_videocc = 2131625788;
        public final static int vp_videov = 2131625790;
        public final static int vp_volumecontainer = 2131625801;
        public final static int vs_net_error = 2131625574;
        /**
         * The vsp_ ids take 2131625781 (directionlogov) to 2131625784 (progressbar).
         * volume_progress follows at 2131625785, and the webview dialog photo ids at 2131625786
         * and 2131625787.
         */
        public final static int vsp_currenttimev = 2131625782;
        public final static int vsp_directionlogov = 2131625781;
        public final static int vsp_durationv = 2131625783;
        public final static int vsp_progressbar = 2131625784;
        public final static int watches = 2131625322;
        /**
         * The three webnative_tag ids are listed in reverse value order: webnative_tag_divider
         * 2131625753, webnative_tag_divider_force 2131625752, webnative_tag_title 2131625751.
         */
        public final static int webnative_tag_divider = 2131625753;
        public final static int webnative_tag_divider_force = 2131625752;
        public final static int webnative_tag_title = 2131625751;
    }

}
