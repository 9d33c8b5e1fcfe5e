/*
 * Checks and requests Android runtime permissions through one static list of pending permission
 * names shared by all callers. A check method records which permission is not yet granted, and
 * requestPendingPermissions then asks the system for exactly that list, so a check has to come
 * before the request. verifyGrantResults interprets the result array the system later delivers to
 * the activity. Below API 23, checks report granted and leave the list alone, and requests do
 * nothing.
 */
package app.config2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Replaced by each check and read by requestPendingPermissions, so a later check for another
     * permission discards what an earlier check recorded.
     */
    private static ArrayList<String> pendingPermissions = new ArrayList<String>();

    /**
     * Returns true when READ_PHONE_STATE is already granted; otherwise it leaves that permission
     * pending and returns false.
     */
    public static boolean checkPhonePermission(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needApplyPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                needApplyPermissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            PermissionUtils.pendingPermissions.clear();
            PermissionUtils.pendingPermissions.addAll(needApplyPermissions);
            return PermissionUtils.pendingPermissions.size() == 0;
        }
        return true;
    }

    /**
     * Behaves like checkPhonePermission, but for the permission string the caller passes.
     */
    public static boolean checkPermission(AppCompatActivity activity, final String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needApplyPermissions = new ArrayList<>();
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                needApplyPermissions.add(permission);
            }
            PermissionUtils.pendingPermissions.clear();
            PermissionUtils.pendingPermissions.addAll(needApplyPermissions);
            return PermissionUtils.pendingPermissions.size() == 0;
        }
        return true;
    }

    /**
     * Treats an empty array as failure, which is what the system delivers when a request is
     * interrupted; a single denied entry fails the whole set.
     */
    public static boolean verifyGrantResults(final int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when the list is empty. The code value is returned in the activity's
     * permission-result callback so the caller can match the answer to this request. The list is
     * not cleared here.
     */
    public static void requestPendingPermissions(AppCompatActivity activity, int code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.pendingPermissions != null && PermissionUtils.pendingPermissions.size() > 0) {
                String[] permissions = new String[PermissionUtils.pendingPermissions.size()];
                PermissionUtils.pendingPermissions.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, code);
            }
        }
    }
}
