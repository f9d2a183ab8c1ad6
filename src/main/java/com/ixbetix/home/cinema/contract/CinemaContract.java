package com.ixbetix.home.cinema.contract;

import com.ixbetix.generic.mvp.MvpPresenter;

/**
 * The cinema tab's loads, on top of MvpPresenter's attach and detach.
 */
public interface CinemaContract extends MvpPresenter<CinemaMoviesView> {

    void loadMoviesInTheaters(int page);

    void loadNextWeekMovies(int page);

    void loadThisWeekMovies(int page);

    void loadTrailers();
}
