/*
 * Opens screens directly with an empty intent and checks that each one comes up without finishing.
 */
package de.rentevia.fia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.rentevia.fia.ui.ChartsActivity;
import de.rentevia.fia.ui.CreatePinActivity;
import de.rentevia.fia.ui.menu.AboutDeveloperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs the activity through its setup lifecycle with an empty intent, and fails with the class
     * name if the activity is already finishing.
     */
    static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        assertFalse(type.getSimpleName(), activity.isFinishing());
        return activity;
    }

    // The screens nothing starts yet open with their layouts.
    @Test
    public void unusedScreensOpen() throws Exception {
        AppRun.prepareDevice();
        ViewGroup charts = (ViewGroup) open(ChartsActivity.class).findViewById(android.R.id.content);
        // The first child of the content view must be exactly a FrameLayout, not a subclass of it.
        assertEquals(FrameLayout.class, charts.getChildAt(0).getClass());
        AboutDeveloperActivity about = open(AboutDeveloperActivity.class);
        // The about screen must show the app name among its texts.
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).contains(about.getString(R.string.app_name)));
        open(CreatePinActivity.class);
    }
}
