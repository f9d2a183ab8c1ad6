/*
 * Shows a search field above a list of movies and forwards both typed searches and movie taps to a
 * MovieCollectionListener. Position 0 is always the search item, so getItemCount adds one and
 * movies are read at position - 1. On each bind the search holder removes its previous text
 * watcher before adding a new one, and it asks for a search only once the text is longer than two
 * characters. addMovies and clearMovies change the list in place without notifying the adapter.
 */
package com.ixbetix.collections.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.collections.views.MovieCollectionItemView
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.ViewUtils2.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.generic.utils.ViewUtils2.hideKeyboard
import com.ixbetix.generic.utils.inflate

class MovieCollectionAdapter(
    private val movies: MutableList<Movie> = mutableListOf(),
    private val callback: MovieCollectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface MovieCollectionListener {
        fun onMovieClicked(movie:Movie)

        fun search(text: String)
    }

    fun addMovies(movies: List<Movie>) {
        this.movies.addAll(movies)
    }

    fun clearMovies() = movies.clear()

    // Position 0 holds the search field, the movies follow it
    override fun getItemViewType(position: Int) = when(position == 0) {
        // View type 0 is the search field and 1 is a movie row.
        true -> 0
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType == 0) {
            true -> SearchViewHolder(parent.inflate(R.layout.view_search_movie_collection))
            else -> MovieViewHolder(MovieCollectionItemView(parent.context))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is SearchViewHolder) holder.bind(callback)
        // Movies are offset by one because the search field takes position 0; for example,
        // position 3 shows movies[2].
        if(holder is MovieViewHolder) holder.bind(movies[position - 1], callback)
    }

    override fun getItemCount(): Int {
        // The extra item is the search field, so even an empty list shows one item.
        return movies.size + 1
    }

    class MovieViewHolder(private val movieView: MovieCollectionItemView): RecyclerView.ViewHolder(movieView) {

        fun bind(movie: Movie, callback: MovieCollectionListener) {
            // Movie rows here pass no user and false for every flag.
            movieView.setMovie(movie, null,false, false, false, false)
            // Captures the movie bound here, so each rebind replaces the listener.
            movieView.setOnClickListener { callback.onMovieClicked(movie) }
        }
    }

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val search: EditText by bind(itemView, R.id.movie_collection_search)
        /**
         * Kept so that the next bind can remove this watcher before adding a new one; without it
         * each rebind would stack another listener and fire search several times.
         */
        private var watcher: TextWatcher? = null

        init {
            // Set once, when the holder is created, as the start drawable of the field.
            val searchIcon = itemView.context.getCompatDrawable(R.drawable.ic_search_movie)
            search.setCompoundDrawablesRelativeWithIntrinsicBounds(searchIcon, null, null, null)
        }

        fun bind(callback: MovieCollectionListener) {
            // Focus is requested again on every bind.
            search.requestFocus()
            watcher?.let { search.removeTextChangedListener(it) }
            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Searches only once more than two non-blank characters were typed
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Example: typing "ab" triggers nothing and "abc" calls search with "abc";
                    // blank text of any length is ignored.
                    if(!s.isNullOrBlank() && s.length>2) {
                        callback.search(s.toString())
                    }
                }
            }
            watcher = textWatcher
            search.addTextChangedListener(textWatcher)
            // The search key only hides the keyboard and reports the event as handled; the
            // searching itself comes from the text watcher.
            search.setOnEditorActionListener(object: TextView.OnEditorActionListener {
                override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                    if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                        hideKeyboard(search.context, search.windowToken)
                        return true
                    }
                    // Other editor actions return false so the default handling applies.
                    return false
                }

            })
        }
    }

}
