/*
 * Tests of Splash and of the package's launcher, plus helpers shared with SplashOldTest. device
 * sets a per-test ANDROID_ID, line-1 number and permissions, and user reads Users/<id> back
 * through the database's listener. assertOpensMainAfter2000ms pins the delayed launch to exactly
 * 2000 ms. The tests cover a new device being registered, a known device left untouched, a failed
 * read opening MainActivity at once, registration only for request code 0, and a refusal ending in
 * a toast and finish.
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
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.Elrara.quiz.ui.main.MainActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Order matters: assertArrayEquals compares the requested permissions element by element, so
     * Splash must ask for phone state first and contacts second.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /** Gives this test its own ANDROID_ID and line-1 number, and grants the given permissions. */
    static Application device(String androidId, String... granted) {
        // This is the application instance the activities run in; the launcher test checks it is
        // STAApp.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5550100");
        // With no names passed nothing is granted, which is how the asking tests start without
        // permissions.
        shadowOf(app).grantPermissions(granted);
        return app;
    }

    /** What stands under Users/androidId now, read through the database's own calls. */
    static DataSnapshot user(String androidId) {
        // The listener cannot assign a local variable, so it stores the snapshot here. The
        // database calls the listener before addListenerForSingleValueEvent returns, so the value
        // is set when read below; a refused read leaves it null.
        AtomicReference<DataSnapshot> found = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child("Users").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // child yields a snapshot whose exists() is false when the id has no
                        // entry, so callers can test exists() instead of checking for null.
                        found.set(dataSnapshot.child(androidId));
                    }

                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        return found.get();
    }

    static void assertOpensMainAfter2000ms(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Idling 1999 ms and then 1 ms pins the launch to exactly 2000 ms. getNextStartedActivity
        // removes what it returns, so the first call proves nothing started early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherRegistersNewDeviceThenOpensMain() throws Exception {
        Application app = device("new-device", PERMISSIONS);
        // The activity comes from the package's launch intent rather than a named class, so this
        // also checks which activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create().get();

        assertTrue(app instanceof STAApp);
        assertEquals("1", app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("Splash", null));
        DataSnapshot user = user("new-device");
        assertEquals("5550100", user.child("Phone").getValue());
        assertEquals(1, user.child("PlayerLevel").getValue());
        assertEquals("No", user.child("DownloadedDiploma").getValue());
        assertOpensMainAfter2000ms(splash);
    }

    @Test
    public void registeredDeviceGetsNoWritesAndOpensMain() {
        device("registered", PERMISSIONS);
        // Seeding PlayerLevel 7 first gives Splash an existing entry, so a registration would show
        // up as a Phone child or a level reset to 1.
        FirebaseDatabase.getInstance().getReference().child("Users").child("registered").child("PlayerLevel").setValue(7);
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();

        assertFalse(user("registered").child("Phone").exists());
        assertEquals(7, user("registered").child("PlayerLevel").getValue());
        assertOpensMainAfter2000ms(splash);
    }

    @Test
    public void failedReadStillOpensMain() {
        device("read-denied", PERMISSIONS);
        // Every read now ends in onCancelled. The finally block clears the flag because the
        // database instance is shared, and a leftover flag would make later tests' reads fail.
        FirebaseDatabase.getInstance().setReadDenied(true);
        try {
            Splash splash = Robolectric.buildActivity(Splash.class).create().get();
            // No idling is needed: after a failed read MainActivity is already started while the
            // activity is being created.
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            FirebaseDatabase.getInstance().setReadDenied(false);
        }
    }

    @Test
    public void withoutPermissionsAsksWithCode0AndRegistersOnlyOnItsGrant() {
        Application app = device("asking");
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Nothing is written while the request is still open.
        assertFalse(user("asking").exists());
        shadowOf(splash).getNextStartedActivity(); // the permission request's own screen

        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 5 is ignored even with both permissions granted: nothing is written and the
        // activity stays open.
        splash.onRequestPermissionsResult(5, PERMISSIONS, granted);
        assertFalse(user("asking").exists());
        assertFalse(splash.isFinishing());

        // The same grant under code 0 registers the device and starts the 2000 ms timer.
        splash.onRequestPermissionsResult(0, PERMISSIONS, granted);
        assertEquals("No", user("asking").child("DownloadedDiploma").getValue());
        assertOpensMainAfter2000ms(splash);
    }

    @Test
    public void refusedPermissionShowsMessageAndFinishesWithOrWithoutRationale() {
        Application app = device("refusing");
        // Both rationale settings for READ_CONTACTS must give the same outcome.
        for (boolean rationale : new boolean[]{false, true}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, rationale);
            Splash splash = Robolectric.buildActivity(Splash.class).create().get();
            // Clearing toasts here means the check below sees only this iteration's message.
            ShadowToast.reset();

            // One denied entry is enough to refuse, even though phone state is granted.
            splash.onRequestPermissionsResult(0, PERMISSIONS,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            assertEquals("Please allow required permission", ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        }
        // Neither refusal registered the device.
        assertFalse(user("refusing").exists());
    }
}
