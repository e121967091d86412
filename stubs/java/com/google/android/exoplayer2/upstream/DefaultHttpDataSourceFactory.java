// Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory (outside video player library).
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    /**
     * The user agent is ignored here, whereas ExoPlayer sends it in HTTP requests.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
