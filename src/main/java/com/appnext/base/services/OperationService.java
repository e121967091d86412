/*
 * Android service whose onBind returns null, so clients can only start it, for example through an
 * alarm, and never bind to it.
 */
package com.appnext.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service AlarmScheduler starts by alarm to run an operation (its key is in the intent).
 * What it runs is not part of this fragment.
 */
public class OperationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
