package com.ixbetix.episode.api;

import com.ixbetix.generic.mvp.MvpPresenter;

/**
 * Declares nothing beyond MvpPresenter; it only gives this presenter role its own type.
 */
public interface EpisodeEndpoint extends MvpPresenter {
}
