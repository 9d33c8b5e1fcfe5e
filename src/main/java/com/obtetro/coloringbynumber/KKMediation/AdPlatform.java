package com.obtetro.coloringbynumber.KKMediation;

/** Ad platforms reported to the screens. */
public enum AdPlatform {
    TT
}
