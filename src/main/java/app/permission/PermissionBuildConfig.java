/*
 * Compile-time build constants for the permission package: a release, non-debug build with no
 * flavor, a version code of -1 and an empty version name.
 */
package app.permission;

public final class PermissionBuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.permissionx.guolindev";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    @Deprecated
    public static final String DEPRECATED_PACKAGE_NAME = "com.permissionx.guolindev";
}
