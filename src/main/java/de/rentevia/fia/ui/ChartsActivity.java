/*
 * A widget activity that uses the charts layout once the base setup has run.
 */
package de.rentevia.fia.ui;

import android.os.Bundle;

import de.rentevia.fia.R;

public class ChartsActivity extends WidgetActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts);
	}
}
