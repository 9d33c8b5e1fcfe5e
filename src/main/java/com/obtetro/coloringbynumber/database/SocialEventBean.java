/*
 * Carries an action, an int type and an optional data string. The three-argument constructor
 * chains to the two-argument one, which leaves data null.
 */
package com.obtetro.coloringbynumber.database;

/**
 * An EventBus message from the community page.
 */
public class SocialEventBean {
    public String action;
    public int type;
    public String data;

    public SocialEventBean(String action, int type) {
        this.action = action;
        this.type = type;
    }

    public SocialEventBean(String action, int type, String data) {
        this(action, type);
        this.data = data;
    }
}
