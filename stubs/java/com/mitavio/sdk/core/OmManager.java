// Stand-in for the mediation SDK's state holder (com.mitavio.sdk.core.OmManager).
package com.mitavio.sdk.core;

/**
 * Singleton holding plain flags; video sound starts on, the rest off.
 */
public class OmManager {
    private static final OmManager INSTANCE = new OmManager();
    private volatile boolean mInit;
    private boolean mGDPRConsent;
    private boolean mVideoSoundEnable = true;
    private boolean mLogEnable;

    public static OmManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return mInit;
    }

    public void setInit(boolean init) {
        mInit = init;
    }

    public void setGDPRConsent(boolean consent) {
        mGDPRConsent = consent;
    }

    public boolean getGDPRConsent() {
        return mGDPRConsent;
    }

    public void setVideoSoundEnable(boolean enable) {
        mVideoSoundEnable = enable;
    }

    public boolean ismVideoSoundEnable() {
        return mVideoSoundEnable;
    }

    public void setLogEnable(boolean enable) {
        mLogEnable = enable;
    }
}
