package com.obtetro.coloringbynumber.database;

/**
 * The vote token from the server.
 */
public class TokenBean {
    public String token;
}
