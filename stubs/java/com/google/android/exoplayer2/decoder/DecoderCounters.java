// Stand-in for com.google.android.exoplayer2.decoder.DecoderCounters (outside video player library): an opaque callback parameter.
package com.google.android.exoplayer2.decoder;

/**
 * Empty here, whereas ExoPlayer's class counts decoded, dropped and skipped buffers.
 */
public final class DecoderCounters {
}
