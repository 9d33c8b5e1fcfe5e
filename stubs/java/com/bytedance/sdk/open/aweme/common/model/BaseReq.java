// Stand-in for the Douyin open SDK's request base (com.bytedance.sdk.open.aweme.common.model.BaseReq).
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    /** Full class name of the app's activity that receives the answer. */
    public String callerLocalEntry;

    public abstract int getType();
}
