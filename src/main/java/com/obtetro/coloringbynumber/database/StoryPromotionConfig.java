package com.obtetro.coloringbynumber.database;

/**
 * The story promotion settings from the remote config.
 */
public class StoryPromotionConfig {
    public String download_url;
    public boolean float_icon_enabled;
    public String float_icon_location;
    public String float_icon_img;
    public String home_popup_img;
    public boolean home_popup_enabled;
    public String home_popup_download_url;
    public String story_url;
}
