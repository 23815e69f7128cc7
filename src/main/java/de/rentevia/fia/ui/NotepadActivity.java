/*
 * Shows a checkable list of notes that the user can add by hand or fill from barcode scans, then
 * delete, share or send to a start action. The notes are kept as a JSON list in the secure
 * preferences: they are loaded in onCreate and saved in onStop, after syncModel has copied any
 * text still being edited from the rows into the Note objects. NoteSourceAdapter owns the list,
 * and each row's views carry their Note as a tag, so every listener and every recycled row writes
 * its text into the right Note. Check states drive the select-all box and whether the delete,
 * share and start menu items are enabled. A scan result is stored in onActivityResult and handled
 * in onPostResume, which adds a SCAN note and then either asks about more scans or starts the next
 * scan directly.
 */
package de.rentevia.fia.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.common.base.Joiner;

import de.rentevia.fia.App;
import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.ScanHandler;
import de.rentevia.fia.ShareHandler;
import de.rentevia.fia.dataobject.NotepadData;
import de.rentevia.fia.dataobject.jsonparser.JSONParser;
import de.rentevia.fia.ui.widget.MoreScansDialogFragment;
import de.rentevia.fia.util.Logger;
import de.rentevia.fia.util.SecurePreferences;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NotepadActivity extends CallActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MoreScansDialogFragment.NoticeDialogListener{

    /**
     * Preferences key that load and save use for the JSON form of the whole note list.
     */
    public static final String PARAMETER_KEY_NOTES = "settings.notes";

    /**
     * The last activity result is held in these three fields until onPostResume handles it; a null
     * intent means no result is waiting.
     */
    Intent activityResultIntent;
    int activityResultRequestCode;
    int activityResultResultCode;

    /**
     * TEXT notes can be edited in their row, while SCAN notes are not focusable and so keep the
     * scanned value.
     */
    public enum NoteType implements Serializable {
        TEXT, SCAN;
    }

    /**
     * Serialized by Jackson through its public fields; the no-argument constructor is the one
     * Jackson uses when it reads the list back.
     */
    public static class Note implements Serializable {
        public NoteType type = NoteType.TEXT;
        public String value = "";
        public Boolean checked = false;

        public Note() {

        }

        public Note(String value) {
            this.value = value;
        }
    }

    class NoteSourceAdapter extends BaseAdapter {
        WidgetActivity activity;
        List<Note> listItems = new LinkedList<Note>();

        public NoteSourceAdapter(WidgetActivity activity) {
            this.activity = activity;
        }

        /**
         * A new note starts out checked while select-all is on, so the select-all box stays
         * correct, and the list scrolls to show it at the end.
         */
        void addNote(String value, NoteType type) {
            Note note = new Note(value);
            note.type = type;

            if (((CheckBox) activity.findViewById(R.id.noteSelectAll)).isChecked()) {
                note.checked = true;
            }
            listItems.add(note);
            notifyDataSetChanged();
            ListView noteList = (ListView) activity.findViewById(R.id.noteList);
            noteList.setSelection(getCount() - 1);
        }

        /**
         * Does not notify the list, so callers call notifyDataSetChanged once after all removals;
         * select-all is cleared on an empty list because adjustSelectAllButton would otherwise
         * check it, since it finds no unchecked note.
         */
        void removeNote(int position) {
            listItems.remove(position);
            if (listItems.isEmpty()) {
                ((CheckBox) activity.findViewById(R.id.noteSelectAll)).setChecked(false);
            }
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Note item = listItems.get(position);

            // A recycled row is rebound by updateView; only a new row gets its views inflated and
            // its listeners attached.
            if (convertView == null) {
                convertView = createNewView(position, item, parent);
            } else {
                updateView(convertView, item);
            }
            return convertView;
        }

        View createNewView(int position, Note item, ViewGroup parent) {
            View result = activity.getLayoutInflater().inflate(R.layout.note_view, parent, false);
            CheckBox checkBox = (CheckBox)result.findViewById(R.id.note_check_box);
            // The Note is stored as the tag on both the checkbox and the text view, so the shared
            // listeners and updateView always find the model item for the row.
            checkBox.setTag(item);
            checkBox.setChecked(item.checked.booleanValue());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotepadActivity.Note noteItem = (NotepadActivity.Note) v.getTag();
                    noteItem.checked = ((CheckBox) v).isChecked();
                    adjustSelectAllButton();
                    // Every checkbox click re-evaluates the select-all box and the enabled state
                    // of the action buttons.
                    adjustActionBar();

                }
            });

            TextView textView = (TextView)result.findViewById(R.id.note_text);
            textView.setTag(item);
            textView.setText(item.value);
            textView.setFocusable(item.type == NoteType.TEXT);
            // Copies the text into the Note on both gaining and losing focus, so edits are saved
            // without waiting for onStop.
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Logger.debug("OnKeyListener.onFocusChange()");
                    Note noteItem = (Note) v.getTag();
                    noteItem.value = ((TextView) v).getText().toString();
                }
            });
            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    Logger.debug("OnKeyListener.onEditorAction()");
                    Note noteItem = (Note) v.getTag();
                    noteItem.value = v.getText().toString();
                    // Returns false so the editor action is not consumed and the keyboard's
                    // default handling still runs.
                    return false;
                }
            });
            return result;
        }

        /**
         * getChildAt indexes only the rows that are currently attached and returns null past them;
         * because each row's tag names its own Note, the text still lands on the right note even
         * when the first visible row is not note 0.
         */
        void syncModel() {
            ListView noteList = (ListView) activity.findViewById(R.id.noteList);
            View childAt;

            for (int i = 0; i < getCount(); ++i) {
                childAt = noteList.getChildAt(i);
                if( childAt != null) {
                    Logger.debug("syncModel()");
                    TextView textView = (TextView)childAt.findViewById(R.id.note_text);
                    String value = textView.getText().toString();
                    Note noteItem = (Note) textView.getTag();
                    noteItem.value = value;
                }
            }
        }

        void updateView(View row, Note item) {
            CheckBox checkBox = (CheckBox)row.findViewById(R.id.note_check_box);
            TextView textView = (TextView)row.findViewById(R.id.note_text);
            // The row's text may still be being edited: it goes to the note the row showed before.
            ((Note) textView.getTag()).value = textView.getText().toString();
            checkBox.setTag(item);
            textView.setTag(item);
            checkBox.setChecked(item.checked.booleanValue());
            textView.setText(item.value);
            // A recycled row may have shown a note of the other type.
            textView.setFocusableInTouchMode(item.type == NoteType.TEXT);
            textView.setFocusable(item.type == NoteType.TEXT);
        }


        /**
         * Checks the box only when every note is checked; for example, three notes with one of
         * them unchecked leave it cleared.
         */
        void adjustSelectAllButton() {
            CheckBox selectAll = (CheckBox)activity.findViewById(R.id.noteSelectAll);

            for (Note note: listItems) {
                if( !note.checked) {
                    selectAll.setChecked(false);
                    return;
                }
            }
            selectAll.setChecked(true);
        }

        /**
         * Replaces listItems with the stored list; if the key is absent or deserializing throws,
         * the current list is kept.
         */
        public void load() throws JsonParseException, JsonMappingException, IOException {
            SecurePreferences preferences = App.getApp().getPreferences();
            if (preferences.containsKey(PARAMETER_KEY_NOTES)) {
                String value = preferences.getString(PARAMETER_KEY_NOTES);
                Logger.debug("pref value loaded");
                listItems = JSONParser.simpleDeserialization(value, new TypeReference<List<Note>>() {});
            }
        }

        /**
         * Writes the whole list each time, replacing the previous value under the key.
         */
        public void save() throws JsonParseException, JsonMappingException, IOException {
            SecurePreferences preferences = App.getApp().getPreferences();
            preferences.put(NotepadActivity.PARAMETER_KEY_NOTES, JSONParser.simpleSerialization(listItems));
        }

    }

    /**
     * Set in onCreateOptionsMenu; while it is null, adjustActionBar has nothing to update.
     */
    Menu menu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notepad);

        // Registers this activity as the dialog listener, with the listener interface class as the
        // key in the listeners map.
        listeners.put(MoreScansDialogFragment.NoticeDialogListener.class, this);

        try {
            // getAdapter creates and attaches the adapter on first use, so the notes are loaded
            // before the list first draws its rows.
            getAdapter().load();
        } catch (JsonParseException e) {
            Logger.error("Can not load notes!", e);
            e.printStackTrace();
        } catch (JsonMappingException e) {
            Logger.error("Can not load notes!", e);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.error("Can not load notes!", e);
            e.printStackTrace();
        } catch (RuntimeException e) {
            Logger.error("Can not save notes!", e);
            e.printStackTrace();
        }

        // An empty up action is replaced by a fixed fallback action, and the up arrow is shown on
        // Honeycomb or later.
        viewData.upNavAction = TextUtils.isEmpty(viewData.upNavAction) ? "fallback://jump_to_1.json" : viewData.upNavAction;
        if( viewData != null && !TextUtils.isEmpty(viewData.upNavAction) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Disables action buttons, if no note is selected.
     */
    void adjustActionBar() {
        if( menu != null) {
            MenuItem delete = menu.findItem(R.id.delete_action);
            MenuItem share = menu.findItem(R.id.share_action);
            MenuItem start = menu.findItem(R.id.start_action);

            // The start button also needs a non-empty startAction; for example, checked notes with
            // an empty startAction enable delete and share but leave start disabled.
            String suggestionLink = ((NotepadData)viewData).startAction;

            if( delete != null && share != null && start != null) {
                // getSelectedValues syncs the rows into the model first, so text typed just before
                // the check is counted.
                boolean valuesEmpty = getSelectedValues().isEmpty();
                if( valuesEmpty) {
                    delete.setEnabled(false);
                    // An alpha of 122 out of 255 dims the icon so that it looks disabled; 255
                    // restores it fully.
                    delete.getIcon().setAlpha(122);
                    share.setEnabled(false);
                    share.getIcon().setAlpha(122);
                } else {
                    delete.setEnabled(true);
                    delete.getIcon().setAlpha(255);
                    share.setEnabled(true);
                    share.getIcon().setAlpha(255);
                }

                if( valuesEmpty || TextUtils.isEmpty(suggestionLink)) {
                    start.setEnabled(false);
                    start.getIcon().setAlpha(122);
                } else {
                    start.setEnabled(true);
                    start.getIcon().setAlpha(255);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Syncing first stores text from rows that are still focused and have not yet passed
            // it to their Note.
            getAdapter().syncModel();
            getAdapter().save();
        } catch (JsonMappingException e) {
            Logger.error("Can not save notes!", e);
            e.printStackTrace();
        } catch (JsonParseException e) {
            Logger.error("Can not save notes!", e);
            e.printStackTrace();
        } catch (IOException e) {
            Logger.error("Can not save notes!", e);
            e.printStackTrace();
        } catch (RuntimeException e) {
            Logger.error("Can not save notes!", e);
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter lazily and attaches it to the list view, so every caller works with that
     * one instance and its listItems.
     */
    public NoteSourceAdapter getAdapter() {
        ListView noteList = (ListView) findViewById(R.id.noteList);

        if( noteList.getAdapter() == null) {
            noteList.setAdapter(new NoteSourceAdapter(this));
        }

        return  (NoteSourceAdapter) noteList.getAdapter();
    }

    /**
     * Renders nothing here; the layout comes from setContentView in onCreate.
     */
    @Override
    public void renderView() {

    }

    /**
     * Adds a new note, by clicking the add button
     */
    public boolean addCall(MenuItem item) {
        Logger.debug("addCall(" + item.getItemId() + ")");

        getAdapter().addNote("", NoteType.TEXT);

        return true;
    }

    public boolean scanCall(MenuItem item) {
        Logger.debug("scanCall(" + item.getItemId() + ")");

        ScanHandler.startScan(this);

        return true;
    }

    /**
     * Removes checked notes by clicking the delete button.
     */
    public boolean deleteCall(MenuItem item) {
        Logger.debug("deleteCall(" + item.getItemId() + ")");

        // Walks backwards so that removing index i does not shift the indexes still to be visited;
        // with notes 0 to 2 and notes 1 and 2 checked, it removes 2 and then 1.
        for (int i = getAdapter().getCount() - 1; i >= 0; --i) {
            Note note = (Note) getAdapter().getItem(i);
            if( note.checked) {
                getAdapter().removeNote(i);
            }
        }

        // A single refresh after the loop, because removeNote does not notify the list.
        getAdapter().notifyDataSetChanged();
        adjustActionBar();

        return true;
    }

    public boolean shareCall(MenuItem item) {
        Logger.debug("shareCall(" + item.getItemId() + ")");

        // The selected values are joined with line breaks and shared with "Notizen" as the title.
        String content = Joiner.on("\n").join(getSelectedValues());
        ShareHandler.share(this, "Notizen", content);

        return true;
    }

    public boolean startCall(MenuItem item) {
        Logger.debug("searchCall(" + item.getItemId() + ")");

        // The selected values are joined with commas and passed as parameter "q"; for example, the
        // notes "a" and "b" are sent as q=a,b.
        String content = Joiner.on(",").join(getSelectedValues());
        Map<String, String> params = new HashMap<String, String>(1);
        params.put("q", content);
        String startAction = ((NotepadData)viewData).startAction;
        CallHandler.call(startAction, params, this);

        return true;
    }

    List<String> getValues() {
        List<String> values = getSelectedValues();
        // If nothing is selected all are treated as they are selected.
        if( values.isEmpty()) {
            for (Note note : getAdapter().listItems) {
                values.add(note.value);
            }

            return values;
        }

        return values;
    }

    List<String> getSelectedValues() {
        // A note still being edited has not lost focus yet, so its text is taken from its row.
        getAdapter().syncModel();
        // The Vector is sized to the number of notes, the most it can hold.
        List<String> values = new Vector<String>(getAdapter().listItems.size());
        for (Note note : getAdapter().listItems) {
            if( note.checked) {
                values.add(note.value);
            }
        }

        return values;
    }

    @Override @Deprecated
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click on a list row is only logged; checking and editing are done through the row's
        // own views.
        Logger.debug("onItemClick(" + position + ", " + id + ")");
    }

    @Override @Deprecated
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("onItemLongClick(" + view + ", " + position + ", " + id + ")");
        return false;
    }

    public void onNoteSelectAllClick(View button) {
        boolean checked = ((CheckBox)button).isChecked();

        // Only the model is changed here; notifyDataSetChanged then rebinds the visible rows so
        // their checkboxes show the new state.
        for (Note note : getAdapter().listItems) {
            note.checked = checked;
        }
        getAdapter().notifyDataSetChanged();
        adjustActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // The ids come from notepad_menu; any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.add_action:
                result = addCall(item);
                break;
            case R.id.scan_action:
                result = scanCall(item);
                break;
            case R.id.delete_action:
                result = deleteCall(item);
                break;
            case R.id.start_action:
                result = startCall(item);
                break;
            case R.id.share_action:
                result = shareCall(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    /**
     * If the return value is received saves that in the result fields.
     * The returned Data object will be handled in onPostResume
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only stored here; the dialog that may follow is shown in onPostResume, once the
        // activity's fragments have resumed.
        activityResultRequestCode = requestCode;
        activityResultResultCode = resultCode;
        activityResultIntent = intent;
    }

    /**
     * Starts as true for each activity instance and only becomes false through doNotAskAgain; it
     * is not saved anywhere.
     */
    boolean askAgain = true;
    @Override
    public void onPostResume() {
        super.onPostResume();

        // Only scan requests that came back with an intent are handled; results for other requests
        // stay stored and are not acted on here.
        if( activityResultIntent != null && activityResultRequestCode == ScanHandler.SCAN_BUTTON_INTENT_CODE) {
            if( activityResultResultCode == RESULT_OK) {
                // The "SCAN_RESULT" extra holds the scanned text, which becomes a SCAN note.
                String contents = activityResultIntent.getStringExtra("SCAN_RESULT");
                getAdapter().addNote(contents, NoteType.SCAN);

                if( askAgain) {
                    // Ask again
                    DialogFragment dFragment = new MoreScansDialogFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    // Show DialogFragment
                    dFragment.show(fm, "MoreScansDialogFragment");
                } else {
                    // Once the user has chosen not to be asked again, each successful scan starts
                    // the next scan right away.
                    ScanHandler.startScan(this);
                }
            } else {
                Logger.info("Scann stoped.");
            }
            // Cleared so that a later resume does not add the same scan a second time.
            activityResultRequestCode = 0;
            activityResultResultCode = 0;
            activityResultIntent = null;
        }
    }

    // Callbacks of MoreScansDialogFragment.NoticeDialogListener
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button -> Start scan again
        ScanHandler.startScan(this);
    }

    /**
     * Declining further scans needs no action; the note has already been added.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // User touched the dialog's negative button
    }

    @Override
    public void doNotAskAgain() {
        askAgain = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.notepad_menu, menu);

        // Kept so that adjustActionBar can find the delete, share and start items, which are then
        // brought up to date with the current selection.
        this.menu = menu;
        adjustActionBar();

        return true;
    }


}
