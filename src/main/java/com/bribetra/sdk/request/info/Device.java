/*
 * Plain holder of the device fields described in requests. These are advertising and hardware
 * identifiers stored as hashes, the system version, display size and density, network and SIM
 * codes, the language, and hardware names.
 */
package com.bribetra.sdk.request.info;

/**
 * Appareil décrit dans les requêtes.
 */
public final class Device {
    public String openUdid;
    public String gaid;
    public Boolean isLimitedTrackingEnabled;
    public String androidIdHashSha256;
    public int sdkVersion;
    public String osVersion;
    public String imeiHashMd5;
    public String imeiHashSha256;
    public String wifiMacHashMd5;
    public String wifiMacHashSha256;
    public int displayWidth;
    public int displayHeight;
    public int displayPpi;
    public float displayDensity;
    public Integer networkType;
    public Integer networkSubtype;
    public String networkMcc;
    public String networkMnc;
    public String simCountry;
    public String userLanguage;
    public String manufacturer;
    public String model;
    public String product;
    public String cpuAbi;
}
