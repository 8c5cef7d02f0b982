/*
 * Tests for ItemDetailActivity opened with Screens.scan intents. They cover how the labels and
 * copy button change by content type, copying to the clipboard, turning URLs into links, storing
 * scans, moving a repeated scan to the end, the auto-save switch, and the history view filled from
 * extras. Text is read through a small helper because every check compares a TextView's string.
 */
package com.ixleto.qrcodescan;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {
    private static String text(ItemDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void textScanIsShownCopiedAndStored() {
        // Plain text gets the text labels and a hidden origin field; the copy button puts the
        // content on the clipboard and toasts.
        ItemDetailActivity a = open(ItemDetailActivity.class, scan("hello world"));
        assertEquals("扫描结果", text(a, R.id.title));
        assertEquals("文本：", text(a, R.id.textView_content));
        assertEquals("复制文本", text(a, R.id.button_cp));
        assertEquals(View.GONE, a.findViewById(R.id.editText_chandi).getVisibility());
        a.findViewById(R.id.button_cp).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        List<DataHolder> stored = stored();
        assertEquals(1, stored.size());
        assertEquals("hello world", stored.get(0).contentStr);
        // The stored time is the "time" extra from the intent, not the clock.
        assertEquals("2026-12-16 10:00:00", stored.get(0).timeStr);
    }

    @Test
    public void urlScanIsAClickableLink() {
        // A URL is shown as a link: the field uses LinkMovementMethod, and its first URLSpan
        // carries the whole URL.
        ItemDetailActivity a = open(ItemDetailActivity.class, scan("https://example.com/a"));
        assertEquals("链接：", text(a, R.id.textView_content));
        assertEquals("复制链接", text(a, R.id.button_cp));
        EditText content = a.findViewById(R.id.editText_content);
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://example.com/a", links[0].getURL());
    }

    @Test
    public void rescanMovesToTheEndAndAutoSaveOffKeepsHistory() {
        // History holds a then b, and rescanning a removes the old entry and appends the new one,
        // giving b, a with no duplicate.
        history(new DataHolder("t1", "a", false, false, 1), new DataHolder("t2", "b", false, false, 1));
        open(ItemDetailActivity.class, scan("a"));
        List<DataHolder> stored = stored();
        assertEquals(2, stored.size());
        assertEquals("b", stored.get(0).contentStr);
        assertEquals("a", stored.get(1).contentStr);

        // With saving records off, the scan of c is shown but not stored, so the count stays at 2.
        prefs().setSaveRecord(false);
        open(ItemDetailActivity.class, scan("c"));
        assertEquals(2, stored().size());
    }

    @Test
    public void historyEntryShowsItsLookupFieldsOrHidesThem() {
        // detail_src "list" switches to the history view: the title changes and the origin,
        // supplier and price come from the extras rather than from a lookup.
        ItemDetailActivity a = open(ItemDetailActivity.class, scan("6901234567892")
                .putExtra("detail_src", "list").putExtra("chandi", "中国")
                .putExtra("supplier", "示例食品有限公司").putExtra("price", "3.5 元"));
        assertEquals("历史信息", text(a, R.id.title));
        assertEquals("条形码：", text(a, R.id.textView_content));
        assertEquals("6901234567892", text(a, R.id.editText_content));
        assertEquals("中国", text(a, R.id.editText_chandi));
        assertEquals("3.5 元", text(a, R.id.editText_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.editText_supplier).getVisibility());

        a = open(ItemDetailActivity.class, scan("hi").putExtra("detail_src", "list")
                .putExtra("chandi", "").putExtra("supplier", "").putExtra("price", ""));
        assertEquals(View.GONE, a.findViewById(R.id.textView_price).getVisibility());
    }
}
