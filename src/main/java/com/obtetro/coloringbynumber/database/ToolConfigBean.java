package com.obtetro.coloringbynumber.database;

/**
 * The tool gift settings from the server.
 */
public class ToolConfigBean {
    public int gift_fix_count;
    public int giftShowTime;
    public int gift_index;
    public int gift_count;
    public boolean maskEntrance;
}
