/*
 * Shows a static about screen: onCreate only sets the activity_about_developer layout and keeps no
 * further state.
 */
package de.rentevia.fia.ui.menu;

import android.app.Activity;
import android.os.Bundle;

import de.rentevia.fia.R;

public class AboutDeveloperActivity extends Activity {
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_developer);

    }

}
