/*
 * Tests of SplashOld under Robolectric. On an unknown device it starts
 * FirebaseNotificationService, stores "1" under Splash in mypref and writes the device under Users
 * with phone, PlayerLevel 1 and DownloadedDiploma "No". It then opens MainActivity once after 2000
 * ms. Without READ_PHONE_STATE it asks with code 1. The helpers come from SplashTest, and each
 * test's distinct ANDROID_ID keeps its entry apart in the one database tree the process shares.
 */
package com.Elrara.quiz;

import static com.Elrara.quiz.SplashTest.assertOpensMainAfter2000ms;
import static com.Elrara.quiz.SplashTest.device;
import static com.Elrara.quiz.SplashTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.Elrara.quiz.services.FirebaseNotificationService;
import com.Elrara.quiz.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashOldTest {

    @Test
    public void startsServiceRegistersNewDeviceAndOpensMain() {
        // Only READ_PHONE_STATE is granted, and the test expects registration without a request,
        // so for SplashOld that permission alone suffices.
        Application app = device("old-new", Manifest.permission.READ_PHONE_STATE);
        SplashOld splash = Robolectric.buildActivity(SplashOld.class).create().get();

        // getNextStartedService removes the service it returns from the queue, so the notification
        // service must be the first one started.
        assertEquals(FirebaseNotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("1", app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("Splash", null));
        assertEquals("5550100", user("old-new").child("Phone").getValue());
        // getValue returns the value as it was written, so this passes only for an Integer 1; a
        // Long 1 or the string "1" would fail.
        assertEquals(1, user("old-new").child("PlayerLevel").getValue());
        assertEquals("No", user("old-new").child("DownloadedDiploma").getValue());
        assertOpensMainAfter2000ms(splash);
        // An empty queue here proves the timer's launch was the only one.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Registered now: the timer and the lookup's own launch still open MainActivity once.
        SplashOld again = Robolectric.buildActivity(SplashOld.class).create().get();
        assertOpensMainAfter2000ms(again);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void withoutPhoneStateAsksWithCode1AndRegistersAtOnceOnGrant() {
        Application app = device("old-asking");
        SplashOld splash = Robolectric.buildActivity(SplashOld.class).create().get();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
        shadowOf(splash).getNextStartedActivity(); // the permission request's own screen

        // A result that grants nothing after all writes nothing.
        splash.onRequestPermissionsResult(1, permissions, results);
        assertFalse(user("old-asking").exists());

        // The results array is the same as before and only the granted state changed, so
        // registration follows the permission SplashOld checks, not the results it is handed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(1, permissions, results);
        assertEquals("5550100", user("old-asking").child("Phone").getValue());
        assertEquals(1, user("old-asking").child("PlayerLevel").getValue());
        assertEquals("No", user("old-asking").child("DownloadedDiploma").getValue());
        // The grant opens MainActivity at once, without waiting for the timer.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling past the 2000 ms mark proves no timed second launch follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
