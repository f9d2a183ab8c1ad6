/*
 * Shows a horizontal row of seven radio buttons, for today through six days ahead, each labelled
 * with the French weekday and day number. Days on or after the next Wednesday strictly after today
 * are disabled. A click on one of those restores the previous choice and shows a toast, while a
 * click on an enabled day records it and reports its date to the callback. Button ids are 1000
 * plus the day offset, which onClick and checkDay use to turn ids into dates and back.
 */
package com.ixbetix.generic.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ixbetix.R
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.inflate
import com.ixbetix.generic.utils.makeLongToast
import com.ixbetix.generic.utils.px
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr), View.OnClickListener {

    private val radioGroup by bind<RadioGroup>(R.id.radioGroup)

    private var callback: OnDateSelectedListener? = null
    /**
     * Id of the last accepted choice. It starts at the first item's id, which init checks.
     */
    private var lastCheckedId: Int = 1000

    init {
        inflate(context, R.layout.view_date_selector, this)
        setBackgroundColor(Color.WHITE)

        val maxAvailable = getMaxAvailable()

        for (i in 0 until 7) {
            with(Calendar.getInstance()) {
                add(Calendar.DATE, i)
                createItem().apply {
                    id = i + 1000
                    text = createSpannable(time)
                    setPadding(0, 0, 0, px(19.0))
                    // Example: started on a Monday, the limit is Wednesday, so offsets 0 and 1
                    // stay enabled and offsets 2 to 6 are disabled. Started on a Wednesday, the
                    // limit is a week out and all seven stay enabled.
                    if (!time.before(maxAvailable)) {
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                        setTextColor(Color.parseColor("#BDBDBD"))
                        isEnabled = false
                    }
                    setOnClickListener(this@DateSelectorView)
                    if (i == 0) isChecked = true
                }.also { radioGroup.addView(it) }
            }
        }
    }

    private fun getMaxAvailable(): Date {
        val calendar = Calendar.getInstance()

        // Moving past today first keeps the limit strictly later, so a Wednesday gives the
        // following Wednesday, seven days ahead.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            calendar.add(Calendar.DATE, 1)
        }

        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            calendar.add(Calendar.DATE, 1)
        }

        return calendar.time
    }

    private fun createSpannable(date: Date): Spannable {
        val day = SimpleDateFormat("EEE\ndd", Locale.FRENCH).format(date).uppercase(Locale.getDefault()).replace(".", "")
        val dayOfWeek = SimpleDateFormat("EEE", Locale.FRENCH).format(date).replace(".", "")
        val spannable = SpannableString(day)
        // The first dayOfWeek.length characters, the weekday, get 12dp, and the rest, the newline
        // and day number, get 30dp. The true argument makes the size dp.
        spannable.setSpan(AbsoluteSizeSpan(12, true), 0, dayOfWeek.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(30, true), dayOfWeek.length, day.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannable
    }

    private fun createItem(): RadioButton {
        return (radioGroup.inflate(R.layout.view_date_selector_item) as RadioButton).apply {
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }

    fun setCallback(callback: OnDateSelectedListener) {
        this.callback = callback
    }

    @SuppressLint("ResourceType")
    override fun onClick(view: View) {
        val maxAvailable = getMaxAvailable()

        (view as RadioButton).apply {
            val date = with(Calendar.getInstance()) {
                // Turns the id back into a day offset, for example id 1003 is three days from now.
                add(Calendar.DATE, view.id - 1000)
                time
            }

            if (!date.before(maxAvailable)) {
                isChecked = false
                radioGroup.check(lastCheckedId)

                this@DateSelectorView.makeLongToast(R.string.toast_no_movie_shows)

            } else {
                lastCheckedId = view.id
                callback?.onDateSelected(date)
            }
        }
    }

    fun checkDay(date: Date) {
        var diff = 0

        try {
            diff = with (Calendar.getInstance()) {
                val other = Calendar.getInstance().apply { time = date }
                // Example: today is day 364 of a 365-day year and the date is day 2 of the next
                // year, giving 2 - 364 + 365 = 3.
                var days = other.get(Calendar.DAY_OF_YEAR) - get(Calendar.DAY_OF_YEAR)
                // The date may fall in the next year
                if (other.get(Calendar.YEAR) > get(Calendar.YEAR)) days += getActualMaximum(Calendar.DAY_OF_YEAR)
                days
            }
        } catch (error: Exception) {
            error.printStackTrace()
        }

        // Checks the matching button without calling the callback, which only onClick invokes. If
        // the calculation throws, diff stays 0 and today is selected.
        lastCheckedId = 1000 + diff
        radioGroup.check(lastCheckedId)
    }

    interface OnDateSelectedListener {

        fun onDateSelected(date: Date)
    }
}
