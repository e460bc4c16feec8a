/*
 * Prefixes the name with android.permission. and checks it for the Binder calling pid and uid,
 * which are this process's own outside an IPC call.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.Binder;

public class PermissionUtil {
    public static boolean hasPermission(Context context, String permissionName) {
        if (!(context.checkPermission("android.permission." + permissionName, Binder.getCallingPid(), Binder.getCallingUid()) == 0)) {
            return false;
        }
        return true;
    }
}
