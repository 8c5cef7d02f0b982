/*
 * Lets the user type feedback and send it. Send trims the text and shows a toast when nothing is
 * left; otherwise it passes the text to ShareFileUtils.shareUrl, with the screen title as the
 * chooser title. Back just finishes the screen.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.Utils;
import com.ixleto.qrcodescan.utils.ShareFileUtils;

/**
 * The feedback text is handed to a sending app (e.g. mail) through the share chooser.
 */
public class FeedbackActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set; the layout supplies its own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.title)).setText("意见反馈");
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        final EditText contentEt = findViewById(R.id.feedback_content);
        findViewById(R.id.feedback_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Because of the trim, whitespace-only input counts as empty, so "   " gets the
                // toast instead of opening an empty share.
                String text = contentEt.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.popShortShow(FeedbackActivity.this, "请输入反馈内容");
                } else {
                    ShareFileUtils.shareUrl(FeedbackActivity.this, text, "意见反馈");
                }
            }
        });
    }
}
