/*
 * Inflates the app detail score layout into itself and gives each of its five score rows a star
 * image, at levels 10, 8, 6, 4 and 2 from the first row down. The images come from a static array
 * of eleven RatingBarDrawable instances, one per index 0 to 10. That array is built the first time
 * any row is set and is then shared by every instance. hideSummaryViews hides the total score,
 * count, separator and star views of the layout.
 */
package com.qihoo360.newssdk.page.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;

public final class CommentScoreView extends RelativeLayout {

    public static final class ScoreCounts {
        public  int count1, count2, count3, count4, count5, count6, count7;
    }

    /**
     * Built lazily in setScoreImage from the SDK context. It stays null while that context is
     * null, and in that case no images are set.
     */
    private static Drawable[] starDrawables;

    private View scoreLayout;

    public  View scoreContent1;
    public  View scoreContent2;
    public  View scoreContent3;
    public  View scoreContent4;
    public  View scoreContent5;

    public CommentScoreView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout and returns this view, so lookups
        // on scoreLayout search the whole inflated tree.
        scoreLayout = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_appdetail_app_info_score_layout, this);

        scoreContent1 = findViewById(NewsSdkResources.IdRes.app_info_comment_score_content_1);
        setScoreImage((ImageView) scoreContent1.findViewById(NewsSdkResources.IdRes.app_info_comment_score_img), 10);

        scoreContent2 = findViewById(NewsSdkResources.IdRes.app_info_comment_score_content_2);
        setScoreImage((ImageView) scoreContent2.findViewById(NewsSdkResources.IdRes.app_info_comment_score_img), 8);

        scoreContent3 = findViewById(NewsSdkResources.IdRes.app_info_comment_score_content_3);
        setScoreImage((ImageView) scoreContent3.findViewById(NewsSdkResources.IdRes.app_info_comment_score_img), 6);

        scoreContent4 = findViewById(NewsSdkResources.IdRes.app_info_comment_score_content_4);
        setScoreImage((ImageView) scoreContent4.findViewById(NewsSdkResources.IdRes.app_info_comment_score_img), 4);

        scoreContent5 = findViewById(NewsSdkResources.IdRes.app_info_comment_score_content_5);
        setScoreImage((ImageView) scoreContent5.findViewById(NewsSdkResources.IdRes.app_info_comment_score_img), 2);
    }

    /**
     * Creation is retried on each call until the SDK context is available. Levels above 10 are
     * clamped to index 10, so 12 shows the same drawable as 10. level must not be negative.
     */
    private static void setScoreImage(ImageView view, int level) {
        if (starDrawables == null) {
            Context context = NewsSDK.getContext();
            if (context != null) {
                starDrawables = new Drawable[11];
                for (int i = 0; i < starDrawables.length; ++i) {
                    starDrawables[i] = new RatingBarDrawable(context, i);
                }
            }
        }

        if (view != null && starDrawables != null) {
            int index = Math.min(starDrawables.length - 1, level);
            view.setImageDrawable(starDrawables[index]);
        }
    }

    public final void hideSummaryViews() {
        scoreLayout.findViewById(NewsSdkResources.IdRes.app_info_comment_score_total_score_ll).setVisibility(View.GONE);
        scoreLayout.findViewById(NewsSdkResources.IdRes.app_info_comment_score_total_count).setVisibility(View.GONE);
        scoreLayout.findViewById(NewsSdkResources.IdRes.app_info_comment_score_sep).setVisibility(View.GONE);
        scoreLayout.findViewById(NewsSdkResources.IdRes.app_info_comment_score_star).setVisibility(View.GONE);
    }

}
