/*
 * Full-screen, dimmed popup that plays a timed follow guide. The like icon animates in; one second
 * later the channel text scrolls; when the scroll ends, a copy of the like icon flies to the
 * location text. After the flight the second like image plays its out animation, and one second
 * after that the tips layout appears with its own animation. Each step starts from the callback of
 * the one before it: the scroll view's move listener, an animation listener, and Handler delays on
 * the current thread's looper. The animations are kept in fields so cancelAnimations, called on
 * any tap, can stop whichever ones have begun.
 */
package com.qihoo360.newssdk.ui.guide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * 关注-滚动引导
 */
public final class FollowGuidePopup extends PopupWindow {
    private RelativeLayout   parentLayout;
    private AutoScrollTextView scrollText;
    LinearLayout     tipsLayout;
    public ImageView cancelImage;
    private ImageView likeImage;
    ImageView                likeOutImage;
    private final Context    context;
    private TextView locationText;
    private ImageView        flyingLikeImage;
    private ViewGroup        contentContainer;
    private ImageView        adImage;
    private AnimationSet     flyAnimationSet;
    /**
     * Root of the inflated layout: it is the content view, and a click on it ends the guide.
     */
    LinearLayout   guideView;

    /**
     * The three animations are loaded only when their step runs and stay null until then, which
     * cancelAnimations checks.
     */
    private Animation likeInAnimation;
    Animation        likeOutAnimation;
    Animation        tipsInAnimation;

