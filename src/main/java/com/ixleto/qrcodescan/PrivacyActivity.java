package com.ixleto.qrcodescan;

/**
 * The privacy screen Settings opens when Utils.isUseNewPolicy() is false; same text as PolicyActivity.
 */
public class PrivacyActivity extends PolicyActivity {
}
