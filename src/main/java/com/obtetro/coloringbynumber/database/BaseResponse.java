package com.obtetro.coloringbynumber.database;

/**
 * The server's reply envelope: code "6000" means success.
 */
public class BaseResponse<T> {
    public String code;
    public T data;
    public String msg;
}
