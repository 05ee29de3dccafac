// Stand-in for the Chartboost SDK's error type (com.chartboost.sdk.Model.CBError): only the impression
// error codes the app tells apart.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        INTERNAL,
        INVALID_RESPONSE,
        NO_HOST_ACTIVITY,
        USER_CANCELLATION,
        WRONG_ORIENTATION,
        ERROR_PLAYING_VIDEO,
        ERROR_CREATING_VIEW,
        SESSION_NOT_STARTED,
        ERROR_DISPLAYING_VIEW,
        ERROR_LOADING_WEB_VIEW,
        INCOMPATIBLE_API_VERSION,
        ASSET_PREFETCH_IN_PROGRESS,
        IMPRESSION_ALREADY_VISIBLE,
        ACTIVITY_MISSING_IN_MANIFEST,
        WEB_VIEW_CLIENT_RECEIVED_ERROR,
        NETWORK_FAILURE,
        END_POINT_DISABLED,
        INTERNET_UNAVAILABLE,
        TOO_MANY_CONNECTIONS,
        ASSETS_DOWNLOAD_FAILURE,
        WEB_VIEW_PAGE_LOAD_TIMEOUT,
        INVALID_LOCATION,
        VIDEO_ID_MISSING,
        HARDWARE_ACCELERATION_DISABLED,
        FIRST_SESSION_INTERSTITIALS_DISABLED
    }
}
