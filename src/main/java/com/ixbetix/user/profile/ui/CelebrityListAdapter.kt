/*
 * Binds a list of celebrities to RelatedPersonView cards in a RecyclerView. The list is filled and
 * emptied through addCelebrities and clearCelebrities, and each card is bound one of two ways: as
 * a show actor when the adapter was built with a show id, or as related-person data when it was
 * not.
 */
package com.ixbetix.user.profile.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.api.models.celebrity.Celebrity
import com.ixbetix.person.ui.RelatedPersonView

class CelebrityListAdapter(
        private val tvShowId: Int?,
        private val fromCasting: Boolean
) : RecyclerView.Adapter<CelebrityListAdapter.CelebrityViewHolder>() {

    /**
     * Owned by the adapter; callers change it only through addCelebrities and clearCelebrities.
     */
    private val celebrities: MutableList<Celebrity> = ArrayList()

    /**
     * With no show id, every bind takes the related-person branch.
     */
    constructor (fromCasting: Boolean) : this(null, fromCasting)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CelebrityViewHolder {
        val context: Context = parent.context
        val card = RelatedPersonView(context)
        return CelebrityViewHolder(card)
    }

    override fun onBindViewHolder(holder: CelebrityViewHolder, position: Int) {
        with(holder.itemView as RelatedPersonView) {
            // When a show id is present the card is bound as an actor of that show; otherwise it
            // falls back to related-person data with fromCasting inverted.
            tvShowId?.let {
                setTvShowActor(celebrities[position], it)
            } ?: setRelatedPersonData(celebrities[position], fromCasting.not())
        }
    }

    override fun getItemCount(): Int {
        return celebrities.size
    }

    /**
     * Appends after existing items without notifying the adapter, so a refresh has to be triggered
     * elsewhere.
     */
    fun addCelebrities(celebrities: List<Celebrity>) {
        this.celebrities.addAll(celebrities)
    }

    fun clearCelebrities() {
        this.celebrities.clear()
    }

    class CelebrityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
