/*
 * Supplies a view pager with one MovieFragment page per movie in a MovieList, each built from the
 * movie at its position. getItem records every page it creates in a table of weak references keyed
 * by position, and destroyItem removes it. getRegisteredFragment can therefore return a live page
 * without keeping that page from being freed. addNewMovies grows the same list that getCount and
 * getItem read.
 */
package com.ixbetix.movie.ui.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.movie.MovieList;
import com.ixbetix.movie.ui.fragments.MovieFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MoviePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    /**
     * The list the pages are drawn from. The MovieList constructor keeps the caller's object
     * itself, so addNewMovies changes that object in place.
     */
    private MovieList mMovieList;
    private final SparseArray<WeakReference<Fragment>> registeredFragments;

    public MoviePagerAdapter(FragmentManager fm, Movie movie) {
        super(fm);
        mMovieList = new MovieList();
        mMovieList.movies = new ArrayList<>();
        mMovieList.movies.add(movie);

        registeredFragments = new SparseArray<>();
    }

    public MoviePagerAdapter(FragmentManager fm, MovieList movieList) {
        super(fm);
        mMovieList = movieList;

        registeredFragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        MovieFragment frag = MovieFragment.newInstance(mMovieList.movies.get(position));
        registeredFragments.put(position, new WeakReference<Fragment>(frag));
        return frag;
    }

    @Override
    public int getCount() {
        return mMovieList.movies.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Appends the incoming movies and copies page, pageNum and pageCount from the incoming list.
     * If there is no list or no movie array yet, it takes the incoming list whole instead.
     */
    public MovieList addNewMovies(MovieList movieList) {
        if (mMovieList != null && mMovieList.movies != null) {
            mMovieList.page = movieList.page;
            mMovieList.pageNum = movieList.pageNum;
            mMovieList.pageCount = movieList.pageCount;
            mMovieList.movies.addAll(movieList.movies);
        } else {
            mMovieList = movieList;
        }
        return mMovieList;
    }

    public Fragment getRegisteredFragment(int position) {
        WeakReference<Fragment> item = registeredFragments.get(position);
        return item != null ? item.get() : null;
    }
}
