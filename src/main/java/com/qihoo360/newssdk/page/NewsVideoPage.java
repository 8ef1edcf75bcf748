/*
 * Runs the video detail screen: a player at the top, and below it a list that holds the header,
 * related videos, a second feed, and comments. onCreate builds the views and reads the card from
 * the intent, then loadPage calls playVideo. playVideo fetches the VideoInfo in the background and
 * publishes stages 1 to 4, which fill the header, start playback and loadRelated, restore vote
 * counts, and set the follow state. Related items come back through the WeakHandler as
 * msgRelatedLoaded, which requests a second feed; its result (msgCommentsLoaded) is appended and
 * then starts loadComments. adapter.listMode marks the adapter index where comments begin, and
 * many methods share videoInfo, localComments and the paging fields.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.comment.CommentOperationDialog;
import com.qihoo360.newssdk.comment.CommentUtils;
import com.qihoo360.newssdk.comment.InfoPageCommentBar;
import com.qihoo360.newssdk.comment.LikeData;
import com.qihoo360.newssdk.comment.model.CommentListReturn;
import com.qihoo360.newssdk.comment.model.CommentSendReturn;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.VideoItem;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.TimeCounter;
import com.qihoo360.newssdk.scene.related.RelatedNewsRequest;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.ui.common.AvatarIconView;
import com.qihoo360.newssdk.ui.common.NetErrorView;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.DeviceUtils;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.SystemInfoUtil;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.video.adapter.VideoDetailAdapter;
import com.qihoo360.newssdk.video.model.FollowResult;
import com.qihoo360.newssdk.video.model.ResultInfo;
import com.qihoo360.newssdk.video.model.VideoInfo;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.comment.VideoApi;
import com.qihoo360.newssdk.video.view.SimpleRefreshListView;
import com.qihoo360.newssdk.video.widget.ScreenVideoPlayer;
import com.qihoo360.newssdk.video.widget.WeakHandler;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsVideoPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, InfoPageCommentBar.OnCommentDone,
		SimpleRefreshListView.OnLoadNextPageListener, WeakHandler.IWeakHandleMsg {
	
	/**
	 * Intent extra holding a playback offset; it is read in onCreate and handed to the first
	 * VideoPlayData that is built, then cleared to 0 so later videos start from the beginning.
	 */
	public static final String KEY_START_POSITION = "key_start_position";
	/**
	 * What identifies the repeating 10-second timer message that PageHandler handles and
	 * reschedules.
	 */
	private static final int MSG_TIMER = 0;
	private View caiAnimView;
	private TextView caiView;
	private DirectionalDragLayout slideLayout;
	private View contentView;
	private VideoDetailAdapter adapter;
	private NewsCardItem pageData;
	private View headerView;
	private ScreenVideoPlayer videoPlayer;
	private ImageView titleArrow;
	private TextView titleView;
	private List<FeedItem> relatedList;
	private InfoPageCommentBar commentBar;
	SimpleRefreshListView listView;
	View authorLoading;
	WeakHandler handler;
	private View praiseAnimView;
	private TextView praiseView;
	private TextView playCountView;
	private AvatarIconView authorAvatar;
	private View authorContainer;
	private View authorDivider;
	private View authorDivider2;
	private ViewGroup videoContainer;
	private NetErrorView netErrorView;
	private TextView authorName;
	private View publishTimeContainer;
	private TextView publishTime;
	private TextView contentText;
	private TextView tagView;
	private TextView attentionButton;
	private SceneCommData sceneData;
	/**
	 * Lifecycle marker: 1 after onCreate, 2 in onPause, 3 in onResume, 4 in onDestroy. PageHandler
	 * credits viewing time only while it is 3.
	 */
	private int state = 0;
	/**
	 * What identifies the WeakHandler message whose obj is the related FeedItem list from
	 * RelatedNewsRequest.
	 */
	private final int msgRelatedLoaded = 241;
	/**
	 * What identifies the WeakHandler message carrying the FeedItem list from NewsLoader; handling
	 * it appends those items and then starts loadComments.
	 */
	private final int msgCommentsLoaded = 242;
	private boolean debugEnabled = NewsSDK.isDebug();
	/**
	 * While true, related results are cut to relatedPreviewCount plus a show-more row. Expanding
	 * that row sets it to false, so later results show up to maxRelatedCount directly.
	 */
	private boolean limitRelated = true;
	/**
	 * Comments posted on this page or read from the disk cache for the current wapUrl; new posts
	 * are inserted at index 0.
	 */
	private List<InfoCommentData> localComments;
	/**
	 * Set when localComments differs from what is on disk; it is flushed by writeCachetoDisk
	 * before switching to a related video and in onDestroy.
	 */
	private boolean localCommentsDirty;
	private AsyncTask<String, Integer, Object> commentTask;
	/**
	 * Makes the disk cache merge run only on the first comment page of a video; it is reset when a
	 * related video replaces the current one.
	 */
	private boolean cacheLoaded;
	/**
	 * Serves both as the placeholder row added to the adapter and as the key updateLoadState uses
	 * to remove that row.
	 */
	private String emptyCommentText = "暂无评论";
	/**
	 * Paging state for comments: commentPage is the next page to request and goes back to 1 at
	 * stage 2 of each video load; hasMoreComments turns false when the server reports next == 0 or
	 * an error.
	 */
	private boolean hasMoreComments = true;
	private int commentPage = 1;
	private AsyncTask<String, Integer, ResultInfo> praiseTask;
	private final int defaultThreshold = 5;
	/**
	 * With relatedPreviewCount 8 and maxRelatedCount 100, a list of 120 related items first shows
	 * items 0-7 plus a show-more row; expanding it inserts items 8-99, which is 92 rows.
	 */
	private final int relatedPreviewCount = 8;
	private final int maxRelatedCount = 100;
	/**
	 * Drives the 10-second time counter. It holds the page only weakly, and onDestroy removes its
	 * pending messages.
	 */
	private final PageHandler timerHandler = new PageHandler(this);
	/**
	 * Offset taken from KEY_START_POSITION; it is used once in playVideo stage 2.
	 */
	private int startPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lifecycle value 1 marks a created but not yet resumed page, so the timer does not count
		// yet.
		state = 1;
		sceneData = IntentArgsParser.parseSceneCommData(getIntent());
		// Scenes configured to force the page on top get flags that show it over the lock screen,
		// dismiss the keyguard and go fullscreen; other force-fullscreen scenes get only the
		// fullscreen flag below.
		if (sceneData != null && DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
			lp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		if (sceneData != null && DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		// Window setup failures are swallowed so the rest of onCreate still runs. FULL_SENSOR lets
		// the sensor rotate the screen, and onConfigurationChanged adapts the layout to the new
		// orientation.
		try {
			getWindow().setFormat(PixelFormat.TRANSPARENT);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} catch (Exception e1) {
		}
		contentView = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_activity_videoinfo, null);
		// The inflated layout is wrapped in a drag layout so a horizontal swipe can dismiss the
		// page; onSettled with movePixel true finishes the activity.
		slideLayout = new DirectionalDragLayout(this);
		slideLayout.addView(contentView);
		slideLayout.setHorizontalDragEnable(true);
		slideLayout.setChangeListener(new DirectionalDragLayout.OnSettleListener() {

			@Override
			public void onSettled(boolean movePixel) {
				if (movePixel) {
					finish();
				}
			}
		});
		// The activity-level findViewById calls below only work after the content view is set.
		setContentView(slideLayout);
		videoContainer = (ViewGroup) findViewById(NewsSdkResources.IdRes.vinfo_videocontainer);
		listView = (SimpleRefreshListView) findViewById(NewsSdkResources.IdRes.vinfo_listview);
		commentBar = (InfoPageCommentBar) findViewById(NewsSdkResources.IdRes.vinfo_commentbar);
		commentBar.setCommentDoneListener(this);
		commentBar.setCommentBtnClickL(this);
		commentBar.setOnShareClick(this);
		// Without login support the comment bar stays hidden; onConfigurationChanged repeats this
		// check when returning to portrait.
		if (!NewsSDK.isSupportLogin()) {
			commentBar.setVisibility(View.GONE);
		}
		findViewById(NewsSdkResources.IdRes.vinfo_closebtn).setOnClickListener(this);
		findViewById(NewsSdkResources.IdRes.vinfo_playbtn).setOnClickListener(this);
		findViewById(NewsSdkResources.IdRes.vinfo_thumbcontainer).setOnClickListener(this);
		// The header is a separate layout added to the list as a header view, so its children are
		// found through headerView and not through the activity. This local shadows the field
		// until it is stored at the end of setup.
		View headerView = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_view_videoinfo_header, null);
		titleView = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_titlev);
		titleArrow = (ImageView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_titlearraw);
		playCountView = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_playcount);
		praiseView = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_zan);
		caiView = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_cai);
		praiseAnimView = headerView.findViewById(NewsSdkResources.IdRes.vinfo_zananiview);
		caiAnimView = headerView.findViewById(NewsSdkResources.IdRes.vinfo_caianiview);
		publishTimeContainer = headerView.findViewById(NewsSdkResources.IdRes.vinfo_ptimecontainer);
		publishTime = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_ptime);
		contentText = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_content);
		tagView = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_tagv);
		praiseView.setOnClickListener(this);
		caiView.setOnClickListener(this);
		headerView.findViewById(NewsSdkResources.IdRes.vinfo_titlecontainer).setOnClickListener(this);
		// setCompoundDrawables draws nothing without bounds, so each icon gets bounds at
		// two-thirds of its intrinsic size; for example, 48x48 becomes 32x32 through integer
		// division.
		Drawable drawable = getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_ic_cai_selector);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
		caiView.setCompoundDrawables(drawable, null, null, null);
		Drawable praiseDrawable = getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_ic_zan_selector);
		praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth() * 2 / 3, praiseDrawable.getIntrinsicHeight() * 2 / 3);
		praiseView.setCompoundDrawables(praiseDrawable, null, null, null);
		listView.addHeaderView(headerView);
		netErrorView = (NetErrorView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_neterror);
		// Retry replays the request that last failed, using pendingUrl and pendingItem from
		// playVideo's failure path or from loadPage, and it turns paging back on. With no network
		// it only shows a toast.
		netErrorView.setOnRetryClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!NetworkUtils2.isNetworkConnected(NewsVideoPage.this)) {
					Toast.makeText(NewsVideoPage.this, NewsSdkResources.StringRes.video_error_net, Toast.LENGTH_SHORT)
							.show();
				} else {
					playVideo(pendingUrl, pendingItem);
					listView.setPullLoadEnable(true);
				}
			}
		});

		authorContainer = headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtcontainer);
		authorDivider = headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtdivider);
		authorDivider2 = headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtdivider2);

		authorAvatar = (AvatarIconView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtAvatar);
		authorLoading = headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtloading);
		authorName = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtname);
		attentionButton = (TextView) headerView.findViewById(NewsSdkResources.IdRes.vinfo_zmtattention);
		attentionButton.setOnClickListener(this);
		authorAvatar.setOnClickListener(this);
		authorName.setOnClickListener(this);

		this.headerView = headerView;
		// Messages sent through this handler are delivered to handleMsg on the main thread, which
		// keeps list updates off the worker threads.
		handler = new WeakHandler(this);
		// Only load-next-page is used, and it pages through comments; pull-to-refresh stays off.
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnLoadNextPageListener(this);

		// Everything that needs the card, including the adapter, player and first load, is set up
		// only when the intent carries one. The timer and the theme below run either way.
		pageData = (NewsCardItem) IntentArgsParser.parseSceneTemplate(getIntent());
		if (pageData != null) {
			// When the intent carried no scene data, it is derived from the card so theming and
			// reporting still have a scene.
			if (sceneData == null) {
				sceneData = pageData.toSceneCommData();
			}
			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					startPosition = bundle.getInt(KEY_START_POSITION, 0);
				}
			}
			int initialTheme = sceneData != null ? ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene)
					: ThemeManager.getSceneBackground(0, 0);
			adapter = new VideoDetailAdapter(this, pageData, initialTheme);
			listView.setAdapter(adapter);
			initVideoPlayer();
			titleView.setText(pageData.title);
			// Off Wi-Fi the first load is posted 500 ms later through titleView; on Wi-Fi it
			// starts at once.
			if (!NetworkUtils2.isWifi(this)) {
				titleView.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadPage();
					}
				}, 500);
			} else {
				loadPage();
			}
		}
		// Starts the self-rescheduling 10-second timer; each tick credits time only while state is
		// 3.
		timerHandler.sendEmptyMessageDelayed(MSG_TIMER, 10000);
		// Runs after the comment bar and player exist so applyTheme can pass the theme to both.
		if (sceneData != null) {
			applyTheme(sceneData.scene, sceneData.subscene);
		} else {
			applyTheme(0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Any exception from a branch is swallowed, so a click whose data is not ready simply does
		// nothing.
		try {
			// The close button first leaves fullscreen playback; it finishes the page only from
			// the normal size.
			if (v.getId() == NewsSdkResources.IdRes.vinfo_closebtn) {
				if (videoPlayer != null && videoPlayer.isWholeScreen()) {
					videoPlayer.switchScreenPlaySize();
				} else {
					finish();
				}
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_playbtn
					|| v.getId() == NewsSdkResources.IdRes.vinfo_thumbcontainer) {
				if (videoPlayer == null) {
					initVideoPlayer();
				}
				videoPlayer.onVideoClick();
			} else if (v.getId() == NewsSdkResources.IdRes.cbar_commenticon) {
				// listMode is the adapter index of the first comment. If that index is at or
				// before the last visible row, the list jumps back to the top. Otherwise it
				// scrolls to the comment start plus header count, clamped to adapter.getCount() -
				// 1. For example, listMode 10 with one header while rows 0-6 are visible targets
				// 11.
				int firstPosition = listView.getFirstVisiblePosition();
				int commentsPosition = adapter.listMode;
				int lastPosition = listView.getLastVisiblePosition();
				if (commentsPosition <= firstPosition || commentsPosition <= lastPosition) {
					listView.setSelection(0);
				} else {
					int target = Math.max(0, commentsPosition + listView.getHeaderViewsCount());
					target = Math.min(target, adapter.getCount() - 1);
					listView.setSelection(target);
					// After the scroll settles, if the final row is visible the list gets the same
					// loadFinish(2) call used when no more comments remain.
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (listView.getLastVisiblePosition() >= adapter.getCount() - 1) {
								listView.loadFinish(2);
							}
						}
					}, 200);
				}
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_zan) {
				// Votes need ext from stage 1 of playVideo; type 1 sends zcAdd as a praise and
				// type 2 as a cai.
				if (videoInfo != null && videoInfo.ext != null) {
					votePraise(videoInfo.ext.zcAdd, 1);
				}
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_cai) {
				if (videoInfo != null && videoInfo.ext != null) {
					votePraise(videoInfo.ext.zcAdd, 2);
				}
			} else if (v.getId() == NewsSdkResources.IdRes.cbar_sharebtn) {
				// The refer string tells the share event whether it came from the bottom bar or
				// from the replay-end share button.
				shareVideo("detail_bottom_video");
			} else if (v.getId() == NewsSdkResources.IdRes.vp_reshare) {
				shareVideo("detail_finishplayer_video");
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_titlecontainer) {
				// The title row toggles the tags and publish time panel; it opens only when there
				// are tags or a positive pubTime.
				if (publishTimeContainer.getVisibility() == View.VISIBLE) {
					publishTimeContainer.setVisibility(View.GONE);
					titleArrow.setSelected(false);
				} else {
					if (videoInfo.tags != null || videoInfo.pubTime > 0) {
						publishTimeContainer.setVisibility(View.VISIBLE);
						titleArrow.setSelected(true);
					}
				}
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_zmtattention) {
				// The wanted state is the opposite of the button's selection. A new request starts
				// only when no follow task is running and the author is known, but the click event
				// below is reported either way.
				final boolean follow = !attentionButton.isSelected();
				if ((attentionTask == null || attentionTask.getStatus() == AsyncTask.Status.FINISHED)
						&& videoInfo != null && videoInfo.author != null) {
					attentionTask = new AsyncTask<String, Integer, FollowResult>() {

						@Override
						protected void onPreExecute() {
							authorLoading.setVisibility(View.VISIBLE);
							super.onPreExecute();
						}

						// Runs on the worker thread: it asks for 1 (follow) or 2 (unfollow),
						// copies the server's followState into the author, and mirrors it with
						// mark/unmarkFollowed so the isFollowed check in onResume agrees. Failures
						// leave the result null.
						private FollowResult doFollow() {
							FollowResult result = null;
							try {
								result = CommentApi.setFollow(NewsVideoPage.this, videoInfo.author.attAdd,
										videoInfo.author.id, follow ? 1 : 2);
								videoInfo.author.followed = (result.followState == 1);
								if (result.followState == 1) {
									CommentApi.markFollowed(videoInfo.author.id);
								} else {
									CommentApi.unmarkFollowed(videoInfo.author.id);
								}
							} catch (Exception e) {
							}
							return result;
						}

						@Override
						protected FollowResult doInBackground(String... params) {
							return doFollow();
						}

						@Override
						protected void onPostExecute(FollowResult result) {
							// The spinner is hidden first, so a null result, which throws inside
							// the try, leaves the button unchanged and shows no toast.
							try {
								authorLoading.setVisibility(View.GONE);
								updateAttentionButton(result.followState == 1);
								Toast.makeText(NewsVideoPage.this, result.errorMessage, Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
							}
							super.onPostExecute(result);
						}
					};
					attentionTask.execute("");
				}
				// Reads the selection before the task finishes, so it reports the state at click
				// time: guanzhu when not yet followed and guanzhu_c when already followed.
				if (!attentionButton.isSelected()) {
					EventReporter.reportItemClickExtra(this, pageData, "guanzhu", "guanzhu_vdetail", ApiUrls.getOpenApiAltUrl(),
							"", "&ext=" + videoInfo.author.id);
				} else {
					EventReporter.reportItemClickExtra(this, pageData, "guanzhu_c", "guanzhu_vdetail", ApiUrls.getOpenApiAltUrl(),
							"", "&ext=" + videoInfo.author.id);
				}
			} else if (v.getId() == NewsSdkResources.IdRes.vinfo_zmtAvatar
					|| v.getId() == NewsSdkResources.IdRes.vinfo_zmtname) {
				// Opens the author portal in the web page. A logged-in user's cookie is appended;
				// otherwise a URL-encoded device token is used. The #video fragment goes last, and
				// the extras hide the comment bar and forward the scene data as JSON.
				if (!TextUtils.isEmpty(videoInfo.author.portalUrl)) {
					String url;
					if (CommentApi.isLoggedIn(this, false)) {
						String cookie = CommentApi.getLoginCookie(this);
						url = videoInfo.author.portalUrl + "&cookie=" + cookie;
					} else {
						url = videoInfo.author.portalUrl + "&token="
								+ URLEncoder.encode(SystemInfoUtil.getToken(this), "UTF-8");
					}
					url += "#video";
					Bundle extras = new Bundle();
					extras.putBoolean("hide_commentbar", true);
					if (sceneData != null) {
						extras.putString("extra_key_scene_comm_data", sceneData.toJsonString());
					}
					PageLauncher.openWebPage(this, url, extras);
				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * The last request that failed or was skipped offline, replayed by the net error retry button;
	 * loadPage sets only the URL.
	 */
	String pendingUrl;
	FeedItem pendingItem;
	private AsyncTask<String, Integer, FollowResult> attentionTask;
	/**
	 * Assigned on the worker thread in fetchVideo, and only when errno is 0, then read by the UI
	 * callbacks; it stays as the previous video's data until a new fetch succeeds.
	 */
	VideoInfo videoInfo;
	/**
	 * Handed to MediaTaskUtils.cancelTasks before each new fetch and again in onDestroy.
	 */
	private AsyncTask<String, Integer, VideoInfo> videoInfoTask;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// List positions count the header view, so the header count is subtracted to get the
			// adapter index used by getAdapterItemType and getItem.
			position -= listView.getHeaderViewsCount();
			switch (adapter.getAdapterItemType(position)) {
			case 1:
				// comment item
				InfoCommentData item = (InfoCommentData) adapter.getItem(position);
				// The last flag is true when the comment has no sub-replies (sub_num == 0).
				CommentInfoPage.launch(this, 0, item, videoInfo.wapUrl, videoInfo.rptId, item.sub_num == 0, sceneData);
				break;
			case 2:
				// related video item
				if (!NetworkUtils2.isNetworkConnected(this)) {
					Toast.makeText(this, NewsSdkResources.StringRes.video_error_net, Toast.LENGTH_SHORT).show();
					return;
				}
				// initVideoPlayer destroys the current player and builds a fresh one before the
				// related video loads.
				initVideoPlayer();
				VideoItem data = (VideoItem) adapter.getItem(position);
				// Unsaved comments belong to the video being left, so they are written under its
				// wapUrl before videoInfo is replaced. Clearing cacheLoaded lets the next video
				// merge its own cache.
				if (localCommentsDirty && videoInfo != null) {
					CommentUtils.writeCachetoDisk(this, videoInfo.wapUrl, localComments);
					localCommentsDirty = false;
					cacheLoaded = false;
				}
				playVideo(data.url, data);
				EventReporter.reportItemClickExtra(this, pageData, "relate", "v_detail", ApiUrls.getOpenApiUrl(), data.rptid, "");
				videoPlayer.setRefer("relate");
				break;
			case 3:
				// "show more" item: expand the remaining related videos
				adapter.removeData(position);
				List<FeedItem> sublist = null;
				if (relatedList.size() > maxRelatedCount) {
					sublist = relatedList.subList(relatedPreviewCount, maxRelatedCount);
					adapter.addAll(sublist, position);
				} else if (relatedList.size() > relatedPreviewCount) {
					sublist = relatedList.subList(relatedPreviewCount, relatedList.size());
					adapter.addAll(sublist, position);
				}
				if (sublist != null) {
					adapter.listMode = adapter.listMode + sublist.size() - 1;
				}
				limitRelated = false;
				adapter.notifyDataSetChanged();
				break;
			case 4:
				// empty comment item
				if (NewsSDK.isSupportLogin()) {
					commentBar.showCommentInput();
				}
				break;
			}
		} catch (Exception e) {
			if (debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	private void votePraise(final String url, final int type) {
		// One vote per video: once either button is selected, further taps only toast.
		if (caiView.isSelected()) {
			Toast.makeText(this, "已踩过", Toast.LENGTH_SHORT).show();
		} else if (praiseView.isSelected()) {
			Toast.makeText(this, "已赞过", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// Records the vote locally by wapUrl; stage 3 of playVideo reads it back to
				// reselect the button after a reload.
				ActionState.recordAction(videoInfo.wapUrl, type);
				if (type == 1) {
					praiseView.setSelected(true);
					// The shown count is parsed from the label and incremented. Text that is not a
					// number throws into the catch and skips the animation, but the request below
					// is still sent.
					int value = Integer.valueOf(praiseView.getText().toString()) + 1;
					praiseView.setText(String.valueOf(value));
				} else {
					caiView.setSelected(true);
					int value = Integer.valueOf(caiView.getText().toString()) + 1;
					caiView.setText(String.valueOf(value));
				}
				if (type == 1) {
					praiseAnimView.setVisibility(View.VISIBLE);
					// Both buttons use the same score animation; fill before and after hold its
					// first and last frames.
					AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, NewsSdkResources.AnimRes.newssdk_add_score_anim);
					set.setFillAfter(true);
					set.setFillBefore(true);
					praiseAnimView.startAnimation(set);
				} else if (type == 2) {
					caiAnimView.setVisibility(View.VISIBLE);
					AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, NewsSdkResources.AnimRes.newssdk_add_score_anim);
					set.setFillAfter(true);
					set.setFillBefore(true);
					caiAnimView.startAnimation(set);
				}
			} catch (Exception e) {
			}
			// The vote request is sent only when no earlier vote task is still running, and its
			// result is not used.
			if (praiseTask == null || praiseTask.getStatus() == AsyncTask.Status.FINISHED) {
				praiseTask = new AsyncTask<String, Integer, ResultInfo>() {

					@Override
					protected void onPostExecute(ResultInfo result) {
						super.onPostExecute(result);
					}

					@Override
					protected ResultInfo doInBackground(String... params) {
						return VideoApi.requestDoAction(url, type);
					}

				};
				praiseTask.execute("");
			}
		}
	}

	@Override
	public void onCommentDone(CommentSendReturn data) {
		if (data != null && data.errno == 0) {
			// A new comment is inserted at listMode, the first comment slot, so it appears at the
			// top of the comments just as it sits at index 0 of localComments.
			adapter.addData(data.commentData, adapter.listMode);
			adapter.notifyDataSetChanged();
			InfoCommentData c = data.commentData;
			if (c != null) {
				if (localComments == null) {
					localComments = new ArrayList<InfoCommentData>();
				}
				localComments.add(0, c);
				localCommentsDirty = true;
			}
			if (commentBar != null) {
				// The bar's count is bumped locally, and updateLoadState(0) removes the empty
				// placeholder row if it was shown.
				commentBar.setCommentNum(commentBar.getCommentNum() + 1);
			}
			updateLoadState(0);
		}
	}

	/**
	 * Static with a weak reference, so queued delayed messages do not keep the activity reachable.
	 * Ticks stop doing work once the page is collected.
	 */
	static final class PageHandler extends Handler {

		private final WeakReference<NewsVideoPage> ref;

		public PageHandler(NewsVideoPage page) {
			super();
			ref = new WeakReference<NewsVideoPage>(page);
		}

		@Override
		public void handleMessage(Message msg) {
			NewsVideoPage page = ref.get();
			if (page != null) {
				switch (msg.what) {
				case MSG_TIMER:
					// Clearing before rescheduling keeps at most one timer message queued. The
					// message is re-sent in every state until onDestroy removes it.
					removeMessages(MSG_TIMER);
					// only count time while the page is resumed
					if (page.sceneData != null && page.state == 3) {
						TimeCounter.addSecond(page.sceneData, 3);
					}
					sendEmptyMessageDelayed(MSG_TIMER, 10000);
					break;
				}
			}
		}
	}

	@Override
	public void handleMsg(Message msg) {
		switch (msg.what) {
		case msgRelatedLoaded:
			try {
				// Each related item is stamped with the page's scene and subscene so later clicks
				// and reports are tied to this page.
				relatedList = (List<FeedItem>) msg.obj;
				if (relatedList != null && relatedList.size() > 0) {
					for (int i = 0; i < relatedList.size(); i++) {
						relatedList.get(i).scene = pageData.scene;
						relatedList.get(i).subscene = pageData.subscene;
					}
					// For example, 12 related items with limitRelated set give rows 0-7 plus the
					// show-more row; once expanded, up to 100 rows are shown with no show-more
					// row.
					if (limitRelated) {
						if (relatedList.size() > relatedPreviewCount) {
							adapter.addAll(relatedList.subList(0, relatedPreviewCount));
							adapter.addData("查看更多");
						} else {
							adapter.addAll(relatedList);
						}
					} else {
						if (relatedList.size() > maxRelatedCount) {
							adapter.addAll(relatedList.subList(0, maxRelatedCount));
						} else {
							adapter.addAll(relatedList);
						}
					}
					adapter.notifyDataSetChanged();
					// After the related rows are added, listMode points just past them, which is
					// where comments will start.
					adapter.listMode = adapter.getCount();
					listView.setSelection(0);
				}
			} catch (Exception e) {
			}
			String sdkTag = "";
			if (pageData!=null&&!TextUtils.isEmpty(pageData.channel)) {
				sdkTag = pageData.channel;
			}
			// The second feed uses the ad subscene of the video page and copies the refer, root
			// and stype chain from sceneData. Its callback posts back to the handler so the
			// adapter is touched only on the main thread.
			SceneCommData t = new SceneCommData();
			t.scene = NewsSDK.getVideoInfoPageScene();
			t.subscene = NewsSDK.getVideoInfoPageSubsceneAd();
			if (sceneData!=null) {
				t.referScene = sceneData.referScene;
				t.referSubscene = sceneData.referSubscene;
				t.rootScene = sceneData.rootScene;
				t.rootSubscene = sceneData.rootSubscene;
				t.stype = sceneData.stype;
			}
			NewsLoader.fetchNewsWithParams(this, t, 0, sdkTag, null, new NewsLoader.Callback() {

				@Override
				public void onResponse(RequestUrl req, List<FeedItem> items, int resultCode) {
					Message m = handler.obtainMessage(msgCommentsLoaded);
					m.obj = items;
					m.sendToTarget();
				}
			});
			break;
		case msgCommentsLoaded:
			// The feed items are appended after the related rows and listMode moves past them.
			// loadComments runs even when the feed returned nothing.
			if (msg.obj != null) {
				List<FeedItem> list = (List<FeedItem>) msg.obj;
				if (list != null && list.size() > 0) {
					adapter.addAll(list);
					adapter.notifyDataSetChanged();
					adapter.listMode = adapter.getCount();
				}
			}
			loadComments();
			break;
		default:
			break;
		}
	}

	private void bindVideoInfo(VideoInfo info) {
		if (info != null) {
			titleView.setText(info.title);
			// The play count is formatted by InstallCountFormatter and given the play-count
			// suffix.
			playCountView.setText(InstallCountFormatter.formatInstallCount(this, info.playCount) + "次播放");
			// The publish-time panel starts collapsed for every newly bound video, with the title
			// arrow reset to match.
			publishTimeContainer.setVisibility(View.GONE);
			titleArrow.setSelected(false);
			if (info.pubTime > 0) {
				publishTime.setVisibility(View.VISIBLE);
				// pubTime is formatted as epoch milliseconds into a year-month-day pattern
				// followed by a suffix.
				String time = new SimpleDateFormat("yyyy年MM月dd日").format(Long.valueOf(info.pubTime)) + "发布";
				publishTime.setText(time);
			} else {
				publishTime.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(info.content)) {
				contentText.setVisibility(View.VISIBLE);
				contentText.setText(info.content);
			} else {
				contentText.setVisibility(View.GONE);
			}
			if (info.tags != null && info.tags.size() > 0) {
				StringBuilder builder = new StringBuilder("标签：");
				for (String tag : info.tags) {
					builder.append(tag).append(" ");
				}
				// color everything after the 3-char label prefix
				SpannableString tagText = new SpannableString(builder);
				// For example, tags [a, b] build the label prefix followed by "a b ", and the span
				// colors from index 3 through the trailing space.
				tagText.setSpan(new ForegroundColorSpan(Color.parseColor("#406599")), 3, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tagView.setVisibility(View.VISIBLE);
				tagView.setText(tagText);
			} else {
				tagView.setVisibility(View.GONE);
			}
			if (info.author != null) {
				authorContainer.setVisibility(View.VISIBLE);
				authorDivider.setVisibility(View.VISIBLE);
				// The avatar cache is cleared before the new picture loads so the previous
				// author's image is not reused; 36 dp is the default size.
				authorAvatar.clearCache();
				authorAvatar.setDefaultMeasurement(DensityUtils.dip2px(this, 36.0F));
				ImageLoader.getInstance().displayImage(info.author.pic, authorAvatar);
				authorName.setText(info.author.name);
			} else {
				authorContainer.setVisibility(View.GONE);
				authorDivider.setVisibility(View.GONE);
			}
		}
	}

	private void loadRelated(VideoInfo info) {
		if (info != null) {
			RelatedNewsRequest.Callback callback = new RelatedNewsRequest.Callback() {

				@Override
				public void onResponse(List<FeedItem> items) {
					Message m = handler.obtainMessage(msgRelatedLoaded);
					m.obj = items;
					m.sendToTarget();
				}
			};
			// Clears the whole adapter, including related rows, feed rows and comments, so a new
			// video's rows start from empty.
			adapter.clearData();
			adapter.notifyDataSetChanged();
			SceneCommData t = new SceneCommData();
			t.scene = NewsSDK.getVideoInfoPageScene();
			t.subscene = NewsSDK.getVideoInfoPageSubsceneNews();
			if (sceneData != null) {
				t.referScene = sceneData.referScene;
				t.referSubscene = sceneData.referSubscene;
				t.rootScene = sceneData.rootScene;
				t.rootSubscene = sceneData.rootSubscene;
				t.stype = sceneData.stype;
			}
			// The channel default applies only when pageData is null; otherwise pageData.channel
			// is used even if empty.
			String channel = "youlike";
			if (pageData != null) {
				channel = pageData.channel;
			}
			// A relateUrl from ext takes priority through requestByKey; without one, related items
			// are requested by the video's wapUrl.
			if (info.ext != null && !TextUtils.isEmpty(info.ext.relateUrl)) {
				RelatedNewsRequest.requestByKey(this, t, channel, info.ext.relateUrl, callback);
			} else {
				RelatedNewsRequest.requestByUrl(this, t, channel, info.wapUrl, callback);
			}
		}
	}

	private void playVideo(final String url, final FeedItem item) {
		MediaTaskUtils.cancelTasks(videoInfoTask);
		videoInfoTask = new AsyncTask<String, Integer, VideoInfo>() {

			@Override
			protected void onPreExecute() {
				// Before the fetch, the player shows loading, and state 0 hides the error view and
				// removes the placeholder row.
				videoPlayer.setLoadingStatus();
				updateLoadState(0);
				super.onPreExecute();
			}

			// The network steps run in order and each publishes a stage: 1 after the info arrives,
			// 2 after the stream URL is resolved, 3 after the vote counts, and 4 after the follow
			// check. Stage 2 must come after coverUri is set because it starts playback.
			private VideoInfo fetchVideo() {
				VideoInfo info = null;
				try {
					info = VideoApi.fetchVideoInfo(url);
					VideoInfo.resetState();
					if (info != null && info.errno == 0) {
						if (debugEnabled) {
							LogUtils.logDebug("shareUrl:" + info.ext.shareUrl);
						}
						videoInfo = info;
						publishProgress(1);
						try {
							// The '|' character is percent-encoded before the play link is
							// requested. data.url from the reply becomes coverUri, and an empty
							// value or the text "null" leaves it unset so stage 2 reports a
							// failure.
							String jsonString = HttpUtils.get(info.playLink.replace("|", "%7C"));
							JSONObject jsonDataObj = new JSONObject(jsonString);
							JSONObject jsonDataNode = jsonDataObj.optJSONObject("data");
							String src = jsonDataNode.optString("url");
							if (!TextUtils.isEmpty(src) && !"null".equals(src)) {
								info.coverUri = Uri.parse(src);
							}
						} catch (Exception e) {
							if (debugEnabled) {
								e.printStackTrace();
							}
						}
						publishProgress(2);
						try {
							// Counts are zeroed first so a missing zcGet shows 0. The counts are
							// read from the first object in the data array; if that throws, stage
							// 3 is skipped and the vote labels keep their old text.
							videoInfo.ext.zanCount = 0;
							videoInfo.ext.caiCount = 0;
							if (!TextUtils.isEmpty(info.ext.zcGet)) {
								String jsonString = HttpUtils.get(info.ext.zcGet);
								JSONObject jsonDataObj = new JSONObject(jsonString);
								JSONObject jsonDataNode = jsonDataObj.optJSONArray("data").optJSONObject(0);
								videoInfo.ext.zanCount = jsonDataNode.optInt("zan");
								videoInfo.ext.caiCount = jsonDataNode.optInt("cai");
							}
							publishProgress(3);
						} catch (Exception e) {
							if (debugEnabled) {
								e.printStackTrace();
							}
						}
						// The follow state is checked through attGet and mirrored into the local
						// set that onResume reads.
						if (videoInfo.author != null && videoInfo.author.attGet != null) {
							videoInfo.author.followed = CommentApi.checkFollowed(NewsVideoPage.this, videoInfo.author.attGet);
							if (videoInfo.author.followed) {
								CommentApi.markFollowed(videoInfo.author.id);
							} else {
								CommentApi.unmarkFollowed(videoInfo.author.id);
							}
						}
						publishProgress(4);
					}
				} catch (Exception e) {
				}
				// Returns info even when errno is not 0; onPostExecute decides between success and
				// the error path.
				return info;
			}
			
			@Override
			protected VideoInfo doInBackground(String... params) {
				return fetchVideo();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				try {
					int result = values[0];
					if (result == 1) {
						bindVideoInfo(videoInfo);
					} else if (result == 2) {
						// Comment paging restarts at page 1 for each new video.
						commentPage = 1;
						if (commentBar != null) {
							// The favorite URL is the share URL plus two fixed query flags, passed
							// to the comment bar with the title.
							String favoriteUrl = videoInfo.ext.shareUrl + "&notad=1&favorite=1";
							if (debugEnabled) {
								LogUtils.logDebug("favoriteUrl:" + favoriteUrl);
							}
							commentBar.startInitData(videoInfo.wapUrl, videoInfo.rptId, new LikeData(videoInfo.title, favoriteUrl));
						}
						adapter.pageId = videoInfo.wapUrl;
						adapter.pageUrl = videoInfo.rptId;
						if (videoInfo.coverUri != null) {
							ScreenVideoPlayer.VideoPlayData data = new ScreenVideoPlayer.VideoPlayData();
							data.wapUrl = videoInfo.wapUrl;
							data.uri = videoInfo.coverUri;
							// duration is in seconds; it is multiplied by 1000 for the formatter.
							data.duration = TimeUtils.formatDuration(videoInfo.duration * 1000);
							// A nonzero start offset is used once and then cleared, so related
							// videos start at 0.
							if (startPosition > 0) {
								data.startPosition = startPosition;
								startPosition = 0;
							}
							data.title = videoInfo.title;
							data.template = pageData;
							videoPlayer.setVideoPlayData(data);
							pageData.videoUrl = videoInfo.wapUrl;
							
							videoPlayer.playWithNetCheck();
							hasMoreComments = true;
						} else {
							videoPlayer.hideLoading();
							Toast.makeText(NewsVideoPage.this, "视频播放失败", Toast.LENGTH_SHORT).show();
						}
						// loadRelated runs even when the stream URL is missing, so the related
						// list, then the feed, then the comment chain still loads.
						loadRelated(videoInfo);
					} else if (result == 3) {
						// Labels show the server counts, and the selection is restored from the
						// local vote record: 1 reselects praise, 2 reselects cai.
						praiseView.setText("" + videoInfo.ext.zanCount);
						caiView.setText("" + videoInfo.ext.caiCount);
						praiseView.setSelected(false);
						caiView.setSelected(false);
						int hasAested = ActionState.getAction(videoInfo.wapUrl);
						if (hasAested == 1) {
							praiseView.setSelected(true);
						} else if (hasAested == 2) {
							caiView.setSelected(true);
						}
					} else if (result == 4) {
						updateAttentionButton(videoInfo.author.followed);
					}
					
				} catch (Exception e) {
					if (debugEnabled) {
						e.printStackTrace();
					}
				}
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(VideoInfo result) {
				try {
					// On failure, url and item are saved for the retry button, and state 1 shows
					// the error view, clears the adapter and resets the player.
					if (result != null && result.errno == 0) {
						updateLoadState(0);
					} else {
						pendingUrl = url;
						pendingItem = item;
						updateLoadState(1);
						if (videoPlayer != null) {
							videoPlayer.hideLoading();
						}
						Toast.makeText(NewsVideoPage.this, "视频播放失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				super.onPostExecute(result);
			}
		};
		videoInfoTask.execute("");
	}

	/**
	 * The selected flag set here is what the attention click reads to choose between follow and
	 * unfollow; the followed icon gets intrinsic bounds because setCompoundDrawables needs them.
	 */
	private void updateAttentionButton(boolean attentioned) {
		if (attentioned) {
			attentionButton.setText("已关注");
			attentionButton.setSelected(true);
			Drawable drawable = getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_ic_attentioned);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			attentionButton.setCompoundDrawables(drawable, null, null, null);
		} else {
			attentionButton.setText("+ 关注");
			attentionButton.setCompoundDrawables(null, null, null, null);
			attentionButton.setSelected(false);
		}
		attentionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Offline, the page URL is kept for retry, the error view is shown and paging is disabled
	 * until retry turns it back on.
	 */
	void loadPage() {
		if (!NetworkUtils2.isNetworkConnected(this)) {
			pendingUrl = pageData.url;
			updateLoadState(1);
			listView.setPullLoadEnable(false);
		} else {
			playVideo(pageData.url, pageData);
		}
	}

	private void loadComments() {
		// Only one comment request runs at a time; calls made while it is running are dropped.
		if (commentTask == null || commentTask.getStatus() == AsyncTask.Status.FINISHED) {
			commentTask = new AsyncTask<String, Integer, Object>() {
				
				private Object fetchComments() {
					CommentListReturn result = null;
					try {
						result = CommentApi.getCommentList(NewsVideoPage.this, 1, null, videoInfo.wapUrl, videoInfo.rptId, commentPage);
						// On a video's first page the disk cache is merged in. If localComments
						// changes size during the merge, it is marked dirty so the merged list is
						// written back later.
						if (!cacheLoaded) {
							cacheLoaded = true;
							localComments = CommentUtils.getCacheData(NewsVideoPage.this, videoInfo.wapUrl);
							if (localComments != null && localComments.size() > 0) {
								int tempSize = localComments.size();
								result.commentListData = CommentUtils.combineComments(result.commentListData, localComments);
						    	if (tempSize != localComments.size()) {
						    		localCommentsDirty = true;
						    	}
							}
						}
						// total is raised to at least the number of rows and the locally saved
						// count. For example, a server total of 3 with 5 merged rows and a saved
						// count of 4 gives 5.
						if (result.total < result.commentListData.size()) {
							result.total = result.commentListData.size();
						}
						int actionCount = ActionState.getCommentCount(videoInfo.wapUrl);
						result.total = Math.max(result.total, actionCount);
					} catch (Throwable e) {
					}
					return result;
				}

				@Override
				protected Object doInBackground(String... params) {
					return fetchComments();
				}

				@Override
				protected void onPostExecute(Object result) {
					try {
						// The count is taken before appending so the check below can tell whether
						// this request added any rows.
						int size = adapter.getCount();
						if (result != null) {
							updateLoadState(0);
							CommentListReturn data = (CommentListReturn) result;
							if (data.errno == 0) {
								adapter.addAll(data.commentListData);
								adapter.notifyDataSetChanged();
								commentBar.setCommentNum(data.total);
								ActionState.saveCommentCount(videoInfo.wapUrl, data.total);
								// next == 0 marks the last page. Otherwise the page counter
								// advances so the next request gets the following page.
								if (data.next == 0) {
									listView.loadFinish(2);
									hasMoreComments = false;
								} else {
									listView.loadFinish(1);
									commentPage++;
								}
							} else {
								listView.loadFinish(2);
								hasMoreComments = false;
							}
						} else {
							listView.loadFinish(2);
						}
						// commentPage still at 1 means the first page either failed or was final.
						// If it also added no rows, the empty-comment placeholder is shown and the
						// player's loading indicator is hidden.
						if (commentPage == 1 && size >= adapter.getCount()) {
							listView.loadFinish(2);
							hasMoreComments = false;
							updateLoadState(2);
							videoPlayer.hideLoading();
						}
					} catch (Exception e) {
					}
					super.onPostExecute(result);
				}

			};
			commentTask.execute("");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (newConfig != null) {
				// Portrait restores the comment bar (only with login support), drag-to-dismiss,
				// the close button, and hides the player title. Landscape reverses all four.
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (NewsSDK.isSupportLogin()) {
						commentBar.setVisibility(View.VISIBLE);
					}
					slideLayout.setHorizontalDragEnable(true);
					findViewById(NewsSdkResources.IdRes.vinfo_closebtn).setVisibility(View.VISIBLE);
					videoPlayer.setShowTitleEnable(false);
				} else {
					commentBar.setVisibility(View.GONE);
					slideLayout.setHorizontalDragEnable(false);
					findViewById(NewsSdkResources.IdRes.vinfo_closebtn).setVisibility(View.GONE);
					videoPlayer.setShowTitleEnable(true);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer first so no tick fires during teardown, then destroys the player,
		// flushes unsaved comments, cancels all four tasks and resets the scene's time counter.
		state = 4;
		timerHandler.removeMessages(MSG_TIMER);
		try {
			if (videoPlayer != null) {
				videoPlayer.destory();
			}
			if (localCommentsDirty && videoInfo != null) {
				CommentUtils.writeCachetoDisk(this, videoInfo.wapUrl, localComments);
			}
			MediaTaskUtils.cancelTasks(commentTask, videoInfoTask, praiseTask, attentionTask);
		} catch (Exception e) {
		}
		if (sceneData != null) {
			TimeCounter.reset(sceneData);
		}
		super.onDestroy();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			position = position - listView.getHeaderViewsCount();
			// Only comment rows open the operation dialog, but true is returned for every row, so
			// the long press is always consumed.
			if (adapter.getAdapterItemType(position) == 1) {
				InfoCommentData item = (InfoCommentData) adapter.getItem(position);
				CommentOperationDialog dialog = new CommentOperationDialog(this);
				dialog.setOperationData(item);
				dialog.show();
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The player gets the back key first, for example to handle its own screen mode;
			// otherwise the default handling runs.
			if (videoPlayer != null && videoPlayer.onBackPressed()) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLoadNextPage() {
		// Once no comment pages remain, the list is marked finished and no request is sent.
		if (hasMoreComments) {
			loadComments();
		} else {
			listView.loadFinish(2);
		}
	}

	@Override
	protected void onPause() {
		// Lifecycle value 2 stops the timer from crediting time while the player pauses.
		state = 2;
		try {
			if (videoPlayer != null)
				videoPlayer.onPagePause();
		} catch (Exception e) {
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Value 3 lets the timer credit time again. The adapter is refreshed, and the follow
		// button is re-read from the local followed set, so a change recorded while the page was
		// hidden shows up here.
		state = 3;
		super.onResume();
		try {
			if (videoPlayer != null)
				videoPlayer.onPageResume();
			if (commentBar != null) {
				commentBar.onResume();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (videoInfo != null && videoInfo.author != null && !TextUtils.isEmpty(videoInfo.author.id)) {
				updateAttentionButton(CommentApi.isFollowed(videoInfo.author.id));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Any existing player is destroyed before a new one is created. The new player spans width
	 * from 0 and takes its height from the video height dimension, then is added to the video
	 * container.
	 */
	private void initVideoPlayer() {
		if (videoPlayer != null) {
			videoPlayer.destory();
			videoPlayer = null;
		}
		Rect rect = new Rect();
		int defHeight = (int) getResources().getDimension(NewsSdkResources.DimenRes.videoinfo_videoheight);
		rect.top = 0;
		rect.bottom = defHeight;
		videoPlayer = ScreenVideoPlayer.createSimple(this, rect);
		videoPlayer.setAutoOrientationEnable(true);
		videoPlayer.setSupportChangeFeture(true);
		videoPlayer.setShowTitleEnable(false);
		videoPlayer.setPlayerPlace("v_detail");
		videoPlayer.setOnShareClick(this);
		videoContainer.addView(videoPlayer);
	}

	/**
	 * The parameter shadows the lifecycle field. 0 means content is OK (hides the error and the
	 * placeholder), 1 is the net error (clears the list and resets the player), and 2 is empty
	 * comments.
	 */
	private void updateLoadState(int state) {
		if (state == 0) {
			netErrorView.setVisibility(View.GONE);
			adapter.removeData(emptyCommentText);
			adapter.notifyDataSetChanged();
		} else if (state == 1) {
			netErrorView.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.clearData();
				adapter.notifyDataSetChanged();
			}
			if (videoPlayer != null) {
				videoPlayer.reset();
			}
		} else if (state == 2) {
			// The placeholder is removed before it is added so it never appears twice, and it is
			// skipped while the error view is showing.
			if (netErrorView.getVisibility() != View.VISIBLE && adapter != null) {
				adapter.removeData(emptyCommentText);
				adapter.addData(emptyCommentText);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void applyTheme(int scene, int subscene) {
		// The theme resource is read as a typed array of colors, with defaults used where an
		// attribute is missing; the array is recycled at the end.
		int t = ThemeManager.getSceneBackground(scene, subscene);
		TypedArray ta = getResources().obtainTypedArray(t);
		if (ta != null) {
			int color = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_root_bg, 0xffffff);
			if (contentView != null) {
				contentView.setBackgroundColor(color);
			}
			BackgroundManager.BackgroundConfig bg = BackgroundManager.getBackground(scene, subscene);
			// Only transparent themes accept a custom background: type 0 is a color string and
			// type 1 is an image file path. A file that fails to decode turns the background
			// white, and a missing file leaves the theme color.
			if (t == ThemeManager.transparentTheme || t == ThemeManager.transparentBlueTheme) {
				if (bg != null) {
					if (!TextUtils.isEmpty(bg.background)) {
						if (bg.backgroundType == 0) {
							contentView.setBackgroundColor(Color.parseColor(bg.background));
						}
						if (bg.backgroundType == 1) {
							try {
								File bF = new File(bg.background);
								if (bF.exists()) {
									Bitmap bm = BitmapFactory.decodeFile(bg.background);
									if (bm == null) {
										contentView.setBackgroundColor(0xffffffff);
									} else {
										contentView.setBackgroundDrawable(new BitmapDrawable(bm));
									}
								}
							} catch (Throwable e) {
								contentView.setBackgroundColor(0xffffffff);
							}
						}
					}
				}
			}

			int adapterBg = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_video_adapter_bg,
					0xffffff);
			if (headerView != null)
				headerView.setBackgroundColor(adapterBg);
			int textColor = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_video_header_title_text,
					0x2c2c2c);
			if (titleView != null)
				titleView.setTextColor(textColor);
			int dividerColor = ta.getColor(
					NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_video_header_divider, 0xc8c8c8);
			if (authorDivider != null)
				authorDivider.setBackgroundColor(dividerColor);
			if (authorDivider2 != null)
				authorDivider2.setBackgroundColor(dividerColor);
			// Every theme except night forces the main container white.
			if (t != ThemeManager.nightTheme) {
				findViewById(NewsSdkResources.IdRes.vinfo_maincontainer).setBackgroundColor(Color.parseColor("#ffffff"));
			}
			if (commentBar != null) {
				commentBar.initTheme(t);
			}
			if (videoPlayer != null) {
				videoPlayer.initTheme(t);
			}
			ta.recycle();
		}
	}

	/**
	 * Without loaded videoInfo nothing is shared. The title gets the source in brackets when there
	 * is one, and the content falls back to the description.
	 */
	private void shareVideo(String refer) {
		if (videoInfo != null) {
			ShareData shareData = new ShareData();
			if (!TextUtils.isEmpty(pageData.source)) {
				shareData.title = "【" + pageData.source + "】" + videoInfo.title;
			} else {
				shareData.title = videoInfo.title;
			}
			shareData.shareUrl = videoInfo.ext.shareUrl;
			shareData.url = shareData.shareUrl;
			if (!TextUtils.isEmpty(videoInfo.content)) {
				shareData.content = videoInfo.content;
			} else {
				shareData.content = videoInfo.description;
			}
			shareData.tag = "v_sj";
			// The report link carries the URL-encoded wapUrl, the SDK app key and the device uid.
			shareData.claimUrl = "http://report.example/report/detail?url=" + URLEncoder.encode(videoInfo.wapUrl) + "&sign=" + NewsSDK.getAppKey()
					+ "&uid=" + DeviceUtils.getUid(this) + "&device=0";
			try {
				shareData.firstImageUrl = videoInfo.imgUrl;
			} catch (Throwable e) {
			}
			// The report source copies the full scene chain from the page card so share events are
			// tied to this page's origin.
			shareData.sourceInfo = new ReportItem();
			shareData.sourceInfo.pageId = pageData.scene;
			shareData.sourceInfo.subPageId = pageData.subscene;
			shareData.sourceInfo.referPageId = pageData.referScene;
			shareData.sourceInfo.referSubPageId = pageData.referSubscene;
			shareData.sourceInfo.sceneId = pageData.rootScene;
			shareData.sourceInfo.sourceId = pageData.rootSubscene;
			shareData.sourceInfo.sceneType = pageData.stype;
			try {
				shareData.articleId = URLEncoder.encode(videoInfo.wapUrl);
			} catch (Throwable e) {
			}

			shareData.from = refer;

			ShareDialog.create(this, listView, null, true).show3(shareData);
		}
	}

	/**
	 * Builds the intent extras this page reads in onCreate. sceneData must be non-null because it
	 * is serialized directly.
	 */
	public static void startWithData(Context context, String scardData, SceneCommData sceneData) {
		Bundle bundle = new Bundle();
		JSONObject cardJson = null;
		try {
			cardJson = new JSONObject(scardData);
			cardJson.put("tt", 3);// 强制让tt为3
		} catch (JSONException e) {
		}
		// If scardData is not valid JSON, the raw string is passed on unchanged without the forced
		// tt value.
		String cardStr = cardJson != null ? cardJson.toString() : scardData;
		bundle.putString("extra_key_initial_template", cardStr);
		bundle.putString("extra_key_scene_comm_data", sceneData.toJsonString());
		ActivityStarter.startActivityByName(context, NewsVideoPage.class.getName(), bundle);
	}
}
