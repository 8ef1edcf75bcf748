/*
 * Displays one AlbumTemplate as a card: a circular-cropped picture, a name, a description
 * ellipsized to two lines, and a button whose background, icon, label and text color follow
 * ItemState. The views come from an inflated layout in initViews. setMedia stores the template and
 * fills every view through updateView. setItemState repaints only the button, and only on a real
 * change. setTheme sets fixed default colors and then overrides them with any nonzero theme color.
 * The click listener goes on the button container, not the whole card.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.view.helper.TextEllipsizer;
import com.qihoo360.newssdk.view.helper.ThemeResources;

public class CardCareItem extends LinearLayout {

    public static enum ItemState {
        ITEMNORMAL,
        UNITEMNORMAL
    }

    /**
     * The constructor's context, used for inflation, resources and dp conversion.
     */
    private Context context;
    private LinearLayout rootLayout;
    private ImageView mediaImage;
    private TextView buttonText;
    private ImageView buttonImage;
    private TextView nameText;
    private TextView descText;
    /**
     * The state starts as ITEMNORMAL, but the button is not styled until updateView runs or the
     * state changes.
     */
    private ItemState state = ItemState.ITEMNORMAL;

    private AlbumTemplate media;
    private LinearLayout addButton;

    public CardCareItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CardCareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflating with this as the parent attaches the views, so the findViewById lookups below
        // can find them.
        inflate(this.context, NewsSdkResources.LayoutRes.newssdk_layout_carecard, this);

        this.rootLayout = (LinearLayout) this.findViewById(NewsSdkResources.IdRes.care_card_root);
        this.mediaImage = (ImageView) this.findViewById(NewsSdkResources.IdRes.care_card_image);
        this.nameText = (TextView) this.findViewById(NewsSdkResources.IdRes.care_card_name);
        this.descText = (TextView) this.findViewById(NewsSdkResources.IdRes.care_card_desc);
        this.addButton = (LinearLayout) this.findViewById(NewsSdkResources.IdRes.care_card_btn);
        this.buttonImage = (ImageView) this.findViewById(NewsSdkResources.IdRes.care_card_btn_image);
        this.buttonText = (TextView) this.findViewById(NewsSdkResources.IdRes.care_card_btn_text);

        // Sets an initial 6dp rounded background; setTheme replaces it.
        this.rootLayout.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 6), Color.parseColor("#dedede"), 0, false));

    }

    public AlbumTemplate getMedia() {
        return media;
    }

    public ItemState getState() {
        return state;
    }

    public void setBtnClickListener(View.OnClickListener clickListener) {
        // A null listener is ignored, so any listener set before stays in place.
        if(clickListener != null) {
            this.addButton.setOnClickListener(clickListener);
        }
    }

    public void setItemState(ItemState itemState) {
        // Setting the same state does nothing, so the first call with ITEMNORMAL does not style
        // the button.
        if (this.state != itemState) {
            this.state = itemState;
            updateButtonState();
        }
    }

    private void updateButtonState() {
        // Each branch replaces all four button properties, so switching states leaves nothing from
        // the previous look.
        switch (state) {
        case ITEMNORMAL:
        	 this.addButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 3), Color.parseColor("#29a600"), 0, false));
            this.buttonImage.setBackgroundDrawable(this.context.getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_care_add1));
            this.buttonText.setText(this.context.getResources().getText(NewsSdkResources.StringRes.add_care));
            this.buttonText.setTextColor(Color.parseColor("#29a600"));
            break;
        case UNITEMNORMAL:
        	this.addButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 3), 0, Color.parseColor("#ffb233"), false));
        	this.buttonImage.setBackgroundDrawable(this.context.getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_care_added1));
            this.buttonText.setText(this.context.getResources().getText(NewsSdkResources.StringRes.has_add_care));
            this.buttonText.setTextColor(Color.parseColor("#ffffff"));
            break;
        default:
            break;
        }
    }

    public void setMedia(AlbumTemplate media) {
        // A null template is ignored, and the card keeps showing the previous media.
        if (media != null) {
            this.media = media;
            updateView();
        }
    }
    
    /**
     * Requires that setMedia has already stored a template, because media's fields are read
     * directly.
     */
    public void updateView(){
    	// Any Throwable from building the options or starting the load is swallowed, so the name,
    	// the description and the button still update.
    	try {
			if (!TextUtils.isEmpty(media.pic) && mediaImage != null) {
			    // The image loader runs this on the loaded bitmap before display, and it returns a
			    // circular bitmap with a border.
			    BitmapProcessor processor = new BitmapProcessor() {
			        @Override
			        public Bitmap process(Bitmap bitmap) {
			            return ImageUtils.toCircleBitmapWithBorder(bitmap, 34, 1);
			        }
			    };

			    // One translucent placeholder is shown while loading, for an empty URI and on
			    // failure.
			    ColorDrawable defaultImage = new ColorDrawable(0x99e8e8e8);
			    // The builder starts from a copy of the shared cache options, and only this
			    // builder gets the extra placeholder and processor settings.
			    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageOptions.cacheOptions);
			    builder.showImageOnLoading(defaultImage);
			    builder.showImageForEmptyUri(defaultImage);
			    builder.showImageOnFail(defaultImage);
			    builder.postProcessor(processor);
			    DisplayImageOptions options = builder.build();
			    ImageLoader.getInstance().displayImage(media.pic, mediaImage, options);
			}
		} catch (Throwable e) {
		}
        // An empty name or description leaves the text shown before, which matters when the card
        // is reused for another template.
        if (!TextUtils.isEmpty(media.name) && nameText != null) {
            this.nameText.setText(media.name);
        }
        if (!TextUtils.isEmpty(media.ptitle) && descText != null) {
            this.descText.setText(media.ptitle);

            // Runs after the text is set, so the ellipsizer works on the new description with an
            // 85dp value.
            TextEllipsizer.ellipsizeToTwoLines(this.descText, DensityUtils.dipToPx(context, 85));
        }
        // Always repaints the button, because setItemState skips the repaint while the state is
        // unchanged.
        updateButtonState();
    }

    public void setTheme(int mCurrentTheme) {
        // A theme lookup result of 0 means "no theme color", so the fixed default set just before
        // it stays.
        int dividercolor = ThemeResources.getNewsCardCareDividerColor(getContext(), mCurrentTheme);
        this.rootLayout.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 6), Color.parseColor("#dedede"), 0, false));
        if (dividercolor != 0) {
            this.rootLayout.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context, DensityUtils.dipToPx(context, 6), dividercolor, 0, false));
        }
        this.nameText.setTextColor(Color.parseColor("#2c2c2c"));
        int color = ThemeResources.getCommonFontColor(getContext(), mCurrentTheme);
        if (color != 0) {
            this.nameText.setTextColor(color);
        }
        color = ThemeResources.getCommonFontColorSecondLevel(getContext(), mCurrentTheme);
        this.descText.setTextColor(Color.parseColor("#878787"));
        if (color != 0) {
            this.descText.setTextColor(color);
        }
    }
}
