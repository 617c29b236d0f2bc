/*
 * Reports whether any of the given runtime permissions is still denied for a context, returning at
 * the first denied one; with no permissions passed it returns false.
 */
package com.melrarel.ninghaistandingcommittee.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    public static boolean  lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when ContextCompat reports PERMISSION_DENIED for this permission.
     */
    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
