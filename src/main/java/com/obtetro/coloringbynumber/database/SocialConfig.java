package com.obtetro.coloringbynumber.database;

/**
 * The community settings from the remote config.
 */
public class SocialConfig {
    public boolean showSocialBanner;
    public boolean showShareBtn;
    public int ratio;
    public int resumeAllUser;
    public boolean showStoryAndThemeShareBtn;
}
