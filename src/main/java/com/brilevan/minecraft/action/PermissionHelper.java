package com.brilevan.minecraft.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Checks runtime permissions for the activity given to with(). When checkPermissions has to ask,
 * the answer arrives in that activity's onRequestPermissionsResult.
 */
public class PermissionHelper {

    private static Activity activity;

    public static void with(Activity activity) {
        PermissionHelper.activity = activity;
    }

    public static boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage write access when it is missing, and returns whether it is granted now.
     */
    public static boolean checkPermissions() {
        if (isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
