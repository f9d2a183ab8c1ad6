// Stand-in for ExoPlayer 2 (no fitting version is served): a plain player that keeps its state,
// position, duration and listeners, and decodes nothing.
package com.google.android.exoplayer2;

public final class C {

    public static final int INDEX_UNSET = -1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}
