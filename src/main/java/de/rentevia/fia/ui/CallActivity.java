/*
 * Shows the result of a call action. It reads the action name and its parameter map from the saved
 * state when present, and from the launching intent otherwise. It keeps both across recreation
 * through onSaveInstanceState. On resume it takes view data from the intent if none is set yet and
 * renders it. A reload repeats the same call with an extra reload parameter.
 */
package de.rentevia.fia.ui;

import android.os.Bundle;

import de.rentevia.fia.CallHandler;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.util.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CallActivity extends ActionBarActivity {
    public static final String EXTRA_KEY_CALL_ACTION = "callAction";
    /**
     * The key is "callAction.parameters", used for both the intent extra and the saved state.
     */
    public static final String EXTRA_KEY_CALL_ACTION_PARAMETERS = "callAction" + ".parameters";

    protected String callAction = null;
    protected Map<String, String> callParameters = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        supportInvalidateOptionsMenu();

        // Saved state takes priority, so a recreated activity keeps the action it was showing
        // instead of re-reading the intent.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(EXTRA_KEY_CALL_ACTION))
            callAction = savedInstanceState.getString(EXTRA_KEY_CALL_ACTION);
        else
            callAction = getIntent().getStringExtra(EXTRA_KEY_CALL_ACTION);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(EXTRA_KEY_CALL_ACTION_PARAMETERS))
            callParameters = (Map<String, String>) savedInstanceState
                    .get(EXTRA_KEY_CALL_ACTION_PARAMETERS);
        else
            callParameters = getCallActionParameter();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(EXTRA_KEY_CALL_ACTION, callAction);
        savedInstanceState.putSerializable(EXTRA_KEY_CALL_ACTION_PARAMETERS,
                (Serializable) callParameters);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent's viewData extra is read only when nothing is set yet, so view data set later
        // is not replaced on resume.
        if (viewData == null)
            setViewData((ViewData) getIntent().getSerializableExtra("viewData"));

        if (viewData != null)
            this.renderView();
    }

    /**
     * Copies the intent's parameter map into a new HashMap, so puts such as the one in reload go
     * to the copy; a missing extra gives an empty map.
     */
    Map<String, String> getCallActionParameter() {
        Map<String, String> callActionParams = new HashMap<String, String>();

        Map<String, String> intentParams = (Map<String, String>) getIntent().getSerializableExtra(
                EXTRA_KEY_CALL_ACTION_PARAMETERS);
        if (intentParams != null)
            callActionParams.putAll(intentParams);

        return callActionParams;
    }

    @Override
    public void reload() {
        Logger.debug("Reload call activitiy (action = '" + callAction + "', parameters = '"
                + callParameters + "').");

        // Adds a reload entry holding getId() as a string, overwriting any earlier reload value on
        // repeated reloads.
        callParameters.put("reload", getId() + "");
        CallHandler.call(callAction, callParameters, this, this);
    }
}
