// Stand-in for Google Play services' SignInButton (not served here): a plain button, inflated
// from the records layout, that shows the word "Conectar".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Conectar");
    }
}
