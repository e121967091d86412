/*
 * Lists the states a video player reports. Only COMPLETED and ERROR are flagged terminal, and each
 * label is the constant's identifier, for example "PLAYING".
 */
package com.bribetra.sdk.video;

/**
 * State of a video player.
 */
public enum AdState {
    IDLE(false),
    LOADING(false),
    LOADED(false),
    PREPARED(false),
    PLAYING(false),
    COMPLETED(true),
    ERROR(true),
    NOT_LAUNCHED(false);

    /**
     * A terminal state ignores any further playback command.
     */
    public final boolean terminal;
    public final String label;

    AdState(boolean terminal) {
        this.terminal = terminal;
        this.label = this.name();
    }
}
