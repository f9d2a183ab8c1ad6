/*
 * Holds one page of search hits, split into eight typed lists with paging counters. It is filled
 * from JSON by its mapper, and the has* methods let callers test each category without checking
 * for null. It implements Parcelable with a fixed field order, and hasMore chooses between two
 * page counters.
 */
package com.ixbetix.api.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;
import com.ixbetix.api.models.celebrity.Celebrity;
import com.ixbetix.api.models.collection.Collection;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.api.models.theater.Theater;
import com.ixbetix.api.models.tvshow.Episode;
import com.ixbetix.api.models.tvshow.TvShow;
import com.ixbetix.api.models.user.User;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SearchResult implements Parcelable, Paginable {

    /**
     * page and pageNum are both current-page counters. hasMore prefers pageNum when it is positive
     * and falls back to page otherwise.
     */
    public int page;
    @JsonField(name = "page_num")
    public int pageNum;
    /**
     * Filled from "page_total", unlike GlobalSearch, which reads "page_count".
     */
    @JsonField(name = "page_total")
    public int pageCount;
    @JsonField(name = "page_size")
    public int pageSize;
    public int size;
    public int count;
    public List<Movie> movies;
    public List<Theater> theaters;
    public List<Celebrity> persons;
    public List<User> friends;
    public List<User> users;
    public List<Collection> collections;
    public List<TvShow> series;
    public List<Episode> episodes;

    public SearchResult() {}

    /**
     * Each has* check returns false for both a null list and an empty list, so callers need no
     * separate null test.
     */
    public boolean hasMovies() {
        return movies != null && !movies.isEmpty();
    }

    public boolean hasTheaters() {
        return theaters != null && !theaters.isEmpty();
    }

    public boolean hasPersons() {
        return persons != null && !persons.isEmpty();
    }

    public boolean hasFriends() {
        return friends != null && !friends.isEmpty();
    }

    public boolean hasUsers() {
        return users != null && !users.isEmpty();
    }

    public boolean hasCollections() {
        return collections != null && !collections.isEmpty();
    }

    public boolean hasTvShows() {
        return series != null && !series.isEmpty();
    }

    public boolean hasEpisodes() {
        return episodes != null && !episodes.isEmpty();
    }

    @Override
    public boolean hasMore() {
        if (pageNum > 0)
            return pageCount > pageNum;
        return pageCount > page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reading constructor must use this exact order. The counters come first, then the
        // lists, each written as a typed list that may be null.
        dest.writeInt(this.page);
        dest.writeInt(this.pageNum);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.size);
        dest.writeInt(this.count);
        dest.writeTypedList(this.movies);
        dest.writeTypedList(this.theaters);
        dest.writeTypedList(this.persons);
        dest.writeTypedList(this.friends);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.collections);
        dest.writeTypedList(this.series);
        dest.writeTypedList(this.episodes);
    }

    protected SearchResult(Parcel in) {
        this.page = in.readInt();
        this.pageNum = in.readInt();
        this.pageCount = in.readInt();
        this.pageSize = in.readInt();
        this.size = in.readInt();
        this.count = in.readInt();
        this.movies = in.createTypedArrayList(Movie.CREATOR);
        this.theaters = in.createTypedArrayList(Theater.CREATOR);
        this.persons = in.createTypedArrayList(Celebrity.CREATOR);
        // friends and users share User.CREATOR, so only their position in the Parcel keeps them
        // apart.
        this.friends = in.createTypedArrayList(User.CREATOR);
        this.users = in.createTypedArrayList(User.CREATOR);
        this.collections = in.createTypedArrayList(Collection.CREATOR);
        this.series = in.createTypedArrayList(TvShow.CREATOR);
        this.episodes = in.createTypedArrayList(Episode.CREATOR);
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };
}
