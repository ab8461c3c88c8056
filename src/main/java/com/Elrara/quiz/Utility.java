/*
 * Checks whether an activity still needs WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE and starts a
 * request for them when needed. The check applies only from API 23; on older versions it always
 * returns true. It returns false only when both permissions are denied, after either showing a
 * dialog whose positive button sends the request or, when no rationale is due, requesting at once.
 * Both routes use request code 123, so the caller's permission callback receives the result.
 */
package com.Elrara.quiz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Utility {

    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;

    /**
     * The context is cast to Activity whenever both permissions are denied, so callers must pass
     * an Activity.
     */
    public static boolean checkPermission(final Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int writeExternalStoragePermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPhoneStatePermissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            // Both must be denied for a request; for example, storage granted and phone state
            // denied returns true and requests nothing.
            if (writeExternalStoragePermissionResult != PackageManager.PERMISSION_GRANTED && readPhoneStatePermissionResult != PackageManager.PERMISSION_GRANTED) {
                Log.e("One", "One");
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE)) {
                    Log.e("Two", "Two");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("Please allow camera, storage and location permission");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);
                }
                // Returned before the user answers; the outcome arrives later in the activity's
                // permission callback.
                return false;
            }
        }
        return true;
    }
}
