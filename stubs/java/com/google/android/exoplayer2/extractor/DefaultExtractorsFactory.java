// Stand-in for com.google.android.exoplayer2.extractor.DefaultExtractorsFactory (outside video player library).
package com.google.android.exoplayer2.extractor;

/**
 * Empty here, whereas ExoPlayer's factory creates the extractors for container formats.
 */
public final class DefaultExtractorsFactory {
}
