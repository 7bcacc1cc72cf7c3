/*
 * The static listener is cleared before it is called, so each request is answered at most once;
 * then the activity finishes whatever the answer.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for the TedPermission library, which no registry here serves: asks the system for the
 * missing permissions and reports the answer.
 */
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionListener answer = listener;
        listener = null;
        if (answer != null) {
            if (denied.isEmpty()) {
                answer.onPermissionGranted();
            } else {
                answer.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
