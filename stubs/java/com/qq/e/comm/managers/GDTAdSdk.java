// Stand-in for the Tencent GDT ad SDK's entry point (com.qq.e.comm.managers.GDTAdSdk).
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static volatile String sAppId;

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static boolean isInit() {
        return sAppId != null && !sAppId.isEmpty();
    }
}
