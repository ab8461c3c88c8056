/*
 * Splash screen that starts FirebaseNotificationService, marks the "Splash" preference, and opens
 * MainActivity on a fixed 2000 ms timer whatever else happens. Alongside the timer it reads the
 * "Users" node once: a known device only posts a further guarded launch, while a new one either
 * requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE or writes its record straight away. A
 * permission grant for request code 1 writes the record and opens MainActivity at once. Every
 * launch path finishes the activity, and the delayed ones check isFinishing so only the first of
 * them starts MainActivity.
 */
package com.Elrara.quiz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Elrara.quiz.services.FirebaseNotificationService;
import com.Elrara.quiz.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SplashOld extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Points at "Users"; created in onCreate before the listener uses it, while
     * onRequestPermissionsResult builds its own reference.
     */
    private DatabaseReference reference;
    private String unique_id;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    public static String flg = "false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        reference = firebaseDatabase.getReference().child("Users");
        // gets unique id
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("DEVICE_ID", unique_id);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Splash", "1");
        editor.commit();
        flg = "true";
        // Started on every creation of this screen, before the timer is posted.
        startService(new Intent(this, FirebaseNotificationService.class));
        // This timer opens MainActivity after 2000 ms whatever the database lookup below returns.
        // Each launch below is skipped once another has finished this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Already finishing: MainActivity was opened at once on a permission grant.
                if (SplashOld.this.isFinishing()) {
                    return;
                }
                /* Create an intent that will start the Menu-Activity. */
                Intent mainIntent = new Intent(SplashOld.this, MainActivity.class);
                SplashOld.this.startActivity(mainIntent);
                SplashOld.this.finish();
                overridePendingTransition(0, 0);

            }
        }, SPLASH_DISPLAY_LENGTH);

        // One read of the whole "Users" node; its answer decides between doing nothing more,
        // requesting permissions or writing a record.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //check for unique id in the database(firebase)
                if (dataSnapshot.child(unique_id).exists()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timer above, posted first, has already opened MainActivity.
                            if (SplashOld.this.isFinishing()) {
                                return;
                            }
                            Intent mainIntent = new Intent(SplashOld.this, MainActivity.class);
                            SplashOld.this.startActivity(mainIntent);
                            SplashOld.this.finish();
                            overridePendingTransition(0, 0);

                        }
                    }, SPLASH_DISPLAY_LENGTH);

                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // The 2000 ms timer keeps running while this request is shown; the answer
                    // comes back as code 1 in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(SplashOld.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNumber = telephonyManager.getLine1Number();
                    // Same three fields as the grant path below, written without waiting; the
                    // delayed launch does not depend on them.
                    reference.child(unique_id).child("Phone").setValue(phoneNumber);
                    reference.child(unique_id).child("PlayerLevel").setValue(1);
                    reference.child(unique_id).child("DownloadedDiploma").setValue("No");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timer above, posted first, has already opened MainActivity.
                            if (SplashOld.this.isFinishing()) {
                                return;
                            }
                            Intent mainIntent = new Intent(SplashOld.this, MainActivity.class);
                            SplashOld.this.startActivity(mainIntent);
                            SplashOld.this.finish();
                            overridePendingTransition(0, 0);

                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
            }

            // Nothing is done on a failed read; the timer posted in onCreate still opens
            // MainActivity.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 1, the code used by the request in onDataChange, is handled; other codes do
        // nothing.
        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which is READ_PHONE_STATE given the order of
                // the requested array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)

                {
                    //initialize databse connection
                    final DatabaseReference ref = firebaseDatabase.getReference().child("Users");
                    TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNumber;
                    // Returns only when both permissions are denied; for example, phone state
                    // granted and storage denied still goes on to the writes.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    // Writes the same fields as onDataChange, in reverse order, and none of them
                    // is awaited.
                    phoneNumber = telephonyManager.getLine1Number();
                    ref.child(unique_id).child("DownloadedDiploma").setValue("No");
                    ref.child(unique_id).child("PlayerLevel").setValue(1);
                    ref.child(unique_id).child("Phone").setValue(phoneNumber);
                    // Opens MainActivity without delay; finishing here makes any pending timer
                    // runnable return early.
                    Intent mainIntent = new Intent(SplashOld.this, MainActivity.class);
                    SplashOld.this.startActivity(mainIntent);
                    SplashOld.this.finish();
                    SplashOld.this.overridePendingTransition(0, 0);
                }
            }
        }

    }


}
