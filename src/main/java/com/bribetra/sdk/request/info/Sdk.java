/*
 * Plain holder of the SDK's id, version and sub-version strings.
 */
package com.bribetra.sdk.request.info;

/**
 * SDK décrit dans les requêtes.
 */
public final class Sdk {
    public String id;
    public String version;
    public String subVersion;
}
