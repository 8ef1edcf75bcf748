/*
 * Robolectric tests of the comment list page, opened for article 1 the way the article page's
 * comment button does. openArticleComments launches CommentInfoPage from a bare activity and
 * builds the page from the recorded intent. The text and commentCount helpers scan adapter items
 * and use only InfoCommentData rows, skipping others such as headers. One test waits for the
 * article's two comments and checks that tapping the input hint posts nothing to the comment
 * server. The other opens the commented comment's own page, which must list exactly its one reply.
 */
package com.qihoo360.newssdk.page;

import static com.calbevex.easytouch.ui350.NewsViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.calbevex.easytouch.ui350.NewsViewActivityTest;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.export.support.SceneCommData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** J15 (screens): an article's comment link opens its comment list from the comment server; sending needs a sign-in this app does not have. */
@RunWith(RobolectricTestRunner.class)
public class CommentInfoPageTest {

    /**
     * Runs before every test so each one starts with the news setup initialized.
     */
    @Before
    public void initNews() throws Exception {
        NewsViewActivityTest.initNews();
    }

    /** The comment list of article 1, opened as the article page's comment button does. */
    static CommentInfoPage openArticleComments() {
        // A plain activity serves only as the launcher, so its shadow records the intent that
        // launch starts.
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        SceneCommData scene = new SceneCommData();
        scene.scene = 1;
        scene.subscene = 1;
        CommentInfoPage.launch(article, 1, null, "http://m.newsfeed.example/a/1.html", "", false, scene);
        // Building the page from the recorded intent gives it the extras launch put there.
        return Robolectric.buildActivity(CommentInfoPage.class, shadowOf(article).getNextStartedActivity()).setup().get();
    }

    @Test
    public void commentListShowsTheArticlesCommentsAndSendingAsksForSignIn() throws Exception {
        CommentInfoPage page = openArticleComments();
        ListView list = (ListView) page.findViewById(NewsSdkResources.IdRes.commentlist_refreshlist);
        // Comments load asynchronously, so this waits for at least two comment rows.
        assertTrue(waitFor(() -> commentCount(list) >= 2)); // the server's two comments on article 1 (hot and latest)
        assertTrue(text(list).contains("Good summary.") && text(list).contains("Thanks for sharing."));
        // The post count is taken before the tap; an equal count after it means the tap sent no
        // comment.
        int posts = StubServer.received("comments.example", "/comment/post").size();
        page.findViewById(NewsSdkResources.IdRes.commentlist_inputhinttext).performClick();
        assertEquals(posts, StubServer.received("comments.example", "/comment/post").size());
    }

    @Test
    public void aCommentsPageListsItsOwnReplies() throws Exception {
        CommentInfoPage page = openArticleComments();
        ListView list = (ListView) page.findViewById(NewsSdkResources.IdRes.commentlist_refreshlist);
        assertTrue(waitFor(() -> commentCount(list) >= 2));
        assertTrue(!text(list).contains("Agreed, it covers the main points.")); // a reply is not among the article's comments
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof InfoCommentData && ((InfoCommentData) list.getAdapter().getItem(row)).message.equals("Good summary."))) row++;
        shadowOf(list).performItemClick(row); // the comment with a reply opens its own page
        CommentInfoPage replies = Robolectric.buildActivity(CommentInfoPage.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ListView replyList = (ListView) replies.findViewById(NewsSdkResources.IdRes.commentlist_refreshlist);
        assertTrue(waitFor(() -> commentCount(replyList) >= 1));
        // The reply page lists only its own single reply, not the article's other comments.
        assertEquals(1, commentCount(replyList)); // its one reply, not the article's other comments
        assertTrue(text(replyList).contains("Agreed, it covers the main points."));
    }

    /**
     * Joins each comment's original JSON, so a contains check matches text anywhere in a comment's
     * fields.
     */
    static String text(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof InfoCommentData) sb.append(((InfoCommentData) o).getOrgJson()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Gives 0 while the adapter is still null, so waitFor can poll before the list is filled.
     */
    static int commentCount(ListView list) {
        int n = 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof InfoCommentData) n++;
        }
        return n;
    }
}
