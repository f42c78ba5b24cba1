// Stand-in for the in-house ad library's global switch: while enabled is false, GbFullManager
// serves no full-screen ad.
package com.sollarel.android;

public final class AdSettings {

    public static boolean enabled;

    private AdSettings() {
    }
}
