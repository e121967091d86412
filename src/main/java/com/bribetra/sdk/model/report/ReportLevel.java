/*
 * Severity levels for error reports; ERROR is the only level defined.
 */
package com.bribetra.sdk.model.report;

/**
 * Gravité d'un rapport d'erreur.
 */
public enum ReportLevel {
    ERROR
}
