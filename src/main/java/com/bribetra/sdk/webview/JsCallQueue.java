/*
 * Sends script calls to a web view loader in the order they are submitted. Calls are held in a
 * FIFO queue until a DelayedCallTask marks the queue ready and drains it. enqueue wraps a method
 * name and its arguments in a JsCall. On execute, a JsCall fills a lazily decoded template with
 * the name and the JSON-quoted, comma-joined arguments, then hands the script to the loader.
 * dispatch puts an action in front of its arguments, while evaluate skips both the queue and the
 * ready flag.
 */
package com.bribetra.sdk.webview;

import app.loader.nsBDL;

import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.StringCodec;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Gère une file d'attente de JsCall
 */
public final class JsCallQueue {

    /**
     * Template decoded on first use and shared by every instance; if decoding throws, it stays
     * null and the next call tries again.
     */
    private static String prefix = null;
    Queue<JsCall> pending = new ArrayDeque();
    /**
     * Tant que false, les appels sont mis en file d'attente.
     */
    AtomicBoolean ready = new AtomicBoolean(false);
    private WebViewLoader bridge = null;

    public JsCallQueue(WebViewLoader bridge) {
        this.bridge = bridge;
    }

    /**
     * Double-checked lazy initialisation: the outer check avoids locking once the template is set,
     * and the inner check stops a thread that waited on the lock from decoding a second time.
     */
    private static String getPrefix() {
        if (JsCallQueue.prefix == null) {
            synchronized (JsCall.class) {
                if (JsCallQueue.prefix == null) {
                    try {
                        JsCallQueue.prefix = StringCodec.decode(nsBDL.spu(""));
                    } catch (Throwable e) {
                        Logger.error(nsBDL.spu(""), e);
                        ErrorReportingHelper.report(nsBDL.spu(""), e);
                    }
                }
            }
        }
        return JsCallQueue.prefix;
    }

    /**
     * Exécute tous les appels en attente, dans l'ordre.
     */
    static void drain(JsCallQueue queue) {
        // The pending lock is held for the whole drain, so any concurrent enqueue waits until the
        // queue is empty and cannot run ahead of older calls.
        synchronized (queue.pending) {
            while (queue.pending.size() > 0) {
                queue.pending.poll().execute();
            }
        }
    }

    /**
     * Rend la file prête une fois le script du pont chargé, puis exécute les appels en attente.
     */
    static final class DelayedCallTask implements Runnable {
        final JsCallQueue queue;

        @Override
        public void run() {
            try {
                // ready is set before draining; a call enqueued in between still sees a non-empty
                // queue and is appended behind the others, so order is kept.
                this.queue.ready.set(true);
                JsCallQueue.drain(this.queue);

            } catch (Throwable e) {
                ErrorReportingHelper.report(nsBDL.spu(""), e);
            }

        }

        DelayedCallTask(JsCallQueue queue) {
            super();
            this.queue = queue;
        }
    }

    /**
     * Met en file un appel dont le premier paramètre est l'action, suivie de ses paramètres.
     */
    final void dispatch(JsEvent action, Object... args) {
        // Example: dispatch(a, x, y) builds [a, x, y]; the action is later rendered through its
        // toString like any other argument.
        Object[] temp = new Object[1 + args.length];
        temp[0] = action;
        for (int i = 1; i <= args.length; i++) {
            temp[i] = args[i - 1];
        }

        this.enqueue(nsBDL.spu(""), temp);
    }

    /**
     * Exécute directement le script donné, sans passer par la file d'attente.
     */
    final void evaluate(String script) {
        this.bridge.load(new StringBuilder(nsBDL.spu("")).append(script).toString(), null, null, null);
    }

    final void enqueue(String method, Object... args) {
        JsCallQueue.JsCall call = new JsCallQueue.JsCall(this.bridge, method, args);
        boolean waits;
        synchronized (this.pending) {
            // A call waits if the queue is not ready, or if earlier calls are still queued even
            // though ready is already true, so it never overtakes them.
            waits = this.pending.size() > 0 || !this.ready.get();

            if (waits) {
                this.pending.add(call);
            } else {
                // Runs on the caller's thread while the pending lock is held.
                call.execute();
            }
        }
    }

    private class JsCall {
        private WebViewLoader bridge = null;
        private String name = null;
        private Object[] args = null;

        public JsCall(WebViewLoader bridge, String name, Object... args) {
            this.bridge = bridge;
            this.name = name;
            this.args = args;
        }

        public final void execute() {
            String name = this.name;
            Object[] args = this.args;
            // The template is filled by plain string replacement, the method name first and then
            // the argument placeholder.
            String call = new StringBuilder(nsBDL.spu("")).append(JsCallQueue.getPrefix()).toString().replace(nsBDL.spu(""), name);

            if (args.length == 0) {
                // With no arguments, the placeholder is replaced by a fixed value instead of a
                // joined list.
                call = call.replace(nsBDL.spu(""), nsBDL.spu(""));

            } else {

                StringBuilder joined = new StringBuilder();

                for (Object arg : args) {
                    if (joined.length() != 0) {
                        joined.append(',');
                    }

                    // Every argument becomes a JSON string literal through toString, so numbers
                    // are quoted too: arguments x and 3 give "x","3".
                    joined.append(JSONObject.quote(arg.toString()));
                }

                call = call.replace(nsBDL.spu(""), joined.toString());
            }

            this.bridge.load(call, null, null, null);
        }
    }
}
