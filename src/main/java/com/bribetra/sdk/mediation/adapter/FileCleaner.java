/*
 * Deletes app-private files left behind by ads that are no longer in use. Adapters register their
 * AdResponse while loading and unregister it when destroyed. scheduleCleanup queues a pass on a
 * single background thread that lists the files with a fixed name prefix and deletes each one
 * whose name, after its first 8 characters, does not start with the identifier of any registered
 * response. The entries list is shared between callers and the worker thread, so every access
 * locks on it.
 */
package com.bribetra.sdk.mediation.adapter;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.response.AdResponse;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCleaner {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile FileCleaner instance = null;

    private ExecutorService executor = null;
    private List<AdResponse> entries = new ArrayList<AdResponse>();

    public FileCleaner() {
        // A single thread runs the queued cleanup passes one at a time, in the order they were
        // submitted.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static FileCleaner getInstance() {
        if (FileCleaner.instance == null) {
            synchronized (FileCleaner.class) {
                if (FileCleaner.instance == null) {
                    FileCleaner.instance = new FileCleaner();
                }
            }
        }
        return FileCleaner.instance;
    }

    /**
     * Duplicates are allowed, and remove deletes only one occurrence, so a response registered
     * twice stays protected until it has been unregistered twice.
     */
    public final void register(AdResponse adData) {
        synchronized (this.entries) {
            this.entries.add(adData);
        }
    }

    public final void unregister(AdResponse adData) {
        synchronized (this.entries) {
            this.entries.remove(adData);
        }
    }

    /**
     * Returns at once; the scan runs later on the executor thread.
     */
    public final void scheduleCleanup() {
        this.executor.submit(new StaleFileCleanupTask());
    }

    /**
     * Cleans up all the files not associated with any AdResponse
     */
    private final class StaleFileCleanupTask implements Runnable {

        private boolean isStale(File file) {
            boolean isStillActive = false;
            synchronized (FileCleaner.this.entries) {
                // The loop stops at the first matching response. With no registered responses it
                // never runs, so every prefixed file counts as stale. Example: for the name
                // "abcdefghXYZ123.dat" and the identifier "XYZ", substring(8) gives "XYZ123.dat",
                // which starts with "XYZ", so the file is kept.
                for (Iterator<AdResponse> i = FileCleaner.this.entries.iterator(); !isStillActive && i.hasNext(); ) {
                    AdResponse adData = i.next();

                    // The first 8 characters of the file name are skipped.
                    isStillActive = file.getName().substring(8).startsWith(adData.identifier);
                }
            }
            return !isStillActive;
        }

        @Override
        public final void run() {
            try {
                Context context = AppContext.get();
                List<File> files = new ArrayList<File>();
                // Only files whose names start with this prefix become candidates; other app files
                // are never touched.
                String startsWith = NativeBridge.decode("");
                for (String fileName : context.fileList()) {
                    if (fileName.startsWith(startsWith)) {
                        files.add(context.getFileStreamPath(fileName));
                    }
                }

                // The file list is fixed first, and each file is then checked against the
                // registrations as they stand at that moment, so a response registered during the
                // pass protects the files checked after it.
                for (File file : files) {
                    if (this.isStale(file)) {
                        // The result of delete is ignored; a file that was not deleted stays a
                        // candidate for the next pass.
                        file.delete();
                    }
                }
            } catch (Throwable t) {
                // Any failure in listing or deleting is reported and logged here instead of
                // propagating out of run, and files not yet reached in that pass are left in
                // place.
                ErrorReportingHelper.report(NativeBridge.decode(""), AdFormat.INTERSTITIAL, t);
                Logger.error(NativeBridge.decode(""), t);
            }
        }
    }

}
