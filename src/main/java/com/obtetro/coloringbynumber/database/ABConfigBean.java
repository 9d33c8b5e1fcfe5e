package com.obtetro.coloringbynumber.database;

/**
 * The A/B test switches from the server (-1 = leave as is).
 */
public class ABConfigBean {
    public int weekCardType;
    public int reward_window;
    public int hint_expand;
}
