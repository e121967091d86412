/*
 * Kinds of sending that the TaskScheduler limits: events, reports and touches.
 */
package com.bribetra.sdk.targeting;

/**
 * Nature d'un envoi limité par le TaskScheduler.
 */
public enum AdEvent {
    EVENT,
    REPORT,
    TOUCH
}
