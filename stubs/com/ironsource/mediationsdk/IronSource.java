package com.ironsource.mediationsdk;

import android.app.Activity;

/** Stand-in for the ironSource mediation SDK, which is not served: its lifecycle calls have nothing to do here. */
public class IronSource {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
