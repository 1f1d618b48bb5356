// Stand-in for XXPermissions, which no registry here serves. The system permission prompt is not
// rebuilt: each permission is granted or denied as the system already holds it.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
