/*
 * Tests for ItemListActivity over stored history: ordering, tapping into details, edit mode
 * selection, export, confirmed deletion, back handling and the empty states. openWith writes the
 * entries through Screens.history before launching, because the activity reads history when it
 * starts. row() has the adapter build a fresh view, so checkbox state comes from the adapter
 * rather than from a recycled view. Deletion is confirmed through the positive button of the
 * latest AlertDialog.
 */
package com.ixleto.qrcodescan;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleto.qrcodescan.models.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixleto.qrcodescan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Assigned by openWith or directly; button, row and tap all read through it.
     */
    private ItemListActivity list;

    private ItemListActivity openWith(DataHolder... entries) {
        history(entries);
        return list = open(ItemListActivity.class, new Intent());
    }

    private Button button(int id) {
        return list.findViewById(id);
    }

    private View row(int position) {
        ListView listView = list.findViewById(R.id.item_list);
        // Passing null as the convertView forces a newly inflated row that reflects the adapter's
        // current selection.
        return listView.getAdapter().getView(position, null, listView);
    }

    private void tap(int position) {
        // Goes through the list's item click listener, the same path as a user tap: outside edit
        // mode it opens the entry, and in edit mode it toggles that row's checkbox.
        shadowOf((ListView) list.findViewById(R.id.item_list)).performItemClick(position);
    }

    /**
     * The delete button shows a confirmation dialog, its positive button performs the delete, and
     * idle runs whatever that posts to the main thread.
     */
    private void confirmDelete() {
        button(R.id.del_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newestFirstAndATapOpensTheEntry() {
        // Entries are stored oldest first and the list shows newest first, so row 0 is the barcode
        // entry t2 and row 1 is "first".
        openWith(new DataHolder("t1", "first", false, false, 1),
                new DataHolder("t2", "6901234567892", false, true, "中国", "示例", "3.5 元", 1));
        assertEquals("6901234567892", ((TextView) row(0).findViewById(R.id.subtitle)).getText().toString());
        tap(0);
        // Robolectric does not launch started activities, so the queued intent is opened by hand
        // to inspect the detail screen.
        ItemDetailActivity detail = open(ItemDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("历史信息", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("6901234567892", ((TextView) detail.findViewById(R.id.editText_content)).getText().toString());
        assertEquals("中国", ((TextView) detail.findViewById(R.id.editText_chandi)).getText().toString());
        tap(1);
        detail = open(ItemDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("first", ((TextView) detail.findViewById(R.id.editText_content)).getText().toString());
        // An entry built without lookup fields hides the origin field entirely.
        assertEquals(View.GONE, detail.findViewById(R.id.editText_chandi).getVisibility());
    }

    @Test
    public void editSelectDeleteExportAndBack() {
        // Stored a, b, c appear as rows c, b, a, so tap(1) selects b.
        openWith(new DataHolder("t1", "a", false, false, 1), new DataHolder("t2", "b", false, false, 1),
                new DataHolder("t3", "c", false, false, 1));
        assertEquals(View.GONE, list.findViewById(R.id.bottom_linearLayout).getVisibility());
        button(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_linearLayout).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.checkbox).getVisibility());
        assertFalse(button(R.id.del_btn).isEnabled());
        tap(1);
        assertTrue(((CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());
        assertTrue(button(R.id.del_btn).isEnabled() && button(R.id.export_btn).isEnabled());

        button(R.id.export_btn).performClick();
        // Export starts a chooser; the actual send intent is wrapped in its EXTRA_INTENT. The text
        // numbers each selected entry from 1 with its time and content.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("1. 扫描时间：t2，扫描结果：b。\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // The same button selects all and then, with its label changed, clears all; the delete
        // button is disabled again when nothing is selected.
        button(R.id.all_select_btn).performClick();
        assertEquals("取消全选", button(R.id.all_select_btn).getText().toString());
        assertTrue(((CheckBox) row(2).findViewById(R.id.checkbox)).isChecked());
        button(R.id.all_select_btn).performClick();
        assertFalse(((CheckBox) row(1).findViewById(R.id.checkbox)).isChecked());
        assertFalse(button(R.id.del_btn).isEnabled());

        // Row 0 is c, the newest entry; after deletion a and b remain in their stored order.
        tap(0);
        confirmDelete();
        assertEquals(2, ((ListView) list.findViewById(R.id.item_list)).getAdapter().getCount());
        assertEquals("a", stored().get(0).contentStr);
        assertEquals("b", stored().get(1).contentStr);

        // The first back press only leaves edit mode, resetting the label; the second one finishes
        // the activity.
        list.onBackPressed();
        assertEquals("编辑", button(R.id.edit_btn).getText().toString());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void deletingEverythingLeavesEditMode() {
        // With one entry, select all followed by delete empties storage. The screen then shows a
        // toast, leaves edit mode, hides the bottom bar and disables the edit button.
        openWith(new DataHolder("t1", "a", false, false, 1));
        button(R.id.edit_btn).performClick();
        button(R.id.all_select_btn).performClick();
        confirmDelete();
        assertTrue(stored().isEmpty());
        assertEquals("历史记录已清空，快快扫起来吧~", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", button(R.id.edit_btn).getText().toString());
        assertFalse(button(R.id.edit_btn).isEnabled());
        assertEquals(View.GONE, list.findViewById(R.id.bottom_linearLayout).getVisibility());
    }

    @Test
    public void emptyHistoryToastsAndCannotEdit() {
        // Launched with nothing stored: the activity toasts and offers no edit mode.
        list = open(ItemListActivity.class, new Intent());
        assertEquals("暂无历史记录，快快扫起来吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(button(R.id.edit_btn).isEnabled());
    }
}
