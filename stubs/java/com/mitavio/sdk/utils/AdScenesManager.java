// Stand-in for the mediation SDK's per-format show data (com.mitavio.sdk.utils.AdScenesManager): the stand-in ads
// record here what they show.
package com.mitavio.sdk.utils;

import android.util.Base64;

import org.json.JSONObject;

public class AdScenesManager {
    private static final AdScenesManager INSTANCE = new AdScenesManager();
    private final SceneData rewardData = new SceneData();
    private final SceneData interstitialData = new SceneData();
    private final SceneData intersPageData = new SceneData();
    private final SceneData splashData = new SceneData();
    private final SceneData nativeData = new SceneData();
    private final SceneData bannerData = new SceneData();

    public static AdScenesManager instance() {
        return INSTANCE;
    }

    public SceneData getRewardData() {
        return rewardData;
    }

    public SceneData getInterstitialData() {
        return interstitialData;
    }

    public SceneData getIntersPageData() {
        return intersPageData;
    }

    public SceneData getSplashData() {
        return splashData;
    }

    public SceneData getNativeData() {
        return nativeData;
    }

    public SceneData getBannerData() {
        return bannerData;
    }

    /** The data slot for a placement ad type as the impression data names it. */
    public SceneData forType(String placementAdType) {
        if (placementAdType.startsWith("Rewarded")) return rewardData;
        if (placementAdType.startsWith("IntersPage")) return intersPageData;
        if (placementAdType.startsWith("Interstitial")) return interstitialData;
        if (placementAdType.startsWith("Splash")) return splashData;
        if (placementAdType.startsWith("Native")) return nativeData;
        return bannerData;
    }

    public static class SceneData {
        private String adNetworkName = "";
        private String instanceId = "";
        private String placementAdType = "";
        private double revenue;
        private String rvBase64Value = "";

        public String getAdNetworkName() {
            return adNetworkName;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public String getPlacementAdType() {
            return placementAdType;
        }

        public double getRevenue() {
            return revenue;
        }

        /** eCPM text: revenue per thousand impressions. */
        public String getEcpm() {
            return String.valueOf(revenue * 1000);
        }

        public String getRvBase64Value() {
            return rvBase64Value;
        }

        public void onShow(String network, String instanceId, String placementAdType, double revenue) {
            this.adNetworkName = network;
            this.instanceId = instanceId;
            this.placementAdType = placementAdType;
            this.revenue = revenue;
        }

        /** Called by the stand-in rewarded video when it grants a reward: a record of that show, base64-encoded. */
        public void onRewarded(String scene, String extId) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("scene", scene);
                obj.put("extId", extId);
                obj.put("time", System.currentTimeMillis());
                rvBase64Value = Base64.encodeToString(obj.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (Exception e) {
                rvBase64Value = "";
            }
        }
    }
}
