/*
 * Plain data holder. skinStatus is a public field that callers can change directly, while the name
 * and cover link are read-only.
 */
package com.obtetro.coloringbynumber.jsonBean;

/**
 * A skin the user can choose.
 */
public class SkinBean {
    public int skinStatus;
    private String skinName;
    private String skinCoverLandscapeUrl;

    public String getSkinName() {
        return skinName;
    }

    public String getSkinCoverLandscapeUrl() {
        return skinCoverLandscapeUrl;
    }
}
