/*
 * Reuses the policy screen and overrides only its title and text resource, so it shows the user
 * agreement instead.
 */
package com.ixleto.qrcodescan;

/**
 * The user agreement, shown the same way as the privacy policy.
 */
public class UserClauseActivity extends PolicyActivity {
    @Override
    protected String titleText() {
        return "用户协议";
    }

    @Override
    protected int contentRes() {
        return R.string.user_clause;
    }
}
