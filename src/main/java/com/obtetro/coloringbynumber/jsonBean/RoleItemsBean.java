/*
 * Plain data holder whose text fields are read-only. Only the finished flag can change after it is
 * filled, through setIsPicFinish.
 */
package com.obtetro.coloringbynumber.jsonBean;

/**
 * A character of a story and its picture.
 */
public class RoleItemsBean {
    private String name;
    private String defaultUrl;
    private String paintUrl;
    private boolean isPicFinish;

    public String getName() {
        return name;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    /**
     * Named getIsPicFinish, not isPicFinish, to pair with setIsPicFinish.
     */
    public boolean getIsPicFinish() {
        return isPicFinish;
    }

    public void setIsPicFinish(boolean isPicFinish) {
        this.isPicFinish = isPicFinish;
    }
}
