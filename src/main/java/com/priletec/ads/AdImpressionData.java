/*
 * Keeps one Data record per ad format. Each record is created once and returned by its getter, so
 * callers update it in place with the setters instead of replacing it. Every field of a new record
 * is an empty string.
 */
package com.priletec.ads;

/**
 * The last impression details per ad format, and the scene each show was asked for.
 */
public class AdImpressionData {
    private final Data interstitialData = new Data();
    private final Data rewardData = new Data();
    private final Data bannerData = new Data();
    private final Data splashData = new Data();
    private final Data nativeData = new Data();
    private final Data intersPageData = new Data();

    public Data getInterstitialData() {
        return interstitialData;
    }

    public Data getRewardData() {
        return rewardData;
    }

    public Data getBannerData() {
        return bannerData;
    }

    public Data getSplashData() {
        return splashData;
    }

    public Data getNativeData() {
        return nativeData;
    }

    public Data getIntersPageData() {
        return intersPageData;
    }

    /**
     * Holds text fields only, the lifetime value included. The setters accept null, so the empty
     * default lasts only until a caller sets something else.
     */
    public static class Data {
        private String instanceName = "";
        private String placementId = "";
        private String lifeTimeValue = "";
        /**
         * The scene the show was asked for, kept next to that format's impression details.
         */
        private String sceneName = "";

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public String getLifeTimeValue() {
            return lifeTimeValue;
        }

        public void setLifeTimeValue(String lifeTimeValue) {
            this.lifeTimeValue = lifeTimeValue;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }
    }
}
