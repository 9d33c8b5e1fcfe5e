// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, JCenter/JitPack only, not served):
// reads the version request's answer; a UIData means "show the upgrade dialog", null means none.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
