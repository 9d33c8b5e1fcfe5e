package com.obtetro.coloringbynumber.database;

/**
 * One row of the "best of the week" page: a picture with its votes and rank, or a week cover.
 */
public class TallaLiaMultipleItem {
    private int itemType;
    public ImgInfo imgInfo;
    public String coverUrl;
    public String weekId;
    public int likeNum;
    public int rank;

    public TallaLiaMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
