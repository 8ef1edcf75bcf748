/*
 * Runs one Robolectric scenario in which each activity is built from the intent the previous one
 * started, so the steps must stay in this order. The main screen stays alive throughout, because
 * its shadow supplies both the help intent and, later, the feedback menu's intent. Page events are
 * fed by calling the WebView's client directly and then idling the main looper, so that posted UI
 * updates land before the asserts.
 */
package cn.jj.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.TestSupport;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.easytouch.ui350.FeedbackHelpAcitivity;
import com.calbevex.easytouch.ui350.WebViewHelpAcitivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: main screen -> web help page, shown once loaded or its error text; menu -> feedback web page; help and feedback -> support chat, where a line typed under a name goes out and the agent's answer comes in. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskActivityTest {

    /**
     * Runs once before any test, so the help page, the feedback page and the chat all have a
     * server to reach.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.startServer();
    }

    @Test
    public void helpPageAndChat() throws Exception {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_help).performClick();
        // getNextStartedActivity removes the intent that the help row's click recorded. Building
        // the help activity from that intent shows the intent alone is enough to set the screen
        // up.
        WebViewHelpAcitivity help = Robolectric.buildActivity(WebViewHelpAcitivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = (WebView) help.findViewById(R.id.webview_help);
        TextView status = (TextView) help.findViewById(R.id.load_result);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://help.example/help/app-help-cn.html", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode()); // the stub server has the page
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView fetches nothing, so the test calls the installed client's
        // callbacks itself. Idling the looper then runs any view changes those callbacks posted.
        client.onPageStarted(web, url, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(help.getString(R.string.loading), status.getText().toString());
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        // a load that fails keeps its error text, also once the page is finished
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        // The web view is hidden rather than left showing the earlier successful page.
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(help.getString(R.string.load_theme_edit_icon_network_error), status.getText().toString());
        // the menu's feedback opens the feedback web page, which the stub server has
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        // The feedback item opens no activity of the app. It yields a plain VIEW intent, and the
        // URL in its data is then fetched directly.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(200, ((HttpURLConnection) new URL(page.getDataString()).openConnection()).getResponseCode());

        // Built with no intent, so the feedback screen is checked apart from the main screen.
        FeedbackHelpAcitivity feedback = Robolectric.buildActivity(FeedbackHelpAcitivity.class).setup().get();
        feedback.findViewById(R.id.tv_setting_feedback).performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(HelpDeskActivity.class.getName(), next.getComponent().getClassName());

        HelpDeskActivity chat = Robolectric.buildActivity(HelpDeskActivity.class, next).setup().get();
        ((EditText) chat.findViewById(IdRes.nameInput)).setText("Ann " + System.nanoTime()); // a new chat on the server
        chat.findViewById(IdRes.sendButton).performClick(); // an empty message is refused
        ListView list = (ListView) chat.findViewById(IdRes.messageList);
        // Zero shows the refused send left no entry in the adapter.
        assertEquals(0, list.getAdapter().getCount());
        ((EditText) chat.findViewById(IdRes.messageInput)).setText("Where do I get a new theme?");
        chat.findViewById(IdRes.sendButton).performClick();

        // The reply arrives from another thread, so this polls up to 100 times at 50 ms, about
        // five seconds. Each pass idles the main looper so a posted adapter update can run. The
        // loop stops once two entries, the sent line and the answer, are listed.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is the user's line and item 1 the answer. messageAdapter is read as a field, so
        // it must stay visible within this package.
        assertTrue(chat.messageAdapter.getItem(1).getContent().contains("pick a theme and tap Download"));
        assertEquals(cn.jj.helpdesk.bean.Message.STATE_SENT, chat.messageAdapter.getItem(0).getState());
    }
}
