// Stand-in for the mediation SDK's native-ad size holder (com.mitavio.sdk.nativead.NativeAdHelper).
package com.mitavio.sdk.nativead;

public class NativeAdHelper {
    private static final NativeAdHelper INSTANCE = new NativeAdHelper();
    private float widthRatio;
    private float heightRatio;

    public static NativeAdHelper instance() {
        return INSTANCE;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }
}
