package com.obtetro.coloringbynumber.KKMediation;

/** Ad formats that the screens ask for. */
public enum AdType {
    INTERSTITIAL,
    REWARD_VIDEO
}
