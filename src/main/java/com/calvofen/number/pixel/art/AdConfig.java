/*
 * Builds the ad mediation settings as one JSON string from the static id fields below.
 * buildAdConfigJson groups them into three lists (banner, interstitial, rewarded), wraps each as
 * {"type":"priority","ad":[...]}, and nests all three under a top-level "ad" object. The order of
 * entries in each array is the order in which the networks are listed, and it interleaves the id
 * arrays rather than following their index order.
 */
package com.calvofen.number.pixel.art;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    /**
     * Indexes 0 to 2 are all used, but the banner and interstitial lists read them in the order 1,
     * 2, 0, alternating with the two-entry arrays below.
     */
    private static String[] bannerGoogleIds = {"YOUR_ADMOB_BANNER_ID_1",
            "YOUR_ADMOB_BANNER_ID_2",
            "YOUR_ADMOB_BANNER_ID_3"};
    private static String[] interGoogleIds = {"YOUR_ADMOB_INTER_ID_1",
            "YOUR_ADMOB_INTER_ID_2",
            "YOUR_ADMOB_INTER_ID_3"};
    private static String rewardedGoogleId = "YOUR_ADMOB_REWARDED_ID";

    /**
     * Two entries, read as index 0 and then index 1, between the three-entry id arrays.
     */
    private static String[] bannerFacebookIds = {"YOUR_FACEBOOK_BANNER_ID_1",
            "YOUR_FACEBOOK_BANNER_ID_2"};
    private static String[] interFacebookIds = {"YOUR_FACEBOOK_INTER_ID_1",
            "YOUR_FACEBOOK_INTER_ID_2"};
    private static String rewardedFacebookId = "YOUR_FACEBOOK_REWARDED_ID";

    /**
     * Used together as one interstitial entry that carries "appid" and "secret" keys instead of an
     * "id" key.
     */
    private static String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    private static String chartboostSecret = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * Used together as one rewarded entry that carries "appid" and "place" keys instead of "id".
     */
    private static String vungleAppId = "YOUR_VUNGLE_APP_ID";
    private static String vungleRewardPlacement = "YOUR_VUNGLE_PLACEMENT_ID";

    public static String buildAdConfigJson() {
        String adConfig;

        try {
            // Five banner entries alternate network types, and each one carries the same "valid"
            // value of 30.
            JSONArray bannerArray = new JSONArray(Arrays.asList(new JSONObject().put("type", "google").put("id", bannerGoogleIds[1]).put("valid", 30),
                    new JSONObject().put("type", "facebook").put("id", bannerFacebookIds[0]).put("valid", 30),
                    new JSONObject().put("type", "google").put("id", bannerGoogleIds[2]).put("valid", 30),
                    new JSONObject().put("type", "facebook").put("id", bannerFacebookIds[1]).put("valid", 30),
                    new JSONObject().put("type", "google").put("id", bannerGoogleIds[0]).put("valid", 30)
            ));
            JSONObject banner = new JSONObject().put("type", "priority").put("ad", bannerArray);

            // The same interleaved order as the banner list, with no "valid" key, plus a sixth
            // entry that uses the app id and secret pair.
            JSONArray interArray = new JSONArray(Arrays.asList(new JSONObject().put("type", "google").put("id", interGoogleIds[1]),
                    new JSONObject().put("type", "facebook").put("id", interFacebookIds[0]),
                    new JSONObject().put("type", "google").put("id", interGoogleIds[2]),
                    new JSONObject().put("type", "facebook").put("id", interFacebookIds[1]),
                    new JSONObject().put("type", "google").put("id", interGoogleIds[0]),
                    new JSONObject().put("type", "chartboost").put("appid", chartboostAppId).put("secret", chartboostSecret)
            ));
            JSONObject inter = new JSONObject().put("type", "priority").put("ad", interArray);

            // Three rewarded entries, each with a different type and key set, listed in this fixed
            // order.
            JSONArray rewardedArray = new JSONArray(Arrays.asList(new JSONObject().put("type", "facebook").put("id", rewardedFacebookId),
                    new JSONObject().put("type", "vungle").put("appid", vungleAppId).put("place", vungleRewardPlacement),
                    new JSONObject().put("type", "google").put("id", rewardedGoogleId)
            ));
            JSONObject rewarded = new JSONObject().put("type", "priority").put("ad", rewardedArray);


            // The rewarded group is stored under "_rewarded", while the other two groups use
            // "banner" and "inter".
            JSONObject indi = new JSONObject().put("banner", banner).put("inter", inter).put("_rewarded", rewarded);
            JSONObject adbase = new JSONObject().put("ad", indi);

            // toString gives compact JSON with no indentation.
            adConfig = adbase.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // The fallback keeps the top-level "ad" key with an empty object, so callers always
            // get a parsable string.
            adConfig = "{\"ad\":{}}";
        }

        return adConfig;
    }
}
