/*
 * Reports the music stream's volume as a fraction of its maximum, and writes two boolean audio
 * flags into a string map, each flag stored as one of two decoded values.
 */
package com.facebook.ads.internal.util;

import android.content.Context;
import android.media.AudioManager;

import app.loader.NativeBridge;

import java.util.Map;

public class AudioVolumeUtils {

    /** 
     * get the volume ratio, the value is between 0 ~ 1
     */
    public static float getVolumeRatio(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(NativeBridge.decode(""));
        if (audioManager != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // A zero maximum would give NaN or infinity, so that case and a missing AudioManager
            // both fall through to 0. For example, volume 6 of a maximum of 15 gives 0.4.
            if (maxVolume > 0) {
                return (float)currentVolume / (float)maxVolume;
            }
        }

        return 0f;
    }

    /**
     * put two audio state flags into the given map
     */
    public static void putAudioStates(Map<String, String> params, boolean isMuted, boolean hasAudioFocus) {
        // Existing entries under the same keys are overwritten, so a later call replaces the
        // earlier flags.
        params.put(NativeBridge.decode(""), isMuted ? NativeBridge.decode("") : NativeBridge.decode(""));
        params.put(NativeBridge.decode(""), hasAudioFocus ? NativeBridge.decode("") : NativeBridge.decode(""));
    }
}
