/*
 * Static entry points: a granted-check for a single permission through ContextCompat, and
 * factories that start a PermissionBuilder from an activity or a fragment.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionX {

    public static boolean hasPermission(Context context, String permission) {
        // Gives true only for PERMISSION_GRANTED; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionBuilder with(final FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }

    public static PermissionBuilder with(final Fragment fragment) {
        return new PermissionBuilder(fragment);
    }
}
