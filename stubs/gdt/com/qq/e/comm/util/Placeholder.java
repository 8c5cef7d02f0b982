// Stand-in for the com.qq.e ad SDK: the shared placeholder box, main-thread answers and the no-fill switch.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Placeholder {
    /** Set only by tests: every load answers onNoAD instead of an ad. */
    public static boolean noFill = false;

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static AdError noAd() {
        return new AdError(5004, "no ad");
    }

    /** A solid box showing 广告 and the pos id, with a × mark that runs onClose. */
    public static View box(Context context, String posId, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.LTGRAY);
        box.setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText("广告 " + posId);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setTextColor(Color.BLACK);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(onClose);
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }
}
