/*
 * Robolectric test of the notepad screen that adds typed and scanned notes, selects, shares and
 * starts them, restores them after a restart, deletes them and goes up. row waits for the list to
 * show a given number of rows before returning a view from one, and notes reads the adapter's note
 * values. The same start intent builds the screen twice, and the second instance must show the
 * notes the first stored, without their text appearing in the preferences or the log.
 */
package de.rentevia.fia;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.rentevia.fia.ui.NotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

    /**
     * Waits until exactly count rows are drawn, then returns the view with the given id inside row
     * i.
     */
    static View row(NotepadActivity n, int count, int i, int id) throws Exception {
        ListView list = (ListView) n.findViewById(R.id.noteList);
        AppRun.waitFor(count + " rows", () -> list.getChildCount() == count);
        return list.getChildAt(i).findViewById(id);
    }

    /**
     * Joins the adapter's note values, each followed by ';', for example "Milch;4006381333931;".
     */
    static String notes(NotepadActivity n) {
        ListView list = (ListView) n.findViewById(R.id.noteList);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(((NotepadActivity.Note) list.getAdapter().getItem(i)).value).append(';');
        }
        return s.toString();
    }

    // Text and scanned notes, select all, share, start, kept encrypted over a restart, delete, up
    // (the default up action fallback://jump_to_1.json, from the assets, to the start view).
    @Test
    public void notepadKeepsSharesStartsAndDeletesNotes() throws Exception {
        Intent intent = ScreenWalk.click(ScreenWalk.start(), "start-notepad");
        ActivityController<NotepadActivity> c = Robolectric.buildActivity(NotepadActivity.class, intent).setup();
        NotepadActivity n = c.get();
        shadowOf(n).clickMenuItem(R.id.add_action);
        EditText text = (EditText) row(n, 1, 0, R.id.note_text);
        text.setText("Butter"); // no Done: still being edited when the list changes

        shadowOf(n).clickMenuItem(R.id.scan_action);
        // The scanner is started with SCAN_BUTTON_INTENT_CODE; the negative button on the
        // more-scans dialog ends scanning.
        IntentForResult scan = ScreenWalk.scanner(n);
        assertEquals(ScanHandler.SCAN_BUTTON_INTENT_CODE, scan.requestCode);
        ScreenWalk.scanned(c, scan.intent, RESULT_OK, "4006381333931");
        ScreenWalk.press(ScreenWalk.moreScans(n), BUTTON_NEGATIVE);
        EditText scanned = (EditText) row(n, 2, 1, R.id.note_text);
        assertEquals("4006381333931", scanned.getText().toString());
        // A scanned note cannot be edited, while the typed note keeps its unfinished text.
        assertFalse(scanned.isFocusable());
        assertEquals("Butter", ((EditText) row(n, 2, 0, R.id.note_text)).getText().toString());

        n.findViewById(R.id.noteSelectAll).performClick();
        ((EditText) row(n, 2, 0, R.id.note_text)).setText("Milch"); // again no Done
        // The share chooser wraps an ACTION_SEND intent whose text joins the notes with newlines
        // and already holds the edit made without Done.
        shadowOf(n).clickMenuItem(R.id.share_action);
        Intent send = ScreenWalk.started(n).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Milch\n4006381333931", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(n).clickMenuItem(R.id.start_action);
        // Starting sends the notes joined with commas as q of notes_result.
        assertEquals("Milch,4006381333931", ScreenWalk.request("notes_result").get("q"));
        ScreenWalk.started(n);

        // Stopping stores the notes; the stored preferences must not hold their text in clear.
        c.pause().stop();
        String stored = n.getSharedPreferences("de.rentevia.fia.App.Configuration", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(stored, stored.contains("Milch") || stored.contains("4006381333931"));
        // The log is cleared so only the new instance's loading is checked for note text.
        ShadowLog.clear();
        NotepadActivity again = Robolectric.buildActivity(NotepadActivity.class, intent).setup().get();
        assertEquals("Milch;4006381333931;", notes(again));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Milch")));

        row(again, 2, 0, R.id.note_check_box).performClick(); // both were kept selected: unselect Milch
        shadowOf(again).clickMenuItem(R.id.delete_action);
        // Delete removes only the selected note, leaving Milch.
        assertEquals("Milch;", notes(again));

        AppRun.server.clearRequests();
        // The default up action comes from the assets, so it reaches the start view without a
        // server request.
        shadowOf(again).clickMenuItem(android.R.id.home);
        AppRun.waitFor("the jump to the start view", again::isFinishing);
        assertTrue(AppRun.server.getRequests().isEmpty());
        // The main screen is resumed and must stay open after the jump.
        ScreenWalk.mainRun.pause().resume();
        assertFalse(ScreenWalk.mainRun.get().isFinishing());
    }
}
