/*
 * Shows the comments for one article: either a paged list of top-level comments (loadType 1) or a
 * single parent comment with its replies (loadType 0). launch() packs the arguments into a Bundle,
 * and onCreate reads them back, sets up the theme, window, header and bottom bar, then calls
 * loadComments(). loadComments() runs one AsyncTask at a time; on the first list page it publishes
 * hot comments before the normal page, merges a disk cache on the first load, and appends the
 * results to CommentAdapter. The adapter mixes InfoCommentData rows with plain marker strings for
 * section titles, "empty" and "network error", and picks the view type from the item's class and
 * string value. showInputDialog() sends new comments, which are inserted after the latest-comments
 * title and prepended to cachedComments; onDestroy writes that cache back when cacheDirty is set.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.comment.CommentInputDialog;
import com.qihoo360.newssdk.comment.CommentListView;
import com.qihoo360.newssdk.comment.CommentOperationDialog;
import com.qihoo360.newssdk.comment.CommentUtils;
import com.qihoo360.newssdk.comment.InfoCommentItemView;
import com.qihoo360.newssdk.comment.model.CommentListReturn;
import com.qihoo360.newssdk.comment.model.CommentSendReturn;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.EmptyCommentView;
import com.qihoo360.newssdk.ui.common.NetErrorView;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.widget.SimpleBaseAdapter;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论页面：加载评论并分页显示
 */
