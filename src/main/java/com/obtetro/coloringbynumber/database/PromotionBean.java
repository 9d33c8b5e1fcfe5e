/*
 * Holds one cross-promotion: the target package, its download link, and two placements. Each
 * placement, a float icon and a home popup, has its own image and its own on/off switch.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A cross-promotion from the remote config.
 */
public class PromotionBean {
    public String package_name;
    public String download_url;
    public String float_icon_location;
    public boolean float_icon_enabled;
    public String float_icon_img;
    public String home_popup_img;
    public boolean home_popup_enabled;
    public String flag;
    public String themeUrl;
}
