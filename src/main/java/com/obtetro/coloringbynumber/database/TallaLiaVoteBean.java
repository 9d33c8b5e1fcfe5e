/*
 * Holds the week's vote entries, each with a template id, hot value, cover URL and week id, plus a
 * user count.
 */
package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * The week's vote result.
 */
public class TallaLiaVoteBean {
    public List<Content> content;
    public int userNum;

    public static class Content {
        public long templateId;
        public int hotValue;
        public String coverUrl;
        public String weekId;
    }
}
