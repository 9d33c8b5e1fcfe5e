package com.obtetro.coloringbynumber.component;

/**
 * What a reward video is watched for; the screen grants it when the video ends.
 */
public enum RewardCategory {
    TEMPLATE_SIMPLE, PAINT_GIFT_DOUBLE, PURCHASE_REWARD, PIC_REWARD, SIGN_IN_REWARD
}
