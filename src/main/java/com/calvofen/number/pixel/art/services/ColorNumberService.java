/*
 * A started service that never binds and whose only work is to start NotificationService as a
 * foreground service each time it gets a start command.
 */
package com.calvofen.number.pixel.art.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

/**
 * Keeps the reminders going: every start, including the system's restart of this sticky service,
 * starts NotificationService again.
 */
public class ColorNumberService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 26 and above this is startForegroundService, so NotificationService must call
        // startForeground promptly; below that it is a plain startService.
        ContextCompat.startForegroundService(this, new Intent(this, NotificationService.class));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }
}
