package com.ixbetix.home.cinema.contract;

import com.ixbetix.generic.mvp.MvpPresenter;

/**
 * Adds no members of its own beyond MvpPresenter.
 */
public interface CinemaContract extends MvpPresenter {
}
