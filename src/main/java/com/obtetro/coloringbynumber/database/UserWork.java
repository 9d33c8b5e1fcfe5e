/*
 * Entity for one painted or started picture, persisted column by column by UserWorkDao;
 * getSignature joins the file name, paint time and progress into a string that changes whenever
 * either number changes.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A picture the user has painted or started: its paint paths and progress. One row per svg file name.
 */
public class UserWork {
    /**
     * Null until inserted; UserWorkDao copies SQLite's assigned row id back in.
     */
    private Long id;
    /**
     * Stored in a UNIQUE column, so only one row can hold a given non-null name.
     */
    private String svgFileName;
    private Long imgInfoId;
    private String paintPathJson;
    private float paintProgress;
    /**
     * An int, not a boolean: UserWorkDao stores it unchanged, while isHide, needSave and
     * isRemotePic are stored as 1 or 0.
     */
    private int isFinished;
    private long paintTime;
    private boolean isHide;
    /**
     * These public fields are mapped by UserWorkDao as well, so direct writes are persisted on the
     * next insert or update just as setter writes are.
     */
    public int isDelete;
    public boolean needSave;
    public boolean isRemotePic;
    public String thumbnailUrl;
    public String finishPicUrl;

    /** Image cache key: changes whenever the work is painted again. */
    public String getSignature() {
        // For svgFileName "a.svg", paintTime 1000 and paintProgress 0.5 the result is
        // "a.svg_1000_0.5"; a null name yields "null_1000_0.5".
        return svgFileName + "_" + paintTime + "_" + paintProgress;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSvgFileName() {
        return svgFileName;
    }

    public void setSvgFileName(String svgFileName) {
        this.svgFileName = svgFileName;
    }

    public Long getImgInfoId() {
        return imgInfoId;
    }

    public void setImgInfoId(Long imgInfoId) {
        this.imgInfoId = imgInfoId;
    }

    public String getPaintPathJson() {
        return paintPathJson;
    }

    public void setPaintPathJson(String paintPathJson) {
        this.paintPathJson = paintPathJson;
    }

    public float getPaintProgress() {
        return paintProgress;
    }

    public void setPaintProgress(float paintProgress) {
        this.paintProgress = paintProgress;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public long getPaintTime() {
        return paintTime;
    }

    public void setPaintTime(long paintTime) {
        this.paintTime = paintTime;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public boolean getIsRemotePic() {
        return isRemotePic;
    }

    public void setIsRemotePic(boolean isRemotePic) {
        this.isRemotePic = isRemotePic;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFinishPicUrl() {
        return finishPicUrl;
    }

    public void setFinishPicUrl(String finishPicUrl) {
        this.finishPicUrl = finishPicUrl;
    }
}
