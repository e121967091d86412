package com.appnext.base.helpers;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.loader.NativeBridge;

public class ThreadRunner {

    private static volatile ThreadRunner instance;
    private static Context      mContext;

    // this executes all tasks on the main thread
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // background executor using handler thread and handler
    private HandlerThread handlerThread = new HandlerThread(NativeBridge.decode(""));
    private Handler       workHandler;

    public ThreadRunner() {
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    public static ThreadRunner getInstance() {

        if (instance == null) {
            synchronized (ThreadRunner.class) {
                if (instance == null) {

                    instance = new ThreadRunner();

                }
            }
        }
        return instance;
    }

    /**
     * Posts a Runnable to execute on the main thread
     *
     * @param runnable that needs to run
     */
    public void postToMain(Runnable runnable) {

        if (runnable != null) {
            mainHandler.post(runnable);
        }

    }

    /**
     * Posts a Runnable to execute with delay on the main thread
     *
     * @param runnable that needs to run
     * @param delay    the delay in milliseconds before executing the runnable
     */
    public void postToMainDelayed(Runnable runnable, long delay) {

        if (runnable != null) {
            mainHandler.postDelayed(runnable, delay);
        }

    }

    /**
     * Post a runnable to execute in the background
     *
     * @param runnable to execute
     */
    public void postToBackground(Runnable runnable) {

        if (runnable != null) {
            workHandler.post(runnable);
        }

    }

    /**
     * Post a runnable to execute in the background after a certain delay
     *
     * @param runnable to execute
     * @param delay    - The delay in milliseconds before executing the runnable
     */
    public void postToBackgroundDelayed(Runnable runnable, long delay) {

        if (runnable != null) {
            workHandler.postDelayed(runnable, delay);
        }

    }

    @Override
    protected void finalize() {
        try {
            workHandler.removeCallbacks(null);
            handlerThread.quit();
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


}
