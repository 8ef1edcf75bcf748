/*
 * Bottom bar of an article page: comment count, an input hint that opens CommentInputDialog, a
 * favourite button and a share button. startInitData has to come first, since the favourite,
 * resume and refresh paths key ActionState by its pageId. Favourite state is read from
 * ActionState. When the host supplies a FavouriteInterface, the button is disabled until the
 * host's asynchronous check arrives through the WeakHandler. Comments are sent on an AsyncTask
 * through CommentApi, and the outcome goes to the OnCommentDone listener. Pending send and refresh
 * tasks are cancelled when the view is detached.
 */
package com.qihoo360.newssdk.comment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.comment.model.CommentSendReturn;
import com.qihoo360.newssdk.export.FavouriteInterface;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.util.BundleUtils;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.widget.WeakHandler;

public class InfoPageCommentBar extends FrameLayout implements View.OnClickListener, WeakHandler.IWeakHandleMsg {
    OnCommentDone commentDoneListener;
    CommentInputDialog inputDialog;
    String pageId;
    String pageType;
    private TextView commentNumView;
    private ImageView commentIconView;
    private ImageView likeButton;
    private ImageView shareButton;
    private TextView inputHintView;
    private View hintContainer;
    private int screenWidth;
    private AsyncTask<String, String, Object> sendTask;
    private AsyncTask<String, Integer, Integer> refreshTask;
    private boolean isDarkStyle;
    private LikeData likeData;
    private WeakHandler handler;
    /**
     * The what value that marks the favourite check result; handleMsg ignores any other message.
     */
    private final int likeMsgWhat = 241;

    public InfoPageCommentBar(Context context) {
        super(context);
    }

    public InfoPageCommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the context if it is an Activity. Otherwise it walks up the parent chain to the
     * first view whose context is an Activity, and returns null if none is found. The input dialog
     * is built from this result.
     */
    private Activity findActivity(Context context) {
        View view = this;
        if (!(context instanceof Activity)) {
            while (view != null) {
                ViewParent parent = view.getParent();
                if ((parent != null) && ((parent instanceof View))) {
                    Context parentContext = ((View) parent).getContext();
                    if ((parentContext != null) && ((parentContext instanceof Activity))) {
                        return (Activity) parentContext;
                    }
                    view = (View) parent;
                } else {
                    view = null;
                }
            }
            return null;
        }
        return (Activity) context;
    }

