// Stand-in for the Google+ "+1" button: a real Android button that says "+1".
package com.google.android.gms.plus;

import android.content.Context;
import android.widget.Button;

public class PlusOneButton extends Button {

    public PlusOneButton(Context context) {
        super(context);
        setText("+1");
    }
}
