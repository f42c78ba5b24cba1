// Stand-in for the Facebook Audience Network's native ad, under the obfuscated names the code uses
// (g, its listener field a, load a(g.b), the text getters d/e/f/g, the icon b()). There is no ad
// network here: a load serves a plain placeholder ad at once and reports it to the listener; a
// view registered with a(View) reports clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class g implements a_2 {

    /** Which media to fetch with the ad. */
    public enum b { e }

    public c a;
    private final String placementId;
    private View registeredView;

    public g(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Loads the ad and reports it to the listener. */
    public void a(g.b media) {
        if (a != null) a.a(this);
    }

    /** Releases the view registered for clicks, if any. */
    public void k() {
        if (registeredView != null) registeredView.setOnClickListener(null);
        registeredView = null;
    }

    /** Registers the view that shows this ad: a click on it is reported to the listener. */
    public void a(View view) {
        k();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (a != null) a.a();
            }
        });
    }

    /** Title. */
    public String d() {
        return "Sponsored";
    }

    /** Body text. */
    public String e() {
        return "Ad placement " + placementId;
    }

    /** Call to action. */
    public String f() {
        return "Open";
    }

    /** Short text. */
    public String g() {
        return "Ad";
    }

    /** Icon. */
    public Drawable b() {
        return new ColorDrawable(Color.GRAY);
    }

    public static void a(Drawable icon, ImageView view) {
        view.setImageDrawable(icon);
    }
}
