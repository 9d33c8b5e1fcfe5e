/*
 * Holds a theme as parsed from server data. The top-level fields hold ids and URLs. Header holds
 * display and purchase values, and Extra holds an intro, role items and zip and action URLs. The
 * pictures come as a list. compareTo orders themes by id as text.
 */
package com.obtetro.coloringbynumber.database;

import com.obtetro.coloringbynumber.jsonBean.RoleItemsBean;

import java.util.List;

/**
 * A theme or story as the server sends it: its header, its pictures and the story extras.
 */
public class ThemeBean implements Comparable<ThemeBean> {
    public String themeId;
    public int androidVersionCode;
    public String content_url;
    public String pic_info;
    public Header header;
    public Extra extra;
    public List<ImgInfo> pic;
    public ThemeMultipleItem.Link link;

    public static class Header {
        public String themeId;
        public String title;
        public String bgStart;
        public String bgEnd;
        public String shareImg;
        public String thumbnail;
        public String author;
        public String detail;
        public String type_2;
        public String info;
        public boolean isEnd;
        public boolean isAudio;
        public boolean isSpecialTheme;
        public int android_iap;
        public String amount;
        public int purchaseId;
        public double purchasePrice;
        public String contentColor;
        public String introduceBg_top;
        public String introduceBg_bottom;
        public String introduceBg_color;
        public String continue_btn_color;
    }

    public static class Extra {
        public Intro intro;
        public List<RoleItemsBean> roleItems;
        public String zipUrl;
        public String zipVersion;
        public String actionUrl;
    }

    public static class Intro {
        public String audioName;
        public String picName;
        public String text;
    }

    /** Themes sort by their id. */
    @Override
    public int compareTo(ThemeBean other) {
        // Compares ids as strings, not numbers, so "10" sorts before "9". String.valueOf turns a
        // null themeId into "null", which then sorts like any other text instead of throwing.
        return String.valueOf(themeId).compareTo(String.valueOf(other.themeId));
    }
}
