package com.obtetro.coloringbynumber.jsonBean;

/**
 * An app upgrade offer for one channel.
 */
public class UpgradeConfig {
    public String channelName;
    public String title;
    public String content;
    public int apkautoupdate;
    public String apkver;
    public int apkaddr;
    public String apkurl;
    public int apkvercode;
    public String upgradeShop;
}
