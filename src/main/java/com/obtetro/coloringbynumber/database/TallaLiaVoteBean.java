package com.obtetro.coloringbynumber.database;

import java.util.List;

/**
 * The week's vote result.
 */
public class TallaLiaVoteBean {
    public List<Content> content;
    public int userNum;

    public static class Content {
    }
}
