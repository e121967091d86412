/*
 * Android service whose onBind returns null, so it can only be started and stopped, never bound.
 */
package com.appnext.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service AlarmScheduler starts and stops beside the operations.
 * What it runs is not part of this fragment.
 */
public class ReceiverService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
