/*
 * Robolectric tests for where ad banners and the history interstitial appear. Requests are counted
 * through TTAdManager.loadCount, and failures are forced with the noFill flags. Each test opens
 * screens through the Screens helpers, calls idle, and then inspects the first child of each ad
 * container.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.ixleto.qrcodescan.cpu.activity.MainActivity;
import com.ixleto.qrcodescan.cpu.activity.WebActivity;
import com.ixleto.qrcodescan.models.DataHolder;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.Placeholder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static ItemListActivity list() {
        return open(ItemListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemListActivity.class));
    }

    /**
     * Runs both before and after every test, because these flags and the counter are static and
     * would otherwise carry over from one test to the next.
     */
    @Before
    @After
    public void reset() {
        TTAdManager.noFill = false;
        TTAdManager.loadCount = 0;
        Placeholder.noFill = false;
    }

    /**
     * The container's first child is taken as the ad view; an empty container means no ad and is
     * returned as null.
     */
    private static ViewGroup box(Activity a, int container) {
        ViewGroup c = a.findViewById(container);
        return c.getChildCount() == 0 ? null : (ViewGroup) c.getChildAt(0);
    }

    /**
     * Reads the text of the box's first child, which holds the ad label the tests compare against.
     */
    private static String label(ViewGroup box) {
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    /**
     * Taps the box's second child, used here as the dislike control, then checks that the ad
     * disappears at once. At 29 s the request count is unchanged; one more second brings exactly
     * one new load and a new box.
     */
    private static void dislikeRequestsAgainAfter30s(Activity a, int container) {
        int loads = TTAdManager.loadCount;
        box(a, container).getChildAt(1).performClick();
        assertNull(box(a, container));
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(loads, TTAdManager.loadCount);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The extra idle lets the reload started at the 30 s mark finish and attach its view
        // before the checks.
        idle();
        assertEquals(loads + 1, TTAdManager.loadCount);
        assertNotNull(box(a, container));
    }

    @Test
    public void detailBannerFallsBackToGdtAfterThreeExpressFailures() {
        ItemDetailActivity a = open(ItemDetailActivity.class, scan("hello"));
        idle();
        assertEquals("广告 YOUR_CSJ_BANNER_CODE_ID", label(box(a, R.id.main_banner_container)));

        // Clears the counter before the second open, so loadCount counts only the failing
        // attempts.
        reset();
        TTAdManager.noFill = true;
        a = open(ItemDetailActivity.class, scan("hello"));
        idle();
        // With no fill, exactly three express requests are made before the UnifiedBannerView
        // fallback is shown.
        assertEquals(3, TTAdManager.loadCount);
        ViewGroup gdt = box(a, R.id.main_banner_container);
        assertTrue(gdt instanceof UnifiedBannerView);
        assertEquals("广告 YOUR_GDT_BANNER_POS_ID", label((ViewGroup) gdt.getChildAt(0)));
    }

    @Test
    public void dislikedBannerComesBack30sLater() {
        ItemDetailActivity d = open(ItemDetailActivity.class, scan("hello"));
        idle();
        dislikeRequestsAgainAfter30s(d, R.id.main_banner_container);
        ItemListActivity l = list();
        idle();
        dislikeRequestsAgainAfter30s(l, R.id.list_banner_container);
    }

    @Test
    public void historyShowsBannerAndInterstitialOnlyWithHistory() {
        ItemListActivity a = list();
        idle();
        assertEquals("广告 954336842", label(box(a, R.id.list_banner_container)));
        // With an empty history the banner still shows, but no interstitial dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        history(new DataHolder("t", "x", false, false, 1));
        list();
        idle();
        // Once one history entry is stored, opening the list shows the interstitial dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedAndWebShowTheirBanner() {
        Activity feed = open(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication()));
        Activity web = open(WebActivity.class, WebActivity.makeIntent(RuntimeEnvironment.getApplication(), "https://example.com/"));
        idle();
        assertEquals("广告 MAIN_BANNER_POS_ID", label((ViewGroup) box(feed, R.id.banner_container).getChildAt(0)));
        assertEquals("广告 WEB_BANNER_POS_ID", label((ViewGroup) box(web, R.id.banner_container).getChildAt(0)));
    }

    @Test
    public void noAdsWhileTheirTimeWindowHolds() {
        for (String key : new String[]{"detail_bottom_banner", "item_list", "feed_list_banner", "feed_detail_banner"}) {
            // Per Utils.isDuringSpecificTime, "00:00-24:00" covers every minute, because the
            // current time never reaches the end value 1440; so every screen finds its window
            // active.
            RuntimeEnvironment.getApplication().getSharedPreferences("qrcode", 0).edit().putString(key, "00:00-24:00").commit();
        }
        history(new DataHolder("t", "x", false, false, 1));
        Activity d = open(ItemDetailActivity.class, scan("hello"));
        Activity l = list();
        Activity feed = open(MainActivity.class, MainActivity.makeIntent(RuntimeEnvironment.getApplication()));
        Activity web = open(WebActivity.class, WebActivity.makeIntent(RuntimeEnvironment.getApplication(), "https://example.com/"));
        idle();
        // No request is made at all; the checks that follow confirm that every container is also
        // empty and no dialog is shown.
        assertEquals(0, TTAdManager.loadCount);
        assertNull(box(d, R.id.main_banner_container));
        assertNull(box(l, R.id.list_banner_container));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(box(feed, R.id.banner_container));
        assertNull(box(web, R.id.banner_container));
    }
}
