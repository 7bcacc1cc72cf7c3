package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Stand-in for the TedPermission library, which no registry here serves: the answer to a permission
 * check.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
