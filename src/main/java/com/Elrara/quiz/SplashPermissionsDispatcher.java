/*
 * Runs Splash.addUser only when READ_PHONE_STATE and READ_CONTACTS are both held, otherwise
 * requests them under request code 0. When the result comes back, a full grant runs addUser; a
 * refusal calls MessageNever if the system would show no rationale, or MessageDenied if it still
 * would. Results with any other request code are ignored.
 */
package com.Elrara.quiz;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissionsDispatcher {
    private static final int REQUEST_ADDUSER = 0;

    /**
     * Both entries must be granted; a partial grant counts as a refusal in verifyPermissions.
     */
    private static final String[] PERMISSION_ADDUSER = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"};

    private SplashPermissionsDispatcher() {
    }

    static void addUserWithPermissionCheck(Splash target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDUSER)) {
            target.addUser();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ADDUSER, REQUEST_ADDUSER);
        }
    }

    static void onRequestPermissionsResult(Splash target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ADDUSER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.addUser();
                } else {
                    // No rationale after a refusal is treated as a lasting denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ADDUSER)) {
                        target.MessageNever();
                    } else {
                        target.MessageDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
