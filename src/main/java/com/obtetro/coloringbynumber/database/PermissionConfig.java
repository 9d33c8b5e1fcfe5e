package com.obtetro.coloringbynumber.database;

/**
 * 
 */
public class PermissionConfig {
}
