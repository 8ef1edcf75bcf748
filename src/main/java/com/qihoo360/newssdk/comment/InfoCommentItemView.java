/*
 * Renders one comment row (avatar, name, reply count, like count, time and message) and lets the
 * user like it. setCommentItemData merges the given InfoCommentData with reply counts, like counts
 * and like state cached in ActionState under the comment id. In each case it keeps the larger
 * count, so locally made likes and replies survive a rebind. doAddLike updates the row and
 * ActionState at once, then sends the like on an AsyncTask and rolls the count back if the result
 * is not 1. onFinishInflate must run before any setter, because the setters use the child views it
 * looks up.
 */
package com.qihoo360.newssdk.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.ui.common.AvatarIconView;
import com.qihoo360.newssdk.video.comment.CommentApi;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InfoCommentItemView extends RelativeLayout
        implements View.OnClickListener {
    /**
     * Bound data, changed in place (sub_num, likes), so any other holder of the same object sees
     * the updated counts.
     */
    public InfoCommentData mCommentData;
    private String pageType;

    private AvatarIconView avatarView;
    private TextView nameView;
    private TextView zanNumView;
    private TextView commentNumView;
    private TextView contentView;
    private TextView timestampView;
    private TextView animView;
    private boolean isParentMode;
    private String pageId;
    /**
     * Keeps the like request single: a tap while it is still running updates the row and cache but
     * sends nothing.
     */
    private AsyncTask<String, Integer, Integer> zanTask;
    private OnZanListener zanListener;
    private TextView lookAllView;
    /**
     * Default line limit; it is also the line count used by the "look all" estimate below API 16.
     */
    private int contentMaxLine = 8;

    public InfoCommentItemView(Context context) {
        super(context);
    }

    public InfoCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast assumes the layout's root view is this class; any other root makes it throw
     * ClassCastException.
     */
    public static InfoCommentItemView create(Context context) {
        return (InfoCommentItemView) View.inflate(context,
                NewsSdkResources.LayoutRes.newssdk_view_comment_item, null);
    }

    /**
     * Adds to the reply count and caches it. For example, 3 replies plus addReply(1) shows "4条回复"
     * and stores 4, which the max in setCommentItemData then keeps on later rebinds.
     */
    public void addReply(int num) {
        mCommentData.sub_num += num;
        commentNumView.setText(mCommentData.sub_num + "条回复");
        ActionState.setReplyCount(mCommentData.id, mCommentData.sub_num);
    }

    /**
     * The like view's selected state is set together with the cached like state, so it stands for
     * "liked" in the UI.
     */
    public boolean isZaned() {
        return zanNumView.isSelected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == NewsSdkResources.IdRes.citem_zannum) {
            doAddLike();
        }
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            avatarView = (AvatarIconView) findViewById(NewsSdkResources.IdRes.citem_avatarv);
            nameView = (TextView) findViewById(NewsSdkResources.IdRes.citem_name);
            zanNumView = (TextView) findViewById(NewsSdkResources.IdRes.citem_zannum);
            commentNumView = (TextView) findViewById(NewsSdkResources.IdRes.citem_commentnum);
            contentView = (TextView) findViewById(NewsSdkResources.IdRes.citem_commentcontent);
            timestampView = (TextView) findViewById(NewsSdkResources.IdRes.citem_timestamp);
            animView = (TextView) findViewById(NewsSdkResources.IdRes.citem_aniview);
            zanNumView.setOnClickListener(this);
            lookAllView = (TextView) findViewById(NewsSdkResources.IdRes.citem_lookall);
            Drawable zan = getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_ic_zan_selector);
            // setCompoundDrawables needs explicit bounds; here the icon is drawn at half its
            // intrinsic size.
            zan.setBounds(0, 0, zan.getIntrinsicWidth() / 2, zan.getIntrinsicHeight() / 2);
            zanNumView.setCompoundDrawables(zan, null, null, null);
            setContentMaxline(contentMaxLine);
        }
        super.onFinishInflate();
    }

    /**
     * Null data is ignored. Every exception inside is swallowed, so a failure part way leaves the
     * row partly updated.
     */
    public void setCommentItemData(String pageId, String pageType, InfoCommentData commentData, int styleTheme) {
        if (commentData == null) {
            return;
        }
        try {
            //数据不更新
            if (commentData != null && commentData == this.mCommentData) {
                boolean sameData = true;
                boolean isReplyNumSame = ActionState.getReplyCount(this.mCommentData.id) == this.mCommentData.sub_num;

                if (isReplyNumSame) {
                    // The XOR is true when exactly one of "cached as liked" and "view selected"
                    // holds, so isZanSame means the two agree.
                    boolean isZanSame = !(ActionState.getLikeState(this.mCommentData.id) > 0 ^ zanNumView.isSelected());
                    sameData = isZanSame;
                } else {
                    sameData = false;
                }
                if (sameData) {
                    boolean isZanSame = ActionState.getLikes(this.mCommentData.id) == this.mCommentData.likes;
                    sameData = isZanSame;
                }
                if (sameData) {
                    return;
                }
            }

            this.mCommentData = commentData;
            this.pageId = pageId;
            this.pageType = pageType;
            if (this.mCommentData != null) {
                if (this.mCommentData.userInfo != null) {
                    this.nameView.setText(this.mCommentData.userInfo.getName());
                    this.avatarView.clearCache();
                    this.avatarView.setBorderSize(DensityUtils.dipToPx(getContext(), 0.5f));
                    this.avatarView.setDefaultMeasurement(DensityUtils.dipToPx(getContext(), 36.0f));
                    ImageLoader.getInstance().displayImage(this.mCommentData.userInfo.img_url, this.avatarView, ImageOptions.getAvatarOptions(getContext()));
                }
                int replyCount = ActionState.getReplyCount(this.mCommentData.id);
                // Keeps the larger of the comment's own count and the cached one. For example,
                // data 2 and cache 3 gives 3.
                this.mCommentData.sub_num = Math.max(this.mCommentData.sub_num, replyCount);
                if (isParentMode) {
                    commentNumView.setVisibility(View.GONE);
                    findViewById(NewsSdkResources.IdRes.citem_dian).setVisibility(View.GONE);
                } else {
                    if (this.mCommentData.sub_num > 0) {
                        commentNumView.setText(this.mCommentData.sub_num + "条回复");
                        Drawable arrow = getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_comment_right_arrow);
                        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
                        commentNumView.setCompoundDrawables(null, null, arrow, null);
                    } else {
                        commentNumView.setText("回复");
                        commentNumView.setCompoundDrawables(null, null, null, null);
                    }
                }
                commentNumView.setTag(this.mCommentData);


                if (ActionState.getLikeState(this.mCommentData.id) > 0) {
                    zanNumView.setSelected(true);
                    // A comment cached as liked shows at least 1 like, even when its data says 0.
                    if (this.mCommentData.likes == 0)
                        this.mCommentData.likes = 1;
                } else {
                    zanNumView.setSelected(false);
                }
                int likes = ActionState.getLikes(this.mCommentData.id);
                // Same max rule as for replies: data 5 and cache 6 shows 6.
                this.mCommentData.likes = Math.max(this.mCommentData.likes, likes);
                zanNumView.setText(this.mCommentData.likes + "");

                try {
                    // pdate must be "yyyy-MM-dd HH:mm:ss". If parsing fails, the timestamp view
                    // keeps whatever text it had before.
                    SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = sft.parse(this.mCommentData.pdate);
                    String formatedTime = TimeUtils.formatTime(getContext(), d.getTime());
                    this.timestampView.setText(formatedTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String messageStr;
                try {
                    String message = this.mCommentData.message;
                    // The message may be URL-encoded. If decoding throws, the raw text is shown
                    // instead.
                    messageStr = URLDecoder.decode(message, "UTF-8");
                } catch (Exception e) {
                    messageStr = this.mCommentData.message;
                }

                SpannableString ss;
                if ((this.mCommentData.reply_to != null) && (this.mCommentData.reply_to.getName() != null)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("回复").append(this.mCommentData.reply_to.getName()).append(":").append(messageStr);
                    ss = new SpannableString(builder);
                    // The prefix "回复" is 2 characters, so the name occupies [2, length+2). For
                    // example, the name "Tom" is colored over indices 2 to 5. The flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE.
                    int toNameLength = this.mCommentData.reply_to.getName().length() + 2;
                    int nameColor = getResources().getColor(NewsSdkResources.ColorRes.comment_name);
                    ss.setSpan(new ForegroundColorSpan(nameColor), 2, toNameLength, 33);
                } else {
                    ss = new SpannableString(messageStr);
                }
                contentView.setText(ss);
                lookAllView.setVisibility(View.GONE);
                //非父评论模式下才判断是否显示“查看全部”
                if (!isParentMode) {
                    // This is an estimate: the text's width measured as one line is compared with
                    // the available width (screen minus 65dp) times the line limit. For example,
                    // with a 1000px line and 8 lines, text measuring 8000px or more shows "look
                    // all".
                    int maxWidth = DensityUtils.getDisplayWidth(getContext()) - DensityUtils.dipToPx(getContext(), 65f);
                    Paint mtPaint = contentView.getPaint();
                    if (mtPaint != null) {


                        float totalWidth = mtPaint.measureText(ss.toString());


                        float lineWidth = maxWidth * 1f;
                        int maxLine = this.contentMaxLine;
                        // TextView.getMaxLines exists only from API 16, so older devices use the
                        // stored field instead.
                        if (Build.VERSION.SDK_INT >= 16) {
                            maxLine = contentView.getMaxLines();
                        }
                        if (totalWidth >= lineWidth * maxLine) {
                            lookAllView.setVisibility(View.VISIBLE);
                        }
                    }
                }



            }

            // The text color is set only after a full bind; the same-data early return skips it.
            if (styleTheme == ThemeManager.nightTheme) {
                this.contentView.setTextColor(Color.parseColor("#707070"));
            } else {
                this.contentView.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.comment_commontext));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs contentView, so it is valid only after onFinishInflate.
     */
    public void setContentMaxline(int num) {
        this.contentMaxLine = num;
        this.contentView.setMaxLines(num);
    }

    /**
     * Only hides the reply count and dot. Passing false does not make them visible again.
     */
    public void setIsParentMode(boolean isParent) {
        this.isParentMode = isParent;
        if (isParentMode) {
            commentNumView.setVisibility(View.GONE);
            findViewById(NewsSdkResources.IdRes.citem_dian).setVisibility(View.GONE);
        }
    }

    public void setZanListener(OnZanListener zanListener) {
        this.zanListener = zanListener;
    }

    /**
     * Called after the like has been applied locally and before the request is sent.
     */
    public interface OnZanListener {
        public void onZanAdd();
    }

    /**
     * A like already cached for this id only shows a toast. Otherwise the like is applied to the
     * UI and cache before the server answers.
     */
    public void doAddLike() {
        if (ActionState.getLikeState(mCommentData.id) > 0) {
            Toast.makeText(getContext(), getResources().getString(NewsSdkResources.StringRes.comment_zanguo), Toast.LENGTH_SHORT).show();
        } else {
            mCommentData.likes++;
            zanNumView.setText("" + mCommentData.likes);
            zanNumView.setSelected(true);
            animView.setVisibility(View.VISIBLE);
            AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), NewsSdkResources.AnimRes.newssdk_add_score_anim);
            // Keeps the animation's first and last frames applied before it starts and after it
            // ends.
            anim.setFillAfter(true);
            anim.setFillBefore(true);
            animView.startAnimation(anim);
            ActionState.setLikes(mCommentData.id, mCommentData.likes);
            ActionState.setLikeState(mCommentData.id, 1);
            // Captured so the result updates the comment that was liked, even if this view has
            // since been rebound to another comment.
            final InfoCommentData likeData = mCommentData;
            final String likePageId = pageId;
            final String likePageType = pageType;
            if (zanListener != null) {
                zanListener.onZanAdd();
            }

            if (zanTask == null || zanTask.getStatus() == AsyncTask.Status.FINISHED) {
                zanTask = new AsyncTask<String, Integer, Integer>() {
                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // A null result or any value other than 1 undoes the increment in data and
                        // cache. The row itself is reverted only while it still shows that
                        // comment.
                        if (result == null || result != 1) {
                            likeData.likes--;
                            ActionState.setLikes(likeData.id, likeData.likes);
                            if (mCommentData == likeData) {
                                zanNumView.setText("" + likeData.likes);
                                zanNumView.setSelected(false);
                            }
                        }
                    }

                    @Override
                    protected Integer doInBackground(String... params) {
                        // Runs off the main thread. Clearing the cached like state on failure lets
                        // a later tap try again.
                        int result = CommentApi.likeComment(getContext(), likePageId, likePageType, likeData.id);
                        if (result != 1) {
                            // The like state is cached when the like is tapped and cleared again
                            // when the server does not return 1.
                            ActionState.setLikeState(likeData.id, 0);
                        }
                        return result;
                    }
                };
                // The argument is not read by doInBackground.
                zanTask.execute("");
            }
        }
    }
}
