// Stand-in for the XXPermissions library: requests permissions, including the notification and overlay special ones.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class XXPermissions {
    static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
    static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";

    private static IPermissionInterceptor interceptor;

    private final FragmentActivity activity;
    private final ArrayList<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void setInterceptor(IPermissionInterceptor permissionInterceptor) {
        interceptor = permissionInterceptor;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Calls onGranted at once when everything is already granted; otherwise asks through the
     * interceptor, if one is set, or directly.
     */
    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions)) {
            callback.onGranted(permissions, true);
        } else if (interceptor != null) {
            interceptor.requestPermissions(activity, callback, permissions);
        } else {
            PermissionFragment.beginRequest(activity, permissions, callback);
        }
    }

    static boolean isSpecial(String permission) {
        return NOTIFICATION_SERVICE.equals(permission) || SYSTEM_ALERT_WINDOW.equals(permission);
    }

    static boolean isGranted(Context context, String permission) {
        if (NOTIFICATION_SERVICE.equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        if (SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isGranted(Context context, ArrayList<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
