/*
 * Shows a TV show's rating summary as the average rating, a five-bar histogram scaled to its
 * largest bucket, and a horizontal list of subscribers or episode viewers. The caller fills it
 * through displayRatings, displaySubscribers or displayAllEpisodeChecks, and can call
 * animateCharts to slide the bars into place. The adapter field is shared by the display methods
 * and updateSubscribers. updateSubscribers does nothing until one of the display methods has set
 * it. The two "all" rows do not navigate themselves; they post events on the default EventBus for
 * another component to handle.
 */
package com.ixbetix.tvshow.ui

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixbetix.R
import com.ixbetix.api.client.IxbetixApi
import com.ixbetix.api.models.tvshow.Episode
import com.ixbetix.api.models.tvshow.RatingDetails
import com.ixbetix.api.models.tvshow.Ratings
import com.ixbetix.api.models.tvshow.TvShowSubscribers
import com.ixbetix.api.models.user.User
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.bindDimenAsFloat
import com.ixbetix.generic.utils.getCompatDrawable
import com.ixbetix.tvshow.events.OpenAllRatingsEvent
import com.ixbetix.tvshow.events.OpenAllSubscribersEvent
import org.greenrobot.eventbus.EventBus

/**
 * Compound view that inflates its own layout, so it can be declared in XML or built in code
 * through the generated overloads.
 */
class TvShowRatingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val chartBar1: View by bind(R.id.tvs_chart_1)
    private val chartBar2: View by bind(R.id.tvs_chart_2)
    private val chartBar3: View by bind(R.id.tvs_chart_3)
    private val chartBar4: View by bind(R.id.tvs_chart_4)
    private val chartBar5: View by bind(R.id.tvs_chart_5)
    private val ratingCount1: TextView by bind(R.id.tvs_chart_count_1)
    private val ratingCount2: TextView by bind(R.id.tvs_chart_count_2)
    private val ratingCount3: TextView by bind(R.id.tvs_chart_count_3)
    private val ratingCount4: TextView by bind(R.id.tvs_chart_count_4)
    private val ratingCount5: TextView by bind(R.id.tvs_chart_count_5)
    private val ratingSection: TextView by bind(R.id.rating_section)
    private val tvShowRatingText: TextView by bind(R.id.tvs_rating_text)
    private val tvShowRatingBar: RatingBar by bind(R.id.tvs_rating_indicator)
    private val tvShowAllRatings: View by bind(R.id.tvs_all_ratings)
    private val tvShowAllRatingsText: TextView by bind(R.id.tvs_all_ratings_text)
    private val tvShowAllRatingsCount: TextView by bind(R.id.tvs_all_ratings_count)
    private val tvShowAllSubscribers: View by bind(R.id.tvs_all_subscribers)
    private val tvShowAllSubscribersText: TextView by bind(R.id.tvs_all_subscribers_text)
    private val tvShowAllSubscribersCount: TextView by bind(R.id.tvs_all_subscribers_count)
    private val subscribersContainer: RecyclerView by bind(R.id.tvs_subscribers_container)
    /**
     * Pixel height given to the bar whose bucket equals the largest count; the other bars are
     * scaled as a fraction of it.
     */
    private val maxHeight: Float by bindDimenAsFloat(R.dimen.max_height_chart_rating)

    /**
     * Null until displaySubscribers or displayAllEpisodeChecks runs, and replaced with a new
     * instance on every later call.
     */
    private var adapter: UserAdapter? = null

    init {
        // Inflation comes first because the bound child views above are looked up among the views
        // this adds.
        inflate(context, R.layout.view_tv_show_ratings, this)

        subscribersContainer.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        subscribersContainer.setHasFixedSize(false)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        // The !! throws at construction if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_celebrity_horizontal_divider, context.theme)!!)
        subscribersContainer.addItemDecoration(dividerItemDecoration)

        val drawableContent = context.getCompatDrawable(R.drawable.ic_added_list_silvergrey_24dp)
        val drawableRatings = context.getCompatDrawable(R.drawable.ic_bestratng_silvergrey_24dp)
        tvShowAllSubscribersText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableContent, null, null, null)
        tvShowAllRatingsText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRatings, null, null, null)

        val user = IxbetixApi.getInstance().user
        // The enabled state is computed once, from whether the API client holds a user when the
        // view is built; nothing in this class updates it later.
        tvShowAllRatings.isEnabled = user != null
        tvShowAllSubscribers.isEnabled = user != null

        tvShowAllRatings.setOnClickListener { EventBus.getDefault().post(OpenAllRatingsEvent()) }
        tvShowAllSubscribers.setOnClickListener { EventBus.getDefault().post(OpenAllSubscribersEvent()) }
    }

    override fun onDetachedFromWindow() {
        // Detaches the adapter from the RecyclerView before the window is gone; the adapter field
        // itself still holds the instance.
        subscribersContainer.adapter = null
        super.onDetachedFromWindow()
    }

    @SuppressLint("SetTextI18n")
    fun displayRatings(ratings: Ratings) {
        // An average of zero or below shows the placeholder text, while the rating bar is still
        // given the raw average.
        tvShowRatingText.text = if (ratings.average > 0) ratings.average.toString() else "- -"
        tvShowRatingBar.rating = ratings.average
        // If the details are null or their maxCount is 0, this call goes through displayNoRatings,
        // which overwrites the average text with "- -" and sets the rating bar to 0.
        setRatingsChart(ratings.ratings)
        ratingSection.text = context.getString(R.string.post_nb_feelings, ratings.ratingTotal)
        tvShowAllRatingsCount.text = ratings.ratingTotal.toString()
    }

    fun displaySubscribers(subscribers: TvShowSubscribers) {
        // A fresh LayoutTransition with CHANGING enabled animates the size changes of children,
        // for example when the list grows from empty.
        this.layoutTransition = LayoutTransition()
        this.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        adapter = UserAdapter(subscribers.users, subscribers.subscribersTotal)
        subscribersContainer.adapter = adapter
        adapter?.notifyDataSetChanged()
        tvShowAllSubscribersCount.text = subscribers.subscribersTotal.toString()
    }

    /**
     * Adds or removes the signed-in user in the current list; it is a no-op when no adapter has
     * been set yet.
     */
    fun updateSubscribers(isSubscribed: Boolean) {
        if (isSubscribed) {
            adapter?.addConnectedUser()
        } else {
            adapter?.removeConnectedUser()
        }
    }

    /**
     * Each bar moves to translationY 0 after a 200 ms delay over 600 ms, using a hardware layer
     * while it runs. It only has a visible effect if the bars start with a non-zero translation.
     */
    fun animateCharts() {
        chartBar1.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600).start()
        chartBar2.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600).start()
        chartBar3.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600).start()
        chartBar4.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600).start()
        chartBar5.animate().translationY(0f).withLayer().setInterpolator(DecelerateInterpolator()).setStartDelay(200).setDuration(600).start()
    }

    @SuppressLint("SetTextI18n")
    fun displayNoSubscribers() {
        tvShowAllSubscribersCount.text = "- -"
        // GONE removes the list from layout entirely, so it takes no space.
        subscribersContainer.visibility = GONE
    }

    @SuppressLint("SetTextI18n")
    fun displayNoRatings() {
        tvShowRatingText.text = "- -"
        tvShowRatingBar.rating = 0f
        ratingCount1.text = "0"
        ratingCount2.text = "0"
        ratingCount3.text = "0"
        ratingCount4.text = "0"
        ratingCount5.text = "0"
    }

    /**
     * Relabels the subscribers row for an episode context; the count and list are filled
     * separately by displayAllEpisodeChecks.
     */
    fun setEpisodeTexts() {
        tvShowAllSubscribersText.setText(R.string.episode_all_viewers)
    }

    fun displayAllEpisodeChecks(episode: Episode, users: List<User>) {
        // Reuses the subscribers list for an episode's viewers, with the episode's checkTotal as
        // the total; unlike displaySubscribers, no layout transition is installed.
        adapter = UserAdapter(users.toMutableList(), episode.checkTotal)
        subscribersContainer.adapter = adapter
        adapter?.notifyDataSetChanged()
        tvShowAllSubscribersCount.text = episode.checkTotal.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun setRatingsChart(ratingDetails: RatingDetails?) {
        val maxCount = ratingDetails?.maxCount ?: 0
        // Checking for zero here also keeps the divisions below from dividing by zero.
        if (maxCount == 0 || ratingDetails == null) {
            // displays empty charts
            displayNoRatings()
            return
        }

        // A bucket with a total of 0 is skipped, so its bar keeps the height it already had from
        // the layout or an earlier call.
        if (ratingDetails.one.total > 0) {
            // The cast holds because the bars are direct children of this ConstraintLayout, whose
            // LayoutParams this name resolves to.
            val params: ConstraintLayout.LayoutParams = chartBar1.layoutParams as LayoutParams
            // The product is a Float because maxHeight is one, and toInt truncates it toward zero,
            // so 10 * 100 / 30 = 33.3 becomes 33 px.
            params.height = (ratingDetails.one.total * maxHeight / maxCount).toInt()
            chartBar1.layoutParams = params
            // Every bucket tied at maxCount is highlighted, so two equal top buckets both get the
            // active colour and white count text.
            if (ratingDetails.one.total == maxCount) {
                chartBar1.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.chart_active_color, context.theme))
                ratingCount1.setTextColor(Color.WHITE)
            }
        }

        if (ratingDetails.two.total > 0) {
            val params: ConstraintLayout.LayoutParams = chartBar2.layoutParams as LayoutParams
            params.height = (ratingDetails.two.total * maxHeight / maxCount).toInt()
            chartBar2.layoutParams = params
            if (ratingDetails.two.total == maxCount) {
                chartBar2.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.chart_active_color, context.theme))
                ratingCount2.setTextColor(Color.WHITE)
            }
        }

        if (ratingDetails.three.total > 0) {
            val params: ConstraintLayout.LayoutParams = chartBar3.layoutParams as LayoutParams
            params.height = (ratingDetails.three.total * maxHeight / maxCount).toInt()
            chartBar3.layoutParams = params
            if (ratingDetails.three.total == maxCount) {
                chartBar3.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.chart_active_color, context.theme))
                ratingCount3.setTextColor(Color.WHITE)
            }
        }

        if (ratingDetails.four.total > 0) {
            val params: ConstraintLayout.LayoutParams = chartBar4.layoutParams as LayoutParams
            params.height = (ratingDetails.four.total * maxHeight / maxCount).toInt()
            chartBar4.layoutParams = params
            if (ratingDetails.four.total == maxCount) {
                chartBar4.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.chart_active_color, context.theme))
                ratingCount4.setTextColor(Color.WHITE)
            }
        }

        if (ratingDetails.five.total > 0) {
            val params: ConstraintLayout.LayoutParams = chartBar5.layoutParams as LayoutParams
            params.height = (ratingDetails.five.total * maxHeight / maxCount).toInt()
            chartBar5.layoutParams = params
            if (ratingDetails.five.total == maxCount) {
                chartBar5.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.chart_active_color, context.theme))
                ratingCount5.setTextColor(Color.WHITE)
            }
        }

        // All five counts are written, zeros included, after any heights and colours have been
        // set.
        ratingCount1.text = ratingDetails.one.total.toString()
        ratingCount2.text = ratingDetails.two.total.toString()
        ratingCount3.text = ratingDetails.three.total.toString()
        ratingCount4.text = ratingDetails.four.total.toString()
        ratingCount5.text = ratingDetails.five.total.toString()
    }
}
