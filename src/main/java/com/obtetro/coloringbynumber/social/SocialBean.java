package com.obtetro.coloringbynumber.social;

/**
 * A message from the community page's JavaScript: an action and its data.
 */
public class SocialBean {
    private String action;
    private DataBean data;

    public String getAction() {
        return action;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String module_id;
        private String router;

        public String getModule_id() {
            return module_id;
        }

        public String getRouter() {
            return router;
        }
    }
}
