package com.obtetro.coloringbynumber.database;

/**
 * An app promoted to the user, by app id.
 */
public class PushAppBean {
    private Long id;
    private String appId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
