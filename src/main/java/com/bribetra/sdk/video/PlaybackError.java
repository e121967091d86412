/*
 * Captures a snapshot of a player at the moment of failure: its name, state and position, plus the
 * media uri and an error description. Both public constructors share the private one, which reads
 * these values from the player. The Throwable form turns the exception into text through
 * ExceptionUtils. toString joins the fields into one line, adding the uri and error only when they
 * are present.
 */
package com.bribetra.sdk.video;

import android.net.Uri;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.ExceptionUtils;

import java.util.Locale;

/**
 * Contain all available information relative to a VideoPlayer instance's playback error
 */
public final class PlaybackError {

    /**
     * Free text, taken either as given or built from a Throwable. It may be null when a null
     * string is passed.
     */
    public String error;
    public String name;
    public AdState state;
    public long position;
    public String uri;

    // ------------------------------------------------------------------------
    // Private constructor
    // ------------------------------------------------------------------------

    private PlaybackError(VideoPlayer platform, Uri uri) {
        // These getters are called while the error is being built, so the values reflect the
        // player at that instant.
        this.name = platform.getPlayerName();
        this.state = platform.getState();
        this.position = platform.getPosition();
        // Stored as text so the snapshot does not keep the Uri object. A null uri stays null and
        // is then omitted by toString.
        this.uri = uri != null ? uri.toString() : null;
    }

    // ------------------------------------------------------------------------
    // Public constructor
    // ------------------------------------------------------------------------

    public PlaybackError(VideoPlayer platform, Uri uri, String error) {
        this(platform, uri);
        this.error = error;
    }

    public PlaybackError(VideoPlayer platform, Uri uri, Throwable error) {
        this(platform, uri);
        this.error = ExceptionUtils.describe(error);
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        // Fields are appended in a fixed order (name, state label, position, then optional uri and
        // error), each formatted with Locale.US so numbers read the same on every device.
        buffer.append(String.format(Locale.US, NativeBridge.spu(""), this.name));
        buffer.append(String.format(Locale.US, NativeBridge.spu(""), this.state.label));
        buffer.append(String.format(Locale.US, NativeBridge.spu(""), this.position));
        if (this.uri != null) {
            buffer.append(String.format(Locale.US, NativeBridge.spu(""), this.uri));
        }
        if (this.error != null) {
            buffer.append(this.error);
        }
        return buffer.toString();
    }


}
