// Stand-in for the Facebook Audience Network's AdChoices badge: a real Android view placed on a
// native ad (here a plain badge that says "i").
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, g nativeAd) {
        super(context);
        setText("i");
    }
}
