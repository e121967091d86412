/*
 * Fetches the advertising identifier and the limit-tracking flag by binding to a remote service
 * and calling it over raw Binder transactions. getInfo refuses the main thread and first checks
 * that a package is installed. It then binds with a BinderQueueConnection and blocks on that
 * connection's one-slot queue until the connection callback hands over the IBinder.
 * AdInfoServiceProxy wraps that binder and runs one parcel transaction per value. getInfo unbinds
 * in a finally block and rethrows every failure after binding as a RuntimeException.
 */
package com.bribetra.sdk.cache.info;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import app.loader.NativeBridge;

import com.bribetra.sdk.targeting.AdvertisingInfo;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Ad info provider bound to a remote service
 */
public final class ServiceInfoProvider implements AdInfoProvider {

    /**
     * Queue for retrieving binder.
     */
    static private final class BinderQueueConnection implements ServiceConnection {

        /**
         * Whether it's bound
         */
        boolean bound = false;
        /**
         * Blocking queue list
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

        /**
         * Puts binder in blocking queue
         */
        public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
            // With capacity one, put waits only while an earlier binder is still queued; the
            // consumer is the take call in getInfo.
            try {
                this.binders.put(iBinder);
            } catch (final InterruptedException ignored) {
                //interruption ignorée
            }
        }

        /**
         * Service deconnected
         */
        public void onServiceDisconnected(final ComponentName componentName) {
            //rien à faire
        }
    }

    /**
     * Object trough which Advertising ID is retrieved
     */
    static private final class AdInfoServiceProxy implements IInterface {

        /**
         * Binder storage
         */
        private IBinder binder;

        /**
         * Constructeur du proxy
         *
         * @param binder Binder to wrap
         */
        public AdInfoServiceProxy(final IBinder binder) {
            this.binder = binder;
        }

        /**
         * Récupère le binder
         *
         * @return IBinder
         */
        public IBinder asBinder() {
            return this.binder;
        }

        /**
         * Get advertising id
         *
         * @return String advertising ID
         */
        public String getAdvertisingId() throws RemoteException {
            // Both parcels come from the platform pool and are recycled in the finally block, so
            // they are returned even when transact or readException throws.
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();
            String id = null;

            try {
                // The interface token is written first, ahead of any arguments, as the AIDL parcel
                // layout expects.
                data.writeInterfaceToken(NativeBridge.spu(""));
                this.binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply, so
                // the string is read only after a successful call.
                reply.readException();

                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Whether LAT is activated
         *
         * @return boolean
         */
        public boolean isLimitAdTrackingEnabled() throws RemoteException {
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            boolean lat;

            try {
                data.writeInterfaceToken(NativeBridge.spu(""));
                // Unlike the identifier call, this request sends an extra int of 1 after the
                // token.
                data.writeInt(1);
                this.binder.transact(2, data, reply, 0);
                reply.readException();

                // Any nonzero int in the reply means limit-tracking is enabled.
                lat = (reply.readInt() != 0);
            } finally {
                reply.recycle();
                data.recycle();
            }
            return lat;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdvertisingInfo getInfo(final Context context) {
        // Blocking on the binder queue would stall the main thread, and connection callbacks are
        // delivered on that thread, so such calls are rejected up front.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(NativeBridge.spu(""));
        }

        try {
            // Looking the package up first makes a missing package fail right away, wrapped in a
            // RuntimeException, before any bind is attempted.
            context.getPackageManager().getPackageInfo(NativeBridge.spu(""), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        final BinderQueueConnection queuedConn = new BinderQueueConnection();
        final Intent intent = new Intent(NativeBridge.spu(""));
        intent.setPackage(NativeBridge.spu(""));

        // bindService returns false when nothing can be bound; this throw happens before the try
        // block, so unbindService is not reached for it.
        if (!context.bindService(intent, queuedConn, Context.BIND_AUTO_CREATE)) {
            throw new RuntimeException(NativeBridge.spu(""));
        }

        try {
            if (queuedConn.bound) {
                throw new IllegalStateException();
            }
            queuedConn.bound = true;

            // take blocks this worker thread, with no timeout, until onServiceConnected queues the
            // binder.
            IBinder binder = queuedConn.binders.take();
            ServiceInfoProvider.AdInfoServiceProxy adInfoService = new AdInfoServiceProxy(binder);

            // Both values come from separate transactions on the same binder: the identifier
            // first, then the flag.
            String advertisingId = adInfoService.getAdvertisingId();
            boolean lat = adInfoService.isLimitAdTrackingEnabled();
            return new AdvertisingInfo(advertisingId, lat);

        } catch (Exception e) {
            // Checked RemoteException and InterruptedException surface here as an unchecked
            // RuntimeException, like any other failure.
            throw new RuntimeException(e);
        } finally {
            // Unbinding in finally releases the connection after success and after every failure
            // that follows a successful bind.
            context.unbindService(queuedConn);
        }
    }
}
