/*
 * The single action that ListenerNotifier.dispatch applies to each listener, which it receives
 * untyped as an Object.
 */
package com.bribetra.sdk.util.callback;

/**
 * Action exécutée sur un listener par ListenerNotifier.
 */
public interface ListenerCallback {

    void invoke(Object listener);

}
