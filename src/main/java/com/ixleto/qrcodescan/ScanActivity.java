/*
 * Main screen: it routes its four buttons by view id, sending three of them to other screens and
 * Scan to onScanned. onScanned treats the field's text as a scan result and gives the vibration
 * and beep that the stored toggles allow. It then stamps the current time and opens
 * ItemDetailActivity with the result passed as extras.
 */
package com.ixleto.qrcodescan;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ixleto.qrcodescan.cpu.activity.MainActivity;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher. The camera scanner is not available here, so the decoded text of a scan is typed
 * into the field; Scan then gives the scan-success prompts and opens the result screen.
 */
public class ScanActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText scanEditText;
    private SPUtil spUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // This is the same "qrcode" preferences file the other screens use, so sound and shake
        // toggles changed elsewhere take effect here.
        spUtil = new SPUtil(this, "qrcode");
        scanEditText = findViewById(R.id.scan_text);
        findViewById(R.id.scan_btn).setOnClickListener(this);
        findViewById(R.id.history_btn).setOnClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(this);
        findViewById(R.id.feed_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_btn:
                // Unlike the feedback screen, this text is not trimmed: a lone space counts as
                // content and is passed on as the result.
                onScanned(scanEditText.getText().toString());
                break;
            case R.id.history_btn:
                startActivity(new Intent(this, ItemListActivity.class));
                break;
            case R.id.settings_btn:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.feed_btn:
                startActivity(MainActivity.makeIntent(this));
                break;
            default:
                break;
        }
    }

    private void onScanned(String result) {
        if (result.isEmpty()) {
            Utils.popShortShow(this, "请输入扫描内容");
            return;
        }
        // Both toggles default to on, so with nothing stored a scan vibrates for 200 ms and beeps
        // for 150 ms at volume 100 of 100.
        if (spUtil.getShake()) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
        }
        if (spUtil.getSound()) {
            new ToneGenerator(AudioManager.STREAM_MUSIC, 100).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Intent intent = new Intent(this, ItemDetailActivity.class);
        // These key names are the contract with ItemDetailActivity; renaming one on this side
        // alone leaves that extra unread. The time is sent as text in the yyyy-MM-dd HH:mm:ss
        // pattern.
        intent.putExtra("detail_src", "main");
        intent.putExtra("result_string", result);
        intent.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        intent.putExtra("data_type", 1);
        startActivity(intent);
    }
}
