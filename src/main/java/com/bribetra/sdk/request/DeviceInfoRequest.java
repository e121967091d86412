/*
 * Builds the shared JSON body for the device-aware HTTP requests and supplies the request key,
 * error reporting and failure handling that subclasses inherit. buildRequestJson collects
 * application details, device identifiers, display, network, locale and hardware data, and SDK
 * identity into nested objects. It then adds the cached config version, optional placement data
 * and a send timestamp. Subclasses call super.buildRequestJson, append their own fields, and post
 * the result in execute. When a failure happens and a fallback is available, the request runs
 * again with the fallback.
 */
package com.bribetra.sdk.request;

import android.content.Context;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.loader.NativeBridge;

import com.bribetra.sdk.cache.CacheManager;
import com.bribetra.sdk.cache.info.AdInfoLoader;
import com.bribetra.sdk.targeting.AdvertisingInfo;
import com.bribetra.sdk.config.ConfigFlag;
import com.bribetra.sdk.config.SdkConfig;
import com.bribetra.sdk.waterfall.AdFormat;
import com.bribetra.sdk.model.waterfall.AdRequest;
import com.bribetra.sdk.request.info.Application;
import com.bribetra.sdk.request.info.Device;
import com.bribetra.sdk.request.info.Sdk;
import com.bribetra.sdk.util.AppContext;
import com.bribetra.sdk.util.Crypto;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.bribetra.sdk.util.HashUtil;
import com.bribetra.sdk.util.NetworkUtils;
import com.bribetra.sdk.util.SdkIdentifier;
import com.bribetra.sdk.util.device.AppInfo;
import com.bribetra.sdk.util.device.DeviceIds;
import com.bribetra.sdk.util.device.DisplayUtil;
import com.bribetra.sdk.util.device.NetworkUtil;
import com.bribetra.sdk.util.device.VersionChecker;
import com.bribetra.sdk.util.tracking.AndroidIdHasher;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceInfoRequest extends HttpRequest {

    /**
     * When null, the body omits the placement id, the secondary placement id and the debug flag,
     * and the request key is only the request path.
     */
    public AdFormat placement = null;
    /**
     * Read only when placement is also set; on its own it is ignored in both the body and the
     * request key.
     */
    public AdRequest secondaryPlacement = null;
    public Boolean debugMode = null;

    /**
     * Builds a new body on each call, so every attempt sends fresh device state and a new
     * timestamp.
     */
    protected JSONObject buildRequestJson() throws JSONException {
        JSONObject result = new JSONObject();

        Context context = AppContext.get();

        // Application
        {
            Application application = new Application();
            application.packageName = context.getPackageName();
            application.versionCode = AppInfo.getVersionCode(context);
            application.versionName = AppInfo.getVersionName(context);

            JSONObject applicationJson = new JSONObject();
            applicationJson.put(NativeBridge.decode(""), application.packageName);
            applicationJson.put(NativeBridge.decode(""), application.versionCode);
            applicationJson.put(NativeBridge.decode(""), application.versionName);
            result.put(NativeBridge.decode(""), applicationJson);
        }

        // Device
        {
            // This config is the first argument to every Crypto.encrypt call below. It is fetched
            // with different arguments from the cached entry that gates the OpenUDID lookup.
            SdkConfig config = this.getConfig();
            Device device = new Device();

            // OpenUDID
            SdkConfig cachedSdkConfig = CacheManager.getInstance().getValidEntry(true, true);
            String openUDID = null;
            // The secure setting is read only when a cached config exists and has SEND_OPEN_UDID
            // enabled; otherwise openUDID stays null and its key is left out of the body.
            if (cachedSdkConfig != null &&
                    SdkConfig.isEnabledFor(cachedSdkConfig, ConfigFlag.SEND_OPEN_UDID)) {
                openUDID = Settings.Secure.getString(
                        context.getContentResolver(),
                        NativeBridge.decode("")
                );
            }

            if (openUDID != null) {
                device.openUdid = Crypto.encrypt(config, openUDID);
            }

            // GAID & isAdTrackingLImited
            AdvertisingInfo advertisingId = AdInfoLoader.getInstance().getAdvertisingId();
            // A null advertising result leaves both the GAID and the limited-tracking flag at
            // their Device defaults. A null id alone still records the flag.
            if (advertisingId != null) {
                if (advertisingId.id != null) {
                    device.gaid = Crypto.encrypt(config, advertisingId.id);
                }
                device.isLimitedTrackingEnabled = advertisingId.limitedTracking;
            }

            // Android ID
            device.androidIdHashSha256 = AndroidIdHasher.getHashedAndroidId(context);

            // SDK Version
            device.sdkVersion = VersionChecker.getSdkVersion();

            // OS Version
            device.osVersion = android.os.Build.VERSION.RELEASE;

            // IMEI
            if (DeviceIds.getHashedImei(context) != null) {
                // Entered only when a hashed IMEI is available. The second value hashes the raw
                // IMEI through HashUtil, or passes null to Crypto.encrypt when the raw IMEI cannot
                // be read.
                device.imeiHashMd5 = Crypto.encrypt(config, DeviceIds.getHashedImei(context));
                String imei = DeviceIds.getImei(context);
                device.imeiHashSha256 = Crypto.encrypt(config,
                        imei == null ? null : HashUtil.hash(NativeBridge.decode(""), imei));
            }

            // Wifi Mac Address
            if (DeviceIds.getHashedWifiMac(context) != null) {
                // Same pattern as the IMEI block: it runs only when a hashed Wi-Fi MAC exists, and
                // the second value comes from the raw address, or is null when that is
                // unavailable.
                device.wifiMacHashMd5 = Crypto.encrypt(config, DeviceIds.getHashedWifiMac(context));
                String wifiMacAddress = DeviceIds.getWifiMacAddress(context);
                device.wifiMacHashSha256 = Crypto.encrypt(config,
                        wifiMacAddress == null ? null : HashUtil.hash(NativeBridge.decode(""), wifiMacAddress));
            }

            // Display: width
            device.displayWidth = DisplayUtil.getRealDisplayMetrics(context).widthPixels;

            // Display: height
            device.displayHeight = DisplayUtil.getRealDisplayMetrics(context).heightPixels;

            // Display: ppi
            DisplayMetrics metrics = DisplayUtil.getRealDisplayMetrics(context);
            // Takes the larger of the horizontal and vertical densities and truncates it: xdpi
            // 401.7 and ydpi 403.4 give 403.
            device.displayPpi = (int) Math.max(metrics.xdpi, metrics.ydpi);

            // Display: density
            device.displayDensity = DisplayUtil.getRealDisplayMetrics(context).density;

            // Network type
            NetworkInfo networkInfoNetworkType = NetworkUtil.getConnectedNetworkInfo(context);
            device.networkType = networkInfoNetworkType == null ? null : networkInfoNetworkType.getType();

            // Network subtype
            NetworkInfo networkInfoSubNetworkType = NetworkUtil.getConnectedNetworkInfo(context);
            device.networkSubtype = networkInfoSubNetworkType == null ? null : networkInfoSubNetworkType.getSubtype();

            // Network MCC & MNC
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(NativeBridge.decode(""));
            String networkOperator = telManager.getNetworkOperator();
            // The operator string is the MCC followed by the MNC, so "310260" gives MCC "310" and
            // MNC "260". A string of three characters or fewer, including an empty one, yields
            // null for both.
            device.networkMcc = networkOperator.length() > 3 ? networkOperator.substring(0, 3) : null;
            device.networkMnc = networkOperator.length() > 3 ? networkOperator.substring(3) : null;

            // SIM Country
            {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(NativeBridge.decode(""));
                String simCountryIso = telephonyManager.getSimCountryIso();

                // Falls back from the SIM country to the network country, then to the configured
                // locale's country. CDMA phone types skip the network country and go straight to
                // the locale.
                if ((simCountryIso == null || simCountryIso.length() == 0) && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    simCountryIso = telephonyManager.getNetworkCountryIso();
                }

                if (simCountryIso == null || simCountryIso.length() == 0) {
                    simCountryIso = context.getResources().getConfiguration().locale.getCountry();
                }

                if (simCountryIso != null) {
                    // Locale.US keeps the upper-casing independent of the user's locale, whose
                    // casing rules could otherwise change letters.
                    simCountryIso = simCountryIso.toUpperCase(Locale.US);
                }

                // Keeps the value to two letters: a fallback of "fra" becomes "FRA" and then "FR".
                if (simCountryIso != null && simCountryIso.length() > 2) {
                    simCountryIso = simCountryIso.substring(0, 2);
                }

                device.simCountry = simCountryIso;
            }

            // User language
            {
                String language = context.getResources().getConfiguration().locale
                        .getLanguage();

                if (language == null) {
                    language = Locale.getDefault().getLanguage();
                }

                device.userLanguage = language;
            }

            // Manufacturer
            device.manufacturer = android.os.Build.MANUFACTURER;

            // Model
            device.model = android.os.Build.MODEL;

            // Product
            device.product = android.os.Build.PRODUCT;

            // CPU ABI
            device.cpuAbi = android.os.Build.CPU_ABI;

            // org.json removes the key when put is given a null value, so an unavailable GAID
            // drops out of the device object. The OpenUDID, IMEI and Wi-Fi MAC entries are guarded
            // so that their keys appear only when those values were collected.
            JSONObject deviceJson = new JSONObject();
            if (device.openUdid != null) {
                deviceJson.put(NativeBridge.decode(""), device.openUdid);
            }
            deviceJson.put(NativeBridge.decode(""), device.gaid);
            deviceJson.put(NativeBridge.decode(""), device.isLimitedTrackingEnabled);
            deviceJson.put(NativeBridge.decode(""), device.androidIdHashSha256);
            deviceJson.put(NativeBridge.decode(""), device.sdkVersion);
            deviceJson.put(NativeBridge.decode(""), device.osVersion);
            if (device.imeiHashMd5 != null) {
                deviceJson.put(NativeBridge.decode(""), device.imeiHashMd5);
                deviceJson.put(NativeBridge.decode(""), device.imeiHashSha256);
            }
            if (device.wifiMacHashMd5 != null) {
                deviceJson.put(NativeBridge.decode(""), device.wifiMacHashMd5);
                deviceJson.put(NativeBridge.decode(""), device.wifiMacHashSha256);
            }
            deviceJson.put(NativeBridge.decode(""), device.displayWidth);
            deviceJson.put(NativeBridge.decode(""), device.displayHeight);
            deviceJson.put(NativeBridge.decode(""), device.displayPpi);
            deviceJson.put(NativeBridge.decode(""), device.displayDensity);
            deviceJson.put(NativeBridge.decode(""), device.networkType);
            deviceJson.put(NativeBridge.decode(""), device.networkSubtype);
            deviceJson.put(NativeBridge.decode(""), device.networkMcc);
            deviceJson.put(NativeBridge.decode(""), device.networkMnc);
            deviceJson.put(NativeBridge.decode(""), device.simCountry);
            deviceJson.put(NativeBridge.decode(""), device.userLanguage);
            deviceJson.put(NativeBridge.decode(""), device.manufacturer);
            deviceJson.put(NativeBridge.decode(""), device.model);
            deviceJson.put(NativeBridge.decode(""), device.product);
            deviceJson.put(NativeBridge.decode(""), device.cpuAbi);
            result.put(NativeBridge.decode(""), deviceJson);
        }

        // Sdk
        {
            Sdk sdk = new Sdk();
            sdk.id = SdkIdentifier.get();
            sdk.version = NativeBridge.decode("");
            sdk.subVersion = NativeBridge.decode("");

            JSONObject sdkJson = new JSONObject();
            sdkJson.put(NativeBridge.decode(""), sdk.id);
            sdkJson.put(NativeBridge.decode(""), sdk.version);
            sdkJson.put(NativeBridge.decode(""), sdk.subVersion);
            result.put(NativeBridge.decode(""), sdkJson);
        }

        result.put(NativeBridge.decode(""), this.getConfigVersion());

        // The secondary placement and the debug flag are sent only together with a primary
        // placement.
        if (this.placement != null) {
            result.put(NativeBridge.decode(""), this.placement.id);

            if (this.secondaryPlacement != null) {
                result.put(NativeBridge.decode(""), this.secondaryPlacement.id);
            }

            result.put(NativeBridge.decode(""), this.debugMode);
        }

        // The time is taken when the body is built, so each retried attempt carries its own send
        // time.
        result.put(NativeBridge.decode(""), System.currentTimeMillis());

        return result;
    }

    protected SdkConfig getConfig() {
        return CacheManager.getInstance()
                .getValidEntry(true, false);
    }

    protected Long getConfigVersion() {
        return CacheManager.getInstance()
                .getCachedVersion(true);
    }

    @Override
    protected final String getRequestKey() {
        String result = getRequestPath();
        if (this.placement != null) {
            result += NativeBridge.decode("") + this.placement.id;
            if (this.secondaryPlacement != null) {
                result += NativeBridge.decode("") + this.secondaryPlacement.id;
            }
        }
        return result;
    }

    @Override
    protected void reportError(Throwable throwable) {
        ErrorReportingHelper.report(
                NativeBridge.decode(""),
                this.placement, this.secondaryPlacement, this.debugMode,
                throwable
        );
    }

    @Override
    protected final void onFailure(boolean notify) {
        // When NetworkUtils asks for the fallback, this switches to it and runs the same request
        // again; otherwise the base class handles the failure and the notify flag. The method is
        // final, so every subclass shares this behaviour.
        if (NetworkUtils.shouldUseFallback()) {
            // Retry with the fallback without using up an attempt
            NetworkUtils.useFallback();
            this.attemptCount--;
            this.attempt();
        } else {
            super.onFailure(notify);
        }
    }

}
