package com.obtetro.coloringbynumber.database;

/**
 * The two colours of a banner background gradient.
 */
public class BannerBgColor {
    public String startColor;
    public String endColor;

    public BannerBgColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
