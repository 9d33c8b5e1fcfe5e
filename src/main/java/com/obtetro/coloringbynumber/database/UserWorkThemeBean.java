/*
 * Entity for one theme entry in the user's works, persisted by UserWorkThemeBeanDao, with
 * themeFlag held in a UNIQUE column.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A theme the user has opened, shown in My Works; needSave 1 marks it for upload.
 */
public class UserWorkThemeBean {
    private Long id;
    private String themeUrl;
    private String themeImg;
    private String themeFlag;
    private long insertTime;
    /**
     * Public and also reached through its getter and setter; an int rather than a boolean, stored
     * unchanged in NEED_SAVE.
     */
    public int needSave;

    /**
     * No-argument constructor used by UserWorkThemeBeanDao.readEntity before it fills every field
     * from the cursor.
     */
    public UserWorkThemeBean() {
    }

    /**
     * Leaves id null so the insert gets a SQLite row id, and leaves needSave at 0.
     */
    public UserWorkThemeBean(String themeUrl, String themeImg, String themeFlag, long insertTime) {
        this.themeUrl = themeUrl;
        this.themeImg = themeImg;
        this.themeFlag = themeFlag;
        this.insertTime = insertTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public String getThemeImg() {
        return themeImg;
    }

    public void setThemeImg(String themeImg) {
        this.themeImg = themeImg;
    }

    public String getThemeFlag() {
        return themeFlag;
    }

    public void setThemeFlag(String themeFlag) {
        this.themeFlag = themeFlag;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public int getNeedSave() {
        return needSave;
    }

    public void setNeedSave(int needSave) {
        this.needSave = needSave;
    }
}
