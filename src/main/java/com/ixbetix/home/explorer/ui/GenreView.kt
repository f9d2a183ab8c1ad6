/*
 * Shows one genre as a square tile, labelled with the genre name and an icon looked up by the
 * genre id. setGenre fills the tile and makes a tap on it open the discover screen filtered to
 * that genre.
 */
package com.ixbetix.home.explorer.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.ixbetix.R
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.movie.ui.activities.DiscoverActivity

class GenreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root : FrameLayout by ViewUtils2.bind(this, R.id.genre_root)
    private val genreText: TextView by ViewUtils2.bind(this, R.id.genre)
    private lateinit var genreString: String
    private lateinit var genreId: String

    init {
        inflate(context, R.layout.view_genre, this)
        // Three square tiles per screen row
        val size = (ViewUtils2.getScreenWidth(context) - ViewUtils2.px(this, 60.0)) / 3
        root.layoutParams = root.layoutParams.apply {
            height = size
            width = size
        }
    }

    fun setGenre(genre: String, genreId: String) {
        genreString = genre
        this.genreId = genreId
        // The name and id are kept in fields so the click listener below reads the values from the
        // latest call.
        genreText.text = genre
        try {
            // The icon resource is found by name as ic_cat_ followed by the id. Any exception from
            // this lookup falls back to the generic ic_cat_0 icon.
            val drawable = ViewUtils2.getCompatDrawable(context, resources.getIdentifier("ic_cat_$genreId", "drawable", context.packageName))
            genreText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
        } catch (e: Exception) {
            genreText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ViewUtils2.getCompatDrawable(context, R.drawable.ic_cat_0), null, null)
        }
        root.setOnClickListener {
            context.startActivity(DiscoverActivity.createIntent(context, genreString, genreId))
        }
    }
}
