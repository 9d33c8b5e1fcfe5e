// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, JCenter/JitPack only, not served):
// the download notification's settings.
package com.allenliu.versionchecklib.v2.builder;

public class NotificationBuilder {
    private int icon;

    public NotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public int getIcon() {
        return icon;
    }
}
