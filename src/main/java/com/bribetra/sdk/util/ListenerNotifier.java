/*
 * Runs callbacks on the main thread through one lazily created Handler bound to the main Looper.
 * Fire-and-forget calls go through runSafely, which logs and reports any throwable instead of
 * letting it escape. Blocking calls wrap the task in a FutureTask, wait for its result and fall
 * back to a default on failure. dispatch copies a listener or a collection of listeners on the
 * caller's thread, then invokes the callback on each one from the main thread.
 */
package com.bribetra.sdk.util;

import android.os.Handler;
import android.os.Looper;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.callback.ListenerCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Exécute les notifications des listeners sur le thread principal.
 */
public final class ListenerNotifier {

    private static Handler handler = null;

    /**
     * Synchronized so that concurrent first calls create a single Handler.
     */
    private static synchronized Handler getHandler() {
        if (ListenerNotifier.handler == null) {
            ListenerNotifier.handler = new Handler(Looper.getMainLooper());
        }
        return ListenerNotifier.handler;
    }

    public static boolean isUiThread() {
        // Looper.myLooper() is null on threads without a Looper, and equals(null) is false, so
        // those threads count as background threads.
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

    /**
     * Exécute la tâche sur le thread principal : tout de suite si on y est déjà, sinon plus tard.
     *
     * @param name nom de la tâche, pour le journal
     */
    public static void runOnMainThread(final String name, final Runnable task) {
        // Running inline on the main thread keeps the task in order with the caller's own work
        // instead of deferring it to a later message.
        if (ListenerNotifier.isUiThread()) {
            ListenerNotifier.runSafely(name, task);
        } else {
            // A zero delay still queues the task behind the messages already pending on the main
            // Looper.
            ListenerNotifier.postDelayed(name, task, 0L);
        }
    }

    public static void postDelayed(final String name, final Runnable task, long delayMillis) {
        ListenerNotifier.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ListenerNotifier.runSafely(name, task);
            }
        }, delayMillis);
    }

    /**
     * Exécute la tâche sur le thread principal et attend son résultat.
     *
     * @return le résultat, ou defaultValue si la tâche échoue
     */
    public static <T> T callOnMainThread(Callable<T> task, T defaultValue) {
        try {
            if (ListenerNotifier.isUiThread()) {
                // A direct call is needed here: posting and then waiting on the main thread would
                // block on a future that only this same thread could run.
                return task.call();
            }
            FutureTask<T> future = new FutureTask<>(task);
            ListenerNotifier.getHandler().post(future);
            // Blocks the calling thread until the main thread has run the task. An exception from
            // the task arrives wrapped in an ExecutionException.
            return future.get();
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), e);
            ErrorReportingHelper.report(NativeBridge.spu(""), e);
            return defaultValue;
        }
    }

    /**
     * Exécute la tâche sur le thread principal et attend son résultat ; false en cas d'échec.
     */
    public static boolean runOnMainThreadAndWait(Callable<Boolean> task) {
        return ListenerNotifier.callOnMainThread(task, Boolean.FALSE);
    }

    public static void dispatch(Object listeners, ListenerCallback callback) {
        // Passes a null name, which only shows up in log and report text if a callback fails.
        ListenerNotifier.dispatch(null, listeners, callback);
    }

    /**
     * Appelle callback sur le thread principal pour le listener, ou pour chacun d'une collection.
     * Rien n'est fait pour un listener null.
     */
    public static void dispatch(String name, Object listeners, final ListenerCallback callback) {
        if (listeners == null) {
            return;
        }
        final Collection<?> targets;
        if (listeners instanceof Collection) {
            // The copy is made under the collection's own lock, so later additions or removals do
            // not affect this dispatch.
            synchronized (listeners) {
                targets = new ArrayList<>((Collection<?>) listeners);
            }
        } else {
            ArrayList<Object> single = new ArrayList<>();
            single.add(listeners);
            targets = single;
        }
        ListenerNotifier.runOnMainThread(name, new Runnable() {
            @Override
            public void run() {
                // Listeners run in snapshot order. A callback that throws stops the remaining
                // listeners, and runSafely catches the error.
                for (Object listener : targets) {
                    callback.invoke(listener);
                }
            }
        });
    }

    private static void runSafely(String name, Runnable task) {
        try {
            task.run();
        } catch (Throwable e) {
            Logger.error(NativeBridge.spu(""), name, e);
            ErrorReportingHelper.report(NativeBridge.spu(""), name, e);
        }
    }
}
