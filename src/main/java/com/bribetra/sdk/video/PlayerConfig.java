package com.bribetra.sdk.video;

/**
 * Settings of a {@link PlayerFactory}.
 */
public final class PlayerConfig {

    /**
     * Use the alternate player ({@link ExoVideoPlayer}) when its library is present.
     */
    public boolean useAlternatePlayer = false;
}
