package com.obtetro.coloringbynumber.jsonBean;

/**
 * How many old templates to reuse a day, and from which days back ("end,start").
 */
public class ReuseOldTemplateConfigBean {
    public Config CN;

    public static class Config {
        public int updateCountPerDay;
        public String daysRange;
    }
}
