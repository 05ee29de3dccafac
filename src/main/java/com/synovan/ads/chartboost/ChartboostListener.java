/*
 * Receives the Chartboost SDK events once ChartboostAdapter.onActivityCreated installs it and
 * turns each into the matching callback on the adapter's interstitial or rewarded video. It reads
 * the adapter's fields afresh on each event, so an ad re-created after a destroy gets the later
 * events. Each override calls the superclass first. Load failures go through classifyError, and
 * only category 1 errors with an ad still cached are kept from being reported.
 */
package com.synovan.ads.chartboost;

import com.zendezo.AdLog;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Forwards Chartboost SDK callbacks to the adapter's current ads. Events arriving while the
 * matching ad field is null, for example after onActivityDestroyed cleared it, are dropped.
 */
class ChartboostListener extends ChartboostDelegate {
    /**
     * Read on every callback, not copied, because the adapter replaces or clears its ad fields
     * over the lifecycle.
     */
    ChartboostAdapter adapter;

    ChartboostListener(ChartboostAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void didCacheInterstitial(String location) {
        super.didCacheInterstitial(location);
        if (adapter != null
                && adapter.interstitial != null) {
            // The location argument is not checked; every ad here uses "Default", so any cache
            // event is attributed to the single interstitial.
            adapter.interstitial.onAdLoaded(adapter.interstitial);
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        super.didClickInterstitial(location);
        if (adapter != null
                && adapter.interstitial != null) {
            adapter.interstitial.onAdClicked(adapter.interstitial);
        }
    }

    @Override
    public void didCloseInterstitial(String location) {
        super.didCloseInterstitial(location);
        if (adapter != null
                && adapter.interstitial != null) {
            adapter.interstitial.onAdClosed(adapter.interstitial);
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        super.didDisplayInterstitial(location);

        if (adapter != null
                && adapter.interstitial != null) {
            // Passes the network name and the adapter's current appId along with the shown event.
            adapter.interstitial.onAdShown(adapter.interstitial, "chartboost", adapter.appId);
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        super.didFailToLoadInterstitial(location, error);
        AdLog.logDebug(String.format("chartboost rewarded failed: %s", error.toString()));

        if (adapter != null
                && adapter.interstitial != null) {
            // An internal error is ignored when an ad is still cached
            boolean success = (classifyError(error) == 1)
                    && adapter.interstitial.isAdAvailable();
            if (!success) {
                adapter.interstitial.onAdFailedToLoad(adapter.interstitial);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        super.didCacheRewardedVideo(location);
        if (adapter != null
                && adapter.rewardedVideo != null) {
            adapter.rewardedVideo.onAdLoaded(adapter.rewardedVideo);
        }
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        super.didDisplayRewardedVideo(location);

        if (adapter != null
                && adapter.rewardedVideo != null) {
            // The rewarded event is raised here, when the video is displayed; the reward amount
            // given to didCompleteRewardedVideo is not forwarded anywhere.
            adapter.rewardedVideo.onAdRewarded(adapter.rewardedVideo, "chartboost", adapter.appId);
        }
    }

    @Override
    public void didClickRewardedVideo(String location) {
        super.didClickRewardedVideo(location);
        if (adapter != null
                && adapter.rewardedVideo != null) {
            adapter.rewardedVideo.onAdClicked(adapter.rewardedVideo);
        }
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        super.didCloseRewardedVideo(location);
        if (adapter != null
                && adapter.rewardedVideo != null) {
            // Closing maps to onAdDismissed, while completion below maps to onAdClosed.
            adapter.rewardedVideo.onAdDismissed(adapter.rewardedVideo);
        }
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        super.didCompleteRewardedVideo(location, reward);
        if (adapter != null
                && adapter.rewardedVideo != null) {
            adapter.rewardedVideo.onAdClosed(adapter.rewardedVideo);
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        super.didFailToLoadRewardedVideo(location, error);
        AdLog.logDebug(String.format("chartboost rewarded failed: %s", error.toString()));

        if (adapter != null
                && adapter.rewardedVideo != null) {
            // An internal error is ignored when a video is still cached
            boolean success = (classifyError(error) == 1)
                    && adapter.rewardedVideo.isLoaded();
            if (!success) {
                adapter.rewardedVideo.onAdFailed(adapter.rewardedVideo);
            }
        }
    }

    // 1: internal/display errors, 2: network errors, 3: configuration errors, 4: anything else
    private static int classifyError(CBError.CBImpressionError error) {
        // Callers only test for 1, so categories 2 to 4 all lead to a failure report alike;
        // default also covers enum values not listed here.
        switch (error) {
            case INTERNAL:
            case INVALID_RESPONSE:
            case NO_HOST_ACTIVITY:
            case USER_CANCELLATION:
            case WRONG_ORIENTATION:
            case ERROR_PLAYING_VIDEO:
            case ERROR_CREATING_VIEW:
            case SESSION_NOT_STARTED:
            case ERROR_DISPLAYING_VIEW:
            case ERROR_LOADING_WEB_VIEW:
            case INCOMPATIBLE_API_VERSION:
            case ASSET_PREFETCH_IN_PROGRESS:
            case IMPRESSION_ALREADY_VISIBLE:
            case ACTIVITY_MISSING_IN_MANIFEST:
            case WEB_VIEW_CLIENT_RECEIVED_ERROR:
                return 1;
            case NETWORK_FAILURE:
            case END_POINT_DISABLED:
            case INTERNET_UNAVAILABLE:
            case TOO_MANY_CONNECTIONS:
            case ASSETS_DOWNLOAD_FAILURE:
            case WEB_VIEW_PAGE_LOAD_TIMEOUT:
                return 2;
            case INVALID_LOCATION:
            case VIDEO_ID_MISSING:
            case HARDWARE_ACCELERATION_DISABLED:
            case FIRST_SESSION_INTERSTITIALS_DISABLED:
                return 3;
            default:
                return 4;
        }
    }
}
