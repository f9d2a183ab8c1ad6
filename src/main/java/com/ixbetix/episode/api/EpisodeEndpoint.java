package com.ixbetix.episode.api;

import com.ixbetix.generic.mvp.MvpPresenter;

/**
 * Loads an episode, then its season, then its show, for the episode screen.
 */
public interface EpisodeEndpoint extends MvpPresenter<EpisodeView> {

    void loadEpisodeData(int episodeId);

    void loadSeason(int seasonId);

    void loadTvShow(int tvShowId);
}
