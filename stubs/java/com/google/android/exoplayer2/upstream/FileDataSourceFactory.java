// Stand-in for com.google.android.exoplayer2.upstream.FileDataSourceFactory (outside video player library).
package com.google.android.exoplayer2.upstream;

/**
 * Empty here, whereas ExoPlayer's factory creates sources that read local files.
 */
public final class FileDataSourceFactory implements DataSource.Factory {
}
