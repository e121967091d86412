/*
 * Plain holder of the application's package name and version values.
 */
package com.bribetra.sdk.request.info;

/**
 * Application décrite dans les requêtes.
 */
public final class Application {
    public String packageName;
    public Long versionCode;
    public String versionName;
}
