package com.Elrara.quiz.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that SplashOld starts together with the splash; it offers no binding.
 */
public class FirebaseNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
