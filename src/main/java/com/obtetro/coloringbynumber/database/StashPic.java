package com.obtetro.coloringbynumber.database;

/**
 * A work known to the server but not yet here, kept until its history is read back.
 */
public class StashPic {
    private Long id;
    private String picName;
    private float progress;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
