/*
 * Row model for a multi-type list. getItemType returns the int set in the constructor or by
 * setItemType, and MultiItemEntity uses it to choose a row layout. The picture, counts, cover and
 * week id are public fields read directly.
 */
package com.obtetro.coloringbynumber.database;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the "best of the week" page: a picture with its votes and rank, or a week cover.
 */
public class TallaLiaMultipleItem implements MultiItemEntity {
    private int itemType;
    public ImgInfo imgInfo;
    public String coverUrl;
    public String weekId;
    public int likeNum;
    public int rank;
    public int userNum;

    public TallaLiaMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    public TallaLiaMultipleItem(int itemType, ImgInfo imgInfo, int likeNum, String coverUrl, int rank) {
        // Chains to the three-argument constructor, which leaves itemType and rank at 0, and then
        // sets both.
        this(imgInfo, likeNum, coverUrl);
        this.itemType = itemType;
        this.rank = rank;
    }

    /**
     * itemType stays 0 here until setItemType is called.
     */
    public TallaLiaMultipleItem(ImgInfo imgInfo, int likeNum, String coverUrl) {
        this.imgInfo = imgInfo;
        this.likeNum = likeNum;
        this.coverUrl = coverUrl;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
