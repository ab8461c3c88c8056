/*
 * Keeps the application context in a static field, set when the process's Application is created.
 */
package com.Elrara.quiz;

import android.app.Application;
import android.content.Context;

public class STAApp extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();
    }
}
