/*
 * A queueable activity that adds only an onSavePin handler, which takes the clicked view.
 */
package de.rentevia.fia.ui;

import android.os.Bundle;
import android.view.View;

public class CreatePinActivity extends QueueableActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public void onSavePin(View view)
    {

    }
}
