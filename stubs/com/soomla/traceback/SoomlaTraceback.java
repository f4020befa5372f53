package com.soomla.traceback;

import android.app.Activity;

/** Stand-in for the Soomla Traceback ad-reporting SDK, which is not served: starting it has nothing to do here. */
public class SoomlaTraceback {

    private static final SoomlaTraceback instance = new SoomlaTraceback();

    public static SoomlaTraceback getInstance() {
        return instance;
    }

    public void initialize(Activity activity, String appKey) {
    }
}
