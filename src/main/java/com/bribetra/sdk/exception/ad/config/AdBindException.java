package com.bribetra.sdk.exception.ad.config;

/**
 * La publicité native ne peut pas être liée à la vue de l'application ; remonte jusqu'à l'application.
 */
public final class AdBindException extends RuntimeException {
}