    /**
     * Reads the count back from the view text. Empty text, which setCommentNum writes for zero,
     * and any non-number give 0.
     */
    public int getCommentNum() {
        int count = 0;
        try {
            count = Integer.valueOf(this.commentNumView.getText().toString()).intValue();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Re-enables the button that startInitData disabled. arg1 0 means not favourited; any other
     * value selects it.
     */
    @Override
    public void handleMsg(Message message) {
        boolean liked = true;
        if ((message != null) && (message.what == likeMsgWhat)) {
            this.likeButton.setEnabled(true);
            ImageView likeView = this.likeButton;
            if (message.arg1 == 0) {
                liked = false;
            }
            likeView.setSelected(liked);
        }
    }

    public void initTheme(int theme) {
        if (theme == ThemeManager.nightTheme) {
            setStyle(true);
        } else {
            setStyle(false);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == NewsSdkResources.IdRes.cbar_likebtn) {
                onLikeClick();
            } else {
                if (view.getId() == NewsSdkResources.IdRes.cbar_inputhinttext) {
                    showCommentInput();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending send and refresh tasks so neither one posts results to a detached bar.
        MediaTaskUtils.cancelTasks(this.sendTask, this.refreshTask);
        super.onDetachedFromWindow();
    }

    /**
     * The button's selected state decides the direction. Each toggle writes ActionState and, when
     * both the host interface and likeData exist, the host's store; otherwise it changes only the
     * local state.
     */
    public void onLikeClick() {
        try {
            FavouriteInterface favouriteInterface = NewsSDK.getFavouriteInterface();
            if (this.likeButton.isSelected()) {
                this.likeButton.setSelected(false);
                ActionState.setFavourite(this.pageId, 0);
                if ((favouriteInterface != null) && (this.likeData != null)) {
                    favouriteInterface.delete(BundleUtils.likeDataToBundle(this.likeData));
                }
            } else {
                this.likeButton.setSelected(true);
                ActionState.setFavourite(this.pageId, 1);
                if ((favouriteInterface != null) && (this.likeData != null)) {
                    favouriteInterface.add(BundleUtils.likeDataToBundle(this.likeData));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            this.hintContainer = findViewById(NewsSdkResources.IdRes.cbar_hintcontainer);
            this.commentNumView = ((TextView) findViewById(NewsSdkResources.IdRes.cbar_commentnumV));
            this.commentIconView = ((ImageView) findViewById(NewsSdkResources.IdRes.cbar_commenticon));
            this.likeButton = ((ImageView) findViewById(NewsSdkResources.IdRes.cbar_likebtn));
            this.likeButton.setOnClickListener(this);
            this.shareButton = ((ImageView) findViewById(NewsSdkResources.IdRes.cbar_sharebtn));
            this.screenWidth = DensityUtils.getScreenWidth(getContext());
            this.inputHintView = ((TextView) findViewById(NewsSdkResources.IdRes.cbar_inputhinttext));
            this.inputHintView.setHintTextColor(getResources().getColor(NewsSdkResources.ColorRes.news_comment_inputhint));
            this.inputHintView.setOnClickListener(this);
            findViewById(NewsSdkResources.IdRes.cbar_cnumcontainer).setOnClickListener(this);
            // Created here, so startInitData, which posts through it, must be called after
            // inflation.
            this.handler = new WeakHandler(this);
            if (!NewsSDK.isSupportFavourite()) {
                this.likeButton.setVisibility(View.GONE);
            } else {
                this.likeButton.setVisibility(View.VISIBLE);
            }
            // Share is hidden only when neither share version is supported.
            if (!NewsSDK.isSupportShareV1() && !NewsSDK.isSupportShareV2()) {
                this.shareButton.setVisibility(View.GONE);
            }
        }
        super.onFinishInflate();
    }

    /**
     * Only raises the shown count, and only when the cache holds more. For example, shown 4 and
     * cached 5 gives 5, while cached 3 leaves 4.
     */
    public void onResume() {
        if (!TextUtils.isEmpty(this.pageId)) {
            int i = ActionState.getCommentCount(this.pageId);
            if (i > getCommentNum()) {
                setCommentNum(i);
            }
        }
    }

    public void refreshCommentNum() {
        // Cancels any earlier refresh so that only the latest result is applied.
        MediaTaskUtils.cancelTasks(this.refreshTask);
        this.refreshTask = new AsyncTask<String, Integer, Integer>() {
            protected void onPostExecute(Integer result) {
                try {
                    InfoPageCommentBar.this.setCommentNum(result.intValue());
                    // The merged count is written back to the cache, so onResume and later
                    // refreshes start from it.
                    ActionState.setCommentCount(InfoPageCommentBar.this.pageId, result.intValue());
                } catch (Exception e) {
                }
                super.onPostExecute(result);
            }

            protected Integer doInBackground(String... params) {
                int serverCount = CommentApi.getCommentCount(InfoPageCommentBar.this.getContext(), InfoPageCommentBar.this.pageId, InfoPageCommentBar.this.pageType);
                int localCount = ActionState.getCommentCount(InfoPageCommentBar.this.pageId);
                // Takes the larger of the server and cached counts. For example, server 10 and
                // local 12 gives 12.
                return Math.max(serverCount, localCount);
            }
        };
        this.refreshTask.execute("");
    }

    public void setCommentBtnClickL(View.OnClickListener listener) {
        if (listener != null) {
            this.commentIconView.setOnClickListener(listener);
        }
    }

    public void setCommentDoneListener(OnCommentDone listener) {
        this.commentDoneListener = listener;
    }

    /**
     * Zero or a negative number hides the count view and clears its text, which getCommentNum
     * reads as 0.
     */
    public void setCommentNum(int num) {
        if (num > 0) {
            this.commentNumView.setVisibility(View.VISIBLE);
            this.commentNumView.setText(num + "");
        } else {
            this.commentNumView.setText("");
            this.commentNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the enabled state on to the three controls as well as the bar itself.
     */
    public void setEnabled(boolean enabled) {
        if (this.likeButton != null) {
            this.likeButton.setEnabled(enabled);
        }
        if (this.shareButton != null) {
            this.shareButton.setEnabled(enabled);
        }
        if (this.inputHintView != null) {
            this.inputHintView.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Replaces the bar's own listener, so a tap on the hint no longer reaches showCommentInput.
     */
    public void setInputOnclick(View.OnClickListener listener) {
        this.inputHintView.setOnClickListener(listener);
    }

    public void setOnShareClick(View.OnClickListener listener) {
        if (listener != null) {
            this.shareButton.setOnClickListener(listener);
        }
    }

    /**
     * Uses the views looked up in onFinishInflate; the chosen style is also passed to the input
     * dialog each time it is shown.
     */
    public void setStyle(boolean darkStyle) {
        this.isDarkStyle = darkStyle;
        if (darkStyle) {
            this.hintContainer.setBackgroundColor(getResources().getColor(NewsSdkResources.ColorRes.commentbar_bg_black));
            this.inputHintView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_hint_bg_black);
            this.commentIconView.setImageResource(NewsSdkResources.DrawableRes.newssdk_icon_comment_w);
            this.likeButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_collection_w_selector);
            this.shareButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_icon_share_w);
            findViewById(NewsSdkResources.IdRes.cbar_divider).setVisibility(View.GONE);
        } else {
            this.hintContainer.setBackgroundColor(getResources().getColor(NewsSdkResources.ColorRes.commentbar_bg_gray));
            this.inputHintView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_hint_whitebg);
            this.commentIconView.setImageResource(NewsSdkResources.DrawableRes.newssdk_icon_reply);
            this.likeButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_collection_b_selector);
            this.shareButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_ic_videoshare);
            findViewById(NewsSdkResources.IdRes.cbar_divider).setVisibility(View.VISIBLE);
        }
    }

    public void showCommentInput() {
        // The dialog and its send listener are created once and reused on every later call.
        if (this.inputDialog == null) {
            this.inputDialog = new CommentInputDialog(findActivity(getContext()));
            this.inputDialog.setOnCommentListener(new CommentInputDialog.OnCommentSendListener() {
                public void onSendClick(final String content) {
                    // Checks run in this order: network, empty text, then length over 200
                    // characters; each failure shows its own toast and sends nothing.
                    if (!NetworkUtils2.isNetworkConnected(getContext())) {
                        Toast.makeText(getContext(), InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_comment_nonet), Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(getContext(), InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_inputnone), Toast.LENGTH_SHORT).show();
                        } else {
                            if (content.length() > 200) {
                                Toast.makeText(getContext(), InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_comment_overlength), Toast.LENGTH_SHORT).show();
                            } else {
                                // Sends only when no send is running; a send tap during a running
                                // send does nothing.
                                if ((sendTask == null) || (sendTask.getStatus() == AsyncTask.Status.FINISHED)) {
                                    final AsyncTask<String, String, Object> task = new AsyncTask<String, String, Object>() {
                                        protected Object doInBackground(String... params) {
                                            // Runs off the main thread; its return value is
                                            // expected to be a CommentSendReturn, or null on
                                            // failure.
                                            Object sendResult = CommentApi.sendComment(getContext(), null, pageId, pageType, null, content);
                                            return sendResult;
                                        }

                                        protected void onPostExecute(Object result) {
                                            try {
                                                if (InfoPageCommentBar.this.inputDialog != null) {
                                                    InfoPageCommentBar.this.inputDialog.hideProgress();
                                                }
                                                // A null result shows the generic failure toast.
                                                // errno 0 shows success and calls onSendDone. Any
                                                // other errno shows the server message when there is
                                                // one, otherwise the generic text.
                                                if (result != null) {
                                                    CommentSendReturn commentSendReturn = (CommentSendReturn) result;
                                                    // The listener is called for every non-null result,
                                                    // failures included. It has to be set before a send
                                                    // completes; if it is missing, the exception is
                                                    // caught and the toasts below are skipped.
                                                    InfoPageCommentBar.this.commentDoneListener.onCommentDone(commentSendReturn);
                                                    if (commentSendReturn.errno == 0) {
                                                        Toast.makeText(getContext(), InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_comment_success), Toast.LENGTH_SHORT).show();
                                                        if (InfoPageCommentBar.this.inputDialog != null) {
                                                            InfoPageCommentBar.this.inputDialog.onSendDone();
                                                        }
                                                    } else {
                                                        String str = InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_comment_fail);
                                                        if (!TextUtils.isEmpty(commentSendReturn.message)) {
                                                            str = commentSendReturn.message;
                                                        }
                                                        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(getContext(), InfoPageCommentBar.this.getResources().getString(NewsSdkResources.StringRes.tip_comment_fail), Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception e) {
                                            }
                                            super.onPostExecute(result);
                                        }

                                        // Runs on the main thread before doInBackground, so the
                                        // dialog's progress is shown before the request starts.
                                        protected void onPreExecute() {
                                            if (InfoPageCommentBar.this.inputDialog != null) {
                                                InfoPageCommentBar.this.inputDialog.showProgress();
                                            }
                                            super.onPreExecute();
                                        }
                                    };
                                    sendTask = task;
                                    sendTask.execute(new String[]{""});
                                }
                            }
                        }
                    }
                }
            });
        }
        this.inputDialog.show();
        // Applied after show on every call, so the dialog follows the bar's current theme.
        this.inputDialog.setStyle(this.isDarkStyle);
    }

    public void startInitData(String pageId, String pageType, LikeData likeData) {
        this.pageId = pageId;
        this.pageType = pageType;
        int state = ActionState.getFavourite(this.pageId);
        // Starts from the cached state; when a host interface exists, its check result then
        // overrides it.
        this.likeButton.setSelected(state > 0);
        this.likeData = likeData;
        FavouriteInterface favouriteInterface = NewsSDK.getFavouriteInterface();
        if (favouriteInterface != null) {
            // Stays disabled until the host calls back; handleMsg is the only place here that
            // re-enables it.
            this.likeButton.setEnabled(false);
            favouriteInterface.check(BundleUtils.likeDataToBundle(this.likeData), new FavouriteInterface.OnCheckResult() {
                @Override
                public void onCheckReturn(int result) {
                    // The result is passed on through the handler rather than set on the button
                    // directly in the callback.
                    Message message = InfoPageCommentBar.this.handler.obtainMessage(InfoPageCommentBar.this.likeMsgWhat);
                    message.arg1 = result;
                    message.sendToTarget();
                }
            });
        }
    }

    /**
     * Receives the parsed send result after every non-null send, successful or not.
     */
    public static abstract interface OnCommentDone {
        public abstract void onCommentDone(CommentSendReturn commentSendReturn);
    }
}
