/*
 * Sends tracking ping URLs for an ad source. fireForAdRequest takes its URLs from one of the
 * source's extra lists and labels them with an error code, while fireForAd gets the URLs for a
 * checkpoint event from TrackingHelper. Both hand off to sendUrls, which replaces placeholders in
 * each URL with the source extra, a formatted duration and a random value, then sends it with
 * UrlPingTask. The disabled flag suppresses every send; enabled is stored but not read here.
 */
package com.bribetra.sdk.core.tracking.beacon;

import android.net.Uri;

import app.loader.NativeBridge;

import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.error2.ErrorCode;
import com.bribetra.sdk.net.http.UrlPingTask;
import com.bribetra.sdk.parser.rule.CheckpointEvent;
import com.bribetra.sdk.tracking.TrackingHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class BeaconSender {

    public boolean enabled = false;
    private boolean disabled = false;

    public BeaconSender(boolean enabled, boolean disabled) {
        this.enabled = enabled;
        this.disabled = disabled;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final void fireForAdRequest(AdSource source, ErrorCode errorCode, Long duration) {

        // Fire URLs
        List<String> errorUrls = source.getExtraList(NativeBridge.spu(""));
        // The ping type is a fixed prefix followed by the numeric error code.
        this.sendUrls(NativeBridge.spu("") + errorCode.code, errorUrls, source, duration);
    }

    public final void fireForAd(AdSource source, CheckpointEvent type, Long duration) {

        // Gather URLs
        List<String> tracking = TrackingHelper.getUrlsForType(source, type);

        // Fire URLs
        this.sendUrls(NativeBridge.spu("") + type.eventName, tracking, source, duration);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public final void sendUrls(String type, List<String> urls, AdSource source, Long duration) {
        if (this.disabled) {
            // Disabled
            return;
        }

        // Fire URLs
        for (String url : urls) {
            // Each URL has its own try block, so one malformed URL skips only itself.
            try {
                // Replace source extra
                if (source != null) {
                    // The extra is URI-encoded so that reserved characters in it cannot change the
                    // URL's structure.
                    url = url.replace(
                        NativeBridge.spu(""),
                        Uri.encode(source.getExtra(NativeBridge.spu("")))
                    );
                }

                // Replace duration
                if (duration != null) {
                    // Splits milliseconds into hours, minutes, seconds and millis; for example,
                    // 3723045 gives 1, 62 % 60 = 2, 3723 % 60 = 3 and 45. Hours do not wrap.
                    url = url.replace(
                        NativeBridge.spu(""),
                        String.format(Locale.US, NativeBridge.spu(""), duration / 3600000, (duration / 60000) % 60, (duration / 1000) % 60, duration % 1000)
                    );
                }

                // Replace rand
                Long now = System.currentTimeMillis();
                // Seeded with the current millisecond and created again for each URL, so URLs
                // handled in the same millisecond get the same value.
                Integer rand = new Random(now).nextInt();
                // The formatted value must be at least 8 characters long, since substring throws
                // otherwise and only MalformedURLException is caught below.
                String randString = String.format(Locale.US, NativeBridge.spu(""), rand).substring(0, 8);

                url = url.replace(NativeBridge.spu(""), randString);

                // Send URL
                URL urlObject = new URL(url);
                new UrlPingTask(type, urlObject).send();

            } catch (MalformedURLException mue) {
                // Not a valid URL
            }
        }
    }

}
