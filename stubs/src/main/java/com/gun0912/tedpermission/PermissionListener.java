// Stand-in for com.gun0912.tedpermission.PermissionListener (TedPermission 2.x API; the registry
// serves only 3.x, whose classes moved to another package): told whether the asked permissions
// were all granted, or which ones were denied.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
