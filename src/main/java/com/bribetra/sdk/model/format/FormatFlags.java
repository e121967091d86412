/*
 * Two integer format constants, 1 and 2, each a single distinct bit.
 */
package com.bribetra.sdk.model.format;

/**
 * Formats qu'une publicité peut accepter (MediationAd.isSupported).
 */
public final class FormatFlags {

    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
}
