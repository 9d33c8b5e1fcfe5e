package com.obtetro.coloringbynumber.database;

/**
 * The permission dialog config from the server; the dialog reads no field of it yet.
 */
public class PermissionConfig {
}
