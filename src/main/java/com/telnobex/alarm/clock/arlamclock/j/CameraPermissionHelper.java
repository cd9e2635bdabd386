/*
 * Static helpers that ask for and check the camera runtime permission. Below API 23 the permission
 * counts as granted, because runtime grants start at that level.
 */
package com.telnobex.alarm.clock.arlamclock.j;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CameraPermissionHelper {
    public static void requestCameraPermission(AppCompatActivity activity) {
        // The user's answer arrives in the activity's onRequestPermissionsResult with request code
        // 2, so that handler must match on 2.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 2);
    }

    public static boolean hasCameraPermission(Context context) {
        // && binds tighter than ||, so on 23+ the grant is checked and below 23 the result is
        // true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasPermissions(context, "android.permission.CAMERA") || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * True only if every name is granted. An empty list yields true.
     */
    private static boolean hasPermissions(Context context, String... strings) {
        boolean hasPermissions = true;

        for (String param : strings) {
            hasPermissions = hasPermissions && ContextCompat.checkSelfPermission(context, param) == PackageManager.PERMISSION_GRANTED;
        }

        return hasPermissions;
    }
}
