/*
 * Callback contract through which video playback reports each checkpoint it reaches, as a
 * CheckpointEvent.
 */
package com.bribetra.sdk.ui.video;

import com.bribetra.sdk.parser.rule.CheckpointEvent;

/**
 * Interface mise à jour quand la lecture atteint un checkpoint
 */
public interface CheckpointController {

    void onCheckpoint(CheckpointEvent event);
}
