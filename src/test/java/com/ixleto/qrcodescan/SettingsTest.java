/*
 * Tests for SettingsActivity and the screens it opens. They cover the toggles with their localized
 * labels, the camera permission row, sharing a copy of the APK, and the feedback, policy,
 * agreement and personalisation rows. tap checks that a click started the expected activity and
 * then opens it. send waits for the progress dialog to close and returns what was started. The 600
 * ms sleeps before some clicks let a tap pass the guard that ignores quick repeats, which the
 * second privacy click shows.
 */
package com.ixleto.qrcodescan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import static android.Manifest.permission.CAMERA;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Sound, shake and save-record, in the same order as the on array.
     */
    private static final int[] TOGGLES = {R.id.toggle_sound, R.id.toggle_shake, R.id.toggle_save_record};

    private static String text(Object a, int id) {
        // Looks the view up in a Dialog or an Activity, so dialog titles and screen text share one
        // helper.
        return ((TextView) (a instanceof Dialog ? ((Dialog) a).findViewById(id) : ((Activity) a).findViewById(id)))
                .getText().toString();
    }

    private static void assertToggle(Activity a, int id, boolean on) {
        // A toggle's state is read from the drawable resource its background was created from.
        assertEquals(on ? R.drawable.toggle_on : R.drawable.toggle_off,
                shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
    }

    private static <T extends Activity> T tap(Activity a, int id, Class<T> type) {
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return open(type, i);
    }

    /**
     * Sleeps past the repeat guard, clicks, then polls the progress dialog up to 200 times at 25
     * ms, idling each time so the dismissal posted after copying can run.
     */
    private static Intent send(SettingsActivity a) throws InterruptedException {
        Thread.sleep(600);
        a.findViewById(R.id.setting_send).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void togglesShowFlipAndKeepTheirStateWithLocaleLabels() {
        // Shake is turned off first, while sound and saving keep their default on, giving true,
        // false, true.
        prefs().setShake(false);
        boolean[] on = {true, false, true};
        Locale old = Locale.getDefault();
        // The locale is switched only while the activity is created, so its labels are resolved
        // then; finally restores it even if creation throws.
        Locale.setDefault(Locale.CHINA);
        SettingsActivity a;
        try {
            a = open(SettingsActivity.class, null);
        } finally {
            Locale.setDefault(old);
        }
        assertEquals("音效", text(a, R.id.tv_floating_sound));
        assertEquals("震动", text(a, R.id.tv_floating_shake));
        assertEquals("自动保存", text(a, R.id.tv_floating_save_record));
        for (int i = 0; i < 3; i++) {
            assertToggle(a, TOGGLES[i], on[i]);
            // Each click flips the toggle and persists it, so the second activity, under the
            // default locale, shows every state inverted.
            a.findViewById(TOGGLES[i]).performClick();
            assertToggle(a, TOGGLES[i], !on[i]);
        }
        a = open(SettingsActivity.class, null);
        assertEquals("Sound", text(a, R.id.tv_floating_sound));
        assertEquals("Shaking", text(a, R.id.tv_floating_shake));
        assertEquals("Auto save", text(a, R.id.tv_floating_save_record));
        for (int i = 0; i < 3; i++) {
            assertToggle(a, TOGGLES[i], !on[i]);
        }
    }

    @Test
    public void cameraPermissionRowExplainsRequestsGuidesAndHides() {
        SettingsActivity a = open(SettingsActivity.class, null);
        // The row shows while the camera is not granted. Tapping it shows an explanation, and its
        // positive button requests CAMERA.
        assertEquals(VISIBLE, a.findViewById(R.id.rl_setting_quanxian).getVisibility());
        a.findViewById(R.id.rl_setting_quanxian).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("相机权限使用说明", text(d, R.id.txt_title));
        d.findViewById(R.id.btn_pos).performClick();
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // A denial shows a second dialog whose positive button opens the system details page for
        // this package.
        a.onRequestPermissionsResult(1026, new String[]{CAMERA}, new int[]{-1});
        d = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(d, R.id.txt_title));
        d.findViewById(R.id.btn_pos).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.ixleto.qrcodescan", details.getDataString());
        shadowOf(a.getApplication()).grantPermissions(CAMERA);
        // Once the camera is granted and a success result arrives, both the row and its divider
        // are hidden.
        a.onRequestPermissionsResult(1026, new String[]{CAMERA}, new int[]{0});
        assertEquals(GONE, a.findViewById(R.id.rl_setting_quanxian).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.id_heng_quanxian).getVisibility());
    }

    @Test
    public void sendRowCopiesTheApkAndSharesItOrToasts() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        // The copy is written to apk/<app name>.apk under the external files directory.
        File copy = new File(a.getExternalFilesDir(null), "apk/" + a.getString(R.string.app_name) + ".apk");
        // With nothing able to take the share, the toast explains it, but the copy has already
        // been made at the installed APK's full size.
        assertNull(send(a));
        assertEquals("无可提供分享功能的应用", ShadowToast.getTextOfLatestToast());
        assertEquals(new File(a.getApplicationInfo().sourceDir).length(), copy.length());
        // Registering a handler for ACTION_SEND with the APK MIME type lets the share go ahead.
        // The share intent then arrives wrapped in the chooser's EXTRA_INTENT, with a content URI
        // from the app's provider authority.
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "com.example.mail";
        taker.activityInfo.name = "com.example.mail.Send";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive"), taker);
        Intent share = send(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixleto.qrcodescan.myprovider", uri.getAuthority());
        assertEquals("/apk/" + copy.getName(), uri.getPath());
        assertTrue(copy.length() > 0);
        // Pointing sourceDir at a missing file makes the copy fail: nothing is started, the
        // progress dialog is closed and the failure toast is shown.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName())
                .applicationInfo.sourceDir = copy.getParent() + "/missing.apk";
        assertNull(send(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("文件准备失败，请重试~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenFeedbackPolicyAgreementAndPersonalisation() throws Exception {
        SettingsActivity a = open(SettingsActivity.class, null);
        FeedbackActivity f = tap(a, R.id.setting_feedback, FeedbackActivity.class);
        // An empty message only toasts; text with spaces is trimmed before it is sent.
        f.findViewById(R.id.feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
        ((EditText) f.findViewById(R.id.feedback_content)).setText(" 很好用 ");
        f.findViewById(R.id.feedback_send).performClick();
        Intent sent = shadowOf(f).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("很好用", sent.getStringExtra(Intent.EXTRA_TEXT));
        Thread.sleep(600);
        PolicyActivity p = tap(a, R.id.privacy_btn, PolicyActivity.class);
        assertEquals(a.getString(R.string.privacy_policy), text(p, R.id.content));
        // A second tap right after the first starts nothing, because it falls inside the repeat
        // guard.
        a.findViewById(R.id.privacy_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        Thread.sleep(600);
        UserClauseActivity u = tap(a, R.id.clause_btn, UserClauseActivity.class);
        assertEquals(a.getString(R.string.user_clause), text(u, R.id.content));
        GeXingHuaActivity g = tap(a, R.id.setting_gexinghua, GeXingHuaActivity.class);
        // Personalisation starts on; turning it off persists, so a newly opened screen shows it
        // off.
        assertToggle(g, R.id.toggle_gexinghua, true);
        g.findViewById(R.id.toggle_gexinghua).performClick();
        assertToggle(g, R.id.toggle_gexinghua, false);
        assertToggle(tap(a, R.id.setting_gexinghua, GeXingHuaActivity.class), R.id.toggle_gexinghua, false);
    }
}