public class CommentInfoPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, CommentListView.OnRefreshListener,
        CommentListView.OnLoadNextPageListener, CommentListView.OnInterceptScrollListener {

    private CommonTitleBar titleBar;
    private CommentListView listView;
    private CommentAdapter adapter;
    /**
     * Wraps rootView so that a horizontal drag can dismiss the page; the settle listener finishes
     * the activity once the drag ends closed.
     */
    private DirectionalDragLayout slidingLayout;
    private View rootView;

    // 底部栏
    private TextView inputHintText;
    /**
     * Its selected state means the parent comment is already liked. It is only visible in detail
     * mode, where onZanAdd and onClick keep it in step with headerItemView.
     */
    private TextView zanButton;
    /**
     * Created lazily on the first showInputDialog() call and reused afterwards, so its listeners
     * are attached only once.
     */
    private CommentInputDialog inputDialog;

    /**
     * Also picks the request type for getCommentList (2 with commentData.id in detail mode, 1 with
     * no id in list mode) and which value becomes cacheKey.
     */
    int loadType;// 0为评论详情，1为评论列表
    /**
     * rawUrl and rptId are passed to every load and send call, and rawUrl also keys the
     * ActionState comment count.
     */
    String rawUrl;
    String rptId;
    /**
     * The parent comment, rebuilt from JSON in onCreate. Detail-mode load() and send() read its
     * id.
     */
    InfoCommentData commentData;
    /**
     * The reply being answered in detail mode. onItemClick sets it, onSendClick copies it, and
     * dialog dismissal clears it.
     */
    private InfoCommentData replyTarget;
    /**
     * One-based page counter. It advances only after a non-empty page arrives, so an empty or
     * failed load retries the same page next time.
     */
    private int pageIndex = 1;

    /**
     * Floating section title kept above the list; onScroll shows the title row currently at the
     * top.
     */
    private TextView typeTip;
    /**
     * Adapter index of the last title row copied into typeTip. Scrolling back to or above it hides
     * the tip.
     */
    private int lastTipPosition;

    /**
     * Comments kept on disk under cacheKey. They are read once during the first load and new sent
     * comments are added at the front.
     */
    List<InfoCommentData> cachedComments;
    private String cacheKey;
    private boolean cacheLoaded;
    /**
     * Set when cachedComments changes; onDestroy writes the cache only while this is true.
     */
    boolean cacheDirty;

    /**
     * The marker strings below are stored in the adapter as items. getItemViewType and
     * latestCommentCount find them by equals(), so the same field must be used when adding and
     * removing them.
     */
    String latestTitle = "最新评论";
    private String hotTitle = "热门评论";
    private final String netErrorText = "网络不给力";
    private final String emptyText = "暂无评论";

    InfoCommentItemView headerItemView;
    /**
     * Upper bound on hot comments shown above the latest list. For example, 8 hot results are cut
     * to the first 5.
     */
    private final int maxHeaderCount = 5;
    /**
     * Used both as the typed-array resource given to obtainTypedArray and as a value compared with
     * the ThemeManager theme constants.
     */
    private int themeType;

    /**
     * Each task field is replaced only when empty or FINISHED, so at most one load and one send
     * run at a time.
     */
    private AsyncTask<String, CommentListReturn, Object> loadTask;
    private AsyncTask<String, String, Object> sendTask;

    /**
     * May be null. Every read in onCreate checks it, and it is passed on to nested pages opened
     * from onItemClick.
     */
    private SceneCommData sceneData;

    /**
     * Sets window flags before any content is added, builds the drag wrapper, title bar, bottom
     * bar and list, then reads the launch bundle and configures detail or list mode. Inside that
     * same try it may schedule the input dialog and starts the first load. After that it plays the
     * entry animation and applies the theme and scene backgrounds.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sceneData = IntentArgsParser.parseSceneCommData(getIntent());
        // For scenes that must show on top, the flags let the page appear over the lock screen,
        // dismiss the keyguard and go fullscreen. The attributes object is changed in place.
        if (sceneData != null && DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags = params.flags | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        if (sceneData != null && DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // With no scene data the theme lookup falls back to scene 0, subscene 0.
        if (sceneData != null) {
            themeType = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
        } else {
            themeType = ThemeManager.getSceneBackground(0, 0);
        }
        // A transparent pixel format, plus a soft input mode that keeps the keyboard hidden and
        // does not resize the layout when it opens. Failures here are ignored.
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } catch (Exception e) {
        }

        rootView = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_activity_commentlist, null);
        slidingLayout = new DirectionalDragLayout(this);
        slidingLayout.addView(rootView);
        slidingLayout.setHorizontalDragEnable(true);
        slidingLayout.setChangeListener(new DirectionalDragLayout.OnSettleListener() {

            @Override
            public final void onSettled(boolean isClose) {
                if (isClose) {
                    finish();
                }
            }
        });
        // Because the drag layout is the content view, the findViewById calls below search inside
        // the inflated rootView.
        setContentView(slidingLayout);

        // //////////标题//////////
        titleBar = (CommonTitleBar) findViewById(NewsSdkResources.IdRes.commentlist_title_bar);
        // getRootView returns the top of the view hierarchy, so this colours that view rather than
        // the title bar itself.
        titleBar.getRootView().setBackgroundColor(Color.WHITE);

        titleBar.setLeftButton(getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_back_button_image_detail));
        titleBar.setLeftButtonOnClickListener(this);

        titleBar.getSolidTextView().setTextColor(
                getResources().getColor(NewsSdkResources.ColorRes.common_titlebar_solidtext));
        titleBar.getSolidTextView().setTextSize(17);
        titleBar.setSolidTextView(getResources().getString(NewsSdkResources.StringRes.comment_info));
        titleBar.showRightButton(false);
        titleBar.hideDividerView();

        // //////////底部//////////
        inputHintText = (TextView) findViewById(NewsSdkResources.IdRes.commentlist_inputhinttext);
        inputHintText.setHintTextColor(
                getResources().getColor(NewsSdkResources.ColorRes.news_comment_inputhint));
        inputHintText.setOnClickListener(this);

        zanButton = (TextView) findViewById(NewsSdkResources.IdRes.commentlist_zanbtn);
        zanButton.setOnClickListener(this);
        // Without login support the whole bottom bar (input hint and like button) is hidden, so
        // the page becomes read-only.
        boolean canLogin = NewsSDK.isSupportLogin();
        if (canLogin == false) {
            findViewById(NewsSdkResources.IdRes.commentlist_bottombar).setVisibility(View.GONE);
        }

        // /////////////列表//////////////
        listView = (CommentListView) findViewById(NewsSdkResources.IdRes.commentlist_refreshlist);
        // This activity handles refresh, next-page, click, long-click and scroll callbacks for the
        // list.
        listView.setOnRefreshListener(this);
        listView.setOnLoadNextPageListener(this);
        listView.setFooterDividersEnabled(false);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnInterceptScrollListener(this);
        typeTip = (TextView) findViewById(NewsSdkResources.IdRes.commentlist_typetip);

        try {
            // The keys match the ones launch() writes. The comment travels as its original JSON
            // string and is rebuilt here.
            final Bundle bundle = IntentArgsParser.extractBundle(getIntent());
            if (bundle != null) {
                loadType = bundle.getInt(PAGE_LOADTYPE, 0);
                rawUrl = bundle.getString(PAGE_RAWURL);
                rptId = bundle.getString(PAGE_RPTID);
                String commentStr = bundle.getString(PAGE_COMMENT_DATA);
                if (!TextUtils.isEmpty(commentStr)) {
                    this.commentData = InfoCommentData.create(new JSONObject(commentStr));
                }
            }

            // Theme attributes for the colours below; the array is recycled once both branches are
            // done.
            TypedArray config = getResources().obtainTypedArray(themeType);
            // Detail mode: the parent comment becomes a list header with up to 200 lines, a like
            // button that mirrors its state, and a 1px divider.
            if (loadType == 0) {
                // 评论详情页面
                if (commentData != null) {
                    LinearLayout headerLayout = new LinearLayout(this);
                    headerLayout.setBackgroundResource(NewsSdkResources.ColorRes.white);
                    headerLayout.setOrientation(LinearLayout.VERTICAL);
                    headerItemView = InfoCommentItemView.create(this);
                    headerItemView.setContentMaxline(200);
                    headerItemView.setVisibility(View.VISIBLE);
                    // Marks the header item as the parent comment, in contrast to the reply rows.
                    headerItemView.setIsParentMode(true);
                    headerItemView.setCommentItemData(rawUrl, rptId, commentData, themeType);
                    // Liking from inside the header also marks the bottom like button, so onClick
                    // then reports it as already liked.
                    headerItemView.setZanListener(new InfoCommentItemView.OnZanListener() {

                        @Override
                        public final void onZanAdd() {
                            // 点赞
                            zanButton.setSelected(true);
                        }
                    });

                    zanButton.setSelected(headerItemView.isZaned());
                    headerLayout.addView(headerItemView);

                    View headerDivider = new View(this);
                    headerDivider.setBackgroundColor(Color.parseColor("#e7e7e7"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    headerDivider.setLayoutParams(params);
                    headerLayout.addView(headerDivider);

                    // The night theme overrides the white header and light divider set above with
                    // dark colours.
                    if (themeType == ThemeManager.nightTheme) {
                        headerLayout.setBackgroundColor(Color.parseColor("#252525"));
                        headerItemView.setBackgroundColor(Color.parseColor("#252525"));
                        headerDivider.setBackgroundColor(Color.parseColor("#19ffffff"));
                    }

                    // The header is added before setAdapter, which ListView requires on older
                    // platform versions.
                    listView.addHeaderView(headerLayout);

                    adapter = new CommentAdapter();
                    listView.setAdapter(adapter);
                }

                // Pull-down is disabled in detail mode. In list mode onRefresh closes the page
                // instead of reloading.
                listView.setPullRefreshEnable(false);

                // 赞
                zanButton.setVisibility(View.VISIBLE);
                int color = getResources().getColor(NewsSdkResources.ColorRes.news_comment_bg_gray);
                if (config != null) {
                    color = config.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_bg, 0xF3F4F5);
                }

                listView.setBackgroundColor(color);
                typeTip.setBackgroundColor(color);
                // Renames the latest-comments marker before any load, so the rows added later and
                // the equals() checks all use this text.
                latestTitle = "全部评论";
                titleBar.setSolidTextView(getResources().getString(NewsSdkResources.StringRes.comment_info));
            } else {
                // 评论列表页面
                zanButton.setVisibility(View.GONE);
                // List mode allows the pull gesture; onRefresh then plays the bottom-out animation
                // and finishes.
                listView.setPullRefreshEnable(true);
                titleBar.setSolidTextView("");

                int color = getResources().getColor(NewsSdkResources.ColorRes.news_comment_bg);
                if (config != null) {
                    color = config.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_adapter_bg, 0xffffff);
                }

                listView.setBackgroundColor(color);
                typeTip.setBackgroundColor(color);
                latestTitle = "最新评论";
            }
            if (config != null) {
                config.recycle();
            }

            // Set by launch() when the caller wants to open straight into writing. The 100 ms post
            // delays the dialog until the views are attached.
            boolean inputdialog = getIntent().getExtras().getBoolean(PAGE_INPUT_OUTTYPE);// 从页面外部，直接输入
            if (inputdialog) {
                inputHintText.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        showInputDialog();
                    }
                }, 100);
            }

            // Starts page 1; pageIndex is still 1 here, so the loading indicator shows and, in
            // list mode, hot comments load first.
            loadComments();
        } catch (Exception e) {
        }

        // 进入动画
        AnimationSet commentload = (AnimationSet) AnimationUtils.loadAnimation(this, NewsSdkResources.AnimRes.newssdk_activity_right_in);
        // Fill before and after keeps the start and end transforms applied outside the animation's
        // run time.
        commentload.setFillAfter(true);
        commentload.setFillBefore(true);
        slidingLayout.startAnimation(commentload);

        // 背景
        int config = themeType;
        TypedArray typedArray = getResources().obtainTypedArray(config);
        if (typedArray == null) {
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Root background from the theme; the scene background below can replace it.
        int color = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_root_bg, 0xffffff);
        typedArray.recycle();
        rootView.setBackgroundColor(color);

        // 背景图片
        BackgroundManager.BackgroundConfig bgConfig = sceneData != null ? BackgroundManager.getBackground(sceneData.scene, sceneData.subscene) : null;
        // Scene backgrounds apply only to the two transparent themes. Type 0 is a colour string,
        // and type 1 is an image file path that falls back to white when decoding fails or throws;
        // a missing file keeps the theme colour.
        if ((config == ThemeManager.transparentTheme || config == ThemeManager.transparentBlueTheme) && bgConfig != null && !TextUtils.isEmpty(bgConfig.background)) {
            if (bgConfig.backgroundType == 0) {
                rootView.setBackgroundColor(Color.parseColor(bgConfig.background));
            }
            if (bgConfig.backgroundType == 1) {
                try {
                    File file = new File(bgConfig.background);
                    if (file.exists()) {
                        Bitmap bm = BitmapFactory.decodeFile(bgConfig.background);
                        if (bm == null) {
                            rootView.setBackgroundColor(Color.WHITE);
                        } else {
                            rootView.setBackgroundDrawable(new BitmapDrawable(bm));
                        }
                    }
                } catch (Throwable e) {
                    rootView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        // Divider, bottom-box and input-hint colours differ between the night theme and all other
        // themes.
        if (config == ThemeManager.nightTheme) {
            findViewById(NewsSdkResources.IdRes.commentlist_divider).setBackgroundColor(Color.parseColor("#19ffffff"));
            findViewById(NewsSdkResources.IdRes.commentlist_divider1).setBackgroundColor(Color.parseColor("#19ffffff"));
            findViewById(NewsSdkResources.IdRes.commentlist_box).setBackgroundColor(
                    getResources().getColor(NewsSdkResources.ColorRes.commentbar_bg_black));
            inputHintText.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_hint_bg_black);
        } else {
            findViewById(NewsSdkResources.IdRes.commentlist_divider).setBackgroundColor(Color.parseColor("#c8c8c8"));
            findViewById(NewsSdkResources.IdRes.commentlist_divider1).setBackgroundColor(Color.parseColor("#e7e7e7"));
            findViewById(NewsSdkResources.IdRes.commentlist_box).setBackgroundColor(
                    getResources().getColor(NewsSdkResources.ColorRes.news_comment_bg));
            inputHintText.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_hint_whitebg);
        }

        // Applies the theme to the title bar last, after the colours set earlier in this method.
        if (titleBar != null) {
            titleBar.initTheme(config);
        }
    }

    /**
     * 输入评论
     */
    final void showInputDialog() {
        if (inputDialog == null) {
            Activity mActivity = null;
            if (this instanceof Activity) {
                mActivity = (Activity) this;
            } else {
                View view = listView;
                while (view != null) {
                    ViewParent viewParent = view.getParent();
                    if (viewParent != null && viewParent instanceof View) {
                        View parentView = (View) viewParent;
                        Context context = parentView.getContext();
                        if (context != null && context instanceof Activity) {
                            mActivity = (Activity) context;
                            break;
                        }
                        view = parentView;
                    } else {
                        view = null;
                    }
                }
            }
            inputDialog = new CommentInputDialog(mActivity);
            inputDialog.setOnCommentListener(new CommentInputDialog.OnCommentSendListener() {

                // Checks run in order: login, network, empty text, then length. Any failure shows
                // a toast and sends nothing.
                @Override
                public void onSendClick(final String content) {
                    // 登录
                    if (CommentApi.isLoggedIn(CommentInfoPage.this, true) == false) {
                        return;
                    }

                    // 回复的目标评论
                    final InfoCommentData parentData = replyTarget;
                    // 网络
                    boolean bnetwork = NetworkUtils2.isNetworkAvailable(CommentInfoPage.this);
                    if (!bnetwork) {
                        Toast.makeText(CommentInfoPage.this,
                                getResources().getString(NewsSdkResources.StringRes.tip_comment_nonet),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 输入为空
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(CommentInfoPage.this,
                                getResources().getString(NewsSdkResources.StringRes.tip_inputnone),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Limit of 200 characters: a 200-character comment is sent, a 201-character
                    // one only gets the max-length toast.
                    if (content.length() > 200) {
                        Toast.makeText(CommentInfoPage.this,
                                getResources().getString(NewsSdkResources.StringRes.tip_comment_maxlength),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Taps while a send is running are ignored rather than queued.
                    if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
                        sendTask = new AsyncTask<String, String, Object>() {

                            // Detail mode sends under the parent comment, with the reply target's
                            // id when one is set. List mode sends a top-level comment. On errno 0
                            // it adds one to the stored comment count for rawUrl. Exceptions give
                            // a null result.
                            private Object send() {
                                CommentSendReturn ret = null;
                                try {
                                    if (loadType == 0) {
                                        String commentId = null;
                                        if (parentData != null) {
                                            commentId = parentData.id;
                                        }
                                        ret = CommentApi.sendComment(CommentInfoPage.this, commentData.id, rawUrl, rptId, commentId, content);
                                    } else {
                                        ret = CommentApi.sendComment(CommentInfoPage.this, null, rawUrl, rptId, null, content);
                                    }
                                    // update action
                                    if (ret != null && ret.errno == 0) {
                                        int mCount = ActionState.getActionCount(rawUrl);
                                        ActionState.setActionCount(rawUrl, mCount + 1);
                                    }
                                } catch (Exception e) {
                                }
                                return ret;
                            }

                            @Override
                            protected final Object doInBackground(String... params) {
                                return send();
                            }

                            @Override
                            protected final void onPreExecute() {
                                if (inputDialog != null) {
                                    inputDialog.showProgress();
                                }
                                super.onPreExecute();
                            }

                            @Override
                            protected final void onPostExecute(Object result) {
                                try {
                                    if (inputDialog != null) {
                                        inputDialog.hideProgress();
                                    }
                                    if (result != null) {
                                        CommentSendReturn ret = (CommentSendReturn) result;
                                        if (ret.errno == 0) {
                                            if (adapter == null) {
                                                adapter = new CommentAdapter();
                                                listView.setAdapter(adapter);
                                            }
                                            // Removing a network-error row means the last page
                                            // load had failed, so loading more is re-enabled.
                                            if (adapter.removeData(netErrorText)) {
                                                listView.setPullLoadEnable(true);
                                            }
                                            adapter.removeData(emptyText);
                                            // When the list is empty, the latest title is added
                                            // first and headerPosition becomes 1, so the comment
                                            // goes right below it at index 1.
                                            if (adapter.getCount() == 0) {
                                                adapter.addData(latestTitle);
                                                adapter.headerPosition = adapter.getCount();
                                            }
                                            // headerPosition points just below the latest title.
                                            // For example, with a hot title, 5 hot comments and
                                            // the latest title at index 6, it is 7, so the new
                                            // comment becomes the first latest row.
                                            adapter.addData(ret.commentData, adapter.headerPosition);
                                            adapter.notifyDataSetChanged();

                                            // 写入到缓存
                                            if (ret.commentData != null) {
                                                if (cachedComments == null) {
                                                    cachedComments = new ArrayList<InfoCommentData>();
                                                }
                                                // Newest comment first in the cache; cacheDirty
                                                // makes onDestroy persist it.
                                                cachedComments.add(0, ret.commentData);
                                                cacheDirty = true;
                                            }

                                            // 更新第一次的“暂无评论”
                                            if (adapter == null) {
                                                adapter = new CommentAdapter();
                                                listView.setAdapter(adapter);
                                            }
                                            adapter.removeData(emptyText);
                                            adapter.notifyDataSetChanged();
                                            // Only detail mode has a header; its shown reply count
                                            // grows by one for each successful send.
                                            if (headerItemView != null) {
                                                headerItemView.addReply(1);
                                            }

                                            if (ret.errno == 0) {
                                                Toast.makeText(CommentInfoPage.this,
                                                        getResources().getString(NewsSdkResources.StringRes.tip_comment_success),
                                                        Toast.LENGTH_SHORT).show();
                                                if (inputDialog != null) {
                                                    // Lets the dialog react to a completed send; this
                                                    // runs only on the success path.
                                                    inputDialog.onSendDone();
                                                }
                                            }
                                        } else {
                                            String text = ret.message;
                                            if (TextUtils.isEmpty(text)) {
                                                text = getResources().getString(NewsSdkResources.StringRes.tip_comment_fail);
                                            }
                                            Toast.makeText(CommentInfoPage.this, text, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(CommentInfoPage.this,
                                                getResources().getString(NewsSdkResources.StringRes.tip_comment_fail),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                                super.onPostExecute(result);
                            }
                        };
                        sendTask.execute("");
                    }
                }
            });
            // Clearing the target means that opening the dialog again from the hint text writes to
            // the parent comment, not to the last reply clicked.
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public final void onDismiss(DialogInterface dialog) {
                    replyTarget = null;
                }
            });
        }

        // The style is applied after show() on every call, so a reused dialog follows the current
        // themeType.
        inputDialog.show();
        if (themeType == ThemeManager.nightTheme) {
            inputDialog.setStyle(true);
        } else {
            inputDialog.setStyle(false);
        }
    }

    /**
     * Counts comment rows after the latest-title marker only, so hot comments are left out. For
     * example, a hot title, 5 hot comments, the latest title and 10 comments give 10.
     */
    private int latestCommentCount() {
        int count = 0;
        boolean inLatest = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (latestTitle.equals(item)) {
                inLatest = true;
            } else if (inLatest && item instanceof InfoCommentData) {
                count++;
            }
        }
        return count;
    }

    /**
     * 加载评论
     */
    private void loadComments() {
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new AsyncTask<String, CommentListReturn, Object>() {

                private Object load() {
                    CommentListReturn ret = null;
                    try {
                        if (loadType == 1) {
                            // 如果是第1页，加载热门评论
                            if (pageIndex == 1) {
                                CommentListReturn hotRet = CommentApi.getHotCommentList(CommentInfoPage.this, rawUrl, rptId);
                                publishProgress(hotRet);
                            }

                            ret = CommentApi.getCommentList(CommentInfoPage.this, 1, null, rawUrl, rptId, pageIndex);

                            cacheKey = rawUrl;
                        } else {
                            ret = CommentApi.getCommentList(CommentInfoPage.this, 2, commentData.id, rawUrl, rptId, pageIndex);

                            cacheKey = commentData.id;
                        }

                        // 第一次加载的时候，从缓存加载
                        if (!cacheLoaded) {
                            cacheLoaded = true;
                            cachedComments = CommentUtils.getCacheData(CommentInfoPage.this, cacheKey);
                            if (cachedComments != null) {
                                if (cachedComments.size() > 0) {// 合并
                                    int countBegin = cachedComments.size();
                                    ret.commentListData = CommentUtils.combineComments(ret.commentListData, cachedComments);
                                    int countEnd = cachedComments.size();

                                    if (countBegin != countEnd) {
                                        cacheDirty = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    return ret;
                }

                @Override
                protected final Object doInBackground(String... params) {
                    return load();
                }

                @Override
                protected final void onProgressUpdate(CommentListReturn[] values) {
                    try {
                        if (values != null && values.length > 0 && values[0] != null
                                && values[0].commentListData != null && values[0].commentListData.size() > 0) {
                            // 先添加“热门评论”再添加数据
                            adapter.addData(hotTitle);
                            if (values[0].commentListData.size() > maxHeaderCount) {
                                adapter.addAll(values[0].commentListData.subList(0, maxHeaderCount));
                            } else {
                                adapter.addAll(values[0].commentListData);
                            }
                            adapter.headerPosition = adapter.getCount() + 1;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                    super.onProgressUpdate(values);
                }

                @Override
                protected final void onPreExecute() {
                    if (adapter == null) {
                        adapter = new CommentAdapter();
                        listView.setAdapter(adapter);
                    }
                    adapter.removeData(emptyText);
                    adapter.notifyDataSetChanged();
                    if (pageIndex == 1) {
                        findViewById(NewsSdkResources.IdRes.commentlist_loading).setVisibility(
                                View.VISIBLE);
                    }
                    super.onPreExecute();
                }

                @Override
                protected final void onPostExecute(Object result) {
                    try {
                        findViewById(NewsSdkResources.IdRes.commentlist_loading).setVisibility(View.GONE);
                        if (result != null) {
                            CommentListReturn ret = (CommentListReturn) result;
                            // A non-empty page replaces any empty marker, adds the latest title on
                            // page 1, appends the rows and advances pageIndex.
                            if (ret.commentListData != null && ret.commentListData.size() > 0) {
                                // 更新第一次的“暂无评论”
                                if (adapter == null) {
                                    adapter = new CommentAdapter();
                                    listView.setAdapter(adapter);
                                }
                                adapter.removeData(emptyText);
                                adapter.notifyDataSetChanged();

                                if (adapter == null) {
                                    adapter = new CommentAdapter();
                                    listView.setAdapter(adapter);
                                }
                                if (pageIndex == 1) {
                                    adapter.addData(latestTitle);
                                }

                                adapter.addAll(ret.commentListData);
                                adapter.notifyDataSetChanged();

                                // 页数
                                pageIndex++;
                                // 总数不少于5且服务器数多于客户端时，允许加载更多
                                if (ret.total >= 5 && ret.total > latestCommentCount()) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }

                                // 评论列表更新服务器评论数
                                if (loadType == 1) {
                                    // Keeps the larger of the server total and the local count, so
                                    // increments made by sends are not lowered by an older total.
                                    int lastCount = ActionState.getActionCount(rawUrl);
                                    int mCount = Math.max(ret.total, lastCount);
                                    ActionState.setActionCount(rawUrl, mCount);
                                }

                                // Status 1 follows a successful page and 2 an empty or failed one,
                                // as passed to the list here.
                                listView.loadFinish(1);
                            } else {
                                listView.setPullLoadEnable(false);
                                listView.loadFinish(2);
                                // On page 1 nothing is loaded yet, so the empty marker invites a
                                // first comment; on later pages the network-error marker gives a
                                // retry button.
                                if (pageIndex == 1) {
                                    if (adapter == null) {
                                        adapter = new CommentAdapter();
                                        listView.setAdapter(adapter);
                                    }
                                    adapter.addData(emptyText);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.addData(netErrorText);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            listView.setPullLoadEnable(false);
                            listView.loadFinish(2);
                            if (pageIndex == 1) {
                                if (adapter == null) {
                                    adapter = new CommentAdapter();
                                    listView.setAdapter(adapter);
                                }
                                adapter.addData(emptyText);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.addData(netErrorText);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                    }
                    super.onPostExecute(result);
                }
            };
            loadTask.execute("");
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == NewsSdkResources.IdRes.common_titlebar_left_backimg) {
                finish();
            } else if (view.getId() == NewsSdkResources.IdRes.commentlist_zanbtn) {
                // A like can only be added: once selected, the button just shows the already-liked
                // toast.
                if (zanButton.isSelected()) {
                    Toast.makeText(CommentInfoPage.this, getResources().getString(NewsSdkResources.StringRes.comment_zanguo), Toast.LENGTH_SHORT).show();
                } else {
                    zanButton.setSelected(true);
                    if (headerItemView != null) {
                        headerItemView.doAddLike();
                    }
                }
            } else if (view.getId() == NewsSdkResources.IdRes.commentlist_inputhinttext) {
                showInputDialog();
                // Resets the hint, since a reply click may have left a "回复 name:" hint on the
                // reused dialog.
                inputDialog.setInputHint("写评论...");
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Writes under the cacheKey chosen by the last load; if no load set cacheKey, the key is
        // null.
        if (cacheDirty) {
            CommentUtils.writeCachetoDisk(this, cacheKey, cachedComments);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int hc = listView.getHeaderViewsCount();
            int pos = position - hc;

            Object idata = adapter.getItem(pos);
            // In detail mode, tapping a reply answers it in place, with the hint naming its author
            // when userInfo is present.
            if (loadType == 0 && idata != null && idata instanceof InfoCommentData) {
                // 输入框输入
                replyTarget = (InfoCommentData) idata;
                showInputDialog();
                if (replyTarget.userInfo != null) {
                    inputDialog.setInputHint("回复 " + replyTarget.userInfo.getName() + ":");
                }
            } else if (idata != null && idata instanceof InfoCommentData) {
                // 直接进入
                InfoCommentData commentData = (InfoCommentData) idata;
                // In list mode it opens a detail page for the comment. A comment with no replies
                // (sub_num 0) opens straight into the input dialog.
                if (commentData.sub_num == 0) {
                    CommentInfoPage.launch(this, 0, commentData, rawUrl, rptId, true, sceneData);
                } else {
                    CommentInfoPage.launch(this, 0, commentData, rawUrl, rptId, false, sceneData);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int hc = listView.getHeaderViewsCount();
            int pos = position - hc;

            Object idata = adapter.getItem(pos);
            if (idata != null && idata instanceof InfoCommentData) {
                InfoCommentData commentData = (InfoCommentData) idata;
                CommentOperationDialog cDialog = new CommentOperationDialog(this);
                cDialog.setOperationData(commentData);
                cDialog.show();
            }
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onLoadNextPage() {
        loadComments();
    }

    @Override
    public void onRefresh() {
        AnimationSet readoutAnim = (AnimationSet) AnimationUtils.loadAnimation(this, NewsSdkResources.AnimRes.newssdk_activity_bottom_out);
        readoutAnim.setFillAfter(true);
        readoutAnim.setFillBefore(true);
        readoutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        slidingLayout.startAnimation(readoutAnim);
    }

    @Override
    protected void onResume() {
        // Re-binds the visible rows when the page comes back to the front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (adapter != null) {
            int hc = listView.getHeaderViewsCount();
            int pos = firstVisibleItem - hc;

            if (pos < 0) {
                typeTip.setVisibility(View.GONE);
            } else {
                if (pos <= lastTipPosition) {
                    typeTip.setVisibility(View.GONE);
                }

                int viewtype = adapter.getItemViewType(pos);
                if (viewtype == 1) {
                    Object idata = adapter.getItem(pos);
                    if (idata != null) {
                        typeTip.setVisibility(View.VISIBLE);
                        typeTip.setText(idata.toString());
                        lastTipPosition = pos;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Holds comments and marker strings together. getItemViewType maps comments to type 0, the two
     * titles to 1, network error to 2 and empty to 3, and anything else to the base adapter's
     * type. getView builds the matching view only when convertView is null, so it relies on
     * recycled views sharing that type.
     */
    final class CommentAdapter extends SimpleBaseAdapter<Object> {

        /**
         * Index where sent comments are inserted, just below the latest title. It starts at -1 and
         * is set by onProgressUpdate, by onPostExecute of a send, and by getItemViewType whenever
         * the latest title is typed.
         */
        int headerPosition = -1;
        private boolean enabled = true;

        @Override
        public final int getItemViewType(int position) {
            Object idata = getItem(position);
            if (idata instanceof InfoCommentData) {
                return 0;
            } else {
                if (latestTitle.equals(idata)) {
                    // Side effect: typing the latest-title row, which onScroll and getView both
                    // do, refreshes the insertion point to the row after it.
                    headerPosition = position + 1;
                    return 1;
                }
                if (hotTitle.equals(idata)) {
                    return 1;
                }
                if (netErrorText.equals(idata)) {
                    return 2;
                }
                if (emptyText.equals(idata)) {
                    return 3;
                }
                return super.getItemViewType(position);
            }
        }

        @Override
        public final int getViewTypeCount() {
            // Covers the four types above plus a fallback from the base adapter; ListView needs
            // the count to be larger than every returned type.
            return 5;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            try {
                if (enabled) {
                    int viewType = getItemViewType(position);
                    TypedArray typedArray = getResources().obtainTypedArray(themeType);
                    switch (viewType) {
                        case 0:
                            // 评论信息
                            InfoCommentItemView itemView;
                            if (view == null) {
                                itemView = InfoCommentItemView.create(CommentInfoPage.this);
                                itemView.setBackgroundColor(getResources().getColor(NewsSdkResources.ColorRes.transparent));

                                // Detail mode shows replies at up to 200 lines, while the list
                                // trims each comment to 8 lines.
                                if (loadType == 0) {
                                    itemView.setContentMaxline(200);
                                } else {
                                    itemView.setContentMaxline(8);
                                }
                                view = itemView;
                            }
                            itemView = (InfoCommentItemView) view;
                            itemView.setCommentItemData(rawUrl, rptId, (InfoCommentData) getItem(position), themeType);

                            if (typedArray != null) {
                                view.setBackgroundColor(typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_adapter_bg, 0xffffff));
                            }

                            break;
                        case 1:
                            TextView infoView = null;
                            if (view == null) {
                                infoView = new TextView(CommentInfoPage.this);
                                infoView.setGravity(Gravity.CENTER_VERTICAL);
                                // 15 dp left and 5 dp top padding, converted to pixels for the
                                // current screen density.
                                infoView.setPadding(DensityUtils.dpToPx(CommentInfoPage.this, 15), DensityUtils.dpToPx(CommentInfoPage.this, 5), 0, 0);

                                // The title row uses the same background as the list for its mode,
                                // gray in detail and the adapter colour in list mode, so it blends
                                // with typeTip.
                                if (loadType == 0) {
                                    int color = getResources().getColor(NewsSdkResources.ColorRes.news_comment_bg_gray);
                                    if (typedArray != null) {
                                        color = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_bg, 0xF3F4F5);
                                    }
                                    infoView.setBackgroundColor(color);
                                } else {
                                    int color = getResources().getColor(NewsSdkResources.ColorRes.news_comment_bg);

                                    if (typedArray != null) {
                                        color = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_adapter_bg, 0xffffff);
                                    }
                                    infoView.setBackgroundColor(color);
                                }

                                infoView.setTextColor(
                                        getResources().getColor(NewsSdkResources.ColorRes.comment_commontext));
                                infoView.setTextSize(16);

                                view = infoView;
                            }
                            infoView = (TextView) view;
                            infoView.setText(getItem(position).toString());

                            break;
                        case 2:
                            if (view == null) {
                                NetErrorView netErrorView = new NetErrorView(CommentInfoPage.this);
                                netErrorView.setContentGravity(Gravity.CENTER);
                                netErrorView.setOnRetryClick(new View.OnClickListener() {

                                    @Override
                                    public final void onClick(View v) {
                                        // The retry first checks the network. If online it
                                        // re-enables load-more, removes the marker row and
                                        // triggers the next page from the list.
                                        boolean bnetwork = NetworkUtils2.isNetworkAvailable(CommentInfoPage.this);
                                        if (!bnetwork) {
                                            Toast.makeText(CommentInfoPage.this,
                                                    getResources().getString(NewsSdkResources.StringRes.net_no_connect_tips), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        listView.setPullLoadEnable(true);
                                        adapter.removeData(netErrorText);
                                        adapter.notifyDataSetChanged();
                                        listView.manualLoadNext();
                                    }
                                });
                                view = netErrorView;
                            }

                            if (typedArray != null) {
                                view.setBackgroundColor(typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_bg, 0xF3F4F5));
                            }

                            break;
                        case 3:
                            if (view == null) {
                                EmptyCommentView emptyView = new EmptyCommentView(CommentInfoPage.this);
                                emptyView.setContentGravity(Gravity.CENTER);
                                // The empty view's button opens the input dialog, but only when
                                // the SDK supports login, matching the hidden bottom bar.
                                emptyView.setOnRetryClick(new View.OnClickListener() {

                                    @Override
                                    public final void onClick(View v) {
                                        try {
                                            if (NewsSDK.isSupportLogin()) {
                                                showInputDialog();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                // Half of the list's current height, read when the view is
                                // created; it is 0 if the list has not been laid out yet.
                                emptyView.setMinimumHeight(listView.getHeight() / 2);

                                view = emptyView;
                            }

                            if (typedArray != null) {
                                view.setBackgroundColor(typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_comment_info_bg, 0xF3F4F5));
                            }

                            break;
                        default:
                            break;
                    }
                    if (typedArray != null) {
                        typedArray.recycle();
                    }
                }
            } catch (Exception e) {
            }
            return view;
        }
    }

    /**
     * Bundle keys shared by launch() and onCreate; both sides must use the same constants.
     */
    private static final String PAGE_LOADTYPE = "comment_info_page_loadtype";
    private static final String PAGE_RAWURL = "comment_info_page_rawurl";
    private static final String PAGE_RPTID = "comment_info_page_rptid";
    private static final String PAGE_COMMENT_DATA = "comment_info_page_comment_data";
    private static final String PAGE_INPUT_OUTTYPE = "comment_info_page_input_outtype";

    /**
     * Serialises the comment as its original JSON so onCreate can rebuild it with
     * InfoCommentData.create. sceneData is dereferenced unconditionally, so it must be non-null.
     * The activity is started by class name through ActivityStarter.
     */
    public static void launch(Activity activity, int loadType, InfoCommentData commentData, String rawUrl, String rptId,
                              boolean inputOutType, SceneCommData sceneData) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_LOADTYPE, loadType);
        bundle.putString(PAGE_RAWURL, rawUrl);
        bundle.putString(PAGE_RPTID, rptId);
        if (commentData != null) {
            bundle.putString(PAGE_COMMENT_DATA, commentData.getOrgJson().toString());
        }
        bundle.putBoolean(PAGE_INPUT_OUTTYPE, inputOutType);
        bundle.putString("extra_key_scene_comm_data", sceneData.toJsonString());
        ActivityStarter.startActivityByName(activity, CommentInfoPage.class.getName(), bundle);
    }

}
