package com.Elrara.quiz.ui.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen that Splash and SplashOld open once the device is registered.
 */
public class MainActivity extends AppCompatActivity {
}
