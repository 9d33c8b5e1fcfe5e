package com.obtetro.coloringbynumber.database;

/**
 * Tells the story banner that a picture of a theme changed.
 */
public class StoryBannerRefreshBean {
    public String themeId;
    public String picName;

    public StoryBannerRefreshBean(String themeId, String picName) {
        this.themeId = themeId;
        this.picName = picName;
    }
}
