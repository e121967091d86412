package com.bribetra.sdk.webview;

import app.loader.nsBDL;

import com.bribetra.sdk.util.ErrorReportingHelper;

final class JsCallQueue$1 implements Runnable {
    final /* synthetic */ JsCallQueue queue;

    @Override
    public void run() {
        try {
            this.queue.ready.set(true);
            JsCallQueue.drain(this.queue);

        } catch (Throwable e) {
            Object[] logArgs = new Object[]{e};
            ErrorReportingHelper.report(nsBDL.spu(""), e);
        }

    }

    JsCallQueue$1(JsCallQueue queue) {
        super();
        this.queue = queue;
    }
}
