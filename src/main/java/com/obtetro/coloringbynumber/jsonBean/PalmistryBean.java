/*
 * The outer class has no fields. Each template has a thumbnail link and a type code, readable only
 * through getters.
 */
package com.obtetro.coloringbynumber.jsonBean;

/**
 * The palmistry config: its templates.
 */
public class PalmistryBean {
    public static class TemplateBean {
        private String thumbnail_url;
        private int type;

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public int getType() {
            return type;
        }
    }
}
