/*
 * Shows one on/off switch backed by the "gexinghua" boolean in the "qrcode" preferences file. On
 * open, the image is set from the stored value. Each tap flips the stored value, redraws the image
 * and writes the new value back.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.SPUtil;

/**
 * 个性化推荐: one toggle, stored like the toggles in Settings.
 */
public class GeXingHuaActivity extends Activity {
    private ImageView mToggleIV;
    private SPUtil spUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gexinghua);
        ((TextView) findViewById(R.id.title)).setText("个性化推荐");
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // This is the same preferences file that ScanActivity opens, so every screen reads and
        // writes the same set of toggles.
        spUtil = new SPUtil(this, "qrcode");
        mToggleIV = findViewById(R.id.toggle_gexinghua);
        mToggleIV.setBackgroundResource(spUtil.getGeXingHua() ? R.drawable.toggle_on : R.drawable.toggle_off);
        mToggleIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The value is read from storage on each tap instead of being cached, so the image
                // and the stored value cannot drift apart. With nothing stored, getGeXingHua gives
                // true, so the first tap turns it off.
                boolean on = !spUtil.getGeXingHua();
                mToggleIV.setBackgroundResource(on ? R.drawable.toggle_on : R.drawable.toggle_off);
                spUtil.setGeXingHua(on);
            }
        });
    }
}
