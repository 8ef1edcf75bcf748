/*
 * Compares hard-coded ids in NewsSdkResources with the generated R value for the same resource.
 * There is one assertion for each kind: attribute, styleable index, layout, view id and string.
 */
package com.allerex.quicktouch.inland;

import static org.junit.Assert.assertEquals;

import com.qihoo360.newssdk.NewsSdkResources;
import org.junit.Test;

/** The news module reads resources through NewsSdkResources' literal ids: R must give them the same values. */
public class ResourceIdsTest {

    @Test
    public void newsSdkLiteralIdsMatchGeneratedR() {
        // The attribute is checked through the styleable array, by reading the element at the
        // index constant.
        assertEquals(NewsSdkResources.StyleableRes.NewsSDKAttr[NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_channel],
                R.attr.newssdk_channel);
        assertEquals(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_tip_font_color,
                com.qihoo360.newssdk.R.styleable.NewsSDKTheme_newssdk_tip_font_color);
        assertEquals(NewsSdkResources.LayoutRes.newssdk_activity_commentlist, R.layout.newssdk_activity_commentlist);
        assertEquals(NewsSdkResources.IdRes.rl_root, R.id.rl_root);
        assertEquals(NewsSdkResources.StringRes.Downloading, com.qihoo360.newssdk.R.string.Downloading);
    }
}