    public FollowGuidePopup(final Context context) {
        super(context);
        this.context = context;
        this.guideView = (LinearLayout) LayoutInflater.from(this.context).inflate(
                NewsSdkResources.LayoutRes.newssdk_layout_follow_guide, null);

        setContentView(guideView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // Black with alpha 0x4d (77 of 255), which dims the screen behind the guide.
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4d000000")));

        this.parentLayout = (RelativeLayout) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_parent);
        this.scrollText = (AutoScrollTextView) guideView
                .findViewById(NewsSdkResources.IdRes.newssdk_autoscrolltextview_followguide);
        this.tipsLayout = (LinearLayout) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_tips);
        this.cancelImage = (ImageView) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_cancel);
        this.likeImage = (ImageView) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_like);
        this.likeOutImage = (ImageView) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_like_out);
        this.adImage = (ImageView) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_adimg);
        this.locationText = (TextView) guideView.findViewById(NewsSdkResources.IdRes.newssdk_followguide_location);

        SpannableString data = new SpannableString("推荐    视频    热点    娱乐    科技    汽车    军事     财经    众媒号");
        // Characters 47 up to but not including 52 get the accent colour. The indices must stay
        // inside the string, since setSpan throws on an index out of range.
        data.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_5)), 47, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.scrollText.setData(data);

        likeInAnimation = AnimationUtils.loadAnimation(this.guideView.getContext(),
                NewsSdkResources.AnimRes.newssdk_followguide_like_in);
        // Starts at once, during construction, before the popup is shown.
        likeImage.startAnimation(likeInAnimation);

        this.scrollText.setOnMoveStatusListener(new AutoScrollTextView.OnMoveStatusListener() {
            // 移动到末尾后，泪斗掉落
            @Override
            public void onMoveEnd() {
                // 控制移动文字
                SpannableString data = new SpannableString("    娱乐    科技    汽车    军事     财经    众媒号");
                // Shorter text with the accent span at 33 up to 38. setData measures the width
                // again, but the scroll offset is not reset.
                data.setSpan(
                        new ForegroundColorSpan(context.getResources().getColor(
                                NewsSdkResources.ColorRes.common_font_color_5)), 33, 38,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scrollText.setData(data);

                // 控制小图片泪斗掉落动画
                // 泪斗初始坐标（长度为2的数组，存储的是x,y坐标）
                final int[] likeCoordinate = new int[2];
                // The window coordinates of the like icon are the start point of the flight.
                likeImage.getLocationInWindow(likeCoordinate);

                flyingLikeImage = new ImageView(context);
                flyingLikeImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_followguide_like);
                final ImageView view = flyingLikeImage;
                contentContainer = null;

                // The flying copy lives in a new, transparent, full-size container added to the
                // root view, so it can move across the whole popup; each call adds another
                // container.
                ViewGroup rootView = (ViewGroup) getContentView().getRootView();
                LinearLayout container = new LinearLayout(context);
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                container.setId(Integer.MAX_VALUE);
                container.setBackgroundResource(android.R.color.transparent);
                rootView.addView(container);
                contentContainer = container;

                contentContainer.addView(view);
                int x = likeCoordinate[0];
                int y = likeCoordinate[1];
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = x;
                lp.topMargin = y;
                view.setLayoutParams(lp);

				/* 2. 计算终点坐标 */
                int[] targetCoordinate = new int[2];
                locationText.getLocationInWindow(targetCoordinate);
                // The offsets come from the two window positions: like icon at (100, 800) and
                // target at (40, 120) give deltaX -60 and deltaY -680.
                int deltaX = targetCoordinate[0] - likeCoordinate[0];
                int deltaY = targetCoordinate[1] - likeCoordinate[1];

				/* 3. 计算移动轨迹 */
                TranslateAnimation animationx = new TranslateAnimation(0.0f, deltaX, 0, 0);
                animationx.setInterpolator(new LinearInterpolator());
                animationx.setRepeatCount(0); // 设置重复次数
                animationx.setFillAfter(true);
                TranslateAnimation animationy = new TranslateAnimation(0.0f, 0, 0, deltaY);
                animationy.setInterpolator(new LinearInterpolator());
                animationy.setRepeatCount(0);// 设置重复次数
                animationx.setFillAfter(true);

                flyAnimationSet = new AnimationSet(false);
                // The set does not keep its end position; the end listener hides the copy instead.
                flyAnimationSet.setFillAfter(false);
                flyAnimationSet.addAnimation(animationy);// TranslateY
                flyAnimationSet.addAnimation(animationx);// TranslateX
                flyAnimationSet.setDuration(1000);// AnimationSet使用的动画的持续时间
                view.startAnimation(flyAnimationSet);// 开始动画

                flyAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // At the end the copy is hidden, and likeOutImage is made visible and
                        // animated; fillAfter keeps the animation's last frame.
                        view.setVisibility(View.GONE);
                        likeOutImage.setVisibility(View.VISIBLE);
                        likeOutAnimation = AnimationUtils.loadAnimation(guideView.getContext(),
                                NewsSdkResources.AnimRes.newssdk_followguide_like_out);
                        likeOutAnimation.setFillAfter(true);
                        likeOutImage.startAnimation(likeOutAnimation);

                        // A Handler created here, inside the animation callback, posts to this
                        // thread's looper, so the tips appear one second after the flight ends.
                        new Handler().postDelayed(new Runnable() {// 一秒后显示提示
                            @Override
                            public void run() {
                                tipsLayout.setVisibility(View.VISIBLE);
                                tipsInAnimation = AnimationUtils.loadAnimation(guideView.getContext(),
                                        NewsSdkResources.AnimRes.newssdk_followguide_tips_in);
                                tipsInAnimation.setFillAfter(true);
                                tipsLayout.startAnimation(tipsInAnimation);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        });

        // Resetting finished and removing any queued post before posting again keeps a single
        // scroll loop running, starting one second after construction.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动人为控制移动
                scrollText.finished = false;
                scrollText.removeCallbacks(scrollText);
                scrollText.post(scrollText);
            }
        }, 1000);

        // Clicks on the root layout stop the animations and close the guide.
        guideView.setOnClickListener(new FollowGuideClickListener(this));
    }

    /**
     * Each animation is null until its step has started, hence the checks; cancel stops it where
     * it is.
     */
    public final void cancelAnimations() {
        if (likeInAnimation != null) {
            likeInAnimation.cancel();
        }

        if (flyAnimationSet != null) {
            flyAnimationSet.cancel();
        }

        if (likeOutAnimation != null) {
            likeOutAnimation.cancel();
        }

        if (tipsInAnimation != null) {
            tipsInAnimation.cancel();
        }
    }
}
