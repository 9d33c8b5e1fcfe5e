package com.meldevio.paymediation;

/** Payment channels offered by the payment popup. */
public enum PayType {
    ALIPAY,
    WECHAT
}
