/*
 * Plain data holders for the story home. They expose getters only, so nothing here changes them
 * once they are filled.
 */
package com.obtetro.coloringbynumber.jsonBean;

import java.util.List;

/**
 * The story home: its banners and its stories.
 */
public class StoryCover {
    private List<BannerBean> banners;
    private List<StoryBean> story;

    public List<BannerBean> getBanners() {
        return banners;
    }

    public List<StoryBean> getStory() {
        return story;
    }

    public static class BannerBean {
        private String thumbnailUrl;
        private String actionUrl;

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getActionUrl() {
            return actionUrl;
        }
    }

    /**
     * A story links its content and lists its characters. Each character is a RoleItemsBean whose
     * finished flag can be set.
     */
    public static class StoryBean {
        private String content_url;
        private List<RoleItemsBean> roleItems;

        public String getContent_url() {
            return content_url;
        }

        public List<RoleItemsBean> getRoleItems() {
            return roleItems;
        }
    }
}
