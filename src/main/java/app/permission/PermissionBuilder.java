/*
 * Turns a list of permission names into an f request, bound to whichever activity or fragment the
 * constructor received; the other of the two stays null. Copying the list into a HashSet collapses
 * duplicates. Only ACCESS_BACKGROUND_LOCATION gets special routing, and which route it takes
 * depends on both the device API level and the app's target SDK. The varargs entry copies its
 * arguments into a list and defers to createRequest.
 */
package app.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import e6.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionBuilder {

    private static final String TAG = "PermissionCollection";

    private FragmentActivity activity;

    private Fragment fragment;

    public PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    public f createRequest(List<String> permissions) {
        Set<String> permissionsToRequest = new HashSet<>(permissions);
        Set<String> specialRequests = new HashSet<>();
        boolean backgroundLocationGranted = false;
        if (permissionsToRequest.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            int deviceSDK = Build.VERSION.SDK_INT;
            int targetSDK;
            // The fragment's context is read first; the activity branch runs when no fragment is
            // set or the fragment has no context.
            if (fragment != null && fragment.getContext() != null) {
                targetSDK = fragment.getContext().getApplicationInfo().targetSdkVersion;
            } else {
                targetSDK = activity.getApplicationInfo().targetSdkVersion;
            }
            // Device and target both at 30 or above: the permission leaves the normal set and is
            // flagged as granted. Device below 29: it moves to the special set. Otherwise it stays
            // in the normal set. Example: device 31 with target 29 leaves it untouched.
            if (deviceSDK >= 30 && targetSDK >= 30) {
                permissionsToRequest.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                backgroundLocationGranted = true;
            } else if (deviceSDK < 29) {
                permissionsToRequest.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                specialRequests.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
        return new f(activity, fragment, permissionsToRequest, backgroundLocationGranted, specialRequests);
    }

    public f createRequestFor(final String... permissions) {
        return createRequest(new ArrayList<String>(Arrays.asList(permissions)));
    }
}
