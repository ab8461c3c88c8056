/*
 * Tests of Utility.checkPermission on a MainActivity. It returns true without asking when either
 * READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE is granted. When both are missing it returns false
 * and requests both with code 123. If a rationale is due for READ_PHONE_STATE, that request waits
 * until the user confirms a "Permission necessary" dialog.
 */
package com.Elrara.quiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.Elrara.quiz.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * assertRequested compares against this array in order, so phone state must be requested first
     * and storage second.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void eitherPermissionIsEnough() {
        for (String permission : PERMISSIONS) {
            // Each permission gets a new activity, so getLastRequestedPermission starts out null.
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(activity.getApplication()).grantPermissions(permission);
            assertTrue(Utility.checkPermission(activity));
            assertNull(shadowOf(activity).getLastRequestedPermission());
            // Denying again leaves the next iteration with only its own permission granted.
            shadowOf(activity.getApplication()).denyPermissions(permission);
        }
    }

    @Test
    public void bothMissingAsksWithCode123() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(Utility.checkPermission(activity));
        // Without a rationale no dialog is shown and the request goes out at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertRequested(activity);
    }

    @Test
    public void bothMissingWithRationaleAsksThroughDialog() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rationale is set for READ_PHONE_STATE only, and that alone routes the request
        // through the dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);

        assertFalse(Utility.checkPermission(activity));
        // Before the click nothing is requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission necessary", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper completes work the click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertRequested(activity);
    }

    /**
     * The helper checks the last request for code 123 and both permissions in array order.
     */
    private static void assertRequested(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }
}
