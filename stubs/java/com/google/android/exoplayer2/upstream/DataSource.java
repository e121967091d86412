// Stand-in for com.google.android.exoplayer2.upstream.DataSource (outside video player library).
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Declares nothing here, whereas ExoPlayer's Factory declares createDataSource.
     */
    interface Factory {
    }
}
