package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK, which is not served; it fetches and shows no real ad. It keeps the
 * delegate and which locations have an interstitial cached: caching one tells the delegate it is cached,
 * showing a cached one tells it that it is displayed, and back dismisses the one shown. The lifecycle calls
 * do nothing.
 */
public class Chartboost {

    private static ChartboostDelegate delegate;
    private static final Set<String> cached = new HashSet<>();
    private static String shown;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        cached.clear();
        shown = null;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(String location) {
        cached.add(location);
        delegate.didCacheInterstitial(location);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        if (cached.remove(location)) {
            shown = location;
            delegate.didDisplayInterstitial(location);
        }
    }

    /** Dismisses the interstitial shown, if any, and says whether there was one. */
    public static boolean onBackPressed() {
        if (shown == null) {
            return false;
        }
        String location = shown;
        shown = null;
        delegate.didDismissInterstitial(location);
        delegate.didCloseInterstitial(location);
        return true;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
