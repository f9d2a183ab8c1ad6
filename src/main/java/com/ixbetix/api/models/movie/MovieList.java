/*
 * Holds one page of Movie results together with the paging counters the JSON carries. hasMore
 * picks one of three paging schemes by which fields are set: offset-based when offset is not -1,
 * then pageNum when it is above 0, then page. The other methods shrink, search, count or duplicate
 * the movie list. The Parcel constructor and writeToParcel carry all ten fields in one fixed
 * order.
 */
package com.ixbetix.api.models.movie;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.ixbetix.api.models.Paginable;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class MovieList implements Parcelable, Paginable {

// ==Vars======================================================================

    public int count;
    /**
     * Starts empty rather than null, so a list parsed without a "movies" key can still be
     * iterated; JSON or a Parcel can still set it to null.
     */
    public List<Movie> movies = new ArrayList<>();

    @JsonField(name = "movie_total")
    public int itemCount;

    public int page;

    @JsonField(name = "page_total")
    public int pageCount;

    @JsonField(name = "page_size")
    public int pageSize;

    @JsonField(name = "page_num")
    public int pageNum;

    @JsonField(name = "size")
    public int size;

    public int total;

    /**
     * -1 marks that offset paging is not in use; hasMore applies the offset rule only for other
     * values.
     */
    public int offset = -1;

// ==Constructors==============================================================

    public MovieList() {
    }

    public MovieList(List<Movie> movies) {
        this.movies = movies;
    }

// ==Public Methods============================================================

    /**
     * @return whether or not another page should be downloaded
     */
    @Override
    public boolean hasMore() {
        if (offset!=-1) {
            // Example: offset 20, count 10 and total 35 give 30 >= 35, which is false, so more
            // results remain; with total 30 it returns false.
            return !(offset + count >= total); // if the number of total results is less than the offset number plus the number that should be displayed, we got all the results
        }
        // When pageNum is above 0 it takes priority over page: pageCount 5 with pageNum 4 means
        // more pages remain, and pageNum 5 means none.
        if (pageNum>0)
            return pageCount>pageNum;
        return pageCount>page;
    }

    public void minifyMovies() {
        List<Movie> minMovies = new ArrayList<>();
        if (movies != null) {
            // Null entries stay as null slots so that positions match the old list; a null list
            // becomes an empty one.
            for (Movie movie : movies)
                minMovies.add(movie == null ? null : movie.toLightMovie());
        }
        movies = minMovies;
    }

    public int indexOfMovie(Movie movie) {
        // Movies match by id, not by identity. Null input and no match both return 0, the same
        // value as a match at the first position.
        if (movie == null || movies == null)
            return 0;

        for (int i = 0, size = movies.size(); i < size; i++) {
            Movie m = movies.get(i);
            if (m != null && m.id == movie.id)
                return i;
        }
        return 0;
    }

    public static int countAsRole(MovieList movieList, String role) {
        if (movieList == null || movieList.movies == null)
            return 0;

        int count = 0;
        // Counts only movies whose castAs is set and contains the role; a null list or a null
        // movieList gives 0.
        for (Movie movie : movieList.movies)
            if (movie != null && movie.castAs != null && movie.castAs.contains(role))
                count++;

        return count;
    }

    public MovieList copy() {
        MovieList movieList = new MovieList();
        // Copies the list but not the Movie objects inside it. Edits to a movie show in both
        // lists, but adding or removing entries affects only one.
        movieList.movies = movies == null ? null : new ArrayList<>(movies);
        movieList.page = page;
        movieList.pageNum = pageNum;
        movieList.offset = offset;
        movieList.total = total;
        movieList.pageCount = pageCount;
        movieList.pageSize = pageSize;
        movieList.size = size;
        movieList.itemCount = itemCount;
        movieList.count = count;
        return movieList;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; reordering one side without
     * the other mixes up the integers.
     */
    protected MovieList(Parcel in) {
        total = in.readInt();
        page = in.readInt();
        pageNum = in.readInt();
        pageCount = in.readInt();
        pageSize = in.readInt();
        size = in.readInt();
        offset = in.readInt();
        count = in.readInt();
        itemCount = in.readInt();
        movies = in.createTypedArrayList(Movie.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(page);
        dest.writeInt(pageNum);
        dest.writeInt(pageCount);
        dest.writeInt(pageSize);
        dest.writeInt(size);
        dest.writeInt(offset);
        dest.writeInt(count);
        dest.writeInt(itemCount);
        dest.writeTypedList(movies);
    }

    public static final Parcelable.Creator<MovieList> CREATOR = new Parcelable.Creator<MovieList>() {
        @Override
        public MovieList createFromParcel(Parcel source) {
            return new MovieList(source);
        }

        @Override
        public MovieList[] newArray(int size) {
            return new MovieList[size];
        }
    };
}
