/*
 * Shows a horizontal strip of TV-program movies under two header links that each open TvActivity.
 * displayTvProgram installs a fresh adapter for a given list and notifyTvProgram redraws the
 * current one. Detaching the view drops both the adapter and the divider decoration.
 */
package com.ixbetix.home.tv.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.generic.adapter.MovieListAdapter
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.movie.ui.activities.MovieActivity
import com.ixbetix.tv.ui.TvActivity

class HomeTvProgramView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val programContainer: RecyclerView by bind(R.id.home_tv_program_container)
    private val tonightOnTv: TextView by bind(R.id.home_tv_tonight_text)
    private val allPrograms: TextView by bind(R.id.home_tv_program_text)

    init {
        inflate(context, R.layout.view_home_tv_program, this)
        orientation = LinearLayout.VERTICAL

        val tvIcon = context.getCompatDrawable(R.drawable.ic_cinema_silvergrey_24dp)
        val calendarIcon = context.getCompatDrawable(R.drawable.ic_calendar_silvergrey_24dp)

        tonightOnTv.setCompoundDrawablesRelativeWithIntrinsicBounds(tvIcon, null, null, null)
        allPrograms.setCompoundDrawablesRelativeWithIntrinsicBounds(calendarIcon, null, null, null)

        programContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        programContainer.setHasFixedSize(true)

        // HORIZONTAL is inherited from LinearLayout. Its value 0 matches
        // DividerItemDecoration.HORIZONTAL, so dividers are drawn between items along the row.
        val itemDecoration = DividerItemDecoration(context, HORIZONTAL)
        // The !! throws during construction if the divider drawable resolves to null.
        itemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_movie_row_horizontal_divider, context.theme)!!)
        programContainer.addItemDecoration(itemDecoration)

        tonightOnTv.setOnClickListener {
            onDisplayTonightProgram()
        }
        allPrograms.setOnClickListener {
            onDisplayTvProgram()
        }
    }

    override fun onDetachedFromWindow() {
        programContainer.adapter = null
        // Index 0 is the single divider decoration, and init is the only place it is added.
        programContainer.removeItemDecorationAt(0)
        super.onDetachedFromWindow()
    }

    fun displayTvProgram(movies: List<Movie>) {
        // Each call replaces the adapter with a new one for the given list. showTvTime is set
        // inside apply, before the adapter is handed to the RecyclerView.
        programContainer.adapter = MovieListAdapter(movies, -1, MovieActivity.TYPE_MOVIES_SINGLE).apply {
            showTvTime = true
        }
    }

    fun notifyTvProgram() {
        // Does nothing until displayTvProgram has set an adapter, and does nothing again after
        // detach has cleared it.
        programContainer.adapter?.notifyDataSetChanged()
    }

    private fun onDisplayTonightProgram() {
        context?.apply {
            // The tonight link passes 1 to TvActivity.createIntent, while the all-programs link
            // below passes 0.
            startActivity(TvActivity.createIntent(this, 1))
        }
    }

    private fun onDisplayTvProgram() {
        context?.apply {
            startActivity(TvActivity.createIntent(this, 0))
        }
    }

}
