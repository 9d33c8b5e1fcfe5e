package com.obtetro.coloringbynumber.database;

/**
 * Ad settings from the server config.
 */
public class AdConfigBean {
    public int vivo;
    public int huawei;
    public int adjustRewardNum;
    public float adjustRewardEcpm;
    public int adjustInterstitialdNum;
    public float adjustInterstitialEcpm;
}
