/*
 * Displays a titled text screen. onCreate asks titleText and contentRes for the title and the body
 * resource, so a subclass changes the page only by overriding those two methods.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the privacy policy under the title bar. PrivacyActivity and UserClauseActivity reuse
 * this screen; UserClauseActivity swaps in the user agreement.
 */
public class PolicyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.title)).setText(titleText());
        ((TextView) findViewById(R.id.content)).setText(contentRes());
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * UserClauseActivity overrides this; onCreate calls it once to fill the title bar.
     */
    protected String titleText() {
        return "隐私政策";
    }

    /**
     * This returns a string resource id, not the text; setText resolves it.
     */
    protected int contentRes() {
        return R.string.privacy_policy;
    }
}
