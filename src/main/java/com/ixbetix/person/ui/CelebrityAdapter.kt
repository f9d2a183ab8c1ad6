/*
 * Shows each Celebrity from a backing list as a PersonView row in light theme; the list passed to
 * the constructor is the same object the adapter reads and changes.
 */
package com.ixbetix.person.ui

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixbetix.api.models.celebrity.Celebrity

class CelebrityAdapter(private val celebrities: MutableList<Celebrity> = ArrayList()): RecyclerView.Adapter<CelebrityAdapter.CelebrityViewHolder>() {
    class CelebrityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            CelebrityViewHolder(PersonView(parent.context))


    override fun onBindViewHolder(holder: CelebrityViewHolder, position: Int) {
        (holder.itemView as PersonView).setPersonLightTheme(celebrities[position], false)
    }

    override fun getItemCount(): Int { return celebrities.size }

    /**
     * Appends only and sends no change notification, so callers must notify the adapter themselves
     * before new rows appear.
     */
    fun addCelebrities(celebrities: List<Celebrity>) {
        this.celebrities.addAll(celebrities)
    }

    fun clearCelebrities() {
        celebrities.clear()
    }
}
