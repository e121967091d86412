/*
 * Contract for a task that the host begins with onStart and ends with onStop.
 */
package com.bribetra.sdk.util;

/**
 * Tâche que son hôte démarre et arrête.
 */
public interface Startable {

    void onStart();

    void onStop();
}
