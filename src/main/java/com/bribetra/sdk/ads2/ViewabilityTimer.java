/*
 * Fires tracking URLs as video playback passes timed checkpoints, using a one-second
 * CountDownTimer. The constructor builds checkpoints from the quartile events and from custom
 * rules, sorts them by delay, drops those at or before the skip position, and then registers with
 * the player. Playback start starts the timer. Each tick sends every checkpoint that has been
 * reached, tells the controller, and removes that checkpoint so it fires only once. Stop, playback
 * error and completion cancel the timer.
 */
package com.bribetra.sdk.ads2;

import static app.loader.NativeBridge.spu;

import android.os.CountDownTimer;

import com.bribetra.sdk.parser.rule.CheckpointEvent;
import com.bribetra.sdk.parser.rule.RuleParam;
import com.bribetra.sdk.tracking.TrackingHelper;
import com.bribetra.sdk.core.tracking.beacon.BeaconSender;
import com.bribetra.sdk.duration.Duration;
import com.bribetra.sdk.source.AdSource;
import com.bribetra.sdk.ui.video.CheckpointController;
import com.bribetra.sdk.video.AdState;
import com.bribetra.sdk.video.PlaybackError;
import com.bribetra.sdk.video.VideoPlayer;
import com.bribetra.sdk.util.Logger;
import com.bribetra.sdk.util.Startable;
import com.bribetra.sdk.util.timer.NumberParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class ViewabilityTimer extends CountDownTimer implements VideoPlayer.PlayerListener, Startable {

    private VideoPlayer player = null;
    private CheckpointController controller = null;
    private BeaconSender tracker = null;

    private AdSource adSource = null;
    private long durationMs = 0;

    private List<Checkpoint> checkpoints = new ArrayList<Checkpoint>();

    public ViewabilityTimer(VideoPlayer player, CheckpointController controller, BeaconSender sender, AdSource adSource, Long skipDuration) {
        // Integer.MAX_VALUE milliseconds is about 24.9 days, so the timer runs until it is
        // cancelled rather than until onFinish. It ticks every 1000 ms.
        super(Integer.MAX_VALUE, 1000);

        this.player = player;
        this.controller = controller;
        this.tracker = sender;
        this.adSource = adSource;

        // The ad duration in milliseconds. Custom checkpoint delays are resolved against it.
        this.durationMs = NumberParser.parseLong(adSource);

        // Liste des checkpoints
        this.addCheckpoint(CheckpointEvent.FIRST_QUARTILE, 0.25);
        // With a 20000 ms duration, the quartile checkpoints land at 5000, 10000 and 15000 ms.
        this.addCheckpoint(CheckpointEvent.MIDPOINT, 0.5);
        this.addCheckpoint(CheckpointEvent.THIRD_QUARTILE, 0.75);

        // Liste des checkpoint personnalisés
        List<RuleParam> customRules = TrackingHelper.getEventsForType(adSource, CheckpointEvent.CUSTOM);
        for (RuleParam rule : customRules) {

            // Délai
            String delay = rule.attributes.get(spu(""));

            Checkpoint checkpoint = new Checkpoint();
            // The rule's delay attribute is resolved by Duration.parse against the ad duration and
            // then truncated to int milliseconds.
            checkpoint.delay = (int) Duration.parse(delay, this.durationMs).millis;
            checkpoint.event = CheckpointEvent.CUSTOM;
            // Each custom rule gets its own single-URL checkpoint, so rules that share a delay
            // still fire separately.
            checkpoint.urls = Collections.singletonList(rule.value);

            this.checkpoints.add(checkpoint);
        }

        // Tri des checkpoints
        Collections.sort(this.checkpoints, new Comparator<Checkpoint>() {

            @Override
            public int compare(Checkpoint o1, Checkpoint o2) {
                // The sort is ascending by delay. onTick depends on this order to stop at the
                // first checkpoint not yet reached.
                return o1.delay - o2.delay;
            }
        });

        // On supprime les checkpoints déjà dépassés
        if (skipDuration != null) {
            Iterator<Checkpoint> i = this.checkpoints.iterator();
            while (i.hasNext()) {
                Checkpoint next = i.next();

                // Example: a skipDuration of 10000 removes the 5000 and 10000 checkpoints and
                // keeps 15000.
                if (next.delay <= skipDuration) {
                    i.remove();
                }
            }
        }

        // Registration happens last, so player callbacks only arrive once the checkpoint list is
        // complete.
        this.player.addListener(this);
    }

    /**
     * Ajoute un nouveau checkpoint si possible
     */
    private void addCheckpoint(CheckpointEvent event, double position) {
        // Re-reads the duration from the source instead of using durationMs.
        long duration = NumberParser.parseLong(this.adSource);


        List<String> urls = TrackingHelper.getUrlsForType(this.adSource, event);
        // Events with no tracking URLs add no checkpoint.
        if (!urls.isEmpty()) {
            Checkpoint checkpoint = new Checkpoint();
            // The cast truncates, so a 10001 ms duration gives 2500 ms for the first quartile.
            checkpoint.delay = (int) (duration * position);
            checkpoint.event = event;
            checkpoint.urls = urls;

            this.checkpoints.add(checkpoint);
        }
    }

    @Override
    public final void onPrepared(VideoPlayer source) {
    }

    @Override
    public final void onPlaybackCompleted(VideoPlayer source) {
        // On fake le 1er tick pour avoir start_beacon+tracker+effect sur une meme execution
        this.onTick(0);
        // onTick ignores its argument. The final pass fires every checkpoint at or before the end
        // position, and cancel stops any later ticks.
        this.cancel();
    }

    @Override
    public final void onPlaybackError(VideoPlayer source, PlaybackError error) {
        cancel();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        cancel();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            // The tick is skipped, and checkpoints are kept for later ticks.
            if (!player.isReady()) {
                // Si la timeline n'est pas disponible, on stoppe tout
                return;
            }

            // Si on a pas lancé le lecteur, on simule le checkpoint
            boolean isNotLaunch = player.getState() == AdState.NOT_LAUNCHED;

            // Position de lecture actuelle
            final long playbackPosition = player.getPosition();

            // On cherche les urls a tracer
            ListIterator<Checkpoint> iterator = this.checkpoints.listIterator();
            // Example: at position 12000 with checkpoints at 5000, 10000 and 15000, the first two
            // fire and are removed, and the loop breaks at 15000.
            while (iterator.hasNext()) {
                Checkpoint checkpoint = iterator.next();

                // Si le checkpoint n'est pas atteint, on sort de la boucle
                if (isNotLaunch || checkpoint.delay <= playbackPosition) {
                    // Checkpoint
                    tracker.sendUrls(spu(""), checkpoint.urls, this.adSource, playbackPosition);

                    // On demande a l'UI de mettre a jour
                    controller.onCheckpoint(checkpoint.event);

                    // Item done --> remove it
                    iterator.remove();

                } else {
                    break;
                }
            }

        } catch (Throwable e) {
            // If sending throws, that checkpoint has not yet been removed, so it is tried again on
            // the next tick.
            Logger.error(spu(""), e);
        }
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onPlaybackStarted(VideoPlayer source) {
        // Ticking starts only when playback starts.
        start();
    }

    /**
     * delay is compared with the player position in milliseconds, event is passed to the
     * controller, and urls are sent by the tracker.
     */
    private final class Checkpoint {
        public int delay = 0;
        public CheckpointEvent event = null;
        public List<String> urls = null;
    }
}
