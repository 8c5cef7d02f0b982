/*
 * Robolectric tests for the tabbed feed screen and the standalone web screen. They cover tab
 * titles, which URL each tab's WebView loads, the loading indicators, how links are routed and how
 * back is handled. openFeed builds MainActivity and drains the main looper. After that, page() and
 * web() reach through MainFragment to the current tab's views, so every feed test calls openFeed
 * first. No real pages load, so page and progress callbacks are invoked by hand on the clients
 * that ShadowWebView hands back.
 */
package com.ixleto.qrcodescan;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixleto.qrcodescan.cpu.activity.MainActivity;
import com.ixleto.qrcodescan.cpu.activity.WebActivity;
import com.ixleto.qrcodescan.cpu.adapter.MainAdapter;
import com.ixleto.qrcodescan.cpu.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private static final String URL = "https://example.com/a";
    /**
     * Set only by openFeed; page() and web() dereference it, so they fail on null until openFeed
     * has run.
     */
    private MainActivity feed;

    private void openFeed() {
        feed = open(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication()));
        // Draining the looper lets the fragment transactions and the first load run before any
        // assertion reads the WebView.
        idle();
    }

    private View page() {
        // Resolved again on every call, so after a tab switch it returns the newly current page
        // rather than the one seen at open.
        return ((MainFragment) feed.getSupportFragmentManager().findFragmentById(R.id.contentContainer)).getCurrentFragment().getView();
    }

    private WebView web() {
        return page().findViewById(R.id.webView);
    }

    /**
     * Static because it needs no feed; each call builds a fresh WebActivity for the constant URL.
     */
    private static WebActivity webActivity() {
        return open(WebActivity.class, WebActivity.makeIntent(RuntimeEnvironment.getApplication(), URL));
    }

    @Test
    public void feedShowsTwelveTabsAndLoadsTheSelectedOne() {
        openFeed();
        // The first child of the R.id.tab group holds one child per tab, in tab order, which is
        // why child i is compared with title i.
        ViewGroup strip = (ViewGroup) ((ViewGroup) feed.findViewById(R.id.tab)).getChildAt(0);
        // A separate adapter is used only as a reference for titles and "url" arguments; this
        // holds as long as MainAdapter builds the same pages every time.
        MainAdapter adapter = new MainAdapter(feed.getSupportFragmentManager());
        assertEquals(12, strip.getChildCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(adapter.getPageTitle(i), ((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The first tab is selected on open, so its fragment's "url" argument is what the WebView
        // last loaded.
        assertEquals(adapter.getItem(0).getArguments().getString("url"), shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page().findViewById(R.id.loadView).getVisibility());
        // The finished callback makes the loader INVISIBLE rather than GONE, which is why the
        // exact value is asserted.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), URL);
        assertEquals(View.INVISIBLE, page().findViewById(R.id.loadView).getVisibility());
        // Tapping index 3 and idling switches pages, so page() and web() now resolve to the fourth
        // tab, whose loader is visible again because nothing has finished there.
        strip.getChildAt(3).performClick();
        idle();
        assertEquals(adapter.getItem(3).getArguments().getString("url"), shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page().findViewById(R.id.loadView).getVisibility());
    }

    @Test
    public void feedLinksOpenInWebActivityUnlessChecked() {
        openFeed();
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // True means the feed consumes the link and starts WebActivity with the URL in the "url"
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(web(), URL));
        Intent started = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(URL, started.getStringExtra("url"));
        // A URL carrying chk=1 returns false and is left to the feed's own WebView; the null next
        // intent confirms nothing else was started.
        assertFalse(client.shouldOverrideUrlLoading(web(), URL + "?x=1&chk=1"));
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void feedBackGoesBackInTabHistoryThenCloses() {
        openFeed();
        ShadowWebView web = shadowOf(web());
        // Two entries give the WebView somewhere to go back to. One step back uses it up, so the
        // second press has no history left and closes the feed.
        web.pushEntryToHistory("https://example.com/1");
        web.pushEntryToHistory("https://example.com/2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true means the key was consumed by going back in the tab rather than passed
        // on.
        assertTrue(feed.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(feed.isFinishing());
        feed.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(feed.isFinishing());
    }

    @Test
    public void webActivityLoadsFollowsHttpLinksAndGoesBack() {
        WebActivity a = webActivity();
        WebView webView = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        View spinner = a.findViewById(R.id.loadView), progress = a.findViewById(R.id.progressView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Progress reported before the first page finishes does not show the progress bar; the
        // same 50 after onPageFinished does, so the bar belongs to later loads once the spinner
        // has gone.
        web.getWebChromeClient().onProgressChanged(webView, 50);
        assertNotEquals(View.VISIBLE, progress.getVisibility());
        web.getWebViewClient().onPageFinished(webView, URL);
        assertNotEquals(View.VISIBLE, spinner.getVisibility());
        web.getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());

        WebViewClient client = web.getWebViewClient();
        // Non-http schemes such as intent: and mailto: are consumed (true) but never loaded, so
        // the last loaded URL stays the initial one.
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://scan#Intent;end"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@example.com"));
        assertEquals(URL, web.getLastLoadedUrl());
        // The scheme test ignores case: an upper-case HTTPS link is loaded in the same WebView
        // exactly as written.
        assertTrue(client.shouldOverrideUrlLoading(webView, "HTTPS://example.com/b"));
        assertEquals("HTTPS://example.com/b", web.getLastLoadedUrl());

        // Same back rule as the feed: the first press goes back once, and the second, with no
        // history left, finishes.
        web.pushEntryToHistory(URL);
        web.pushEntryToHistory("https://example.com/b");
        a.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A fresh activity is needed because the previous one is finishing; the back button
        // finishes it whatever the history holds.
        a = webActivity();
        a.findViewById(R.id.backButton).performClick();
        assertTrue(a.isFinishing());
    }
}
