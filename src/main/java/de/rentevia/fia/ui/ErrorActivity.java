/*
 * Shows an error screen whose data is looked up in the app cache under a key passed in the intent.
 * It sets the title from that data, then clears the widget list and fills it with the error's
 * widgets. If rendering throws, it logs the error, shows a short toast and closes.
 */
package de.rentevia.fia.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.rentevia.fia.App;
import de.rentevia.fia.R;
import de.rentevia.fia.dataobject.ErrorData;
import de.rentevia.fia.ui.widget.WidgetFactory;
import de.rentevia.fia.util.Logger;

import java.io.IOException;

public class ErrorActivity extends WidgetActivity
{
    /**
     * The intent extra named by this key holds the cache key, not the error data itself.
     */
    public static final String EXTRA_KEY_CACHE_ERROR_DATA_KEY = "error.data";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        String errorDataKey = getIntent().getStringExtra(
                EXTRA_KEY_CACHE_ERROR_DATA_KEY);
        // The cast assumes whatever is stored under this key is ErrorData.
        ErrorData errorData = (ErrorData) App.getApp().getCache()
                .get(errorDataKey);

        // Falls back to the default error title when the data or its title is null or empty. Missing
        // data (e.g. in a new process) then fails in the try below.
        if (errorData != null && !TextUtils.isEmpty(errorData.title))
            setTitle(errorData.title);
        else
            setTitle(R.string.title_activity_error);

        try
        {
            ((LinearLayout) findViewById(R.id.widgetList)).removeAllViews();
            // appendWidgetsToList can throw IOException, which is handled below.
            WidgetFactory.appendWidgetsToList(errorData.widgets,
                    (LinearLayout) findViewById(R.id.widgetList), this);
        }
        catch (IOException e)
        {
            Logger.error("Can not render error view!", e);
            Toast.makeText(this, R.string.error_show_error_fail,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        catch (RuntimeException e)
        {
            Logger.error("Can not render error view!", e);
            Toast.makeText(this, R.string.error_show_error_fail,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
