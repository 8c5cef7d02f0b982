// Stand-in for the com.qq.e ad SDK: a banner view that shows the placeholder box.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.Placeholder;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Never calls onADClicked or onADLeftApplication, which the SDK fires when the user taps the
     * ad; only the × box answers taps here.
     */
    public void loadAD() {
        final boolean fill = !Placeholder.noFill;
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!fill) {
                    listener.onNoAD(Placeholder.noAd());
                    return;
                }
                removeAllViews();
                addView(Placeholder.box(getContext(), posId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }
                }));
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
