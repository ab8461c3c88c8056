/*
 * Shows a splash screen while it makes sure the device has a record under the Firebase "Users"
 * node, keyed by its ANDROID_ID, before opening MainActivity. onCreate marks the "Splash"
 * preference, then passes control to SplashPermissionsDispatcher, which runs addUser only once
 * READ_PHONE_STATE and READ_CONTACTS are both held, or requests them first. Permission results
 * come back through onRequestPermissionsResult to the dispatcher, which either calls addUser or
 * one of the two message methods. addUser reads the node once; a known device goes straight on,
 * and a new one gets its phone number, level and diploma fields written first.
 */
package com.Elrara.quiz;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Elrara.quiz.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before MainActivity opens after a successful lookup.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Child key under "Users"; set in onCreate before the dispatcher can call addUser.
     */
    private String unique_id;
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    /**
     * Static, so one value is shared by every reader of Splash.flg; onCreate sets it to "true".
     */
    public static String flg = "false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("DEVICE_ID", unique_id);

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Splash", "1");
        // commit writes synchronously, so the "Splash" entry is stored before the permission flow
        // starts.
        editor.commit();
        SplashPermissionsDispatcher.addUserWithPermissionCheck(Splash.this);
        // Set once the dispatcher call returns; addUser only registers a listener, so this runs
        // before the database answers.
        flg = "true";
    }


    /**
     * Reached only through the dispatcher, after READ_PHONE_STATE and READ_CONTACTS are both
     * granted.
     */
    void addUser() {
        Log.e("Called", "AddUser");

        final DatabaseReference ref = firebaseDatabase.getReference().child("Users");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An existing record is left unchanged; only the delayed launch runs.
                if (dataSnapshot.child(unique_id).exists()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(Splash.this, MainActivity.class);
                            Splash.this.startActivity(mainIntent);
                            Splash.this.finish();
                            overridePendingTransition(0, 0);

                        }
                    }, SPLASH_DISPLAY_LENGTH);

                } else if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // These results arrive with request code 1, and the dispatcher's switch acts
                    // only on code 0, so nothing follows from them and the screen stays open.
                    ActivityCompat.requestPermissions(Splash.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    String phoneNumber = telephonyManager.getLine1Number();
                    // Three separate writes that are not awaited; MainActivity opens after the
                    // delay whatever their outcome. A new device ends with Phone set to the line
                    // number, PlayerLevel 1 and DownloadedDiploma "No".
                    ref.child(unique_id).child("Phone").setValue(phoneNumber);
                    ref.child(unique_id).child("PlayerLevel").setValue(1);
                    ref.child(unique_id).child("DownloadedDiploma").setValue("No");

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(Splash.this, MainActivity.class);
                            Splash.this.startActivity(mainIntent);
                            Splash.this.finish();
                            overridePendingTransition(0, 0);

                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
            }


            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The read failed (rules or network): open MainActivity rather than stay here.
                Intent mainIntent = new Intent(Splash.this, MainActivity.class);
                Splash.this.startActivity(mainIntent);
                Splash.this.finish();
                overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * Called by the dispatcher when the request was refused but the system would still show a
     * rationale; closes the splash screen.
     */
    void MessageDenied() {
        Toast.makeText(this, "Please allow required permission", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    /**
     * Called when the refusal left no rationale to show, as after "don't ask again"; also closes
     * the screen.
     */
    void MessageNever() {
        Toast.makeText(this, "Please allow required permission", Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 0, used by the dispatcher, leads to addUser or a message.
        SplashPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
