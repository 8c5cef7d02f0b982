// Stand-in for the com.bytedance.sdk.openadsdk ad SDK: the manager; loads answer on the main thread with one placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class TTAdManager {
    /** Set only by tests: every load answers onError instead of an ad. */
    public static boolean noFill = false;
    /** Number of loadBannerExpressAd calls, read by tests. */
    public static int loadCount = 0;

    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
                loadCount++;
                final boolean fill = !noFill;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fill) {
                            listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, adSlot)));
                        } else {
                            listener.onError(20001, "no ad");
                        }
                    }
                });
            }
        };
    }
}
