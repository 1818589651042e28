package compat;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/** Checks and asks for runtime permissions; answers reach onRequestPermissionsResult with request code 1. */
public final class PermissionHelper {
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void request(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
