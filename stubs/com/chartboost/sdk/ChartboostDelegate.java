/*
 * Lists the callbacks an ad delegate implements for each location: whether to request or display
 * an ad, and notices of caching, showing, dismissal, closing, clicks, rewards and load failures.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/** Stand-in for the Chartboost SDK's delegate type (not served): the callbacks the app implements. */
public interface ChartboostDelegate {

    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    void didClickInterstitial(String location);

    void didDisplayInterstitial(String location);

    void didCacheMoreApps(String location);

    void didDismissMoreApps(String location);

    void didCloseMoreApps(String location);

    void didClickMoreApps(String location);

    void didDisplayMoreApps(String location);

    void didDismissRewardedVideo(String location);

    void didCloseRewardedVideo(String location);

    void didClickRewardedVideo(String location);

    void didCompleteRewardedVideo(String location, int reward);

    void didDisplayRewardedVideo(String location);

    void didCacheRewardedVideo(String location);

    void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);

    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);

    void didFailToRecordClick(String location, CBError.CBClickError error);

    boolean shouldRequestMoreApps(String location);

    boolean shouldDisplayMoreApps(String location);

    boolean shouldDisplayRewardedVideo(String location);
}
