package com.ixbetix.movie.listeners;

/**
 * Events sent to the movie host.
 */
public interface MovieHostCallback {

    /**
     * Update the host title and its alpha transparency.
     *
     * @param title The new displayed title
     * @param alpha The alpha transparency of the title
     */
    void onScroll(String title, float alpha);

    /**
     * The swipe has moved to the given position.
     *
     * @param position Position of the swipe
     */
    void onSwipePositionChanged(float position);

    /**
     * Start the app indexing of the given action.
     *
     * @param action The action to process
     */
    public void startAppIndexing(com.google.android.gms.appindexing.Action action);

}
