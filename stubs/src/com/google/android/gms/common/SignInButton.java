// Stand-in for the Google sign-in library (com.google.android.gms.common): the sign-in button
// used in layouts, here a plain button with a German caption.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain button labelled for signing in with Google. */
public class SignInButton extends Button {

    /** Creates the button in code. */
    public SignInButton(Context context) {
        this(context, null);
    }

    /** Creates the button from a layout. */
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Mit Google anmelden");
    }
}
