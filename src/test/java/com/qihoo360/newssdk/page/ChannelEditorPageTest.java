/*
 * Robolectric tests of the channel editor opened from the portal's add button, built on
 * NewsViewActivityTest's portal helpers. The first test finds the Tech item among my channels and
 * taps it. It expects the editor to finish, the portal's pager to move to page 1 and Tech's news
 * to load. The second test enters edit mode, taps Tech to remove it and leaves with back. It then
 * checks that ChannelManager no longer lists Tech among the shown channels.
 */
package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.openPortal;
import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.calbevex.easytouch.ui350.NewsViewActivity;
import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.channel2.UserChannelInfo;
import com.qihoo360.newssdk.ui.channel.ChannelEditItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15 (screens): the portal's edit button opens the channel editor; a channel picked there is the one the portal shows. */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorPageTest {

    /**
     * Runs before every test so each one starts with the news setup initialized.
     */
    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    @Test
    public void editorListsTheChannelsAndThePortalFollowsThePick() throws Exception {
        NewsViewActivity portal = openPortal();
        portal.findViewById(NewsSdkResources.IdRes.news_img_title_add).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(ChannelEditorPage.class.getName(), next.getComponent().getClassName());
        ChannelEditorPage editor = Robolectric.buildActivity(ChannelEditorPage.class, next).setup().get();
        ViewGroup mine = (ViewGroup) editor.findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupEdit);
        ChannelEditItem tech = null;
        // Scans my-channels group for an edit item titled Tech, keeping the last match; tech stays
        // null if none matches.
        for (int i = 0; i < mine.getChildCount(); i++) {
            if (mine.getChildAt(i) instanceof ChannelEditItem && "Tech".equals(((ChannelEditItem) mine.getChildAt(i)).getText())) {
                tech = (ChannelEditItem) mine.getChildAt(i);
            }
        }
        // My-channels group must hold at least three children.
        assertTrue(mine.getChildCount() >= 3);
        tech.performClick();
        // Outside edit mode a tap picks the channel and closes the editor at once.
        assertTrue(editor.isFinishing());
        ViewPager pager = (ViewPager) portal.findViewById(NewsSdkResources.IdRes.news_vp);
        // The test expects Tech's page at pager index 1.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
        // Then it waits until NewsViewActivityTest.lists reports loaded entries for the tech code.
        assertTrue(waitFor(() -> NewsViewActivityTest.lists("tech").size() > 0));
    }

    @Test
    public void aChannelRemovedInEditModeStaysRemovedWhenTheEditorIsLeftWithBack() throws Exception {
        NewsViewActivity portal = openPortal();
        portal.findViewById(NewsSdkResources.IdRes.news_img_title_add).performClick();
        ChannelEditorPage editor = Robolectric.buildActivity(ChannelEditorPage.class, shadowOf(portal).getNextStartedActivity()).setup().get();
        // In edit mode a tap on a channel removes it from my channels instead of opening it.
        editor.findViewById(NewsSdkResources.IdRes.news_channel_edit_textview_edit).performClick(); // edit mode
        ViewGroup mine = (ViewGroup) editor.findViewById(NewsSdkResources.IdRes.news_channel_edit_channelGroupEdit);
        for (int i = 0; i < mine.getChildCount(); i++) {
            if (mine.getChildAt(i) instanceof ChannelEditItem && "Tech".equals(((ChannelEditItem) mine.getChildAt(i)).getText())) {
                // The loop stops after the first removal, since removing a child shifts the
                // indexes of those after it.
                mine.getChildAt(i).performClick(); // out of my channels
                break;
            }
        }
        // Back, not the finish button, must still keep the removal.
        editor.onBackPressed(); // left without tapping finish
        // ChannelManager's shown channels, read after leaving, must hold no channel named Tech.
        for (UserChannelInfo info : ChannelManager.getShownChannels(editor)) {
            assertFalse("Tech".equals(info.channel.name));
        }
    }
}
