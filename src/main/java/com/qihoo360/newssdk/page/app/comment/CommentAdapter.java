/*
 * Renders a flat list of CommentItem rows where each item's viewType picks one of five row kinds:
 * 0 comment, 1 reply, 2 more-replies link, 3 section header, 4 show-more-comments. getView
 * inflates a layout only when no recycled view is given, caches its widgets in the view tag, then
 * binds the item. Separator visibility for comments and replies depends on the neighbouring rows,
 * so comments must already be in display order. A null comments list shows nothing.
 */
package com.qihoo360.newssdk.page.app.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.ui.common.AvatarIconView;
import com.qihoo360.newssdk.util.DensityUtils;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    /**
     * Widgets of a comment row, stored in the row's tag so findViewById runs once per inflated
     * view.
     */
    public static final class CommentHolder {
        AvatarIconView avatar;
        TextView time;
        TextView content;
        TextView userName;
        View block;
    }

    /**
     * block is the gap after a reply group and innerBlock the line under a single reply; both are
     * toggled from the next row's type.
     */
    public static final class ReplyHolder {
        TextView text;
        View block, innerBlock;
    }

    public static final class ReplyMoreHolder {
        TextView text;
    }

    private final class CommentClickListener implements OnClickListener {

        private final CommentItem comment;

        private final int position;

        public CommentClickListener(CommentItem comment, int position) {
            this.comment = comment;
            this.position = position;
        }

        @Override
        public final void onClick(View v) {

        }
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Application context used for dip conversion and for the more-replies string.
     */
    private final Context appContext;

    /**
     * Each item's viewType must lie in 0 to 4, matching getViewTypeCount, or ListView recycling
     * fails.
     */
    public List<CommentItem> comments;

    public String sortOrder;

    public CommentAdapter(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public final Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // ListView requires every value from getItemViewType to be below this count, which covers
        // cases 0 to 4.
        return 5;
    }

    @Override
    public final int getItemViewType(int position) {
        // Because the type comes from the item, ListView only hands back a convertView built for
        // the same type, so the tag casts in getView match.
        return comments == null ? 0 : comments.get(position).viewType;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final CommentItem comment = comments.get(position);
        switch (comment.viewType) {
            case 0: // 评论内容
                CommentHolder holder;
                if (convertView == null) {
                    holder = new CommentHolder();
                    convertView = inflater.inflate(
                            NewsSdkResources.LayoutRes.newssdk_appdetail_comment_normal_list_item,
                            parent, false);
                    holder.avatar = (AvatarIconView) convertView
                            .findViewById(NewsSdkResources.IdRes.like_head_portrait);
                    holder.userName = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.like_comm_username_text_view);
                    holder.time = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.like_comm_create_time_text_view);
                    holder.content = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.like_comm_content_text_view);
                    holder.block = convertView
                            .findViewById(NewsSdkResources.IdRes.comment_list_block);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentHolder) convertView.getTag();
                }

                // The top gap is hidden on the first row and right under a header (type 3), so a
                // header sits directly on its first comment.
                if (position == 0 || comments.get(position - 1).viewType == 3) {
                    holder.block.setVisibility(View.GONE);
                } else {
                    holder.block.setVisibility(View.VISIBLE);
                }

                holder.content.setOnClickListener(new CommentClickListener(comment, position));

                // Avatar settings are reapplied on every bind because the row may be a recycled
                // one that showed another comment.
                holder.avatar.clearCache();
                // 0.5dp border and 36dp default size, converted to pixels for the current density.
                holder.avatar.setBorderSize(DensityUtils.dipToPx(appContext, .5f));
                holder.avatar.setDefaultMeasurement(DensityUtils.dipToPx(appContext, 36f));
                ImageLoader
                        .getInstance()
                        .displayImage(comment.avatarUrl,
                                holder.avatar);
                // Tagging the avatar and name with the comment lets code holding only the view
                // reach the comment.
                holder.avatar.setTag(comment);
                holder.userName.setText(comment.displayName);
                holder.userName.setTag(comment);
                // Keeps the text before the first space, e.g. "X Y" gives "X"; with no space the
                // whole string is shown, and a null createTime throws.
                holder.time.setText(comment.createTime.split(" ")[0]);
                holder.content.setText(comment.content);
                break;
            case 1: // 回复内容
                ReplyHolder rholder;
                if (convertView == null) {
                    rholder = new ReplyHolder();
                    convertView = inflater.inflate(
                            NewsSdkResources.LayoutRes.newssdk_appdetail_comment_reply_list_item,
                            parent, false);
                    rholder.text = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.comm_reply_username_and_content);
                    rholder.block = convertView
                            .findViewById(NewsSdkResources.IdRes.comm_reply_block);

                    rholder.innerBlock = convertView
                            .findViewById(NewsSdkResources.IdRes.comm_reply_inner_block);

                    // Set once at inflation so links in the HTML-built text respond to taps.
                    rholder.text.setMovementMethod(LinkMovementMethod.getInstance());
                    convertView.setTag(rholder);
                } else {
                    rholder = (ReplyHolder) convertView.getTag();
                }

                Resources res = parent.getContext().getResources();
                // Name and content are HTML-escaped before going into the format string, so markup
                // typed by a user, such as "<b>", is shown as text by Html.fromHtml;
                // String.valueOf turns a null content into "null".
                String username_and_content = String.format(
                        res.getString(NewsSdkResources.StringRes.app_info_comment_reply),
                        TextUtils.htmlEncode(comment.displayName + " : "),
                        TextUtils.htmlEncode(String.valueOf(comment.content)));

                Spanned text = Html.fromHtml(username_and_content, null, null);
                rholder.text.setText(text);

                // The next row decides the separators. block shows only when the next row is a
                // comment (0) or show-more (4), and innerBlock hides only when another reply
                // follows. On the last row both block and innerBlock are shown.
                if (getCount() > position + 1) {
                    int type = getItemViewType(position + 1);

                    if (type != 0 && 4 != type) {
                        rholder.block.setVisibility(View.GONE);
                    } else {
                        rholder.block.setVisibility(View.VISIBLE);
                    }

                    if (type != 1) { // 下个条目不是回复，分割线
                        rholder.innerBlock.setVisibility(View.VISIBLE);
                    } else { // 下个条目是回复，无分割线
                        rholder.innerBlock.setVisibility(View.GONE);
                    }
                } else {
                    rholder.block.setVisibility(View.VISIBLE);
                    rholder.innerBlock.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // 回复更多
                ReplyMoreHolder moreHolder;
                if (convertView == null) {
                    moreHolder = new ReplyMoreHolder();
                    convertView = inflater.inflate(
                            NewsSdkResources.LayoutRes.newssdk_appdetail_comment_reply_list_more_item,
                            parent, false);
                    moreHolder.text = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.comment_reply_more_all);
                    convertView.setTag(moreHolder);
                } else {
                    moreHolder = (ReplyMoreHolder) convertView.getTag();
                }
                // Type 2 rows need a non-null moreInfo; its replyCount fills the placeholder in
                // the string.
                CommentItem item = comment.moreInfo;

                moreHolder.text.setText(String.format(
                        appContext.getString(NewsSdkResources.StringRes.comment_reply_more_tv),
                        String.valueOf(item.replyCount)));

                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public final void onClick(View v) {

                    }
                });
                break;
            case 3: // 评论列表头部
                TextView title;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            NewsSdkResources.LayoutRes.newssdk_appdetail_comment_list_title_item,
                            parent, false);
                    title = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.comment_list_title);
                    convertView.setTag(title);
                } else {
                    title = (TextView) convertView.getTag();
                }
                String section = comment.content;
                // The header text is compared with the localized first weight title; a match gets
                // the hot background and any other text the all background.
                if (parent
                        .getContext()
                        .getResources()
                        .getString(
                                NewsSdkResources.StringRes.comment_list_weight_text_1)
                        .equals(section)) {
                    title.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_appdetail_comment_title_hot);
                } else {
                    title.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_appdetail_comment_title_all);
                }
                title.setText(section);
                break;
            case 4: // 显示更多评论
                TextView more;
                if (convertView == null) {
                    convertView = inflater
                            .inflate(
                                    NewsSdkResources.LayoutRes.newssdk_appdetail_comment_list_weight_more_item,
                                    parent, false);
                    more = (TextView) convertView
                            .findViewById(NewsSdkResources.IdRes.comment_list_weight_more_tv);
                    convertView.setTag(more);
                } else {
                    more = (TextView) convertView.getTag();
                }

                // For show-more rows the label text comes from content.
                more.setText(comment.content);
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                    }
                });
                break;
            // Any other type returns convertView as given, which may be null.
            default:
                break;
        }
        return convertView;
    }
}
