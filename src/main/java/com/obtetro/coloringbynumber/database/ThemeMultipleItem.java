/*
 * Carries the data for one row of a multi-type list: the final itemType picks the row kind, and
 * the other public fields are filled for that kind.
 */
package com.obtetro.coloringbynumber.database;

/**
 * One row of a theme page: the header (type 1), a picture (types 5 to 9) or a link.
 */
public class ThemeMultipleItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    private final int itemType;
    public ImgInfo imgInfo;
    public ThemeBean.Header header;
    public String pic_info;
    public Link link;
    public String themeId;
    public boolean hideTab;
    public float aspectRatio;
    public String actionUrl;

    /**
     * Picture rows set only imgInfo here; themeId, aspectRatio, link and the other public fields
     * keep their defaults until callers assign them.
     */
    public ThemeMultipleItem(int itemType, ImgInfo imgInfo) {
        this.itemType = itemType;
        this.imgInfo = imgInfo;
    }

    public ThemeMultipleItem(int itemType, ThemeBean.Header header, String pic_info) {
        this.itemType = itemType;
        this.header = header;
        this.pic_info = pic_info;
    }

    public int getItemType() {
        return itemType;
    }

    public static class Link {
        public int action;
        public String url;
        public String leftIcon;
        public String leftText;
        public String rightText;
    }
}
