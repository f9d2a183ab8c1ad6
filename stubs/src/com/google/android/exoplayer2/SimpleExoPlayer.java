// Stand-in for ExoPlayer 2 (no fitting version is served): a plain player that keeps its state,
// position, duration and listeners, and decodes nothing.
package com.google.android.exoplayer2;

import android.view.SurfaceView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Prepare makes the player ready at once (there is nothing to load); no media is read, so the
 * duration stays 0 and the position moves only by seekTo. State changes reach the listeners
 * straight away.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /**
     * A fixed order stands in for the renderers that ExoPlayer builds, so any index past 2 throws
     * here.
     */
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final List<EventListener> listeners = new ArrayList<>();
    /**
     * Nothing here ever calls these lists, unlike ExoPlayer, which reports video sizes, cues and
     * analytics events to them.
     */
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private final List<TextOutput> textOutputs = new ArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
    private SurfaceView surfaceView;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    private long durationMs;

    SimpleExoPlayer() {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * resetState is ignored here.
     */
    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            positionMs = 0;
        }
        setPlaybackState(STATE_READY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return positionMs;
    }

    /**
     * ExoPlayer gives C.TIME_UNSET when the duration is unknown, while this stub gives 0.
     */
    @Override
    public long getDuration() {
        return durationMs;
    }

    /**
     * This always gives 0 here.
     */
    @Override
    public int getBufferedPercentage() {
        return 0;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public void release() {
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        analyticsListeners.clear();
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
