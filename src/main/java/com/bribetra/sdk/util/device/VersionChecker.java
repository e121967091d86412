package com.bribetra.sdk.util.device;

import android.os.Build;

import app.loader.NativeBridge;

import com.bribetra.sdk.exception.UnsupportedVersionException;

public final class VersionChecker {

    public static void requireMinimumVersion() throws UnsupportedVersionException {
        if (getSdkVersion() < 7) {
            throw new UnsupportedVersionException();
        }
    }

    public static int getSdkVersion() {
        // Falls back to API level 3 when the release matches or SDK_INT cannot be read.
        int result = 3;

        if (!Build.VERSION.RELEASE.startsWith(NativeBridge.spu(""))) {
            try {
                result = Build.VERSION.SDK_INT;
            } catch (VerifyError e) {
            }
        }

        return result;
    }

}
