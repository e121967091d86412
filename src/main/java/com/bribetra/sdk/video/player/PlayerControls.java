/*
 * Owns one ImageView, shown through getView, whose clicks toggle the sound. configure sets the
 * player's volume to 0 or 1 and the button's enabled state together.
 */
package com.bribetra.sdk.video.player;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bribetra.sdk.graphics.PlaceholderDrawable;
import com.bribetra.sdk.video.VideoPlayer;

/**
 * Playback controls laid over a video: a corner button that turns its sound off and on.
 */
public final class PlayerControls implements View.OnClickListener {

    private final VideoPlayer player;
    private final ImageView button;
    /**
     * Starts false, but the player's volume is untouched until configure first runs.
     */
    private boolean muted = false;

    public PlayerControls(Context context, VideoPlayer player) {
        this.player = player;
        this.button = new ImageView(context);
        this.button.setImageDrawable(new PlaceholderDrawable(context));
        this.button.setOnClickListener(this);
    }

    /**
     * @param muted   true to play without sound
     * @param enabled true if the button may be used
     */
    public final void configure(boolean muted, boolean enabled) {
        this.muted = muted;
        this.player.setVolume(muted ? 0F : 1F);
        this.button.setEnabled(enabled);
    }

    public final View getView() {
        return this.button;
    }

    @Override
    public final void onClick(View view) {
        // Example: with muted true, a click calls configure(false, true), which gives volume 1
        // with the button enabled.
        this.configure(!this.muted, true);
    }
}
