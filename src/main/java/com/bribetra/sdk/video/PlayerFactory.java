package com.bribetra.sdk.video;

import android.content.Context;

import app.loader.NativeBridge;

import com.bribetra.sdk.util.Logger;

/**
 * A player factory use a player config to create a video player.
 */
public final class PlayerFactory {

    private PlayerConfig config = null;

    public PlayerFactory() {
        this(new PlayerConfig());
    }

    public PlayerFactory(PlayerConfig config) {
        this.config = config;
    }

    private static VideoPlayer createAlternatePlayer(Context context) {
        ExoVideoPlayer result = null;
        try {
            result = new ExoVideoPlayer(context);
        } catch (NoClassDefFoundError e) {
            // classes of the alternate player are missing; the caller falls back
        }
        return result;
    }

    public final VideoPlayer createPlayer(Context context) {
        VideoPlayer player = null;
        if (this.config.useAlternatePlayer) {
            player = createAlternatePlayer(context);
        }
        if (player == null) {
            player = new AndroidVideoPlayer(context);
        }

        Logger.debug(
                NativeBridge.spu(""),
                player.getPlayerName()
        );

        return player;
    }
}
