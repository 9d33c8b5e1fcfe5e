package com.obtetro.coloringbynumber.banner;

/**
 * A home banner: what it opens (type) and its pictures for phone and pad.
 */
public class BannerBean {
    public String startColor;
    private String type;
    private String bannerUrl;
    private String padBannerUrl;

    public String getType() {
        return type;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getPadBannerUrl() {
        return padBannerUrl;
    }
}
