/*
 * Holds the remote config values as public fields with no logic. Nested configs are separate
 * holder classes referenced by field. A value the config does not set keeps the Java default: 0
 * for ints, false for booleans, null for references.
 */
package com.obtetro.coloringbynumber.database;

/**
 * The remote configuration: switches and values that RemoteConfigLoader stores in the prefs.
 */
public class RemoteConfigureBean {
    /**
     * The show_* switches and similar values are ints, not booleans, so code must compare them as
     * numbers. A missing value reads as 0.
     */
    public int show_interstitial_in_for_new_user;
    public int show_h5_recommend_new;
    public String edit_redp_click_url;
    public String edit_redp_img_url;
    public int show_gdt_splash;
    public int edit_redp_show_time;
    public int show_inmobi_splash;
    public int startNewbiePic;
    public int editToolBrushTime;
    public int show_tool_gift_delay;
    public String qq_group;
    public TallaLiaConfig tallaLiaConfigV2;
    public String socialbonus_enter_1;
    public String socialbonus_enter_2;
    public MickeyMouseActivityBean mickeyConfig;
    public PromotionBean promotionConfig;
    public AdTest adTest;
    public String skinIconUrl;
    public int pushDataIntervalTime;
    public int defaultSelBlockBg;
    public int colorNum;
    public int downLoadDYOmTime;
    public boolean showBonusFragment;
    public String tipsConfig;
    public SocialConfig communityConfigV2;
    public StoryPromotionConfig storyPromotionConfigV2;
    /**
     * fcm and fcmver share the ChannelValues shape: one int per channel name, each 0 unless set.
     */
    public ChannelValues fcm;
    public ChannelValues fcmver;
    public boolean adOrganicOpen;

    /** The reward-picture ad test: which group the user is put in. */
    public static class AdTest {
        /**
         * An int group number rather than a flag; unset, it reads 0.
         */
        public int rewardPicUserType;
    }

    /** One value per store channel. */
    public static class ChannelValues {
        public int yingyongbao;
        public int oppo;
        public int vivo;
        public int xiaomi;
        public int huawei;
        public int douyin;
        public int dreamer;
        public int moren;
    }
}
