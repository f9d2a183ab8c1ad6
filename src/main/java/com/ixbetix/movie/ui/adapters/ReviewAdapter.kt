/*
 * Lists press reviews with the reviewer's name, text and picture, plus a star rating for one
 * reviewer id, and opens the review's link through an ACTION_VIEW intent on tap. Reviews come from
 * the constructor list or are appended by addPressReviews, which calls no notify method.
 */
package com.ixbetix.movie.ui.adapters

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.ImageLoader
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.movie.Review
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate

/**
 * Defaults to an empty list; the same list is read by getItemCount, by binding and by click
 * handling.
 */
class ReviewAdapter(private val pressReviews: MutableList<Review> = mutableListOf()) : RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder>() {
    class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageReviewer: ImageView by itemView.bind(R.id.image_reviewer)
        val reviewerName: TextView by itemView.bind(R.id.reviewer_name)
        val textReview: TextView by itemView.bind(R.id.text_review)
        val rating: RatingBar by itemView.bind(R.id.ixbetix_review_rating)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        return ReviewViewHolder(parent.inflate(R.layout.list_item_review, false))
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val review = pressReviews[position]
        val context = holder.itemView.context
        // Any exception thrown while binding is printed and swallowed, leaving the row filled only
        // by the steps that ran before it.
        try {
            holder.reviewerName.text = review.reviewerName
            holder.textReview.text = review.review
            // Only reviewer id 1 shows the rating bar; other rows hide it with GONE, so it takes
            // no space.
            if (review.reviewerId == 1) {
                holder.rating.visibility = View.VISIBLE
                holder.rating.rating = review.rating.toFloat()
            } else {
                holder.rating.visibility = View.GONE
            }
            // Placeholder and error both use the default cover, so a missing or failing image
            // still fills the view.
            ImageLoader.with(context).load(IxbetixApi.getInstance().imageBuilder.getReviewerImageUrl(review.reviewerId)).placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover).into(holder.imageReviewer)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Reads the position at click time rather than the bound position, so the link
                    // matches the row's current place in the list.
                    val clickedReview = pressReviews[holder.adapterPosition]
                    val link = clickedReview.link
                    val uri = Uri.parse(link)
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun getItemCount(): Int {
        return pressReviews.size
    }

    fun addPressReviews(notifications: List<Review>) {
        pressReviews.addAll(notifications)
    }
}
