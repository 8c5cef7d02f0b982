/*
 * Paints a green bar from the left edge whose width follows the last setProgress value; each
 * change triggers a redraw.
 */
package com.ixleto.qrcodescan.cpu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin page-load progress bar filling progress percent of its width.
 */
public class WebProgressView extends View {

    private final Paint paint = new Paint();
    private int progress;

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The multiplication runs first and the division by 100f keeps the fraction. At width 720
        // and progress 37 this gives 26640 / 100 = 266.4 px; progress 0 draws nothing and 100
        // fills the width.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
