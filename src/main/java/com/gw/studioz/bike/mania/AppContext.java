/*
 * Holds one Android Context, passed at construction, in a package-visible field.
 */
package com.gw.studioz.bike.mania;

import android.content.Context;

public final class AppContext {

    Context context;

    public AppContext(Context context) {
        this.context = context;
    }
}
