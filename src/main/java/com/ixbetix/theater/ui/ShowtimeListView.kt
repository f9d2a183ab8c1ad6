/*
 * Shows one movie's showtimes at one theater as a padded vertical row with three voice-type groups
 * (vf, vo, vost), each a label plus a flexbox of time chips. setShowtime sorts the list into the
 * groups, then buildLayout inflates one TextView per showtime, formats its hour, disables past
 * times and attaches a ShowtimeClickListener. A click opens a popup menu that either starts a
 * calendar intent or posts a share event. The listener reads movie from this view, so setShowtime
 * must run before any chip can be clicked.
 */
package com.ixbetix.theater.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.ixbetix.R
import com.ixbetix.api.models.movie.Movie
import com.ixbetix.api.models.theater.Showtime
import com.ixbetix.api.models.theater.Theater
import com.ixbetix.generic.events.ShareShowtimeEvent
import com.ixbetix.generic.utils.CalendarHelper
import com.ixbetix.generic.utils.ViewUtils2
import com.ixbetix.generic.utils.inflate
import com.google.android.flexbox.FlexboxLayout
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShowtimeListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private val vo: TextView by ViewUtils2.bind(this, R.id.vo)
    private val vost: TextView by ViewUtils2.bind(this, R.id.vost)
    private val vf: TextView by ViewUtils2.bind(this, R.id.vf)
    private val text3D: TextView by ViewUtils2.bind(this, R.id.text_three_d)

    private val voTime: FlexboxLayout by ViewUtils2.bind(this, R.id.vo_show_container)
    private val vostTime: FlexboxLayout by ViewUtils2.bind(this, R.id.vost_show_container)
    private val vfTime: FlexboxLayout by ViewUtils2.bind(this, R.id.vf_show_container)

    /**
     * Assigned only in setShowtime; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var movie: Movie
    private lateinit var theater: Theater

    /**
     * Set to true in setShowtime when a matching showtime is seen; nothing here sets them back to
     * false, so they persist across calls on the same view.
     */
    private var hasVf = false
    private var hasVo = false
    private var hasVost = false
    private var has3D = false

    init {
        inflate(context, R.layout.list_item_showtime, this)
        orientation = VERTICAL
        // Only horizontal padding is applied; top and bottom stay at zero.
        val padding: Int = ViewUtils2.px(this, 16.0)
        setPadding(padding, 0, padding, 0)
    }

    fun setShowtime(list: List<Showtime>, movie: Movie, theater: Theater) {
        this.movie = movie
        this.theater = theater

        val vfValues: MutableList<Showtime> = arrayListOf()
        val voValues: MutableList<Showtime> = arrayListOf()
        val vostValues: MutableList<Showtime> = arrayListOf()

        // Voice type matching ignores case, so "VOST" joins the vost group; any other voice type
        // is left out of every group. The 3D check is case-sensitive: "3D" would not match "3d".
        list.forEach {
            if (it.voicesType.equals("vf", true)) {
                hasVf = true
                vfValues.add(it)
            } else if (it.voicesType.equals("vo", true)) {
                hasVo = true
                voValues.add(it)
            } else if (it.voicesType.equals("vost", true)) {
                hasVost = true
                vostValues.add(it)
            }

            if (it.screenType.contains("3d")) {
                has3D = true
            }
        }

        text3D.visibility = if (has3D) View.VISIBLE else View.GONE

        // Clearing first keeps repeated calls from appending a second set of chips to the same
        // container.
        if (hasVf) {
            this.vfTime.removeAllViews()
            buildLayout(context, this.vfTime, vfValues, theater)
        }
        if (hasVo) {
            this.voTime.removeAllViews()
            buildLayout(context, this.voTime, voValues, theater)
        }
        if (hasVost) {
            this.vostTime.removeAllViews()
            buildLayout(context, this.vostTime, vostValues, theater)
        }

        this.vf.visibility = if (hasVf) View.VISIBLE else View.GONE
        this.vfTime.visibility = if (hasVf) View.VISIBLE else View.GONE

        this.vo.visibility = if (hasVo) View.VISIBLE else View.GONE
        this.voTime.visibility = if (hasVo) View.VISIBLE else View.GONE

        this.vost.visibility = if (hasVost) View.VISIBLE else View.GONE
        this.vostTime.visibility = if(hasVost) View.VISIBLE else View.GONE
    }

    private fun buildLayout(context: Context, layout: FlexboxLayout, list: List<Showtime>, theater: Theater) {
        list.forEach {
            val showTime = layout.inflate(R.layout.grid_item_showtime) as TextView
            try {
                // The input must hold the date, the time with seconds and a numeric zone offset. A
                // string that doesn't parse throws ParseException, which the catch below handles.
                // The output keeps only the 24-hour time, for example 21:30.
                val calendarFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.FRANCE)
                val date = calendarFormat.parse(it.date)
                val simpleDateFormat = SimpleDateFormat("HH':'mm", Locale.FRANCE)
                showTime.text = simpleDateFormat.format(date)
                if (it.screenType.contains("3d")) {
                    showTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_three_d, 0);
                }

                // Showtimes already in the past can't be selected
                showTime.isEnabled = date == null || date.time >= Calendar.getInstance().time.time

                // Each chip gets its own listener holding that chip's showtime, so the popup acts
                // on the time that was tapped.
                showTime.setOnClickListener(ShowtimeClickListener(it, this@ShowtimeListView, layout, context, theater))
                layout.addView(showTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens a popup menu for one showtime. It holds the parent view so it can read its movie and
     * anchor toasts to it.
     */
    internal class ShowtimeClickListener(private val showtime: Showtime,
                                         private val listView: ShowtimeListView, private val layout: FlexboxLayout,
                                         private val context: Context, private val theater: Theater) : View.OnClickListener {
        override fun onClick(v: View) {
            val popup = PopupMenu(context, v)
            popup.menuInflater.inflate(R.menu.popupmenu_show, popup.menu)
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        // CalendarHelper.create may return null, in which case nothing happens. An
                        // exception from create or from startActivity, such as no app handling the
                        // intent, shows a toast instead.
                        R.id.menu_pop_calendar -> try {
                            val intent = CalendarHelper.create(context, listView.movie, theater, showtime)
                            if (intent != null) {
                                context.startActivity(intent)
                            }
                        } catch (exception: Exception) {
                            ViewUtils2.makeLongToast(listView, R.string.toast_no_calendar)
                        }
                        // Posts the movie, theater and showtime on the default EventBus.
                        R.id.menu_pop_share -> EventBus.getDefault().post(ShareShowtimeEvent(listView.movie, theater, showtime))
                    }
                    // Returns true for every item, including unmatched ids, so the click always
                    // counts as handled.
                    return true
                }
            })
            popup.show()
        }
    }
}
